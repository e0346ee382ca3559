/*
 * A Tencent map view that ties together the map, live location, marker clustering and polygon
 * drawing for a Flutter host. The constructor must run initLocation, then set density and
 * maxClusterDistance, and only then call initClusterManager, because the cluster algorithm and
 * icon sizing read those fields. Fixes from the Tencent location manager arrive in
 * onLocationChanged. From there they go to the map's my-location listener, handed over in
 * activate, and to Flutter when a channel is set. Each cluster item carries a tag map whose icon
 * name picks its marker image, and cluster markers get a drawn background showing the item count.
 * Marker clicks are passed to the optional MapViewCallBack.
 */
package com.zalmevik.ebikeclient.basic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.UiSettings;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.Cluster;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterItem;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer;
import com.zalmevik.ebikeclient.R;

import io.flutter.plugin.common.MethodChannel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AbsMapView extends MapView implements LocationSource, TencentLocationListener, TencentMap.OnMarkerClickListener {
    private final TencentMap mTencentMap;
    /**
     * Set in activate and cleared in deactivate; onLocationChanged forwards fixes only while this
     * is non-null.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;

    private TencentLocationRequest locationRequest;
    private TencentLocationManager locationManager;

    /**
     * Raw-typed and public; items added to it must be MarkerClusterItem, since the renderer is
     * typed for that class.
     */
    public ClusterManager clusterManager;
    /**
     * Given to the clustering algorithm as its max distance, and reused in getClusterBitMap as the
     * base icon size in dp.
     */
    private final int maxClusterDistance;
    /**
     * Read once in the constructor; getClusterBitMap multiplies by it to turn dp into pixels.
     */
    private final double density;

    /**
     * Null until setMapChannel is called; without it, fixes still reach the map but are not sent
     * to Flutter.
     */
    private MethodChannel mapChannel;
    MapViewCallBack mapViewCallBack;

    /**
     * The same notification ID is passed on every openBackgroundLocation call.
     */
    private static final int LOC_NOTIFICATIONID = 100;
    private static final String NOTIFICATION_CHANNEL_NAME = "ZalmeVikBackgroundLocation";
    /**
     * Created lazily in buildNotification; once it is non-null, the notification channel also
     * exists.
     */
    private NotificationManager notificationManager;

    /**
     * updateClusterManager replaces this instance, so the render callbacks run on whichever
     * renderer was set last.
     */
    private CustomIconClusterRenderer clusterRenderer;

    public AbsMapView(Context context) {
        super(context);
        // Fetched first because every init step below works on this map instance.
        mTencentMap = getMap();

        // 初始化定位
        initLocation();
        // 聚合图标
        density = getContext().getResources().getDisplayMetrics().density;
        // Assigned before initClusterManager, which passes it to the algorithm; a final int read
        // before assignment would still be 0.
        maxClusterDistance = 56; // 没必要使用拉伸约束，在移动端这个值可以不考虑分辨率假设其他分辨率也会变得与当前调试的相同
        // 初始化 clusterManager 与渲染图标
        initClusterManager();
        // 添加 Marker 点监听（此方法仅可添加 Marker 点，如果添加了未在此集中管理的 Marker 将监听不到）
        mTencentMap.setOnMarkerClickListener(this);

        //配置地图参数
        UiSettings mapSetting = mTencentMap.getUiSettings();
        //启用旋转手势缩放
        mapSetting.setRotateGesturesEnabled(true);
        //禁用倾斜手势
        mapSetting.setTiltGesturesEnabled(false);
        //禁用3D效果
        mTencentMap.setBuilding3dEffectEnable(false);
        // 设置地图的样式
        mTencentMap.setMapStyle(1);
    }

    public void setMapChannel(MethodChannel mapChannel) {
        this.mapChannel = mapChannel;
    }
    /**
     * Receiver for marker clicks; while it is null, onMarkerClick does nothing beyond returning.
     */
    public void setMapViewCallBack(MapViewCallBack callBack) {
        this.mapViewCallBack = callBack;
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // Fixes are requested in GCJ-02 coordinates, so both the map and Flutter receive values in
        // that system.
        locationManager = TencentLocationManager.getInstance(getContext());
        // 设置坐标系为 gcj-02, 缺省坐标为 gcj-02, 所以可以不设置
        locationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);

        // 创建定位请求
        locationRequest = TencentLocationRequest.create();
        // 修改定位间隔为3000ms
        locationRequest.setInterval(3000);
        // 是否使用GPS
        locationRequest.setAllowGPS(true);

        // The map calls activate and deactivate on this object as its location source; my-location
        // is switched on right after, so the blue dot draws from these fixes.
        mTencentMap.setLocationSource(this);// 设置定位监听
        mTencentMap.setMyLocationEnabled(true);
        // The marker style is applied last, once my-location is enabled.
        setLocMarkerStyle();
    }
    // 打开后台定位
    public void openBackgroundLocation() {
        // Shows the notification from buildNotification and registers updates again with this
        // object as listener, delivered on the main looper.
        locationManager.enableForegroundLocation(LOC_NOTIFICATIONID, buildNotification());
        locationManager.requestLocationUpdates(locationRequest, this, this.getContext().getMainLooper());
    }
    // 关闭后台定位
    public void closeBackgroundLocation() {
        // Only leaves foreground mode; update registrations stay in place until deactivate calls
        // removeUpdates.
        locationManager.disableForegroundLocation(true);
    }

    /**
     * 初始化 ClutserManager
     */
    private void initClusterManager() {
        // The manager is bound to this map and later receives its camera changes.
        clusterManager = new ClusterManager<>(getContext(), mTencentMap);

        // 设置集合算法，做到多级聚合的自定义逻辑，只需要更改这个就可以
        NonHierarchicalDistanceBasedAlgorithm algorithm = new NonHierarchicalDistanceBasedAlgorithm<>(getContext());
        // The same value of 56 also sets the base size of cluster icons in getClusterBitMap.
        algorithm.setMaxDistanceAtZoom(maxClusterDistance);
        clusterManager.setAlgorithm(algorithm);

        clusterRenderer = new CustomIconClusterRenderer(getContext(), mTencentMap, clusterManager);
        // A cluster marker is drawn only for groups of two or more items; lone items go through
        // onBeforeClusterItemRendered.
        clusterRenderer.setMinClusterSize(2);
        clusterManager.setRenderer(clusterRenderer);

        // getBucket returns the exact size and does not read these bounds.
        clusterRenderer.setBuckets(new int[]{2000, 3000});

        // 设置地图缩放监听
        mTencentMap.setOnCameraChangeListener(clusterManager);

        // Clustering starts switched off here; the manager is still registered as the camera
        // listener.
        clusterManager.setClusterEnabled(false);
    }

    /**
     * Builds a fresh renderer with the same minimum cluster size, then re-runs clustering so
     * markers are drawn again through it.
     */
    public void updateClusterManager() {
        clusterRenderer = new CustomIconClusterRenderer(getContext(), mTencentMap, clusterManager);
        clusterRenderer.setMinClusterSize(2);
        clusterManager.setRenderer(clusterRenderer);

        clusterManager.cluster();
    }

    /**
     * Gives single items icons taken from their tag data, and draws cluster markers as sized
     * backgrounds showing the count.
     */
    class CustomIconClusterRenderer extends DefaultClusterRenderer<MarkerClusterItem> {

        public CustomIconClusterRenderer(Context context, TencentMap map, ClusterManager<MarkerClusterItem> clusterManager) {
            super(context, map, clusterManager);
        }

        // 分组直接按聚合内的点数计算
        @Override
        public int getBucket(Cluster<MarkerClusterItem> cluster) {
            return cluster.getSize();
        }

        // 重写以修改 Cluster Marker 的点，此回调为 Cluster Marker 添加前对 Marker 点的集中化配置
        @Override
        public void onBeforeClusterItemRendered(MarkerClusterItem item, MarkerOptions markerOptions) {
            // A null item or null options leave the marker with its default look.
            if (item == null || markerOptions == null) {
                return;
            }
            // item.tag must hold a Map under MyCommon.markerInfo, whose icon entry names the
            // image. With no icon, the options stay untouched, so the marker also gets no tag for
            // click handling.
            String imageName = (String) ((Map) item.tag.get(MyCommon.markerInfo)).get("icon");
            if (imageName == null) {
                return;
            }
            // 设置 Marker Tag 用于点击回调
            markerOptions.tag(item.tag);
            // 锚点设置, 底部居中
            markerOptions.anchor(0.5f, 1.0f);
            // 根据数据中的图标名设置 Marker 点的图标
            markerOptions.icon(MyCommon.getIconByName(AbsMapView.this.getContext(), imageName, MyCommon.iconScale));
            // 不显示气泡
            markerOptions.infoWindowEnable(false);
            // Item markers use zIndex 1000, above cluster markers at 100, so a single marker that
            // overlaps a cluster icon draws on top.
            markerOptions.zIndex(1000);
        }

        // 在聚合集合点重新被渲染时进行回调(比如由于聚合内容的修改新的内容的加入等)，此回调为 Cluster Marker 添加前对集合点的集中化配置。
        @Override
        public void onBeforeClusterRendered(Cluster<MarkerClusterItem> cluster, MarkerOptions markerOptions) {
            // The bitmap size depends on the cluster's item count; see getClusterBitMap.
            Bitmap clusterBitmap = getClusterBitMap(cluster);

            // 锚点设置，底部居中
            markerOptions.anchor(0.5f, 1.0f);
            // 使用绘制好的聚合图标
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterBitmap));
            // 设置 zIndex
            markerOptions.zIndex(100);
        }

    }

    /**
     * Draws one polygon from ps, a list of maps holding Double values under MyCommon.latitude and
     * MyCommon.longitude, and styles it from lineStyle's color, fillColor, fillOpacity and width.
     * itemData's status and selected flags override that style, and itemData is attached as the
     * polygon's tag.
     */
    public Polygon addPolygon(ArrayList ps, Map lineStyle, Map itemData) {
        // A missing key counts as false; a value that is present must be a Boolean, or the cast
        // fails.
        boolean isPathSelected = itemData.containsKey("selected") ? (Boolean) itemData.get("selected") : false;
        boolean isArchived = itemData.containsKey("status") ? (Boolean) itemData.get("status") : false;

        String color = (String) lineStyle.get("color");
        String fillColor = (String) lineStyle.get("fillColor");
        String strokeColor = null;
        float width = 0;
        // The archived gray is applied before the selected check, so a selected archived area
        // keeps its gray fill but gets the blue dashed stroke.
        if (isArchived) {
            color = "#AFB9C6";
            fillColor = "#AFB9C6";
        }
        if (isPathSelected) {
            // 如果该区选中
            strokeColor = "#3763AD";
            width = 3;
        } else {
            strokeColor = color;
        }

        ArrayList<Integer> pattern = null;
        // fillOpacity is a fraction held as a string; for example "0.3" gives 255*0.3=76.5,
        // truncated to alpha 76, and it is applied to the fill only.
        int alpha = (int) (255 * Double.parseDouble((String) lineStyle.get("fillOpacity")));
        int polygonColor = ColorUtils.setAlphaComponent(Color.parseColor(fillColor), alpha);
        int lineColor = Color.parseColor(strokeColor);
        // An unselected polygon takes its width from lineStyle, read through toString so either a
        // number or a string parses; a selected one keeps 3.
        if (!isPathSelected) {
            width = Float.parseFloat(lineStyle.get("width").toString());
        }


        // 添加多边形
        LatLng[] points = new LatLng[ps.size()];
        for (int i = 0; i < ps.size(); i++) {
            Map point = (Map) ps.get(i);
            // Each value must be a Double; an Integer would fail the cast to double.
            points[i] = new LatLng((double) point.get(MyCommon.latitude), (double) point.get(MyCommon.longitude));
        }

        float density = getContext().getResources().getDisplayMetrics().density;
        // Width is in dp and scaled to pixels; for example, the selected width of 3 at density
        // 2.75 becomes 8.25 px.
        PolygonOptions polygonOptions = new PolygonOptions().add(points).fillColor(polygonColor).strokeColor(lineColor).strokeWidth(width * density);


        if (isPathSelected) {
            // 画点划线
            pattern = new ArrayList<>();
            // Dash and gap are both 10 dp; at density 2.75 that is 27.5, truncated to 27 px.
            int dashLength = (int) (10 * density);
            pattern.add(dashLength);
            pattern.add(dashLength);
            polygonOptions.pattern(pattern);
        }
        Polygon p = mTencentMap.addPolygon(polygonOptions);
        // itemData becomes the polygon's tag, so a caller can map the polygon back to its source
        // item.
        p.setTag(itemData);

        return p;
    }

    /**
     * Centers the camera on the map's latest my-location fix. Only the target of the current
     * camera position changes, so zoom, tilt and bearing are kept. Returns null without moving
     * when there is no fix yet.
     */
    public Location moveToUserLocation() {
        Location myLocation = mTencentMap.getMyLocation();
        if (myLocation == null) {
            Log.d("MY Location ====>", "未获取到实时定位");
            return null;
        }
        CameraPosition cameraPosition = mTencentMap.getCameraPosition();
        cameraPosition.target = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());

        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        // moveCamera jumps straight to the position, without animation.
        mTencentMap.moveCamera(cameraUpdate);

        Log.d("MY Location ====>", "moveToUserLocation  lat: " + myLocation.getLatitude() + "    long：" + myLocation.getLongitude());

        return myLocation;
    }

    private void setLocMarkerStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 设置定位蓝点的style
        myLocationStyle.myLocationType(2);
        // The custom icon is scaled by the same MyCommon.iconScale used for the cluster item
        // markers.
        myLocationStyle.icon(MyCommon.getIconByName(getContext(), "custom_location", MyCommon.iconScale));
        myLocationStyle.strokeWidth(1);// 设置圆形的边框粗细
        // Fully transparent, so the accuracy circle is not visible.
        myLocationStyle.fillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色

        mTencentMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // A fix is dropped unless the SDK reports success and the map has an active listener from
        // activate, so nothing reaches Flutter before activate or after deactivate.
        if (error == TencentLocation.ERROR_OK && locationChangedListener != null) {
            // The Tencent fix is copied into a platform Location, the type the map's listener
            // accepts.
            Location location = new Location(tencentLocation.getProvider());
            //设置经纬度以及精度
            location.setLatitude(tencentLocation.getLatitude());
            location.setLongitude(tencentLocation.getLongitude());
            location.setAccuracy(tencentLocation.getAccuracy());
            location.setBearing(tencentLocation.getBearing());
            locationChangedListener.onLocationChanged(location);
            if (mapChannel != null) {
                Map latLng = new HashMap();
                latLng.put(MyCommon.latitude, tencentLocation.getLatitude());
                latLng.put(MyCommon.longitude, tencentLocation.getLongitude());
                latLng.put("name",tencentLocation.getName());
                latLng.put("address",tencentLocation.getAddress());
                latLng.put("timestamp", getDateString(tencentLocation.getTime()));
                // Flutter receives latitude, longitude, place name, address and a formatted local
                // time through getUserCurrentLocation.
                mapChannel.invokeMethod("getUserCurrentLocation", latLng);
            }
        }
    }

    /**
     * Status changes from the location SDK are ignored.
     */
    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }


    /**
     * 获取聚合时的图标(显示处理消息的个数)
     */
    private Bitmap getClusterBitMap(Cluster<MarkerClusterItem> cluster) {

        Drawable bitmapDrawable = getResources().getDrawable(R.drawable.cluster_item_background);

        int size = cluster.getSize();
        // The icon grows 4% per item from half of maxClusterDistance and is capped at twice that
        // value. With 56, a cluster of 10 gives 28*1.4=39.2 dp, and the 112 dp cap is reached at
        // 75 items (28*4).
        double radius = (maxClusterDistance * 0.5) * (1 + size * 0.04);
        if (radius >= maxClusterDistance * 2) {
            radius = maxClusterDistance * 2;
        }
        // Converted to whole pixels; for example, 39.2 dp at density 3 is 117.6, rounded to 118,
        // and the bitmap is a square with that side.
        radius = Math.round(radius * density);

        Bitmap clusterBitmap = Bitmap.createBitmap((int) radius, (int) radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clusterBitmap);
        bitmapDrawable.setBounds(0, 0, (int) radius, (int) radius);
        bitmapDrawable.draw(canvas);

        // The item count is drawn on the background in 14 dp white text.
        return drawTextToCenter(getContext(), clusterBitmap, String.valueOf(size), 14, Color.WHITE);
    }

    /**
     * The map calls this as location source; it stores the map's listener and starts updates on
     * the calling thread's looper. Result codes 1, 2 and 3 each show a short toast, and any other
     * code, including success, shows nothing.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        int error = locationManager.requestLocationUpdates(locationRequest, this, Looper.myLooper());
        switch (error) {
            case 1:
                Toast.makeText(getContext(), "设备缺少使用腾讯定位服务需要的基本条件", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(getContext(), "manifest 中配置的 key 不正确", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(getContext(), "自动加载libtencentloc.so失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void deactivate() {
        // Foreground mode and updates are stopped first. Then the manager, request and listener
        // are cleared, and with the listener null, onLocationChanged drops any late fix.
        locationManager.disableForegroundLocation(true);
        locationManager.removeUpdates(this);
        locationManager = null;
        locationRequest = null;
        locationChangedListener = null;
    }

    //地图点的点击事件
    @Override
    public boolean onMarkerClick(Marker marker) {
        if(mapViewCallBack!=null){
            mapViewCallBack.clickMarkerCallBack(marker);
        }
        // Every click is forwarded when a callback is set; returning false does not mark the event
        // as consumed.
        return false;
    }

    /**
     * Returns a copy of bitmap with text drawn at its center in textSizeDp converted to pixels;
     * the input bitmap itself is not drawn on.
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap, String text, int textSizeDp, int textColor) {

        // 初始化画笔
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 设置文字颜色
        textPaint.setColor(textColor);
        // 设置文字的大小 需要做转换
        textPaint.setTextSize(dp2px(context, textSizeDp));

        // 文字大小和范围
        Rect bounds = new Rect();
        // 获取绘制文字的范围
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        int textWidth = bounds.width();
        int textHeight = bounds.height();

        // 居中创建
        int startX = (bitmap.getWidth() - textWidth) / 2;
        // startY is the text baseline, so adding the text height and halving centers the text box
        // vertically. For example, a 118 px bitmap with text 30 px wide and 28 px high gives
        // startX 44 and startY 73.
        int startY = (bitmap.getHeight() + textHeight) / 2;

        return drawTextToBitmap(context, bitmap, text, textPaint, bounds, startX, startY);
    }

    private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap, String text, Paint paint, Rect bounds, int startX, int startY) {

        Bitmap.Config bitmapConfig = bitmap.getConfig();

        paint.setDither(true);

        paint.setFilterBitmap(true);

        // getConfig can return null for some bitmap formats, so the copy falls back to ARGB_8888.
        if (bitmapConfig == null) {

            bitmapConfig = Bitmap.Config.ARGB_8888;

        }

        // Drawing goes onto a mutable copy, which leaves the caller's bitmap unchanged.
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);

        canvas.drawText(text, startX, startY, paint);

        return bitmap;
    }

    /**
     * Truncates toward zero; for example, 14 dp at density 2.75 is 38.5, giving 38 px.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * Builds the notification shown while foreground location is on. On Android 8 and later, a
     * channel keyed by the package name is created the first time notificationManager is null, and
     * the builder is bound to that channel.
     */
    private Notification buildNotification() {

        Notification.Builder builder = null;
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = this.getContext().getPackageName();
            if(notificationManager == null){
                notificationManager = (NotificationManager) this.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);

                channel.setLightColor(Color.BLUE);

                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(this.getContext().getApplicationContext(), channelId);


        } else {
            builder = new Notification.Builder(this.getContext().getApplicationContext());
        }
        builder.setContentTitle("LocationDemo")
                .setContentText("正在后台运行")
                .setWhen(System.currentTimeMillis());

        // Before Jelly Bean, the older getNotification call is used instead of build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            return builder.getNotification();
        }

        return notification;

    }

    /**
     * The long is boxed, and format(Object) treats a Number as epoch milliseconds, shown in the
     * device's default time zone.
     */
    private String getDateString(long timestamp) {
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return s.format(timestamp);
    }

    /**
     * Cluster item that holds a position and a tag map; onBeforeClusterItemRendered reads the icon
     * name from this tag and copies the tag onto the real marker.
     */
    public static class MarkerClusterItem extends MarkerOptions implements ClusterItem {

        private double lat;
        private double lon;
        private Map tag;

        public MarkerClusterItem(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        @Override
        public LatLng getPosition() {
            // A new LatLng is built from the stored coordinates on each call.
            return new LatLng(lat, lon);
        }

        public void setTag(Map tag) {
            this.tag = tag;
        }

        /**
         * Narrows MarkerOptions' tag to this item's own Map field, which is set through setTag.
         */
        @Override
        public Map getTag() {
            return tag;
        }

        /**
         * This Bitmap overload has no effect; item icons are set in onBeforeClusterItemRendered.
         */
        public void icon(Bitmap bitmap) {}

    }
}
