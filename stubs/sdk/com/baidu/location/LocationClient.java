// Stand-in for the Baidu location SDK's LocationClient: start() reports one fix from the cdbbb.latitude/cdbbb.longitude system properties.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Ignores the option, so scan span and coordinate type change nothing here, unlike the Baidu
     * SDK, which applies them.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        final BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(System.getProperty("cdbbb.latitude", "39.9087")));
        location.setLongitude(Double.parseDouble(System.getProperty("cdbbb.longitude", "116.3975")));
        location.setRadius(30f);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : listeners) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
