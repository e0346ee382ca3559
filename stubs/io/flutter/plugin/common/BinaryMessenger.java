package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's BinaryMessenger. The engine is not here, so calls cross as the Java
 * objects that Flutter's standard codec yields, with no byte encoding.
 */
public interface BinaryMessenger {
    /** Sets (or, with null, clears) the Java handler for calls that Dart sends on the channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call to Dart's handler on the channel; Dart's reply goes to callback when given. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
