/*
 * Tests MedicineActivity across the listType values search, food, commodity, chineseMedicine and
 * dietary. open() starts the screen with a listType extra. The other helpers read the adapter's
 * row count, build a row view at a position, and inspect that row's group header, gray shading and
 * text colours. Rows are built through getView with a null convertView, so each check sees a
 * freshly bound row.
 */
package com.pelnotor.zmz.cdbbb;

import static com.pelnotor.zmz.cdbbb.HomeActivityTest.homeTab;
import static com.pelnotor.zmz.cdbbb.HomeActivityTest.opens;
import static com.pelnotor.zmz.cdbbb.HomeActivityTest.tap;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;

public class MedicineActivityTest extends AppTestBase {

    static MedicineActivity open(String listType) {
        return start(MedicineActivity.class, new Intent(context(), MedicineActivity.class).putExtra("listType", listType)).get();
    }

    static int count(MedicineActivity a) {
        return ((ListView) a.findViewById(R.id.list_view)).getAdapter().getCount();
    }

    static View row(MedicineActivity a, int i) {
        ListView list = a.findViewById(R.id.list_view);
        return list.getAdapter().getView(i, null, list);
    }

    /** Group header of a row, "" when hidden. */
    static String sort(View row) {
        TextView t = row.findViewById(R.id.sort);
        // A hidden header maps to "", so rows that continue a group compare equal to "".
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    static boolean gray(View row) {
        // Only a ColorDrawable of exactly 0xffececec counts as gray; any other drawable or colour
        // does not.
        return row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == 0xffececec;
    }

    static int color(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void searchFromHomeGroupsColoursFiltersAndOpensLinks() throws Exception {
        // The search screen is started from the home tab's search intent and shows its top bar.
        MedicineActivity search = start(MedicineActivity.class, tap(homeTab(), R.id.searchImg)).get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.top).getVisibility());
        // without VIP the search covers the stand-in's medicines (4) and Chinese medicines (3)
        assertEquals(7, count(search));
        // Row 0 opens a group with a header, row 1 belongs to the same group and has none, and row
        // 2 opens the next group.
        assertEquals("退热止痛:", sort(row(search, 0)));
        View second = row(search, 1);
        assertEquals("", sort(second));
        // In row 1 the two grade fields are coloured red and orange.
        assertEquals(context().getColor(R.color.red), color(second, R.id.hnsha_grade));
        assertEquals(context().getColor(R.color.orange), color(second, R.id.grade));
        assertEquals("磺胺类:", sort(row(search, 2)));
        assertFalse(gray(second));
        // Row 1 is unshaded, while row 3 has the gray background.
        assertTrue(gray(row(search, 3)));

        SearchView filter = search.findViewById(R.id.searchView);
        // setQuery without submit filters as the text changes, narrowing 7 rows to 2; an empty
        // query restores all 7.
        filter.setQuery("磺胺", false);
        assertEquals(2, count(search));
        Intent web = tap(search, row(search, 0).findViewById(R.id.list_item));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A row click opens WebActivity with a web URL for that item's name.
        assertEquals("https://baike.baidu.com/item/磺胺", web.getStringExtra("webUrl"));
        filter.setQuery("", false);
        assertEquals(7, count(search));
    }

    @Test
    public void foodAndCommodityNeedVipAndEachListShowsItsRows() throws Exception {
        loggedIn();
        for (String type : new String[] {"food", "commodity"}) {
            MedicineActivity gated = open(type);
            // Without VIP both lists are empty, show the join layout and hide the header; the join
            // button opens JoinVip with no listType.
            assertEquals(0, count(gated));
            assertEquals(View.VISIBLE, gated.findViewById(R.id.joinVipLayout).getVisibility());
            assertEquals(View.GONE, gated.findViewById(R.id.property_name).getVisibility());
            assertEquals("JoinVip null", opens(gated, R.id.joinvip));
        }
        // With a VIP deadline the same lists fill: food has 4 rows and commodity has 3.
        Redis.vipDeadline = "2099-12-31";
        MedicineActivity food = open("food");
        assertEquals(4, count(food));
        assertEquals(View.GONE, food.findViewById(R.id.joinVipLayout).getVisibility());
        assertEquals(3, count(open("commodity")));

        // Chinese medicines have no category: no headers, no shading
        MedicineActivity chinese = open("chineseMedicine");
        assertEquals("", sort(row(chinese, 0)));
        assertFalse(gray(row(chinese, 2)));
        // dietary: built-in table without header row, divider or links
        MedicineActivity dietary = open("dietary");
        // The dietary table has 27 built-in rows. performClick returns false because its rows have
        // no click listener.
        assertEquals(27, count(dietary));
        assertEquals(View.GONE, dietary.findViewById(R.id.property_name).getVisibility());
        View top = row(dietary, 0);
        assertEquals(View.GONE, top.findViewById(R.id.vertical_line).getVisibility());
        assertFalse(top.findViewById(R.id.list_item).performClick());
    }
}
