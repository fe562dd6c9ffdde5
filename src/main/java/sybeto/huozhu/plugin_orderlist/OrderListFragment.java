/*
 * Shows one paged, pull-to-refresh list of orders filtered by a status chosen from the tab index,
 * and keeps that list in step with order events. initView wires the RecyclerView, adapter and
 * refresh layout. loadData fetches page one, and the refresh and load-more listeners call
 * getOrderListData, whose callback rewrites totalList, the one list the adapter also renders.
 * EventBus handlers edit entries in totalList in place and re-render, so the registration in
 * initView is paired with the unregister in onDestroy. Tapping an item opens the detail screen,
 * and the adapter's repeat-order button fetches the order detail and hands it to a dialog class
 * loaded from the plugin_usercar plugin.
 */
package sybeto.huozhu.plugin_orderlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sybeto.huozhu.core.AppIntent;
import sybeto.huozhu.core.BaseFragment;
import sybeto.huozhu.core.BasePresenter;
import sybeto.huozhu.core.net.AesCallBack;
import sybeto.huozhu.core.utils.NoDoubleClickListener;
import sybeto.huozhu.core.utils.StringUtils;
import sybeto.huozhu.plugin_orderlist.model.AllCarType;
import sybeto.huozhu.plugin_orderlist.model.EventBus_cancleOrder;
import sybeto.huozhu.plugin_orderlist.model.EventBus_orderSuccess;
import sybeto.huozhu.plugin_orderlist.model.EventBus_payFreight;
import sybeto.huozhu.plugin_orderlist.model.OrderDetailModel;
import sybeto.huozhu.plugin_orderlist.model.OrderModel;
import sybeto.huozhu.plugin_orderlist.utils.GlideHelper;
import sybeto.huozhu.plugin_orderlist.utils.Utils;

public class OrderListFragment extends BaseFragment {


    @BindView(R.id.rf_orderlist)
    SmartRefreshLayout rfMessage;

    @BindView(R.id.rv_orderlist)
    RecyclerView rvMessage;


    private OrderListAdapter adapter;

    //为1时显示所有订单及发单人
    private int type = 0;
    /**
     * Tab position: 0, 1 or 2 picks the status filter in loadData and, for 1 and 2, the
     * repeat-order button label in the adapter.
     */
    private int index = 0;
    /**
     * Status filter sent with every page request; set in loadData and reused by refresh and
     * load-more.
     */
    private String status;
    /**
     * Same list instance the adapter was built with, so clearing or adding here and then calling
     * notifyDataSetChanged is how changes reach the screen.
     */
    private List<OrderModel> totalList = new ArrayList<>();
    /**
     * Page requested by the last load; load-more raises it before asking, and refresh resets it to
     * 1.
     */
    private int curPage = 1;


    /**
     * Packs type and tab position into the fragment arguments, which initView and loadData read
     * back; arguments are restored when the system re-creates the fragment.
     */
    public static OrderListFragment newInstance(int type, int position) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("index", position);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getResId() {
        return R.layout.plugin_orderlist_fragment;
    }

