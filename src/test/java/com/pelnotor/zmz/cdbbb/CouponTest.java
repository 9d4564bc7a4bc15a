/*
 * Tests the points screens against BackendServer, setting each fresh account's points on its
 * server record. The balance adds free and bought points read from the backend. Each task button
 * starts its screen with the right activityName extra. BuyCoupon's package prices and pay request
 * are checked, and so are VIP exchanges with or without postal details or enough points. The
 * survey and profile forms refuse incomplete input; when complete, they add 50 points and mark
 * their task done.
 */
package com.pelnotor.zmz.cdbbb;

import static com.pelnotor.zmz.cdbbb.JoinVipTest.fromUsTab;
import static com.pelnotor.zmz.cdbbb.JoinVipTest.payUnpaid;
import static com.pelnotor.zmz.cdbbb.JoinVipTest.shown;
import static com.pelnotor.zmz.cdbbb.JoinVipTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.BackendServer;

/** Points: Coupon and the screens its task buttons open (BuyCoupon, CouponVip, Research, UserInfoActivity). */
public class CouponTest extends AppTestBase {

    /** A fresh account with these points (the account tab shows the points entry from 1650 on), at Coupon. */
    static Coupon coupon(BackendServer.Account account, int freeCoupon) {
        // Set on the server record before login so that the login reply carries the balance.
        account.freeCoupon = freeCoupon;
        loggedIn(account);
        return fromUsTab(R.id.couponLinearLayout, Coupon.class).get();
    }

    static View button(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the string, ignoring case, so
        // 完善资料 finds the button labelled 完善资料,获50积分; an absent label throws at get(0).
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    static <T extends Activity> T open(Activity from, View button, Class<T> cls) {
        assertTrue(button.performClick());
        // The click only queues an intent; the target screen is then built from that intent.
        return start(cls, waitForStarted(from, cls)).get();
    }

    static void check(Activity a, int group, int child) {
        ((RadioGroup) a.findViewById(group)).getChildAt(child).performClick();
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences("login_info", 0);
    }

    @Test
    public void balanceFromBackendAndTaskButtonsOpenTheirScreens() throws Exception {
        BackendServer.Account account = register(newMail(), "secret1", "");
        account.freeCoupon = 2000;
        loggedIn(account);
        // Bought points are set after login, so 2030 on screen (2000 + 30) shows that Coupon reads
        // the balance from the backend itself.
        account.coupon = 30;
        Coupon coupon = fromUsTab(R.id.couponLinearLayout, Coupon.class).get();
        waitFor(() -> text(coupon, R.id.my_coupon).equals("2030"));
        assertEquals(30, Redis.coupon.intValue());
        assertEquals("邮箱注册,获100积分(已完成)", text(coupon, R.id.bt_register_coupon));
        assertEquals("完善资料,获50积分", text(coupon, R.id.bt_gotoUserInfo));
        assertEquals("参与调查,获50积分", text(coupon, R.id.bt_gotoResearch));

        String[] buttons = {"完善资料", "参与调查", "每日签到", "社区评论", "淘宝优惠券", "积分兑换VIP", "购买积分"};
        Class<?>[] screens = {UserInfoActivity.class, Research.class, Static.class, Static.class, Static.class,
                CouponVip.class, BuyCoupon.class};
        // Only the three Static screens get an activityName extra; the others expect none.
        String[] names = {null, null, "sign_coupon", "comment_coupon", "taobao_coupon", null, null};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(button(coupon, buttons[i]).performClick());
            // Consuming each intent leaves the queue empty for the next button.
            Intent started = shadowOf(coupon).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(names[i], started.getStringExtra("activityName"));
        }
    }

