/*
 * Helpers for a Tencent map client that turn lists of point maps into LatLng lists and load
 * drawables by name, scaling them into bitmaps or map BitmapDescriptors. getIconByName wraps
 * getImageByName's result as a descriptor, and iconScale rescales an existing descriptor with the
 * same Matrix approach.
 */
package com.zalmevik.ebikeclient.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCommon {
    /**
     * Shared key strings; latitude and longitude name the entries getLatLonList reads from each
     * point map.
     */
    public static String fenceType = "type";
    public static String typeCode = "typeCode";
    public static String longitude = "lng";
    public static String latitude = "lat";
    public static String bikeNo = "bikeNo";
    public static String markerInfo = "marker_info";
    public static String fenceCenter = "fence_center_marker";
    public static String bikeMarker = "bike_marker";
    public static String addParking = "add_parking";
    public static String addNoStop = "add_no_stop";
    public static float iconScale = 0.5f;

    /**
     * Each element must be a Map holding Double values under "lat" and "lng", or the casts fail; a
     * null list yields an empty list.
     */
    public static List<LatLng> getLatLonList(List pointList) {
        List<LatLng> latLngList = new ArrayList<>();
        if (pointList == null) return latLngList;
        for(int i=0;i<pointList.size();i++){
            Map curMap =(Map) pointList.get(i);
            latLngList.add(new LatLng((Double) curMap.get(latitude), (Double)curMap.get(longitude)));
        }
        return latLngList;
    }

    public static Bitmap getImageByName(Context ctx, String name, float iconScale){
        // An unknown name gives id 0, so decoding yields no bitmap and the next steps fail.
        int resId = ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
        Bitmap bp = BitmapFactory.decodeResource(ctx.getResources(), resId);
        Matrix matrix = new Matrix();
        matrix.postScale(iconScale, iconScale); //长和宽放大缩小的比例
        // With scale 0.5, a 100x80 drawable becomes 50x40; true enables filtering.
        return Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
    }

    public static BitmapDescriptor getIconByName(Context ctx, String name, float iconScale){
        return BitmapDescriptorFactory.fromBitmap(getImageByName(ctx, name, iconScale));
    }

    public static BitmapDescriptor iconScale(Context context, BitmapDescriptor bd, float k){
        Bitmap bp = bd.getBitmap(context);
        Matrix matrix = new Matrix();
        matrix.postScale(k, k); //长和宽放大缩小的比例
        // Same scaling as getImageByName, but applied to a descriptor's bitmap, so k=2 doubles
        // both sides.
        return BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true));
    }

}
