package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the Tencent map SDK's Marker; its state lives in getOptions(). */
public interface Marker {
    MarkerOptions getOptions();

    LatLng getPosition();

    void setPosition(LatLng position);

    void setIcon(BitmapDescriptor icon);

    void setAnchor(float u, float v);

    Object getTag();

    void setTag(Object tag);

    void setDraggable(boolean draggable);

    void setZIndex(float zIndex);

    float getRotation();

    void setRotation(float rotation);

    void remove();
}