    @Test
    public void buyCouponPackagesAndPayRequestStayUnpaid() throws Exception {
        BackendServer.Account account = register(newMail(), "secret1", "");
        Coupon coupon = coupon(account, 2000);
        BuyCoupon buy = open(coupon, button(coupon, "购买积分"), BuyCoupon.class);
        int[] buttons = {R.id.buycoupon1, R.id.buycoupon2, R.id.buycoupon3, R.id.buycoupon4, R.id.buycoupon5,
                R.id.buycoupon6};
        int[] prices = {R.id.couponprice1, R.id.couponprice2, R.id.couponprice3, R.id.couponprice4,
                R.id.couponprice5, R.id.couponprice6};
        String[] sell = {"100积分", "300积分", "500积分", "1000积分", "2000积分", "5000积分"};
        String[] price = {"10.00元", "30.00元", "35.00元", "100.00元", "200.00元", "500.00元"};
        for (int i = 0; i < 6; i++) {
            assertEquals(sell[i], text(buy, buttons[i]));
            assertEquals(price[i], text(buy, prices[i]));
        }
        assertEquals("160.00元", text(buy, R.id.tv_amout));
        // The chosen 500-point package charges 28.00元 against its listed 35.00元; the order keeps
        // the amount in fen, and 2800 / 100 gives 28.00.
        click(buy, R.id.buycoupon3);
        assertEquals("28.00元", text(buy, R.id.tv_amout));
        payUnpaid(buy);
        // After payUnpaid, the order exists under buy.flowNo, but no points are credited and the
        // screen stays open.
        BackendServer.Order order = server.orders.get(buy.flowNo);
        assertEquals(500, order.term);
        assertEquals(2800, order.amount);
        assertEquals(0, account.coupon);
        assertFalse(buy.isFinishing());
    }

    @Test
    public void couponVipNeedsPostInfoUnlessGiftDeclinedThenSavesVipAndRestartsMainTabs() throws Exception {
        BackendServer.Account account = register(newMail(), "secret1", "");
        Coupon coupon = coupon(account, 2000);
        CouponVip exchange = open(coupon, button(coupon, "积分兑换VIP"), CouponVip.class);
        assertEquals("需要1000积分兑换", text(exchange, R.id.tv_coupon_for_vip));
        assertEquals("2000", text(exchange, R.id.my_coupon));
        assertEquals(1, ((ListView) exchange.findViewById(R.id.gift_list_view)).getCount());
        // Paying while the gift section is shown needs postal details; tv_abandon hides that
        // section, and the same click then succeeds.
        click(exchange, R.id.button_pay);
        assertEquals("请填写收件信息", ShadowToast.getTextOfLatestToast());
        click(exchange, R.id.tv_abandon);
        assertEquals(View.GONE, shown(exchange, R.id.layout_gift));
        click(exchange, R.id.button_pay);
        waitFor(exchange::isFinishing);
        assertEquals(FoundationActivity.class.getName(),
                shadowOf(exchange).getNextStartedActivity().getComponent().getClassName());
        assertEquals(account.vipDeadline, prefs().getString("vipDeadline", null));
        assertEquals(account.vipDeadline, Redis.vipDeadline);
        // The exchange costs 1000 points: 2000 - 1000 leaves 1000 on the server.
        assertEquals(1000, account.freeCoupon);
        waitForToast("恭喜,您已加入VIP");
    }

    @Test
    public void couponVipWithTooFewPointsShowsTheBackendsMessage() throws Exception {
        BackendServer.Account account = register(newMail(), "secret1", "");
        Coupon coupon = coupon(account, 2000);
        CouponVip exchange = open(coupon, button(coupon, "积分兑换VIP"), CouponVip.class);
        // Lowered on the server after the screen loaded with 2000, so the app sends the request
        // and the backend refuses it.
        account.freeCoupon = 900;
        type(exchange, R.id.et_post_name, "张三");
        type(exchange, R.id.et_post_phone, "13800000000");
        type(exchange, R.id.et_post_address, "北京市");
        click(exchange, R.id.button_pay);
        waitForToast("积分不足");
        // Waits until the pay button is enabled again after the refusal.
        waitFor(exchange.findViewById(R.id.button_pay)::isEnabled);
        assertNull(Redis.vipDeadline);
        assertNull(account.vipDeadline);
        // The typed address is kept in Redis even though the exchange failed.
        assertEquals("北京市", Redis.postAddress);
        assertFalse(exchange.isFinishing());
    }

