/*
 * Tests AotoLoginActivity's automatic login from the saved login_info preferences. It fills Redis
 * from the login reply, stores the ban tables' update time and caches the tables in banData.txt.
 * That cache is reused while the update time is unchanged. Reference details are fetched for a
 * referrer and not for a plain user. A failed login toasts and starts no other screen.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.zmz.cdbbb.constant.MedicalConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.FormBody;
import server.BackendServer;

public class AotoLoginActivityTest extends AppTestBase {

    @Test
    public void autoLoginFillsRedisAndDownloadsBanTables() throws Exception {
        Redis.referenceBean = null;
        BackendServer.Account account = loggedIn();
        assertEquals(account.userId, Redis.userId.longValue());
        assertEquals(account.name, Redis.userName);
        assertEquals(1000, Redis.couponForVip);
        assertEquals(3, Redis.priceArray.length);
        assertTrue(Redis.banner_list.size() > 0);
        assertTrue(Redis.gift_list.size() > 0);
        SharedPreferences sp = context().getSharedPreferences("login_info", 0);
        assertEquals(20240101L, sp.getLong("banUpdateTime", 0));
        String cached = new String(Files.readAllBytes(new File(context().getFilesDir(), "banData.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(cached.contains(MedicalConstant.dataFood[0][0]));
        // This account never joined as a referrer, so no reference details are fetched.
        assertNull(Redis.referenceBean);

        // a user without an avatar logs in too
        JsonObject reply = JsonParser.parseString(sp.getString("responseBodyStr", null)).getAsJsonObject();
        // The login reply saved under responseBodyStr is replayed through localLogin without its
        // avatarUrl.
        reply.remove("avatarUrl");
        Redis.userId = 0L;
        assertEquals(1, AotoLoginActivity.localLogin(reply.toString()));
        assertNull(Redis.avatarUrl);
    }

    @Test
    public void unchangedUpdateTimeReadsCacheElseDownloads() throws Exception {
        BackendServer.Account account = loggedIn();
        File cache = new File(context().getFilesDir(), "banData.txt");
        // The cache file holds four one-row tables; after login, dataFood takes its entry from the
        // fourth one.
        Files.write(cache.toPath(), "[[[\"缓存药\"]],[[\"缓存中药\"]],[[\"缓存用品\"]],[[\"缓存食物\"]]]"
                .getBytes(StandardCharsets.UTF_8));
        // The saved update time still matches, so login reads the file instead of downloading.
        loggedIn(account);
        assertEquals("缓存食物", MedicalConstant.dataFood[0][0]);

        // A saved update time of 1 no longer matches the server's, which forces a download that
        // overwrites both dataFood and the cache file.
        context().getSharedPreferences("login_info", 0).edit().putLong("banUpdateTime", 1).commit();
        loggedIn(account);
        assertTrue(!"缓存食物".equals(MedicalConstant.dataFood[0][0]));
        assertTrue(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8).contains("禁用"));
    }

    @Test
    public void referrerGetsReferenceInfo() throws Exception {
        BackendServer.Account account = register(newMail(), "secret1", "");
        post("/reference/join", new FormBody.Builder().add("userId", "" + account.userId).add("weixin", "wx_ref")
                .add("supperReference", "").build());
        Redis.referenceBean = null;
        loggedIn(account);
        // Reference details arrive after the main tabs start, so the test polls for them.
        waitFor(() -> Redis.referenceBean != null);
        assertEquals("wx_ref", Redis.referenceBean.getWeixin());
        assertNotNull(Redis.referenceRule);
    }

    @Test
    public void failedAutoLoginToasts() throws Exception {
        BackendServer.Account account = register(newMail(), "secret1", "");
        // The saved password differs from the registered one, so the server rejects the automatic
        // login.
        context().getSharedPreferences("login_info", 0).edit().putString("token", "token_value")
                .putString("mail", account.mail).putString("password", "changed").commit();
        AotoLoginActivity auto = start(AotoLoginActivity.class).get();
        waitForToast("登录失败");
        assertNull(shadowOf(auto).getNextStartedActivity());
    }
}
