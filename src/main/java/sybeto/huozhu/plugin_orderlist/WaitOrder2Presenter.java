/*
 * Shows moving car markers on a map around a centre point. After init(), getTrace() finds tracked
 * entities near the centre and keeps those whose name suffix fits car_type. For each entity it
 * queries a processed history track and moves a marker along it on a pool thread. When no entity
 * qualifies, autoAddCar() places three cars between saved or random points, requests a driving
 * route for each, draws the route and moves the marker along it. Both paths end in MoveLooper,
 * which schedules a 30-second re-query on a static Handler after each pass. stop() raises isStop
 * and removes the pending work recorded in the fakes and handlers lists.
 */
package sybeto.huozhu.plugin_orderlist;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.apkfuns.logutils.LogUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.api.entity.AroundSearchRequest;
import com.baidu.trace.api.entity.AroundSearchResponse;
import com.baidu.trace.api.entity.EntityInfo;
import com.baidu.trace.api.entity.FilterCondition;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.entity.SortBy;
import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.api.track.SupplementMode;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.LatLng;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;
import com.baidu.trace.model.TransportMode;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sybeto.huozhu.core.BasePresenter;
import sybeto.huozhu.plugin_orderlist.model.FakeLatLng;
import sybeto.huozhu.plugin_orderlist.utils.Utils;

public class WaitOrder2Presenter extends BasePresenter<WaitView> implements Serializable {
    /**
     * Compared with the part of each entity name after "a" in getTrace, and parsed into an icon
     * choice in getDescriptor.
     */
    private String car_type;
    private BaiduMap mBaiduMap;
    RoutePlanSearch mSearch;
    private LBSTraceClient mTraceClient;
    /**
     * Static, so all instances share it. The 30-second re-query tasks are posted here and recorded
     * in handlers so stop() can remove them.
     */
    private static Handler handler = new Handler();
    /**
     * Centre of the entity search and origin of the random fake-car points; init() takes it from
     * the map status target.
     */
    private LatLng center;
    private MapStatus mMapStatus;
    /**
     * Runs each marker animation off the callback thread; every task is also added to fakes so
     * stop() can remove it if it is still queued.
     */
    private ThreadPoolProxy threadPoolProxy = ThreadPoolProxy.getNormalPool();
    /**
     * Step length in degrees along a segment, turned into a latitude step by getXMoveDistance.
     * autoAddCar raises it tenfold to 0.00003, and init() does not reset it.
     */
    private double DISTANCE = 0.000003;
    private Context context;
    /**
     * This flag is checked before and during every segment; init() clears it for a new run.
     */
    public volatile boolean isStop = false;
    /**
     * Animation runnables handed to threadPoolProxy. Synchronized because callbacks add to it
     * while stop() walks it.
     */
    List<Runnable> fakes = Collections.synchronizedList(new ArrayList<Runnable>());
    /**
     * Delayed re-query tasks posted to handler, kept so stop() can cancel them.
     */
    List<Runnable> handlers = Collections.synchronizedList(new ArrayList<Runnable>());
    /**
     * Set by autoAddCar. From then on getData returns at once, so history re-queries end for this
     * instance; init() does not clear it.
     */
    boolean isAddCar = false;
    /**
     * Key under which autoAddCar saves and looks up the fake cars' start and end points.
     */
    private String orderCode;

    public WaitOrder2Presenter(WaitView mView) {
        super(mView);
    }

    /**
     * Must run before getTrace, since it sets center, the map, car_type and the trace client that
     * the search path reads. Each call makes a new trace client, while the route search object is
     * created only once and reused.
     */
    public void init(Context context, BaiduMap mBaiduMap ,
                     MapStatus mMapStatus,String car_type,String orderCode) {

        this.mBaiduMap = mBaiduMap;
        this.context = context;
        this.orderCode = orderCode;
        this.car_type = car_type;

        this.mMapStatus = mMapStatus;
        isStop = false;
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        center = new LatLng(mMapStatus.target.latitude, mMapStatus.target.longitude);
        if (mSearch == null)
            mSearch = RoutePlanSearch.newInstance();
        // The view stays in its loading state until a track callback, a route callback or
        // init_direction reports true.
        mView.loadComplete(false);
        mTraceClient = new LBSTraceClient(context);

    }

