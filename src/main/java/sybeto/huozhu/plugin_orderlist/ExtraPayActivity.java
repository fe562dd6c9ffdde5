/*
 * Collects extra charges for one order as editable fee rows, keeps a live total, and pays that
 * total by WeChat, Alipay or account balance. initView reads the order's amount and order_code
 * from the intent and starts getData, which builds the rows. It binds extraPayModels to a list
 * adapter whose text watchers write each edit back into its row and call computeMoney. The pay
 * button asks the server which pay types apply to money, then opens a PayPopup whose choice runs
 * payWx, payAli or payBalance. Each of these sends every row's id and value plus the total, and
 * success ends in notifyMoneyChange.
 */
package sybeto.huozhu.plugin_orderlist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.didi.virtualapk.internal.LoadedPlugin;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import sybeto.huozhu.core.BaseActivity;
import sybeto.huozhu.core.BasePresenter;
import sybeto.huozhu.core.model.EventBus_receive;
import sybeto.huozhu.core.net.AesCallBack;
import sybeto.huozhu.core.net.Api;
import sybeto.huozhu.core.pay.AliPay;
import sybeto.huozhu.core.pay.WxPay;
import sybeto.huozhu.core.utils.DialogUtil;
import sybeto.huozhu.core.utils.NoDoubleClickListener;
import sybeto.huozhu.core.utils.SharedPreferencesUtil;
import sybeto.huozhu.core.utils.StringUtils;
import sybeto.huozhu.core.utils.ToastUtils;
import sybeto.huozhu.core.view.PasswordView;
import sybeto.huozhu.core.view.PayPopup;
import sybeto.huozhu.plugin_orderlist.model.EventBus_payFreight;
import sybeto.huozhu.plugin_orderlist.model.PayType;
import sybeto.huozhu.plugin_orderlist.utils.Utils;

public class ExtraPayActivity extends BaseActivity {

    /**
     * The order's own amount, replaced in initView by the "money" intent extra; notifyMoneyChange
     * parses it with Double.parseDouble and adds it to the extra total.
     */
    String orderMoney = "0";

    @BindView(R.id.extra_pay_recycler)
    RecyclerView extraPayRecycler;
    @BindView(R.id.all_money)
    TextView allMoney;
    @BindView(R.id.pay)
    Button pay;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;

    /**
     * The one list that payAdapter shows, getData refills and the pay methods read; the same
     * instance is handed back through setNewData.
     */
    List<ExtraPayModel> extraPayModels = new ArrayList<>();
    BaseQuickAdapter payAdapter;

    /**
     * Sum of all row values, rebuilt from scratch by computeMoney; a value of exactly zero stops
     * the pay button from going further.
     */
    double money = 0;
    /**
     * Password dialog opened by payBalance, kept so its request callbacks can dismiss it or clear
     * its PasswordView.
     */
    Dialog payDialog;
    /**
     * The pay-type popup currently shown; each pay click dismisses the old one before building a
     * new one.
     */
    PayPopup payPopup;

    String order_code;

