/*
 * Registers the native map view type with a Flutter engine and tracks the host activity's
 * lifecycle for the views it creates. registerWith builds a plugin, whose constructor hooks
 * application-wide lifecycle callbacks that write the matching constant into an AtomicInteger. It
 * passes that same counter to the view factory, so every map view sees the current state of the
 * activity.
 */
package com.zalmevik.ebikeclient;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.util.concurrent.atomic.AtomicInteger;

public class TencentMapViewPlugin implements FlutterPlugin {
  /**
   * Flutter code must request platform views with this exact view type string to get a map view.
   */
  private static String NATIVE_VIEW_TYPE_ID = "TencentMapView";

  public static final int CREATED = 1;
  public static final int STARTED = 2;
  public static final int RESUMED = 3;
  public static final int PAUSED = 4;
  public static final int STOPPED = 5;
  public static final int DESTROYED = 6;

  /**
   * Starts at 0, which matches no lifecycle constant, until the first callback for the root
   * activity fires.
   */
  private final AtomicInteger state = new AtomicInteger(0);

  private static FlutterActivity root;

  public static void registerWith(FlutterEngine flutterEngine, FlutterActivity flutterActivity) {
    TencentMapViewPlugin plugin = new TencentMapViewPlugin(flutterActivity);
    
    flutterEngine.getPlatformViewsController().getRegistry().registerViewFactory(
      NATIVE_VIEW_TYPE_ID,new TencentMapViewFactory(plugin.state,flutterEngine.getDartExecutor().getBinaryMessenger()));
  }

  public TencentMapViewPlugin(FlutterActivity flutterActivity) {
    root = flutterActivity;
    root.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The callbacks fire for every activity in the application, so each one ignores activities
        // other than the one this plugin was built for.
        if (activity != root)
          return;
        state.set(CREATED);
      }

      @Override
      public void onActivityStarted(Activity activity) {
        if (activity != root)
          return;
        state.set(STARTED);
      }

      @Override
      public void onActivityResumed(Activity activity) {
        if (activity != root)
          return;
        state.set(RESUMED);
      }

      @Override
      public void onActivityPaused(Activity activity) {
        if (activity != root)
          return;
        state.set(PAUSED);
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (activity != root)
          return;
      }

      @Override
      public void onActivityStopped(Activity activity) {
        if (activity != root)
          return;

        state.set(STOPPED);
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
        if (activity != root)
          return;
        state.set(DESTROYED);
        // Stops listening once its activity is gone, so recreated activities leave no callbacks
        // behind.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
      }
    });
  }

  /**
   * Registration happens through registerWith instead of the engine binding, so these hooks have
   * nothing to do.
   */
  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    
  }
}
