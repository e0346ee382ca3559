package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the Tencent map SDK's VisibleRegion: the bounds of the view's corners. */
public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
