// Stand-in for Google Maps, which needs Google Play services and a map renderer: it keeps the
// camera position and the markers, and draws nothing.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;

    private CameraPosition(LatLng target) {
        this.target = target;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Nothing is drawn, so zoom, tilt and bearing change nothing; only the target is kept. */
    public static final class Builder {
        private LatLng target;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public Builder tilt(float tilt) {
            return this;
        }

        public Builder bearing(float bearing) {
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target);
        }
    }
}
