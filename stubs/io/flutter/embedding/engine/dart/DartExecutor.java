package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Stand-in for Flutter's DartExecutor. No Dart runs here: the Dart side's handlers and calls are
 * played through setDartMethodCallHandler and invokeFromDart.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> javaHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            javaHandlers.remove(channel);
        } else {
            javaHandlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        deliver(dartHandlers.get(channel), call, callback);
    }

    /** Dart's side: the handler that receives the calls Java makes on the channel. */
    public void setDartMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** Dart's side: a call on the channel, answered through result. */
    public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        deliver(javaHandlers.get(channel), new MethodCall(method, arguments), result);
    }

    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result result) {
        if (handler != null) {
            handler.onMethodCall(call, result != null ? result : new MethodChannel.Result() {
                @Override
                public void success(Object reply) {
                }

                @Override
                public void notImplemented() {
                }
            });
        } else if (result != null) {
            result.notImplemented();
        }
    }
}
