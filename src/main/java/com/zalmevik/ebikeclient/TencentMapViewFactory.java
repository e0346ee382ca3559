/*
 * Creates the native map views that Flutter requests for the registered view type, decoding
 * creation arguments with the given codec and handing each view the shared activity lifecycle
 * state and the engine's messenger.
 */
package com.zalmevik.ebikeclient;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TencentMapViewFactory extends PlatformViewFactory {
  private final AtomicInteger mActivityState;
  private final BinaryMessenger messenger;

  public TencentMapViewFactory(MessageCodec<Object> createArgsCodec, AtomicInteger state, BinaryMessenger messenger) {
    super(createArgsCodec);
    mActivityState = state;
    this.messenger = messenger;
  }

  public TencentMapViewFactory(AtomicInteger state, BinaryMessenger messenger) {
    super(StandardMessageCodec.INSTANCE);
    mActivityState = state;
    this.messenger = messenger;
  }

  @Override
  public TencentMapView create(Context context, int viewId, Object args) {
    @SuppressWarnings("unchecked")
    Map<String, Object> params = (Map<String, Object>) args;
    TencentMapView mapView = new TencentMapView(context, mActivityState, messenger, viewId, params);
    mapView.setup();
    return mapView;
  }
}
