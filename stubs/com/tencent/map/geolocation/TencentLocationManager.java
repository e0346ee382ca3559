/*
 * Keeps one Android LocationListener per TencentLocationListener, so removeUpdates can unregister
 * it. Each GPS fix is wrapped in Fix, which looks up its address once, synchronously. Its place
 * fields are null when that lookup fails or finds nothing.
 */
package com.tencent.map.geolocation;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent location SDK's TencentLocationManager (the served SDK needs a native
 * library). It hands on to Android: fixes come from the GPS provider of android.location's
 * LocationManager, and their place details from android.location.Geocoder.
 */
public class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private static TencentLocationManager instance;
    private static boolean userAgreePrivacy;

    private final Context context;
    private final Geocoder geocoder;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();
    private int foregroundNotificationId;
    private boolean foreground;

    private TencentLocationManager(Context context) {
        this.context = context;
        geocoder = new Geocoder(context);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context.getApplicationContext());
        }
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public static boolean getUserAgreePrivacy() {
        return userAgreePrivacy;
    }

    /** The geocoder that names each fix; the device's part in tests sets its results. */
    public Geocoder getGeocoder() {
        return geocoder;
    }

    /** Coordinates are handed on as Android gives them, whatever the type asked for. */
    public void setCoordinateType(int coordinateType) {
    }

    /** Updates arrive on the caller's looper. */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return requestLocationUpdates(request, listener, Looper.myLooper());
    }

    /** Registers with the GPS provider at the request's interval; returns 0 on success. */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        removeUpdates(listener);
        LocationListener forward = location -> listener.onLocationChanged(new Fix(location), TencentLocation.ERROR_OK, "OK");
        listeners.put(listener, forward);
        system().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, forward,
                looper != null ? looper : Looper.myLooper());
        // Returns 0 once Android accepts the registration. The real manager reports its failures
        // through non-zero return codes.
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            system().removeUpdates(forward);
        }
    }

    /** Posts the notification under id while location runs in the background. */
    public void enableForegroundLocation(int id, Notification notification) {
        foregroundNotificationId = id;
        foreground = true;
        context.getSystemService(NotificationManager.class).notify(id, notification);
    }

    public void disableForegroundLocation(boolean removeNotification) {
        if (foreground && removeNotification) {
            context.getSystemService(NotificationManager.class).cancel(foregroundNotificationId);
        }
        foreground = false;
    }

    private LocationManager system() {
        return context.getSystemService(LocationManager.class);
    }

    private final class Fix implements TencentLocation {
        private final Location location;
        private final Address address;

        Fix(Location location) {
            this.location = location;
            Address found = null;
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    found = addresses.get(0);
                }
            } catch (IOException e) {
                found = null;
            }
            address = found;
        }

        @Override
        public String getProvider() {
            return location.getProvider();
        }

        @Override
        public double getLatitude() {
            return location.getLatitude();
        }

        @Override
        public double getLongitude() {
            return location.getLongitude();
        }

        @Override
        public float getAccuracy() {
            return location.getAccuracy();
        }

        @Override
        public float getBearing() {
            return location.getBearing();
        }

        @Override
        public long getTime() {
            return location.getTime();
        }

        @Override
        public String getName() {
            return address == null ? null : address.getFeatureName();
        }

        @Override
        public String getAddress() {
            return address == null ? null : address.getAddressLine(0);
        }

        @Override
        public String getProvince() {
            return address == null ? null : address.getAdminArea();
        }

        @Override
        public String getCity() {
            return address == null ? null : address.getLocality();
        }
    }
}
