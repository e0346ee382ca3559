/*
 * Callback through which AbsMapView reports each clicked marker to its owner.
 */
package com.zalmevik.ebikeclient.basic;

import com.tencent.tencentmap.mapsdk.maps.model.Marker;

public interface MapViewCallBack{
    void clickMarkerCallBack(Marker marker);
}
