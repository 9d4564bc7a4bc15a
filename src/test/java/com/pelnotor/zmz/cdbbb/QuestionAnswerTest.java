/*
 * Exercises the question list's limit for non-members. Without VIP the list shows three rows and a
 * join-VIP banner. With VIP, with questionVipLimitFlag at 0, or with noVipVersion equal to the
 * running version, it shows eight. Each check counts rows through rows. Tapping a row opens an
 * answer dialog whose title drops the list's trailing arrow, and QuestionDetail shows the same
 * answer when started with a position extra.
 */
package com.pelnotor.zmz.cdbbb;

import static com.pelnotor.zmz.cdbbb.HomeActivityTest.opens;
import static com.pelnotor.zmz.cdbbb.HomeActivityTest.tap;
import static com.pelnotor.zmz.cdbbb.HomeActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class QuestionAnswerTest extends AppTestBase {

    /**
     * Counts the adapter's items, which is the number of questions the screen let through.
     */
    static int rows(QuestionAnswer qa) {
        return ((ListView) qa.findViewById(R.id.list_view)).getAdapter().getCount();
    }

    @Test
    public void moreListsQuestionsUpToTheLimitAndAnswersThem() throws Exception {
        QuestionAnswer qa = start(QuestionAnswer.class, tap(HomeActivityTest.homeTab(), R.id.qa_more)).get();
        ListView list = qa.findViewById(R.id.list_view);
        assertEquals(3, rows(qa));
        assertEquals("蚕豆病会遗传吗？ >", list.getAdapter().getItem(1));
        assertEquals(View.VISIBLE, qa.findViewById(R.id.joinVipLayout).getVisibility());
        assertEquals("JoinVip null", opens(qa, R.id.joinvip));
        // Clicking row 1 raises an AlertDialog whose title lacks the " >" suffix of the list row;
        // only the first four characters of its answer are compared.
        shadowOf(list).performItemClick(1);
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("蚕豆病会遗传吗？", shadowOf(answer).getTitle());
        assertEquals("答:会。", shadowOf(answer).getMessage().toString().substring(0, 4));

        QuestionDetail detail = start(QuestionDetail.class, new Intent(context(), QuestionDetail.class).putExtra("position", 1)).get();
        assertEquals("蚕豆病会遗传吗？", text(detail, R.id.question));
        assertEquals("答:会。", text(detail, R.id.answer).substring(0, 4));
    }

    @Test
    public void vipTheFlagOrTheNoVipBuildLiftTheLimit() throws Exception {
        loggedIn();
        // Redis fields are static and outlive each screen, so every case sets them before starting
        // a fresh list. The later lines change them one at a time: no deadline with flag 0, then
        // flag 1 with a matching no-VIP version, then -1, which no longer matches and restores the
        // three-row limit.
        Redis.vipDeadline = "2099-12-31";
        QuestionAnswer qa = start(QuestionAnswer.class).get();
        assertEquals(8, rows(qa));
        assertEquals(View.GONE, qa.findViewById(R.id.joinVipLayout).getVisibility());
        // the home pager answers past the limit too
        assertNotNull(HomeActivityTest.questionPage(start(HomeActivity.class).get(), 5).findViewById(R.id.answer));
        Redis.vipDeadline = null;
        Redis.questionVipLimitFlag = 0;
        assertEquals(8, rows(start(QuestionAnswer.class).get()));
        Redis.questionVipLimitFlag = 1;
        Redis.noVipVersion = Redis.version;
        assertEquals(8, rows(start(QuestionAnswer.class).get()));
        Redis.noVipVersion = -1;
        assertEquals(3, rows(start(QuestionAnswer.class).get()));
    }
}
