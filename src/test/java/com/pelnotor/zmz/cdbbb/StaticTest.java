/*
 * Opens the static text screens from each of their entry points and checks the text or link each
 * one shows. The entry points are the referrer hub's rule, the account tab's contact entry and
 * three coupon entries. open launches the intent the source activity last recorded. child reaches
 * into the screen's root layout by index for views that are checked without ids.
 */
package com.pelnotor.zmz.cdbbb;

import static com.pelnotor.zmz.cdbbb.HomeActivityTest.tap;
import static com.pelnotor.zmz.cdbbb.HomeActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

public class StaticTest extends AppTestBase {

    static Static open(Activity from) {
        return start(Static.class, shadowOf(from).getNextStartedActivity()).get();
    }

    static View child(Static s, int i) {
        // Takes the first child of the content frame, which is the layout's root, and returns that
        // root's i-th child.
        return ((ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
    }

    @Test
    public void staticScreensShowTheBackendsTextsAndLinks() throws Exception {
        ReferenceHome hub = QrDisseminateTest.referrerHub(register(newMail(), "secret1", ""));
        click(hub, R.id.tv_reference_rule);
        assertTrue(text(open(hub), R.id.main_text).startsWith("推荐的用户购买会员后"));

        FoundationActivity main = start(FoundationActivity.class).get();
        click(main, R.id.usLayout);
        // The account tab is an embedded activity that the local activity manager holds under the
        // key us.
        Us us = (Us) main.getLocalActivityManager().getActivity("us");
        // Click handler methods are called directly, with a null view.
        us.show_contact(null);
        assertEquals("联系我们", ((TextView) child(open(us), 0)).getText().toString());

        Coupon coupon = start(Coupon.class).get();
        coupon.gotoStaticSignCoupon(null);
        assertEquals("每日到社区签到,即可获得5积分奖励", text(open(coupon), R.id.sign_introducer));
        coupon.gotoStaticCommentCoupon(null);
        Static comment = open(coupon);
        // stand-in: 5 points a comment, at most 15 a day
        assertEquals("每条评论可获得5积分,每天最多3次", text(comment, R.id.sign_introducer));
        // Tapping the comment screen's second child leads back to FoundationActivity, whose gene
        // tab is then a WebActivity.
        assertEquals(FoundationActivity.class.getName(), tap(comment, child(comment, 1)).getComponent().getClassName());
        assertTrue(main.getLocalActivityManager().getActivity("gene") instanceof WebActivity);

        coupon.gotoStaticTaobaoCoupon(null);
        Static taobao = open(coupon);
        assertEquals("小店领券立减5元", text(taobao, R.id.taobao_introducer2));
        // The shop button's intent carries the shop address as its data.
        assertEquals("https://shop.example.com", tap(taobao, R.id.goto_taobao).getDataString());
    }
}
