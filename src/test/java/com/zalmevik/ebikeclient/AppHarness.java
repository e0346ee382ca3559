package com.zalmevik.ebikeclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.zalmevik.ebikeclient.basic.LocationManager;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches MainActivity as the README's start does and plays Dart's side through the Flutter
 * stand-in: it records every call Java makes to Dart and answers Dart's calls' replies.
 */
final class AppHarness {
    static final String MANAGER = "xbd_native_channel_manager";
    static final Object NOT_IMPLEMENTED = new Object();

    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final DartExecutor dart;
    /** Every call Java made to Dart, as "channel method" and its arguments. */
    final List<Object[]> toDart = new ArrayList<>();

    AppHarness() {
        // One process runs every test, so the app's process-wide singletons start afresh here.
        reset(ManagerChannel.class, "_managerChannel");
        reset(LocationManager.class, "_manager");
        reset(TencentLocationManager.class, "instance");
        reset(TencentSearch.class, "geocoder");
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
        listen(MANAGER);
    }

    private static void reset(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    void listen(String channel) {
        dart.setDartMethodCallHandler(channel, (MethodCall call, MethodChannel.Result result) -> {
            toDart.add(new Object[]{channel + " " + call.method, call.arguments});
            result.success(null);
        });
    }

    /** Dart creates a TencentMapView platform view; returns the map view that Flutter embeds. */
    MapView createMap(int viewId, Map<String, Object> params) {
        listen("TencentMapView_" + viewId);
        MapView view = (MapView) activity.getFlutterEngine().getPlatformViewsController()
                .create("TencentMapView", viewId, params).getView();
        idle();
        return view;
    }

    MapView createMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("fenceStyle", fenceStyle());
        return createMap(0, params);
    }

    /** Dart's call on the channel; returns the reply, or null when none came. */
    Object call(String channel, String method, Object arguments) {
        Object[] reply = new Object[1];
        dart.invokeFromDart(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void notImplemented() {
                reply[0] = NOT_IMPLEMENTED;
            }
        });
        return reply[0];
    }

    Object map(String method, Object arguments) {
        return call("TencentMapView_0", method, arguments);
    }

    /** Arguments of each call named "channel method" that Java made to Dart. */
    List<Object> sent(String channelMethod) {
        List<Object> found = new ArrayList<>();
        for (Object[] call : toDart) {
            if (call[0].equals(channelMethod)) {
                found.add(call[1]);
            }
        }
        return found;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and lets the clustering threads work until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static long markersTagged(TencentMap map, String typeCode) {
        return map.getMarkers().stream()
                .filter(m -> m.getTag() instanceof Map && typeCode.equals(((Map<?, ?>) m.getTag()).get("typeCode")))
                .count();
    }

    /** Styles under the String types that fences carry and the int types that drawn fences carry. */
    static HashMap<Object, Object> fenceStyle() {
        HashMap<Object, Object> styles = new HashMap<>();
        for (Object type : Arrays.asList("1", 1, "2", 2)) {
            HashMap<String, Object> style = new HashMap<>();
            boolean parking = type.toString().equals("1");
            style.put("color", parking ? "#2E7D32" : "#C62828");
            style.put("fillColor", parking ? "#66BB6A" : "#EF5350");
            style.put("fillOpacity", "0.5");
            style.put("width", 2);
            style.put("icon", parking ? "add_parking_point" : "add_no_stop_point");
            styles.put(type, style);
        }
        return styles;
    }

    static HashMap<String, Object> point(double lat, double lng) {
        HashMap<String, Object> point = new HashMap<>();
        point.put("lat", lat);
        point.put("lng", lng);
        return point;
    }

    static HashMap<String, Object> bike(String bikeNo, double lat, double lng) {
        HashMap<String, Object> bike = point(lat, lng);
        bike.put("bikeNo", new String(bikeNo));
        bike.put("icon", "marker_riding");
        return bike;
    }

    /** A square fence 0.02 degrees wide around its centre, as Dart sends it. */
    static HashMap<String, Object> fence(int id, String type, double lat, double lng) {
        HashMap<String, Object> fence = new HashMap<>();
        fence.put("id", id);
        fence.put("parentId", 9);
        fence.put("type", new String(type));
        fence.put("centerLat", lat);
        fence.put("centerLng", lng);
        fence.put("latLngList", list(point(lat - 0.01, lng - 0.01), point(lat - 0.01, lng + 0.01),
                point(lat + 0.01, lng + 0.01), point(lat + 0.01, lng - 0.01)));
        return fence;
    }

    /** The drawNewFenceArea arguments for the first n of three parking points around a centre. */
    static HashMap<String, Object> drawnFence(int n, double lat, double lng) {
        ArrayList<Object> points = list(point(lat, lng - 0.004), point(lat + 0.004, lng), point(lat, lng + 0.004));
        HashMap<String, Object> args = new HashMap<>();
        args.put("latLngList", new ArrayList<>(points.subList(0, n)));
        args.put("typeCode", new String("add_parking"));
        args.put("type", 1);
        return args;
    }

    static ArrayList<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
