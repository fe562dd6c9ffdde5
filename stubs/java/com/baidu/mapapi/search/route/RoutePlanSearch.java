package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu map SDK's RoutePlanSearch: computes a driving route (see
 * DrivingRouteResult) and hands it, on the main looper, to the listener that was set when the
 * search was made (as the SDK does), so a later listener does not take an earlier search's answer.
 */
public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult(option);
        final OnGetRoutePlanResultListener target = listener;
        handler.post(() -> {
            if (target != null) {
                target.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    /** Releases the search: answers still on their way reach no listener. */
    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
