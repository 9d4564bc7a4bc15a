/*
 * Robolectric tests for the main tab screen. The first test checks that launching it restores the
 * logged-in account into the static Redis fields, and that each tab layout click swaps in the
 * child activity registered under that tab's tag. The second rewrites the saved login reply so
 * that the screen hides two tabs and shows an update dialog. Both tests start from loggedIn(),
 * which returns a BackendServer.Account, and then launch FoundationActivity through start(). Redis
 * is shared state that is set before the launch and read after it.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

public class FoundationActivityTest extends AppTestBase {

    @Test
    public void mainTabsSwitchChildScreens() throws Exception {
        BackendServer.Account account = loggedIn();
        // Both fields are cleared first, so the asserts below pass only if FoundationActivity
        // fills them in itself during its launch.
        Redis.userId = null;
        Redis.userName = null;
        FoundationActivity main = start(FoundationActivity.class).get();
        assertEquals(account.userId, Redis.userId.longValue());
        assertEquals(account.name, Redis.userName);
        // The home child exists before any click because it is the tab shown on launch.
        assertTrue(main.getLocalActivityManager().getActivity("home") instanceof HomeActivity);
        click(main, R.id.banLayout);
        // The ban tab's child is registered under the tag "food", so a lookup by any other tag
        // would return null and fail the instanceof check.
        assertTrue(main.getLocalActivityManager().getActivity("food") instanceof BanActivity);
        assertTrue(main.findViewById(R.id.banLayout).isSelected());
        click(main, R.id.usLayout);
        assertTrue(main.getLocalActivityManager().getActivity("us") instanceof Us);
        click(main, R.id.chatLayout);
        // The chat layout swaps in a WebActivity registered under the tag "gene".
        assertTrue(main.getLocalActivityManager().getActivity("gene") instanceof WebActivity);
        click(main, R.id.homeLayout);
        assertTrue(main.findViewById(R.id.homeLayout).isSelected());
    }

    @Test
    public void savedReplyHidesTabsAndAsksForUpdate() throws Exception {
        loggedIn();
        SharedPreferences sp = context().getSharedPreferences("login_info", 0);
        // Each replace edits one field of the saved JSON reply, and its search text must match the
        // saved reply exactly or the edit does nothing. For example, currentVersion 62 becomes 63,
        // which is read back from login_info at the end.
        String reply = sp.getString("responseBodyStr", null)
                .replace("\"noDrugVersion\":-1", "\"noDrugVersion\":62")
                .replace("\"noChatVersion\":-1", "\"noChatVersion\":62")
                .replace("\"versionUpdateFlag\":0", "\"versionUpdateFlag\":1")
                .replace("\"currentVersion\":62", "\"currentVersion\":63");
        // commit() writes at once, so the launch below reads the edited reply.
        sp.edit().putString("responseBodyStr", reply).commit();
        Redis.userId = 0L;
        FoundationActivity main = start(FoundationActivity.class).get();
        assertEquals(View.GONE, main.findViewById(R.id.banLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.chatLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.usLayout).getVisibility());
        // The dialog is not checked once but polled, so it may appear after the activity has
        // started.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(63, context().getSharedPreferences("login_info", 0).getInt("currentVersion", 0));
    }
}
