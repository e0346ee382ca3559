/*
 * Checks the location features by playing Dart's calls and feeding GPS fixes through the shadow
 * Android LocationManager, then reading what Java sent back on the manager channel and on map
 * channel 0. Each test builds its own AppHarness, which resets the app's singletons, so state from
 * one test does not leak into the next. placeNames primes the shadow geocoder so that updates
 * carry place names, and fix delivers one GPS fix with a fixed time and then idles the main looper
 * so the resulting messages reach the recorded list.
 */
package com.zalmevik.ebikeclient;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.location.Address;
import android.location.Location;

import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.zalmevik.ebikeclient.basic.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Privacy consent, real-time location, background location, my location. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LocationTest {
    /**
     * A fixed fix time, so the expected timestamp string can be computed in the test.
     */
    private static final long TIME = 1_700_000_000_000L;

    @Test
    public void privacyConsentIsRecordedAndOnlyMissingPermissionsAreRequested() {
        AppHarness app = new AppHarness();
        // Both flags start false, so the check after the consent call proves that the call set
        // them.
        TencentMapInitializer.setAgreePrivacy(false);
        TencentLocationManager.setUserAgreePrivacy(false);
        // With fine location and phone state already granted, the request is expected to hold
        // exactly the other three permissions, in the order coarse, write, read.
        shadowOf(app.activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, READ_PHONE_STATE);

        assertNull(app.call(AppHarness.MANAGER, "agreedPrivacyAgreement", null));
        assertTrue(TencentMapInitializer.getAgreePrivacy() && TencentLocationManager.getUserAgreePrivacy());
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                request.requestedPermissions);
        assertEquals(39423, request.requestCode);

        // A second harness resets the singletons and builds a new activity; with all five
        // permissions granted, the consent call should not request any.
        AppHarness granted = new AppHarness();
        shadowOf(granted.activity.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION,
                WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, READ_EXTERNAL_STORAGE, READ_PHONE_STATE);
        granted.call(AppHarness.MANAGER, "agreedPrivacyAgreement", null);
        assertNull(shadowOf(granted.activity).getLastRequestedPermission());
    }

    @Test
    public void realTimeLocationReachesDartUntilStoppedAndFailedFixesAreDropped() {
        AppHarness app = new AppHarness();
        placeNames(app);
        // The geocoder is primed before starting, so the first update carries the place fields.
        assertNull(app.call(AppHarness.MANAGER, "startRealTimeLocation", null));
        fix(app, 31.2304, 121.4737);

        Map<?, ?> sent = (Map<?, ?>) app.sent(AppHarness.MANAGER + " updateRealTimeLocation").get(0);
        assertEquals("People's Square", sent.get("name"));
        assertEquals("Shanghai", sent.get("province"));
        assertEquals("Huangpu", sent.get("city"));
        assertEquals("120 Renmin Ave", sent.get("address"));
        assertEquals(31.2304, (Double) sent.get("lat"), 0);
        assertEquals(121.4737, (Double) sent.get("lng"), 0);
        // Both sides format with the default zone and the same pattern, so the check holds in any
        // time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(TIME), sent.get("timestamp"));

        // Reports a failed fix with code 404 and no location. The single update counted at the end
        // shows that nothing was sent for it.
        LocationManager.initLocationManager(null, null).onLocationChanged(null, 404, "no fix");
        assertNull(app.call(AppHarness.MANAGER, "stopRealTimeLocation", null));
        // After stop, a new fix still updates the shadow manager, but the count stays at 1, so it
        // never reached Dart.
        fix(app, 31.3, 121.5);
        assertEquals(1, app.sent(AppHarness.MANAGER + " updateRealTimeLocation").size());
    }

    @Test
    public void backgroundLocationShowsItsNotificationWhileUpdatesGoOn() {
        AppHarness app = new AppHarness();
        // The background calls go on the map channel, so view 0 has to exist first.
        app.createMap();
        NotificationManager notifications = app.activity.getSystemService(NotificationManager.class);

        app.map("openBackgroundLocation", null);
        // Notification id 100 is expected to be posted while background location is on and removed
        // again once it is closed.
        assertNotNull(shadowOf(notifications).getNotification(100));
        fix(app, 30.5, 114.3);
        assertEquals(1, app.sent("TencentMapView_0 getUserCurrentLocation").size());

        app.map("closeBackgroundLocation", null);
        assertNull(shadowOf(notifications).getNotification(100));
    }

    @Test
    public void myLocationMovesTheLocationLayerAndReachesDart() {
        AppHarness app = new AppHarness();
        placeNames(app);
        MapView mapView = app.createMap();
        fix(app, 22.5431, 114.0579);

        assertEquals(22.5431, mapView.getMap().getMyLocation().getLatitude(), 0);
        Map<?, ?> sent = (Map<?, ?>) app.sent("TencentMapView_0 getUserCurrentLocation").get(0);
        assertEquals(22.5431, (Double) sent.get("lat"), 0);
        assertEquals(114.0579, (Double) sent.get("lng"), 0);
        assertEquals("People's Square", sent.get("name"));
        assertEquals("120 Renmin Ave", sent.get("address"));
        assertNotNull(sent.get("timestamp"));

        // The reply carries the last fix, and the camera target is expected to move to it with
        // cameraChangeFinished reported to Dart.
        Map<?, ?> reply = (Map<?, ?>) app.map("moveUserLocation", null);
        assertEquals(114.0579, (Double) reply.get("lng"), 0);
        assertEquals(114.0579, mapView.getMap().getCameraPosition().target.longitude, 1e-9);
        assertFalse(app.sent("TencentMapView_0 cameraChangeFinished").isEmpty());
    }

    private static void placeNames(AppHarness app) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName("People's Square");
        address.setAddressLine(0, "120 Renmin Ave");
        address.setAdminArea("Shanghai");
        address.setLocality("Huangpu");
        // The geocoder is reached through the TencentLocationManager singleton, so this must run
        // after the harness has reset it.
        shadowOf(TencentLocationManager.getInstance(app.activity).getGeocoder())
                .setFromLocation(Collections.singletonList(address));
    }

    private static void fix(AppHarness app, double lat, double lng) {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(TIME);
        // simulateLocation hands the fix to the registered listeners, and idle runs any
        // main-looper work they posted.
        shadowOf(app.activity.getSystemService(android.location.LocationManager.class)).simulateLocation(location);
        AppHarness.idle();
    }
}
