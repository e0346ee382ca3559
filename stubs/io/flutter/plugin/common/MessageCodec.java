package io.flutter.plugin.common;

/** Stand-in for Flutter's MessageCodec; messages already cross as Java objects here. */
public interface MessageCodec<T> {
}
