package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker: an icon at a position, anchored at a fraction of the
 * icon (default bottom centre). Position and rotation may be changed from any thread.
 */
public final class Marker extends Overlay {
    private volatile LatLng position;
    private volatile float rotate;
    final BitmapDescriptor icon;
    final float anchorX;
    final float anchorY;

    Marker(LatLng position, float rotate, BitmapDescriptor icon, float anchorX, float anchorY) {
        this.position = position;
        this.rotate = rotate;
        this.icon = icon;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
