/*
 * Robolectric tests of the Advice screen against BackendServer. Empty input is refused, and plain
 * text is posted with the user's id. Text made of dl plus a user number joins that user as
 * referrer, then starts JoinReference, ReferenceHome and the main tabs in turn. Donating toasts
 * without the payment app, launches it once installed, and is hidden when Redis.donateOpenFlag is
 * 0.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import server.BackendServer;

public class AdviceTest extends AppTestBase {

    private static void submit(Advice advice, String text) {
        type(advice, R.id.et_advice, text);
        click(advice, R.id.tv_advice_submit);
    }

    private static JsonObject lastAdvice() {
        // Returns the advice the server received last; it throws if none was recorded.
        return server.advices.get(server.advices.size() - 1);
    }

    @Test
    public void adviceIsSentAndDlNumberJoinsThatReferrer() throws Exception {
        BackendServer.Account referrer = register(newMail(), "secret1", "");
        // The referrer joins through /reference/join first, so the later dl code names a user who
        // has joined.
        post("/reference/join", new FormBody.Builder().add("userId", "" + referrer.userId).add("weixin", "wx_r")
                .add("supperReference", "").build());
        BackendServer.Account account = loggedIn();
        FoundationActivity main = start(FoundationActivity.class).get();
        Us us = UsTest.us(main);
        us.findViewById(R.id.tv_advice_submit).performClick();
        // The click only queues an intent, so the test builds Advice itself from that intent.
        Advice advice = start(Advice.class, waitForStarted(us, Advice.class)).get();
        assertTrue(((TextView) advice.findViewById(R.id.us_description)).getText().toString().contains("蚕豆病"));

        submit(advice, "");
        assertEquals("请填写建议内容", ShadowToast.getTextOfLatestToast());
        submit(advice, "希望增加更多食物");
        waitForToast("留言发送成功");
        assertEquals("", ((TextView) advice.findViewById(R.id.et_advice)).getText().toString());
        assertEquals("希望增加更多食物", lastAdvice().get("advice").getAsString());
        assertEquals("" + account.userId, lastAdvice().get("userId").getAsString());

        click(advice, R.id.alipay_donate);
        assertEquals("未检测到支付宝，无法实现打赏功能", ShadowToast.getTextOfLatestToast());

        submit(advice, "dl" + referrer.userId);
        // JoinReference, ReferenceHome and FoundationActivity are awaited in this order because
        // waitForStarted only inspects the head of the started-activity queue.
        waitForStarted(advice, JoinReference.class);
        waitForToast("恭喜,您已加入推荐人");
        assertEquals(1, account.referenceFlag);
        assertEquals(referrer.userId, account.superReference.longValue());
        assertEquals(1, Redis.referenceFlag);
        ReferenceHome home = start(ReferenceHome.class, waitForStarted(advice, ReferenceHome.class)).get();
        assertEquals("0.00元", ((TextView) home.findViewById(R.id.tv_reference_score)).getText().toString());
        waitForStarted(advice, FoundationActivity.class);
        assertTrue(advice.isFinishing() && main.isFinishing());
    }

    @Test
    public void dlWithoutNumberIsAdviceAndDonateOpensAlipayOrIsHidden() {
        // Redis is filled by hand instead of logging in; donateOpenFlag 1 keeps the donate block
        // visible, in contrast with the 0 set at the end.
        Redis.userId = 77L;
        Redis.donateOpenFlag = 1;
        Redis.noVipVersion = -1;
        Advice advice = start(Advice.class).get();
        submit(advice, "dlabc");
        // dl followed by non-digits still starts JoinReference, but the text is then sent as
        // ordinary advice.
        waitForStarted(advice, JoinReference.class);
        waitForToast("留言发送成功");
        assertEquals("dlabc", lastAdvice().get("advice").getAsString());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering the payment app's package with the shadow package manager makes the donate
        // click start an intent instead of toasting.
        shadowOf(context().getPackageManager()).installPackage(alipay);
        click(advice, R.id.alipay_donate);
        Intent pay = shadowOf(advice).getNextStartedActivity();
        assertTrue(pay.getData().toString().startsWith("alipays://platformapi/startapp"));

        Redis.donateOpenFlag = 0;
        assertEquals(View.GONE, start(Advice.class).get().findViewById(R.id.donateLayout).getVisibility());
    }
}
