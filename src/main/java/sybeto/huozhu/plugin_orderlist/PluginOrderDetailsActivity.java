/*
 * Shows one freight order's details on screen and on a map, and lets the shipper act on it:
 * cancel, add a tip, call the driver, confirm receipt, rate, refund the information fee or pay
 * extra charges. Loading starts once the map has loaded. getOrderDetailData posts the order code,
 * stores detailModel, routeList and order_code, then calls setUpDetailView and setUpMapView, both
 * of which branch on the numeric status string. The map side draws stop and driver markers and
 * plans driving routes through one shared RoutePlanSearch. For some statuses it also polls the
 * driver's position (first after 5 seconds, then every 30 seconds) or counts waiting seconds.
 * Payments run from getAddTip or initDialog through getMoneyData and initPayPopup to WxPay, AliPay
 * or getPayData, with the field flag recording which charge is being paid; success is broadcast,
 * and handleReceiver reloads the order.
 */
package sybeto.huozhu.plugin_orderlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apkfuns.logutils.LogUtils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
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
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import sybeto.huozhu.core.BaseActivity;
import sybeto.huozhu.core.model.EventBus_receive;
import sybeto.huozhu.core.net.AesCallBack;
import sybeto.huozhu.core.pay.AliPay;
import sybeto.huozhu.core.pay.WxPay;
import sybeto.huozhu.core.utils.AESUtil;
import sybeto.huozhu.core.utils.DialogUtil;
import sybeto.huozhu.core.utils.NoDoubleClickListener;
import sybeto.huozhu.core.utils.ScreenUtils;
import sybeto.huozhu.core.utils.SharedPreferencesUtil;
import sybeto.huozhu.core.utils.StringUtils;
import sybeto.huozhu.core.utils.ToastUtils;
import sybeto.huozhu.core.view.BottomSheetDialogCircle;
import sybeto.huozhu.core.view.PasswordView;
import sybeto.huozhu.core.view.PayPopup;
import sybeto.huozhu.core.view.XLHRatingBar;
import sybeto.huozhu.plugin_orderlist.model.AllCarType;
import sybeto.huozhu.plugin_orderlist.model.DriverAddressInfo;
import sybeto.huozhu.plugin_orderlist.model.EventBus_cancleOrder;
import sybeto.huozhu.plugin_orderlist.model.EventBus_orderSuccess;
import sybeto.huozhu.plugin_orderlist.model.EventBus_payFreight;
import sybeto.huozhu.plugin_orderlist.model.FakeLatLng;
import sybeto.huozhu.plugin_orderlist.model.OrderDetailListModel;
import sybeto.huozhu.plugin_orderlist.model.OrderDetailModel;
import sybeto.huozhu.plugin_orderlist.model.PayType;
import sybeto.huozhu.plugin_orderlist.model.TipAddModel;
import sybeto.huozhu.plugin_orderlist.utils.GlideHelper;
import sybeto.huozhu.plugin_orderlist.utils.Utils;
import sybeto.huozhu.plugin_orderlist.view.AddressHistoryView;
import sybeto.huozhu.plugin_orderlist.view.MyDetailsScrollView;
import sybeto.huozhu.plugin_orderlist.view.OverlayManager;
import sybeto.huozhu.plugin_orderlist.view.RunningTextView;
import sybeto.huozhu.plugin_orderlist.view.TipView;

/**
 * Activity for the order details screen. Its WaitOrder2Presenter animates the waiting state on the
 * map, supplies driver marker icons and computes rotation angles, while the WaitView callback
 * loadComplete writes back into canBack.
 */
public class PluginOrderDetailsActivity extends BaseActivity<WaitOrder2Presenter> implements WaitView {
    /**
     * View fields from here down are injected by ButterKnife.bind in onCreate, after
     * super.onCreate returns; they stay null until then.
     */
    @BindView(R.id.ll_driver_info)
    LinearLayout llDriverInfo;
    @BindView(R.id.ll_waiting_car)
    LinearLayout llWaitingCar;
    @BindView(R.id.head_img_order_detail)
    ImageView headImgOrderDetail;
    @BindView(R.id.tv_driverName_order_detail)
    TextView tvDriverNameOrderDetail;
    @BindView(R.id.tv_car_type_order_detail)
    TextView tvCarTypeOrderDetail;
    @BindView(R.id.tv_driver_license)
    TextView tvDriverLicense;
    @BindView(R.id.rating_bar_order_detail)
    XLHRatingBar ratingBarOrderDetail;
    @BindView(R.id.map_order_detail)
    MapView mapOrderDetail;
    @BindView(R.id.orderCallOrAddTip)
    LinearLayout orderCallOrAddTip;
    @BindView(R.id.order_cancel)
    LinearLayout orderCancel;
    /**
     * Car image that slides with the left_to_right animation while the order waits for a driver;
     * status 16 hides it.
     */
    @BindView(R.id.running_car)
    ImageView mRunningCar;
    @BindView(R.id.running_tip)
    RunningTextView runningTip;
    /**
     * Custom scroll container over the map. It receives the map as its dispatch view, and its
     * bottom height is used as bottom padding whenever the map is fitted to a set of points.
     */
    @BindView(R.id.scroll_child)
    MyDetailsScrollView scrollChild;
    @BindView(R.id.recycler_detail)
    RecyclerView recycler_detail;
    @BindView(R.id.stepView)
    AddressHistoryView stepView;
    @BindView(R.id.order_driver_car_type)
    ImageView orderDriverCarType;
    @BindView(R.id.tv_pay_order_detail)
    Button btPayOrderDetail;
    @BindView(R.id.tv_pay_order_evaluate_2)
    Button btPayOrderEvaluate2;
    @BindView(R.id.tv_comfirm_receive_order_detail_2)
    Button tvComfirmReceiveOrderDetail2;
    /**
     * Shows the driver's remaining road distance. It swaps visibility with
     * tvDistanceOrderDetailWait, which shows the waiting-time counter instead for statuses 2 and
     * 10 when a wait time is present.
     */
    @BindView(R.id.tv_distance_order_detail)
    TextView tvDistanceOrderDetail;
    @BindView(R.id.rightLayout)
    RelativeLayout rightLayout;
    @BindView(R.id.tv_distance_order_detail_wait)
    TextView tvDistanceOrderDetailWait;

    /**
     * Intent extra; when true the activity registers neither EventBus nor the payment broadcast
     * receiver, and setUpDetailView hides the bottom action bar and pay/evaluate row.
     */
    public static final String EXTRA_IS_SHOW = "extra_is_show";
    private boolean isOnlyShowDetails = false;

    /**
     * Intent extra carrying the order code; it is posted as "orderCode" to load the details.
     */
    public static final String EXTRA_ORDERID = "extra_orderid";
    /**
     * Stops of the order from detailModel. Index 0 is used as the route start and the last index
     * as the route end; anything between becomes a pass-by node.
     */
    private List<OrderDetailModel.RouteBean> routeList;
    private OrderDetailModel detailModel;
    /**
     * Freight amount input dialog built by initDialog; getMoneyData dismisses it when flag is 2.
     */
    private Dialog alertDialog;

