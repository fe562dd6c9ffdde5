package com.baidu.trace.api.track;

import java.util.List;

/**
 * Stand-in for the Baidu trace SDK's HistoryTrackResponse: one page of an entity's track, with
 * the track's first and last points (by time, over all pages). Plain fields, for Gson.
 */
public class HistoryTrackResponse {
    public TrackPoint startPoint;
    public TrackPoint endPoint;
    public List<TrackPoint> trackPoints;

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    public TrackPoint getStartPoint() {
        return startPoint;
    }

    public TrackPoint getEndPoint() {
        return endPoint;
    }
}
