/*
 * Tests the VIP purchase screen: term prices and discounts, the pay flow, the gift list, and the
 * postal fields that are kept. fromUsTab() reaches a screen through the main tabs' account tab,
 * and waitForDialog() polls until the latest alert has a given title. payUnpaid() presses pay and
 * confirms the result dialog until the backend answers unpaid. Tests then look up the order in
 * server.orders by the screen's flowNo and set its paid flag to drive the next step.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.BackendServer;

public class JoinVipTest extends AppTestBase {

    /** Main tabs, account tab, then the view clicked there opens the screen. */
    static <T extends Activity> ActivityController<T> fromUsTab(int viewId, Class<T> cls) {
        FoundationActivity main = start(FoundationActivity.class).get();
        click(main, R.id.usLayout);
        Activity us = main.getLocalActivityManager().getActivity("us");
        click(us, viewId);
        // waitForStarted covers a screen started after an asynchronous step, and the returned
        // controller lets callers drive its lifecycle later.
        return start(cls, waitForStarted(us, cls));
    }

    static AlertDialog waitForDialog(String title) {
        // The title is checked as well as presence, because an earlier alert stays the latest
        // until the new one appears.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Pay -> "paid?" dialog -> "paid" -> the billing stand-in answers unpaid -> retry dialog. */
    static AlertDialog payUnpaid(Activity screen) {
        click(screen, R.id.button_pay);
        waitForDialog("支付结果").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog retry = waitForDialog("未查询到支付结果");
        waitForToast("未支付");
        // The retry dialog is returned so that callers can retry once they have changed the order.
        return retry;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void payGoesUnpaidUntilTheOrderIsPaidThenVipIsSaved() throws Exception {
        loggedIn();
        Redis.reference = 0L;
        JoinVip vip = fromUsTab(R.id.joinvip, JoinVip.class).get();
        // There are three terms priced 30, 99 and 199. With no discount and no referrer, both
        // discount layouts are hidden and the third term is preselected, so the amount is 199.00.
        assertEquals("30.00元", text(vip, R.id.vipprice1));
        assertEquals("99.00元", text(vip, R.id.vipprice2));
        assertEquals("199.00元", text(vip, R.id.vipprice3));
        assertEquals(View.GONE, shown(vip, R.id.discountlayout));
        assertEquals(View.GONE, shown(vip, R.id.layout_reference_discount));
        assertEquals("199.00元", text(vip, R.id.tv_amout));
        click(vip, R.id.button_pay);
        // Empty postal fields stop payment before any order is created, which leaves flowNo null.
        assertEquals("请填写收件信息", ShadowToast.getTextOfLatestToast());
        assertNull(vip.flowNo);
        type(vip, R.id.et_post_name, "张三");
        type(vip, R.id.et_post_phone, "13800000000");
        type(vip, R.id.et_post_address, "北京市");
        AlertDialog retry = payUnpaid(vip);
        BackendServer.Order order = server.orders.get(vip.flowNo);
        // The third term's order is recorded as term 9 with amount 19900, that is 199.00 in
        // hundredths.
        assertEquals(9, order.term);
        assertEquals(19900, order.amount);
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait is for a new dialog to replace retry; the order is still unpaid, so no deadline
        // is set.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != retry);
        assertNull(Redis.vipDeadline);

        // Marking the backend order paid makes the next retry succeed.
        order.paid = true;
        waitForDialog("未查询到支付结果").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // On success, this screen and the main tabs finish and LoginActivity starts. The
        // 10-character deadline is saved both in login_info and in Redis.
        waitFor(vip::isFinishing);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(FoundationActivity.foundationActivity.isFinishing());
        String deadline = context().getSharedPreferences("login_info", 0).getString("vipDeadline", null);
        assertTrue(deadline.length() == 10 && deadline.equals(Redis.vipDeadline));
        waitForToast("恭喜,您已加入VIP");
    }

    @Test
    public void discountAndReferrerDiscountSetTheAmountOfEachTerm() throws Exception {
        BackendServer.Account referrer = register(newMail(), "secret1", "");
        referrer.referenceFlag = 1;
        // The backend's private config field is reached by reflection. discount is switched on
        // only while the new user logs in and reset in finally, so later logins see 0.
        JsonObject config = ReflectionHelpers.getField(server, "config");
        config.addProperty("discount", 1);
        try {
            // The new user registers with the referrer's id, which brings in the referrer
            // discount.
            loggedIn(register(newMail(), "secret1", String.valueOf(referrer.userId)));
        } finally {
            config.addProperty("discount", 0);
        }
        JoinVip vip = fromUsTab(R.id.joinvip, JoinVip.class).get();
        assertEquals(View.VISIBLE, shown(vip, R.id.discountlayout));
        assertEquals("限时8折", text(vip, R.id.vipdiscountname));
        // The tests expect the 80% price with the fraction dropped: 199 × 0.8 = 159.2 shows as
        // 159.00. The amount then applies the referrer's 90% to that price: 159 × 0.9 = 143.10.
        assertEquals("24.00元", text(vip, R.id.vipdiscount1));
        assertEquals("159.00元", text(vip, R.id.vipdiscount3));
        assertEquals("推荐人专享9折", text(vip, R.id.reference_discount));
        assertEquals(View.GONE, shown(vip, R.id.layout_reference));
        assertEquals("143.10元", text(vip, R.id.tv_amout));
        click(vip, R.id.joinvip2);
        // Term 2 gives 99 × 0.8 = 79.2, taken as 79, and 79 × 0.9 = 71.10. Term 1 gives 24 × 0.9 =
        // 21.60.
        assertEquals("71.10元", text(vip, R.id.tv_amout));
        click(vip, R.id.joinvip1);
        assertEquals("21.60元", text(vip, R.id.tv_amout));
        // The gift title is hidden when the first term is chosen.
        assertEquals(View.GONE, shown(vip, R.id.gift_title));
        payUnpaid(vip);
        BackendServer.Order order = server.orders.get(vip.flowNo);
        assertEquals(1, order.term);
        // 2160 is 21.60 in hundredths, the referrer price for term 1.
        assertEquals(2160, order.amount);
        // Redis is static, so the reference is cleared for the tests that follow.
        Redis.reference = 0L;
    }

    @Test
    public void giftListCanBeDeclinedAndPostInfoIsKeptOnClose() throws Exception {
        loggedIn();
        Redis.reference = 0L;
        ActivityController<JoinVip> controller = fromUsTab(R.id.joinvip, JoinVip.class);
        JoinVip vip = controller.get();
        assertEquals("终身会员赠送科普绘本一套", text(vip, R.id.giftDescribe));
        ListView gifts = vip.findViewById(R.id.gift_list_view);
        View row = gifts.getAdapter().getView(0, null, gifts);
        TextView giftText = row.findViewById(R.id.giftDescribe);
        assertEquals("科普绘本一套:带孩子认识蚕豆病", giftText.getText().toString());
        giftText.performClick();
        // Tapping row 0's description starts GiftInfo with position 0.
        assertEquals(0, waitForStarted(vip, GiftInfo.class).getIntExtra("position", -1));

        // tv_abandon toggles the gift. The first click declines it, hides layout_gift, shows
        // gift_title and relabels the button; the second click restores the gift layout.
        click(vip, R.id.tv_abandon);
        assertEquals("获取", text(vip, R.id.tv_abandon));
        assertEquals(View.GONE, shown(vip, R.id.layout_gift));
        assertEquals(View.VISIBLE, shown(vip, R.id.gift_title));
        click(vip, R.id.tv_abandon);
        assertEquals(View.VISIBLE, shown(vip, R.id.layout_gift));

        type(vip, R.id.et_post_name, "李四");
        type(vip, R.id.et_post_phone, "13900000000");
        type(vip, R.id.et_post_address, "上海市");
        // Driving the controller through pause, stop and destroy saves the postal fields to
        // login_info, and a new JoinVip fills them back in.
        controller.pause().stop().destroy();
        SharedPreferences sp = context().getSharedPreferences("login_info", 0);
        assertEquals("上海市", sp.getString("postAddress", null));
        JoinVip again = start(JoinVip.class).get();
        assertEquals("李四", text(again, R.id.et_post_name));
        assertEquals("13900000000", text(again, R.id.et_post_phone));
    }
}
