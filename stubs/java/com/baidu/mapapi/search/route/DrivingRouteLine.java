package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's DrivingRouteLine: a route through the given stops in straight
 * legs, one step per leg, its length the sum of the legs' great-circle distances.
 */
public class DrivingRouteLine {
    private final List<DrivingStep> steps = new ArrayList<>();
    private final int distance;

    DrivingRouteLine(List<LatLng> stops) {
        double metres = 0;
        for (int i = 1; i < stops.size(); i++) {
            DrivingStep step = new DrivingStep(stops.get(i - 1), stops.get(i));
            steps.add(step);
            metres += step.distance;
        }
        distance = (int) Math.round(metres);
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    /** In metres. */
    public int getDistance() {
        return distance;
    }

    /** Great-circle (haversine) distance in metres on a sphere of the mean Earth radius. */
    static double metresBetween(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }

    /** A straight leg, with way points about every 200 m from its entrance to its exit, both included. */
    public static class DrivingStep {
        private final RouteNode entrance;
        private final RouteNode exit;
        private final List<LatLng> wayPoints = new ArrayList<>();
        final double distance;

        DrivingStep(LatLng from, LatLng to) {
            entrance = new RouteNode(from);
            exit = new RouteNode(to);
            distance = metresBetween(from, to);
            int parts = Math.max(1, (int) Math.ceil(distance / 200));
            for (int i = 0; i <= parts; i++) {
                double f = (double) i / parts;
                wayPoints.add(new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                        from.longitude + (to.longitude - from.longitude) * f));
            }
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
