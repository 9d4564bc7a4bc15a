/*
 * Tests BaiduActivity's map with the position the test sets in the cdbbb.latitude and
 * cdbbb.longitude system properties. The map follows the user, and the mode buttons switch
 * location modes. Tapping a field marker shows its distance in whole kilometres. A long press
 * offers to upload that point, which adds a marker and becomes the point the send button reports.
 * Before the first fix, nothing is measured and nothing is sent.
 */
package com.pelnotor.zmz.cdbbb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.pelnotor.zmz.cdbbb.constant.Redis;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class BaiduActivityTest extends AppTestBase {
    private static final int FIXED_POINTS = 108;

    private static BaiduMap map(BaiduActivity activity) {
        return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
    }

    private static Marker marker(BaiduMap map, double lat, double lon) {
        for (Marker m : map.getMarkers()) {
            // The comparison is an exact double match, so callers pass the same literals the
            // markers were built from; it returns null when no marker matches.
            if (m.getPosition().latitude == lat && m.getPosition().longitude == lon) {
                return m;
            }
        }
        return null;
    }

    private static BaiduActivity startAt(String lat, String lon) {
        // Set before start so the activity's first fix uses them; system properties persist in the
        // JVM, so each test sets its own.
        System.setProperty("cdbbb.latitude", lat);
        System.setProperty("cdbbb.longitude", lon);
        return start(BaiduActivity.class).get();
    }

    @Test
    public void mapShowsFieldsFollowsUserAndUploadsLongPressedPoint() {
        Redis.userId = 4242L;
        BaiduActivity activity = startAt("31.659432", "113.040178");
        BaiduMap map = map(activity);
        // Markers load asynchronously; the count before the upload is kept to check that exactly
        // one is added.
        waitFor(() -> map.getMarkers().size() >= FIXED_POINTS);
        int before = map.getMarkers().size();
        assertEquals(31.659432, map.getLocationData().latitude, 1e-9);
        assertEquals(18f, map.getMapStatus().zoom, 0);
        assertEquals(31.659432, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(LocationMode.FOLLOWING, map.getLocationConfiguration().locationMode);

        click(activity, R.id.NormalTypeButton);
        assertEquals(LocationMode.NORMAL, map.getLocationConfiguration().locationMode);
        click(activity, R.id.CompassTypeButton);
        assertEquals(LocationMode.COMPASS, map.getLocationConfiguration().locationMode);
        click(activity, R.id.locEnable);
        assertEquals(5f, map.getMapStatus().zoom, 0);

        // one degree of latitude north of the field: 111.19 km shown as whole kilometres
        assertTrue(map.performMarkerClick(marker(map, 30.659432, 113.040178)));
        assertEquals("该蚕豆田距您111公里", ((Button) map.getInfoWindow().getView()).getText().toString());
        map.performMapClick(new LatLng(0, 0));
        assertNull(map.getInfoWindow());

        // The long press shows an info window whose click opens a confirm dialog, and only its
        // positive button uploads the point.
        map.performLongClick(new LatLng(29.5, 106.5));
        assertTrue(map.getInfoWindow().getView().performClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> map.getMarkers().size() == before + 1 && marker(map, 29.5, 106.5) != null);
        assertEquals("蚕豆田上传成功", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.sentPointBotton);
        // The toast echoes the long-pressed coordinates, so that point is what the send button
        // uses.
        assertEquals("成功29.5pointToSent.longitude106.5", ShadowToast.getTextOfLatestToast());

        // The help button is reached by position, as the second child of the locEnable button's
        // parent.
        ViewGroup side = (ViewGroup) activity.findViewById(R.id.locEnable).getParent();
        side.getChildAt(1).performClick();
        assertEquals("帮助", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void distanceIsTruncatedToWholeKilometres() {
        // 0.0166 degrees of latitude is about 1.85 km, shown as 1
        BaiduMap map = map(startAt("30.676032", "113.040178"));
        // The location data is awaited too, since the first fix is delivered on the main looper.
        waitFor(() -> map.getLocationData() != null && map.getMarkers().size() >= FIXED_POINTS);
        map.performMarkerClick(marker(map, 30.659432, 113.040178));
        assertEquals("该蚕豆田距您1公里", ((Button) map.getInfoWindow().getView()).getText().toString());
    }

    @Test
    public void beforeTheFirstFixAndLongPressNothingIsMeasuredOrShown() {
        // created, the first fix still queued on the main looper
        BaiduActivity activity = Robolectric.buildActivity(BaiduActivity.class).create().get();
        BaiduMap map = map(activity);
        // A compass reading that arrives before any fix must not create location data.
        activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
                .setValues(new float[] {90f, 0f, 0f}).build());
        assertNull(map.getLocationData());
        // A marker is added by hand so the click has a target; with no fix, the click is not
        // handled.
        Marker field = map.addOverlay(new MarkerOptions().position(new LatLng(30.659432, 113.040178)));
        assertFalse(map.performMarkerClick(field));
        assertNull(map.getInfoWindow());
        click(activity, R.id.sentPointBotton);
        // No long press has happened, so the send button shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
