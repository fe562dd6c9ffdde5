package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's DrivingRouteResult: one route line from -> pass-by stops -> to,
 * or AMBIGUOUS_ROURE_ADDR (and no lines) when a stop has no location.
 */
public class DrivingRouteResult extends SearchResult {
    private List<DrivingRouteLine> routeLines;

    DrivingRouteResult(DrivingRoutePlanOption option) {
        List<PlanNode> nodes = new ArrayList<>();
        nodes.add(option.from);
        if (option.passBy != null) {
            nodes.addAll(option.passBy);
        }
        nodes.add(option.to);
        List<LatLng> stops = new ArrayList<>();
        for (PlanNode node : nodes) {
            if (node == null || node.location == null) {
                error = ERRORNO.AMBIGUOUS_ROURE_ADDR;
                status = error.ordinal();
                return;
            }
            stops.add(node.location);
        }
        routeLines = Collections.singletonList(new DrivingRouteLine(stops));
    }

    public List<DrivingRouteLine> getRouteLines() {
        return routeLines;
    }
}
