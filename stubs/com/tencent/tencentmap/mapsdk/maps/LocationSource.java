package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

/** Stand-in for the Tencent map SDK's LocationSource: feeds fixes to the map's location layer. */
public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
