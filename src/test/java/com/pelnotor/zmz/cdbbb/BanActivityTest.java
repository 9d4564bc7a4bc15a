/*
 * Tests the ban tab of FoundationActivity. Its hosted BanActivity keeps four tabs in step with a
 * ViewPager in both directions. Each page lists rows from the downloaded tables and has a search
 * filter. Only the food page shows a VIP prompt. Item clicks open a web screen, and the menu
 * offers refresh, about and quit.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelnotor.zmz.cdbbb.adapter.BanPagerAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class BanActivityTest extends AppTestBase {

    static View page(int position) {
        // fragmentList is a static array on the adapter, so pages are reached without going
        // through the pager.
        return BanPagerAdapter.fragmentList[position].getView();
    }

    static int rows(View page) {
        return ((ListView) page.findViewById(R.id.list_view)).getAdapter().getCount();
    }

    @Test
    public void banTabShowsFourPagesInStepWithFiltersPromptAndMenu() throws Exception {
        loggedIn();
        FoundationActivity main = start(FoundationActivity.class).get();
        click(main, R.id.banLayout);
        // Lets the tab host create its embedded activity before it is looked up under the id food.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        BanActivity ban = (BanActivity) main.getLocalActivityManager().getActivity("food");
        TabLayout tabs = ban.findViewById(R.id.tab_title);
        ViewPager pager = ban.findViewById(R.id.vp_content);
        assertEquals(4, tabs.getTabCount());
        assertEquals(0, pager.getCurrentItem());
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        // stand-in tables: Chinese medicines 3, medicines 4; commodity and food gated to 2 rows
        assertEquals(3, rows(page(0)));
        assertEquals(4, rows(page(1)));
        SearchView filter = page(1).findViewById(R.id.searchView);
        assertTrue(filter.isShown());
        // The filter applies without submitting: 磺胺 leaves 2 of the 4 medicine rows.
        filter.setQuery("磺胺", false);
        assertEquals(2, rows(page(1)));

        TextView justify = page(3).findViewById(R.id.vip_justify);
        // Cleared first, so the next check proves that selecting page 3 sets the text again.
        justify.setText("");
        pager.setCurrentItem(3);
        assertEquals(3, tabs.getSelectedTabPosition());
        assertNotEquals("", justify.getText().toString());
        assertEquals(View.VISIBLE, page(3).findViewById(R.id.joinVipLayout).getVisibility());
        assertEquals(2, rows(page(3)));
        assertEquals(View.GONE, page(1).findViewById(R.id.joinVipLayout).getVisibility());

        ListView food = page(3).findViewById(R.id.list_view);
        // Row views are built straight from the adapter; clicking an item starts a web screen
        // carrying a webUrl extra.
        assertTrue(food.getAdapter().getView(0, null, food).findViewById(R.id.list_item).performClick());
        Intent web = shadowOf(ban).getNextStartedActivity();
        assertEquals("https://baike.baidu.com/item/蚕豆", web.getStringExtra("webUrl"));

        assertTrue(shadowOf(ban).clickMenuItem(R.id.menu_refresh));
        // The refresh toast carries the current time as yyyy-MM-dd HH:mm:ss, matched by pattern
        // because the value changes.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("当前刷新时间: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(shadowOf(ban).clickMenuItem(R.id.menu_about));
        assertEquals("这个是标签布局的演示demo", ShadowToast.getTextOfLatestToast());
        shadowOf(ban).clickMenuItem(R.id.menu_quit);
        assertTrue(ban.isFinishing());
    }
}
