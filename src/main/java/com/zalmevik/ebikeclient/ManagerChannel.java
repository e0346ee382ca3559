/*
 * Holds one process-wide method channel between native code and Dart. Native code pushes events
 * through the static invokeMethod helpers, which do nothing until initManagerChannel has run,
 * while calls arriving from Dart are routed to LocationManager by method name.
 */
package com.zalmevik.ebikeclient;

import android.util.Log;

import com.zalmevik.ebikeclient.basic.LocationManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class ManagerChannel {
  private static ManagerChannel _managerChannel;

  /**
   * Only the first call creates the channel; later calls, even with a different channel id, keep
   * the existing instance.
   */
  public static void initManagerChannel(BinaryMessenger binaryMessenger, String channelId) {
    if(_managerChannel == null) {
      _managerChannel = new ManagerChannel(binaryMessenger,channelId);
    }
  }

  public static MethodChannel getChannel(){
    return _managerChannel._methodChannel;
  }

  public static void invokeMethod(String method) {
    invokeMethod(method,null,null);
  }

  public static void invokeMethod(String method,Object arguments) {
    invokeMethod(method,arguments,null);
  }

  /**
   * Skips the call instead of failing when no channel exists yet; callback may be null when no
   * reply is needed.
   */
  public static void invokeMethod(String method,Object arguments, MethodChannel.Result callback) {
    if(_managerChannel == null) {
      return;
    }
    _managerChannel._methodChannel.invokeMethod(method, arguments,callback);
  }

  /**
   * Goes through invokeMethod, so locations produced before the channel exists are dropped.
   */
  public static void sendRealTimeLocation(Map realTimeLocation) {
    invokeMethod("updateRealTimeLocation",realTimeLocation);
  }

  private MethodChannel _methodChannel;
  
  public ManagerChannel(BinaryMessenger binaryMessenger, String channelId) {
    _methodChannel = new MethodChannel(binaryMessenger, channelId);
    _methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
      @Override
      public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.d("ManagerChannel onMethodCall ==> ",call.toString());
        Log.d("ManagerChannel onMethodCall ==> ",result.toString());
        if (call.arguments != null) {
          Log.d("TencentMapView", call.method + ": " + call.arguments.toString());
        }
        switch (call.method) {
        case "startRealTimeLocation":
          // 开始获取实时位置信息
          LocationManager.startUpdatingLocation();
          break;
        case "stopRealTimeLocation":
          // 停止获取实时位置信息
          LocationManager.stopUpdatingLocation();
          break;
        case "agreedPrivacyAgreement":
          // 同意隐私协议
          LocationManager.agreedPrivacyAgreement();
          break;
        
        default:
          break;
        }
        // Every call, including unknown method names, is answered with success and no value, so
        // the Dart side never receives a not-implemented error.
        result.success(null);
      }
    });
  }
}