    @Override
    public int getResId() {
        return R.layout.plugin_orderlist_activity_extra_pay;
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        findViewById(R.id.left).setVisibility(View.VISIBLE);
        getCenter_txt().setText("额外费用");

        orderMoney = getIntent().getStringExtra("money");
        order_code = getIntent().getStringExtra("order_code");

        // getData answers asynchronously and calls payAdapter.setNewData, so it relies on
        // payAdapter being assigned below before the response is handled.
        getData();


        // With nested scrolling off, the list scrolls as part of the enclosing NestedScrollView
        // rather than on its own.
        extraPayRecycler.setNestedScrollingEnabled(false);

        extraPayRecycler.setAdapter(payAdapter = new BaseQuickAdapter<ExtraPayModel, BaseViewHolder>(R.layout.plugin_orderlist_item_extra_pay, extraPayModels) {
            @Override
            protected void convert(BaseViewHolder helper, ExtraPayModel item) {
                EditText editText = helper.getView(R.id.value);
                helper.setText(R.id.title, item.title);
                editText.setText(item.value);
                // Each edit is cleaned up, stored in item.value, and then the total is recomputed,
                // so allMoney follows the typing.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Drops a leading zero from a two-character entry unless it is "0.", so
                        // "05" becomes "5" while "0." stays.
                        if (s.toString().startsWith("0")
                                && s.length() == 2
                                && !s.toString().endsWith(".")) {
                            s.delete(0, 1);
                        }

                        // An entry such as ".5" becomes "0.5", so it has a leading digit before
                        // being stored and parsed.
                        if (s.toString().startsWith(".")) {
                            s.insert(0, "0");
                        }

                        // keep at most one decimal place
                        int posDot = s.toString().indexOf(".");
                        // Example: "1.25" gives posDot 1 and two digits after it, so delete(3, 4)
                        // leaves "1.2"; changing s here fires the watcher again on the shorter
                        // text.
                        if (posDot > 0 && s.toString().length() - posDot - 1 > 1) {
                            s.delete(posDot + 2, posDot + 3);
                        }
                        item.value = s.toString();
                        computeMoney();
                    }
                });

                ImageView imageView = helper.getView(R.id.extra_angle);
                LinearLayout linearLayout = helper.getView(R.id.extra_waiting_ll);
                TextView textView = helper.getView(R.id.extra_waiting_tv);


                // The four fixed rows start with an empty list and hide the arrow and details
                // block; only rows given description lines show them.
                if (item.getList().size() == 0) {
                    imageView.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);

                } else {

                    imageView.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.VISIBLE);

