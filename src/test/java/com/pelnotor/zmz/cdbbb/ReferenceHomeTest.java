/*
 * Drives the referrer screens against the test backend with a two-level chain: sup is a top
 * referrer, ref was referred by sup, and buyer registered under ref. The @Before method clears the
 * static caches held by Redis and ReferenceList, builds that chain and makes one paid order. Each
 * test therefore starts with ref earning 19.80 and sup earning 4.95 from that order, a fifth and a
 * twentieth of the 9900 amount read in hundredths. The tests walk the hub's entries, the earnings
 * list and its detail, the sub-referrer tab racing the first request, and that tab's six-minute
 * cache.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import server.BackendServer;

public class ReferenceHomeTest extends AppTestBase {
    /**
     * Rebuilt before each test by earnings; sup is ref's super referrer and ref is buyer's
     * referrer.
     */
    private BackendServer.Account sup, ref, buyer;

    /**
     * Registers an account and joins it as referrer with a weixin id of wx plus its user id, which
     * the info screen check reads back. Passing another referrer's id links the new one under it.
     */
    private static BackendServer.Account referrer(String superReference) throws Exception {
        BackendServer.Account a = register(newMail(), "secret1", "");
        post("/reference/join", new FormBody.Builder().add("userId", "" + a.userId).add("weixin", "wx" + a.userId)
                .add("supperReference", superReference).build());
        return a;
    }

    // a paid VIP order of the buyer, queried so the stand-in books the referrers' earnings
    private void pay() throws Exception {
        // nanoTime keeps flow numbers distinct, so a second pay in the same test adds a new order
        // instead of reusing one.
        String flowNo = buyer.userId + "_" + System.nanoTime();
        post("/pay/order", new FormBody.Builder().add("userId", "" + buyer.userId).add("term", "1")
                .add("amount", "9900").add("flowNo", flowNo).build());
        // The order is marked paid directly in the server's order map before the query, so the
        // query finds a completed payment.
        server.orders.get(flowNo).paid = true;
        post("/pay/orderQuery", new FormBody.Builder().add("out_trade_no", flowNo).build());
    }

    @Before
    public void earnings() throws Exception {
        // These caches live in static fields that survive between tests. Fetch times of 0 and a
        // null dataAgency make every list load afresh instead of showing a list cached in an
        // earlier test.
        Redis.referenceBean = null;
        ReferenceList.referenceFetchTime = 0;
        ReferenceList.subReferenceFetchTime = 0;
        ReferenceList.dataAgency = null;
        sup = referrer("");
        ref = referrer("" + sup.userId);
        buyer = register(newMail(), "secret1", "" + ref.userId);
        pay();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view, waits until the activity has recorded a start of target, and returns that
     * intent for the caller to launch.
     */
    private static Intent opens(Activity from, int id, Class<?> target) {
        click(from, id);
        return waitForStarted(from, target);
    }

    /**
     * Waits until the adapter holds exactly the given number of rows, since lists fill from a
     * network reply after the screen starts.
     */
    private static ListView list(Activity a, int rows) {
        ListView list = a.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void hubShowsScoreRuleQrInfoEarningsAndUsers() throws Exception {
        loggedIn(ref);
        Us us = UsTest.us(start(FoundationActivity.class).get());
        waitFor(() -> Redis.referenceBean != null);
        // The hub entry on the account tab depends on the referrer record loaded at login, hence
        // the wait just above.
        ReferenceHome home = start(ReferenceHome.class, opens(us, R.id.tv_reference_info, ReferenceHome.class)).get();
        assertEquals("19.80元", text(home, R.id.tv_reference_score));

        Static rule = start(Static.class, opens(home, R.id.tv_reference_rule, Static.class)).get();
        assertTrue(text(rule, R.id.main_text).startsWith("推荐的用户购买会员后"));
        Intent qr = opens(home, R.id.tv_disseminate, QrDisseminate.class);
        // The QR intent carries the referrer's id and the flag r, which QrDisseminate appends to
        // the shared link.
        assertEquals(ref.userId, qr.getLongExtra("referenceId", 0));
        assertEquals("r", qr.getStringExtra("referenceFlag"));

        // The info entry is reached as the last child of the row that holds the rule button.
        ViewGroup buttons = (ViewGroup) home.findViewById(R.id.tv_reference_rule).getParent();
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        ReferenceInfoActivity info = start(ReferenceInfoActivity.class, waitForStarted(home, ReferenceInfoActivity.class)).get();
        assertEquals("" + ref.userId, text(info, R.id.us_id));
        assertEquals("wx" + ref.userId, text(info, R.id.et_weixin));
        type(info, R.id.et_hospital, "协和医院");
        click(info, R.id.bt_submit_referenceinfo);
        waitForToast("恭喜,保存成功!");
        // The hospital typed into the form must reach the referrer info stored on the server.
        assertEquals("协和医院", ref.referenceInfo.get("hospital").getAsString());

        ReferenceList earnings = start(ReferenceList.class, opens(home, R.id.tv_reference_detail, ReferenceList.class)).get();
        ListView rows = list(earnings, 1);
        // Earnings rows are labelled with the booking day, so the expected label uses today's date
        // in the same pattern.
        String today = DateUtil.getNowDateTime("yyyy年MM月dd日");
        assertEquals(today + " 19.80元 >", rows.getAdapter().getItem(0));
        assertEquals(View.VISIBLE, earnings.findViewById(R.id.sub_reference_detail).getVisibility());
        shadowOf(rows).performItemClick(0);
        ReferenceDetail detail = start(ReferenceDetail.class, waitForStarted(earnings, ReferenceDetail.class)).get();
        assertEquals(buyer.name, text(detail, R.id.user));
        assertEquals("9900", text(detail, R.id.amount));
        assertEquals("19.80元", text(detail, R.id.score));
        // A direct referral's detail keeps the sub-referrer section hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.sub_reference_title).getVisibility());

        ReferenceUserList users = start(ReferenceUserList.class,
                opens(home, R.id.tv_reference_user_detail, ReferenceUserList.class)).get();
        assertEquals(today + " " + buyer.name, list(users, 1).getAdapter().getItem(0));
    }

    @Test
    public void subTabTappedWhileTheFirstListIsOnItsWayWaitsForItsOwn() throws Exception {
        // sup holds the only sub-referrer row in this setup. The flag turns on the sub tab, and
        // both list caches are nulled so that each list must come from the network.
        loggedIn(sup);
        Redis.superReferenceProfitFlag = 1;
        ReferenceList.flowBeanList = null;
        ReferenceList.subFlowBeanList = null;
        String url = NetConstant.referenceDetailURL;
        // created, so the first list's request is out; its reply is drawn after the tap
        ReferenceList earnings = Robolectric.buildActivity(ReferenceList.class).create().get();
        // Port 1 refuses connections, so the sub tab's request sent after this swap fails with the
        // error toast. The first list's request, already sent, still completes.
        NetConstant.referenceDetailURL = "http://127.0.0.1:1/reference/detail";
        try {
            click(earnings, R.id.sub_reference_detail);
            waitForToast("请求URL失败, 请重试！");
            waitFor(() -> ReferenceList.flowBeanList != null);
        } finally {
            // Restored in finally because the URL is a static field that later tests read.
            NetConstant.referenceDetailURL = url;
        }
        // A second tap, made after the first list has landed, loads the sub list with its single
        // 4.95 row.
        click(earnings, R.id.sub_reference_detail);
        assertEquals("4.95元 >", list(earnings, 1).getAdapter().getItem(0));
    }

    @Test
    public void subTabCachesForSixMinutesAndShowsSuperShares() throws Exception {
        loggedIn(sup);
        Redis.superReferenceProfitFlag = 1;
        ReferenceList earnings = start(ReferenceList.class).get();
        // Waiting for dataAgency ensures the first list has loaded before the sub tab is tapped.
        waitFor(() -> ReferenceList.dataAgency != null);
        click(earnings, R.id.sub_reference_detail);
        ListView rows = list(earnings, 1);
        assertEquals("4.95元 >", rows.getAdapter().getItem(0));
        shadowOf(rows).performItemClick(0);
        ReferenceDetail detail = start(ReferenceDetail.class, waitForStarted(earnings, ReferenceDetail.class)).get();
        assertEquals("" + ref.userId, text(detail, R.id.sub_reference));
        assertEquals("4.95元", text(detail, R.id.reference_amount));

        pay();
        // A new screen within the cache window reuses the held sub list, so the second order is
        // not shown yet.
        ReferenceList cached = start(ReferenceList.class).get();
        click(cached, R.id.sub_reference_detail);
        assertEquals(1, ((ListView) cached.findViewById(R.id.list_view)).getAdapter().getCount());
        // Moving the fetch stamp back by 360000 ms, six minutes, makes the cache stale, so the
        // next tap refetches and finds both orders.
        ReferenceList.subReferenceFetchTime -= 6 * 60 * 1000;
        click(cached, R.id.sub_reference_detail);
        list(cached, 2);

        Redis.superReferenceProfitFlag = 0;
        // With the flag at 0, the sub tab is hidden on a newly started list.
        assertEquals(View.GONE, start(ReferenceList.class).get().findViewById(R.id.sub_reference_detail).getVisibility());
        ReferenceInfoActivity info = start(ReferenceInfoActivity.class).get();
        // An empty weixin field is refused before submission; the toast is read at once, without a
        // wait.
        type(info, R.id.et_weixin, "");
        click(info, R.id.bt_submit_referenceinfo);
        assertEquals("信息不完整", ShadowToast.getTextOfLatestToast());
        // with no bean held (e.g. the screen restored after the process ended) the form is sent as typed
        Redis.referenceBean = null;
        ReferenceInfoActivity empty = start(ReferenceInfoActivity.class).get();
        type(empty, R.id.et_weixin, "wx2");
        click(empty, R.id.bt_submit_referenceinfo);
        waitForToast("您还不是推荐人");
    }
}
