/*
 * Checks what the order details screen draws for each order, on a fixed 360×640 dp xxhdpi screen
 * so that map projections and on-screen positions are the same on every run. Tests open orders by
 * code and read the screen's texts, the detail list and the Baidu map's overlays. The overlays are
 * markers for stops, the driver and cars, and polylines told apart by colour: ORDER_ROUTE for the
 * order's route, CAR_ROUTE for the cars' driving routes. Cars from a trace carry an entityName in
 * their marker's extra info, which car and carNames use to find them. Timers are driven by idle
 * and waitForAnswers, and leave ends a screen so the last tests can check that nothing keeps
 * running.
 */
package sybeto.huozhu.plugin_orderlist;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sybeto.huozhu.plugin_orderlist.model.FakeLatLng;
import sybeto.huozhu.plugin_orderlist.utils.Utils;
import sybeto.huozhu.plugin_orderlist.view.MyDetailsScrollView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The details screen's order view, map, waiting cars, driver on the way and leaving (a phone-sized screen). */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class OrderDetailsViewTest extends PluginTestBase {

    /**
     * Every map helper below reads its overlays through this MapView.
     */
    private static MapView mapView(PluginOrderDetailsActivity a) {
        return (MapView) a.findViewById(R.id.map_order_detail);
    }

    /**
     * Keeps the overlays' order, which the map tests rely on when they take the driver as the
     * third marker.
     */
    private static List<Marker> markers(PluginOrderDetailsActivity a) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : mapView(a).getMap().getOverlays()) if (o instanceof Marker) out.add((Marker) o);
        return out;
    }

    /**
     * Matches the exact ARGB colour, so a polyline drawn in any other colour is not counted.
     */
    private static List<Polyline> lines(PluginOrderDetailsActivity a, int color) {
        List<Polyline> out = new ArrayList<>();
        for (Overlay o : mapView(a).getMap().getOverlays()) {
            if (o instanceof Polyline && ((Polyline) o).getColor() == color) out.add((Polyline) o);
        }
        return out;
    }

    /**
     * These colours serve only to tell the order's route from the cars' routes among the map's
     * polylines.
     */
    private static final int ORDER_ROUTE = 0xFFF78312;
    private static final int CAR_ROUTE = 0xB2004EFF;

    /** The marker drawn for a car of the trace, by its entity name. */
    private static Marker car(PluginOrderDetailsActivity a, String entityName) {
        // Markers without extra info are skipped. null is returned while no car has that name yet.
        for (Marker m : markers(a)) {
            if (m.getExtraInfo() != null && entityName.equals(m.getExtraInfo().getString("entityName"))) return m;
        }
        return null;
    }

    /**
     * Sorted so that the names compare equal whatever order the cars were added in, since pool
     * threads add them.
     */
    private static List<String> carNames(PluginOrderDetailsActivity a) {
        List<String> out = new ArrayList<>();
        for (Marker m : markers(a)) {
            if (m.getExtraInfo() != null && m.getExtraInfo().getString("entityName") != null) out.add(m.getExtraInfo().getString("entityName"));
        }
        Collections.sort(out);
        return out;
    }

    /** Taps the middle of the marker's icon (anchored at its bottom centre); returns the info window's text. */
    private static String tap(PluginOrderDetailsActivity a, Marker marker) {
        MapView view = mapView(a);
        Point p = view.getMap().getProjection().toScreenLocation(marker.getPosition());
        // Moves the touch from the anchor at the icon's bottom centre to its middle. For a 60 px
        // icon anchored at y 500, the touch lands at y 470.
        float y = p.y - marker.getIcon().getBitmap().getHeight() / 2f;
        // A down and an up at the same point make one tap on the map.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, y, 0));
        // null means the tap opened no info window. Otherwise the window's view is a TextView, and
        // its text is returned.
        return view.getMap().getInfoWindow() == null ? null : ((TextView) view.getMap().getInfoWindow().getView()).getText().toString();
    }

    /** Whether the marker went more than about 10 m from where it was. */
    private static boolean moved(Marker marker, LatLng from) {
        // Adds the latitude and longitude differences. 0.00006 + 0.00005 = 0.00011 exceeds 1e-4,
        // so the marker counts as moved, while 0.00005 on one axis alone does not.
        return Math.abs(marker.getPosition().latitude - from.latitude) + Math.abs(marker.getPosition().longitude - from.longitude) > 1e-4;
    }

    private static String text(PluginOrderDetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as not visible.
     */
    private static boolean visible(PluginOrderDetailsActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // ---- the order view ----

    @Test
    public void showsTheOrderWithItsStopsRowsDriverAndButtons() throws Exception {
        // SH1004, delivering to three stops, lists in order: the title, the driver and car, each
        // stop's area, address, contact and phone, the detail rows and the bottom buttons.
        PluginOrderDetailsActivity a = openDetails("SH1004");

        assertEquals(Arrays.asList("待收货", "李师傅", "沪B23456", "中货车", "打电话",
                "上海市-黄浦区", "人民大道200号 人民广场", "张三", "13900000001",
                "上海市-徐汇区", "漕溪北路88号 圣爱大厦", "刘女士", "13900000003",
                "上海市-松江区", "人民北路1号 松江万达", "吴先生", "13900000007",
                "用车时间", "立即用车", "拍照回单", "需要", "备注", "两个卸货点", "运费合计", "270.00元", "费用明细",
                "分享", "支付额外费用", "确认收货"), shown(a));
        // The first stop row is hinted 发货人 and the rest 收货人. The connecting line is INVISIBLE on
        // the last row only, so that row keeps its layout space.
        ViewGroup stops = (ViewGroup) a.findViewById(R.id.stepView);
        for (int i = 0; i < 3; i++) {
            View row = stops.getChildAt(i);
            assertEquals(i == 0 ? "发货人" : "收货人", ((TextView) row.findViewById(R.id.address_shipper)).getHint().toString());
            assertEquals(i == 2 ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.line).getVisibility());
        }
        // Stars are counted by the resource each was drawn from, and four of them use the red
        // evaluate image.
        ViewGroup stars = (ViewGroup) a.findViewById(R.id.rating_bar_order_detail);
        int red = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            int res = shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId();
            if (res == sybeto.huozhu.core.R.mipmap.supei_currency_evaluate_red) red++;
        }
        assertEquals(4, red);
        // The car-type image is set asynchronously, so the test ends by waiting for it.
        waitFor(() -> ((ImageView) a.findViewById(R.id.order_driver_car_type)).getDrawable() != null);
    }

    /**
     * Each order code stands for one status, and the title, tip box and buttons are checked for
     * it. The orders are: SH1001 waiting, SH1002 waiting with is_inside 1, SH1005 at status 13,
     * SH1006 with a named carrier, SH1010 and SH1008 before and after evaluation, SH1009
     * cancelled, and SH1004 opened with openDetails' second argument set.
     */
    @Test
    public void titleBoxesAndButtonsFollowTheStatus() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1001");
        assertTrue(shown(a).containsAll(Arrays.asList("待接单", "正在通知附近的司机", "加小费", "取消订单")));
        assertFalse(visible(a, R.id.ll_driver_info) || visible(a, R.id.order_detail_share));

        // 1 with is_inside "1": no tip
        assertFalse(visible(openDetails("SH1002"), R.id.orderCallOrAddTip));

        // 13: the driver is coming, no call yet
        a = openDetails("SH1005");
        assertTrue(shown(a).containsAll(Arrays.asList("待联系", "司机正在赶来，请耐心等待", "取消订单")));
        assertFalse(visible(a, R.id.orderCallOrAddTip));

        a = openDetails("SH1006");
        assertEquals("待分配", a.getCenter_txt().getText().toString());
        // The running tip wraps the carrier's name in newlines, and the running car is hidden for
        // this order.
        assertEquals("\n承运人：上海顺达物流有限公司\n", text(a, R.id.running_tip));
        assertFalse(visible(a, R.id.running_car));

        // finished: neither call nor cancel
        a = openDetails("SH1010");
        assertTrue(shown(a).containsAll(Arrays.asList("待评价", "评价")));
        assertFalse(visible(a, R.id.rating_bar_order_detail) || visible(a, R.id.order_detail_share));
        assertFalse(visible(a, R.id.orderCallOrAddTip) || visible(a, R.id.order_cancel));

        a = openDetails("SH1008");
        assertTrue(shown(a).containsAll(Arrays.asList("已评价", "查看评价")));

        a = openDetails("SH1009");
        assertEquals("已取消", a.getCenter_txt().getText().toString());
        assertFalse(visible(a, R.id.ll_order_top));

        // With the extra argument, both the parent of the call/tip button and the bottom
        // pay-or-evaluate bar are hidden.
        a = openDetails("SH1004", true);
        assertFalse(((View) a.findViewById(R.id.orderCallOrAddTip).getParent()).getVisibility() == View.VISIBLE
                || visible(a, R.id.ll_bottom_pay_or_evaluate));
    }

    /**
     * Detail rows depend on the order. SH1003 shows the 信息费 amount with a 退费 handle and the remark
     * row, while SH1007 shows a 信息费 note instead of an amount, plus two photo rows.
     */
    @Test
    public void feeAndPhotoRowsFollowTheirRules() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1003");
        List<String> rows = texts(a.findViewById(R.id.recycler_detail));
        assertEquals(Arrays.asList("用车时间", "立即用车", "信息费", "20.00元", "退费", "备注", "需要搬运", "运费合计", "80.00元", "费用明细"), rows);

        a = openDetails("SH1007");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_detail);
        assertEquals(Arrays.asList("信息费", "该订单需要司机缴纳部分信息费", "拍照回单", "卸货照片", "运费合计", "120.00元", "费用明细"), texts(list));
        // Children 1 and 2 are the 拍照回单 and 卸货照片 rows, and each must show its image.
        for (int i = 1; i <= 2; i++) {
            assertTrue(list.getChildAt(i).findViewById(R.id.img).getVisibility() == View.VISIBLE);
        }
    }

    // ---- the map ----

    @Test
    public void mapShowsStopsDriverAndRouteAndTellsWhatWasTapped() throws Exception {
        // SH1012 has two stop markers, with the driver's marker third, and the order route runs
        // from the driver to the second stop.
        PluginOrderDetailsActivity a = openDetails("SH1012");
        List<Marker> markers = markers(a);
        assertEquals(3, markers.size());
        Marker from = markers.get(0);
        Marker driver = markers.get(2);
        assertEquals(new LatLng(31.195001, 121.436501), from.getPosition());
        assertEquals(new LatLng(31.299001, 121.514001), markers.get(1).getPosition());
        List<LatLng> route = lines(a, ORDER_ROUTE).get(0).getPoints();
        assertEquals(driver.getPosition(), route.get(0));
        assertEquals(markers.get(1).getPosition(), route.get(route.size() - 1));
        MapView view = mapView(a);
        // The details panel covers the map's lower part by its bottom height. Every marker must
        // therefore fall strictly inside the map's width and between y 0 and height minus that
        // bottom height.
        int details = ((MyDetailsScrollView) a.findViewById(R.id.scroll_child)).getBottomHeight();
        // Made in code with a style attribute, the scroll view has no content yet to size.
        new MyDetailsScrollView(a, null, 0);
        for (Marker m : markers) {
            Point p = view.getMap().getProjection().toScreenLocation(m.getPosition());
            assertTrue(p + " on screen above the details", p.x > 0 && p.x < view.getWidth() && p.y > 0 && p.y <= view.getHeight() - details);
        }

        // Tapping a stop shows its city and address, and tapping the driver shows his name and
        // plate.
        assertEquals("上海市\n漕溪北路88号", tap(a, from));
        assertEquals("钱师傅\n沪D45678", tap(a, driver));
    }

    /**
     * Where the order route starts and ends depends on the status. This is checked for a waiting
     * order, one on the way to load, and one delivering to three stops.
     */
    @Test
    public void routeFollowsTheStatus() throws Exception {
        // waiting: the shipper route through every stop, from the first to the last
        PluginOrderDetailsActivity a = openDetails("SH1001");
        List<LatLng> route = lines(a, ORDER_ROUTE).get(0).getPoints();
        assertEquals(new LatLng(31.230416, 121.473701), route.get(0));
        assertEquals(new LatLng(31.239703, 121.499718), route.get(route.size() - 1));

        // on the way to load: from the driver through the first stop to the last
        a = openDetails("SH1003");
        route = lines(a, ORDER_ROUTE).get(0).getPoints();
        // The driver is the third marker, so his position starts the route.
        assertEquals(markers(a).get(2).getPosition(), route.get(0));
        assertEquals(new LatLng(31.230416, 121.473701), route.get(route.size() - 1));

        // delivering to more than two stops: the whole order route and no distance line
        a = openDetails("SH1004");
        route = lines(a, ORDER_ROUTE).get(0).getPoints();
        assertEquals(new LatLng(31.230416, 121.473701), route.get(0));
        assertTrue(route.contains(new LatLng(31.195001, 121.436501)));
        assertEquals(new LatLng(31.032201, 121.227701), route.get(route.size() - 1));
        assertFalse(visible(a, R.id.tv_distance_order_detail));
    }

    // ---- waiting for a car ----

    @Test
    public void waitingOrderShowsNearbyCarsMovingAlongTheirTracks() throws Exception {
        // Three nearby cars of SH1001 get markers, and 13800000011a2 then moves from its first
        // point toward lower latitude and higher longitude.
        PluginOrderDetailsActivity a = openDetails("SH1001");
        // 13800000017 has no car type in its name and is left out.
        waitFor(() -> carNames(a).size() == 3);
        assertEquals(Arrays.asList("13800000011a2", "13800000013a0", "13800000015a0"), carNames(a));
        Marker car = car(a, "13800000011a2");
        LatLng start = new LatLng(31.2420, 121.4600);
        // car is looked up once, so this wait holds only if the same Marker object is moved rather
        // than replaced.
        waitFor(() -> moved(car, start));
        LatLng now = car.getPosition();
        assertTrue(now.latitude < start.latitude && now.longitude > start.longitude);
    }

    /**
     * Which cars appear depends on the order: SH1011 keeps two of the cars that SH1001 shows, and
     * SH1002 places cars at fixed points.
     */
    @Test
    public void waitingCarsByCategoryAndCarType() throws Exception {
        // car type 18: only the cars of any type ("0") are kept
        PluginOrderDetailsActivity a = openDetails("SH1011");
        waitFor(() -> carNames(a).size() == 2);
        assertEquals(Arrays.asList("13800000013a0", "13800000015a0"), carNames(a));

        // category 2: a car at each point the order gives, no trace
        PluginOrderDetailsActivity b = openDetails("SH1002");
        List<LatLng> cars = new ArrayList<>();
        // Only markers without extra info are gathered. For SH1002 these are exactly the three
        // given car points, in overlay order.
        for (Marker m : markers(b)) if (m.getExtraInfo() == null) cars.add(m.getPosition());
        assertEquals(Arrays.asList(new LatLng(31.198201, 121.440101), new LatLng(31.191501, 121.431001),
                new LatLng(31.200801, 121.428801)), cars);
    }

    /** Where the cars' driving routes start, in no particular order (they are drawn from pool threads). */
    private static Set<LatLng> carRouteStarts(PluginOrderDetailsActivity a) throws Exception {
        // Three CAR_ROUTE lines mean every car's route has been drawn, and each route's first
        // point is where that car starts.
        waitFor(() -> lines(a, CAR_ROUTE).size() == 3);
        Set<LatLng> out = new HashSet<>();
        for (Polyline line : lines(a, CAR_ROUTE)) out.add(line.getPoints().get(0));
        return out;
    }

    /**
     * SH1005 has no nearby cars, so three are made, named 0a0 to 2a0. Their starts are saved
     * through FakeLatLng with the order code and reused while they are younger than twelve hours.
     */
    @Test
    public void withoutNearbyCarsThreeAreMadeKeptTwelveHoursAndDroppedOnceTaken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PluginOrderDetailsActivity a = openDetails("SH1005");
        Set<LatLng> starts = carRouteStarts(a);
        assertEquals(Arrays.asList("0a0", "1a0", "2a0"), carNames(a));
        FakeLatLng saved = FakeLatLng.getFakeLatLng(app).get(0);
        assertEquals("SH1005", saved.getOrderCode());
        assertEquals(starts, new HashSet<>(saved.getStart()));
        LatLng stop = new LatLng(31.374701, 121.265401);
        for (LatLng start : starts) {
            // Each start lies within 0.0567 degrees of the stop on both axes.
            assertTrue(Math.abs(start.latitude - stop.latitude) < 0.0567 && Math.abs(start.longitude - stop.longitude) < 0.0567);
        }
        // Cars 0a0 and 2a0 must both leave their saved starts, which shows that the made cars move
        // along their routes.
        waitFor(() -> moved(car(a, "0a0"), saved.getStart().get(0)) && moved(car(a, "2a0"), saved.getStart().get(2)));

        // within 12 h the same cars come back
        assertEquals(starts, carRouteStarts(openDetails("SH1005")));

        // older than 12 h: new cars, saved anew
        saved.setSaveTime(saved.getSaveTime() - 12 * 3600 - 1);
        FakeLatLng.saveFakeLatLng(app, saved);
        Set<LatLng> fresh = carRouteStarts(openDetails("SH1005"));
        assertFalse(fresh.contains(saved.getStart().get(1)));
        assertEquals(fresh, new HashSet<>(FakeLatLng.getFakeLatLng(app).get(0).getStart()));

        // a driver has taken the order: its saved cars are dropped
        FakeLatLng.saveFakeLatLng(app, new FakeLatLng("SH1003", saved.getStart(), saved.getEnd(), saved.getSaveTime()));
        openDetails("SH1003");
        assertEquals(1, FakeLatLng.getFakeLatLng(app).size());
        assertEquals("SH1005", FakeLatLng.getFakeLatLng(app).get(0).getOrderCode());
    }

    // ---- the driver on the way ----

    private static void waitForDistance(PluginOrderDetailsActivity a, String kilometres) throws Exception {
        // Waits until the label reads the given kilometres, for example 司机距离收货地6.83公里, because
        // each poll's answer arrives asynchronously.
        waitFor(() -> ("司机距离收货地" + kilometres + "公里").equals(text(a, R.id.tv_distance_order_detail)));
    }

    /**
     * Polls of the driver's position change the label from 6.87 to 6.83 and then to 6.59. The
     * driver's marker turns, moves north, and then starts the order route.
     */
    @Test
    public void driverPositionIsPolledAfterFiveSecondsThenEveryThirty() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1012");
        Marker driver = markers(a).get(2);
        LatLng start = driver.getPosition();
        assertEquals("司机距离收货地6.87公里", text(a, R.id.tv_distance_order_detail));

        // At 4 s, with pending answers taken, the label is unchanged. Half a second more passes
        // the first poll.
        idle(4000);
        waitForAnswers();
        assertEquals("司机距离收货地6.87公里", text(a, R.id.tv_distance_order_detail));
        idle(500);
        // the driver drove 40 m: the marker turns toward where it went, the distance shrinks
        waitForDistance(a, "6.83");
        assertNotEquals(0f, driver.getRotate(), 0f);
        // 29.8 s later the next poll has not come yet, so nothing has changed. Another 0.3 s
        // passes it.
        idle(29800);
        waitForAnswers();
        assertEquals("司机距离收货地6.83公里", text(a, R.id.tv_distance_order_detail));
        idle(300);
        waitForDistance(a, "6.59");
        assertTrue(driver.getPosition().latitude > start.latitude);
        assertEquals(driver.getPosition(), lines(a, ORDER_ROUTE).get(0).getPoints().get(0));
    }

    /**
     * The label counts down SH1003's free waiting time of 20 minutes and then counts the overtime
     * up. computeLeftTime's own cases are checked with its result split into two strings.
     */
    @Test
    public void waitingTimeCountsDownThenUp() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1003");
        String first = text(a, R.id.tv_distance_order_detail_wait);
        // The first reading may be 20:00 or fall anywhere in 19:5x, allowing for up to ten seconds
        // already elapsed.
        assertTrue(first, first.matches("免费等候时长剩余00:(20:00|19:5\\d),超出后1\\.00元/分钟"));
        idle(1000);
        assertNotEquals(first, text(a, R.id.tv_distance_order_detail_wait));
        // Twenty more minutes use up the free time, so the label switches to overtime with the
        // rate in brackets.
        idle(20 * 60 * 1000);
        assertTrue(text(a, R.id.tv_distance_order_detail_wait).matches("超时等候时长00:00:\\d\\d\\(1\\.00元/分钟\\)"));

        // Negative seconds are time left: 3725 s is 1 h 2 min 5 s, shown as 01:02:05. Zero or more
        // counts as overtime, and the hours are not capped at two digits, as 360059 s gives
        // 100:00:59.
        assertEquals(Arrays.asList("免费等候时长剩余01:02:05", ",超出后x"), Arrays.asList(Utils.computeLeftTime(-3725, "x")));
        assertEquals(Arrays.asList("超时等候时长00:00:00", "(x)"), Arrays.asList(Utils.computeLeftTime(0, "x")));
        assertEquals("超时等候时长100:00:59", Utils.computeLeftTime(360059, "x")[0]);
    }

    @Test
    public void distanceIsInMetresBelowOneKilometre() {
        // Below 1000 the distance is in metres with two decimals and a trailing space. At 1000 it
        // becomes 1.00 km.
        assertEquals("999.00米 ", Utils.trans(999));
        assertEquals("1.00公里", Utils.trans(1000));
    }

    // ---- leaving the screen ----

    /** Moves the clock on; gives any thread left running real time to move a car; takes any answer that came. */
    private static void after(long millis) throws Exception {
        idle(millis);
        // Thread.sleep waits real time, which idle does not move, so threads off the main looper
        // get a chance to change a car if they still run.
        Thread.sleep(300);
        waitForAnswers();
    }

    /**
     * After both a waiting screen and a driving screen are left, a moving car stays put for a
     * minute and the main looper has no task left. getNextScheduledTaskTime returns Duration.ZERO
     * when nothing is scheduled.
     */
    @Test
    public void leavingStopsCarsPollingAndTimers() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1001");
        waitFor(() -> carNames(a).size() == 3);
        Marker car = car(a, "13800000011a2");
        waitFor(() -> moved(car, new LatLng(31.2420, 121.4600)));
        PluginOrderDetailsActivity driving = openDetails("SH1012");

        leave(a);
        leave(driving);
        LatLng left = car.getPosition();
        after(60000);
        assertEquals(left, car.getPosition());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void leavingWhileTheOrderLoadsStartsNothing() throws Exception {
        // Opened with start and detailsIntent instead of openDetails, then left as soon as the map
        // has loaded. A minute later the map has no overlays and no info window, and no task is
        // scheduled.
        PluginOrderDetailsActivity a = start(PluginOrderDetailsActivity.class, detailsIntent("SH1001", false));
        waitFor(() -> mapView(a).getMap().isMapLoaded());
        leave(a);
        after(60000);
        assertTrue(mapView(a).getMap().getOverlays().isEmpty());
        assertNull(mapView(a).getMap().getInfoWindow());
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
