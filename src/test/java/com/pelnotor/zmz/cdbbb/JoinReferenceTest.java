/*
 * Tests joining as a referrer from the account tab. Submitting with an empty weixin field is
 * refused locally. A filled one makes the backend account a referrer, saves referenceFlag to
 * login_info and restarts the main tabs, whose account tab then shows the link to the referrer
 * hub. The second test submits for a user id the backend has no account for and expects the
 * refusal toast, with Redis.referenceFlag left at 0.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

public class JoinReferenceTest extends AppTestBase {

    @Test
    public void weixinRequiredThenBackendMakesUserReferrer() throws Exception {
        // referenceBean is cleared so that the later wait succeeds only once the restarted tabs
        // have fetched it.
        Redis.referenceBean = null;
        BackendServer.Account account = loggedIn();
        FoundationActivity main = start(FoundationActivity.class).get();
        Us us = UsTest.us(main);
        us.findViewById(R.id.tv_join_reference).performClick();
        JoinReference join = start(JoinReference.class, waitForStarted(us, JoinReference.class)).get();

        click(join, R.id.bt_submit_reference);
        // The empty-field check sets the toast synchronously and never reaches the backend, so the
        // account's flag is still 0.
        assertEquals("微信不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, account.referenceFlag);
        type(join, R.id.et_weixin, "wx_join");
        click(join, R.id.bt_submit_reference);
        // A filled field goes to the backend, so the success toast is awaited rather than read at
        // once.
        waitForToast("恭喜,您已加入推荐人");
        assertEquals(1, account.referenceFlag);
        assertEquals("wx_join", account.referenceInfo.get("weixin").getAsString());
        assertEquals(1, context().getSharedPreferences("login_info", 0).getInt("referenceFlag", 0));
        // Joining starts a fresh FoundationActivity and finishes both the old main tabs and the
        // join screen.
        FoundationActivity restarted = start(FoundationActivity.class, waitForStarted(join, FoundationActivity.class)).get();
        assertTrue(main.isFinishing() && join.isFinishing());

        // the restarted main tabs keep the flag and fetch the referrer info for the hub
        Us again = UsTest.us(restarted);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_reference_info).getVisibility());
        waitFor(() -> Redis.referenceBean != null);
        again.findViewById(R.id.tv_reference_info).performClick();
        ReferenceHome home = start(ReferenceHome.class, waitForStarted(again, ReferenceHome.class)).get();
        // A new referrer's score is zero, shown with two decimals and the yuan sign.
        assertEquals("0.00元", ((TextView) home.findViewById(R.id.tv_reference_score)).getText().toString());
    }

    @Test
    public void backendRefusalShowsItsMessage() {
        // No account with this id is registered on the backend.
        Redis.userId = 999999L;
        JoinReference join = start(JoinReference.class).get();
        type(join, R.id.et_weixin, "wx_nobody");
        click(join, R.id.bt_submit_reference);
        waitForToast("用户不存在");
        assertEquals(0, Redis.referenceFlag);
    }
}
