/*
 * Hosts a Tencent map as a Flutter platform view and talks to Dart over one method channel per
 * view, named from the view id. Dart calls arrive in the constructor's handler, which dispatches
 * by method name to helpers. These draw fence polygons, edit a fence through draggable vertex
 * markers, add and refresh clustered bike markers, draw trip traces and convert between screen
 * points and coordinates. Map taps, marker drags and camera moves go back to Dart on the same
 * channel. Bike maps kept from Dart pass through a background task that picks those near the view,
 * then enter the cluster manager in batches; each camera move reruns that task. setup forwards the
 * host activity's lifecycle state to the map view, and dispose tears the view down.
 */
package com.zalmevik.ebikeclient;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.Projection;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.vector.utils.animation.MarkerTranslateAnimator;
import com.zalmevik.ebikeclient.basic.AbsMapView;
import com.zalmevik.ebikeclient.basic.BikeTracePolyline;
import com.zalmevik.ebikeclient.basic.MapViewCallBack;
import com.zalmevik.ebikeclient.basic.MyCommon;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.zalmevik.ebikeclient.basic.MyCommon.addNoStop;
import static com.zalmevik.ebikeclient.basic.MyCommon.addParking;
import static com.zalmevik.ebikeclient.basic.MyCommon.bikeMarker;
import static com.zalmevik.ebikeclient.basic.MyCommon.fenceCenter;
import static com.zalmevik.ebikeclient.basic.MyCommon.fenceType;
import static com.zalmevik.ebikeclient.basic.MyCommon.getIconByName;
import static com.zalmevik.ebikeclient.basic.MyCommon.getLatLonList;
import static com.zalmevik.ebikeclient.basic.MyCommon.iconScale;
import static com.zalmevik.ebikeclient.basic.MyCommon.latitude;
import static com.zalmevik.ebikeclient.basic.MyCommon.longitude;
import static com.zalmevik.ebikeclient.basic.MyCommon.markerInfo;
import static com.zalmevik.ebikeclient.basic.MyCommon.typeCode;

/**
 * Keeps its own lists of the overlays it adds so later Dart calls can find, replace or remove them
 * by the ids carried in their tag maps.
 */
public class TencentMapView implements PlatformView {
    private final AbsMapView mapView;
    private final TencentMap tencentMap;
    private final Context context;
    /**
     * Style maps keyed by fence type, read from the optional creation parameter fenceStyle. Each
     * style is passed to addPolygon and may carry an "icon" name for fence-center markers. Stays
     * null when the parameter is absent.
     */
    private Map fenceStyles;
    /**
     * Fences now on the map, each tagged with the fence map it was built from. That map's id and
     * parentId identify the fence, and its centerLat and centerLng place its center marker.
     */
    private ArrayList<Polygon> _fencePolygons;
    /**
     * Draggable vertex markers of the fence being drawn, in vertex order. signOrderInfoLocation
     * clears this same list and refills it with its order markers.
     */
    private ArrayList<Marker> _pointMarkers;
    /**
     * Cluster items now in the cluster manager, a subset of the source list. Each tag holds
     * typeCode bikeMarker and markerInfo with the bike's map, whose bikeNo is the match key.
     */
    private ArrayList<AbsMapView.MarkerClusterItem> _showMarkers;
    /**
     * Every bike map last given by Dart, shown or not. It is null until addBikeMarker runs, and
     * while it is null camera moves don't recompute which bikes are shown.
     */
    private ArrayList _sourceMarkerList;
    /**
     * The last argument of markParkingCenter, kept so addElectronicFence can redraw center markers
     * for new fences with the same settings.
     */
    private Map _fenceCenterShowMap;
    /**
     * Center markers for fences, replaced as a whole by each markParkingCenter call.
     */
    private ArrayList<Marker> _fenceCenterMarkers;
    /**
     * Polygon of the fence being drawn, rebuilt from the vertex markers while they change.
     */
    private Polygon _drawPolygon;
    /**
     * Clustering choice from Dart. It applies only while zoom is above 12; at 12 or below
     * clustering is forced on.
     */
    private boolean bClusterMarker = true;
    private final MethodChannel mapChannel;
    private final BinaryMessenger messenger;
    /**
     * Lifecycle state shared with the plugin, read by setup to choose which map view call to
     * forward.
     */
    private final AtomicInteger activityState;

