package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the Tencent map SDK's CameraPosition. */
public class CameraPosition {
    public LatLng target;
    public float zoom;
    public float tilt;
    public float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /**
         * This build always gives tilt and bearing 0, because this Builder takes only a target and
         * a zoom, unlike the SDK's CameraPosition.Builder, which can also set tilt and bearing.
         */
        public CameraPosition build() {
            return new CameraPosition(target, zoom, 0, 0);
        }
    }
}
