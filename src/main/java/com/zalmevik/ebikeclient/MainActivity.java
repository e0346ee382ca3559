/*
 * Hosts the Flutter UI and wires native features into its engine. configureFlutterEngine registers
 * the generated plugins, the map platform view and the method channel, then starts the location
 * manager with this activity. requestPermission asks only for those permissions from
 * onRequestPermissions that are not yet granted, and the system reports the outcome through
 * onRequestPermissionsResult.
 */
package com.zalmevik.ebikeclient;

import android.Manifest;
import android.content.pm.PackageManager;

import com.zalmevik.ebikeclient.basic.LocationManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FlutterActivity {

    /**
     * Passed with each permission request so the system hands it back as requestCode in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 39423;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine);

        // Registers the map view factory on this engine so Flutter can embed native map views tied
        // to this activity's lifecycle.
        TencentMapViewPlugin.registerWith(flutterEngine, this);

        ManagerChannel.initManagerChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),"xbd_native_channel_manager");
        ManagerChannel.initManagerChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),"flutterCallbackMethodChannel");

        LocationManager.initLocationManager(getContext(),this);
    }

    public void requestPermission() {
        String[] permissions = onRequestPermissions();
        if (permissions != null) {
            // Collects only missing permissions; for example, if both location permissions are
            // already granted, just the storage and phone-state ones are requested.
            List<String> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            // When everything is already granted no request is made, so the user sees no dialog.
            if (permissionList.size() > 0) {
                requestPermissions(permissionList.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
            }
        }
    }
    /**
     * Protected so subclasses can change the list; returning null makes requestPermission do
     * nothing.
     */
    protected String[] onRequestPermissions() {
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
    }
   
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return;
            }
        }
    }

}
