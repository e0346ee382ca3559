package io.flutter.embedding.engine.plugins.util;

import io.flutter.embedding.engine.FlutterEngine;

/** Stand-in for Flutter's GeneratedPluginRegister; this app has no generated plugins to register. */
public final class GeneratedPluginRegister {
    private GeneratedPluginRegister() {
    }

    public static void registerGeneratedPlugins(FlutterEngine flutterEngine) {
    }
}
