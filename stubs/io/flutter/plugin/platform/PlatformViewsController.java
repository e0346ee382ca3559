package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for Flutter's PlatformViewsController. create() plays Dart's request for a platform
 * view: the registered factory builds it, and its view joins the activity's content.
 */
public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();
    private final Activity activity;

    public PlatformViewsController(Activity activity) {
        this.activity = activity;
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public PlatformView create(String viewType, int viewId, Object creationParams) {
        PlatformViewFactory factory = registry.factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("No factory for view type " + viewType);
        }
        PlatformView platformView = factory.create(activity, viewId, creationParams);
        activity.addContentView(platformView.getView(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return platformView;
    }
}