    /**
     * Current payment method popup. initPayPopup dismisses and replaces any earlier one, so at
     * most one is held.
     */
    private PayPopup popup;
    /**
     * Password input dialog for balance payment; getPayData dismisses it on success and resets its
     * PasswordView on error.
     */
    private Dialog payDialog;
    /**
     * Bottom sheet holding the TipView; created fresh on each successful getAddTip call.
     */
    private BottomSheetDialogCircle tipDialog;
    private TipView tipView;
    private String money;
    /**
     * Wallet balance text from the last getMoneyData reply; shown in the popup and compared
     * against the amount before a balance payment.
     */
    private String balance;
    /**
     * 0未选择  1加小费  2输入运费金额  3订单费用
     */
    private int flag = 0;
    /**
     * Order code taken from the loaded details; used by every later request, the share link, and
     * the driver poll.
     */
    private String order_code;
    private BaiduMap baiduMap;
    /**
     * Route overlay from the driver to the stops. Driver_listener creates it on a type 0 plan and
     * redraws it on type 1 plans from the position poll.
     */
    MySuPeiDrivingRouteOverlay overlay;
    /**
     * Whole-shipment route overlay drawn while waiting for a driver. A successful Driver_listener
     * plan removes it before drawing the driver route.
     */
    MySuPeiDrivingRouteOverlay shipperOverLay;
    /**
     * Driver marker; moved and rotated by each successful position poll.
     */
    private Marker driverMarker;
    private Handler mHandler = new Handler();
    /**
     * Pending driver position poll posted on mHandler. The field keeps the reference so reloads
     * and onDestroy can remove it.
     */
    Runnable runnable = null;
    /**
     * Last known driver latitude and longitude. The defaults stay in place when the model's driver
     * coordinates do not parse. The poll reads them as the previous point for the rotation angle,
     * then overwrites them.
     */
    private double lastLat = 39.0d;
    private double lastLng = 116.0d;
    //距离
    private RoutePlanSearch mSearch;
    /**
     * Driving policy used for every route request in this class.
     */
    public static DrivingRoutePlanOption.DrivingPolicy drivingPolicy = DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST;
    /**
     * Points gathered by setUpMapView (stop coordinates and waiting-driver points) for the final
     * fit-to-bounds.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * Waiting time in seconds for the wait counter, seeded from the order's wait_time and
     * incremented on each tick.
     */
    int time = 0;
    //等待计时，每秒刷新一次
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Ticks once a second. It increments time, formats the text and reposts itself on the
            // view while the status is 2 or 10. For any other status it removes the pending
            // callback, which ends the counter.
            if (detailModel != null && detailModel.getStatus().equals("2") || detailModel.getStatus().equals("10")) {
                time++;
                // The helper returns two strings that are joined for display. The colour span
                // covers the last eight characters of the first one, so that part must be at least
                // eight characters long. Example: a 20-character first part is coloured from index
                // 12 up to 20.
                String[] txt = Utils.computeLeftTime(time, detailModel.getOver_wait_price());
                SpannableString spannableString = new SpannableString(txt[0] + txt[1]);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_theme_text)), txt[0].length() - 8, txt[0].length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvDistanceOrderDetailWait.setText(spannableString);
                // Posting on the view ties the tick to the view's handler; onDestroy and the
                // status branches remove it with removeCallbacks on the same view.
                tvDistanceOrderDetailWait.postDelayed(timeRunnable, 1000);
            } else {
                tvDistanceOrderDetailWait.removeCallbacks(timeRunnable);
            }
        }
    };
    boolean isAdd = false;

    @Override
    public int getResId() {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.plugin_orderlist_activity_order_details;
    }

    @Override
    public void initView() {
        // Swipe-back is turned off, likely so horizontal drags reach the map; the title is a
        // placeholder until setUpDetailView sets it from the status.
        setSwipeBackEnable(false);
        getCenter_txt().setText("订单详情");
        // The custom style file is set on the map view before enabling custom style, so the white
        // style is in place when it turns on.
        Utils.setMapCustomFile(mapOrderDetail, context, "custom_map_config_white.json");
        mapOrderDetail.setMapCustomStyleEnable(true);
        // The extra is read only when present, so the default false stays for ordinary launches.
        if (getIntent().hasExtra(EXTRA_IS_SHOW)) {
            isOnlyShowDetails = getIntent().getBooleanExtra(EXTRA_IS_SHOW, false);
        }
        // The progress indicator stays up until getOrderDetailData's success or error callback
        // calls onProgressEnd.
        onProgressStart();
        baiduMap = mapOrderDetail.getMap();
        /*
         * 去除地图上细节（比例尺,logo,缩放)
         */
        View child = mapOrderDetail.getChildAt(1);
        // Only child index 1 of the map view is checked; it is hidden when it is an ImageView or
        // ZoomControls.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mapOrderDetail.showScaleControl(false);
        mapOrderDetail.showZoomControls(false);
        // Order details are requested only from the map-loaded callback. Marker drawing, route
        // planning and bounds fitting therefore run against a map that has finished loading.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Start zoom of 20; setUpMapView replaces it when it fits the map to the order's
                // points.
                MapStatus mapStatus = new MapStatus.Builder().zoom(20).build();
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                getOrderDetailData(getIntent().getStringExtra(EXTRA_ORDERID));
            }
        });
        // Read-only viewers register for no events or broadcasts, so tip payment reloads and order
        // events do not reach them.
        if (!isOnlyShowDetails) {
            EventBus.getDefault().register(this);
            // Same action string that AliPay's callback and getPayData broadcast after payment;
            // handleReceiver reacts to it.
            String[] actions = {"cn.cisdom.wxpay.success"};
            registerReceiver(actions);
        }
        // The scroll container passes touches to the map and uses the pay/evaluate row for its
        // bottom area.
        scrollChild.setDispatchView(mapOrderDetail);
        scrollChild.setShowMoneyView(findViewById(R.id.ll_bottom_pay_or_evaluate));
        // Listener with empty bodies; the container requires one to be set.
        scrollChild.setMyScrollViewListener(new MyDetailsScrollView.MyScrollViewListener() {
            @Override
            public void onScroll(int scrollY) {

            }

            @Override
            public void onScrollTop() {

            }

            @Override
            public void onHideTitle() {

            }

            @Override
            public void onShowTitle() {

            }
        });

        // Installs the marker click and map touch handlers that show and hide info windows.
        initMarkerClick();
        // Any map touch makes the scroll container reset its position with both flags true.
        baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                scrollChild.initPosition(true, true);
            }
        });
    }


    /**
     * Loads the order by code and rebuilds the whole screen from it. Besides initView, it is
     * called again after a fee refund, a tip payment broadcast, order events, and a 602 error from
     * the tip check. Each call replaces detailModel, routeList and order_code.
     */
    private void getOrderDetailData(String extraOrderid) {
        OkGo.<OrderDetailModel>post(OrderListApi.URL_ORDERINFO)
                .params("orderCode", extraOrderid)
                .execute(new AesCallBack<OrderDetailModel>(context, false) {
                    @Override
                    public void onSuccess(Response<OrderDetailModel> response) {
                        onProgressEnd();
                        // The activity context may already be gone when the reply arrives; nothing
                        // is touched then.
                        if (context == null) {
                            return;
                        }
                        // A reload may happen while a driver poll is pending. It is removed here
                        // because setUpMapView may post a new one through changeLocation, and two
                        // pending polls would otherwise both run.
                        if (runnable != null) {
                            mHandler.removeCallbacks(runnable);
                        }
                        // Stops the presenter's waiting animation; setUpMapView starts it again
                        // only for statuses 1 and 13 with category "1".
                        if (presenter != null) {
                            presenter.stop();
                        }
                        getAddRoute(response.body().getRoute());

                        // The map view takes focus so the scroll container does not jump to a
                        // focused child after the rebuild.
                        mapOrderDetail.setFocusableInTouchMode(true);
                        mapOrderDetail.requestFocus();
                        // The model must be stored before setUpDetailView and setUpMapView run,
                        // since both read detailModel, routeList and order_code from the fields.
                        detailModel = response.body();
                        routeList = response.body().getRoute();
                        order_code = response.body().getOrderCode();
                        setUpDetailView();
                        setUpMapView();
                        // The scroll container is revealed 200 ms after the rebuild starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollChild.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }

                    @Override
                    public void onError(Response<OrderDetailModel> response) {
                        // A failed load closes the screen after the base callback has handled the
                        // error.
                        super.onError(response);
                        onProgressEnd();
                        finish();
                    }
                });
    }

    /**
     * Rebuilds the map for the current status. It clears overlays and collected points, parses the
     * driver position, adds one marker per stop, then starts the status-specific markers, route
     * planning, poll or wait counter. It finishes by fitting the map to every collected point.
     */
    private void setUpMapView() {
        if (context == null || baiduMap == null) {
            return;
        }
        // clear removes all overlays, including earlier stop and driver markers. latLngs is
        // emptied so the fit only uses points from this rebuild.
        baiduMap.clear();
        latLngs.clear();
        // Integer.parseInt throws on a non-numeric status, so the status must be numeric text.
        int status = Integer.parseInt(detailModel.getStatus());

        String lng = detailModel.getDriverLng();
        String lat = detailModel.getDriverLat();
        // If either value does not parse, lastLat and lastLng keep what they held before (39.0 and
        // 116.0 on the first load).
        try {
            lastLat = Double.parseDouble(lat);
            lastLng = Double.parseDouble(lng);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //发货地 收货地
        for (int i = 0; i < routeList.size(); i++) {
            try {
                // ShippingAddressMarker takes the longitude before the latitude.
                double doubleLng = Double.parseDouble(routeList.get(i).getLng().trim());
                double doubleLat = Double.parseDouble(routeList.get(i).getLat().trim());
                latLngs.add(new LatLng(doubleLat, doubleLng));
                ShippingAddressMarker(i, doubleLng, doubleLat);
            } catch (Exception e) {
                // A stop whose coordinates fail to parse ends the loop, so that stop and every
                // later one get no marker and stay out of the fitted bounds.
                e.printStackTrace();
                break;
            }
        }
        // The wait counter is hidden by default; only statuses 2 and 10 with a wait time show it
        // again.
        tvDistanceOrderDetailWait.setVisibility(View.GONE);
        // Statuses 1 and 13. Category "1" runs the presenter's trace around the first stop. Other
        // categories instead draw a car marker at every point of the itude list. Both then draw
        // the whole shipment route.
        if (status == 1 || status == 13) { //待接单
            if (detailModel.getCategory().equals("1")) {
                loadAnimotionForCar();
                // Example: if the first stop has lat "31.2" and lng "121.4", the presenter's map
                // status is centred on LatLng(31.2, 121.4) at zoom 14.
                double doubleLng = Double.parseDouble(routeList.get(0).getLng().trim());
                double doubleLat = Double.parseDouble(routeList.get(0).getLat().trim());
                LatLng latLng = new LatLng(doubleLat, doubleLng);
                //显示订单开始位置
                presenter.init(context, baiduMap, new MapStatus.Builder().target(latLng).zoom(14).build(), detailModel.getCar_type(), detailModel.getOrderCode());
                // getTrace runs after init, since init gives the presenter the map, start status,
                // car type and order code.
                presenter.getTrace();
            } else {
                // A null itude list draws no car markers, but the shipment route is still
                // requested below.
                List<OrderDetailModel.ItudeBean> itudeList = detailModel.getItude();
                if (itudeList != null) {
                    for (int i = 0; i < itudeList.size(); i++) {
                        double doubleLng = Double.parseDouble(itudeList.get(i).getLng().trim());
                        double doubleLat = Double.parseDouble(itudeList.get(i).getLat().trim());
                        latLngs.add(new LatLng(doubleLat, doubleLng));
                        // These markers use the order's car_type icon and zIndex i, below the stop
                        // markers at 20 − i.
                        DriverWithoutInfo(i, doubleLng, doubleLat);
                    }
                }
            }
            // Requests the first-to-last stop route, which replaces shipperOverLay and refits the
            // map when it arrives.
            direactionShipperAddress();
        } else if (status == 2 || status == 14 || status == 12 || status == 8) {
            // Statuses 2, 14, 12 and 8. The presenter is stopped and the waiting block hidden. The
            // stored fake position for this order is deleted, and a fresh type 0 driver route is
            // planned.
            presenter.stop();
            llWaitingCar.setVisibility(View.GONE);
            FakeLatLng.deleData(context, order_code);
            // Type 0 makes Driver_listener create a new overlay; the poll later uses type 1 to
            // redraw that same overlay.
            init_direction(0, lastLat, lastLng, routeList);
            // With a wait time, the wait counter replaces the distance text and the position poll
            // is not started. Example: wait_time "90" shows 91 seconds on the first tick and keeps
            // counting each second.
            if (status == 2 && !StringUtils.isEmpty(detailModel.getWait_time())) {
                tvDistanceOrderDetail.setVisibility(View.INVISIBLE);
                tvDistanceOrderDetailWait.setVisibility(View.VISIBLE);
                time = Integer.parseInt(detailModel.getWait_time());
                // Removing before posting keeps one tick chain; two chains would add two seconds
                // per second.
                tvDistanceOrderDetailWait.removeCallbacks(timeRunnable);
                tvDistanceOrderDetailWait.post(timeRunnable);
            } else {
                tvDistanceOrderDetailWait.setVisibility(View.GONE);
                tvDistanceOrderDetail.setVisibility(View.VISIBLE);
                // Without a wait time, the distance text is requested and the 5-second then
                // 30-second driver poll starts.
                getDistanceByDirection(detailModel);
                changeLocation(order_code);
            }

            // The driver marker is added only when both coordinate strings are non-empty;
            // otherwise the poll has no marker to move.
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                DriverWithInfo(lng, lat);
            }
        } else if (status == 10 || status == 3 || status == 15) {// 待卸货 待收货 运送中
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                DriverWithInfo(lng, lat);
            }
            FakeLatLng.deleData(context, order_code);
            init_direction(0, lastLat, lastLng, routeList);
            // Status 10 with a wait time runs the wait counter instead of the distance request and
            // poll.
            if(status == 10 && !StringUtils.isEmpty(detailModel.getWait_time())){
                tvDistanceOrderDetail.setVisibility(View.INVISIBLE);
                tvDistanceOrderDetailWait.setVisibility(View.VISIBLE);
                time = Integer.parseInt(detailModel.getWait_time());
                tvDistanceOrderDetailWait.removeCallbacks(timeRunnable);
                tvDistanceOrderDetailWait.post(timeRunnable);
            }else{
                tvDistanceOrderDetailWait.setVisibility(View.GONE);
                tvDistanceOrderDetail.setVisibility(View.INVISIBLE);
                getDistanceByDirection(detailModel);
                changeLocation(order_code);
            }

        } else if (status == 11 || status == 4) {
            tvDistanceOrderDetail.setVisibility(View.INVISIBLE);
            try {
                if (overlay != null) {
                    overlay.removeFromMap();
                }
                if (driverMarker != null) {
                    driverMarker.remove();
                }
                mHandler.removeCallbacks(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            tvDistanceOrderDetail.setVisibility(View.INVISIBLE);
        }

        // Fits the map to all collected points, with 200 px left and right padding, 100 dp top
        // padding, and the scroll container's bottom height as bottom padding.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < latLngs.size(); i++) {
            builder.include(latLngs.get(i));
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(builder.build(), 200, ScreenUtils.dip2px(context, 100f), 200, scrollChild.getBottomHeight()));
    }

    private void getAddRoute(List<OrderDetailModel.RouteBean> route) {
    }

    /**
     * Plans the driving route from the first stop to the last, passing every stop in between.
     * Example: with four stops, indices 1 and 2 become pass-by nodes; with two stops there are
     * none.
     */
    private void direactionShipperAddress() {
        if (mSearch == null) {
            mSearch = RoutePlanSearch.newInstance();
        }
        PlanNode pnstart = PlanNode.withLocation(routeList.get(0).getLatlng());
        PlanNode pnend = PlanNode.withLocation(routeList.get(routeList.size() - 1).getLatlng());
        List<PlanNode> nodes = new ArrayList<>();
        for (int i = 1; i < routeList.size() - 1; i++) {
            nodes.add(PlanNode.withLocation(routeList.get(i).getLatlng()));
        }
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // Results can arrive after the activity has released these fields; nothing is
                // drawn then.
                if (context == null || presenter == null || baiduMap == null) {
                    return;
                }
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtils.showShort(context, "抱歉，未找到结果");
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
//                起终点或途经点地址有岐义
                    ToastUtils.showShort(context, "AMBIGUOUS_ROURE_ADDR");
                }
                // On success the previous shipment overlay is replaced with the first returned
                // route line. The map is then fitted to every step's entrance and exit, the
                // driver's position if known, and all stops.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (baiduMap == null) {
                        return;
                    } else {
                        if (shipperOverLay != null) {
                            shipperOverLay.removeFromMap();
                        }
                        shipperOverLay = new MySuPeiDrivingRouteOverlay(baiduMap);
                        shipperOverLay.removeFromMap();
                        // Only the first route line of the result is drawn.
                        shipperOverLay.addData(result.getRouteLines().get(0));
                        shipperOverLay.addToMap();
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();

                        List<DrivingRouteLine.DrivingStep> drivingSteps = result.getRouteLines().get(0).getAllStep();
                        for (int i = 0; i < drivingSteps.size(); i++) {
                            builder.include(drivingSteps.get(i).getEntrance().getLocation());
                            builder.include(drivingSteps.get(i).getExit().getLocation());
                        }
                        // The driver position is added to the bounds only when the model has a
                        // latitude string; its longitude is parsed alongside without its own
                        // check.
                        if (!StringUtils.isEmpty(detailModel.getDriverLat())) {
                            builder.include(new LatLng(Double.parseDouble(detailModel.getDriverLat()), Double.parseDouble(detailModel.getDriverLng())));
                        }
                        for (int i = 0; i < routeList.size(); i++) {
                            builder.include(routeList.get(i).getLatlng());
                        }
                        // This fit uses 120 dp top padding, 20 dp more than setUpMapView's initial
                        // fit.
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(builder.build(), 200, ScreenUtils.dip2px(context, 120f), 200, scrollChild.getBottomHeight()));
                    }
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
        // The listener above is installed before the search starts, so this request's reply goes
        // to it.
        DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
        drivingRoutePlanOption.policy(drivingPolicy).from(pnstart).passBy(nodes).to(pnend);
        mSearch.drivingSearch(drivingRoutePlanOption);
    }

    //设置订单详情视图
    private void setUpDetailView() {
        // Sets the title, share and cancel actions, call or tip button, driver or waiting block,
        // the fee list and bottom buttons from the status. It also re-anchors the scroll
        // container, and does nothing if the context is gone.
        if (context == null) {
            return;
        }
        int status = Integer.parseInt(detailModel.getStatus());
        // The title is picked by status index, so status must be 0 to 17; any other value throws.
        // Example: status 3 shows the fourth entry.
        String[] title = {"订单详情", "待接单", "待装货", "待收货", "待评价", "待评价", "已评价", "已评价", "待联系", "已取消", "待卸货", "待结清", "待收费", "待联系", "待装货", "运送中", "待分配", "待接单"};
        getCenter_txt().setText(title[status]);
        LinearLayout shareLayout = findViewById(R.id.order_detail_share);
        // Sharing is hidden for these ten statuses and offered for every other one.
        if (status == 1 || status == 4 || status == 5 || status == 6 || status == 7
                || status == 9 || status == 13 || status == 11 || status == 16 || status == 17) {
            shareLayout.setVisibility(View.GONE);
        } else {
            shareLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The share title includes the saved user name when there is one. The
                    // description runs from the first stop's city and county to the last stop's.
                    String name = (String) SharedPreferencesUtil.getData(context, "name", "");
                    String title;
                    if (!StringUtils.isEmpty(name)) {
                        title = name + "分享给您一条物流信息，请查收";
                    } else {
                        title = "您有一条物流信息，请查收";
                    }
                    String content = "从" + routeList.get(0).getCity() + routeList.get(0).getCounty() + "到"
                            + routeList.get(routeList.size() - 1).getCity() + routeList.get(routeList.size() - 1).getCounty();
                    Utils.ShareToWxForOrderDetails(context, OrderListApi.URL_SHARE_DETAIL + "?order_code=" + order_code, title, content);
                }
            });
            shareLayout.setVisibility(View.VISIBLE);
        }

        // Cancelling is offered for these eight statuses; each tap shows a confirm dialog before
        // getOrderDelData runs.
        if (status == 1 || status == 2 || status == 14 || status == 8 || status == 12 || status == 13 || status == 16 || status == 17) {
            orderCancel.getChildAt(1).setEnabled(true);
            orderCancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // The warning shows the daily cancel limit saved under "del_num", with "50"
                    // when nothing is saved.
                    String num = (String) SharedPreferencesUtil.getData(context, "del_num","50");
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("确认取消订单吗?");
                    builder.setMessage("当日取消订单超过"+num+"次将无法下单!");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getOrderDelData();
                        }
                    });
                    builder.create().show();
                }
            });
        } else {
            // Other statuses keep a click handler that only explains the order cannot be
            // cancelled. The label is disabled, which also hides the button further down.
            orderCancel.getChildAt(1).setEnabled(false);
            orderCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtils.showShort(context, "当前状态不可取消");
                }
            });
        }
        // For statuses 1 and 17 the left action is "add tip". It is enabled only when is_inside is
        // "0" and isPay is "1"; otherwise tapping just shows a toast.
        if (status == 1 || status == 17) {
            if (detailModel.getIs_inside().equals("0") && detailModel.getIsPay().equals("1")) {
                orderCallOrAddTip.getChildAt(1).setEnabled(true);
                ((TextView) orderCallOrAddTip.getChildAt(1)).setText("加小费");
                ((ImageView) orderCallOrAddTip.getChildAt(0)).setImageResource(R.mipmap.plugin_orderlist_ic_order_detail_addtip);
                orderCallOrAddTip.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        getAddTip(v);
                    }
                });
            } else {
                orderCallOrAddTip.getChildAt(1).setEnabled(false);
                ((TextView) orderCallOrAddTip.getChildAt(1)).setText("加小费");
                ((ImageView) orderCallOrAddTip.getChildAt(0)).setImageResource(R.mipmap.plugin_orderlist_ic_order_detail_addtip);
                orderCallOrAddTip.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        ToastUtils.showShort(context, "当前车型不允许加小费");
                    }
                });
            }
        } else if (status == 2 || status == 3 || status == 8 || status == 10 || status == 11 || status == 12 || status == 14 || status == 15) {
            ((TextView) orderCallOrAddTip.getChildAt(1)).setText("打电话");
            // These statuses turn the left action into a call to the driver's mobile number.
            orderCallOrAddTip.getChildAt(1).setEnabled(true);
            ((ImageView) orderCallOrAddTip.getChildAt(0)).setImageResource(R.mipmap.plugin_orderlist_ic_order_detail_phone);
            orderCallOrAddTip.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    StringUtils.call(context, detailModel.getDriverMobile());
                }
            });
        } else if (status == 16) {
            // Status 16 matches the cancel branch above as well, and gets the same
            // confirm-and-cancel handler again here, plus the call action.
            orderCancel.getChildAt(1).setEnabled(true);
            orderCancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    String num = (String) SharedPreferencesUtil.getData(context, "del_num","50");
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("确认取消订单吗?");
                    builder.setMessage("当日取消订单超过"+num+"次将无法下单!");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getOrderDelData();
                        }
                    });
                    builder.create().show();
                }
            });
            ((TextView) orderCallOrAddTip.getChildAt(1)).setText("打电话");
            orderCallOrAddTip.getChildAt(1).setEnabled(true);
            ((ImageView) orderCallOrAddTip.getChildAt(0)).setImageResource(R.mipmap.plugin_orderlist_ic_order_detail_phone);
            orderCallOrAddTip.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    StringUtils.call(context, detailModel.getDriverMobile());
                }
            });
        } else if (status == 13) {
            ((TextView) orderCallOrAddTip.getChildAt(1)).setText("打电话");
            ((ImageView) orderCallOrAddTip.getChildAt(0)).setImageResource(R.mipmap.plugin_orderlist_ic_order_detail_phone);
            // Status 13 shows the call label disabled, and a tap only shows a toast.
            orderCallOrAddTip.getChildAt(1).setEnabled(false);
            orderCallOrAddTip.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    ToastUtils.showShort(context, "司机正在赶来，请耐心等待");
                }
            });
        } else {
            ((TextView) orderCallOrAddTip.getChildAt(1)).setText("打电话");
            ((ImageView) orderCallOrAddTip.getChildAt(0)).setImageResource(R.mipmap.plugin_orderlist_ic_order_detail_phone);
            // Remaining statuses show a disabled call label whose tap shows a toast.
            orderCallOrAddTip.getChildAt(1).setEnabled(false);
            orderCallOrAddTip.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    ToastUtils.showShort(context, "订单已完成");
                }
            });
        }
        // Visibility follows the label's enabled flag set above, so a disabled action is removed
        // rather than greyed out. Example: status 13 hides the call action but shows cancel, so
        // the vertical divider is hidden.
        if (!orderCallOrAddTip.getChildAt(1).isEnabled()) {
            orderCallOrAddTip.setVisibility(View.GONE);
        } else {
            orderCallOrAddTip.setVisibility(View.VISIBLE);
        }
        if (!orderCancel.getChildAt(1).isEnabled()) {
            orderCancel.setVisibility(View.GONE);
        } else {
            orderCancel.setVisibility(View.VISIBLE);
        }
        // The vertical divider appears only when both actions are visible.
        if (orderCallOrAddTip.getVisibility() != View.GONE && orderCancel.getVisibility() != View.GONE) {
            findViewById(R.id.vertical_divider).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.vertical_divider).setVisibility(View.GONE);
        }
        // With both actions gone, the whole action bar is removed and the horizontal divider made
        // invisible.
        if(orderCallOrAddTip.getVisibility() == View.GONE && orderCancel.getVisibility() == View.GONE){
            ((LinearLayout)orderCallOrAddTip.getParent()).setVisibility(View.GONE);
            findViewById(R.id.horizontal_divider).setVisibility(View.INVISIBLE);
        }else{
            ((LinearLayout)orderCallOrAddTip.getParent()).setVisibility(View.VISIBLE);
            findViewById(R.id.horizontal_divider).setVisibility(View.VISIBLE);
        }

        // Default animated text, replaced for status 13 and ended with the carrier name for status
        // 16.
        runningTip.startAnimation("正在通知附近的司机");
        // Statuses 1 and 13 show the waiting block with the moving car instead of the driver card.
        if (status == 1 || status == 13) {

            llDriverInfo.setVisibility(View.GONE);
            llWaitingCar.setVisibility(View.VISIBLE);
            loadAnimotionForCar();
            if (status == 13) {
                runningTip.startAnimation("司机正在赶来，请耐心等待");
            }
        } else {
            // Status 16 keeps the waiting block, hides the car and ends the animation on the
            // carrier name, set at 15 dp in the main text colour.
            if (status == 16) {
                llDriverInfo.setVisibility(View.GONE);
                llWaitingCar.setVisibility(View.VISIBLE);
                findViewById(R.id.running_car).setVisibility(View.GONE);
                String attention = "\n承运人：" + detailModel.getShipment_name() + "\n";
                SpannableString spannableString = new SpannableString(attention);
                spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(context, 15f)), 0, attention.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_text_color)), 0, attention.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                runningTip.endAnimation(spannableString);
            } else {
                // A DriverAssess of "0" hides the rating bar. Any non-empty value is still parsed
                // into the bar's selected count, so a non-numeric value throws.
                if (detailModel.getDriverAssess().equals("0")) {
                    ratingBarOrderDetail.setVisibility(View.GONE);
                }
                llWaitingCar.setVisibility(View.GONE);
                llDriverInfo.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(detailModel.getPic())) {
                    GlideHelper.displayCricleImage(context, detailModel.getPic(), headImgOrderDetail);
                }
                // Car type 5 is used for the icon when DriverCar is not an integer.
                int carType = 5;
                try {
                    carType = Integer.parseInt(detailModel.getDriverCar());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Glide.with(context).load(AllCarType.getImageResV3(String.valueOf(carType))).into(orderDriverCarType);
                tvDriverNameOrderDetail.setText(detailModel.getDriverName());
                if (!detailModel.getDriverAssess().equals("")) {
                    ratingBarOrderDetail.setCountSelected(Integer.parseInt(detailModel.getDriverAssess()));
                }
                tvDriverLicense.setText(detailModel.getPlateNumber());
                if (!TextUtils.isEmpty(detailModel.getDriverCar())) {
                    tvCarTypeOrderDetail.setText(AllCarType.getNameByIdSimple(context,detailModel.getDriverCar()));
                }
            }

        }
        // Status 9 swaps the top block for the sliding address block; the scroll anchors below use
        // this same test.
        if (status == 9) {
            findViewById(R.id.ll_order_top).setVisibility(View.GONE);
            findViewById(R.id.address_slide_top).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_order_top).setVisibility(View.VISIBLE);
            findViewById(R.id.address_slide_top).setVisibility(View.GONE);
        }
        // Draws the stop list from routeList with mode 2.
        stepView.initData(routeList, 2);
        // Nested scrolling is off so the list moves with the outer scroll container instead of
        // scrolling on its own.
        recycler_detail.setNestedScrollingEnabled(false);
        // Binds one row per data item. Rows are recycled, so every bind first resets the handle,
        // the price link and the text colour before applying per-title rules.
        recycler_detail.setAdapter(new BaseQuickAdapter<OrderDetailListModel, BaseViewHolder>(R.layout.plugin_orderlist_item_order_detail_list, detailModel.getData()) {
            @Override
            protected void convert(BaseViewHolder helper, OrderDetailListModel item) {
                helper.setText(R.id.left, item.getTitle());
                TextView txtContent = helper.getView(R.id.item);
                ImageView imgContent = helper.getView(R.id.img);
                txtContent.setText(item.getItem());
                TextView handle = helper.getView(R.id.handle);
                handle.setVisibility(View.GONE);
                TextView price = helper.getView(R.id.price_detail);
                price.setVisibility(View.GONE);
                txtContent.setTextColor(Color.parseColor("#666666"));
                // The information fee row gets a refund action unless FeeApply is "0" or the
                // status is 4 to 7. ReturnFee "0" makes it an active refund button; any other
                // value shows a disabled "refunded" label.
                if (item.getTitle().equals("信息费")) {
                    if (detailModel.getFeeApply().equals("0") || status == 4 || status == 5 || status == 6 || status == 7) {
                        handle.setVisibility(View.GONE);
                    } else {
                        handle.setBackgroundResource(R.drawable.plugin_orderlist_tv_tip_gray_bg);
                        handle.setVisibility(View.VISIBLE);
                        if (detailModel.getReturnFee().equals("0")) {
                            handle.setText("退费");
                            handle.setTextColor(context.getResources().getColor(R.color.color_theme_text));
                            handle.setBackgroundResource(R.drawable.plugin_orderlist_tv_tip_orange_bg);

                            handle.setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View v) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    AlertDialog dialog = builder.create();
                                    dialog.setMessage("确定退信息费给司机吗");
                                    // The dialog is handed to getReturnFeeData, which dismisses it
                                    // only after the refund request succeeds.
                                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (dialog1, which) -> getReturnFeeData(dialog));
                                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (dialog1, which) -> dialog.dismiss());
                                    dialog.show();
                                }
                            });
                        } else {
                            handle.setBackgroundResource(R.drawable.plugin_orderlist_tv_tip_gray_bg);
                            handle.setText("已退费");
                            handle.setTextColor(Color.parseColor("#666666"));
                            handle.setEnabled(false);
                        }
                    }
                    // A zero fee of "0.00元" is replaced by an explanatory line instead of the
                    // amount.
                    if (item.getItem().equals("0.00元")) {
                        txtContent.setText("该订单需要司机缴纳部分信息费");
                        txtContent.setTextColor(Color.parseColor("#666666"));
                    }
                } else if (helper.getAdapterPosition() == detailModel.getData().size() - 1) {
                    // The last row is the total. It is drawn in the theme colour and, except for
                    // status 9, gets a link to the cost breakdown in the plugin_usercar module.
                    txtContent.setTextColor(getResources().getColor(R.color.color_theme_text));
                    if (status != 9) {
                        price.setVisibility(View.VISIBLE);
                        price.setText("费用明细");
                        price.setTextColor(Color.parseColor("#5489E1"));
                        price.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                loadPlugin("plugin_usercar", new LoadPlugin() {
                                    @Override
                                    public void plugin(LoadedPlugin plugin) {
                                        try {
                                            // The amount passed on is the sum of three money
                                            // strings; for example 100, 20 and 30 give 150 before
                                            // keepTwoDecimals. Only ClassNotFoundException is
                                            // caught here, so a non-numeric amount throws
                                            // NumberFormatException.
                                            double m = Double.parseDouble(detailModel.getPrepaid_money()) + Double.parseDouble(detailModel.getPay_back_money())
                                                    + Double.parseDouble(detailModel.getCash_on_delivery_money());
                                            // The breakdown screen's class is loaded by name
                                            // through the plugin's class loader, so the name must
                                            // match the class in plugin_usercar.
                                            Intent intent = new Intent(context, plugin.getClassLoader().loadClass("sybeto.huozhu.plugin_usercar.UserCarTaxPriceDetailActivity"));
                                            intent.putExtra("money", Utils.keepTwoDecimals(m));
                                            intent.putExtra("order_code", order_code);
                                            intent.putExtra("is_inside", detailModel.getIs_inside());
                                            intent.putExtra("category", detailModel.getCategory());
                                            // Region code and city come from the first stop.
                                            intent.putExtra("adcode", detailModel.getRoute().get(0).getCodePath());
                                            intent.putExtra("name", detailModel.getRoute().get(0).getCity());
                                            startActivity(intent);
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        price.setVisibility(View.GONE);
                    }

                } else if (item.getTitle().contains("拍照回单") || item.getTitle().contains("卸货照片")) {
                    // Photo rows whose value starts with "http" show the image instead of text,
                    // and tapping it opens the picture screen in plugin_certification. Any other
                    // value stays as text.
                    if (item.getItem().startsWith("http")) {
                        txtContent.setVisibility(View.GONE);
                        imgContent.setVisibility(View.VISIBLE);
                        GlideHelper.displayImage(context, item.getItem(), imgContent);
                        imgContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadPlugin("plugin_certification", new LoadPlugin() {
                                    @Override
                                    public void plugin(LoadedPlugin plugin) {
                                        try {
                                            Intent intent = new Intent(context, plugin.getClassLoader().loadClass("sybeto.huozhu.plugin_certification.BigPicActivity"));
                                            intent.putExtra("pic", item.getItem());
                                            context.startActivity(intent);
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        });
                    } else {
                        imgContent.setVisibility(View.GONE);
                        txtContent.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // is_costs "1" shows the extra payment button, which opens ExtraPayActivity with the order
        // code and the order's money. The confirm button's background then switches to match the
        // two-button layout.
        if (detailModel.getIs_costs().equals("1")) {
            btPayOrderDetail.setVisibility(View.VISIBLE);
            btPayOrderDetail.setText("支付额外费用");
            tvComfirmReceiveOrderDetail2.setBackgroundResource(R.drawable.plugin_orderlist_ic_category_2_receive);
            btPayOrderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ExtraPayActivity.class);
                    intent.putExtra("order_code", order_code);
                    intent.putExtra("money", detailModel.getMoney());
                    startActivity(intent);
                }
            });
        } else {
            btPayOrderDetail.setVisibility(View.GONE);
            tvComfirmReceiveOrderDetail2.setBackgroundResource(R.drawable.plugin_orderlist_ic_category_2_evaluate);
        }
        // Statuses 4 to 7 show the evaluate button. The two button backgrounds depend on whether
        // the extra payment button is also visible.
        if (status == 4 || status == 5 || status == 6 || status == 7) {
            btPayOrderEvaluate2.setVisibility(View.VISIBLE);
            if (btPayOrderDetail.getVisibility() == View.VISIBLE) {
                btPayOrderDetail.setBackgroundResource(R.drawable.plugin_orderlist_ic_category_2_pay);
                btPayOrderEvaluate2.setBackgroundResource(R.drawable.plugin_orderlist_ic_category_2_receive);
            } else {
                btPayOrderDetail.setBackgroundResource(R.drawable.plugin_orderlist_ic_category_2_receive);
                btPayOrderEvaluate2.setBackgroundResource(R.drawable.plugin_orderlist_ic_category_2_evaluate);

            }

            // Statuses 4 and 5 open the rating screen for a new rating. Statuses 6 and 7 open the
            // same screen with EVALUATE_SHOW set to "show", to view the existing one.
            if (status == 4 || status == 5) {
                btPayOrderEvaluate2.setText("评价");
                btPayOrderEvaluate2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent(context, EvaluateActivity.class);
                        intent.putExtra("EVALUATE_URL", "KUAIYUN");
                        intent.putExtra("EVALUATE_HEAD", detailModel.getPic());
                        intent.putExtra("EVALUATE_NAME", detailModel.getDriverName());
                        intent.putExtra("EVALUATE_CAR_NUM", detailModel.getPlateNumber());
                        intent.putExtra("EVALUATE_CAR_TYPE", detailModel.getDriverCar());
                        intent.putExtra("EVALUATE_USER_ID", detailModel.getDriverId());
                        intent.putExtra("EVALUATE_ORDER_CODE", detailModel.getOrderCode());
                        startActivity(intent);
                    }
                });
            } else {
                btPayOrderEvaluate2.setText("查看评价");
                btPayOrderEvaluate2.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent(context, EvaluateActivity.class);
                        intent.putExtra("EVALUATE_URL", "KUAIYUN");
                        intent.putExtra("EVALUATE_SHOW", "show");
                        intent.putExtra("EVALUATE_HEAD", detailModel.getPic());
                        intent.putExtra("EVALUATE_NAME", detailModel.getDriverName());
                        intent.putExtra("EVALUATE_CAR_NUM", detailModel.getPlateNumber());
                        intent.putExtra("EVALUATE_CAR_TYPE", detailModel.getDriverCar());
                        intent.putExtra("EVALUATE_USER_ID", detailModel.getDriverId());
                        intent.putExtra("EVALUATE_ORDER_CODE", detailModel.getOrderCode());
                        startActivity(intent);
                    }
                });
            }
        } else {
            btPayOrderEvaluate2.setVisibility(View.GONE);
        }

        // Status 3 shows the confirm-receipt button. After a confirm dialog it calls
        // getOrderSuccess; its background depends on whether the extra payment button shares the
        // row.
        if (status == 3) {
            if (btPayOrderDetail.getVisibility() == View.GONE) {
                tvComfirmReceiveOrderDetail2.setBackgroundResource(R.drawable.plugin_orderlist_ic_category_2_evaluate);
            } else {
                tvComfirmReceiveOrderDetail2.setBackgroundResource(R.drawable.plugin_orderlist_ic_category_2_receive);

                btPayOrderDetail.setBackgroundResource(R.drawable.plugin_orderlist_ic_category_2_pay);
            }
            tvComfirmReceiveOrderDetail2.setVisibility(View.VISIBLE);
            tvComfirmReceiveOrderDetail2.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("您要确认收货吗?");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getOrderSuccess();
                        }
                    });
                    builder.create().show();
                }
            });
        } else {
            // Outside status 3 the confirm button is hidden. The extra payment button's background
            // depends on whether the evaluate button is beside it.
            if (btPayOrderEvaluate2.getVisibility() == View.VISIBLE) {
                btPayOrderDetail.setBackgroundResource(R.drawable.plugin_orderlist_ic_category_2_pay);
            } else {
                btPayOrderDetail.setBackgroundResource(R.drawable.plugin_orderlist_ic_category_2_evaluate);

            }
            tvComfirmReceiveOrderDetail2.setVisibility(View.GONE);
        }
        // Read-only mode hides the action bar, its divider and the bottom pay/evaluate row,
        // whatever the status set above.
        if (isOnlyShowDetails) {
            LinearLayout button_bg = (LinearLayout) orderCallOrAddTip.getParent();
            button_bg.setVisibility(View.GONE);
            findViewById(R.id.horizontal_divider).setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_bottom_pay_or_evaluate).setVisibility(View.GONE);

        }
        // After 300 ms the scroll container gets its title and mask views and the two views that
        // bound its movement, then resets its position. Status 9 uses the stop list and the fee
        // list; every other status uses the top block and the stop list.
        stepView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollChild.setTitleStatus(findViewById(R.id.ll_title_layout));
                scrollChild.setMaskStatus(findViewById(R.id.mask));
                if (status == 9) {
                    scrollChild.setTopAndBottomId(R.id.stepView, R.id.recycler_detail);
                } else {
                    scrollChild.setTopAndBottomId(R.id.ll_order_top, R.id.stepView);
                }
                scrollChild.initPosition(true, true);
            }
        }, 300);
    }

    /**
     * Asks the server to return the information fee to the driver, sending order code, driver id
     * and fee. On success it reloads the order and closes the confirm dialog; failures are left to
     * the base callback.
     */
    private void getReturnFeeData(AlertDialog dialog) {
        OkGo.<List<String>>post(OrderListApi.URL_RETURN_FEE)
                .params("orderCode", detailModel.getOrderCode())
                .params("driverId", detailModel.getDriverId())
                .params("fee", detailModel.getFee())
                .execute(new AesCallBack<List<String>>(context) {
                    @Override
                    public void onSuccess(Response<List<String>> response) {
                        getOrderDetailData(order_code);
                        dialog.dismiss();
                    }
                });

    }

    //轮询司机位置并更新路线
    private void changeLocation(String order_code) {
        // Schedules the first position poll 5 seconds from now and keeps it in runnable. Each run
        // requests the driver's address. On success it reschedules itself 30 seconds later, moves
        // and rotates the driver marker, replans the driver route as type 1 and refreshes the
        // distance text.
        mHandler.postDelayed(runnable = new Runnable() {
            @Override
            public void run() {
                if (baiduMap == null || context == null || presenter == null) {
                    return;
                } else {
                    // Category "2" orders end polling here without rescheduling.
                    if ("2".equals(detailModel.getCategory())) {
                        return;
                    }
                    OkGo.<DriverAddressInfo>post(OrderListApi.URL_DRIVER_ADDRESS).params("order_code", order_code).execute(new AesCallBack<DriverAddressInfo>(context, false) {
                        @Override
                        public void onSuccess(Response<DriverAddressInfo> response) {
                            super.onSuccess(response);
                            // A reply after the activity is destroyed neither reschedules nor
                            // draws.
                            if (context == null || isDestroyed()) {
                                return;
                            }
                            // Local poll period, shadowing the wait counter field of the same
                            // name.
                            int time = 30000;
                            // The poll is rescheduled before the early returns below. Polling
                            // therefore continues even when no overlay exists yet or the reply has
                            // no latitude.
                            mHandler.removeCallbacks(runnable);
                            mHandler.postDelayed(runnable, time);
                            // Until the first type 0 plan has created the overlay, positions are
                            // fetched but nothing is redrawn.
                            if (overlay == null) {
                                return;
                            }
                            if (StringUtils.isEmpty(response.body().getLat())) {
                                return;
                            }
                            final double newlat = Double.parseDouble(response.body().getLat());
                            final double newlng = Double.parseDouble(response.body().getLng());
                            LatLng newLatLng = new LatLng(newlat, newlng);
                            LatLng oldLatLng = newLatLng;
                            try {
                                oldLatLng = new LatLng(lastLat, lastLng);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The angle uses the previous stored position as the start, so it must
                            // be computed before lastLat and lastLng are overwritten.
                            float angle = (float) presenter.getAngle(baiduMap, oldLatLng, newLatLng);
                            overlay.addToMap();
                            lastLat = newlat;
                            lastLng = newlng;
                            // The new coordinates are written back into detailModel because
                            // init_direction, getDistanceByDirection and the bounds in
                            // Driver_listener read the driver position from the model, not from
                            // lastLat and lastLng.
                            detailModel.setDriverLat(String.valueOf(lastLat));
                            detailModel.setDriverLng(String.valueOf(lastLng));
                            // Type 1 redraws the existing overlay instead of creating one, and
                            // returns early if none exists.
                            init_direction(1, lastLat, lastLng, routeList);
                            if (driverMarker != null) {
                                driverMarker.setPosition(newLatLng);
                                driverMarker.setRotate(angle);
                            }
                            // The distance text is recomputed from the driver position just
                            // written into the model.
                            getDistanceByDirection(detailModel);
                        }
                    });
                }
            }
        }, 5000);
    }

    private void loadAnimotionForCar() {
        // Starts the car's slide animation; setUpMapView and setUpDetailView both call it for
        // waiting orders, each time with a new animation.
        mRunningCar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.left_to_right));
    }

    /**
     * Overlay manager that draws one route line as a single dotted, textured polyline. addData
     * must run before the overlay is added, because getOverlayOptions reads the stored route line.
     */
    public class MySuPeiDrivingRouteOverlay extends OverlayManager {
        DrivingRouteLine drivingRouteLine;

        public void addData(DrivingRouteLine drivingRouteLine) {
            this.drivingRouteLine = drivingRouteLine;
        }

        public MySuPeiDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            removeFromMap();
            List<OverlayOptions> overlayOptionses = new ArrayList<>();
            List<DrivingRouteLine.DrivingStep> wayPointsList;
            // The polyline follows every waypoint of every step, in step order.
            wayPointsList = drivingRouteLine.getAllStep();
            List<LatLng> wayPointsLatLngs = new ArrayList<>();
            for (int i = 0; i < wayPointsList.size(); i++) {
                wayPointsLatLngs.addAll(wayPointsList.get(i).getWayPoints());
            }
            // For status "1" the first and last stop coordinates are added at each end, so the
            // line reaches the exact stop points.
            if (detailModel != null && detailModel.getStatus().equals("1")) {
                wayPointsLatLngs.add(0, detailModel.getRoute().get(0).getLatlng());
                wayPointsLatLngs.add(detailModel.getRoute().get(detailModel.getRoute().size() - 1).getLatlng());
            }

            //创建纹理
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromAsset("SDK_Default_Traffic_Texture_Custom.png");
            // Three copies of the same texture with indexes 0 to 2, so every segment draws the
            // same image whichever index it uses.
            List<BitmapDescriptor> customTextureList = new ArrayList<>();
            customTextureList.add(bitmapDescriptor);
            customTextureList.add(bitmapDescriptor);
            customTextureList.add(bitmapDescriptor);
            List<Integer> textureIndexs = new ArrayList<>();
            textureIndexs.add(0);
            textureIndexs.add(1);
            textureIndexs.add(2);

            // Polyline 10 px wide in orange, dotted, with the custom texture list.
            OverlayOptions ooPolylineAA = new PolylineOptions()
                    .width(10)
                    .points(wayPointsLatLngs)
                    .color(Color.parseColor("#F78312"))
                    .dottedLine(true)
                    .customTextureList(customTextureList)
                    .textureIndex(textureIndexs);
            overlayOptionses.add(ooPolylineAA);
            return overlayOptionses;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            // Returning false leaves polyline clicks unhandled by this overlay.
            return false;
        }
    }

    /**
     * 剩余距离
     */
    private void getDistanceByDirection(OrderDetailModel detailModel) {
        // Writes the driver's road distance to the next target into tvDistanceOrderDetail.
        // Statuses 2, 8, 12, 13 and 14 measure to the first stop; statuses 3, 10, 11, 4 and 15 to
        // the last stop, but only for routes of at most two stops. Any other status and an empty
        // route return without a request.
        if (detailModel.getRoute().size() == 0) {
            return;
        }
        final String status = detailModel.getStatus();
        boolean isToSend = false;
        // The routeList field is replaced with the route of the model passed in.
        routeList = detailModel.getRoute();
        if (status.equals("2") || status.equals("8") || status.equals("12") || status.equals("13") || status.equals("14")) {
            isToSend = true;
        } else if (status.equals("3") || status.equals("10") || status.equals("11") || status.equals("4") || status.equals("15")) {
            isToSend = false;
        } else {
            return;
        }
        if (mSearch == null) {
            mSearch = RoutePlanSearch.newInstance();
        }
        double goodsendlat;
        double goodsendlng;
        LogUtils.d("STATUS---" + status);
        if (isToSend) {
            goodsendlat = Double.parseDouble(routeList.get(0).getLat());
            goodsendlng = Double.parseDouble(routeList.get(0).getLng());
        } else {
            //多个地点时不计算到收货地的距离
            if (routeList.size() > 2) {
                return;
            }
            goodsendlat = Double.parseDouble(routeList.get(routeList.size() - 1).getLat());
            goodsendlng = Double.parseDouble(routeList.get(routeList.size() - 1).getLng());
        }
        final boolean finalIsToSend = isToSend;
        // The driver coordinates come from the model, which the position poll updates before
        // calling this. An empty or non-numeric value throws here.
        PlanNode startNode = PlanNode.withLocation(new LatLng(Double.valueOf(detailModel.getDriverLat()), Double.valueOf(detailModel.getDriverLng())));
        PlanNode endNode = PlanNode.withLocation(new LatLng(goodsendlat, goodsendlng));
        DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
        drivingRoutePlanOption.policy(drivingPolicy).from(startNode).to(endNode);
        // Replaces whatever listener the shared search had, so the next driving result comes here.
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                LogUtils.d("onGetDrivingRouteResult" + result.status);
                if (context == null || presenter == null || baiduMap == null) {
                    return;
                }
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtils.showShort(context, "抱歉，未找到结果");
                }
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
//                起终点或途经点地址有岐义
                    ToastUtils.showShort(context, "AMBIGUOUS_ROURE_ADDR");
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // The distance line becomes visible only when a route is found.
                    tvDistanceOrderDetail.setVisibility(View.VISIBLE);
                    DrivingRouteLine line = result.getRouteLines().get(0);
                    // Text built from the first route line's distance.
                    String distance = Utils.trans(line.getDistance());
                    LogUtils.d("distance  --" + distance);
                    String tips = (finalIsToSend ? "司机距离发货地" : "司机距离收货地") + distance;
                    SpannableString spannableString = new SpannableString(tips);
                    // The span only recolours the text: it removes the underline, uses the theme
                    // colour and has an empty click handler. It starts at 7, the length of the
                    // seven-character prefix, and stops two characters before the end. Example: a
                    // 14-character line is coloured at indices 7 to 11.
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View v) {

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                            ds.setColor(context.getResources().getColor(R.color.color_theme_text));
                        }
                    }, 7, tips.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvDistanceOrderDetail.setText(spannableString);
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
        mSearch.drivingSearch(drivingRoutePlanOption);
    }

    /**
     * Plans the driver route shown by Driver_listener, with type passed through (0 creates the
     * overlay, 1 redraws it). Statuses 15, 3, 11 and 4 with more than two stops plan first stop to
     * last stop and hide the distance; with two or fewer they plan driver to last stop. Status 13
     * plans first stop to last stop. Every other status plans driver to last stop, passing all
     * earlier stops.
     */
    private void init_direction(int type, double driverlat, double driverlng, List<OrderDetailModel.RouteBean> routeList) {
        List<OrderDetailModel.RouteBean> route = detailModel.getRoute();
        if (mSearch == null) {
            mSearch = RoutePlanSearch.newInstance();
        }
        // The end point is always the model's last stop, parsed here even for branches that use
        // getLatlng instead.
        double goodsendlat = Double.parseDouble(route.get(route.size() - 1).getLat());
        double goodsendlng = Double.parseDouble(route.get(route.size() - 1).getLng());
        List<PlanNode> nodes = new ArrayList<>();
        PlanNode pnstart;
        PlanNode enNode;
        if (detailModel.getStatus().equals("15") || detailModel.getStatus().equals("3")
                || detailModel.getStatus().equals("11") || detailModel.getStatus().equals("4")) {
            if (detailModel.getRoute().size() > 2) {
                tvDistanceOrderDetail.setVisibility(View.INVISIBLE);
                for (int i = 1; i < route.size() - 1; i++) {
                    nodes.add(PlanNode.withLocation(route.get(i).getLatlng()));
                }
                pnstart = PlanNode.withLocation(detailModel.getRoute().get(0).getLatlng());
                enNode = PlanNode.withLocation(detailModel.getRoute().get(detailModel.getRoute().size() - 1).getLatlng());
            } else {
                tvDistanceOrderDetail.setVisibility(View.VISIBLE);
                nodes = new ArrayList<>();
                // This branch reads the driver position from the model rather than the driverlat
                // and driverlng arguments.
                pnstart = PlanNode.withLocation(new LatLng(Double.valueOf(detailModel.getDriverLat()), Double.valueOf(detailModel.getDriverLng())));
                enNode = PlanNode.withLocation(detailModel.getRoute().get(detailModel.getRoute().size() - 1).getLatlng());
            }
        } else if (detailModel.getStatus().equals("13")) {
            tvDistanceOrderDetail.setVisibility(View.INVISIBLE);
            for (int i = 1; i < route.size() - 1; i++) {
                nodes.add(PlanNode.withLocation(route.get(i).getLatlng()));
            }
            pnstart = PlanNode.withLocation(detailModel.getRoute().get(0).getLatlng());
            enNode = PlanNode.withLocation(detailModel.getRoute().get(detailModel.getRoute().size() - 1).getLatlng());
        } else {
            //司机位置为起点，途经除终点外的所有地点
            for (int i = 0; i < route.size() - 1; i++) {
                // Example: for stops A, B and C with status 2, the plan runs driver → A → B → C,
                // with A and B as pass-by nodes.
                double lat = Double.parseDouble(route.get(i).getLat());
                double lng = Double.parseDouble(route.get(i).getLng());
                nodes.add(PlanNode.withLocation(new LatLng(lat, lng)));
            }
            pnstart = PlanNode.withLocation(new LatLng(driverlat, driverlng));
            enNode = PlanNode.withLocation(new LatLng(goodsendlat, goodsendlng));
        }
        // Installed just before the search starts, so the reply reaches this listener with this
        // call's type.
        mSearch.setOnGetRoutePlanResultListener(new Driver_listener(type));
        DrivingRoutePlanOption drivingRoutePlanOption = new DrivingRoutePlanOption();
        drivingRoutePlanOption.policy(drivingPolicy).from(pnstart).passBy(nodes).to(enNode);
        mSearch.drivingSearch(drivingRoutePlanOption);
    }


    @Override
    public void loadComplete(boolean canBack) {
        // Stores the presenter's reported back-navigation flag in canBack.
        this.canBack = canBack;
    }

    @Override
    public void starAnimation() {

    }

    /**
     * Adds the driver marker from string coordinates, with the icon for the driver's car and
     * zIndex 10, below the stop markers at 20 − i. It is kept in driverMarker so the poll can move
     * and rotate it.
     */
    private void DriverWithInfo(String driverlng, String driverlat) {
        LogUtils.d("DriverWithInfo---->" + detailModel.getStatus());
        // Both strings must be numeric; callers check only that they are non-empty.
        LatLng latLng = new LatLng(Double.parseDouble(driverlat), Double.parseDouble(driverlng));
        BitmapDescriptor descriptor = presenter.getDescriptor(context, detailModel.getDriverCar());
        OverlayOptions guideOverlay = new MarkerOptions()
                .position(latLng)
                .icon(descriptor)
                .zIndex(10);
        driverMarker = (Marker) baiduMap.addOverlay(guideOverlay);
        // The marker click handler shows the driver's name and plate for a marker with "driver".
        Bundle b = new Bundle();
        b.putInt("driver", 0);
        driverMarker.setExtraInfo(b);
    }

    /**
     * Adds a stop marker made from an inflated view. Stop 0 gets the start label, background and
     * dot; every other stop gets the end ones. zIndex 20 − i puts earlier stops on top: stop 0 at
     * 20, stop 2 at 18.
     */
    private void ShippingAddressMarker(int i, double doubleLng, double doubleLat) {
        LatLng latLng1 = new LatLng(doubleLat, doubleLng);
        View view = View.inflate(context, R.layout.plugin_orderlist_supei_marker, null);

        ImageView customer = view.findViewById(R.id.marker_icon);
        TextView markerType = view.findViewById(R.id.marker_type);
        TextView markerAddress = view.findViewById(R.id.marker_address);
        markerType.setText(i == 0 ? "发" : "收");
        markerType.setBackgroundResource(i == 0 ? R.drawable.plugin_orderlist_bg_supei_direaction : R.drawable.plugin_orderlist_bg_supei_direaction_red);
        markerAddress.setText(routeList.get(i).getCity());
        customer.setBackground(getResources().getDrawable(i == 0 ? R.drawable.plugin_orderlist_dot_supei_start : R.drawable.plugin_orderlist_dot_supei_end));
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
        OverlayOptions overlay = new MarkerOptions()
                .position(latLng1)
                .icon(descriptor)
                .zIndex(20 - i);
        Marker marker = (Marker) baiduMap.addOverlay(overlay);
        Bundle b = new Bundle();
        // The index is stored as a Serializable Integer, and the click handler reads it back with
        // getInt("info"). The "address" entry marks this as a stop marker.
        b.putSerializable("info", i);
        Log.i("iiiii", "ShippingAddressMarker: ---->>" + i);
        b.putSerializable("address", "address");
        marker.setExtraInfo(b);
    }

    /**
     * Adds a car marker at a waiting-driver point with the order's car_type icon and zIndex i. No
     * extra info is set on it.
     */
    private void DriverWithoutInfo(int i, double doubleLng, double doubleLat) {
        LatLng latLng = new LatLng(doubleLat, doubleLng);
        BitmapDescriptor descriptor = presenter.getDescriptor(context, detailModel.getCar_type());
        OverlayOptions guideOverlay = new MarkerOptions()
                .position(latLng)
                .icon(descriptor)
                .zIndex(i);
        baiduMap.addOverlay(guideOverlay);
    }


    /**
     * Builds a text colour list whose states are matched in order, the first matching set winning.
     * Pressed and enabled gives pressed; enabled and focused gives focused; enabled gives normal;
     * focused gives focused; window-focused gives unable; anything else gives normal.
     */
    private ColorStateList createColorStateList(int normal, int pressed, int focused, int unable) {
        int[] colors = new int[]{pressed, focused, normal, focused, unable, normal};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }


    /**
     * 动态标注 点击弹框
     */
    private InfoWindow mInfoWindow;

    /**
     * Sets markerClickListener, which is kept in a field so the order-received event can remove
     * it. Markers with no extras or with an "entityName" entry are consumed without a window. Stop
     * markers show city and address; other markers show driver name and plate.
     */
    private void initMarkerClick() {
        baiduMap = mapOrderDetail.getMap();
        //marker 点击事件
        markerClickListener = new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                Log.i("getExtraInfo", "onMarkerClick: --->>" + marker.getExtraInfo());
                if (marker.getExtraInfo() == null || marker.getExtraInfo().getString("entityName") != null) {
                    return true;
                }
                if (!TextUtils.isEmpty(marker.getExtraInfo().getString("address"))) {
                    final int id = marker.getExtraInfo().getInt("info");
                    Log.i("idididid", "onMarkerClick: ---->>" + id);
                    // getInt returns 0 when "info" is absent, so this test passes for any stop
                    // marker index of 0 or more.
                    if (id != -1) {
                        TextView location = getTextView();
                        String address1 = routeList.get(id).getCity();
                        String address2;
                        address2 = routeList.get(id).getAddress();
                        final String place = address1 + "\n" + address2;
                        SpannableStringBuilder ssb = new SpannableStringBuilder(place);
                        // The second line, from just after the newline to the end, is drawn at 36
                        // px with the colour list above. Example: a city of four characters makes
                        // the span start at index 5.
                        ssb.setSpan(new TextAppearanceSpan(null, 0, 36, createColorStateList(0xff666666,
                                0xff333333, 0xff666666, 0xff666666), null),
                                address1.length() + 1, place.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        location.setText(ssb);

                        //获取marker坐标点
                        final LatLng ll = marker.getPosition();
                        // The window anchor is moved 47 px up in screen space and converted back
                        // to a map point, then shifted a further 47 px by the InfoWindow offset.
                        Point p = baiduMap.getProjection().toScreenLocation(ll);
                        p.y -= 47;
                        LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);
                        mInfoWindow = new InfoWindow(location, llInfo, -47);
                    }
                } else if (marker.getExtraInfo().getInt("driver") != -1) {
                    // Any marker with extras that lacks "address" lands here, since
                    // getInt("driver") returns 0 when the key is absent.
                    TextView location = getTextView();
                    String address1 = detailModel.getDriverName();
                    String address2 = detailModel.getPlateNumber();
                    final String place = address1 + "\n" + address2;
                    SpannableStringBuilder ssb = new SpannableStringBuilder(place);
                    ssb.setSpan(new TextAppearanceSpan(null, 0, 36, createColorStateList(0xff666666,
                            0xff333333, 0xff666666, 0xff666666), null),
                            address1.length() + 1, place.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    location.setText(ssb);

                    //获取marker坐标点
                    final LatLng ll = marker.getPosition();
                    Point p = baiduMap.getProjection().toScreenLocation(ll);
                    // The driver window is anchored 60 px above the marker, with no extra offset.
                    p.y -= 60;
                    LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);
                    mInfoWindow = new InfoWindow(location, llInfo, 0);
                }
                //显示此infoWindow
                baiduMap.showInfoWindow(mInfoWindow);


                // Returning true consumes the click. For a marker matching neither branch, the
                // last built info window is shown again.
                return true;
            }
        };
        // The listener is also stored in the field so the order-received handler can remove it
        // before clearing the map.
        baiduMap.setOnMarkerClickListener(markerClickListener);
        //触摸隐藏infoWindow
        baiduMap.setOnMapTouchListener((MotionEvent motionEvent) -> {
            // Any map touch hides the info window once one has ever been built.
            if (mInfoWindow != null) {
                baiduMap.hideInfoWindow();
            }
        });

    }

    /**
     * infowindow 显示用的文本
     */
    private TextView getTextView() {
        // Builds the bubble text view with the application context: the marker tip background, 15
        // px side and bottom padding, 14 sp text, 15 px extra line spacing, centred.
        TextView location = new TextView(getApplicationContext());
        location.setBackgroundResource(R.mipmap.plugin_orderlist_marker_tip);
        location.setPadding(15, 0, 15, 15);
        location.setTextColor(getResources().getColor(R.color.main_text_color));
        location.setTextSize(14);
        location.setLineSpacing(15, 1);
        location.setGravity(Gravity.CENTER);
        return location;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound right after the base onCreate.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    /**
     * Shows the freight amount dialog at 80% of the screen width with a transparent background.
     * The close icon dismisses it and hides the keyboard. Pay sets flag to 2 and sends the amount
     * to getMoneyData formatted to two decimals. The keyboard is opened after 300 ms.
     */
    private void initDialog() {
        alertDialog = new Dialog(context);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.plugin_orderlist_dialog_input_freight, null));
        alertDialog.show();
        android.view.WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Example: a 1080 px wide screen gives an 864 px dialog.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8); // 宽度
        alertDialog.getWindow().setAttributes(layoutParams);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ImageView imageView = alertDialog.findViewById(R.id.dialog_img_cancle);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null)
                    alertDialog.dismiss();
                StringUtils.hide(context, (Activity) context);
            }
        });
        EditText et = alertDialog.findViewById(R.id.dialog_et_input_money);
        et.requestFocus();
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A field whose whole text is "0" is emptied, so an amount cannot start with a
                // lone zero; "10" and "0.5" typed after another digit are not affected.
                if (editable.toString().equals("0")) {
                    editable.delete(0, 1);
                }
            }
        });
        Button btPay = alertDialog.findViewById(R.id.dialog_bt_pay);
        btPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw entry is kept in inputPrice, and later paths use it unformatted as the
                // payment amount and for the balance check.
                inputPrice = et.getText().toString();
                if (TextUtils.isEmpty(inputPrice)) {
                    ToastUtils.showShort(context, "请输入运费金额");
                } else {
                    flag = 2;
                    Utils.closeInputMethod(context, alertDialog.getCurrentFocus());
                    // Example: an entry of 12.5 is sent to getMoneyData as "12.50".
                    getMoneyData(String.format("%.2f",Double.parseDouble(inputPrice)));
                }
            }
        });

        // The TimerTask runs on the Timer's own thread, not the main thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            public void run() {
                Utils.openInputMethod(context, alertDialog.getCurrentFocus());
            }

        }, 300);
    }

    private String inputPrice;
    private String tip;

    /**
     * Asks the server for the payment options for an amount. It saves the password-set flag when
     * present and stores the balance, then opens the pay popup. flag 1 closes the tip sheet, flag
     * 2 closes the freight dialog, and both reformat the amount to two decimals; any other flag
     * passes the amount on as given.
     */
    private void getMoneyData(String money) {
        OkGo.<PayType>post(OrderListApi.URL_SHOW_IS_QUOTA)
                .params("money", money)
                .execute(new AesCallBack<PayType>(context, false) {
                    @Override
                    public void onSuccess(Response<PayType> response) {
                        super.onSuccess(response);
                        if (!TextUtils.isEmpty(response.body().getIs_password())) {
                            SharedPreferencesUtil.saveData(context, "isPassword", response.body().getIs_password());
                        }
                        // The balance must be non-empty before any popup is opened.
                        balance = response.body().getMoney();
                        if (flag == 1) {
                            if (tipDialog != null || tipDialog.isShowing()) {
                                tipDialog.dismiss();
                            }
                            if (!TextUtils.isEmpty(balance) && !TextUtils.isEmpty(money)) {
                                initPayPopup(String.format("%.2f",Double.parseDouble(money)), response.body().getPay_type());
                            }
                        } else if (flag == 2) {
                            if (alertDialog != null || alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                            if (!TextUtils.isEmpty(balance) && !TextUtils.isEmpty(inputPrice)) {
                                initPayPopup(String.format("%.2f",Double.parseDouble(inputPrice)), response.body().getPay_type());
                            }
                        } else {
                            if (!TextUtils.isEmpty(balance) && !TextUtils.isEmpty(money)) {
                                initPayPopup(money, response.body().getPay_type());
                            }
                        }
                    }
                });
    }

    private void initPayPopup(String money, String payType) {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        // The popup gets the balance, mode 3, an empty string, the amount as a float and the
        // allowed pay types; a non-numeric amount throws here.
        popup = new PayPopup(context, balance, 3, "", Float.parseFloat(money), payType);
        // The soft keyboard is kept hidden while the popup is up.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        popup.setListener(new PayPopup.PayTypeSelectedListener() {


            @Override
            public void onTypeSelected(int type) {

                // Every method sends order_code and device 2. flag chooses type and amount: 1
                // sends type "3" with tip, 2 sends type "4" with inputPrice, and 3 sends type "5"
                // with the order money formatted to two decimals. Method 0 uses WxPay with
                // trade_type 1, method 1 uses AliPay with trade_type 2.
                HttpParams params = new HttpParams();
                params.put("order_code", order_code);
                params.put("device", 2);
                if (type == 0) {
                    params.put("trade_type", 1);
                    WxPay wxPay = new WxPay(context);
                    if (flag == 1) {
                        params.put("money", tip);
                        params.put("type", "3");
                    } else if (flag == 2) {
                        params.put("type", "4");
                        params.put("money", inputPrice);
                    } else if (flag == 3) {
                        params.put("money", String.format("%.2f",Double.parseDouble(detailModel.getMoney())));
                        params.put("type", "5");
                    }
                    wxPay.pay(params, OrderListApi.URL_PAY_ORDERPAY);
                } else if (type == 1) {
                    params.put("trade_type", 2);
                    // AliPay reports back through callBack, which broadcasts the same success
                    // action as balance payment.
                    AliPay aliPay = new AliPay(context, callBack);
                    if (flag == 1) {
                        params.put("type", "3");
                        params.put("money", tip);
                    } else if (flag == 2) {
                        params.put("type", "4");
                        params.put("money", inputPrice);
                    } else if (flag == 3) {
                        params.put("money", String.format("%.2f",Double.parseDouble(detailModel.getMoney())));
                        params.put("type", "5");
                    }
                    aliPay.alipay(params, OrderListApi.URL_PAY_ORDERPAY);
                } else if (type == 2) {
                    // Method 2 pays from the balance. A saved isPassword of "0" opens the
                    // set-password screen instead of asking for a password.
                    String isPassword = (String) SharedPreferencesUtil.getData(context, "isPassword", "");
                    if (isPassword.equals("0")) {
                        loadPlugin("plugin_setting", new LoadPlugin() {
                            @Override
                            public void plugin(LoadedPlugin plugin) {
                                try {
                                    startActivity(new Intent(context, plugin.getClassLoader().loadClass("sybeto.huozhu.plugin_setting.SettingPwdActivity")));
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // For the freight flow the input dialog is closed before the password
                        // dialog appears.
                        if (flag == 2) {
                            if (alertDialog != null || alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        }
                        payDialog = DialogUtil.showInputPwd(context, new DialogUtil.CheckStatusCallBack() {
                            @Override
                            public void success(String pwd) {
                                if (flag == 1) {
                                    // The amount is compared with the balance as floats before any
                                    // request. Example: a tip of "5" against a balance of "3.00"
                                    // shows an insufficient-balance toast and sends nothing.
                                    if (Float.parseFloat(tip) > Float.parseFloat(balance)) {
                                        ToastUtils.showShort(context, "余额不足");
                                    } else {
                                        getPayData(tip, pwd, "3", order_code);
                                    }
                                } else if (flag == 2) {
                                    if (Float.parseFloat(inputPrice) > Float.parseFloat(balance)) {
                                        ToastUtils.showShort(context, "余额不足");
                                    } else {
                                        getPayData(inputPrice, pwd, "4", order_code);
                                    }
                                } else {
                                    // Any flag other than 1 or 2 pays the order money formatted to
                                    // two decimals as type "5".
                                    getPayData(String.format("%.2f",Double.parseDouble(detailModel.getMoney())), pwd, "5", order_code);
                                }
                            }

                            @Override
                            public void startForgetPwd() {
                                loadPlugin("plugin_setting", new LoadPlugin() {
                                    @Override
                                    public void plugin(LoadedPlugin plugin) {
                                        try {
                                            startActivity(new Intent(context, plugin.getClassLoader().loadClass("sybeto.huozhu.plugin_setting.ResetPwdActivity")));
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
        // The amount and the two-decimal balance are set on the popup before it is shown.
        popup.setAmount(Float.parseFloat(money));
        popup.setBalancePay(context, Utils.keepTwoDecimals(Double.parseDouble(balance)));
        popup.show();
        popup.setRechargeListener(new PayPopup.setRechargeListener() {

            @Override
            public void chooseCoupons(String money) {
            }

            @Override
            public void setRecharge() {
                loadPlugin("plugin_wallet", new LoadPlugin() {
                    @Override
                    public void plugin(LoadedPlugin plugin) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(context, plugin.getClassLoader().loadClass("sybeto.huozhu.plugin_wallet.PluginWalletRechargeActivity"));
                            startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                popup.dismiss();
            }
        });
    }

    /**
     * AliPay's result handler. Success closes the popup and broadcasts the payment success action;
     * failure shows a retry toast.
     */
    AliPay.PayCallBack callBack = new AliPay.PayCallBack() {
        @Override
        public void paySuccess(String orderCode) {
            if (popup != null) {
                popup.dismiss();
            }
            sendBroadcast(new Intent("cn.cisdom.wxpay.success"));
        }

        @Override
        public void payFail() {
            ToastUtils.showShort(context, "支付失败，请重试");
        }
    };

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if (intent.getAction().equals("cn.cisdom.wxpay.success") && flag == 1) {
            getOrderDetailData(order_code);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getPushData(detailModel.getOrderCode());
                }
            }).start();
            double lastTip = Double.valueOf(detailModel.getTip());
            double thisTip = Double.valueOf(tip);
            EventBus.getDefault().post(new EventBus_payFreight(order_code, "0", Utils.keepTwoDecimals(lastTip + thisTip)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view follows the activity's resume and pause so its rendering pauses while the
        // screen is hidden.
        mapOrderDetail.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapOrderDetail.onPause();
    }

    /**
     * The presenter is stopped only once details were loaded. Pending requests tagged with this
     * context are cancelled, and the driver poll, wait counter and route search released, before
     * the map view is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (detailModel != null) {
            presenter.stop();
        }
        EventBus.getDefault().unregister(this);
        OkGo.getInstance().cancelTag(context);
        mHandler.removeCallbacks(runnable);
        tvDistanceOrderDetailWait.removeCallbacks(timeRunnable);
        if (mSearch != null) mSearch.destroy();
        mapOrderDetail.onDestroy();
        super.onDestroy();
    }


    /**
     * Route result listener for the driver route. Type 0 replaces the overlay with a new one; any
     * other type redraws the existing overlay and does nothing if none exists. Both remove the
     * shipment overlay and refit the map on success.
     */
    private class Driver_listener implements OnGetRoutePlanResultListener {

        private int type;

        public Driver_listener(int type) {
            this.type = type;
        }

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {

            // Results can arrive after the activity has released these fields; nothing is drawn
            // then.
            if (context == null || presenter == null || baiduMap == null) {
                return;
            }
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtils.showShort(context, "抱歉，未找到结果");
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起终点或途经点地址有岐义
                ToastUtils.showShort(context, "AMBIGUOUS_ROURE_ADDR");
            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                if (baiduMap == null) {
                    return;
                } else {
                    // Once a driver route exists, the whole-shipment route from the waiting state
                    // is taken off the map.
                    if (shipperOverLay != null) {
                        shipperOverLay.removeFromMap();
                    }
                    if (type == 0) {

                        if (overlay != null) {
                            overlay.removeFromMap();
                        }
                        overlay = new MySuPeiDrivingRouteOverlay(baiduMap);
                        overlay.removeFromMap();
                        overlay.addData(result.getRouteLines().get(0));
                        overlay.addToMap();
                        LogUtils.e("--------------------第一次规划--------------------" + "1");
                    } else {
                        // A type 1 result before any type 0 overlay exists is dropped, including
                        // the map refit.
                        if (overlay == null) {
                            return;
                        }
                        overlay.removeFromMap();
                        overlay.addData(result.getRouteLines().get(0));
                        overlay.addToMap();
                        LogUtils.e("--------------------第二次规划--------------------" + "2");
                    }
                    // Same fit as the shipment route: every step's entrance and exit, the driver
                    // position when known and all stops, with 200 px sides, 120 dp top and the
                    // container's bottom height.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    List<DrivingRouteLine.DrivingStep> drivingSteps = result.getRouteLines().get(0).getAllStep();
                    for (int i = 0; i < drivingSteps.size(); i++) {
                        builder.include(drivingSteps.get(i).getEntrance().getLocation());
                        builder.include(drivingSteps.get(i).getExit().getLocation());
                    }
                    if (!StringUtils.isEmpty(detailModel.getDriverLat())) {
                        builder.include(new LatLng(Double.parseDouble(detailModel.getDriverLat()), Double.parseDouble(detailModel.getDriverLng())));
                    }
                    for (int i = 0; i < routeList.size(); i++) {
                        builder.include(routeList.get(i).getLatlng());
                    }
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(builder.build(), 200, ScreenUtils.dip2px(context, 120f), 200, scrollChild.getBottomHeight()));
                }

            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    }


    /**
     * Checks with the server that a tip can be added. On success it shows a bottom sheet with a
     * TipView; choosing an amount sets flag to 1, keeps the amount in tip and calls getMoneyData.
     */
    private void getAddTip(View view) {
        OkGo.<List<String>>post(OrderListApi.URL_TIPADD).params("orderCode", order_code).execute(new AesCallBack<List<String>>(context, false) {


            @Override
            public void onSuccess(Response<List<String>> response) {
                tipDialog = new BottomSheetDialogCircle(context);
                tipView = new TipView(context);
                tipView.setSelectedResult(new TipView.SelectedResult() {
                    @Override
                    public void selected(String tCount) {
                        flag = 1;
                        tip = tCount;
                        getMoneyData(tCount);
                    }

                    @Override
                    public void cancel() {
                        tipDialog.dismiss();
                    }
                });
                tipView.setOnDissListener(new TipView.setOnDissClickListener() {
                    @Override
                    public void setOnClick() {
                        tipDialog.dismiss();
                    }
                });
                tipDialog.setContentView(tipView);
                tipDialog.show();
            }

            @Override
            public void onError(Response<List<String>> response) {
                super.onError(response);
                // An error message starting with "602" shows progress and reloads the order from
                // the launch extra, bringing the screen up to the server's current state.
                if (response.getException().getMessage().startsWith("602")){
                    onProgressStart();
                    getOrderDetailData(getIntent().getStringExtra(EXTRA_ORDERID));
                }
            }
        });

    }

    /**
     * Cancels the order. On success it posts EventBus_cancleOrder with the order id and closes the
     * screen; failures are left to the base callback.
     */
    private void getOrderDelData() {
        OkGo.<List<String>>post(OrderListApi.URL_ORDERDEL).params("orderCode", order_code).execute(new AesCallBack<List<String>>(context) {
            @Override
            public void onSuccess(Response<List<String>> response) {
                EventBus.getDefault().post(new EventBus_cancleOrder(detailModel.getOrderId()));
                finish();
            }
        });
    }

    /**
     * Pays from the wallet balance with the entered password. Success closes the popup and
     * password dialog and broadcasts the payment success action, which handleReceiver handles.
     * Failure clears the password field so it can be entered again.
     */
    private void getPayData(String money, String orderPwd, String type, String orderCode) {
        OkGo.<TipAddModel>post(OrderListApi.URL_PAY).params("money", money)
                .params("orderPwd", orderPwd)
                .params("type", type)
                .params("orderCode", orderCode).execute(new AesCallBack<TipAddModel>(context) {
            @Override
            public void onSuccess(Response<TipAddModel> response) {
                onProgressEnd();
                if (popup != null) {
                    popup.dismiss();
                }
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                sendBroadcast(new Intent("cn.cisdom.wxpay.success"));
            }

            @Override
            public void onError(Response<TipAddModel> response) {
                super.onError(response);
                if (payDialog != null) {
                    PasswordView mPwd = payDialog.findViewById(R.id.pwdView);
                    mPwd.reset();
                }
            }
        });
    }


    /**
     * Confirms receipt in two requests. It first reloads the order to get fresh money and tip,
     * then posts the order-success request with driver id, money plus tip, isPay and order code.
     * Success posts EventBus_orderSuccess, which this activity also receives to reload.
     */
    private void getOrderSuccess() {
        OkGo.<OrderDetailModel>post(OrderListApi.URL_ORDERINFO)
                .params("orderCode", order_code)
                .execute(new AesCallBack<OrderDetailModel>(context, false) {
                    @Override
                    public void onSuccess(Response<OrderDetailModel> response) {
                        super.onSuccess(response);
                        detailModel = response.body();
                        String price = String.valueOf(detailModel.getMoney());
                        // A tip that does not parse counts as 0. Example: money "100" and tip
                        // "5.5" send "105.5"; money "100" with an empty tip sends "100.0".
                        float tip = 0;
                        try {
                            tip = Float.parseFloat(detailModel.getTip());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        price = String.valueOf(Float.parseFloat(price) + tip);
                        OkGo.<List<String>>post(OrderListApi.URL_ORDERSUCCESS)
                                .params("driverId", detailModel.getDriverId())
                                .params("money", price)
                                .params("isPay", detailModel.getIsPay())
                                .params("orderCode", detailModel.getOrderCode())
                                .execute(new AesCallBack<List<String>>(PluginOrderDetailsActivity.this.context) {
                                    @Override
                                    public void onSuccess(Response<List<String>> response) {
                                        EventBus.getDefault().post(new EventBus_orderSuccess(detailModel.getOrderCode(), "1"));
                                    }
                                });
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBus_orderSuccess event) {
        // Reloads whatever order code the event carries, and ignores events without one.
        if (event.getOrderCode() != null) {
            getOrderDetailData(event.getOrderCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBus_receive event) {
        if (event.getOrderCode() != null) {
            // Only an event for the displayed order acts. It stops the presenter, removes the
            // marker click listener and clears the map before reloading.
            if (detailModel.getOrderCode().equals(event.getOrderCode())) {
                if (presenter != null) {
                    presenter.stop();
                }
                baiduMap.removeMarkerClickListener(markerClickListener);
                baiduMap.clear();
                getOrderDetailData(event.getOrderCode());
            }
        }
    }

    /**
     * Marker click handler created in initMarkerClick.
     */
    private BaiduMap.OnMarkerClickListener markerClickListener;

    @Override
    public WaitOrder2Presenter initPresenter() {
        // The presenter receives this activity as its WaitView.
        return new WaitOrder2Presenter(this);
    }

    /**
     * Builds a JSON object with the order code, saved token, app key, user id, enterprise id and
     * device "2". It AES-encrypts the object and posts it as "data". Errors while building or
     * encrypting are only printed, and nothing is done with the reply.
     */
    private void getPushData(String order_code) {
        JSONObject object = new JSONObject();
        try {
            object.put("orderCode", order_code);
            object.put("token", SharedPreferencesUtil.getData(context, "token", ""));
            object.put("sign", AesCallBack.getAppKey(context));
            object.put("id", SharedPreferencesUtil.getData(context, "id", ""));
            object.put("ent_id", SharedPreferencesUtil.getData(context, "ent_id", ""));
            object.put("device", "2");
            String encrypt = AESUtil.encrypt(String.valueOf(object));
            OkGo.<List<String>>post(OrderListApi.URL_PUSHORDER).params("data", encrypt).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Back-navigation flag written by loadComplete.
     */
    boolean canBack = true;
}
