package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the Tencent map SDK's MyLocationStyle: how the location layer is drawn. */
public class MyLocationStyle {
    private int myLocationType;
    private BitmapDescriptor icon;
    private float strokeWidth;
    private int fillColor;
    private int strokeColor;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle fillColor(int color) {
        fillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }
}
