/*
 * Launches MainActivity through create, start, resume and visible under Robolectric, then acts as
 * Dart and prints what happens instead of asserting anything. Handlers installed on the manager
 * and map channels log each call Java makes to Dart and acknowledge it with null. The run sends
 * privacy consent, prints the permissions that consent requested, creates map platform view 0 with
 * a fence style, then issues centre, bike and move calls and prints their replies. Bike markers
 * appear only after background work, so the run polls the map before listing them.
 */
package com.zalmevik.ebikeclient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app as Android would (create, start, resume) and plays the Dart side's part through
 * the Flutter stand-in: privacy consent on the manager channel, a TencentMapView platform view,
 * then a few map calls. Prints every reply and every call the Java side makes to Dart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartExample {
    private static final String MANAGER = "xbd_native_channel_manager";
    /**
     * The map channel for the platform view with id 0, which is the id passed to create below.
     */
    private static final String MAP = "TencentMapView_0";

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        // Both handlers are set before any call, so calls Java makes back to Dart during consent
        // or map creation get printed and acknowledged.
        dart.setDartMethodCallHandler(MANAGER, printer(MANAGER));
        dart.setDartMethodCallHandler(MAP, printer(MAP));

        call(dart, MANAGER, "agreedPrivacyAgreement", null);
        // Reads the last permission request the activity recorded, which the consent call just
        // above made.
        System.out.println("permissions asked: " + Arrays.toString(
                shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        Map<Object, Object> style = new HashMap<>();
        style.put("color", "#1E88E5");
        style.put("fillColor", "#1E88E5");
        // Opacity is a string and width an int, the same mixed types that the harness's fence
        // styles use.
        style.put("fillOpacity", "0.3");
        style.put("width", 2);
        style.put("icon", "add_parking_point");
        Map<Object, Object> fenceStyle = new HashMap<>();
        // Styles are keyed by fence type, and only the string type "1" gets one here.
        fenceStyle.put("1", style);
        Map<String, Object> params = new HashMap<>();
        params.put("fenceStyle", fenceStyle);
        System.out.println("Dart creates platform view TencentMapView 0");
        MapView mapView = (MapView) activity.getFlutterEngine().getPlatformViewsController()
                .create("TencentMapView", 0, params).getView();
        // Runs main-looper work that was posted while the view was created, so the map is set up
        // before the calls below.
        shadowOf(Looper.getMainLooper()).idle();

        call(dart, MAP, "getMapCenterLocation", null);
        ArrayList<Object> bikes = new ArrayList<>();
        bikes.add(bike("B001", 39.9102, 116.3985));
        bikes.add(bike("B002", 39.9075, 116.3960));
        // The loop below waits for two tagged markers, not three, so this bike, about 0.02 degrees
        // north-east of the others, is not expected among them.
        bikes.add(bike("B003", 39.9300, 116.4200));
        call(dart, MAP, "addBikeMarker", bikes);
        // At most 50 rounds, each advancing the looper 100 ms and sleeping 20 ms of real time so
        // background threads can run. The loop stops early at two bike markers and simply moves on
        // if that never happens.
        for (int i = 0; i < 50 && bikeMarkers(mapView) < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        for (Marker marker : mapView.getMap().getMarkers()) {
            System.out.println("marker on the map: " + marker.getPosition() + " tag " + marker.getTag());
        }
        HashMap<String, Object> point = new HashMap<>();
        point.put("lat", 39.9102);
        point.put("lng", 116.3985);
        call(dart, MAP, "moveMapToPoint", point);
        call(dart, MAP, "getMapCenterLocation", null);
    }

    /**
     * Markers without a tag are left out, so only markers carrying a tag are counted.
     */
    private static int bikeMarkers(MapView mapView) {
        int count = 0;
        for (Marker marker : mapView.getMap().getMarkers()) {
            if (marker.getTag() != null) {
                count++;
            }
        }
        return count;
    }

    private static HashMap<String, Object> bike(String bikeNo, double lat, double lng) {
        HashMap<String, Object> bike = new HashMap<>();
        // new String gives a copy distinct from the interned literal, so only equals, not ==,
        // matches it.
        bike.put("bikeNo", new String(bikeNo));
        bike.put("lat", lat);
        bike.put("lng", lng);
        bike.put("icon", "marker_riding");
        return bike;
    }

    private static void call(DartExecutor dart, String channel, String method, Object arguments) {
        System.out.println("Dart -> " + channel + ": " + method + (arguments == null ? "" : " " + arguments));
        // The reply is printed whenever it arrives, which may be after this method returns.
        dart.invokeFromDart(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("  reply: " + result);
            }

            @Override
            public void notImplemented() {
                System.out.println("  reply: not implemented");
            }
        });
    }

    private static MethodChannel.MethodCallHandler printer(String channel) {
        return (call, result) -> {
            System.out.println("Java -> Dart " + channel + ": " + call.method + " " + call.arguments);
            result.success(null);
        };
    }
}
