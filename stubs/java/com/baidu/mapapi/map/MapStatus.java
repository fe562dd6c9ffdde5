package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatus: centre, zoom level (3..21) and rotation in degrees.
 * A Builder leaves what it is not given unset (null / NaN): applying it keeps the map's value.
 */
public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float rotate;

    MapStatus(LatLng target, float zoom, float rotate) {
        this.target = target;
        this.zoom = zoom;
        this.rotate = rotate;
    }

    /** This status laid over current: unset parts are taken from current, the zoom is clamped. */
    MapStatus over(MapStatus current) {
        float z = Float.isNaN(zoom) ? current.zoom : Math.max(3f, Math.min(21f, zoom));
        return new MapStatus(target != null ? target : current.target, z, Float.isNaN(rotate) ? current.rotate : rotate);
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, Float.NaN);
        }
    }
}
