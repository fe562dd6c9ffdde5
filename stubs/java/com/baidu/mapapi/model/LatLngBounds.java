package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu map SDK's LatLngBounds: the smallest latitude/longitude box around the
 * points given to its Builder (an empty Builder gives the box at 0, 0, as the SDK does).
 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    public static final class Builder {
        private double south;
        private double west;
        private double north;
        private double east;
        private boolean empty = true;

        public Builder include(LatLng point) {
            if (empty) {
                south = north = point.latitude;
                west = east = point.longitude;
                empty = false;
            } else {
                south = Math.min(south, point.latitude);
                north = Math.max(north, point.latitude);
                west = Math.min(west, point.longitude);
                east = Math.max(east, point.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
