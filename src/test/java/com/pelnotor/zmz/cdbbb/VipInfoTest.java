/*
 * Checks that the account tab opens VipInfo only while Redis.vipDeadline is set. With a deadline,
 * the tap starts a VipInfo that shows it; once the field is cleared, the tap starts nothing, and a
 * VipInfo started directly reports no membership.
 */
package com.pelnotor.zmz.cdbbb;

import static com.pelnotor.zmz.cdbbb.HomeActivityTest.tap;
import static com.pelnotor.zmz.cdbbb.HomeActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;

public class VipInfoTest extends AppTestBase {

    @Test
    public void accountPageOpensVipInfoOnlyForVip() throws Exception {
        loggedIn();
        FoundationActivity main = start(FoundationActivity.class).get();
        Redis.vipDeadline = "2099-12-31";
        click(main, R.id.usLayout);
        Us us = (Us) main.getLocalActivityManager().getActivity("us");
        VipInfo info = start(VipInfo.class, tap(us, R.id.vipdeadline)).get();
        assertEquals("VIP会员有效期至: 2099-12-31", text(info, R.id.tv_vip_deadline));
        Redis.vipDeadline = null;
        // Drops earlier started intents so the null check below sees only what the second tap
        // starts.
        shadowOf(us).clearNextStartedActivities();
        assertNull(tap(us, R.id.vipdeadline));
        assertEquals("您未加入VIP会员", text(start(VipInfo.class).get(), R.id.tv_vip_deadline));
    }
}
