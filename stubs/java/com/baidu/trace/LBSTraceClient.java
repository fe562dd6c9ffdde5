package com.baidu.trace;

import android.content.Context;

import com.baidu.trace.api.entity.AroundSearchRequest;
import com.baidu.trace.api.entity.AroundSearchResponse;
import com.baidu.trace.api.entity.EntityInfo;
import com.baidu.trace.api.entity.LatestLocation;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.TrackPoint;
import com.baidu.trace.c.a;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.SortType;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu trace SDK's LBSTraceClient: answers around searches and history-track
 * queries from the entity tracks in the class-path file baidu_trace_entities.json, whose times
 * are seconds relative to now. Each answer is built as JSON on a background thread and goes
 * through the SDK-internal com.baidu.trace.c.a, which calls the listener on the main looper
 * (failure 14001 when the file cannot be read). The context is not needed for that.
 */
public class LBSTraceClient {
    private static final String DATA = "/baidu_trace_entities.json";
    private final a dispatcher = new a();
    private final Gson gson = new Gson();

    public LBSTraceClient(Context context) {
    }

    public void aroundSearchEntity(AroundSearchRequest request, OnEntityListener listener) {
        dispatcher.request(a.AROUND_SEARCH, () -> gson.toJson(aroundSearch(request)), listener, request.getTag());
    }

    public void queryHistoryTrack(HistoryTrackRequest request, OnTrackListener listener) {
        dispatcher.request(a.HISTORY_TRACK, () -> gson.toJson(historyTrack(request)), listener, 0);
    }

    /** Entities whose latest location is within the radius, sorted by location time and paged. */
    private AroundSearchResponse aroundSearch(AroundSearchRequest request) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        List<EntityInfo> found = new ArrayList<>();
        for (Entity entity : load()) {
            List<TrackPoint> track = entity.between(now, Long.MIN_VALUE, now);
            if (!track.isEmpty()) {
                TrackPoint latest = track.get(track.size() - 1);
                if (metresBetween(latest.getLocation(), request.getCenter()) <= request.getRadius()) {
                    found.add(new EntityInfo(entity.entityName, new LatestLocation(latest.getLocation(), latest.getLocTime())));
                }
            }
        }
        Comparator<EntityInfo> byTime = Comparator.comparingLong(e -> e.getLatestLocation().getLocTime());
        found.sort(request.getSortBy().getSortType() == SortType.desc ? byTime.reversed() : byTime);
        AroundSearchResponse response = new AroundSearchResponse();
        response.message = "成功";
        response.total = found.size();
        response.entities = page(found, request.getPageIndex(), request.getPageSize());
        response.size = response.entities.size();
        return response;
    }

    /** The entity's points between start and end time; start and end points are over all pages. */
    private HistoryTrackResponse historyTrack(HistoryTrackRequest request) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        List<TrackPoint> track = new ArrayList<>();
        for (Entity entity : load()) {
            if (entity.entityName.equals(request.getEntityName())) {
                track = entity.between(now, request.getStartTime(), request.getEndTime());
            }
        }
        HistoryTrackResponse response = new HistoryTrackResponse();
        if (!track.isEmpty()) {
            response.startPoint = track.get(0);
            response.endPoint = track.get(track.size() - 1);
        }
        if (request.getSortType() == SortType.desc) {
            Collections.reverse(track);
        }
        response.trackPoints = page(track, request.getPageIndex(), request.getPageSize());
        return response;
    }

    private List<Entity> load() throws IOException {
        try (Reader in = new InputStreamReader(LBSTraceClient.class.getResourceAsStream(DATA), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, Data.class).entities;
        }
    }

    /** Page pageIndex (from 1) of pageSize items. */
    private static <T> List<T> page(List<T> items, int pageIndex, int pageSize) {
        int from = Math.min(items.size(), Math.max(0, (pageIndex - 1) * pageSize));
        return new ArrayList<>(items.subList(from, Math.min(items.size(), from + pageSize)));
    }

    /** Great-circle (haversine) distance in metres on a sphere of the mean Earth radius. */
    private static double metresBetween(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }

    private static class Data {
        List<Entity> entities;
    }

    /** An entity of the data file: its name and its track, times in seconds relative to now. */
    private static class Entity {
        String entityName;
        List<TrackPoint> track;

        /** The points from start to end time (Unix seconds, both included), oldest first. */
        List<TrackPoint> between(long now, long start, long end) {
            List<TrackPoint> points = new ArrayList<>();
            for (TrackPoint point : track) {
                long time = now + point.getLocTime();
                if (time >= start && time <= end) {
                    points.add(new TrackPoint(point.getLocation(), time));
                }
            }
            points.sort(Comparator.comparingLong(TrackPoint::getLocTime));
            return points;
        }
    }
}
