package io.flutter.embedding.engine.plugins;

/** Stand-in for Flutter's FlutterPlugin interface. */
public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /**
     * This class is empty here, while Flutter's binding supplies the context, messenger and
     * platform view registry.
     */
    class FlutterPluginBinding {
    }
}
