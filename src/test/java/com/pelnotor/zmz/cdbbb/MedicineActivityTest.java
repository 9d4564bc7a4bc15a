package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MedicineActivityTest extends AppTestBase {

    static MedicineActivity open(String listType) {
        return start(MedicineActivity.class, new Intent(context(), MedicineActivity.class)
                .putExtra("listType", listType)).get();
    }

    static int count(MedicineActivity a) {
        return ((ListView) a.findViewById(R.id.list_view)).getAdapter().getCount();
    }

    static View row(MedicineActivity a, int i) {
        ListView list = a.findViewById(R.id.list_view);
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View v, int id) {
        TextView t = v.findViewById(id);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    static boolean gray(View row) {
        return row.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) row.getBackground()).getColor() == 0xffececec;
    }

    static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void searchFromHomeGroupsColoursFiltersAndOpensLinks() throws Exception {
        loggedIn();
        FoundationActivity main = start(FoundationActivity.class).get();
        HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("home");
        MedicineActivity search = start(MedicineActivity.class, HomeActivityTest.tap(home, R.id.searchImg)).get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.top).getVisibility());
        // without VIP the search covers the stand-in's medicines (4) and Chinese medicines (3)
        assertEquals(7, count(search));
        View first = row(search, 0);
        assertEquals("退热止痛:", text(first, R.id.sort));
        assertEquals("对乙酰氨基酚 ", text(first, R.id.medicineName));
        View second = row(search, 1);
        assertNull(text(second, R.id.sort));
        assertEquals(context().getColor(R.color.red), color(second, R.id.hnsha_grade));
        assertEquals(context().getColor(R.color.orange), color(second, R.id.grade));
        assertEquals("磺胺类:", text(row(search, 2), R.id.sort));
        assertFalse(gray(first));
        assertTrue(gray(row(search, 2)));

        ((SearchView) search.findViewById(R.id.searchView)).setQuery("磺胺", false);
        assertEquals(2, count(search));
        assertTrue(row(search, 0).findViewById(R.id.list_item).performClick());
        Intent web = shadowOf(search).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://baike.baidu.com/item/磺胺", web.getStringExtra("webUrl"));
        ((SearchView) search.findViewById(R.id.searchView)).setQuery("", false);
        assertEquals(7, count(search));
    }

    @Test
    public void listTypesGateFoodAndCommodityAndShowTheirOwnRows() throws Exception {
        loggedIn();
        for (String type : new String[] {"food", "commodity"}) {
            MedicineActivity gated = open(type);
            assertEquals(0, count(gated));
            assertEquals(View.VISIBLE, gated.findViewById(R.id.joinVipLayout).getVisibility());
            assertEquals(View.GONE, gated.findViewById(R.id.property_name).getVisibility());
            assertFalse("此列表为VIP会员内容".equals(((TextView) gated.findViewById(R.id.vip_justify)).getText().toString()));
            assertEquals(JoinVip.class.getName(),
                    HomeActivityTest.tap(gated, R.id.joinvip).getComponent().getClassName());
        }
        Redis.vipDeadline = "2099-12-31";
        MedicineActivity food = open("food");
        assertEquals(4, count(food));
        assertEquals(View.GONE, food.findViewById(R.id.joinVipLayout).getVisibility());
        assertEquals(3, count(open("commodity")));

        MedicineActivity medicine = open("medicine");
        assertEquals(View.GONE, medicine.findViewById(R.id.top).getVisibility());
        assertFalse(gray(row(medicine, 1)));
        assertTrue(gray(row(medicine, 3)));
        medicine.findViewById(R.id.hnsha_grade_name).performClick();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());

        // Chinese medicines have no category: no headers, no shading
        MedicineActivity chinese = open("chineseMedicine");
        assertEquals(3, count(chinese));
        assertNull(text(row(chinese, 0), R.id.sort));
        assertFalse(gray(row(chinese, 2)));

        // dietary: built-in table, no header row, no divider, no links
        MedicineActivity dietary = open("dietary");
        assertEquals(27, count(dietary));
        assertEquals(View.GONE, dietary.findViewById(R.id.property_name).getVisibility());
        View top = row(dietary, 0);
        assertEquals(View.GONE, top.findViewById(R.id.vertical_line).getVisibility());
        assertEquals("抗氧化值：3300 ", text(top, R.id.description));
        assertFalse(top.findViewById(R.id.list_item).performClick());
    }
}
