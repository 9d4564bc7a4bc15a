/*
 * Checks which URL each web view loads. The chat tab's embedded "gene" activity loads the test
 * server's /community page, and the account tab's privacy link starts a WebActivity that loads the
 * fixed privacy page.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;

public class WebActivityTest extends AppTestBase {

    static String loaded(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void webPagesLoadTheirUrlAndTheChatTabTheCommunity() throws Exception {
        loggedIn();
        FoundationActivity main = start(FoundationActivity.class).get();
        click(main, R.id.chatLayout);
        assertEquals(server.baseUrl() + "/community", loaded(main.getLocalActivityManager().getActivity("gene")));
        click(main, R.id.usLayout);
        Us us = (Us) main.getLocalActivityManager().getActivity("us");
        // The view argument is null, so show_privacyPolicyt must not dereference it for this test
        // to pass.
        us.show_privacyPolicyt(null);
        assertEquals("https://www.app-site.example/privacyPolicyt.html",
                loaded(start(WebActivity.class, shadowOf(us).getNextStartedActivity()).get()));
    }
}