    @Test
    public void researchNeedsEveryAnswerThenAddsPointsAndIsMarkedDone() throws Exception {
        BackendServer.Account account = register(newMail(), "secret1", "");
        Coupon coupon = coupon(account, 2000);
        Research research = open(coupon, coupon.findViewById(R.id.bt_gotoResearch), Research.class);
        click(research, R.id.bt_submit_userinfo);
        assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
        type(research, R.id.tv_research_age, "6");
        type(research, R.id.et_approach, "朋友");
        type(research, R.id.et_advise, "很好");
        check(research, R.id.genderRadioGroup, 0);
        check(research, R.id.healthRadioGroup, 0);
        check(research, R.id.careRadioGroup, 1);
        // Reset so the next assertion cannot pass on the earlier 信息不完整 toast.
        ShadowToast.reset();
        click(research, R.id.bt_submit_userinfo);
        // Still incomplete, because the doctor group is the one answer left unset.
        assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
        check(research, R.id.doctorRadioGroup, 0);
        click(research, R.id.bt_submit_userinfo);
        waitFor(research::isFinishing);
        // Finishing the survey also finishes the Coupon screen that opened it.
        assertTrue(coupon.isFinishing());
        // The server stores the answers joined into one string.
        assertEquals("6岁男患者祖辈是朋友元很好", account.research);
        // 50 points on top of the starting 2000 give 2050.
        assertEquals(2050, Redis.freeCoupon.intValue());
        assertEquals(1, prefs().getInt("researchCompleteFlag", 0));
        start(FoundationActivity.class);
        // After researchCompleteFlag is saved, a newly started Coupon labels the survey as done.
        Coupon reopened = start(Coupon.class).get();
        assertEquals("问卷调查(已完成)", text(reopened, R.id.bt_gotoResearch));
    }

    @Test
    public void profileFormNeedsEveryFieldThenAddsPointsAndIsMarkedDone() throws Exception {
        BackendServer.Account account = register(newMail(), "secret1", "");
        Coupon coupon = coupon(account, 2000);
        UserInfoActivity info = open(coupon, coupon.findViewById(R.id.bt_gotoUserInfo), UserInfoActivity.class);
        // The form is prefilled from registration: birthdate 2015-06-01 and gender 男 (the first
        // radio button), as register sends them.
        assertEquals("2015-06-01", text(info, R.id.et_birthdate));
        RadioGroup gender = info.findViewById(R.id.genderRadioGroup);
        assertEquals(gender.getChildAt(0).getId(), gender.getCheckedRadioButtonId());
        type(info, R.id.et_city, "广州");
        type(info, R.id.et_post_name, "王五");
        type(info, R.id.et_post_phone, "13700000000");
        type(info, R.id.et_post_address, "天河区");
        type(info, R.id.et_taobao_phone, "13700000000");
        type(info, R.id.et_approach, "医院");
        // Every field except province is filled, so the submit is refused.
        click(info, R.id.bt_submit_userinfo);
        assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
        type(info, R.id.et_province, "广东");
        click(info, R.id.bt_submit_userinfo);
        waitFor(info::isFinishing);
        waitForToast("资料已保存");
        assertEquals("广东", account.info.get("province").getAsString());
        assertEquals(2050, Redis.freeCoupon.intValue());
        assertEquals(1, prefs().getInt("infoCompleteFlag", 0));
        // The postal address is also saved to login_info.
        assertEquals("天河区", prefs().getString("postAddress", null));
        Coupon reopened = start(Coupon.class).get();
        assertEquals("完善资料(已完成)", text(reopened, R.id.bt_gotoUserInfo));
    }
}
