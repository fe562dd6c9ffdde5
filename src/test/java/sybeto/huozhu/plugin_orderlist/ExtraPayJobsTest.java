package sybeto.huozhu.plugin_orderlist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sybeto.huozhu.backend.BackendServer;
import sybeto.huozhu.core.model.EventBus_receive;
import sybeto.huozhu.core.utils.AESUtil;
import sybeto.huozhu.core.view.PayPopup;
import sybeto.huozhu.plugin_orderlist.model.EventBus_payFreight;
import sybeto.huozhu.plugin_setting.SettingPwdActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The extra fees screen (issue 7), opened as the order details open it for SH1004 (is_costs 1, 7.50 of waiting fee). */
public class ExtraPayJobsTest extends PluginTestBase {

    /** Records the events the screen posts. */
    public static class Events {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(EventBus_receive e) {
            seen.add("receive " + e.getOrderCode());
        }

        @Subscribe
        public void on(EventBus_payFreight e) {
            seen.add("payFreight " + e.getOrderCode() + " " + e.getType() + " " + e.getMoney());
        }
    }

    private final Events events = new Events();
    private ExtraPayActivity activity;

    @Before
    public void open() throws Exception {
        EventBus.getDefault().register(events);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtraPayActivity.class);
        intent.putExtra("order_code", "SH1004");
        intent.putExtra("money", "260.00");
        activity = Robolectric.buildActivity(ExtraPayActivity.class, intent).setup().get();
        waitFor(() -> activity.extraPayRecycler.getChildCount() == 5);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(events);
    }

    private EditText row(int i) {
        return activity.extraPayRecycler.getChildAt(i).findViewById(R.id.value);
    }

    private String total() {
        return activity.allMoney.getText().toString();
    }

    /** Clicks 支付 and waits for the pay popup. */
    private PayPopup payPopup() throws Exception {
        activity.pay.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayPopup && ShadowDialog.getLatestDialog().isShowing());
        return (PayPopup) ShadowDialog.getLatestDialog();
    }

    /** Picks a way to pay in the popup and confirms. */
    private static void pick(PayPopup popup, int way) {
        popup.findViewById(way).performClick();
        popup.findViewById(sybeto.huozhu.core.R.id.pay_confirm).performClick();
    }

    /** Types the pay password into the password dialog that balance pay opens. */
    private static Dialog typePassword(String password) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pwdView) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.pwdView)).setText(password);
        return dialog;
    }

    /** The backend's decrypted answer to a request, read as the server holds it now. */
    private static JsonObject ask(String url, String key, String value) throws Exception {
        okhttp3.Response raw = OkGo.<String>post(url).params(key, value).execute();
        JsonObject json = JsonParser.parseString(raw.body().string()).getAsJsonObject();
        return JsonParser.parseString(AESUtil.decrypt(json.get("data").getAsString())).getAsJsonObject();
    }

    @Test
    public void paysTheExtraFeesFromTheBalance() throws Exception {
        assertEquals(Arrays.asList("额外费用", "搬运费", "元", "停车费", "元", "高速费", "元", "其他费用", "元",
                "超时等候费", "7.50", "元", "免费等候30分钟\n超时等候15分钟\n超时费0.50元/分钟", "合计：", "7.5元", "支付"),
                texts(activity.getWindow().getDecorView()));
        row(0).setText("20");
        assertEquals("27.5元", total());

        PayPopup popup = payPopup();
        assertTrue(texts(popup.getWindow().getDecorView()).containsAll(Arrays.asList("¥27.50", "余额支付（余额 ¥500.00）")));
        pick(popup, sybeto.huozhu.core.R.id.pay_balance);
        Dialog dialog = typePassword("123456");
        waitFor(activity::isFinishing);

        assertEquals(Arrays.asList("receive SH1004", "payFreight SH1004 1 287.5"), events.seen);
        assertFalse(popup.isShowing() || dialog.isShowing());
        assertEquals("472.50", ask(OrderListApi.URL_SHOW_IS_QUOTA, "money", "1").get("quota").getAsString());
        assertEquals("287.50", ask(OrderListApi.URL_ORDERINFO, "orderCode", "SH1004").get("money").getAsString());
    }

    @Test
    public void rowsKeepToTheInputRules() throws Exception {
        EditText input = row(0);
        input.setText("0");
        input.append("5");
        assertEquals("5", input.getText().toString());
        input.setText("0.");
        assertEquals("0.", input.getText().toString());
        input.setText(".5");
        assertEquals("0.5", input.getText().toString());
        input.setText("1.25");
        assertEquals("1.2", input.getText().toString());
        assertEquals("8.7元", total());

        row(4).setText("");
        input.setText("");
        activity.pay.performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedBalancePaysKeepTheScreen() throws Exception {
        pick(payPopup(), sybeto.huozhu.core.R.id.pay_balance);
        Dialog dialog = typePassword("111111");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) dialog.findViewById(R.id.pwdView)).getText().toString());
        assertTrue(dialog.isShowing() && !activity.isFinishing() && events.seen.isEmpty());

        // a shipper without a pay password is sent to set one
        dialog.dismiss();
        BackendServer.start().state().getAsJsonObject("shipper").addProperty("is_password", "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pick(payPopup(), sybeto.huozhu.core.R.id.pay_balance);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingPwdActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void weChatAndAlipayPayThroughCostsPayAndAnswerUnpaid() throws Exception {
        row(1).setText("10");
        BaseReq before = WXAPIFactory.getLastRequest();
        PayPopup popup = payPopup();
        pick(popup, sybeto.huozhu.core.R.id.pay_wx);
        waitFor(() -> WXAPIFactory.getLastRequest() != before);
        assertTrue(((PayReq) WXAPIFactory.getLastRequest()).prepayId.startsWith("wx"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pick(popup, sybeto.huozhu.core.R.id.pay_ali);
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> !progress.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing() && events.seen.isEmpty());
    }
}
