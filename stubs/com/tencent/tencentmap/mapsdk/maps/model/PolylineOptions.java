package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Tencent map SDK's PolylineOptions. */
public class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color;
    private boolean arrow;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** Width, line cap and arrow spacing only change how the line is drawn, which the stand-in does not do. */
    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions lineCap(boolean lineCap) {
        return this;
    }

    public PolylineOptions arrow(boolean arrow) {
        this.arrow = arrow;
        return this;
    }

    public PolylineOptions arrowSpacing(int spacing) {
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public boolean isArrow() {
        return arrow;
    }
}
