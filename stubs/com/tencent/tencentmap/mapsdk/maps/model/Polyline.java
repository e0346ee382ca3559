package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the Tencent map SDK's Polyline. */
public interface Polyline {
    PolylineOptions getOptions();

    void remove();
}