    /**
     * Builds the map view first, because the channel handler and every listener below work on its
     * map. params may be null; without a fenceStyle entry fenceStyles stays null and fence methods
     * can't look up styles.
     */
    public TencentMapView(Context context, AtomicInteger activityState, BinaryMessenger messenger, int viewId, Map<String, Object> params) {
        this.context = context;
        this.activityState = activityState;
        this.messenger = messenger;
        mapView = new AbsMapView(context);
        tencentMap = mapView.getMap();
        if (params != null && params.containsKey("fenceStyle")) {
            this.fenceStyles = (Map) params.get("fenceStyle");
        }
        Log.d("Map TencentMapView ==> ", String.valueOf(mapView));
        // Channel names are per view so several map views can coexist; for viewId 3 Dart must use
        // "TencentMapView_3".
        mapChannel = new MethodChannel(messenger, "TencentMapView_" + viewId);
        mapChannel.setMethodCallHandler(
                new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
                        Log.d("Map onMethodCall ==> ", methodCall.method);
                        Log.d("Map onMethodCall ==> ", result.toString());
                        if (methodCall.arguments != null)
                            Log.d("TencentMapView", methodCall.method + ": " + methodCall.arguments.toString());
                        // Most commands return nothing, so data stays null and Dart gets null from
                        // the shared reply after the switch.
                        Object data = null;
                        switch (methodCall.method) {
                            case "moveUserLocation":
                                data = moveToUserLocation();
                                break;
                            case "moveMapToPoint":
                                moveMapToPoint((Map) methodCall.arguments);
                                break;
                            case "drawNewFenceArea":
                                drawNewFenceArea((Map) methodCall.arguments);
                                break;
                            case "addElectronicFence":
                                addElectronicFence((ArrayList) methodCall.arguments);
                                break;
                            case "deleteElectronicFence":
                                deleteElectronicFence((ArrayList) methodCall.arguments);
                                break;
                            case "addBikeMarker":
                                addBikeMarker((ArrayList) methodCall.arguments);
                                break;
                            case "updateBikeMarker":
                                updateBikeMarker((ArrayList) methodCall.arguments);
                                break;
                            case "removeBikeMarker":
                                removeBikeMarkers((ArrayList) methodCall.arguments);
                                break;
                            case "markParkingCenter":
                                markParkingCenter((Map) methodCall.arguments);
                                break;
                            case "getMapCenterLocation":
                                data = getMapCenterLocation();
                                break;
                            case "transferToPoint":
                                data = transferToPoint((ArrayList) methodCall.arguments);
                                break;
                            case "transferLatLng":
                                data = transferLatLng((ArrayList) methodCall.arguments);
                                break;
                            case "setClusterEnabled":
                                setClusterEnabled((int) methodCall.arguments);
                                break;
                            case "makeTracePolyline":
                                makeTracePolyline((Map) methodCall.arguments);
                                break;
                            case "makeTracePolylineList":
                                makeTracePolylineList((ArrayList) methodCall.arguments);
                                break;
                            case "clearBikeTracePolyline":
                                clearBikeTracePolyline();
                                break;
                            case "changeMapType":
                                changeMapType();
                                break;
                            // These three gesture switches take an int from Dart: 1 turns the
                            // gesture on, and any other value turns it off.
                            case "setRotateGesturesEnabled":
                                tencentMap.getUiSettings().setRotateGesturesEnabled((int) methodCall.arguments == 1);
                                break;
                            case "setTiltGesturesEnabled":
                                tencentMap.getUiSettings().setTiltGesturesEnabled((int) methodCall.arguments == 1);
                                break;
                            case "setZoomGesturesEnabled":
                                tencentMap.getUiSettings().setZoomGesturesEnabled((int) methodCall.arguments == 1);
                                break;
                            case "openBackgroundLocation":
                                mapView.openBackgroundLocation();
                                break;
                            case "closeBackgroundLocation":
                                mapView.closeBackgroundLocation();
                                break;
                            case "setZoomLevel":
                                // The argument is turned into a string and parsed, so an int such
                                // as 15 and a double such as 15.5 from Dart both become a float
                                // zoom.
                                tencentMap.moveCamera(CameraUpdateFactory.zoomTo(Float.valueOf(methodCall.arguments.toString())));
                                break;
                            case "moveMapCenterToPointBounds":
                                moveCameraToPointBounds((ArrayList) methodCall.arguments);
                                break;
                            case "addressGeocoder":
                                addressGeocoder((String) methodCall.arguments, result);
                                // The geocoder answers later from its own callback. Returning here
                                // skips the shared reply below, which would otherwise answer the
                                // same call a second time.
                                return;
                            case "resumeMapShow":
                                mapView.onResume();
                            case "signOrderInfoLocation":
                                signOrderInfoLocation((ArrayList) methodCall.arguments);
                                break;
                            default:
                                break;
                        }
                        // Every case except addressGeocoder replies here with data, including
                        // unknown names that reach default.
                        result.success(data);
                    }
                }
        );
        mapView.setMapChannel(mapChannel);
        mapView.setMapViewCallBack(new MapViewCallBack() {
            @Override
            public void clickMarkerCallBack(Marker marker) {
                // Markers without a tag map are ignored; the typeCode entry picks one of three
                // reactions.
                Map tagMap = (Map) marker.getTag();
                if (tagMap == null) return;
                // Tapping a vertex of the fence being drawn deletes that vertex. The marker leaves
                // both the list and the map, then the polygon is rebuilt from the remaining
                // vertices and Dart gets the new points through updateNewFencePoints.
                if (addParking.equals(tagMap.get(typeCode)) || addNoStop.equals(tagMap.get(typeCode))) {
                    _pointMarkers.remove(marker);
                    marker.remove();
                    resetDrawNewPolygon();
                } else if (tagMap.get(typeCode) == bikeMarker) {
                    // A bike tap enlarges its icon by 1.2, and one second later scales it by 1/1.2
                    // back to about its first size. Dart is then asked for that bike's details
                    // with the bike map from markerInfo.
                    marker.setIcon(iconScale(context, marker.getOptions().getIcon(), 1.2f));
                    // new Handler() binds to the calling thread's looper, the one running this
                    // click callback, which then runs the one-second restore.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            marker.setIcon(iconScale(context, marker.getOptions().getIcon(), 1 / 1.2f));
                        }
                    }, 1000);
                    mapChannel.invokeMethod("queryBikeDetail", tagMap.get(markerInfo));
                } else if (tagMap.get(typeCode) == fenceCenter) {
                    // A fence-center tap sends the fence's own map, the same payload a tap on the
                    // fence polygon sends.
                    mapChannel.invokeMethod("onTapPolygon", tagMap.get(markerInfo));
                }
            }
        });

        // Polygon taps send the polygon's tag. For fences that is the fence map carrying the id
        // and parentId that removeRepeatPolygon matches on.
        tencentMap.setOnPolygonClickListener(new TencentMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(Polygon polygon, LatLng latLng) {
                mapChannel.invokeMethod("onTapPolygon", polygon.getTag());
            }
        });
        // A tap on the map reports the coordinate under the finger as a latitude/longitude map.
        tencentMap.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Map map = new HashMap();
                map.put(latitude, latLng.getLatitude());
                map.put(longitude, latLng.getLongitude());
                mapChannel.invokeMethod("onTapAtCoordinate", map);
            }
        });

        // Vertex drags are bracketed by pointDragStart and pointDragEnd. Only the end rebuilds the
        // polygon, so the outline does not follow the finger during the drag.
        tencentMap.setOnMarkerDragListener(new TencentMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                mapChannel.invokeMethod("pointDragStart", null);
            }

            @Override
            public void onMarkerDrag(Marker marker) {
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                mapChannel.invokeMethod("pointDragEnd", null);
                // Reads _pointMarkers, so drags are expected only on vertex markers, which
                // drawNewFenceArea makes draggable after creating that list.
                resetDrawNewPolygon();
            }
        });

        tencentMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                // Dart hears the new center first. Bikes near the new view are then recomputed,
                // but only once a source list exists.
                mapChannel.invokeMethod("cameraChangeFinished", getMapByPosition(cameraPosition));
                if (_sourceMarkerList != null)
                    showBikeMarkers();
                // Example: at zoom 11 clustering is switched on even after setClusterEnabled(0),
                // and zooming to 14 restores bClusterMarker. The checks skip setClusterEnabled
                // when the state already matches.
                if (tencentMap.getCameraPosition().zoom <= 12) {
                    if (!mapView.clusterManager.isClusterEnabled())
                        mapView.clusterManager.setClusterEnabled(true);
                } else {
                    if (bClusterMarker != mapView.clusterManager.isClusterEnabled())
                        mapView.clusterManager.setClusterEnabled(bClusterMarker);
                }
            }
        });
    }

    /**
     * Falls back to the camera center when the map view returns no location, so Dart always gets a
     * coordinate map.
     */
    private Map moveToUserLocation() {//移动到用户定位经纬度
        Location l = mapView.moveToUserLocation();

        if (l == null) return getMapCenterLocation();
        Map m = new HashMap();
        m.put(latitude, l.getLatitude());
        m.put(longitude, l.getLongitude());
        return m;
    }

    private void changeMapType() {
        // Toggles between the two map type values 1000 and 1011; any type other than 1000 switches
        // to 1000.
        if (tencentMap.getMapType() == 1000) {
            tencentMap.setMapType(1011);
        } else {
            tencentMap.setMapType(1000);
        }
    }

    private Map getMapCenterLocation() {
        return getMapByPosition(tencentMap.getCameraPosition());
    }

    /**
     * Builds the latitude/longitude map Dart receives for a camera position, taken from the camera
     * target.
     */
    private Map getMapByPosition(CameraPosition position) {
        Map m = new HashMap();
        m.put(latitude, position.target.latitude);
        m.put(longitude, position.target.longitude);
        return m;
    }

    private void moveMapToPoint(Map pointMap) {
        if (pointMap == null) return;
        // Reuses the current camera position and swaps only its target, so zoom, tilt and rotation
        // stay as they are. Both coordinates must arrive as doubles or the casts fail.
        CameraPosition position = tencentMap.getCameraPosition();
        position.target = new LatLng((double) pointMap.get(latitude), (double) pointMap.get(longitude));
        CameraUpdate cameraPosition = CameraUpdateFactory.newCameraPosition(position);
        tencentMap.moveCamera(cameraPosition);
    }

    /**
     * Each entry is a fence map with latLngList and fenceType, and fenceStyles must be set. A
     * fence whose id and parentId match one already shown replaces it.
     */
    private void addElectronicFence(ArrayList list) {
        if (list == null) return;

        Log.d("TencentMapView", "addElectronicFence: " + list.toString());
        for (int index = 0; index < list.size(); index++) {
            Map m = (Map) list.get(index);
            ArrayList llList = (ArrayList) m.get("latLngList");
            Map style = (Map) fenceStyles.get(m.get(fenceType));
            Polygon p = mapView.addPolygon(llList, style, m);
            if (_fencePolygons == null) _fencePolygons = new ArrayList();
            // The old copy is removed before the new polygon joins the list. Doing it afterwards
            // would delete the new polygon whenever no older copy exists.
            removeRepeatPolygon(m);
            _fencePolygons.add(p);
        }

        // Center markers are redrawn from the last markParkingCenter settings so the new fences
        // get theirs. Before any such call _fenceCenterShowMap is null and nothing is drawn.
        removeAllCenterMarker();
        markParkingCenter(_fenceCenterShowMap);
    }

    /**
     * Removes at most one polygon, the first whose tag matches the fence map on both id and
     * parentId. p is reset to null after each mismatch, so after the loop it is non-null only when
     * the loop broke on a match. Requires _fencePolygons to exist.
     */
    private void removeRepeatPolygon(Map fenceMap) {
        Polygon p = null;
        for (int j = 0; j < _fencePolygons.size(); j++) {
            p = _fencePolygons.get(j);
            Map tMap = (Map) p.getTag();
            if (tMap.get("id").equals(fenceMap.get("id"))
                    && tMap.get("parentId").equals(fenceMap.get("parentId"))) {//移除重复的
                break;
            } else {
                p = null;
            }
        }
        if (p != null) {
            p.remove();
            _fencePolygons.remove(p);
        }
    }


    /**
     * Uses the same id and parentId match, so each entry needs only those two keys.
     */
    private void deleteElectronicFence(ArrayList list) {
        if (list == null) return;
        for (int index = 0; index < list.size(); index++) {
            removeRepeatPolygon((Map) list.get(index));
        }
    }

    /**
     * Dart sends the full vertex list after each change, and the native side keeps one marker per
     * vertex, closing any gap by one marker per call. Example: 3 points and 2 markers add a marker
     * for the third point; 2 points and 3 markers remove the last marker.
     */
    private void drawNewFenceArea(Map map) {
        // Turns off the my-location layer while a fence is being drawn.
        tencentMap.setMyLocationEnabled(false);
        Log.d("TencentMapView", "drawNewFenceArea: " + map.toString());
        ArrayList latLngArr = (ArrayList) map.get("latLngList");
        String typeCode = (String) map.get(MyCommon.typeCode);
        int fenceTypeID = (int) map.get(fenceType);
        if (_pointMarkers == null) {
            _pointMarkers = new ArrayList();
        }
        if (latLngArr.size() > _pointMarkers.size()) {
            // Only the last entry is read, so points are expected to be added or removed at the
            // end, one per call.
            Map m = (Map) latLngArr.get(latLngArr.size() - 1);
            LatLng l = new LatLng((double) m.get(latitude), (double) m.get(longitude));
            // The icon name is the type code plus "_point". The tag keeps fence type, type code
            // and the point map so taps can recognise vertices.
            Marker marker = addNewMarker(l, typeCode + "_point");
            Map tMap = new HashMap();
            tMap.put(fenceType, fenceTypeID);
            tMap.put(MyCommon.typeCode, typeCode);
            tMap.put(markerInfo, m);
            marker.setTag(tMap);//围栏地图参数
            marker.setDraggable(true);
            _pointMarkers.add(marker);
        } else if (latLngArr.size() < _pointMarkers.size()) {
            Marker marker = _pointMarkers.get(_pointMarkers.size() - 1);
            marker.remove();
            _pointMarkers.remove(marker);
        }
        drawNewPolygon(map);
    }


    /**
     * Anchored at the bottom center so the icon's tip sits on the coordinate. Z-index 100 draws it
     * over overlays with a lower z-index.
     */
    private Marker addNewMarker(LatLng l, String iconName) {
        MarkerOptions options = new MarkerOptions(l);
        options.anchor(0.5f, 1);
        options.icon(getIconByName(context, iconName, MyCommon.iconScale));
        Marker pointMarker = tencentMap.addMarker(options);
        pointMarker.setZIndex(100);
        return pointMarker;
    }

    /**
     * If a polygon exists and there are three or more vertices, it only takes the marker
     * positions. With two or fewer vertices an existing polygon is dropped. A dropped or missing
     * polygon is built anew from the map's own latLngList, styled by its fence type and tagged
     * with the map.
     */
    private void drawNewPolygon(Map map) {
        if (_drawPolygon != null && _pointMarkers.size() <= 2) {
            _drawPolygon.remove();
            _drawPolygon = null;
        }
        LatLng[] points = new LatLng[_pointMarkers.size()];
        for (int index = 0; index < _pointMarkers.size(); index++) {
            Marker m = _pointMarkers.get(index);
            points[index] = m.getPosition();
        }
        if (_drawPolygon == null) {
            ArrayList llList = (ArrayList) map.get("latLngList");
            Map style = (Map) fenceStyles.get(map.get(fenceType));
            _drawPolygon = mapView.addPolygon(llList, style, map);
        } else {
            _drawPolygon.setPoints(Arrays.asList(points));
        }

    }

    /**
     * Rebuilds the edited fence from where its vertex markers now sit, after a drag ends or a
     * vertex is tapped away. The new polygon reuses the old tag map with latLngList swapped, so
     * the fence keeps its type and style. Dart gets the point list even when no polygon exists.
     */
    private void resetDrawNewPolygon() {
        ArrayList llList = new ArrayList();
        LatLng[] points = new LatLng[_pointMarkers.size()];
        for (int index = 0; index < _pointMarkers.size(); index++) {
            Marker m = _pointMarkers.get(index);
            LatLng ll = m.getPosition();
            points[index] = ll;
            Map mm = new HashMap();
            mm.put(latitude, ll.latitude);
            mm.put(longitude, ll.longitude);
            llList.add(mm);
        }
        if (_drawPolygon != null) {
            Map tagMap = (Map) _drawPolygon.getTag();
            Map style = (Map) fenceStyles.get(tagMap.get(fenceType));//使用围栏类型，设置css参数
            tagMap.put("latLngList", llList);
            _drawPolygon.remove();
            _drawPolygon = mapView.addPolygon(llList, style, tagMap);
        }
        // Example: markers at (30.1, 120.2) and (30.2, 120.3) send two latitude/longitude maps in
        // that order.
        mapChannel.invokeMethod("updateNewFencePoints", llList);
    }

    /**
     * A cluster item cannot be moved, so the old item is removed and a new one is added at the new
     * position. The new item reuses the old tag with markerInfo replaced. Bikes are matched by
     * bikeNo. A bike that is not shown replaces its entry in the source list, and the visible bikes
     * are worked out again.
     */
    private void updateBikeMarker(ArrayList list) {//更新车辆markers
        for (int index = 0; index < list.size(); index++) {
            Map m = (Map) list.get(index);
            // Only shown items are searched here; a bike that is not shown falls to the
            // source-list branch.
            AbsMapView.MarkerClusterItem oldMarker = getMarkerByBike(_showMarkers, m);
            if (oldMarker != null) {
                mapView.clusterManager.removeItem(oldMarker);
                _showMarkers.remove(oldMarker);
                AbsMapView.MarkerClusterItem newMarker = new AbsMapView.MarkerClusterItem(Double.parseDouble(m.get(MyCommon.latitude).toString()), Double.parseDouble(m.get(MyCommon.longitude).toString()));
                Map tagMap = oldMarker.getTag();
                tagMap.put(MyCommon.markerInfo, m);
                newMarker.setTag(tagMap);
                mapView.clusterManager.addItem(newMarker);
                _showMarkers.add(newMarker);
                mapView.updateClusterManager();//刷新聚类
            } else if (_sourceMarkerList != null) {
                _sourceMarkerList.remove(getBikeMapByBike(m));
                _sourceMarkerList.add(m);
                showBikeMarkers();
            } else {
                ArrayList newList = new ArrayList();
                newList.add(m);
                addBikeMarker(newList);
            }
        }
    }

    /**
     * 移除车辆marker 1.需移除source list 2.已经显示在地图上的也要移除
     */
    private void removeBikeMarkers(ArrayList list) {
        // Each bike leaves the cluster manager and the shown list if present. It also leaves the
        // source list, so later passes don't bring it back. Clustering is refreshed once, after
        // the loop.
        for (int index = 0; index < list.size(); index++) {
            Map m = (Map) list.get(index);
            AbsMapView.MarkerClusterItem oldMarker = getMarkerByBike(_showMarkers, m);
            Map sourceMap = getBikeMapByBike(m);
            if (oldMarker != null) {
                mapView.clusterManager.removeItem(oldMarker);
                _showMarkers.remove(oldMarker);
            }
            if (sourceMap != null && _sourceMarkerList != null)
                _sourceMarkerList.remove(sourceMap);
        }
        mapView.clusterManager.cluster();//刷新地图
    }

    /**
     * Linear search on the bikeNo in each tag's markerInfo map. Returns the first match, or null
     * when the list is null or nothing matches. MarkerShowTask also calls it in the background on
     * its own copy.
     */
    private AbsMapView.MarkerClusterItem getMarkerByBike(ArrayList<AbsMapView.MarkerClusterItem> showMarkers, Map map) {
        if (showMarkers == null) return null;

        for (int index = 0; index < showMarkers.size(); index++) {
            AbsMapView.MarkerClusterItem marker = showMarkers.get(index);
            Map mm = (Map) marker.getTag().get(MyCommon.markerInfo);
            if (mm != null && mm.get(MyCommon.bikeNo).equals(map.get(MyCommon.bikeNo))) {
                return marker;
            }
        }
        return null;
    }

    /**
     * The same bikeNo search over the source list; null when there is no list or no match.
     */
    private Map getBikeMapByBike(Map map) {
        if (_sourceMarkerList == null) return null;
        for (int index = 0; index < _sourceMarkerList.size(); index++) {
            Map m = (Map) _sourceMarkerList.get(index);
            if (m.get(MyCommon.bikeNo).equals(map.get(MyCommon.bikeNo))) {
                return m;
            }
        }
        return null;
    }

    /**
     * Replaces the source list with the new one, takes every shown item out of the cluster
     * manager, then recomputes from scratch. A null list leaves nothing shown and stops camera
     * moves from adding bikes.
     */
    private void addBikeMarker(ArrayList list) {
        _sourceMarkerList = list;
        if (_showMarkers == null) {
            _showMarkers = new ArrayList();
        } else {
            for (int index = 0; index < _showMarkers.size(); index++) {
                AbsMapView.MarkerClusterItem item = _showMarkers.get(index);
                mapView.clusterManager.removeItem(item);
            }
            _showMarkers.clear();
        }
        if (_sourceMarkerList == null) return;
        showBikeMarkers();

    }


    /**
     * Works out which bikes to add or remove for the current view. doInBackground only builds two
     * lists, from copies of the source and shown lists taken on the main thread in onPreExecute.
     * All cluster changes happen in onPostExecute, on the main thread.
     */
    class MarkerShowTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Bound to the main looper so batch additions posted from onPostExecute run on the main
         * thread.
         */
        final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Bike maps inside the widened view that have no cluster item yet.
         */
        private ArrayList<Map> needShowPositions;
        /**
         * Shown items now outside the widened view.
         */
        private ArrayList<AbsMapView.MarkerClusterItem> needRemoveMarkers;
        /**
         * Snapshot of the source list, and below it of the shown items, so the background pass
         * reads lists that other calls can't change.
         */
        private ArrayList curLoadAll;
        private ArrayList<AbsMapView.MarkerClusterItem> shownMarkers;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Copies are taken on the thread that calls execute, before the background pass
            // starts. This needs _sourceMarkerList and _showMarkers to be non-null.
            curLoadAll = new ArrayList(_sourceMarkerList);
            shownMarkers = new ArrayList<>(_showMarkers);
        }

        //位置在地图范围的markers 才创建
        @Override
        protected String doInBackground(Integer... integers) {
            // Bounds of what the camera shows now. Each bike is tested against them widened by
            // 0.05 degrees on every side.
            LatLngBounds latLngBounds = tencentMap.getProjection().getVisibleRegion().latLngBounds;
            needShowPositions = new ArrayList<>();
            needRemoveMarkers = new ArrayList<>();
            for (int index = 0; index < curLoadAll.size(); index++) {
                Map m = (Map) curLoadAll.get(index);
                double la = Double.parseDouble(m.get(MyCommon.latitude).toString());
                double lo = Double.parseDouble(m.get(MyCommon.longitude).toString());

                // Only latitudes strictly between 0 and 90 and longitudes strictly between 0 and
                // 180 pass. A bike at 0,0 or with a negative coordinate is skipped, so this pass
                // neither adds nor removes it.
                if (la >= 90 || la <= 0 || lo >= 180 || lo <= 0) continue;
                AbsMapView.MarkerClusterItem marker = getMarkerByBike(shownMarkers, m);
                boolean bInMapBounds = false;
                // Example: with the view's south edge at 30.00, a bike at latitude 29.96 counts as
                // inside and one at 29.94 does not, provided its longitude is also in range.
                if (la >= (latLngBounds.getLatSouth() - 0.05) && la <= (latLngBounds.getLatNorth() + 0.05) && lo >= (latLngBounds.getLonWest() - 0.05) && lo <= (latLngBounds.getLonEast() + 0.05)) {
                    bInMapBounds = true;
                }
                // Inside and not shown means add; outside and shown means remove; the other two
                // cases need nothing.
                if (bInMapBounds) {
                    if (marker == null) {
                        needShowPositions.add(m);
                    }
                } else {
                    if (marker != null) {
                        needRemoveMarkers.add(marker);
                    }
                }
            }

            // The string is only handed to onPostExecute, which does not use its content.
            return "计时结束";
        }

        /**
         * Progress is never published, so this only calls super.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        //待显示的站点增加，不在范围的站点移除
        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, and AsyncTask skips it for a task cancelled by
            // showBikeMarkers, so a superseded pass changes nothing from here.
            super.onPostExecute(result);
            //从_source list中 过滤出 当前可视范围内的(新创建和已存在的) 作为要显示的markers。
            int total = needShowPositions.size() / 10;//循环次数,每10条单独加到地图中。

            // Additions go in batches of ten, one batch every 20 ms. total counts full batches,
            // and the loop runs total + 1 times to cover the rest. Example: 25 bikes give batches
            // [0,10), [10,20), [20,25) at 0, 20 and 40 ms; exactly 20 give a last batch [20,20)
            // that adds nothing.
            for (int index = 0; index <= total; index++) {
                int start = index * 10;
                int end = start + 10;
                if (end >= needShowPositions.size())
                    end = needShowPositions.size();//处理最后一组数据
                final int fStart = start;
                final int fEnd = end;
                // Even the first batch is posted, so it runs after this method returns and after
                // the removals below.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ArrayList aList = new ArrayList();//分批创建markers
                        for (int i = fStart; i < fEnd && i < needShowPositions.size(); i++) {
                            Map m = needShowPositions.get(i);
                            AbsMapView.MarkerClusterItem marker = new AbsMapView.MarkerClusterItem(Double.parseDouble(m.get(latitude).toString()), Double.parseDouble(m.get(longitude).toString()));
                            Map tagMap = new HashMap();
                            tagMap.put(typeCode, bikeMarker);
                            tagMap.put(markerInfo, m);
                            marker.setTag(tagMap);
                            aList.add(marker);
                        }
                        // Each batch enters the cluster manager and is reclustered before it joins
                        // _showMarkers.
                        mapView.clusterManager.addItems(aList);
                        mapView.clusterManager.cluster();//刷新地图
                        _showMarkers.addAll(aList);
                    }
                }, index * 20);
            }

            //从当前显示markers中移除不在可视范围的。
            for (int i = 0; i < needRemoveMarkers.size(); i++) {
                // Removals happen at once, before any posted batch runs.
                AbsMapView.MarkerClusterItem marker = needRemoveMarkers.get(i);
                mapView.clusterManager.removeItem(marker);
                _showMarkers.remove(marker);
            }
            mapView.clusterManager.cluster();//刷新地图
        }
    }

    private MarkerShowTask markerShowTask;

    /**
     * Starts a fresh pass for the current camera. A previous task that has not finished is
     * cancelled, so its onPostExecute does not apply.
     */
    private void showBikeMarkers() {
        if (markerShowTask != null && markerShowTask.getStatus() != AsyncTask.Status.FINISHED) {
            markerShowTask.cancel(true);
        }
        markerShowTask = new MarkerShowTask();
        // The argument 1 is not read by doInBackground.
        markerShowTask.execute(1);
    }


    /**
     * Takes a map with bShow and types, and redraws center markers for every current fence whose
     * type is listed and whose style names an icon. Does nothing until fences exist; with bShow
     * false it only clears old markers. The map is kept for replay by addElectronicFence.
     */
    private void markParkingCenter(Map fenceMap) {//标识围栏中心
        if (fenceMap == null || _fencePolygons == null) return;
        removeAllCenterMarker();
        _fenceCenterShowMap = fenceMap;
        boolean bShow = (boolean) fenceMap.get("bShow");//是否显示停车点
        ArrayList fenceTypeIDs = (ArrayList) fenceMap.get("types");//需要显示的围栏类型，这些类型的围栏的中心点需要显示
        if (_fenceCenterMarkers == null) {
            _fenceCenterMarkers = new ArrayList();
        }
        if (bShow) {
            for (int index = 0; index < _fencePolygons.size(); index++) {
                Polygon pg = _fencePolygons.get(index);
                Map pgMap = (Map) pg.getTag();
                // The fence type from the polygon's tag keys both the style lookup and the types
                // check, and must be a String here.
                String fenceTypeID = (String) pgMap.get(fenceType);
                Map style = (Map) fenceStyles.get(fenceTypeID);
                String iconName = (String) style.get("icon");
                if (fenceTypeIDs.contains(fenceTypeID)) {
                    // A listed fence type whose style has no icon gets no center marker.
                    if (iconName == null) continue;
                    // The marker stands at the fence's centerLat and centerLng. Its tag points
                    // back to the fence map, so a tap reports that fence.
                    Marker marker = addNewMarker(new LatLng((double) pgMap.get("centerLat"), (double) pgMap.get("centerLng")), iconName);
                    marker.setAnchor(0.5f, 1);
                    Map mm = new HashMap();
                    mm.put(typeCode, fenceCenter);
                    mm.put(markerInfo, pgMap);
                    marker.setTag(mm);
                    _fenceCenterMarkers.add(marker);
                }
            }
        }

    }

    /**
     * 1 enables clustering and any other value disables it. The value is remembered for the camera
     * listener.
     */
    private void setClusterEnabled(int isEnable) {
        bClusterMarker = isEnable == 1;
        mapView.clusterManager.setClusterEnabled(bClusterMarker);
    }

    /**
     * Removes every center marker from the map and empties the list, which is kept for reuse.
     */
    private void removeAllCenterMarker() {
        if (_fenceCenterMarkers == null) return;
        for (int index = 0; index < _fenceCenterMarkers.size(); index++) {
            Marker m = _fenceCenterMarkers.get(index);
            m.remove();
        }
        _fenceCenterMarkers.clear();

    }

    //移动到所有点的范围内
    public void makeTracePolyline(Map dataMap) {
        // Takes a map with pointList plus the trace fields read by BikeTracePolyline.initData. The
        // camera is fitted to the points before the line is drawn.
        if (dataMap == null) return;
        ArrayList pList = (ArrayList) dataMap.get("pointList");
        moveCameraToPointBounds(pList);
        addBikeTracePolyline(dataMap);
    }

    /**
     * A single point only recentres the camera and keeps its zoom. Two or more points are fitted
     * into view, with a padding of 200 passed to newLatLngBounds.
     */
    private void moveCameraToPointBounds(ArrayList pList) {
        List<LatLng> pointList = getLatLonList(pList);
        if (pointList.size() == 1) {
            tencentMap.moveCamera(CameraUpdateFactory.newLatLng(pointList.get(0)));
        } else {
            LatLngBounds latLngBounds = new LatLngBounds.Builder()
                    .include(pointList)
                    .build();
            tencentMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 200));
        }
    }

    //下面是轨迹部分
    private ArrayList<BikeTracePolyline> tracePolylineList;

    /**
     * Finds a trace by its code so addBikeTracePolyline can redraw it in place. A null code never
     * matches, so such traces always get a new entry.
     */
    private BikeTracePolyline checkBikeTraceLine(String code) {
        if (code == null) return null;
        if (tracePolylineList != null && tracePolylineList.size() > 0) {
            for (int index = 0; index < tracePolylineList.size(); index++) {
                BikeTracePolyline bikePolyline = tracePolylineList.get(index);
                if (bikePolyline.code.equals(code)) {
                    return bikePolyline;
                }
            }
        }
        return null;
    }

    //移动到所有多线的点范围内
    public void makeTracePolylineList(ArrayList polyList) {
        // Fits the camera to the points of all traces at once, while each trace is drawn 2000 ms
        // after the one before. Example: three traces are drawn at 0, 2 and 4 seconds. A trace
        // without pointList is still drawn but adds no points to the fit.
        if (polyList == null || polyList.size() == 0) return;
        ArrayList aList = new ArrayList();
        for (int index = 0; index < polyList.size(); index++) {
            Map dataMap = (Map) polyList.get(index);
            if (dataMap.get("pointList") != null)
                aList.addAll((Collection) dataMap.get("pointList"));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    addBikeTracePolyline(dataMap);
                }
            }, 2000 * index);
        }
        moveCameraToPointBounds(aList);
    }

    /**
     * Removes each trace's overlays from the map and forgets all traces.
     */
    public void clearBikeTracePolyline() {
        if (tracePolylineList != null && tracePolylineList.size() > 0) {
            for (int index = 0; index < tracePolylineList.size(); index++) {
                BikeTracePolyline bikePolyline = tracePolylineList.get(index);
                bikePolyline.removeFromMap();
            }
            tracePolylineList.clear();
        }
    }

    /**
     * Draws one trace from its data map. A trace whose code is already on the map is cleared and
     * reused; otherwise a new entry is added. initData fills the entry's fields, which drive the
     * options below.
     */
    public void addBikeTracePolyline(Map dataMap) {
        if (tracePolylineList == null) {
            tracePolylineList = new ArrayList();
        }
        BikeTracePolyline bikePolyline = checkBikeTraceLine((String) dataMap.get("code"));
        if (bikePolyline != null) {
            bikePolyline.removeFromMap();
        } else {
            bikePolyline = new BikeTracePolyline();
            tracePolylineList.add(bikePolyline);

        }
        bikePolyline.initData(dataMap);
        ArrayList<Map> polyPointList = bikePolyline.pointList;


        // A trace with no points keeps its list entry but draws nothing.
        if (polyPointList == null || polyPointList.size() == 0) return;
        List<LatLng> pointList = getLatLonList(polyPointList);

        // The line is purple and 15 wide with capped ends by default. lineColor overrides the
        // color and must be a string Color.parseColor accepts, such as "#FF0000".
        PolylineOptions options = new PolylineOptions().
                addAll(pointList).
                lineCap(true).
                color(0xFF9013FE).//轨迹线的颜色
                        width(15);
        // Adds direction arrows with spacing 60 when bShowArrow is set.
        if (bikePolyline.bShowArrow) {
            options.arrow(true);
            options.arrowSpacing(60);
        }
        if (bikePolyline.lineColor != null) {
            options.color(Color.parseColor(bikePolyline.lineColor));
        }

        bikePolyline.polyline = tencentMap.addPolyline(options);
        // Optional start marker at the first point.
        if (bikePolyline.startIcon != null)
            bikePolyline.startMarker = tencentMap.addMarker(new MarkerOptions(pointList.get(0))
                    .anchor(0.5f, 1)
                    .icon(getIconByName(context, bikePolyline.startIcon, iconScale))
                    .flat(true)
                    .clockwise(false));

        // Each point of moveList gets its own marker, tagged as a bike marker with its map as
        // markerInfo, the tag shape the click callback checks.
        if (bikePolyline.moveMarkers == null) {
            bikePolyline.moveMarkers = new ArrayList();
        }
        if (bikePolyline.moveList != null) {
            for (int index = 0; index < bikePolyline.moveList.size(); index++) {
                Map m = bikePolyline.moveList.get(index);
                LatLng l = new LatLng((double) m.get(latitude), (double) m.get(longitude));
                MarkerOptions options1 = new MarkerOptions(l);
                options1.anchor(0.5f, 1).icon(getIconByName(context, (String) m.get("icon"), iconScale));
                Marker marker = tencentMap.addMarker(options1);
                Map tMap = new HashMap();
                tMap.put(typeCode, MyCommon.bikeMarker);
                tMap.put(MyCommon.markerInfo, m);
                marker.setTag(tMap);
                marker.setZIndex(100);
                bikePolyline.moveMarkers.add(marker);
            }
        }

        LatLng endLL = pointList.get(pointList.size() - 1);
        // Without animation the end marker is placed at once when endIcon is set, and nothing more
        // is drawn.
        if (!bikePolyline.bAnimation && bikePolyline.endIcon != null) {//非动画结束点Marker
            bikePolyline.endMarker = tencentMap.addMarker(new MarkerOptions(pointList.get(pointList.size() - 1))
                    .anchor(0.5f, 1)
                    .icon(getIconByName(context, bikePolyline.endIcon, iconScale))
                    .flat(true)
                    .clockwise(false));
            return;
        } else if (!bikePolyline.bAnimation) return;

        //动画结束点Marker
        bikePolyline.mCarMarker = tencentMap.addMarker(new MarkerOptions(endLL)
                .anchor(0.5f, 0.5f)
                .icon(getIconByName(context, "marker_riding", 0.4f))
                .flat(true)
                .clockwise(false));
        // The animated case adds a riding marker at the last point and hands it, with every trace
        // point, to a MarkerTranslateAnimator kept on the entry.
        LatLng[] latLngs = pointList.toArray(new LatLng[pointList.size()]);
        MarkerTranslateAnimator animator = new MarkerTranslateAnimator(bikePolyline.mCarMarker, 2000, latLngs, true);
        animator.startAnimation();
        bikePolyline.traceAnimator = animator;

        // The anonymous listener needs a final reference to the entry.
        BikeTracePolyline finalBikePolyline = bikePolyline;
        animator.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Any end marker is hidden while the car moves. When the animation ends, it is
                // placed again at the last point and the car marker is removed.
                if (finalBikePolyline.endMarker != null)
                    finalBikePolyline.endMarker.remove();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (finalBikePolyline.endIcon != null)
                    finalBikePolyline.endMarker = tencentMap.addMarker(new MarkerOptions(pointList.get(pointList.size() - 1))
                            .anchor(0.5f, 1)
                            .icon(getIconByName(context, finalBikePolyline.endIcon, iconScale))
                            .flat(true)
                            .clockwise(false));
                finalBikePolyline.mCarMarker.remove();
                finalBikePolyline.traceAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel only the car marker is removed; traceAnimator stays set.
                finalBikePolyline.mCarMarker.remove();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }


    /**
     * Turns Dart screen positions, maps with double x and y in logical pixels, into
     * latitude/longitude maps through the current projection, keeping the input order.
     */
    ArrayList transferLatLng(ArrayList pointArr) {
        ArrayList aList = new ArrayList();
        Projection projection = tencentMap.getProjection();
//        表示屏幕密度
        float density = context.getResources().getDisplayMetrics().density;
        for (int index = 0; index < pointArr.size(); index++) {
            Map m = (Map) pointArr.get(index);
            // Dart sends logical pixels, while the projection works in physical ones. For example,
            // x = 100 at density 3 becomes 300, and the int cast drops any fraction.
            int xt = (int) ((double) m.get("x") * density);
            int yt = (int) ((double) m.get("y") * density);
            Point point = new Point(xt, yt);
            LatLng l = projection.fromScreenLocation(point);
            Log.d("Map transferLatLng ==> ", m.toString() + point.toString() + l.toString());
            Map mt = new HashMap();
            mt.put(latitude, l.getLatitude());
            mt.put(longitude, l.getLongitude());
            aList.add(mt);
        }
        return aList;
    }

    /**
     * The reverse of transferLatLng: each coordinate is projected to a physical pixel and divided
     * by density for Dart. Example: pixel x 300 at density 3 gives 100.0, returned as a float.
     */
    ArrayList transferToPoint(ArrayList pointArr) {
        ArrayList aList = new ArrayList();
        Projection projection = tencentMap.getProjection();
//        表示屏幕密度
        float density = context.getResources().getDisplayMetrics().density;
        for (int index = 0; index < pointArr.size(); index++) {
            Map m = (Map) pointArr.get(index);
            LatLng l = new LatLng((double) m.get(latitude), (double) m.get(longitude));
            Point point = projection.toScreenLocation(l);
            Map m2 = new HashMap();
            m2.put("x", point.x / density);
            m2.put("y", point.y / density);
            aList.add(m2);
        }
        return aList;
    }

    /**
     * Replaces whatever _pointMarkers holds, fence vertices included, with one marker per order
     * point, and fits the camera to them. Each marker's info window shows dateTime as its title
     * and address as its snippet.
     */
    private void signOrderInfoLocation(ArrayList mapList) {
        if (mapList == null) return;
        if (_pointMarkers == null) {
            _pointMarkers = new ArrayList();
        } else {
            for (int index = 0; index < _pointMarkers.size(); index++) {
                _pointMarkers.get(index).remove();
            }
            _pointMarkers.clear();
        }
        // The camera moves before the markers are added; a single point only recentres.
        moveCameraToPointBounds(mapList);

        for (int index = 0; index < mapList.size(); index++) {
            Map m = (Map) mapList.get(index);
            LatLng l = new LatLng((double) m.get(latitude), (double) m.get(longitude));
            MarkerOptions options = new MarkerOptions(l);
            options.infoWindowEnable(true);
            options.anchor(0.5f, 1)
                    .icon(getIconByName(context, (String) m.get("icon"), iconScale))
                    .title((String) m.get("dateTime"))
                    .snippet((String) m.get("address"));

            options.infoWindowAnchor(0.5f, 1);
            options.visible(true);
            Marker pointMarker = tencentMap.addMarker(options);
            pointMarker.setZIndex(100);
            _pointMarkers.add(pointMarker);
        }
    }


    /**
     * The reply is sent from the search callback: the found coordinate after moving the camera
     * there at zoom 15, or null on failure or when the result has no coordinate.
     */
    void addressGeocoder(String keyword, MethodChannel.Result result) {
        // Each call makes its own search client, and the reply waits for its callback.
        TencentSearch tencentSearch = new TencentSearch(context);
        Address2GeoParam address2GeoParam = new Address2GeoParam(keyword);
        tencentSearch.address2geo(address2GeoParam, new HttpResponseListener<BaseObject>() {
            @Override
            public void onSuccess(int statusCode, BaseObject object) {
                if (object == null) {
                    return;
                }
                Address2GeoResultObject obj = (Address2GeoResultObject) object;
                StringBuilder sb = new StringBuilder();
                sb.append("地址解析");
                if (obj.result.latLng != null) {
                    sb.append("\n坐标：" + obj.result.latLng.toString());
                } else {
                    sb.append("\n无坐标");
                }
                Log.e("test", sb.toString());
                // With no coordinate the reply is null and the camera stays put.
                if (obj.result.latLng == null) {
                    result.success(null);
                    return;
                }
                // Centred on the found point at zoom 15 with no tilt or rotation.
                tencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(obj.result.latLng, 15f, 0, 0)));
                Map m = new HashMap();
                m.put(latitude, obj.result.latLng.getLatitude());
                m.put(longitude, obj.result.latLng.getLongitude());
                result.success(m);
            }

            @Override
            public void onFailure(int statusCode, String message, Throwable throwable) {
                Log.e("test", "error code:" + statusCode + ", msg:" + message);
                // A failure still replies, with null, so the Dart call completes.
                result.success(null);
            }
        });
    }


    /**
     * The shared activity state picks which lifecycle call to forward: CREATED onStart, RESUMED
     * onResume (which also tells Dart "notifyMapViewLoaded"), PAUSED onPause, STOPPED onStop,
     * DESTROYED onDestroy. Any other value does nothing. Clustering is cancelled before the map is
     * destroyed.
     */
    public void setup() {

        int cur = activityState.get();
        switch (cur) {
            case TencentMapViewPlugin.CREATED:
                mapView.onStart();
                Log.e("TencentMapViewStatus", "onStart " + mapView.toString());
                break;
            case TencentMapViewPlugin.RESUMED:
                mapView.onResume();
                mapChannel.invokeMethod("notifyMapViewLoaded", null);
                Log.e("TencentMapViewStatus", "onResume " + mapView.toString());
                break;
            case TencentMapViewPlugin.PAUSED:
                mapView.onPause();
                Log.e("TencentMapViewStatus", "onPause " + mapView.toString());
                break;
            case TencentMapViewPlugin.STOPPED:
                mapView.onStop();
                Log.e("TencentMapViewStatus", "onStop " + mapView.toString());
                break;
            case TencentMapViewPlugin.DESTROYED:
                if (mapView.clusterManager != null)
                    mapView.clusterManager.cancel();
                mapView.onDestroy();
                Log.e("TencentMapViewStatus", "onDestroy " + mapView.toString());
                break;
        }
    }


    @Override
    public View getView() {
        // Flutter embeds the map view itself.
        Log.d("Map getView ==> ", String.valueOf(mapView));
        return mapView;
    }

    /**
     * Stops further Dart calls from reaching this view, cancels clustering if there is a cluster
     * manager, then destroys the map view.
     */
    @Override
    public void dispose() {
        mapChannel.setMethodCallHandler(null);
        if (mapView.clusterManager != null)
            mapView.clusterManager.cancel();
        mapView.onDestroy();
    }


    /**
     * Attach and detach only log.
     */
    @Override
    public void onFlutterViewAttached(View flutterView) {
        Log.d("Map onFlutterViewAttached ==> ", String.valueOf(tencentMap));
        Log.d("Map onFlutterViewAttached ==> ", String.valueOf(flutterView));
    }

    @Override
    public void onFlutterViewDetached() {
        Log.d("Map onFlutterViewDetached ==> ", String.valueOf(mapView));
    }

}
