package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Flutter's PlatformViewRegistry: view type ids and their factories. */
public class PlatformViewRegistry {
    final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }
}
