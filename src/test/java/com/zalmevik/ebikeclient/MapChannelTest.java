/*
 * Exercises each Dart method on map channel TencentMapView_0 against a fresh harness and map view
 * 0, which @Before creates with the harness's fence styles. Checks read state back from the
 * TencentMap, such as camera, polygons, markers and polylines, and the calls Java sent to Dart.
 * Bike and cluster results appear only after background threads run, so those tests poll with
 * waitUntil instead of idling once. The xxhdpi qualifier gives a density of 3, which the pixel
 * checks rely on: screen points times 3, and cluster icon widths.
 */
package com.zalmevik.ebikeclient;

import static com.zalmevik.ebikeclient.AppHarness.bike;
import static com.zalmevik.ebikeclient.AppHarness.drawnFence;
import static com.zalmevik.ebikeclient.AppHarness.fence;
import static com.zalmevik.ebikeclient.AppHarness.list;
import static com.zalmevik.ebikeclient.AppHarness.markersTagged;
import static com.zalmevik.ebikeclient.AppHarness.point;
import static com.zalmevik.ebikeclient.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.location.Address;
import android.os.Looper;

import androidx.core.graphics.ColorUtils;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;
import com.zalmevik.ebikeclient.basic.AbsMapView;

import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Dart's calls on the map channel TencentMapView_0. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MapChannelTest {
    /**
     * The harness and the map view and map it created, set afresh before each test.
     */
    private AppHarness app;
    private MapView mapView;
    private TencentMap map;

    @Before
    public void createMap() {
        app = new AppHarness();
        mapView = app.createMap();
        map = mapView.getMap();
    }

    /**
     * Compares two positions to within 1e-6 degrees, allowing for rounding in computed positions.
     */
    static void assertNear(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-6);
        assertEquals(expected.longitude, actual.longitude, 1e-6);
    }

    /**
     * Tests whether a point falls inside the map's current visible bounds; several tests use it to
     * check that the camera fits a set of points.
     */
    private boolean visible(double lat, double lng) {
        return map.getProjection().getVisibleRegion().latLngBounds.contains(new LatLng(lat, lng));
    }

    @Test
    public void cameraCallsMoveAndReportTheCamera() {
        app.map("moveMapToPoint", point(31.23, 121.47));
        Map<?, ?> centre = (Map<?, ?>) app.map("getMapCenterLocation", null);
        assertEquals(31.23, (Double) centre.get("lat"), 1e-9);
        assertEquals(121.47, (Double) centre.get("lng"), 1e-9);
        // No fix has been delivered, so moveUserLocation is expected to reply with the current
        // centre.
        assertEquals(centre, app.map("moveUserLocation", null));

        // An int 14 and a double 15.5 are both accepted and end up as the float zoom.
        app.map("setZoomLevel", 14);
        assertEquals(14f, map.getCameraPosition().zoom, 0);
        app.map("setZoomLevel", 15.5);
        assertEquals(15.5f, map.getCameraPosition().zoom, 0);

        // A single point only re-centres the camera; the zoom stays at 15.5 from above.
        app.map("moveMapCenterToPointBounds", list(point(30.0, 120.0)));
        assertEquals(new LatLng(30.0, 120.0), map.getCameraPosition().target);
        assertEquals(15.5f, map.getCameraPosition().zoom, 0);

        // Two points about 0.3 by 0.4 degrees apart are fitted by zooming out below 11. The last
        // check shows the view does not spread a further 0.1 degree past both the south and the
        // west edge.
        app.map("moveMapCenterToPointBounds", list(point(30.0, 120.0), point(30.3, 120.4)));
        assertTrue(visible(30.0, 120.0) && visible(30.3, 120.4));
        assertTrue(map.getCameraPosition().zoom < 11);
        assertFalse("fitted with padding", visible(29.9, 120.0) && visible(30.0, 119.9));
    }

    @Test
    public void mapTypeAndGestureSwitches() {
        // Each changeMapType call toggles the type, between 1011 and 1000 in this run.
        app.map("changeMapType", null);
        assertEquals(1011, map.getMapType());
        app.map("changeMapType", null);
        assertEquals(1000, map.getMapType());

        // Only 1 enables a gesture here; both 0 and 2 leave it off.
        app.map("setRotateGesturesEnabled", 0);
        app.map("setTiltGesturesEnabled", 1);
        app.map("setZoomGesturesEnabled", 2);
        assertFalse(map.getUiSettings().isRotateGesturesEnabled());
        assertTrue(map.getUiSettings().isTiltGesturesEnabled());
        assertFalse(map.getUiSettings().isZoomGesturesEnabled());
    }

    @Test
    public void fencesAreStyledReplacedDeletedAndMarkedAtTheirCentres() {
        // Status true is expected to give the grey fill #AFB9C6, and selected true the dashed
        // #3763AD stroke of width 9 with pattern 30,30.
        HashMap<String, Object> archived = fence(2, "2", 39.95, 116.45);
        archived.put("status", true);
        HashMap<String, Object> selected = fence(3, "1", 39.85, 116.35);
        selected.put("selected", true);
        app.map("addElectronicFence", list(fence(1, "1", 39.9, 116.4), archived, selected));

        List<Polygon> polygons = map.getPolygons();
        assertEquals(3, polygons.size());
        PolygonOptions plain = polygons.get(0).getOptions();
        // fillOpacity 0.5 gives alpha 127 (0.5 times 255 is 127.5, kept as 127). Stroke width 6 is
        // the style's width 2 times density 3.
        assertEquals(ColorUtils.setAlphaComponent(Color.parseColor("#66BB6A"), 127), plain.getFillColor());
        assertEquals(Color.parseColor("#2E7D32"), plain.getStrokeColor());
        assertEquals(6f, plain.getStrokeWidth(), 0);
        assertNull(plain.getPattern());
        assertEquals(ColorUtils.setAlphaComponent(Color.parseColor("#AFB9C6"), 127), polygons.get(1).getOptions().getFillColor());
        PolygonOptions dashed = polygons.get(2).getOptions();
        assertEquals(Color.parseColor("#3763AD"), dashed.getStrokeColor());
        assertEquals(9f, dashed.getStrokeWidth(), 0);
        assertEquals(Arrays.asList(30, 30), dashed.getPattern());

        // Sending id 1 again replaces that fence rather than adding one: the count stays 3, and
        // the new fence is last in the list with the new map as its tag.
        HashMap<String, Object> moved = fence(1, "1", 39.8, 116.3);
        app.map("addElectronicFence", list(moved));
        assertEquals(3, map.getPolygons().size());
        assertEquals(moved, map.getPolygons().get(2).getTag());

        HashMap<String, Object> centres = new HashMap<>();
        centres.put("bShow", true);
        centres.put("types", list("1"));
        // Fences 1 and 3 have type "1", so two centre markers appear. The added fence 4 of type
        // "1" gets a third one while centres are shown.
        app.map("markParkingCenter", centres);
        assertEquals(2, markersTagged(map, "fence_center_marker"));
        app.map("addElectronicFence", list(fence(4, "1", 39.7, 116.2)));
        assertEquals(3, markersTagged(map, "fence_center_marker"));

        // The match is by id alone, since the coordinates sent are 0,0. Four fences less id 2
        // leaves three.
        app.map("deleteElectronicFence", list(fence(2, "2", 0, 0)));
        assertEquals(3, map.getPolygons().size());
        assertFalse(map.getPolygons().stream().anyMatch(p -> ((Map<?, ?>) p.getTag()).get("id").equals(2)));
    }

    @Test
    public void drawingANewFenceFollowsThePointList() {
        // Each call sends the first n of three points, so the final state follows the latest list:
        // three draggable markers with icons, and one polygon whose third point is lng 116.4 plus
        // 0.004.
        for (int n = 1; n <= 3; n++) {
            app.map("drawNewFenceArea", drawnFence(n, 39.9, 116.4));
        }
        assertFalse(map.isMyLocationEnabled());
        assertEquals(3, markersTagged(map, "add_parking"));
        assertTrue(map.getMarkers().stream().allMatch(m -> m.getOptions().isDraggable() && m.getOptions().getIcon() != null));
        assertEquals(1, map.getPolygons().size());
        assertNear(new LatLng(39.9, 116.404), map.getPolygons().get(0).getOptions().getPoints().get(2));

        // Sending only two points drops the third marker and leaves a polygon of two points.
        app.map("drawNewFenceArea", drawnFence(2, 39.9, 116.4));
        assertEquals(2, markersTagged(map, "add_parking"));
        assertEquals(2, map.getPolygons().get(0).getOptions().getPoints().size());
    }

    @Test
    public void bikesInsideThePaddedViewAreShownUpdatedRemovedAndClustered() {
        LatLng c = map.getCameraPosition().target;
        LatLngBounds view = map.getProjection().getVisibleRegion().latLngBounds;
        // B1 sits at the centre and B2 lies 0.04 degrees north of the visible edge. B3 lies 0.06
        // degrees north, B4 on the equator and B5 at longitude 180. Only two are expected to show,
        // so the padding around the view reaches B2 but not B3.
        app.map("addBikeMarker", list(bike("B1", c.latitude, c.longitude),
                bike("B2", view.getLatNorth() + 0.04, c.longitude),
                bike("B3", view.getLatNorth() + 0.06, c.longitude),
                bike("B4", 0, c.longitude), bike("B5", c.latitude, 180)));
        waitUntil(() -> markersTagged(map, "bike_marker") == 2);
        // Idles once more and checks again, so late work posted to the main thread cannot add a
        // marker after the wait.
        AppHarness.idle();
        assertEquals(2, markersTagged(map, "bike_marker"));

        app.map("updateBikeMarker", list(bike("B1", c.latitude + 0.01, c.longitude)));
        waitUntil(() -> map.getMarkers().stream().anyMatch(m -> m.getPosition().equals(new LatLng(c.latitude + 0.01, c.longitude))));
        // Removal matches by bikeNo, since the coordinates sent are 0,0, which leaves B1 as the
        // only bike marker.
        app.map("removeBikeMarker", list(bike("B2", 0, 0)));
        waitUntil(() -> markersTagged(map, "bike_marker") == 1);
        // B3, not shown, moves into view: it joins the shown B1.
        app.map("updateBikeMarker", list(bike("B3", view.getLatSouth() + 0.001, c.longitude)));
        // B1 and B3 are now the two items that the cluster manager holds.
        waitUntil(() -> ((AbsMapView) mapView).clusterManager.getAlgorithm().getItems().size() == 2);

        app.map("addBikeMarker", list(bike("B6", c.latitude, c.longitude), bike("B7", c.latitude + 0.001, c.longitude),
                bike("B8", c.latitude, c.longitude + 0.001)));
        app.map("setClusterEnabled", 1);
        // Bike markers carry a tag, so a single marker with a null tag is the cluster marker.
        waitUntil(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getTag() == null);
        // Three items: round(28 * 1.12 * density 3) px wide, with the count drawn on it.
        assertEquals(94, map.getMarkers().get(0).getOptions().getIcon().getBitmap(null).getWidth());
    }

    @Test
    public void bikeTaskStartedBeforeDartClearsTheBikesStillFinishes() {
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is queued in this list rather than run. The bike task for B1 therefore
        // runs only after Dart's null addBikeMarker, and the test passes if running it and idling
        // throw nothing.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        LatLng c = map.getCameraPosition().target;
        app.map("addBikeMarker", list(bike("B1", c.latitude, c.longitude)));
        app.map("addBikeMarker", null);
        background.forEach(Runnable::run);
        AppHarness.idle();
    }

    @Test
    public void transferToPointAndBackIsTheSamePlace() {
        // The reply holds Float x and y in density-independent units, so multiplying by density 3
        // gives the pixel point that fromScreenLocation expects.
        ArrayList<?> points = (ArrayList<?>) app.map("transferToPoint", list(point(39.91, 116.41)));
        Map<?, ?> xy = (Map<?, ?>) points.get(0);
        LatLng screen = map.getProjection().fromScreenLocation(new android.graphics.Point(
                Math.round((Float) xy.get("x") * 3), Math.round((Float) xy.get("y") * 3)));
        assertEquals(39.91, screen.latitude, 1e-4);

        HashMap<String, Object> logical = new HashMap<>();
        logical.put("x", ((Float) xy.get("x")).doubleValue());
        logical.put("y", ((Float) xy.get("y")).doubleValue());
        // The same logical x and y, sent back as doubles, should come back to the original place
        // to within 1e-4 degrees.
        Map<?, ?> back = (Map<?, ?>) ((ArrayList<?>) app.map("transferLatLng", list(logical))).get(0);
        assertEquals(39.91, (Double) back.get("lat"), 1e-4);
        assertEquals(116.41, (Double) back.get("lng"), 1e-4);
    }

    /**
     * Builds a trace of three points with start and end icons and one moving bike, M1, at the
     * middle point.
     */
    private static HashMap<String, Object> trace(String code, boolean animated) {
        HashMap<String, Object> trace = new HashMap<>();
        trace.put("code", new String(code));
        trace.put("bAnimation", animated);
        trace.put("bShowArrow", true);
        trace.put("lineColor", "#FF0000");
        trace.put("startIcon", "add_parking_point");
        trace.put("endIcon", "add_no_stop_point");
        trace.put("pointList", list(point(39.90, 116.40), point(39.92, 116.42), point(39.95, 116.41)));
        trace.put("moveList", list(bike("M1", 39.92, 116.42)));
        return trace;
    }

    @Test
    public void tracesDrawTheirLineMarkersAndRidingAnimation() {
        app.map("makeTracePolyline", trace("T1", true));
        PolylineOptions line = map.getPolylines().get(0).getOptions();
        assertEquals(Color.RED, line.getColor());
        assertTrue(line.isArrow());
        assertEquals(3, line.getPoints().size());
        assertTrue(visible(39.90, 116.40) && visible(39.95, 116.41));
        assertEquals(1, markersTagged(map, "bike_marker"));
        // The riding marker is the one anchored at 0.5 vertically, and the first marker sits at
        // the start point.
        Marker riding = map.getMarkers().stream().filter(m -> m.getOptions().getAnchorV() == 0.5f).findFirst().get();
        assertEquals(new LatLng(39.90, 116.40), map.getMarkers().get(0).getPosition());

        // Idling lets the animation run to its end: the riding marker reaches the last point and
        // is removed, leaving the end marker last.
        AppHarness.idle();
        assertNear(new LatLng(39.95, 116.41), riding.getPosition());
        assertFalse(map.getMarkers().contains(riding));
        assertEquals(new LatLng(39.95, 116.41), map.getMarkers().get(map.getMarkers().size() - 1).getPosition());

        app.map("makeTracePolylineList", list(trace("T1", false), trace("T2", false)));
        // After one idle only one of the two traces is drawn; the second appears only once the
        // looper advances a further 2 seconds.
        AppHarness.idle();
        assertEquals(1, map.getPolylines().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, map.getPolylines().size());
        // Clearing removes every polyline and marker, including the start and end markers.
        app.map("clearBikeTracePolyline", null);
        assertTrue(map.getPolylines().isEmpty() && map.getMarkers().isEmpty());
    }

    @Test
    public void addressGeocoderRepliesLaterWithThePlaceOrNull() {
        Address found = new Address(Locale.CHINA);
        found.setLatitude(23.1291);
        found.setLongitude(113.2644);
        shadowOf(TencentSearch.getGeocoder(app.activity)).setFromLocation(Collections.singletonList(found));
        List<Object> replies = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object reply) {
                replies.add(reply);
            }

            @Override
            public void notImplemented() {
                replies.add("not implemented");
            }
        };
        // Called directly rather than through the harness, so the test keeps the Result and can
        // see that no reply comes until the looper is idled.
        app.dart.invokeFromDart("TencentMapView_0", "addressGeocoder", "Tianhe Road", result);
        assertTrue(replies.isEmpty());
        AppHarness.idle();
        assertEquals(point(23.1291, 113.2644), replies.get(0));
        assertEquals(new LatLng(23.1291, 113.2644), map.getCameraPosition().target);
        // A found place is expected to move the camera there at zoom 15.
        assertEquals(15f, map.getCameraPosition().zoom, 0);

        shadowOf(TencentSearch.getGeocoder(app.activity)).setFromLocation(Collections.emptyList());
        app.dart.invokeFromDart("TencentMapView_0", "addressGeocoder", "nowhere", result);
        AppHarness.idle();
        assertEquals(2, replies.size());
        // An empty geocoder result replies null.
        assertNull(replies.get(1));

        Address noCoordinate = new Address(Locale.CHINA);
        noCoordinate.setLocality("Guangzhou");
        shadowOf(TencentSearch.getGeocoder(app.activity)).setFromLocation(Collections.singletonList(noCoordinate));
        app.dart.invokeFromDart("TencentMapView_0", "addressGeocoder", "Guangzhou", result);
        AppHarness.idle();
        assertEquals(3, replies.size());
        // An address without coordinates also replies null.
        assertNull(replies.get(2));
    }

    @Test
    public void orderMarkersShowTheirInfoAndResumeMapShowResumes() {
        HashMap<String, Object> first = point(39.90, 116.30);
        first.put("icon", "marker_riding");
        first.put("dateTime", "2026-12-01 08:30");
        first.put("address", "Gate 1");
        HashMap<String, Object> second = point(39.98, 116.50);
        second.put("icon", "marker_riding");
        // Only the first point carries the info fields, and both points should end up inside the
        // fitted view.
        app.map("signOrderInfoLocation", list(first, second));

        Marker marker = map.getMarkers().get(0);
        // The marker title is expected to be the dateTime field and the snippet the address field.
        assertEquals("2026-12-01 08:30", marker.getOptions().getTitle());
        assertEquals("Gate 1", marker.getOptions().getSnippet());
        assertTrue(marker.getOptions().isInfoWindowEnable());
        assertTrue(visible(39.90, 116.30) && visible(39.98, 116.50));

        mapView.onPause();
        // After a pause, resumeMapShow is expected to put the view back to onResume with both
        // markers kept.
        app.map("resumeMapShow", null);
        assertEquals("onResume", mapView.getLifecycle());
        assertEquals(2, map.getMarkers().size());
    }
}
