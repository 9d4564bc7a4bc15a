package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class HomeActivityTest extends AppTestBase {

    static Intent tap(Activity a, int id) {
        return tap(a, a.findViewById(id));
    }

    static Intent tap(Activity a, View v) {
        assertTrue(v.performClick());
        return shadowOf(a).getNextStartedActivity();
    }

    static String target(Intent i) {
        return i.getComponent().getShortClassName().substring(1) + " " + i.getStringExtra("listType");
    }

    static View questionPage(HomeActivity home, int position) {
        ((ViewPager) home.findViewById(R.id.vp_main_questions)).setCurrentItem(position);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getString("position").equals("" + position)) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void homeTabShowsBannersButtonsAndQuestions() throws Exception {
        loggedIn();
        FoundationActivity main = start(FoundationActivity.class).get();
        HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("home");
        ViewPager banners = home.findViewById(R.id.vp_banner);
        assertEquals(2, banners.getAdapter().getCount());
        ImageView first = (ImageView) banners.getChildAt(0);
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
        assertTrue(new File(home.getFilesDir(), "banner1.png").exists());
        first.performClick();
        assertEquals("https://baike.baidu.com/item/蚕豆病", shadowOf(home).getNextStartedActivity().getDataString());

        // user 1001+ is past the stand-in's limits (1000) and has no VIP
        assertEquals("RadarVipLimit null", target(tap(home, R.id.raderButton)));
        assertEquals("MedicineActivity search", target(tap(home, R.id.searchImg)));
        assertEquals("MedicineActivity food", target(tap(home, R.id.dietaryButton)));
        assertEquals("MedicineActivity food", target(tap(home, R.id.foodButton)));
        assertEquals("Gene null", target(tap(home, R.id.geneButton)));
        assertEquals("QuestionAnswer null", target(tap(home, R.id.qa_more)));
        // drugEnable 1: the medicine button is the usable-medicine one
        assertEquals("可用", ((TextView) home.findViewById(R.id.medicineButton)).getText().toString());
        assertEquals("UsableActivity null", target(tap(home, R.id.medicineButton)));
        // taobaoEnable 1: top bar and button open the store
        assertEquals("https://shop.example.com", tap(home, R.id.taobaoImg).getDataString());
        assertEquals("https://shop.example.com", tap(home, R.id.taobaoButton).getDataString());

        // questionVipLimit 3: pages 0-2 answer, page 3 asks to join
        TextView answer = questionPage(home, 0).findViewById(R.id.answer);
        assertTrue(answer.getText().toString().startsWith("答:蚕豆病是"));
        View limit = questionPage(home, 3);
        assertEquals("JoinVip null", target(tap(home, limit.findViewById(R.id.joinvip))));
    }

    @After
    public void resetFlags() {
        Redis.noVipVersion = -1;
        Redis.noMapVersion = -1;
        Redis.versionUpdateFlag = 0;
    }

    @Test
    public void buttonsFollowVipLimitsAndVersionFlags() throws Exception {
        loggedIn();
        Redis.vipDeadline = "2099-12-31";
        Redis.taobaoEnable = 0;
        Redis.drugEnable = 2;
        Redis.referenceFlag = 1;
        Redis.versionUpdateFlag = 1;
        Redis.currentVersion = BuildConfig.VERSION_CODE + 1;
        // INTERNET is granted at install on a device; Robolectric grants nothing by itself
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        HomeActivity home = start(HomeActivity.class).get();
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Redis.versionUpdateUrl, shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals("BaiduActivity null", target(tap(home, R.id.raderButton)));
        assertEquals("MedicineActivity dietary", target(tap(home, R.id.dietaryButton)));
        assertEquals("UsableActivity null", target(tap(home, R.id.medicineButton)));
        // taobaoEnable 0: the button shares the QR code, with the referrer's own id or the user's referrer
        assertEquals("分享", ((TextView) home.findViewById(R.id.taobaoButton)).getText().toString());
        Intent share = tap(home, R.id.taobaoButton);
        assertEquals("QrDisseminate null", target(share));
        assertEquals(Redis.userId.longValue(), share.getLongExtra("referenceId", -1));
        Redis.referenceFlag = 0;
        Redis.reference = 7L;
        assertEquals(7L, tap(home, R.id.taobaoButton).getLongExtra("referenceId", -1));

        // without VIP: ids up to the limit and the no-VIP build still get the full screens
        Redis.vipDeadline = null;
        Redis.radarLimitUserId = Redis.userId;
        assertEquals("BaiduActivity null", target(tap(home, R.id.raderButton)));
        Redis.radarLimitUserId = Redis.userId - 1;
        assertEquals("RadarVipLimit null", target(tap(home, R.id.raderButton)));
        Redis.noVipVersion = Redis.version;
        assertEquals("BaiduActivity null", target(tap(home, R.id.raderButton)));
        assertEquals("MedicineActivity dietary", target(tap(home, R.id.dietaryButton)));

        // drugEnable 2 needs VIP; the no-map build swaps the radar for the usable-medicine button
        Redis.noVipVersion = -1;
        Redis.noMapVersion = Redis.version;
        home = start(HomeActivity.class).get();
        assertEquals("MedicineActivity medicine", target(tap(home, R.id.medicineButton)));
        assertEquals(View.GONE, home.findViewById(R.id.FrameLayoutRaderButton).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.FrameLayout2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.FrameLayoutMedicineButton2).getVisibility());
        assertEquals("UsableActivity null", target(tap(home, R.id.medicineButton2)));
    }
}