    @Override
    public void initView() {
        type = getArguments().getInt("type");
        index = getArguments().getInt("index");
        rvMessage.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrderListAdapter(R.layout.plugin_orderlist_item_order, totalList);
        adapter.bindToRecyclerView(rvMessage);

        // Shown by the adapter whenever totalList holds no items.
        View empty = View.inflate(getActivity(), R.layout.plugin_orderlist_empty_view, null);
        adapter.setEmptyView(empty);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent();
                intent.setClass(getContext(), PluginOrderDetailsActivity.class);
                // position indexes totalList directly, which works because the adapter renders
                // that same list and no header rows are added.
                intent.putExtra("extra_orderid", totalList.get(position).getOrderCode());
                // The detail screen is told to show the sender only in the all-orders mode, type
                // 1.
                intent.putExtra("extra_is_show", type == 1);
                startActivity(intent);
            }
        });

        adapter.openLoadAnimation();
        rfMessage.setEnableLoadMore(true);//是否启用加载
        rfMessage.setEnableFooterFollowWhenLoadFinished(true);
        // Load-more only triggers once the loaded rows fill the screen, so a short first page does
        // not fetch page two on its own.
        rfMessage.setEnableLoadMoreWhenContentNotFull(false);
        // The list ignores touches while a load-more or refresh request is in flight.
        rfMessage.setDisableContentWhenLoading(true);
        rfMessage.setDisableContentWhenRefresh(true);
        rfMessage.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; onError steps it back if the request
                // fails.
                curPage++;
                onProgressStart();
                getOrderListData(status, curPage);
            }
        });

        rfMessage.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the no-more-data state left by an earlier empty page, so load-more works
                // again after a refresh.
                refreshLayout.setNoMoreData(false);
                curPage = 1;
                onProgressStart();
                getOrderListData(status, curPage);
            }
        });

        EventBus.getDefault().register(this);
        rvMessage.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // Index 0, 1 and 2 map to status filters "1", "4" and "9"; any other index also gets "9".
        // Only page 1 is fetched here and the curPage field is left as it is.
        index = getArguments().getInt("index");
        if (index == 0) {
            status = "1";
        } else if (index == 1) {
            status = "4";
        } else {
            status = "9";
        }
        getOrderListData(status, 1);
    }

    /**
     * curPage here is the page being fetched, not the field, so the callback acts on the page this
     * request asked for. Page size is fixed at 6, and type goes along with every request.
     */
    private void getOrderListData(String status, final int curPage) {
        OkGo.<List<OrderModel>>post(OrderListApi.URL_ORDERLIST)//
                .params("status", status)//
                .params("page", String.valueOf(curPage))//
                .params("pageSize", "6")//
                .params("type", type)//请求列表
                .execute(new AesCallBack<List<OrderModel>>(getContext(), false) {


            @Override
            public void onStart(Request<List<OrderModel>, ? extends Request> request) {
                super.onStart(request);
                onProgressStart();
            }

            @Override
            public void onSuccess(Response<List<OrderModel>> response) {
                onProgressEnd();
                List<OrderModel> list = response.body();
                // A first page replaces the whole list; later pages append to it.
                if (curPage == 1) {
                    totalList.clear();
                }
                // An empty page marks the end of the data, so the footer stops offering more until
                // a refresh clears that state.
                if (list.size() == 0) {
                    rfMessage.finishLoadMoreWithNoMoreData();
                } else {
                    totalList.addAll(response.body());
                    // finishLoadMore(0) ends the footer animation with no delay.
                    rfMessage.finishLoadMore(0);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Response<List<OrderModel>> response) {

                super.onError(response);
                onProgressEnd();
                // A failed load-more takes its page back, so the next load-more asks for it again.
                if (curPage > 1) OrderListFragment.this.curPage = curPage - 1;
                rfMessage.finishLoadMore(false);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // OkGo calls onFinish after success and after error, so the refresh header is
                // closed here in both cases, while the load-more footer is closed in the success
                // and error branches.
                rfMessage.finishRefresh(0);
            }
        });
    }


    @Override
    protected BasePresenter initPresenter() {
        return null;
    }


    /**
     * 界面数据适配器
     */
    class OrderListAdapter extends BaseQuickAdapter<OrderModel, BaseViewHolder> {


        public OrderListAdapter(int layoutResId, @Nullable List<OrderModel> data) {
            super(layoutResId, data);
        }

        /**
         * Shortens a timestamp by dropping the year when it is the current one, dropping the date
         * when it is today, and always cutting the last three characters. The current month and
         * day are zero-padded to two digits so they match the text: a value shaped like yyyy-MM-dd
         * HH:mm:ss from today becomes " HH:mm" with a leading space, one from earlier this year
         * becomes "MM-dd HH:mm", and one from another year keeps its year.
         */
        private String formatTime(String time) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH) + 1;
            int d = calendar.get(Calendar.DATE);
            String month, day;
            if (m < 10) {
                month = "0" + m;
            } else {
                month = "" + m;
            }
            if (d < 10) {
                day = "0" + d;
            } else {
                day = "" + d;
            }
            //当年的时间去掉年份
            if (time.startsWith(String.valueOf(year))) {
                time = time.replace(year + "-", "");
                //当天的时间只显示时分，否则显示月日时分
                if (time.startsWith(month + "-" + day)) {
                    // The last three characters are cut first, then today's "MM-dd" is removed,
                    // leaving the space that separated it from the time.
                    time = time.substring(0, time.length() - 3).replace(month + "-" + day, "");
                } else {
                    time = time.substring(0, time.length() - 3);
                }
                //年份不同，则直接显示原日期
            } else {
                time = time.substring(0, time.length() - 3);
            }
            return time;
        }

        @Override
        protected void convert(final BaseViewHolder helper, final OrderModel item) {
            // getIs_inside() must be non-null, since equals is called on it.
            if (item.getIs_inside().equals("1")) {
                helper.getView(R.id.iv_is_direct).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.iv_is_direct).setVisibility(View.GONE);
            }
            TextView ent_name = helper.getView(R.id.ent_name);
            if (!StringUtils.isEmpty(item.getShipment_name())) {
                ent_name.setText(item.getShipment_name());
                ent_name.setVisibility(View.VISIBLE);
            } else {
                ent_name.setVisibility(View.GONE);
            }
            TextView isPay = helper.getView(R.id.order_is_pay);
            if ("0".equals(item.getIs_pay())) {
                isPay.setVisibility(View.VISIBLE);
                isPay.setText("(未支付)");
            } else if ("1".equals(item.getIs_pay())) {
                isPay.setVisibility(View.GONE);
            } else if ("2".equals(item.getIs_pay())) {
                isPay.setText("(支付中)");
                isPay.setVisibility(View.VISIBLE);
            }


            // The car type id is resolved to a short name through AllCarType.
            String car = AllCarType.getNameByIdSimple(mContext, item.getCarType());
            helper.setText(R.id.order_car_type, car);
            helper.setText(R.id.order_code, "#" + item.getOrderCode());
            String createTime = item.getCreate_time();
            helper.setText(R.id.order_time, formatTime(createTime));

            //订单的状态
            int status = item.getStatus();
            String statusTxt = "";

            // Status n takes Utils.orderStatus[n - 1]; a status of 0 or beyond the array leaves
            // the text empty. For example status 3 shows orderStatus[2].
            for (int i = 0; i < Utils.orderStatus.length; i++) {
                if (status == (i + 1)) {
                    statusTxt = Utils.orderStatus[i];
                }
            }


            final TextView again = helper.getView(R.id.send_again);

            // The click listener ignores quick repeat taps and calls sendOrderAgain with this
            // row's order code.
            if (index == 1 || index == 2) {//已完成，已取消
                if (index == 1) {
                    again.setText("再来一单");
                } else {
                    again.setText("重新发单");
                }
                again.setVisibility(View.VISIBLE);
                again.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        sendOrderAgain(item.getOrderCode());
                    }
                });
            } else {
                again.setVisibility(View.GONE);
            }

            AppCompatTextView textView = helper.getView(R.id.order_status);
            helper.setText(R.id.order_status, statusTxt);

            //根据状态设置状态颜色

            if (status == 1 || status == 8 || status == 13) {//待接单
                textView.setBackgroundResource(R.drawable.order_wait_shape);
            } else if (status == 2 || status == 14) {//待付款
                textView.setBackgroundResource(R.drawable.order_status_waitpay_shape);
            } else if (status == 3 || status == 10 || status == 15) {//支付中
                textView.setBackgroundResource(R.drawable.order_pay_shape);
            } else if (status == 11) {//已付款
                textView.setBackgroundResource(R.drawable.order_status_finish_shape);
            } else if (status == 12) {//给好评
                textView.setBackgroundResource(R.drawable.order_wait_shape);
            } else if (status == 4 || status == 5) {//运输中
                textView.setBackgroundResource(R.drawable.order_wait_shape);
            } else if (status == 6 || status == 7) {//已完成
                textView.setBackgroundResource(R.drawable.order_pay_shape);
            } else if (status == 16) {//已完成
                textView.setBackgroundResource(R.drawable.order_status_finish2_shape);
            }

            if (status == 9) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }

            // The start address comes from the first entry of each list and the end from the last,
            // so each list needs at least one entry; more than two cities shows the multi-address
            // marker.
            List<String> cityList = item.getCity();
            List<String> countyList = item.getCounty();
            List<String> addressList = item.getAddress();
            helper.setText(R.id.start_address, cityList.get(0) + countyList.get(0));
            helper.setText(R.id.start_address_detail, addressList.get(0));

            helper.setText(R.id.end_address, cityList.get(cityList.size() - 1) + countyList.get(countyList.size() - 1));
            helper.setText(R.id.end_address_detail, addressList.get(addressList.size() - 1));

            if (cityList.size() > 2) {
                helper.getView(R.id.isMutiAddress).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.isMutiAddress).setVisibility(View.GONE);
            }


            // The price tested is money plus tip; below 0.01 the row shows "电议" instead of a
            // figure. Otherwise, with amount 0 the figure is money + tip − free_sheet, else amount
            // + tip − free_sheet. Example: money 100, tip 5, free_sheet 2, amount 0 gives
            // "103.00元". All four strings must parse as doubles or parseDouble throws.
            String price = item.getMoney();
            double free_sheet = Double.parseDouble(item.getFree_sheet());//电子发单优惠
            price = String.valueOf(Double.parseDouble(price) + Double.parseDouble(item.getTip()));
            if (Double.parseDouble(price) < 0.01) {
                helper.setText(R.id.order_money, "电议");
            } else {
                String txt;
                if (Double.parseDouble(item.getAmount()) == 0d) {
                    //未完成支付
                    txt = String.format("%.2f", Double.parseDouble(price) - free_sheet) + "元";
                } else {
                    //完成支付
                    txt = String.format("%.2f", Double.parseDouble(item.getAmount()) + Double.parseDouble(item.getTip()) - free_sheet) + "元";
                }
                // The span covers only the last character, the "元", drawing it red at 14sp without
                // underline; its onClick is empty, so it only styles.
                SpannableString spannableString = new SpannableString(txt);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#E42B00"));    //设置文字颜色
                        ds.setUnderlineText(false);              //去掉下划线
                        ds.setTextSize(StringUtils.sp2px(getActivity(), 14));
                    }
                }, txt.length() - 1, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.order_money, spannableString);
            }
            AppCompatImageView tv_isReturn = helper.getView(R.id.order_isReturn);

            // getIsReturnpay() values "1", "2" and "3" each pick an icon; any other value hides
            // it. The value must be non-null.
            if (item.getIsReturnpay().equals("1")) {
                tv_isReturn.setVisibility(View.VISIBLE);
                tv_isReturn.setImageResource(R.mipmap.fd2);

            } else if (item.getIsReturnpay().equals("2")) {
                tv_isReturn.setVisibility(View.VISIBLE);
                tv_isReturn.setImageResource(R.mipmap.fd1);

            } else if (item.getIsReturnpay().equals("3")) {
                tv_isReturn.setVisibility(View.VISIBLE);
                tv_isReturn.setImageResource(R.mipmap.fd3);

            } else {
                tv_isReturn.setVisibility(View.GONE);
            }
            // In all-orders mode the repeat button is hidden even on tabs 1 and 2, because this
            // runs after the earlier setup; the sender's name and head image are shown, with a
            // placeholder when the image URL is empty.
            if (type == 1) {
                again.setVisibility(View.GONE);
                helper.getView(R.id.sender).setVisibility(View.VISIBLE);
                ImageView imageView = helper.getView(R.id.sender_head);
                imageView.setVisibility(View.VISIBLE);
                helper.setText(R.id.sender, item.getName());
                if (StringUtils.isEmpty(item.getHead_img())) {
                    imageView.setImageResource(R.mipmap.circle);
                } else {
                    GlideHelper.displayCricleImage(mContext, item.getHead_img(), imageView);
                }
            }

        }
    }


    /**
     * Fetches the full order by code, then asks the host activity to load the plugin_usercar
     * plugin and passes the detail to ShowEnterpriseType from the plugin callback. The host is
     * cast to PluginOrderListMainActivity or else to PluginAllOrderActivity; a host of another
     * type throws ClassCastException, which the catch logs.
     */
    private void sendOrderAgain(String orderCode) {
        OkGo.<OrderDetailModel>post(OrderListApi.URL_ORDERINFO)//
                .params("orderCode", orderCode)//请求订单详情
                .execute(new AesCallBack<OrderDetailModel>(getActivity(), false) {
            @Override
            public void onSuccess(Response<OrderDetailModel> response) {
                super.onSuccess(response);
                try {
                    if (getActivity() instanceof PluginOrderListMainActivity)
                        ((PluginOrderListMainActivity) getActivity()).loadPlugin("plugin_usercar", (LoadedPlugin plugin) -> {
                            ShowEnterpriseType(plugin, response.body());
                        });

                    else
                        ((PluginAllOrderActivity) getActivity()).loadPlugin("plugin_usercar", (LoadedPlugin plugin) -> {
                            ShowEnterpriseType(plugin, response.body());
                        });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads ShowDirectTypeDialog through the plugin's own class loader, builds it with the host
     * activity and the plugin context, and starts it as an AppIntent carrying the order detail as
     * JSON. The work is posted to the host activity's UI thread, and any reflection failure is
     * logged so nothing opens.
     */
    private void ShowEnterpriseType(LoadedPlugin plugin, OrderDetailModel detailModel) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> cl = plugin.getClassLoader().loadClass("sybeto.huozhu.plugin_usercar.view.ShowDirectTypeDialog");
                    Constructor<?> ct = cl.getDeclaredConstructor(Context.class, Context.class);
                    AppIntent appIntent = (AppIntent) ct.newInstance(getActivity(), plugin.getPluginContext());
                    Intent intent = new Intent();
                    intent.putExtra("detailModel", new Gson().toJson(detailModel));
                    intent.putExtra("from", "plugin_usercar");
                    appIntent.startAppActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Removes the first order whose numeric id equals the event's id, which must parse as an int.
     * ThreadMode.MAIN keeps these edits on the main thread, where the adapter reads totalList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBus_cancleOrder event) {
        if (event.getOrderId() != null) {
            for (int i = 0; i < totalList.size(); i++) {
                if (totalList.get(i).getOrderId() == Integer.parseInt(event.getOrderId())) {
                    totalList.remove(i);
                    break;
                }
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    /**
     * Type "1" sets the first order with this code to status 11 and type "2" sets it to status 6;
     * the re-render then picks the new label and colour.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBus_orderSuccess event) {
        if (event.getOrderCode() != null) {
            if (event.getType().equals("1")) {
                for (int i = 0; i < totalList.size(); i++) {
                    if (totalList.get(i).getOrderCode().equals(event.getOrderCode())) {
                        totalList.get(i).setStatus(11);
                        break;
                    }
                }

            }
            if (event.getType().equals("2")) {
                for (int i = 0; i < totalList.size(); i++) {
                    if (totalList.get(i).getOrderCode().equals(event.getOrderCode())) {
                        totalList.get(i).setStatus(6);
                        break;
                    }
                }
            }

            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    /**
     * The type is parsed as a number, so "1" and "1.0" both replace money, and anything else
     * replaces tip; the re-render recomputes the shown price from both.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBus_payFreight event) {
        if (event.getOrderCode() != null) {
            for (int i = 0; i < totalList.size(); i++) {
                if (event.getOrderCode().equals(totalList.get(i).getOrderCode())) {
                    if (Float.parseFloat(event.getType()) == 1) {
                        totalList.get(i).setMoney(event.getMoney());
                    } else {
                        totalList.get(i).setTip(event.getMoney());
                    }
                    break;
                }
            }
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }


    /**
     * Ends the EventBus subscription that initView started.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
