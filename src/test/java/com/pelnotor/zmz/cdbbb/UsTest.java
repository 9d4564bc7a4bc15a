/*
 * Tests the account tab embedded in FoundationActivity, for a plain logged-in user and for a VIP
 * referrer with points. us switches to the tab and returns its activity after clearing the intents
 * recorded by the switch. This way opens and the direct getNextStartedActivity checks see only
 * what the tab itself starts. The first test follows the avatar from download to local cache. It
 * ends by logging out, which clears Redis.userId and the login preferences and finishes both
 * activities.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import okhttp3.FormBody;
import server.BackendServer;

public class UsTest extends AppTestBase {

    static Us us(FoundationActivity main) {
        main.findViewById(R.id.usLayout).performClick();
        // Switching tabs records started intents on main; clearing them keeps them out of the
        // later checks.
        shadowOf(main).clearNextStartedActivities();
        return (Us) main.getLocalActivityManager().getActivity("us");
    }

    private static Intent opens(Activity from, View view, Class<?> target) {
        // performClick returns true only when a click listener ran, so an entry without a handler
        // fails here.
        assertTrue(view.performClick());
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void accountPageShowsUserAndOpensItsEntries() throws Exception {
        BackendServer.Account account = loggedIn();
        FoundationActivity main = start(FoundationActivity.class).get();
        Us us = us(main);
        ImageView avatar = us.findViewById(R.id.avatarImg);
        // The avatar loads asynchronously; once it is drawn, the file and the preference path
        // checked below are expected to exist.
        waitFor(() -> avatar.getDrawable() != null);
        String cached = new File(us.getFilesDir(), "cdbbbAvatarLocal").getPath();
        assertTrue(new File(cached).length() > 0);
        assertEquals(cached, context().getSharedPreferences("login_info", 0).getString("avatarLocal", null));
        // A second main screen shows the avatar straight away, without the wait used above.
        assertNotNull(((ImageView) us(start(FoundationActivity.class).get()).findViewById(R.id.avatarImg)).getDrawable());

        assertEquals(account.mail, text(us, R.id.usname));
        assertEquals("7650" + account.userId, text(us, R.id.us_id));
        assertEquals("您未加入VIP会员", text(us, R.id.vipdeadline));
        assertEquals(View.GONE, us.findViewById(R.id.tv_reference_info).getVisibility());
        us.findViewById(R.id.vipdeadline).performClick();
        // For a non-member, tapping the deadline line starts nothing.
        assertNull(shadowOf(us).getNextStartedActivity());

        opens(us, us.findViewById(R.id.joinvip), JoinVip.class);
        us.findViewById(R.id.usWebsite).performClick();
        assertEquals("http://www.app-site.example", shadowOf(us).getNextStartedActivity().getData().toString());
        us.findViewById(R.id.tv_usAgreement).performClick();
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("用户协议", shadowOf(agreement).getTitle().toString());
        // The dialog's message must equal the bundled asset text returned by initAssets.
        assertEquals(us.initAssets("usAgreement.txt"), shadowOf(agreement).getMessage().toString());
        assertEquals("https://www.app-site.example/privacyPolicyt.html",
                opens(us, us.findViewById(R.id.tv_privacyPolicy), WebActivity.class).getStringExtra("webUrl"));
        View advice = us.findViewById(R.id.tv_advice_submit);
        ViewGroup rows = (ViewGroup) advice.getParent();
        // The row right after the advice entry opens the static screen with activityName contact.
        assertEquals("contact", opens(us, rows.getChildAt(rows.indexOfChild(advice) + 1), Static.class)
                .getStringExtra("activityName"));
        opens(us, advice, Advice.class);
        opens(us, (View) avatar.getParent(), UserInfoActivity.class);

        opens(us, us.findViewById(R.id.logout), LoginActivity.class);
        assertNull(Redis.userId);
        assertTrue(context().getSharedPreferences("login_info", 0).getAll().isEmpty());
        // foundationActivity is a static reference to the main screen, checked for finishing along
        // with the tab.
        assertTrue(FoundationActivity.foundationActivity.isFinishing() && us.isFinishing());
    }

    @Test
    public void vipReferrerWithPointsSeesTheirEntries() throws Exception {
        BackendServer.Account account = register(newMail(), "secret1", "");
        // A far-off deadline and 2000 points make the account a VIP with points, which makes the
        // coupon entry visible below.
        account.vipDeadline = "2099-12-31";
        account.freeCoupon = 2000;
        post("/reference/join", new FormBody.Builder().add("userId", "" + account.userId).add("weixin", "wx_us")
                .add("supperReference", "").build());
        loggedIn(account);
        Us us = us(start(FoundationActivity.class).get());
        assertEquals("永久  >", text(us, R.id.vipdeadline));
        // For a member the join button is INVISIBLE, so it keeps its space, rather than GONE.
        assertEquals(View.INVISIBLE, us.findViewById(R.id.joinvip).getVisibility());
        opens(us, us.findViewById(R.id.vipdeadline), VipInfo.class);
        assertEquals(View.VISIBLE, us.findViewById(R.id.couponLinearLayout).getVisibility());
        opens(us, us.findViewById(R.id.couponLinearLayout), Coupon.class);
        // The referrer entry appears because the account joined as referrer before logging in.
        assertEquals(View.VISIBLE, us.findViewById(R.id.tv_reference_info).getVisibility());
        opens(us, us.findViewById(R.id.tv_reference_info), ReferenceHome.class);
    }
}
