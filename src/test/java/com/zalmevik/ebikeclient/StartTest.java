/*
 * Starts the app through AppHarness and checks the manager channel's answers. It also checks which
 * lifecycle state each new map view takes from the activity at its creation, and the platform
 * view's wiring on its own TencentMapView_<id> channel.
 */
package com.zalmevik.ebikeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.tencentmap.mapsdk.maps.MapView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** App start, and the map platform view's creation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartTest {

    @Test
    public void appStartBuildsTheManagerChannelAndTracksTheLifecycle() {
        AppHarness app = new AppHarness();
        // An unknown method on the manager channel is expected to answer null rather than
        // not-implemented.
        assertNull(app.call(AppHarness.MANAGER, "someUnknownCall", null));
        // The second initManagerChannel call kept the first channel, so this one has no handler.
        assertSame(AppHarness.NOT_IMPLEMENTED, app.call("flutterCallbackMethodChannel", "startRealTimeLocation", null));

        // Each map is created after one more activity step. Its lifecycle should show the
        // activity's state at that moment: resume, pause, stop, then destroy.
        assertEquals("onResume", app.createMap(1, null).getLifecycle());
        app.controller.pause();
        assertEquals("onPause", app.createMap(2, null).getLifecycle());
        app.controller.stop();
        assertEquals("onStop", app.createMap(3, null).getLifecycle());
        app.controller.destroy();
        assertEquals("onDestroy", app.createMap(4, null).getLifecycle());
        // Map 2, created while paused, is expected not to report itself loaded.
        assertTrue(app.sent("TencentMapView_2 notifyMapViewLoaded").isEmpty());
    }

    @Test
    public void mapViewIsCreatedOnItsOwnChannelAndLoaded() {
        AppHarness app = new AppHarness();
        Map<String, Object> params = new HashMap<>();
        params.put("fenceStyle", AppHarness.fenceStyle());
        MapView view = app.createMap(7, params);

        // Exactly one load notice is expected, on the channel named by id 7.
        assertEquals(1, app.sent("TencentMapView_7 notifyMapViewLoaded").size());
        assertEquals("onResume", view.getLifecycle());
        assertSame(app.activity, view.getContext());
        assertTrue("embedded and laid out", view.isAttachedToWindow() && view.getWidth() > 0);
        // getMapCenterLocation must answer the camera target exactly.
        Map<?, ?> centre = (Map<?, ?>) app.call("TencentMapView_7", "getMapCenterLocation", null);
        assertEquals(view.getMap().getCameraPosition().target.latitude, (Double) centre.get("lat"), 0);
    }
}
