/*
 * A down records the topmost visible marker under the finger, by icon box and z-index. A move
 * beyond touch slop drags that marker if it is draggable. An up with no drag and no movement
 * becomes a tap, tried on markers, then polygons from newest to oldest, then the map. Projection,
 * camera and hit tests all read one camera field and the view's size.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Tencent map SDK's MapView. The real SDK draws with a native engine, which is
 * not served; this one keeps the map in memory: markers, polygons, polylines, the camera, the map
 * type, UI settings, the location layer and one listener of each kind. The projection is Web
 * Mercator, 256 dp tiles at 2^zoom, in physical pixels, with the camera target at the centre of
 * the view. Taps and drags on the view reach the marker, polygon, map and drag listeners.
 */
public class MapView extends FrameLayout {
    private static final double TILE_DP = 256;
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;

    private final InMemoryMap map = new InMemoryMap();
    private String lifecycle = "created";

    private Marker pressed;
    private boolean dragging;
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
    }

    public TencentMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls only record their name for getLifecycle. The real MapView also pauses,
     * resumes and releases its renderer.
     */
    public void onStart() {
        lifecycle = "onStart";
    }

    public void onResume() {
        lifecycle = "onResume";
    }

    public void onPause() {
        lifecycle = "onPause";
    }

    public void onStop() {
        lifecycle = "onStop";
    }

    public void onDestroy() {
        lifecycle = "onDestroy";
    }

    /** The last lifecycle call the map received. */
    public String getLifecycle() {
        return lifecycle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        boolean moved = Math.hypot(event.getX() - downX, event.getY() - downY) > slop;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                pressed = map.markerAt(downX, downY);
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressed != null && pressed.getOptions().isDraggable() && (dragging || moved)) {
                    if (!dragging && map.dragListener != null) {
                        map.dragListener.onMarkerDragStart(pressed);
                    }
                    dragging = true;
                    pressed.setPosition(map.fromScreen(event.getX(), event.getY()));
                    if (map.dragListener != null) {
                        map.dragListener.onMarkerDrag(pressed);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (map.dragListener != null) {
                        map.dragListener.onMarkerDragEnd(pressed);
                    }
                } else if (!moved) {
                    map.tap(event.getX(), event.getY());
                }
                dragging = false;
                pressed = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double longitudeOf(double x) {
        return x * 360 - 180;
    }

    private static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    private static CameraPosition copy(CameraPosition p) {
        return new CameraPosition(p.target, p.zoom, p.tilt, p.bearing);
    }

    private static boolean contains(List<LatLng> points, LatLng p) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    private final class InMemoryMap implements TencentMap, Projection {
        private final List<MarkerImpl> markers = new CopyOnWriteArrayList<>();
        private final List<PolygonImpl> polygons = new CopyOnWriteArrayList<>();
        private final List<PolylineImpl> polylines = new CopyOnWriteArrayList<>();
        private final UiSettings uiSettings = new UiSettings();
        private volatile CameraPosition camera = new CameraPosition(new LatLng(39.908823, 116.39747), 11, 0, 0);
        private int mapType = 1000;
        private LocationSource locationSource;
        private boolean myLocationEnabled;
        private volatile Location myLocation;
        private OnMarkerClickListener markerClickListener;
        private OnMarkerDragListener dragListener;
        private OnPolygonClickListener polygonClickListener;
        private OnMapClickListener mapClickListener;
        private OnCameraChangeListener cameraChangeListener;

        /** Physical pixels of one tile at zoom 0. */
        private double tilePixels() {
            return TILE_DP * getResources().getDisplayMetrics().density;
        }

        private double worldPixels() {
            return tilePixels() * Math.pow(2, camera.zoom);
        }

        LatLng fromScreen(double x, double y) {
            CameraPosition c = camera;
            double world = worldPixels();
            return new LatLng(latitudeOf(mercatorY(c.target.latitude) + (y - getHeight() / 2.0) / world),
                    longitudeOf(mercatorX(c.target.longitude) + (x - getWidth() / 2.0) / world));
        }

        @Override
        public LatLng fromScreenLocation(Point point) {
            return fromScreen(point.x, point.y);
        }

        @Override
        public Point toScreenLocation(LatLng latLng) {
            CameraPosition c = camera;
            double world = worldPixels();
            double x = (mercatorX(latLng.longitude) - mercatorX(c.target.longitude)) * world + getWidth() / 2.0;
            double y = (mercatorY(latLng.latitude) - mercatorY(c.target.latitude)) * world + getHeight() / 2.0;
            return new Point((int) Math.round(x), (int) Math.round(y));
        }

        @Override
        public VisibleRegion getVisibleRegion() {
            LatLng northWest = fromScreen(0, 0);
            LatLng southEast = fromScreen(getWidth(), getHeight());
            return new VisibleRegion(new LatLngBounds(new LatLng(southEast.latitude, northWest.longitude),
                    new LatLng(northWest.latitude, southEast.longitude)));
        }

        @Override
        public Projection getProjection() {
            return this;
        }

        @Override
        public CameraPosition getCameraPosition() {
            return copy(camera);
        }

        @Override
        public void moveCamera(CameraUpdate update) {
            CameraPosition next = copy(update.position != null ? update.position : camera);
            if (update.target != null) {
                next.target = update.target;
            }
            if (!Float.isNaN(update.zoom)) {
                next.zoom = update.zoom;
            }
            if (update.bounds != null) {
                double west = mercatorX(update.bounds.getLonWest());
                double east = mercatorX(update.bounds.getLonEast());
                double north = mercatorY(update.bounds.getLatNorth());
                double south = mercatorY(update.bounds.getLatSouth());
                next.target = new LatLng(latitudeOf((north + south) / 2), longitudeOf((west + east) / 2));
                double world = Math.min(Math.max(1, getWidth() - 2 * update.padding) / (east - west),
                        Math.max(1, getHeight() - 2 * update.padding) / (south - north));
                next.zoom = (float) (Math.log(world / tilePixels()) / Math.log(2));
            }
            next.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
            camera = next;
            if (cameraChangeListener != null) {
                // Both callbacks fire synchronously inside moveCamera, one after the other, with
                // the clamped position and no animation.
                cameraChangeListener.onCameraChange(copy(next));
                cameraChangeListener.onCameraChangeFinished(copy(next));
            }
        }

        Marker markerAt(float x, float y) {
            MarkerImpl top = null;
            for (MarkerImpl marker : markers) {
                MarkerOptions o = marker.options;
                BitmapDescriptor icon = o.getIcon();
                if (!o.isVisible() || icon == null || o.getPosition() == null) {
                    continue;
                }
                Bitmap bitmap = icon.getBitmap(getContext());
                Point p = toScreenLocation(o.getPosition());
                float left = p.x - o.getAnchorU() * bitmap.getWidth();
                float upper = p.y - o.getAnchorV() * bitmap.getHeight();
                if (x >= left && x <= left + bitmap.getWidth() && y >= upper && y <= upper + bitmap.getHeight()
                        && (top == null || o.getZIndex() >= top.options.getZIndex())) {
                    top = marker;
                }
            }
            return top;
        }

        void tap(float x, float y) {
            Marker marker = markerAt(x, y);
            if (marker != null) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
                return;
            }
            LatLng latLng = fromScreen(x, y);
            for (int i = polygons.size() - 1; i >= 0; i--) {
                PolygonImpl polygon = polygons.get(i);
                if (polygonClickListener != null && contains(polygon.options.getPoints(), latLng)) {
                    polygonClickListener.onPolygonClick(polygon, latLng);
                    return;
                }
            }
            if (mapClickListener != null) {
                mapClickListener.onMapClick(latLng);
            }
        }

        @Override
        public Marker addMarker(MarkerOptions options) {
            MarkerImpl marker = new MarkerImpl(options);
            markers.add(marker);
            return marker;
        }

        @Override
        public Polygon addPolygon(PolygonOptions options) {
            PolygonImpl polygon = new PolygonImpl(options);
            polygons.add(polygon);
            return polygon;
        }

        @Override
        public Polyline addPolyline(PolylineOptions options) {
            PolylineImpl polyline = new PolylineImpl(options);
            polylines.add(polyline);
            return polyline;
        }

        @Override
        public List<Marker> getMarkers() {
            return new ArrayList<>(markers);
        }

        @Override
        public List<Polygon> getPolygons() {
            return new ArrayList<>(polygons);
        }

        @Override
        public List<Polyline> getPolylines() {
            return new ArrayList<>(polylines);
        }

        @Override
        public UiSettings getUiSettings() {
            return uiSettings;
        }

        @Override
        public int getMapType() {
            return mapType;
        }

        @Override
        public void setMapType(int type) {
            mapType = type;
        }

        /** Styles, 3D buildings and the location style only change the drawing, which is not done here. */
        @Override
        public void setMapStyle(int style) {
        }

        @Override
        public void setBuilding3dEffectEnable(boolean enable) {
        }

        @Override
        public void setLocationSource(LocationSource source) {
            locationSource = source;
        }

        /** Turning the layer on activates the source; its fixes become getMyLocation(). Off deactivates it. */
        @Override
        public void setMyLocationEnabled(boolean enable) {
            if (enable == myLocationEnabled) {
                return;
            }
            myLocationEnabled = enable;
            if (locationSource == null) {
                return;
            }
            if (enable) {
                locationSource.activate(location -> myLocation = location);
            } else {
                locationSource.deactivate();
            }
        }

        @Override
        public boolean isMyLocationEnabled() {
            return myLocationEnabled;
        }

        @Override
        public void setMyLocationStyle(MyLocationStyle style) {
        }

        @Override
        public Location getMyLocation() {
            return myLocation;
        }

        @Override
        public void setOnMarkerClickListener(OnMarkerClickListener listener) {
            markerClickListener = listener;
        }

        @Override
        public void setOnMarkerDragListener(OnMarkerDragListener listener) {
            dragListener = listener;
        }

        @Override
        public void setOnPolygonClickListener(OnPolygonClickListener listener) {
            polygonClickListener = listener;
        }

        @Override
        public void setOnMapClickListener(OnMapClickListener listener) {
            mapClickListener = listener;
        }

        @Override
        public void setOnCameraChangeListener(OnCameraChangeListener listener) {
            cameraChangeListener = listener;
        }

        private final class MarkerImpl implements Marker {
            final MarkerOptions options;

            MarkerImpl(MarkerOptions options) {
                this.options = options;
            }

            @Override
            public MarkerOptions getOptions() {
                return options;
            }

            @Override
            public LatLng getPosition() {
                return options.getPosition();
            }

            @Override
            public void setPosition(LatLng position) {
                options.position(position);
            }

            @Override
            public void setIcon(BitmapDescriptor icon) {
                options.icon(icon);
            }

            @Override
            public void setAnchor(float u, float v) {
                options.anchor(u, v);
            }

            @Override
            public Object getTag() {
                return options.getTag();
            }

            @Override
            public void setTag(Object tag) {
                options.tag(tag);
            }

            @Override
            public void setDraggable(boolean draggable) {
                options.draggable(draggable);
            }

            @Override
            public void setZIndex(float zIndex) {
                options.zIndex(zIndex);
            }

            @Override
            public float getRotation() {
                return options.getRotation();
            }

            @Override
            public void setRotation(float rotation) {
                options.rotation(rotation);
            }

            @Override
            public void remove() {
                markers.remove(this);
            }
        }

        private final class PolygonImpl implements Polygon {
            final PolygonOptions options;
            private Object tag;

            PolygonImpl(PolygonOptions options) {
                this.options = options;
            }

            @Override
            public PolygonOptions getOptions() {
                return options;
            }

            @Override
            public void setPoints(List<LatLng> points) {
                options.getPoints().clear();
                options.getPoints().addAll(points);
            }

            @Override
            public Object getTag() {
                return tag;
            }

            @Override
            public void setTag(Object tag) {
                this.tag = tag;
            }

            @Override
            public void remove() {
                polygons.remove(this);
            }
        }

        private final class PolylineImpl implements Polyline {
            final PolylineOptions options;

            PolylineImpl(PolylineOptions options) {
                this.options = options;
            }

            @Override
            public PolylineOptions getOptions() {
                return options;
            }

            @Override
            public void remove() {
                polylines.remove(this);
            }
        }
    }
}