    /**
     * Searches entities around center and chooses between real tracks and fake cars. For example,
     * no entities, or only names like "4a5" when car_type is "3", lead to autoAddCar(3); a kept
     * "12a3" leads to a history query for that entity.
     */
    public void getTrace() {
        AroundSearchRequest request = new AroundSearchRequest();
        FilterCondition filterCondition = new FilterCondition();
        //对位置信息的附属属性进行过滤和排序属性查询(若没有则所有entity都满足筛选添加，即会查询出serviceId=205029下的所有entity并分页返回)
        SortBy sortBy = SortBy.buildLocTime(SortType.desc);
        request.setSortBy(sortBy);
        request.setFilterCondition(filterCondition);
        request.setCenter(center);
        // Only entities within this radius of center, and only the first page of 50 sorted by
        // newest location time, are considered.
        request.setRadius(5000);
        request.setPageIndex(1);
        request.setPageSize(50);
        request.setServiceId(Utils.serviceId);
        // Matches center, which comes from the map's own coordinates.
        request.setCoordTypeInput(CoordType.bd09ll);
        request.setTag(1);
        mTraceClient.aroundSearchEntity(request, new OnEntityListener() {
            @Override
            public void onAroundSearchCallback(AroundSearchResponse aroundResponse) {
                super.onAroundSearchCallback(aroundResponse);
                Log.d("aroundSearchResponse:", "" + aroundResponse.status);
                // A response with status 14004 sends the same search again straight away, with no
                // delay or count.
                if (aroundResponse.status == 14004) {
                    getTrace();
                } else if (aroundResponse.getEntities() == null) {
                    mView.loadComplete(true);
                } else if (aroundResponse.getEntities().size() == 0) {
                    Log.d("aroundResponse size:", "" + aroundResponse.getEntities().size());
                    autoAddCar(3);
                } else {
                    LogUtils.d("---->" + new Gson().toJson(aroundResponse.getEntities()));
                    // The walk runs backwards so that removing by index does not skip the next
                    // entity. Names are split on "a", and with exactly two parts an entity is kept
                    // when the second part equals car_type or is "0". With car_type "3": "12a3" is
                    // kept, "12a5" is removed, "7a0" is kept. Other splits are kept only when the
                    // second piece is "0"; a name without "a" is removed.
                    for (int i = aroundResponse.getEntities().size() - 1; i >= 0; i--) {
                        String name = aroundResponse.getEntities().get(i).getEntityName();
                        String[] sp = name.split("a");
                        if (sp.length == 2) {
                            if (!car_type.equals(sp[1]) && !"0".equals(sp[1])) {
                                aroundResponse.getEntities().remove(i);
                            }
                        } else {
                            if (sp.length < 2 || !"0".equals(sp[1])) {
                                aroundResponse.getEntities().remove(i);
                            }
                        }

                    }
                    // Filtering can empty a list that was not empty, so this second check also
                    // falls back to three fake cars.
                    if (aroundResponse.getEntities().size() == 0) {
                        autoAddCar(3);
                    } else {
                        LogUtils.d("---->" + new Gson().toJson(aroundResponse));
                        querySingleLine(aroundResponse);
                    }

                }
            }
        });
    }

    /**
     * Starts one history query per kept entity. The null marker tells getData to use the 24-hour
     * window and to create the marker in its callback.
     */
    private void querySingleLine(AroundSearchResponse aroundResponse) {


        for (int i = 0; i < aroundResponse.getEntities().size(); i++) {
            LogUtils.d("querySingleLine:" + aroundResponse.getEntities().get(i).getEntityName());
            getData(aroundResponse.getEntities().get(i).getEntityName(), null,
                    aroundResponse.getEntities().get(i));
        }

    }

