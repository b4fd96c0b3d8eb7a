/*
 * Stand-in for com.google.android.gms.maps.model.CameraPosition (play-services-maps, dropped
 * here). Only the target and zoom the callers set and read; no tilt or bearing.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Unlike the real class, this one has no equals or hashCode, so two positions with the same
     * target and zoom are equal only when they are the same object.
     */
    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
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

        public CameraPosition build() {
            if (target == null) throw new NullPointerException("target must not be null.");
            return new CameraPosition(target, zoom);
        }
    }
}
