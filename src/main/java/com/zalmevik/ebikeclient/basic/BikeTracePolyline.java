/*
 * Holds one bike trace: the settings and point lists read from a map in initData, plus the map
 * objects drawn for it. removeFromMap removes the polyline, all three markers and every move
 * marker, and cancels the animator, in one call.
 */
package com.zalmevik.ebikeclient.basic;

import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.vector.utils.animation.MarkerTranslateAnimator;

import java.util.ArrayList;
import java.util.Map;

public class BikeTracePolyline {
    public String code;
    public boolean bAnimation;
    public boolean bShowArrow;
    public String lineColor;
    public String startIcon;
    public String endIcon;
    public ArrayList<Map> pointList;
    public ArrayList<Map> moveList;

    public Polyline polyline;

    // 轨迹动画
    public MarkerTranslateAnimator traceAnimator;
    // 起点标签
    public Marker startMarker;
    // 终点标签
    public Marker endMarker;
    // 车标签
    public Marker mCarMarker;
    // 运行点Marker
    public ArrayList<Marker> moveMarkers;

    /**
     * Each object is null-checked, so this also works on a partly drawn trace; the animation is
     * cancelled before the car marker is removed.
     */
    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
        }
        if (traceAnimator != null) {
            traceAnimator.cancelAnimation();
        }
        if (startMarker != null) {
            startMarker.remove();
        }
        if (endMarker != null) {
            endMarker.remove();
        }
        if (mCarMarker != null) {
            mCarMarker.remove();
        }
        if (moveMarkers != null && moveMarkers.size() > 0) {
            for (int i = 0; i < moveMarkers.size(); i++) {
                moveMarkers.get(i).remove();
            }
            // The list is emptied, but the field keeps pointing at it.
            moveMarkers.clear();
        }
    }

    public void initData(Map initInfo) {
        this.code = (String) initInfo.get("code");
        // A missing flag defaults to false; pointList and moveList must be ArrayLists of maps, or
        // the casts fail.
        this.bAnimation = initInfo.containsKey("bAnimation") ? ((Boolean) initInfo.get("bAnimation")) : false;
        this.bShowArrow = initInfo.containsKey("bShowArrow") ? ((Boolean) initInfo.get("bShowArrow")) : false;
        this.lineColor = (String) initInfo.get("lineColor");
        this.startIcon = (String) initInfo.get("startIcon");
        this.endIcon = (String) initInfo.get("endIcon");
        this.pointList = (ArrayList<Map>) initInfo.get("pointList");
        this.moveList = (ArrayList<Map>) initInfo.get("moveList");
    }
}