    /**
     * Builds a processed history request for one entity and animates its marker once the points
     * arrive. It is called first from querySingleLine with an entity and no marker, then from
     * MoveLooper's delayed tasks with the existing marker.
     */
    private void getData(final String entityName, Marker marker, EntityInfo entityInfo) {
        if (isAddCar)
            return;
        int page = 1;
        HistoryTrackRequest request = new HistoryTrackRequest();
        int pageSize = 1000;

        request.setServiceId(Utils.serviceId);
        request.setEntityName(entityName);
        request.setPageIndex(page);
        request.setPageSize(pageSize);

        // With no marker the window is the last 24 hours (86400 s): at now = 1,000,000 s it starts
        // at 913,600. With a marker it is the last 30 s, which matches the 30-second re-query
        // delay, so each pass only fetches the points added since the last one.
        long startTime = 0l;
        if (marker == null)
            startTime = System.currentTimeMillis() / 1000 - 24 * 60 * 60;
        else
            startTime = System.currentTimeMillis() / 1000 - 30;

        long endTime = System.currentTimeMillis() / 1000;
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        request.setSortType(SortType.asc);
        request.setCoordTypeOutput(CoordType.bd09ll);
        // Denoising, map matching, vacuating and driving-mode gap filling are asked for, so the
        // points follow roads. Only the first page of up to 1000 points is used.
        request.setSupplementMode(SupplementMode.driving);
        ProcessOption processOption = new ProcessOption();
        processOption.setNeedDenoise(true);
        processOption.setNeedMapMatch(true);
        processOption.setNeedVacuate(true);
        processOption.setRadiusThreshold(100);
        processOption.setTransportMode(TransportMode.driving);
        request.setProcessOption(processOption);
        request.setProcessed(true);
        mTraceClient.queryHistoryTrack(request, new OnTrackListener() {
            public void onHistoryTrackCallback(HistoryTrackResponse response) {
                super.onHistoryTrackCallback(response);
                // A missing response or point list ends the chain for this entity: no animation
                // and no further re-query are scheduled.
                if (response == null || response.trackPoints == null) {
                    return;
                }
                Marker carMarker = marker;
                try {
                    LogUtils.d("onHistoryTrackCallback", entityName + "轨迹:" + response.getTrackPoints().size());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A new marker is placed only on the first query. With no points it sits at the
                // entity's latest location; start and end are then the same point, so getAngle
                // finds equal longitudes and returns 180. Otherwise it starts at the track start,
                // turned toward the track end.
                if (carMarker == null && entityInfo != null) {
                    if (response.trackPoints.size() == 0) {
                        carMarker = getMarker(ConvertTraceToLatLng(entityInfo.getLatestLocation().getLocation())
                                , ConvertTraceToLatLng(entityInfo.getLatestLocation().getLocation()), entityName);
                    } else {
                        carMarker = getMarker(ConvertTraceToLatLng(response.getStartPoint().getLocation())
                                , ConvertTraceToLatLng(response.getEndPoint().getLocation()), entityName);

                    }
                }
                // MoveLooper works on map-SDK coordinates, so each trace point is copied across.
                final List<com.baidu.mapapi.model.LatLng> latLngs = new ArrayList<>();

                for (int i = 0; i < response.trackPoints.size(); i++) {
                    latLngs.add(ConvertTraceToLatLng(response.trackPoints.get(i).getLocation()));
                }
                final Marker finalMarker = carMarker;
                // MoveLooper sleeps between steps and recurses through segments, so it runs on the
                // pool and not on the callback thread.
                Runnable fakeMoveLooper = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (finalMarker != null)
                                MoveLooper(latLngs, 0, finalMarker);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                threadPoolProxy.executeTask(fakeMoveLooper);
                fakes.add(fakeMoveLooper);
                // Each entity's callback reports loading complete; the first one to arrive ends
                // the loading state.
                if (context != null && mView != null)
                    mView.loadComplete(true);
            }
        });
    }


    /**
     * Sets isStop before removing anything, so running loops leave at their next check. Queued
     * pool tasks and pending delayed tasks are removed, but a loop already running is not
     * interrupted. The lists are not cleared, so a later call repeats the removals.
     */
    public void stop() {
        isStop = true;
        LogUtils.d("stop--->");
        try {
            for (int i = 0; i < fakes.size(); i++) {
                LogUtils.d("stop--->threadPoolProxy" + i);
                threadPoolProxy.removeTask(fakes.get(i));
            }
            for (int i = 0; i < handlers.size(); i++) {
                LogUtils.d("stop--->handlers" + i);
                handler.removeCallbacks(handlers.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the marker along the segment from allPoints[index] to allPoints[index + 1], then calls
     * itself for the next index on the same thread, so stack depth grows with the number of
     * points. At the last point, or with no points, it posts a 30-second getData re-query. Example
     * with DISTANCE 0.000003 from (lat 30.0, lon 120.0) to (30.0003, 120.0004): slope 0.75,
     * intercept 30 − 120·0.75 = −60, step −0.0000018. The latitude climbs in about 167 steps, and
     * each longitude is (lat + 60) / 0.75, which gives 120.0 at the start.
     */
    private void MoveLooper(final List<com.baidu.mapapi.model.LatLng> allPoints, final int index, Marker marker) throws
            Exception {

        if (isStop)
            return;
        // Reads back the name that getMarker stored in the marker's bundle.
        final String entityName = marker.getExtraInfo().getString("entityName");
        LogUtils.d("MoveLooper-->" + entityName + ",points:" + index + "/" + allPoints.size()
                + "-" + entityName + "线程：" + Thread.currentThread().getName());
        // An empty point list keeps polling every 30 s with the same marker, so a car that has not
        // reported yet still picks up later points. For fake cars, getData returns at once because
        // isAddCar is set.
        if (allPoints.size() == 0) {
            LogUtils.d("" + entityName + "没有数据 没有移动位置");
            final Runnable task = new Runnable() {

                @Override
                public void run() {
                    getData(entityName, marker, null);
                }
            };
            LogUtils.d("MARKER--->" + (entityName) + "没有数据 30s 继续请求数据");
            handler.postDelayed(task, 30000);
            handlers.add(task);
        } else if (context == null || mBaiduMap == null || isStop) {

        } else {
            // A single-point list lands here at index 0: the marker is placed on that point and
            // polling continues.
            if (index >= allPoints.size() - 1) {
                marker.setPosition(allPoints.get(allPoints.size() - 1));
                LogUtils.d("MARKER--->" + entityName + "走完了");
                final Runnable task = new Runnable() {

                    @Override
                    public void run() {
                        LogUtils.d("MARKER--->" + (entityName) + "走完了 30s 继续请求数据");
                        getData(entityName, marker, null);
                    }
                };
                handler.postDelayed(task, 30000);
                handlers.add(task);
                return;
            }


            com.baidu.mapapi.model.LatLng startPoint = allPoints.get(index);
            com.baidu.mapapi.model.LatLng endPoint = allPoints.get(index + 1);
            double slope = getSlope(startPoint, endPoint);

            // With latitude falling, the loop counts down. With latitude rising, xMoveDistance
            // becomes negative, so j -= xMoveDistance counts up.
            boolean isReverse = (startPoint.latitude > endPoint.latitude);
            double interception = getInterception(slope, startPoint);
            double xMoveDistance = isReverse ? getXMoveDistance(DISTANCE, slope) :
                    -1 * getXMoveDistance(DISTANCE, slope);
            LogUtils.d(entityName + "xMoveDistance-->" + xMoveDistance);
            if (xMoveDistance == 0.0) {
                LogUtils.d(entityName + "----->startIndex/size" + index + "/" + allPoints.size());
                MoveLooper(allPoints, index + 1, marker);
                // A zero step would never leave the loop below
                return;
            }
            // The loop runs while the relation between j and the end latitude is the same as it
            // was at the start, so it ends as soon as j would pass the end point.
            for (double j = startPoint.latitude; j > endPoint.latitude == isReverse; j -= xMoveDistance) {
                if (!(context != null && mBaiduMap != null && !isStop)) {
                    break;
                }
                com.baidu.mapapi.model.LatLng newPoint = null;

                // A vertical segment (same longitude, slope MAX_VALUE) keeps the start longitude
                // and moves by the full DISTANCE in latitude. Any other slope finds the longitude
                // from the line equation.
                if (slope != Double.MAX_VALUE) {
                    newPoint = new com.baidu.mapapi.model.LatLng(j, (j - interception) / slope);
                } else {
                    newPoint = new com.baidu.mapapi.model.LatLng(j, startPoint.longitude);
                }

                LogUtils.d(entityName + "fakeMoveLooper-->" + newPoint + "," + Thread.currentThread().getName());
                // getAngle also adds the map's current rotation, so the heading follows any turn
                // of the map made mid-segment.
                marker.setRotate((float) getAngle(startPoint, endPoint));
                marker.setPosition(newPoint);
                try {
                    // The 1 ms sleep per step sets the speed of the animation. An interrupt is
                    // only logged, and the walk goes on.
                    Thread.sleep(1L);
                    // This test is the loop condition for the next j. The call into the next
                    // segment is therefore made on this segment's last step, and the loop ends
                    // right after that call returns.
                    if (!(j - xMoveDistance > endPoint.latitude == isReverse && newPoint.longitude != 0 && newPoint.latitude != 0)) {
                        LogUtils.d(entityName + "----->startIndex/size" + index + "/" + allPoints.size());
                        MoveLooper(allPoints, index + 1, marker);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Shifts a coordinate by a random amount of up to 0.0567 degrees either way. With a centre
     * latitude of 30.0, the result lies between 29.9433 and 30.0567.
     */
    private double newlatlng(double latlng) {

        boolean isLeft = Math.random() < 0.5;
        return isLeft ? latlng + Math.random() * 0.0567 : latlng - Math.random() * 0.0567;
    }

    /**
     * Starts a route search for every car index from 0 up.
     * mSearch holds a single listener, so each search replaces the previous one together with its
     * index and marker.
     */
    private void init_direction(com.baidu.mapapi.model.LatLng start, com.baidu.mapapi.model.LatLng end, final int index,
                                final Marker mMarker) {
        mView.loadComplete(true);
        if (index >= 0) {
            mSearch.setOnGetRoutePlanResultListener(new DriverListener(index, mMarker));
            PlanNode pnstart = PlanNode.withLocation(start);
            PlanNode enNode = PlanNode.withLocation(end);
            DrivingRoutePlanOption mDrivingRouteResult = new DrivingRoutePlanOption();
            mDrivingRouteResult.from(pnstart).to(enNode);
            mSearch.drivingSearch(mDrivingRouteResult);
        }

    }

    /**
     * Holds the car index and marker for one route search. Only driving results are handled; the
     * other route types are ignored.
     */
    private class DriverListener implements OnGetRoutePlanResultListener {
        int index;
        Marker mMarker;

        public DriverListener(int index, Marker mMarker) {
            this.index = index;
            this.mMarker = mMarker;
        }

        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        }

        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
        }

        @Override
        public void onGetDrivingRouteResult(final DrivingRouteResult result) {
            // Results that arrive after the context is gone are dropped, as are ambiguous-address
            // results. Other errors fall through without drawing anything.
            if (result == null || context == null)
                return;

            if (result != null) {
                if (result.error != SearchResult.ERRORNO.NO_ERROR) {

                }
            }

            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }

            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                if (mBaiduMap == null)
                    return;

                // Joins the waypoints of every step of the first route line, in order, into one
                // list. It draws that list as a translucent blue line, then moves the car along it
                // with MoveLooper.
                final Runnable fakeMoveLooper = () -> {
                    try {
                        LogUtils.d("index----------------" + index);
                        DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
                        List<com.baidu.mapapi.model.LatLng> points = new ArrayList<com.baidu.mapapi.model.LatLng>();
                        for (int i = 0; i < drivingRouteLine.getAllStep().size(); i++) {
                            for (int j = 0; j < drivingRouteLine.getAllStep().get(i).getWayPoints().size(); j++) {
                                double la = drivingRouteLine.getAllStep().get(i).getWayPoints().get(j).latitude;
                                double lo = drivingRouteLine.getAllStep().get(i).getWayPoints().get(j).longitude;
                                points.add(new com.baidu.mapapi.model.LatLng(la, lo));

                            }
                        }
                        LogUtils.d(index + ",POINTS-->" + points.size());

                        OverlayOptions options = new PolylineOptions()
                                .points(points)
                                .width(7)
                                .dottedLine(false)
                                .focus(true)
                                .color(Color.argb(178, 0, 78, 255))
                                .zIndex(0);
                        mBaiduMap.addOverlay(options);

                        MoveLooper(points, 0, mMarker);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };

                // Runs on the pool for the same reason as the history-track animation, and is
                // recorded in fakes so stop() can remove it.
                threadPoolProxy.executeTask(fakeMoveLooper);
                fakes.add(fakeMoveLooper);
                LogUtils.d("fakes-->" + fakes.size());
                if (context != null && mView != null)
                    mView.loadComplete(true);
            }
        }

        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        }
    }

    /**
     * Shows limit cars between saved or new points. A saved entry for orderCode that is under 12
     * hours (43200 s) old is reused: one car for each start/end pair, named "<j>a0". Otherwise
     * limit new pairs are made around center and saved with the current time in seconds.
     */
    private void autoAddCar(final int limit) {
        isAddCar = true;
        // Fake cars take ten times the step length of real tracks, so they cross the route faster.
        DISTANCE = 0.00003;

        LogUtils.d("autoAddCar-->" + limit);
        boolean isLocal = false;
        List<FakeLatLng> fakeLatLngs = FakeLatLng.getFakeLatLng(context);
        LogUtils.d("fakeLatLng-->" + new Gson().toJson(fakeLatLngs));

        for (int i = 0; i < fakeLatLngs.size(); i++) {
            LogUtils.d("fakeLatLng-->" + i);
            if (fakeLatLngs.get(i).getOrderCode().equals(orderCode)) {
                // Example: an entry saved at t is reused up to t + 43200 and deleted at t + 43201.
                // isLocal then stays false, and new points are made below.
                if (System.currentTimeMillis() / 1000 - fakeLatLngs.get(i).getSaveTime() > 12 * 60 * 60) {
                    isLocal = false;
                    FakeLatLng.deleData(context, orderCode);
                    LogUtils.d("fakeLatLng-->deleData 本地数据过期" + orderCode);
                } else {
                    LogUtils.d("fakeLatLng -->local" + new Gson().toJson(fakeLatLngs));
                    // isLocal becomes true only when the entry has at least one start point, so a
                    // matching entry with no starts falls through to making new points. The end
                    // list is read with the same index as the start list.
                    for (int j = 0; j < fakeLatLngs.get(i).getStart().size(); j++) {
                        isLocal = true;
                        com.baidu.mapapi.model.LatLng start = fakeLatLngs.get(i).getStart().get(j);
                        com.baidu.mapapi.model.LatLng end = fakeLatLngs.get(i).getEnd().get(j);
                        Marker mMarker = getMarker(start, end, j + "a0");
                        init_direction(start, end, j, mMarker);
                    }
                }
                // Only the first entry matching orderCode is looked at.
                break;
            }
        }

        // Each new car gets its own random start and end around center. The pairs are saved
        // together, so the same cars reappear for this order until the entry expires.
        if (!isLocal) {
            LogUtils.d("---->生成新数据");
            List<com.baidu.mapapi.model.LatLng> starts = new ArrayList<>();
            List<com.baidu.mapapi.model.LatLng> ends = new ArrayList<>();
            for (int i = 0; i < limit; i++) {
                com.baidu.mapapi.model.LatLng start = new com.baidu.mapapi.model.LatLng(newlatlng(center.latitude), newlatlng(center.longitude));
                com.baidu.mapapi.model.LatLng end = new com.baidu.mapapi.model.LatLng(newlatlng(center.latitude), newlatlng(center.longitude));
                Marker mMarker = getMarker(start, end, i + "a0");
                init_direction(start, end, i, mMarker);
                starts.add(start);
                ends.add(end);
            }
            LogUtils.d("---->存本地");
            FakeLatLng.saveFakeLatLng(context, new FakeLatLng(orderCode, starts, ends, System.currentTimeMillis() / 1000));
        }
    }

    /**
     * 计算航向
     *
     * @param fromPoint 起点
     * @param toPoint   终点
     * @return 为正表示正北的夹角，为负表示正南的夹角
     */
    public double getAngle(com.baidu.mapapi.model.LatLng fromPoint, com.baidu.mapapi.model.LatLng toPoint) {
        // Heading in degrees for a move between two points, with latitude taken as y and longitude
        // as x. Example: (30, 120) to (30.0003, 120.0004) gives k = 0.75 and atan = 36.87°, so the
        // angle is 36.87 − 90 = −53.13, plus the map rotation. Moves due north give 0, moves due
        // south give 180.
        double x = fromPoint.latitude;
        double y = fromPoint.longitude;
        double x1 = toPoint.latitude;
        double y1 = toPoint.longitude;
        double angle = 0.0D;
        double k = getSlope(fromPoint, toPoint);
        if (k == Double.MAX_VALUE) {
            if (x1 > x) {
                angle = 0.0D;
            } else {
                angle = 180.0D;
            }
        } else {
            float delt_angle = 0.0F;
            // (x1 − x)·k has the sign of the longitude change, so 180 is added only for westward
            // moves. With k = 0 the product is 0, so in this overload every horizontal move gives
            // −90.
            if ((x1 - x) * k < 0.0D) {
                delt_angle = 180.0F;
            }
            //angle这个值表示的是经纬度表明的方向与正北方向的偏离角度，该值的绝对值越小，经纬度表示的方向越靠近正北方向
            angle = (Math.atan(k) / Math.PI * 180.0D) + delt_angle - 90.0D;
            //经纬角度与屏幕角度之间需要加上地图自身旋转（正北方向会跟着一个旋转角度）的角度
            try {
                // If the map status cannot be read, the angle is returned without the map's
                // rotation.
                angle = angle + mBaiduMap.getMapStatus().rotate;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return angle;
    }

    /***
     * 为了造数据，生成新点   减少误差
     * @param latlng
     * @return
     */
    public double newlatlngTest(double latlng) {
        return latlng > 100 ? latlng - 0.001 : latlng - 0.001;
    }

    /**
     * Same heading rule as the other overload, with two differences: the map is passed in, and a
     * horizontal move is split by direction, 90 for west and −90 for east. Any exception returns
     * the angle reached so far, which is 0 if it fails before the first assignment.
     */
    public double getAngle(BaiduMap mBaiduMap, com.baidu.mapapi.model.LatLng fromPoint, com.baidu.mapapi.model.LatLng toPoint) {
        double x = fromPoint.latitude;
        double y = fromPoint.longitude;
        double x1 = toPoint.latitude;
        double y1 = toPoint.longitude;
        double angle = 0.0D;
        try {
            double k = getSlope(fromPoint, toPoint);
            if (k == Double.MAX_VALUE) {
                if (x1 > x) {
                    angle = 0.0D;
                } else {
                    angle = 180.0D;
                }
            } else if (k == 0.0) {
                if (y > y1) {
                    angle = 90.0D;
                } else {
                    angle = -90.0D;
                }
            } else {
                float delt_angle = 0.0F;
                if ((x1 - x) * k < 0.0D) {
                    delt_angle = 180.0F;
                }

                //angle这个值表示的是经纬度表明的方向与正北方向的偏离角度，该值的绝对值越小，经纬度表示的方向越靠近正北方向
                angle = (Math.atan(k) / Math.PI * 180.0D) + delt_angle - 90.0D;
                //经纬角度与屏幕角度之间需要加上地图自身旋转（正北方向会跟着一个旋转角度）的角度
                angle = angle + mBaiduMap.getMapStatus().rotate;
            }
        } catch (Exception ex) {
        }

        return angle;
    }

    /**
     * 根据已知点求出直线方程的截距
     *
     * @param slope
     * @param point
     * @return
     */
    private double getInterception(double slope, com.baidu.mapapi.model.LatLng point) {
        // Gives b in lat = k·lon + b. MoveLooper inverts this as lon = (lat − b) / k. The result
        // has no use for a vertical line, but MoveLooper does not read it in that case.
        double interception = point.latitude - point.longitude * slope;
        return interception;
    }

    /**
     * 求出直线方程的斜率
     *
     * @param fromPoint
     * @param toPoint
     * @return
     */
    private double getSlope(com.baidu.mapapi.model.LatLng fromPoint, com.baidu.mapapi.model.LatLng toPoint) {
        // Equal longitudes, including two identical points, return MAX_VALUE as the vertical
        // marker that getAngle, getXMoveDistance and MoveLooper test for.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;
    }

    /**
     * 计算每次移动的纬度距离
     *
     * @param slope
     * @return
     */
    private double getXMoveDistance(double DISTANCE, double slope) {
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        // Latitude part of a step of length DISTANCE along the line direction (1, k) / √(1 + k²).
        // With k = 0.75 and DISTANCE 0.000003 it is 0.0000018; with k = 0 it is 0.
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    /**
     * Copies latitude and longitude unchanged. Both the history request and the map use bd09ll
     * coordinates.
     */
    private com.baidu.mapapi.model.LatLng ConvertTraceToLatLng(LatLng point) {
        return new com.baidu.mapapi.model.LatLng(point.getLatitude(), point.getLongitude());
    }

    private LatLng ConvertLatLngToTrace(com.baidu.mapapi.model.LatLng point) {
        return new LatLng(point.latitude, point.longitude);
    }

    /**
     * Builds a marker icon for a car type by putting an image into the inflated place layout.
     * Types 1 to 4, 16 and 17 each choose their own image. Any other number, and any text that is
     * not a number (left at 5), takes the default branch, which loads a resource directly without
     * the layout.
     */
    public BitmapDescriptor getDescriptor(Context context, String car_type) {
        View view = View.inflate(context, R.layout.plugin_orderlist_view_baidu_place, null);
        ImageView iv = view.findViewById(R.id.place_res);

        BitmapDescriptor descriptor = null;
        int type_id = 5;
        try {
            type_id = Integer.valueOf(car_type);
        } catch (Exception e) {

        }
        switch (type_id) {
            case 1:
                iv.setImageResource(2131165518);
                descriptor = BitmapDescriptorFactory.fromView(view);
                break;
            case 2:
                iv.setImageResource(2131165521);
                descriptor = BitmapDescriptorFactory.fromView(view);
                break;
            case 3:
                iv.setImageResource(2131165522);
                descriptor = BitmapDescriptorFactory.fromView(view);
                break;
            case 4:
                iv.setImageResource(2131165523);
                descriptor = BitmapDescriptorFactory.fromView(view);
                break;
            case 16://厢式活
                iv.setImageResource(2131165519);
                descriptor = BitmapDescriptorFactory.fromView(view);
                break;
            case 17://货车
                iv.setImageResource(2131165520);
                descriptor = BitmapDescriptorFactory.fromView(view);
                break;
            default:
                descriptor = BitmapDescriptorFactory.fromResource(2131165520);
                break;
        }
        return descriptor;
    }

    /**
     * Adds a centre-anchored marker at the start point, turned toward the end point and drawn with
     * the car_type icon. It stores entityName in the marker's bundle, where MoveLooper reads it on
     * every pass.
     */
    private Marker getMarker(com.baidu.mapapi.model.LatLng startBaiduMapLatLng,
                             com.baidu.mapapi.model.LatLng endBaiduMapLatLng, String entityName) {

        LogUtils.d("getMarker-->" + entityName);
        OverlayOptions markerOptions = new MarkerOptions().flat(false).anchor(0.5f, 0.5f)
                .icon(getDescriptor(context, car_type))
                .position(startBaiduMapLatLng).rotate((float) getAngle(startBaiduMapLatLng, endBaiduMapLatLng));
        Marker mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
        Bundle bundle = new Bundle();
        bundle.putString("entityName", entityName);
        mMarker.setExtraInfo(bundle);
        return mMarker;
    }

}
