/*
 * Tests the home tab and provides helpers that other test classes import. tap() clicks a view and
 * returns the intent the activity then started, opens() reduces that intent to "ShortName
 * listType", and homeTab() logs in and fetches the "home" child from the main tabs. Each test sets
 * static Redis flags (VIP deadline, enable flags, version numbers), starts HomeActivity and checks
 * which screen each button opens. Because Redis fields are static and outlive a test, resetFlags()
 * restores three of them after every test.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class HomeActivityTest extends AppTestBase {

    static Intent tap(Activity a, View v) {
        // The assert fails if the view has no click listener. getNextStartedActivity also consumes
        // the intent, so each call sees only what was started since the previous one.
        assertTrue(v.performClick());
        return shadowOf(a).getNextStartedActivity();
    }

    static Intent tap(Activity a, int id) {
        return tap(a, a.findViewById(id));
    }

    /** Short name and listType of the screen a click opens. */
    static String opens(Activity a, int id) {
        Intent i = tap(a, id);
        // getShortClassName gives ".Name" for classes in the app package, and substring(1) drops
        // the dot. A missing extra prints as "null", as in "JoinVip null".
        return i.getComponent().getShortClassName().substring(1) + " " + i.getStringExtra("listType");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The home tab of the main tabs, after a fresh account's auto login. */
    static HomeActivity homeTab() throws Exception {
        loggedIn();
        // "home" is the tag under which FoundationActivity registers this child.
        return (HomeActivity) start(FoundationActivity.class).get().getLocalActivityManager().getActivity("home");
    }

    static View questionPage(HomeActivity home, int position) {
        ((ViewPager) home.findViewById(R.id.vp_main_questions)).setCurrentItem(position);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getString("position").equals("" + position)) {
                return f.getView();
            }
        }
        return null;
    }

    @After
    public void resetFlags() {
        Redis.noVipVersion = -1;
        Redis.noMapVersion = -1;
        Redis.versionUpdateFlag = 0;
    }

    @Test
    public void homeTabShowsBannersButtonsAndQuestions() throws Exception {
        HomeActivity home = homeTab();
        ViewPager banners = home.findViewById(R.id.vp_banner);
        // The backend config yields two banners. The first is polled until its image loads and is
        // then expected to be cached as banner1.png.
        assertEquals(2, banners.getAdapter().getCount());
        ImageView first = (ImageView) banners.getChildAt(0);
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
        assertTrue(new File(home.getFilesDir(), "banner1.png").exists());
        ViewPager again = start(HomeActivity.class).get().findViewById(R.id.vp_banner);
        // A second HomeActivity already shows a bitmap for the banner right after creation,
        // without any wait.
        assertTrue(((ImageView) again.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        assertEquals("https://baike.baidu.com/item/蚕豆病", tap(home, first).getDataString());

        // the new user's id is past the stand-in's limits (1000) and has no VIP
        Intent radar = tap(home, R.id.raderButton);
        assertEquals(RadarVipLimit.class.getName(), radar.getComponent().getClassName());
        // RadarVipLimit is started with the intent the radar button produced, so that its own join
        // button can be checked.
        assertEquals("JoinVip null", opens(start(RadarVipLimit.class, radar).get(), R.id.joinvip));
        // The search, dietary and food buttons all open MedicineActivity and differ only in
        // listType; without VIP the dietary button falls back to "food".
        assertEquals("MedicineActivity search", opens(home, R.id.searchImg));
        assertEquals("MedicineActivity food", opens(home, R.id.dietaryButton));
        assertEquals("MedicineActivity food", opens(home, R.id.foodButton));
        assertEquals("Gene null", opens(home, R.id.geneButton));
        assertEquals("QuestionAnswer null", opens(home, R.id.qa_more));
        // drugEnable 1 and taobaoEnable 1 at the stand-in
        assertEquals("UsableActivity null", opens(home, R.id.medicineButton));
        assertEquals("https://shop.example.com", tap(home, R.id.taobaoImg).getDataString());
        assertEquals("https://shop.example.com", tap(home, R.id.taobaoButton).getDataString());

        // questionVipLimit 3: pages 0-2 answer, page 3 asks to join
        assertTrue(((TextView) questionPage(home, 0).findViewById(R.id.answer)).getText().toString().startsWith("答:蚕豆病是"));
        View limit = questionPage(home, 3);
        assertEquals(JoinVip.class.getName(), tap(home, limit.findViewById(R.id.joinvip)).getComponent().getClassName());
    }

    @Test
    public void buttonsFollowVipLimitsAndVersionFlags() throws Exception {
        loggedIn();
        // A far-future deadline makes the user a VIP. currentVersion one above VERSION_CODE,
        // together with versionUpdateFlag 1, makes HomeActivity show the update dialog on start.
        Redis.vipDeadline = "2099-12-31";
        Redis.taobaoEnable = 0;
        Redis.drugEnable = 2;
        Redis.referenceFlag = 1;
        Redis.versionUpdateFlag = 1;
        Redis.currentVersion = BuildConfig.VERSION_CODE + 1;
        // INTERNET is granted at install on a device; Robolectric grants nothing by itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        HomeActivity home = start(HomeActivity.class).get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the positive-button click; only then has the
        // browser intent with versionUpdateUrl been started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Redis.versionUpdateUrl, shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals("BaiduActivity null", opens(home, R.id.raderButton));
        // With VIP, the dietary button opens the "dietary" list instead of "food".
        assertEquals("MedicineActivity dietary", opens(home, R.id.dietaryButton));
        assertEquals("UsableActivity null", opens(home, R.id.medicineButton));
        // taobaoEnable 0: share the QR code, with the referrer's own id or else the user's referrer
        assertEquals(Redis.userId.longValue(), tap(home, R.id.taobaoButton).getLongExtra("referenceId", -1));
        Redis.referenceFlag = 0;
        Redis.reference = 7L;
        assertEquals("QrDisseminate null", opens(home, R.id.taobaoButton));
        assertEquals(7L, tap(home, R.id.taobaoButton).getLongExtra("referenceId", -1));

        // without VIP: ids up to the limit, and the no-VIP build, still get the full screens
        Redis.vipDeadline = null;
        // A limit equal to the user's id keeps the user within it. Setting it to 0 puts the user
        // past it, yet noVipVersion equal to the running version still opens the full screens.
        Redis.radarLimitUserId = Redis.userId;
        assertEquals("BaiduActivity null", opens(home, R.id.raderButton));
        Redis.radarLimitUserId = 0;
        Redis.noVipVersion = Redis.version;
        assertEquals("BaiduActivity null", opens(home, R.id.raderButton));
        assertEquals("MedicineActivity dietary", opens(home, R.id.dietaryButton));

        // drugEnable 2 needs VIP; the no-map build swaps the radar for the usable-medicine button
        Redis.noVipVersion = -1;
        Redis.noMapVersion = Redis.version;
        // A new HomeActivity is started so that the layout reflects the changed noMapVersion.
        home = start(HomeActivity.class).get();
        // Back to no VIP with noVipVersion -1, drugEnable 2 sends the medicine button to the
        // "medicine" list rather than UsableActivity.
        assertEquals("MedicineActivity medicine", opens(home, R.id.medicineButton));
        assertEquals(View.GONE, home.findViewById(R.id.FrameLayoutRaderButton).getVisibility());
        // In this build the radar frame and FrameLayout2 are hidden, and medicineButton2 takes
        // over opening UsableActivity.
        assertEquals(View.GONE, home.findViewById(R.id.FrameLayout2).getVisibility());
        assertEquals("UsableActivity null", opens(home, R.id.medicineButton2));
    }
}
