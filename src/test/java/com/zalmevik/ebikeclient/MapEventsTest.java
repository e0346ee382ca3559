/*
 * Drives the map platform view with made-up touches and Dart-side calls on a Robolectric device.
 * Each test then checks the messages the harness recorded as sent to Dart, along with the map's
 * markers, polygons and camera. Each test gets a fresh harness and map from createMap. centre is
 * the camera target at creation. Positions are turned into screen points through the map's own
 * projection, so taps land where markers are drawn.
 */
package com.zalmevik.ebikeclient;

import static com.zalmevik.ebikeclient.AppHarness.bike;
import static com.zalmevik.ebikeclient.AppHarness.drawnFence;
import static com.zalmevik.ebikeclient.AppHarness.fence;
import static com.zalmevik.ebikeclient.AppHarness.list;
import static com.zalmevik.ebikeclient.AppHarness.markersTagged;
import static com.zalmevik.ebikeclient.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.zalmevik.ebikeclient.basic.AbsMapView;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Touches on the embedded map view and camera moves, as Dart hears them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MapEventsTest {
    private AppHarness app;
    private AbsMapView mapView;
    private TencentMap map;
    private LatLng centre;

    @Before
    public void createMap() {
        app = new AppHarness();
        mapView = (AbsMapView) app.createMap();
        map = mapView.getMap();
        // Captured once, so later camera moves in a test do not shift the reference point.
        centre = map.getCameraPosition().target;
    }

    private void touch(int action, float x, float y) {
        // Down time and meta state are 0, and the event time is now. The event goes through
        // dispatchTouchEvent, so the whole view route runs before the map's touch handling. It is
        // recycled afterwards because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        mapView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps just above a point, where a bottom-anchored icon sits. */
    private void tapAbove(LatLng latLng) {
        Point p = map.getProjection().toScreenLocation(latLng);
        // Moving 6 px up keeps the touch inside the icon's box rather than on its bottom edge.
        // Down and up at the same spot count as a tap, not a drag.
        touch(MotionEvent.ACTION_DOWN, p.x, p.y - 6);
        touch(MotionEvent.ACTION_UP, p.x, p.y - 6);
    }

    @Test
    public void tappingABikeAsksForItsDetailAndPulsesItsIcon() {
        HashMap<String, Object> bike = bike("B1", centre.latitude, centre.longitude);
        app.map("addBikeMarker", list(bike));
        // The bike marker is awaited through waitUntil rather than expected at once.
        waitUntil(() -> markersTagged(map, "bike_marker") == 1);
        Marker marker = map.getMarkers().get(0);
        // This icon width is the baseline for the pulse: for example, a 60 px icon must read 72
        // right after the tap.
        int width = marker.getOptions().getIcon().getBitmap(null).getWidth();

        tapAbove(centre);
        assertEquals(list(bike), app.sent("TencentMapView_0 queryBikeDetail"));
        // The tap should enlarge the icon by 1.2. The tolerance of 1 px allows for rounding.
        assertEquals(Math.round(width * 1.2f), marker.getOptions().getIcon().getBitmap(null).getWidth(), 1);
        // Advancing the main looper by one second lets the pulse run out, so the icon is back to
        // its first width.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(width, marker.getOptions().getIcon().getBitmap(null).getWidth(), 1);
    }

    @Test
    public void tappingAFenceOrItsCentreMarkerSendsTheFence() {
        // The fence lies 0.02 degrees north of the centre. The tap 0.015 degrees north is expected
        // to fall inside its area, not on a marker.
        HashMap<String, Object> fence = fence(1, "1", centre.latitude + 0.02, centre.longitude);
        app.map("addElectronicFence", list(fence));
        tapAbove(new LatLng(centre.latitude + 0.015, centre.longitude));
        assertEquals(list(fence), app.sent("TencentMapView_0 onTapPolygon"));

        HashMap<String, Object> centres = new HashMap<>();
        centres.put("bShow", true);
        centres.put("types", list("1"));
        app.map("markParkingCenter", centres);
        // After markParkingCenter, a tap on the fence's centre point should report the same fence.
        // sent accumulates, so the list then holds it twice.
        tapAbove(new LatLng(centre.latitude + 0.02, centre.longitude));
        assertEquals(list(fence, fence), app.sent("TencentMapView_0 onTapPolygon"));
    }

    @Test
    public void tappingEmptyMapSendsThatCoordinate() {
        // No marker or fence was added, so the point 300,400 should reach the plain map-click
        // path.
        touch(MotionEvent.ACTION_DOWN, 300, 400);
        touch(MotionEvent.ACTION_UP, 300, 400);
        // The expected value comes from the same projection, so the 1e-9 tolerance only covers
        // floating-point drift.
        LatLng expected = map.getProjection().fromScreenLocation(new Point(300, 400));
        Map<?, ?> sent = (Map<?, ?>) app.sent("TencentMapView_0 onTapAtCoordinate").get(0);
        assertEquals(expected.latitude, (Double) sent.get("lat"), 1e-9);
        assertEquals(expected.longitude, (Double) sent.get("lng"), 1e-9);
    }

    @Test
    public void draggingOrTappingADrawnPointUpdatesTheNewFence() {
        // Three calls, n = 1 to 3, are expected to leave three point markers, the last at index 2.
        for (int n = 1; n <= 3; n++) {
            app.map("drawNewFenceArea", drawnFence(n, centre.latitude, centre.longitude));
        }
        Marker last = map.getMarkers().get(2);
        Point p = map.getProjection().toScreenLocation(last.getPosition());
        // The first move of 100 px passes touch slop and starts the drag. The marker then follows
        // each move and ends under the up position.
        touch(MotionEvent.ACTION_DOWN, p.x, p.y - 6);
        touch(MotionEvent.ACTION_MOVE, p.x + 100, p.y - 6);
        touch(MotionEvent.ACTION_MOVE, p.x + 200, p.y + 100);
        touch(MotionEvent.ACTION_UP, p.x + 200, p.y + 100);

        LatLng dropped = map.getProjection().fromScreenLocation(new Point(p.x + 200, p.y + 100));
        // The dropped point should sit at the coordinate of screen point p.x + 200, p.y + 100.
        MapChannelTest.assertNear(dropped, last.getPosition());
        // There were two moves but only one drag start and one drag end.
        assertEquals(1, app.sent("TencentMapView_0 pointDragStart").size());
        assertEquals(1, app.sent("TencentMapView_0 pointDragEnd").size());
        List<?> points = (List<?>) app.sent("TencentMapView_0 updateNewFencePoints").get(0);
        // A tolerance of 0 means the update must carry the marker's exact latitude.
        assertEquals(last.getPosition().latitude, (Double) ((Map<?, ?>) points.get(2)).get("lat"), 0);
        assertTrue(map.getPolygons().get(0).getOptions().getPoints().contains(last.getPosition()));

        Marker first = map.getMarkers().get(0);
        // Tapping a drawn point without moving is expected to remove it. That leaves two points in
        // the next update and in the polygon.
        tapAbove(first.getPosition());
        assertFalse(map.getMarkers().contains(first));
        assertEquals(2, ((List<?>) app.sent("TencentMapView_0 updateNewFencePoints").get(1)).size());
        assertEquals(2, map.getPolygons().get(0).getOptions().getPoints().size());
    }

    @Test
    public void cameraMovesReportTheCentreRedoTheBikesAndForceClusteringWhenFarOut() {
        // At zoom 15 and density 3, the world is 768 × 32768 ≈ 25.2M px wide. So 0.3 degrees is
        // about 21,000 px, far beyond the 1233 px view, and only NEAR is expected as a marker.
        double east = centre.longitude + 0.3;
        app.map("setZoomLevel", 15);
        app.map("addBikeMarker", list(bike("NEAR", centre.latitude, centre.longitude), bike("FAR", centre.latitude, east)));
        waitUntil(() -> markersTagged(map, "bike_marker") == 1);

        // The last cameraChangeFinished must carry the new target. Earlier moves may also be in
        // the list.
        app.map("moveMapToPoint", AppHarness.point(centre.latitude, east));
        List<Object> moves = app.sent("TencentMapView_0 cameraChangeFinished");
        assertEquals(AppHarness.point(centre.latitude, east), moves.get(moves.size() - 1));
        // After the move, FAR is expected to be the single bike marker, exactly at east.
        waitUntil(() -> markersTagged(map, "bike_marker") == 1
                && map.getMarkers().get(0).getPosition().longitude == east);

        // Clustering is switched off, yet zoom 12 is expected to force it on and zoom 13 to take
        // it off again.
        app.map("setClusterEnabled", 0);
        app.map("setZoomLevel", 12);
        assertTrue(mapView.clusterManager.isClusterEnabled());
        app.map("setZoomLevel", 13);
        assertFalse(mapView.clusterManager.isClusterEnabled());
    }
}
