package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

/** Stand-in for the Tencent map SDK's Polygon; its state lives in getOptions(). */
public interface Polygon {
    PolygonOptions getOptions();

    void setPoints(List<LatLng> points);

    Object getTag();

    void setTag(Object tag);

    void remove();
}
