package io.flutter.plugin.common;

/** Stand-in for Flutter's StandardMessageCodec (Integer/Long, Double, Boolean, String, ArrayList, HashMap). */
public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
