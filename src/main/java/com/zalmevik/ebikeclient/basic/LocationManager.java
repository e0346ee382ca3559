/*
 * Process-wide location tracker that passes fixes to the Flutter side through ManagerChannel.
 * initLocationManager creates the single instance once. It must run before the static start, stop
 * and privacy methods, since each of them goes through that instance. Each successful fix from the
 * Tencent SDK becomes a map of place names, coordinates and a formatted time, which is sent on
 * with sendRealTimeLocation. agreedPrivacyAgreement records privacy consent in both Tencent SDKs,
 * then asks the activity for permissions.
 */
package com.zalmevik.ebikeclient.basic;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.zalmevik.ebikeclient.MainActivity;
import com.zalmevik.ebikeclient.ManagerChannel;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class LocationManager implements TencentLocationListener {
    private Context context;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;

    private MainActivity activity;

    /**
     * Single instance; later initLocationManager calls return it unchanged and ignore their
     * arguments.
     */
    private static LocationManager _manager;

    public static LocationManager initLocationManager(Context context, MainActivity activity) {
        if (_manager == null) {
            _manager = new LocationManager(context, activity);
        }
        return _manager;
    }
    public static void startUpdatingLocation() {
        _manager.startLocation();
    }
    public static void stopUpdatingLocation() {
        _manager.stopLocation();
    }

    LocationManager(Context context, MainActivity activity) {
        this.context = context;
        this.activity = activity;

        locationManager = TencentLocationManager.getInstance(context);
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);

        // 创建定位请求
        locationRequest = TencentLocationRequest.create();
        // 修改定位间隔为3000ms
        locationRequest.setInterval(3000);
        locationRequest.setAllowGPS(true);
        // Asks for administrative-area detail, which supplies the province and city fields sent in
        // onLocationChanged.
        locationRequest.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
    }

    private void startLocation() {
        // 注册位置监听器（TencentLocationListener），开始位置更新
        locationManager.requestLocationUpdates(locationRequest, this);
    }
    private void stopLocation() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Failed fixes are dropped without logging; the Location built here only serves to read
        // back the latitude and longitude.
        if (error == TencentLocation.ERROR_OK) {
            Location location = new Location(tencentLocation.getProvider());
            //设置经纬度以及精度
            location.setLatitude(tencentLocation.getLatitude());
            location.setLongitude(tencentLocation.getLongitude());
            location.setAccuracy(tencentLocation.getAccuracy());
            location.setBearing(tencentLocation.getBearing());

            Map latLng = new HashMap();
            latLng.put("name", tencentLocation.getName());
            latLng.put("province", tencentLocation.getProvince());
            latLng.put("city", tencentLocation.getCity());
            latLng.put("address", tencentLocation.getAddress());
            latLng.put("lat", location.getLatitude());
            latLng.put("lng", location.getLongitude());
            latLng.put("timestamp", getDateString(tencentLocation.getTime()));

            Log.d("LocationManager", "onLocationChanged: " + latLng.toString());

            // The payload uses the keys "lat" and "lng", while AbsMapView keys its own payload
            // with MyCommon constants.
            ManagerChannel.sendRealTimeLocation(latLng);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * Epoch milliseconds are shown in the device's default time zone, as in AbsMapView.
     */
    private String getDateString(long timestamp) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return s.format(timestamp);
    }

    public static void agreedPrivacyAgreement() {
        TencentMapInitializer.setAgreePrivacy(true);
        TencentLocationManager.setUserAgreePrivacy(true);

        // Permissions are requested only on Android 6.0 and later, where runtime permissions
        // exist; _manager must already be set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            _manager.activity.requestPermission();
        }
    }
}
