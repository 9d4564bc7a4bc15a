package com.pelnotor.zmz.cdbbb.bean;

// A bean field on the map.
public class ViciaPoint {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
