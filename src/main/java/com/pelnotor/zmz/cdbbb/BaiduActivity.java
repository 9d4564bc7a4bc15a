/*
 * Shows a Baidu map with the device's own position, a heading on the location dot and markers for
 * the ViciaPoint locations, and lets the user pick and upload a new point. onCreate starts an
 * asynchronous POST for the point list, then sets up the map, a location client that reports every
 * second, and the orientation sensor. Location replies and sensor events both rebuild the shared
 * MyLocationData from the last fix and the last heading. A successful list reply replaces the
 * static viciaPointList and posts runnableUi to the main thread, which clears the map and redraws
 * every marker. A long press shows an upload button at that spot and stores the spot in
 * selectPoint; confirming the dialog POSTs it and, on success, fetches and redraws the list.
 */
package com.pelnotor.zmz.cdbbb;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.zmz.cdbbb.bean.ViciaPoint;
import com.pelnotor.zmz.cdbbb.constant.NetConstant;
import com.pelnotor.zmz.cdbbb.constant.Redis;
import com.pelnotor.zmz.cdbbb.util.SnackBarUtil;
import com.pelnotor.zmz.cdbbb.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The activity registers itself with the orientation sensor; onSensorChanged and onAccuracyChanged
 * fulfil that interface.
 */
public class BaiduActivity extends AppCompatActivity implements SensorEventListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper; the network callbacks post runnableUi through it so the map is only touched on that
     * thread.
     */
    private Handler handler = new Handler();
    private final String TAG = "BaiduActivity";

    Button NormalTypeButton;
    Button followTypeButton;
    Button CompassTypeButton;
    View container;

    /**
     * Last chosen location mode; each mode setter stores it before applying a new
     * MyLocationConfiguration.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Shared by the location listener and onSensorChanged, each of which replaces it; null until
     * the first fix, which both the sensor handler and the marker-click popup check.
     */
    private MyLocationData myLocationData;

    private LocationClient mLocClient;
    private MyLocationListener myListener = new MyLocationListener();

    private SensorManager mSensorManager;
    /**
     * Heading last drawn, in degrees; starting at 0 means the first reading is drawn only if it
     * differs from 0 by more than 1 degree.
     */
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    /**
     * Latitude, longitude and accuracy radius of the last fix, kept so onSensorChanged can rebuild
     * the location data with a new direction without waiting for the next fix.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccracy;
    /**
     * Set together with selectPoint by a long press; only read by sentPoint(View).
     */
    private LatLng pointToSent;

    /**
     * Cleared by the first location reply so the camera centres on the user only once; later fixes
     * move the dot but not the view.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    //定位图层显示方式
    private boolean isLocationLayerEnable = true;

    LinearLayout sentPointLayout;
    Button sentPointBotton;
    LinearLayout operateLayout;

    /**
     * Loaded once in onCreate and shared by every marker drawn in initMarker.
     */
    private BitmapDescriptor bitmap = null;
    /**
     * Rebuilt from scratch on each redraw by initMarker, so points do not pile up across
     * refreshes.
     */
    List<LatLng> mOverlayOptionList;
    /**
     * Single upload button reused by every long-press popup; built in onCreate.
     */
    Button button;
    /**
     * Point the upload request sends; set only by a long press, which is also the only way the
     * upload button is shown, so it is set whenever the dialog's upload runs.
     */
    LatLng selectPoint;
    /**
     * Static, so it outlives this activity; null until the first successful list reply, and
     * replaced whole on each later one from an OkHttp thread.
     */
    public static ArrayList<ViciaPoint> viciaPointList;
    /**
     * Holds the popup last shown; a marker tap and a long press both replace it.
     */
    private InfoWindow mInfoWindow;

    /**
     * Appends the server points, in reply order, to mOverlayOptionList and then a fixed set of
     * coordinates, so those extra markers are drawn on every redraw even when the server list is
     * empty. It relies on initMarker having just made a fresh list and on viciaPointList being
     * set; runnableUi only runs after a reply has assigned it.
     */
    public void initMarkerData(){
        for (ViciaPoint viciaPoint: viciaPointList) {
            mOverlayOptionList.add(new LatLng(viciaPoint.getLatitude(), viciaPoint.getLongitude()));
        }
        // The fixed coordinates follow the server points; nothing removes duplicates, so a spot
        // present in both gets two overlapping markers.
        mOverlayOptionList.add(new LatLng(35.36973, 103.768904));
        mOverlayOptionList.add(new LatLng(35.434243, 103.694783));
        mOverlayOptionList.add(new LatLng(33.841634, 119.761291));
        mOverlayOptionList.add(new LatLng(32.320503, 111.796977));
        mOverlayOptionList.add(new LatLng(32.320503, 111.766977));
        mOverlayOptionList.add(new LatLng(33.108280, 120.523540));
        mOverlayOptionList.add(new LatLng(30.659432, 113.040178));
        mOverlayOptionList.add(new LatLng(28.752238, 112.073071));
        mOverlayOptionList.add(new LatLng(34.369822, 116.077663));
        mOverlayOptionList.add(new LatLng(31.327894, 112.819267));
        mOverlayOptionList.add(new LatLng(24.488910, 99.713645));
        mOverlayOptionList.add(new LatLng(33.387449, 107.760010));
        mOverlayOptionList.add(new LatLng(33.122311, 120.214235));
        mOverlayOptionList.add(new LatLng(31.044204, 104.528293));
        mOverlayOptionList.add(new LatLng(33.209351, 120.213085));
        mOverlayOptionList.add(new LatLng(33.890166, 119.463593));
        mOverlayOptionList.add(new LatLng(38.997871, 115.793628));
        mOverlayOptionList.add(new LatLng(25.460123, 101.355712));
        mOverlayOptionList.add(new LatLng(25.535594, 118.515629));
        mOverlayOptionList.add(new LatLng(34.396411, 116.215123));
        mOverlayOptionList.add(new LatLng(29.012845, 112.626140));
        mOverlayOptionList.add(new LatLng(35.389057, 103.537831));
        mOverlayOptionList.add(new LatLng(32.253107, 120.497830));
        mOverlayOptionList.add(new LatLng(24.977299, 101.260995));
        mOverlayOptionList.add(new LatLng(25.452293, 101.371810));
        mOverlayOptionList.add(new LatLng(32.137727, 111.564711));
        mOverlayOptionList.add(new LatLng(24.188125, 103.921057));
        mOverlayOptionList.add(new LatLng(25.071668, 101.056208));
        mOverlayOptionList.add(new LatLng(30.233511, 111.944030));
        mOverlayOptionList.add(new LatLng(41.185145, 115.008662));
        mOverlayOptionList.add(new LatLng(25.717935, 102.600458));
        mOverlayOptionList.add(new LatLng(30.686766, 113.372480));
        mOverlayOptionList.add(new LatLng(30.114166, 103.598421));
        mOverlayOptionList.add(new LatLng(30.666390, 113.348908));
        mOverlayOptionList.add(new LatLng(35.756753, 105.994319));
        mOverlayOptionList.add(new LatLng(27.019960, 100.418178));
        mOverlayOptionList.add(new LatLng(35.033986, 118.626866));
        mOverlayOptionList.add(new LatLng(29.306157, 103.572640));
        mOverlayOptionList.add(new LatLng(28.862128, 112.064447));
        mOverlayOptionList.add(new LatLng(29.006275, 112.524955));
        mOverlayOptionList.add(new LatLng(35.034147, 118.838021));
        mOverlayOptionList.add(new LatLng(30.712104, 113.382828));
        mOverlayOptionList.add(new LatLng(30.631096, 112.886676));
        mOverlayOptionList.add(new LatLng(26.985339, 112.090669));
        mOverlayOptionList.add(new LatLng(33.907335, 119.678503));
        mOverlayOptionList.add(new LatLng(34.483543, 118.235869));
        mOverlayOptionList.add(new LatLng(24.179686, 103.924507));
        mOverlayOptionList.add(new LatLng(25.264930, 100.629244));
        mOverlayOptionList.add(new LatLng(24.579623, 98.392184));
        mOverlayOptionList.add(new LatLng(31.332335, 112.580677));
        mOverlayOptionList.add(new LatLng(22.173193, 100.981792));
        mOverlayOptionList.add(new LatLng(29.690634, 104.580216));
        mOverlayOptionList.add(new LatLng(25.474215, 101.693762));
        mOverlayOptionList.add(new LatLng(23.653779, 107.963943));
        mOverlayOptionList.add(new LatLng(33.020259, 115.605865));
        mOverlayOptionList.add(new LatLng(25.992017, 100.359985));
        mOverlayOptionList.add(new LatLng(25.720182, 107.226084));
        mOverlayOptionList.add(new LatLng(25.183227, 102.500971));
        mOverlayOptionList.add(new LatLng(33.417250, 113.773357));
        mOverlayOptionList.add(new LatLng(33.026626, 120.175338));
        mOverlayOptionList.add(new LatLng(24.776392, 102.386275));
        mOverlayOptionList.add(new LatLng(23.376818, 104.003405));
        mOverlayOptionList.add(new LatLng(32.494617, 120.987765));
        mOverlayOptionList.add(new LatLng(43.261269, 81.273059));
        mOverlayOptionList.add(new LatLng(25.100392, 101.300089));
        mOverlayOptionList.add(new LatLng(25.428247, 103.665974));
        mOverlayOptionList.add(new LatLng(23.520096, 103.596337));
        mOverlayOptionList.add(new LatLng(26.891364, 104.169797));
        mOverlayOptionList.add(new LatLng(24.108019, 99.191487));
        mOverlayOptionList.add(new LatLng(23.692572, 102.932327));
        mOverlayOptionList.add(new LatLng(25.241359, 102.056210));
        mOverlayOptionList.add(new LatLng(30.345450, 105.106236));
        mOverlayOptionList.add(new LatLng(26.705184, 100.800128));
        mOverlayOptionList.add(new LatLng(30.194667, 116.773033));
        mOverlayOptionList.add(new LatLng(24.077276, 105.094926));
        mOverlayOptionList.add(new LatLng(27.414960, 120.297615));
        mOverlayOptionList.add(new LatLng(24.968914, 101.421396));
        mOverlayOptionList.add(new LatLng(25.420778, 118.637511));
        mOverlayOptionList.add(new LatLng(30.430508, 106.330636));
        mOverlayOptionList.add(new LatLng(32.591466, 105.692022));
        mOverlayOptionList.add(new LatLng(26.703635, 100.812776));
        mOverlayOptionList.add(new LatLng(27.280723, 105.457034));
        mOverlayOptionList.add(new LatLng(23.027242, 104.338320));
        mOverlayOptionList.add(new LatLng(30.356390, 104.369518));
        mOverlayOptionList.add(new LatLng(24.755393, 102.140786));
        mOverlayOptionList.add(new LatLng(25.544391, 100.592521));
        mOverlayOptionList.add(new LatLng(25.316977, 103.151074));
        mOverlayOptionList.add(new LatLng(26.995854, 102.857760));
        mOverlayOptionList.add(new LatLng(24.572481, 103.849561));
        mOverlayOptionList.add(new LatLng(24.524405, 98.585355));
        mOverlayOptionList.add(new LatLng(25.752061, 100.089029));
        mOverlayOptionList.add(new LatLng(25.290358, 101.214885));
        mOverlayOptionList.add(new LatLng(26.695889, 100.796678));
        mOverlayOptionList.add(new LatLng(26.856302, 104.336523));
        mOverlayOptionList.add(new LatLng(25.771325, 100.300598));
        mOverlayOptionList.add(new LatLng(25.546213, 100.147096));
        mOverlayOptionList.add(new LatLng(30.540203, 104.543143));
        mOverlayOptionList.add(new LatLng(22.889751, 100.995051));
        mOverlayOptionList.add(new LatLng(27.027380, 104.122079));
        mOverlayOptionList.add(new LatLng(24.887339, 118.299415));
        mOverlayOptionList.add(new LatLng(25.498030, 118.611640));
        mOverlayOptionList.add(new LatLng(26.728419, 100.825999));
        mOverlayOptionList.add(new LatLng(26.741842, 100.499447));
        mOverlayOptionList.add(new LatLng(26.841943, 101.015721));
        mOverlayOptionList.add(new LatLng(25.040154, 104.232149));
        mOverlayOptionList.add(new LatLng(22.522128, 107.178439));
        mOverlayOptionList.add(new LatLng(37.583632, 103.014586));
        mOverlayOptionList.add(new LatLng(32.561770, 105.735715));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list request goes out first; its reply cannot redraw before onCreate ends, because
        // runnableUi is posted to this same main thread and the map is set up further down.
        queryViciaPointList();
        // The map SDK is initialised before setContentView inflates the layout that holds the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        setContentView(R.layout.activity_location_type);

        NormalTypeButton = findViewById(R.id.NormalTypeButton);
        followTypeButton = findViewById(R.id.followTypeButton);
        CompassTypeButton = findViewById(R.id.CompassTypeButton);

        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        //初始化模式
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // Orientation events arrive at UI rate and feed the heading drawn on the location dot; the
        // listener is removed in onDestroy.
        mSensorManager.registerListener(BaiduActivity.this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);

        sentPointLayout = findViewById(R.id.sentPointLayout);
        sentPointBotton = findViewById(R.id.sentPointBotton);
        operateLayout = findViewById(R.id.operateLayout);

        // initLocation uses mBaiduMap, so it runs after the map view has been looked up.
        initLocation();
        initListener();
        //设置默认跟随模式
        setFollowType(findViewById(R.id.followTypeButton));
        // Starts zoomed out to level 5; the first location fix later moves the view to the user at
        // level 18.
        setLocEnable(findViewById(R.id.locEnable));
        // This button only ever appears inside a long-press popup, so when it is tapped
        // selectPoint holds that press's point.
        button = new Button(getApplicationContext());
        button.setBackgroundResource(R.drawable.popup_sent);
        button.setText("点击上传该蚕豆田");
        button.setTextColor(Color.BLACK);
        // setHeight takes pixels.
        button.setHeight(40);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Custom content view for the confirmation dialog.
                View view = LayoutInflater.from(BaiduActivity.this).inflate(R.layout.nulldialog,null);
                AlertDialog alertDialog = new AlertDialog.Builder(BaiduActivity.this)
                        .setTitle("用户协议及隐私政策")
                        .setMessage("上传蚕豆田位置将与其他病友共享,帮助所有人躲避蚕豆田带来的风险.")
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        })
                        .setPositiveButton("上传", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming starts the upload of selectPoint; the dialog closes
                                // on its own after a button press.
                                sentPoint();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setView(view)
                        .create();
                alertDialog.show();
            }
        });
    }

    /**
     * Collects the runtime permissions not yet granted, shows an explanation snackbar for location
     * and for storage, and asks for all missing ones in one request with code 1. The location
     * client is then started without waiting for the user's answer, asking for GPS, bd09ll
     * coordinates and a fix every 1000 ms delivered to myListener.
     */
    public void initLocation(){
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        mBaiduMap.setMyLocationEnabled(true);
        List<String> permissionsList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            SnackBarUtil.show(this, findViewById(R.id.locEnable), "定位及存储权限说明：", "探索并记录附近蚕豆田位置");
            permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            SnackBarUtil.show(this, sentPointBotton, "定位及存储权限说明：", "探索并记录附近蚕豆田位置");
            permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionsList.isEmpty()) {
            // One request covers every missing permission; when all are granted nothing is asked.
            ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 1);
        }
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is the coordinate type the Baidu map draws in, so fixes go onto the map without
        // conversion.
        option.setCoorType("bd09ll");
        // The scan span is in milliseconds: a new fix every second, each going to
        // onReceiveLocation.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Only zooms the camera to level 5, keeping its centre; the View parameter is not read.
     */
    public void setLocEnable(View view){
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.zoom(5.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
    /**
     * Highlights the tapped button, then shows the location dot with its direction while leaving
     * the camera where it is, and resets the tilt to flat.
     */
    public void setNormalType(View view){
        cleanButton(view);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, null));
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.overlook(0);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
    /**
     * Like setNormalType, but in FOLLOWING mode the map keeps the location dot centred as fixes
     * arrive.
     */
    public void setFollowType(View view){
        cleanButton(view);
        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, null));
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.overlook(0);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
    /**
     * COMPASS mode turns the map with the heading; unlike the other two modes the tilt is left as
     * it is.
     */
    public void setCompassType(View view){
        cleanButton(view);
        mCurrentMode = MyLocationConfiguration.LocationMode.COMPASS;
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, null));
    }
    /**
     * Shows a help dialog with a single close button.
     */
    public void mapHelpe(View view){
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("帮助")
                .setMessage("蚕豆病患者需远离蚕豆种植区,吸入蚕豆花粉可致蚕豆病发作,蚕豆一般在3-6月开花,期间需注意避免接近蚕豆种植区\r长按地图可上传蚕豆田")
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }
    /**
     * Does not upload: it only shows the long-pressed point in a toast. The upload is done by the
     * no-argument sentPoint.
     */
    public void sentPoint(View view){
        // nothing is chosen until a long press on the map
        if (pointToSent == null) {
            return;
        }
        Toast.makeText(this, "成功"+pointToSent.latitude+"pointToSent.longitude"+pointToSent.longitude, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is told of each lifecycle step so it can pause and resume drawing with the
        // activity.
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sensor and location callbacks are stopped before the map view is destroyed, since both
        // write location data into mBaiduMap.
        mSensorManager.unregisterListener(this);
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
    }
    /**
     * Makes a fresh coordinate list, fills it through initMarkerData and adds one marker overlay
     * per coordinate with the shared icon. The caller clears the map first; otherwise each call
     * would add a second copy of every marker.
     */
    public void initMarker() {
        mOverlayOptionList = new ArrayList<>();
        initMarkerData();
        for (LatLng latLong : mOverlayOptionList) {
            OverlayOptions options = new MarkerOptions().position(latLong).icon(bitmap);
            mBaiduMap.addOverlay(options);
        }
    }
    public void initListener() {
        // A plain tap anywhere on the map closes whichever popup is open, including the upload
        // button; selectPoint keeps its value.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // A new button per tap; its empty click handler means taps on the popup do
                // nothing.
                Button button = new Button(getApplicationContext());
                button.setBackgroundResource(R.drawable.popup);
                LatLng ll = marker.getPosition();
                // DistanceUtil returns metres. Dividing by 1000 and casting truncates, so 1850 m
                // shows as 1 km and anything under 1000 m shows as 0. The distance is measured
                // from the last location data, which sensor updates also rebuild; before the
                // first fix there is none, and no popup is shown.
                if (myLocationData == null) {
                    // Returning false leaves the tap to the map's default handling.
                    return false;
                }
                int distance = (int) (DistanceUtil.getDistance(ll, new LatLng(myLocationData.latitude, myLocationData.longitude))/1000);
                button.setText("该蚕豆田距您" + distance + "公里");
                button.setTextColor(Color.BLACK);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                // Placed at the marker with a vertical offset of -47, unlike the long-press popup,
                // which sits at offset 0.
                mInfoWindow = new InfoWindow(button, ll, -47);
                mBaiduMap.showInfoWindow(mInfoWindow);
                // true marks the tap as handled.
                return true;
            }
        });
        // A long press is the only way to pick a point: it shows the shared upload button there
        // and stores the point for both sentPoint methods.
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng p) {
                mInfoWindow = new InfoWindow(button, p, 0);
                mBaiduMap.showInfoWindow(mInfoWindow);
                selectPoint = p;
                pointToSent = p;
            }
        });
    }

    /**
     * Receives a fix every second from mLocClient. Each fix updates the stored position and
     * accuracy, rebuilds the location data with the latest heading and pushes it to the map; the
     * first fix also centres the camera on it at zoom 18.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive after the map view is gone are dropped.
            if (location == null || mMapView == null) {
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            myLocationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mCurrentDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            mBaiduMap.setMyLocationData(myLocationData);
            // Only the first fix moves the camera; later ones leave that to the location mode.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(18.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Before the first fix there is no position to rebuild the location data with, only 0,0.
        if (myLocationData == null) {
            return;
        }
        // values[DATA_X] of the orientation sensor is the azimuth in degrees.
        double x=sensorEvent.values[SensorManager.DATA_X];
        // Heading changes of 1 degree or less are ignored to avoid redrawing on jitter. lastX is
        // the heading last drawn, so a slow steady turn is drawn once it adds up to over 1 degree.
        if ( Math.abs(x-lastX) > 1.0) {
            // Truncated to whole degrees, so 87.9 becomes 87, while lastX keeps the unrounded 87.9
            // for the next comparison.
            mCurrentDirection=(int)x;
            myLocationData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .direction(mCurrentDirection)
                    .latitude(mCurrentLat)
                    .longitude(mCurrentLon)
                    .build();
            mBaiduMap.setMyLocationData(myLocationData);
            lastX=x;
        }
    }

    /**
     * Posts the user id and selectPoint's coordinates as a form to the upload URL, with the reply
     * handled on OkHttp's own thread. On success it shows a toast and fetches the list again; that
     * reply redraws all markers and, by clearing the map, also closes the upload popup.
     * selectPoint must be set; the upload button that leads here only appears after a long press
     * sets it.
     */
    public void sentPoint() {
        // A new client for each call; nothing is shared with queryViciaPointList.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("userId", ""+Redis.userId)
                .add("latitude", ""+selectPoint.latitude)
                .add("longitude", ""+selectPoint.longitude)
                .build();
        final Request request = new Request.Builder()
                .url(NetConstant.sentPointURL)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "请求URL失败： " + e.getMessage());
                showToastInThread(BaiduActivity.this, "请求URL失败, 请重试！");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Success is judged from the text form of the response, which carries the status
                // code. The body is not read, which is why the response can be closed first.
                String res = response.toString();
                response.close();
                if (res.contains("200")) {
                    showToastInThread(BaiduActivity.this, "蚕豆田上传成功");
                    queryViciaPointList();
                } else {
                    Log.d(TAG, "上传失败");
                    // For other codes the text form of the response itself is shown.
                    showToastInThread(BaiduActivity.this, res);
                }
            }
        });
    }

    /**
     * Lets OkHttp callback threads show a toast by running it on the main thread.
     */
    private void showToastInThread(final Context context, final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * POSTs an empty form to the list URL. On a reply whose text contains 200 it reads the JSON
     * body. When Utils.getStatus returns success, each element of data becomes a ViciaPoint, the
     * new list replaces viciaPointList and runnableUi is posted to redraw. Other status values
     * show the server's message, and other replies show the response text.
     */
    public void queryViciaPointList() {
        OkHttpClient client = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .build();
        final Request request = new Request.Builder()
                .url(NetConstant.viciaPointListURL)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "请求URL失败： " + e.getMessage());
                showToastInThread(BaiduActivity.this, "请求URL失败, 请重试！");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String res = response.toString();
                // 根据返回相应内容分别处理
                if (res.contains("200")) {
                    // The body can be read only once; string() consumes it.
                    String result = response.body().string();
                    JsonParser parser = new JsonParser();
                    // Expects a JSON object with a status, and with data as an array when the
                    // status is success.
                    JsonObject jsonObject = (JsonObject) parser.parse(result);
                    String status = Utils.getStatus(jsonObject);
                    if (status.equals("success")) {
                        JsonArray resData = jsonObject.get("data").getAsJsonArray();
                        Gson gson = new Gson();
                        ArrayList<ViciaPoint> viciaPointArrayList = new ArrayList<>();
                        // The points are parsed into a list of their own and only then put in
                        // place, so a redraw running meanwhile never reads a list being filled.
                        for (JsonElement pointJson : resData) {
                            ViciaPoint bean = gson.fromJson(pointJson, ViciaPoint.class);
                            viciaPointArrayList.add(bean);
                        }
                        viciaPointList = viciaPointArrayList;
                        // The redraw touches the map, so it goes to the main thread through
                        // handler.
                        handler.post(runnableUi);
                    } else {
                        // A status other than success is expected to carry code and message
                        // fields.
                        getResponseErrMsg(BaiduActivity.this, jsonObject);
                        Log.d(TAG, "操作失败");
                    }
                } else {
                    Log.d(TAG, "返回失败");
                    response.close();
                    showToastInThread(BaiduActivity.this, res);
                }
            }
        });
    }

    // 重新绘制地图标记
    Runnable runnableUi=new Runnable(){
        @Override
        public void run() {
            // a reply that comes after the screen is left has no map to draw on
            if (isDestroyed()) {
                return;
            }
            //更新界面
            mBaiduMap.clear();
            // clear removes every overlay and any open popup, so initMarker then draws each marker
            // once, from the new list plus the fixed coordinates.
            initMarker();
        }
    };

    /**
     * Reads code and message from the reply, logs both and shows the message; both fields must be
     * present, since getAsString is called on them directly.
     */
    private void getResponseErrMsg(Context context, JsonObject jsonObject) {
        String errorCode = jsonObject.get("code").getAsString();
        String errorMsg = jsonObject.get("message").getAsString();
        Log.d(TAG, "errorCode: " + errorCode + " errorMsg: " + errorMsg);
        showToastInThread(context, errorMsg);
    }

    /**
     * Resets all three mode buttons to the normal background, then marks the passed view as in
     * use; the passed view need not be one of the three.
     */
    public void cleanButton(View view){
        NormalTypeButton.setBackgroundResource(R.drawable.btn_selector_normal);
        followTypeButton.setBackgroundResource(R.drawable.btn_selector_normal);
        CompassTypeButton.setBackgroundResource(R.drawable.btn_selector_normal);
        view.setBackgroundResource(R.drawable.btn_selector_normal_using);
    }
    /**
     * On API 23 and later, asks for whichever of coarse and fine location is not yet granted, with
     * request code 0; earlier versions grant permissions at install, so nothing is asked there.
     */
    private void requestPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            ArrayList mPermissionList = new ArrayList();
            for (String perm : permission) {
                if (PackageManager.PERMISSION_GRANTED != this.checkSelfPermission(perm)) {
                    mPermissionList.add(perm);//添加还未授予的权限
                }
            }
            //申请权限
            if (!mPermissionList.isEmpty()) {
                String[] requestPermissions = new String[mPermissionList.size()];
                mPermissionList.toArray(requestPermissions);
                requestPermissions(requestPermissions, 0);
            }
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {}
}
