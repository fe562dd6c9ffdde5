package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: either a status to lay over the current one,
 * or bounds to show inside the map view less the given paddings (the largest zoom at which they
 * fit, their centre at the centre of that padded area).
 */
public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;
    private final int[] paddings;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds, int[] paddings) {
        this.status = status;
        this.bounds = bounds;
        this.paddings = paddings;
    }

    MapStatus apply(MapStatus current, int width, int height) {
        if (status != null) {
            return status.over(current);
        }
        int w = Math.max(1, width - paddings[0] - paddings[2]);
        int h = Math.max(1, height - paddings[1] - paddings[3]);
        double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
        double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
        // Projection: 256 * 2^zoom pixels per 360 degrees, so the span fits when
        // span * 256 * 2^zoom / 360 <= pixels.
        double zoom = Math.min(log2(w * 360 / (256 * spanLng)), log2(h * 360 / (256 * spanLat)));
        float z = (float) Math.max(3, Math.min(zoom, 21));
        // The bounds' centre goes to the centre of the padded area, which is off the view's
        // centre by half the difference of opposite paddings.
        double pixelsPerDegree = 256 * Math.pow(2, z) / 360;
        LatLng centre = bounds.getCenter();
        LatLng target = new LatLng(centre.latitude + (paddings[1] - paddings[3]) / 2.0 / pixelsPerDegree,
                centre.longitude - (paddings[0] - paddings[2]) / 2.0 / pixelsPerDegree);
        return new MapStatus(target, z, Float.NaN).over(current);
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
