package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

/**
 * Stand-in for the Tencent map SDK's TencentMap (a native renderer, not served). MapView holds
 * the in-memory implementation; getMarkers, getPolygons and getPolylines read what is drawn.
 */
public interface TencentMap {
    Marker addMarker(MarkerOptions options);

    Polygon addPolygon(PolygonOptions options);

    Polyline addPolyline(PolylineOptions options);

    List<Marker> getMarkers();

    List<Polygon> getPolygons();

    List<Polyline> getPolylines();

    CameraPosition getCameraPosition();

    void moveCamera(CameraUpdate update);

    Projection getProjection();

    UiSettings getUiSettings();

    int getMapType();

    void setMapType(int type);

    void setMapStyle(int style);

    void setBuilding3dEffectEnable(boolean enable);

    void setLocationSource(LocationSource source);

    void setMyLocationEnabled(boolean enable);

    boolean isMyLocationEnabled();

    void setMyLocationStyle(MyLocationStyle style);

    Location getMyLocation();

    void setOnMarkerClickListener(OnMarkerClickListener listener);

    void setOnMarkerDragListener(OnMarkerDragListener listener);

    void setOnPolygonClickListener(OnPolygonClickListener listener);

    void setOnMapClickListener(OnMapClickListener listener);

    void setOnCameraChangeListener(OnCameraChangeListener listener);

    interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon, LatLng latLng);
    }

    interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinished(CameraPosition cameraPosition);
    }

    interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int width, int height, int x, int y);
    }

    interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
