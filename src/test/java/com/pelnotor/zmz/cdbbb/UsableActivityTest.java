/*
 * Drives the usable-medicine list under Robolectric: a logged-in user taps the home medicine
 * button, rows of the resulting UsableActivity list are clicked, and each click's started intent
 * builds a UsableDetail whose fields are checked. The start, loggedIn and click helpers come from
 * AppTestBase.
 */
package com.pelnotor.zmz.cdbbb;

import static com.pelnotor.zmz.cdbbb.HomeActivityTest.tap;
import static com.pelnotor.zmz.cdbbb.HomeActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

public class UsableActivityTest extends AppTestBase {

    /**
     * Clicks the list row at position row, then builds the detail screen from the intent that
     * click started. getNextStartedActivity consumes that intent, so rows are clicked and opened
     * one at a time.
     */
    static UsableDetail detail(UsableActivity usable, int row) {
        shadowOf((ListView) usable.findViewById(R.id.list_view)).performItemClick(row);
        return start(UsableDetail.class, shadowOf(usable).getNextStartedActivity()).get();
    }

    @Test
    public void usableListRowsOpenTheirDetails() throws Exception {
        loggedIn();
        // drugEnable 1 at the stand-in: the home medicine button lists usable medicines
        UsableActivity usable = start(UsableActivity.class, tap(start(HomeActivity.class).get(), R.id.medicineButton)).get();
        assertEquals(5, ((ListView) usable.findViewById(R.id.list_view)).getAdapter().getCount());
        UsableDetail first = detail(usable, 0);
        assertEquals("布洛芬混悬液", text(first, R.id.name));
        assertEquals("布洛芬", text(first, R.id.constituent));
        assertEquals(View.VISIBLE, first.findViewById(R.id.attention_name).getVisibility());
        assertEquals(UsableActivity.dataAgency[0][3], text(first, R.id.attention));
        // rows without a fourth entry show no attention section
        UsableDetail third = detail(usable, 2);
        assertEquals("用于成人及儿童急、慢性腹泻.", text(third, R.id.effect));
        assertEquals(View.GONE, third.findViewById(R.id.attention_name).getVisibility());
    }
}