                    StringBuilder s = new StringBuilder();
                    // Joins the lines with newlines but none after the last, so ["a", "b"] becomes
                    // "a\nb".
                    for (int k = 0; k < item.getList().size(); k++) {
                        s.append(item.getList().get(k));
                        if (k != item.getList().size() - 1) {
                            s.append("\n");
                        }
                    }
                    textView.setText(s.toString());
                }
            }
        });

        // payWx has no result callback, so its success arrives as this broadcast and is handled in
        // handleReceiver.
        registerReceiver(new String[]{"cn.cisdom.wxpay.success"});

        pay.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // computeMoney sums through BigDecimal, so rows that are all empty give exactly
                // 0.0 and this test matches.
                if (money == 0) {
                    ToastUtils.showShort(context, "请输入金额");
                } else {
                    // Sends the current total; the reply carries the allowed pay types, the
                    // account balance and the password flag.
                    OkGo.<PayType>post(OrderListApi.URL_SHOW_IS_QUOTA)
                            .params("money", money)
                            .execute(new AesCallBack<PayType>(context, false) {
                        @Override
                        public void onSuccess(Response<PayType> response) {
                            super.onSuccess(response);

                            String canType = response.body().getPay_type();
                            final String balance = response.body().getMoney();

                            // Caches the password flag under "isPassword", which payBalance reads
                            // later; an empty flag leaves the earlier value in place.
                            if (!TextUtils.isEmpty(response.body().getIs_password())) {
                                SharedPreferencesUtil.saveData(context, "isPassword", response.body().getIs_password());
                            }

                            if (payPopup != null) {
                                payPopup.dismiss();
                                payPopup = null;
                            }
                            payPopup = new PayPopup(context, balance, 3,
                                    "", (float) money, canType);
                            payPopup.setRechargeListener(new PayPopup.setRechargeListener() {
                                @Override
                                public void setRecharge() {
                                    // Loads the wallet plugin and starts its recharge activity by
                                    // class name through the plugin's class loader; a missing
                                    // class is only logged, and the popup is dismissed either way.
                                    loadPlugin("plugin_wallet", new LoadPlugin() {
                                        @Override
                                        public void plugin(LoadedPlugin plugin) {
                                            try {
                                                startActivity(new Intent(context, plugin
                                                        .getClassLoader()
                                                        .loadClass("sybeto.huozhu.plugin_wallet.PluginWalletRechargeActivity")));
                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            payPopup.dismiss();
                                        }
                                    });
                                }

                                @Override
                                public void chooseCoupons(String id) {

                                }
                            });
                            payPopup.setListener(new PayPopup.PayTypeSelectedListener() {
                                @Override
                                public void onTypeSelected(int type) {

                                    // Type 0 pays by WeChat, 1 by Alipay and 2 by balance; any
                                    // other value does nothing.
                                    if (type == 0) {
                                        payWx();
                                    } else if (type == 1) {
                                        payAli();
                                    } else if (type == 2) {
                                        payBalance();
                                    }
                                }
                            });
                            // The amount and balance are set on the popup after show is called.
                            payPopup.show();
                            payPopup.setAmount((float) money);
                            payPopup.setBalancePay(context, balance);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();

                        }
                    });
                }
            }
        });
    }

    /**
     * Asks the server for the waiting fee of order_code and rebuilds all five rows: four fixed
     * fees start empty, and the waiting-fee row is prefilled with the server price and its
     * description lines. Clearing first means a repeated call does not duplicate rows.
     */
    private void getData() {
        OkGo.<WaitMoney>post(Api.BaseUrl + "waitTimeShow")
                .params("order_code", order_code)
                .execute(new AesCallBack<WaitMoney>(context, false) {
            @Override
            public void onSuccess(Response<WaitMoney> response) {
                super.onSuccess(response);

                extraPayModels.clear();
                extraPayModels.add(new ExtraPayModel("handling_fee", "搬运费", ""));
                extraPayModels.add(new ExtraPayModel("parking_fee", "停车费", ""));
                extraPayModels.add(new ExtraPayModel("speed_fee", "高速费", ""));
                extraPayModels.add(new ExtraPayModel("other_fee", "其他费用", ""));
                ExtraPayModel extraPayModel = new ExtraPayModel("waiting_fee", "超时等候费", response.body().getPrice());
                extraPayModel.setList(response.body().getDesc());
                extraPayModels.add(extraPayModel);
                payAdapter.setNewData(extraPayModels);
                // Recomputes at once so the total already includes the prefilled waiting fee
                // before any edit.
                computeMoney();
            }
        });
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        // Objects.equals also handles an intent with a null action.
        if (Objects.equals(intent.getAction(), "cn.cisdom.wxpay.success")) {
            notifyMoneyChange();
        }
    }

    /**
     * Builds the request from each row's id mapped to its text, with empty text sent as "0.00",
     * plus total, order_code and trade_type "2". On success it notifies and closes the popup; on
     * failure nothing happens and the popup stays open.
     */
    private void payAli() {
        HttpParams httpParams = new HttpParams();
        for (int i = 0; i < extraPayModels.size(); i++) {
            String value = extraPayModels.get(i).value;
            if (StringUtils.isEmpty(value)) {
                value = "0.00";
            }
            httpParams.put(extraPayModels.get(i).id, value);
        }
        httpParams.put("total", money);
        httpParams.put("order_code", order_code);
        httpParams.put("trade_type", "2");
        AliPay aliPay = new AliPay(context, new AliPay.PayCallBack() {
            @Override
            public void paySuccess(String orderCode) {
                notifyMoneyChange();
                if (payPopup != null) {
                    payPopup.dismiss();
                    payPopup = null;
                }
            }

            @Override
            public void payFail() {

            }
        });
        aliPay.alipay(httpParams, OrderListApi.URL_PAY_EXTRAPAY);
    }

    /**
     * Sends the same row parameters as payAli, but with trade_type "1". Completion is reported
     * through the WeChat success broadcast, not through a callback here.
     */
    private void payWx() {
        HttpParams httpParams = new HttpParams();
        for (int i = 0; i < extraPayModels.size(); i++) {
            String value = extraPayModels.get(i).value;
            if (StringUtils.isEmpty(value)) {
                value = "0.00";
            }
            httpParams.put(extraPayModels.get(i).id, value);
        }
        httpParams.put("total", money);
        httpParams.put("trade_type", "1");
        httpParams.put("order_code", order_code);
        WxPay wxPay = new WxPay(context);
        wxPay.pay(httpParams, OrderListApi.URL_PAY_EXTRAPAY);
    }


    /**
     * When the cached flag is exactly "0", no payment is made and the settings plugin's password
     * setup screen opens instead. Any other value, including the "" default, opens the password
     * dialog. Entering a password posts the rows, total, password and order_code to
     * URL_PAY_EXTRA_COSTS.
     */
    private void payBalance() {
        String isPassword = (String) SharedPreferencesUtil.getData(context, "isPassword", "");
        if (isPassword.equals("0")) {
            loadPlugin("plugin_setting", new LoadPlugin() {
                @Override
                public void plugin(LoadedPlugin plugin) {
                    try {
                        startActivity(new Intent(context, plugin
                                .getClassLoader()
                                .loadClass("sybeto.huozhu.plugin_setting.SettingPwdActivity")));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            payDialog = DialogUtil.showInputPwd(context, new DialogUtil.CheckStatusCallBack() {
                @Override
                public void success(String md5pwd) {
                    HttpParams httpParams = new HttpParams();
                    for (int i = 0; i < extraPayModels.size(); i++) {
                        String value = extraPayModels.get(i).value;
                        if (StringUtils.isEmpty(value)) {
                            value = "0.00";
                        }
                        httpParams.put(extraPayModels.get(i).id, value);
                    }

                    OkGo.<List<String>>post(OrderListApi.URL_PAY_EXTRA_COSTS)
                            .params("total", money)
                            .params(httpParams)
                            .params("password", md5pwd)
                            .params("order_code", order_code)
                            .execute(new AesCallBack<List<String>>(context) {
                        @Override
                        public void onSuccess(Response<List<String>> response) {
                            // Calls onProgressEnd and dismisses the popup and dialog before
                            // notifyMoneyChange closes the activity.
                            onProgressEnd();
                            if (payPopup != null) {
                                payPopup.dismiss();
                            }
                            if (payDialog != null) {
                                payDialog.dismiss();
                            }
                            notifyMoneyChange();

                        }

                        @Override
                        public void onError(Response<List<String>> response) {
                            super.onError(response);
                            // On failure the dialog stays open and the entered digits are cleared
                            // so the password can be typed again.
                            if (payDialog != null) {
                                PasswordView paypass = payDialog.findViewById(R.id.pwdView);
                                paypass.reset();
                            }
                        }
                    });
                }

                @Override
                public void startForgetPwd() {
                    loadPlugin("plugin_setting", new LoadPlugin() {
                        @Override
                        public void plugin(LoadedPlugin plugin) {
                            try {
                                startActivity(new Intent(context, plugin
                                        .getClassLoader()
                                        .loadClass("sybeto.huozhu.plugin_setting.ResetPwdActivity")));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs after every successful payment path. It posts an EventBus_receive for the order, then
     * an EventBus_payFreight carrying the new order total, and then finishes the activity.
     * Example: money 15.5 and orderMoney "100" send keepOneDecimals(115.5).
     */
    private void notifyMoneyChange() {
        EventBus.getDefault().post(new EventBus_receive(order_code));
        EventBus.getDefault().post(new EventBus_payFreight(order_code, "1", Utils.keepOneDecimals(money + Double.parseDouble(orderMoney))));
        finish();
    }

    /**
     * Treats empty rows as "0.00" and adds each value through BigDecimal.valueOf, so 0.1 plus 0.2
     * gives 0.3 and not 0.30000000000000004. Example: rows "", "20", "", "", "5.5" give 25.5. The
     * result is shown with the "元" suffix.
     */
    private void computeMoney() {
        money = 0;
        for (int i = 0; i < extraPayModels.size(); i++) {
            String value = extraPayModels.get(i).value;
            if (StringUtils.isEmpty(value)) {
                value = "0.00";
            }
            money = BigDecimal.valueOf(money).add(BigDecimal.valueOf(Double.parseDouble(value))).doubleValue();
        }
        String result = Utils.keepOneDecimals(money) + "元";
        SpannableString spannableString = new SpannableString(result);
        // The span covers only the last character, the "元" suffix, and sets it to 12
        // density-independent pixels because the second argument is true.
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), result.length() - 1, result.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        allMoney.setText(spannableString);

    }


    /**
     * One fee row. id is the request parameter name used by every pay method, title is the label,
     * value is the raw entered text (empty counts as zero), and list holds the description lines
     * shown under the row.
     */
    private class ExtraPayModel implements Serializable {
        String id;
        String title;
        String value;
        List<String> list = new ArrayList<>();

        public ExtraPayModel(String id, String title, String value) {
            this.title = title;
            this.value = value;
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }
    }

    /**
     * Body of the waitTimeShow reply: price prefills the waiting-fee row and desc becomes its
     * description lines.
     */
    private class WaitMoney implements Serializable {
        String price;
        List<String> desc;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public List<String> getDesc() {
            return desc;
        }

        public void setDesc(List<String> desc) {
            this.desc = desc;
        }
    }
}
