/*
 * Checks the science screen's six tabs: each tap shows that tab's text and marks only that tab,
 * with a white background and the primary text colour, while the others stay grey.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.*;

import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

public class ScienceActivityTest extends AppTestBase {

    @Test
    public void sixTabsSwitchTextAndHighlight() {
        ScienceActivity science = start(ScienceActivity.class).get();
        int[] tabs = {R.id.introductory, R.id.symptom, R.id.pathogeny, R.id.detection, R.id.treat, R.id.prevent};
        String[] starts = {"蚕豆病是一种", "蚕豆病的症状", "在遗传性G6PD", "1.过筛试验", "1.输血", "有“蚕豆病”"};
        // opens on the first tab, then each tap (and back to the first) switches
        for (int i = 0; i <= tabs.length; i++) {
            // Seven passes: i 0 checks the opening tab without a tap, i 1 to 5 tap the other tabs,
            // and i 6 wraps to k 0 so that tapping back to the first tab is checked.
            int k = i % tabs.length;
            if (i > 0) {
                click(science, tabs[k]);
            }
            assertTrue(((TextView) science.findViewById(R.id.description)).getText().toString().startsWith(starts[k]));
            for (int t : tabs) {
                Button tab = science.findViewById(t);
                int colour = ((ColorDrawable) tab.getBackground()).getColor();
                assertEquals(context().getColor(t == tabs[k] ? R.color.white : R.color.grey), colour);
                assertEquals(t == tabs[k], tab.getCurrentTextColor() == context().getColor(R.color.colorPrimary));
            }
        }
    }
}
