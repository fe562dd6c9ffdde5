package com.baidu.trace.api.entity;

import com.baidu.trace.model.LatLng;

/** Stand-in for the Baidu trace SDK's LatestLocation: an entity's newest location and its time (Unix seconds). */
public class LatestLocation {
    private LatLng location;
    private long locTime;

    public LatestLocation(LatLng location, long locTime) {
        this.location = location;
        this.locTime = locTime;
    }

    public LatLng getLocation() {
        return location;
    }

    public long getLocTime() {
        return locTime;
    }
}
