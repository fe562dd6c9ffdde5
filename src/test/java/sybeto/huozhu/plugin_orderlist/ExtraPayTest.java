/*
 * Robolectric tests of the extra fees screen, opened before each test for SH1004 with an order
 * money of 260.00. Each test types amounts into the fee rows, checks the running total, then pays
 * through the pay popup. It pays by balance with a password, or by WeChat or Alipay. Results are
 * read from toasts, dialogs, heard events and the stored shipper and order records.
 */
package sybeto.huozhu.plugin_orderlist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import sybeto.huozhu.core.view.PayPopup;
import sybeto.huozhu.plugin_setting.SettingPwdActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The extra fees screen, opened as the order details open it for SH1004 (is_costs 1, 7.50 of waiting fee). */
public class ExtraPayTest extends PluginTestBase {

    private ExtraPayActivity activity;

    @Before
    public void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtraPayActivity.class);
        intent.putExtra("order_code", "SH1004");
        intent.putExtra("money", "260.00");
        activity = start(ExtraPayActivity.class, intent);
        // Four editable fees plus the waiting fee make five rows. They appear after start, so the
        // test waits for them before reading.
        waitFor(() -> activity.extraPayRecycler.getChildCount() == 5);
    }

    private EditText row(int i) {
        // R.id.value is the amount field inside each row.
        return activity.extraPayRecycler.getChildAt(i).findViewById(R.id.value);
    }

    private String total() {
        return activity.allMoney.getText().toString();
    }

    /** Clicks 支付 and waits for the pay popup. */
    private PayPopup payPopup() throws Exception {
        click(activity.pay);
        return waitForDialog(PayPopup.class);
    }

    @Test
    public void paysTheExtraFeesFromTheBalance() throws Exception {
        assertEquals(Arrays.asList("额外费用", "搬运费", "元", "停车费", "元", "高速费", "元", "其他费用", "元",
                "超时等候费", "7.50", "元", "免费等候30分钟\n超时等候15分钟\n超时费0.50元/分钟", "合计：", "7.5元", "支付"),
                shown(activity));
        row(0).setText("20");
        // 20 of carrying fee plus the 7.50 waiting fee gives 27.5元; the total is shown without a
        // trailing zero.
        assertEquals("27.5元", total());

        PayPopup popup = payPopup();
        // The popup shows the amount with two decimals, ¥27.50, next to the 500.00 balance.
        assertTrue(texts(popup.getWindow().getDecorView()).containsAll(Arrays.asList("¥27.50", "余额支付（余额 ¥500.00）")));
        Dialog dialog = payFromBalance(popup);
        typePassword(dialog, "123456");
        waitFor(activity::isFinishing);

        // Paying posts a receive event, then a freight event of type 1 carrying the new order
        // money, 260.00 + 27.50 = 287.5.
        assertEquals(Arrays.asList("receive SH1004", "freight SH1004 1 287.5"), heard.events);
        assertFalse(popup.isShowing() || dialog.isShowing());
        // The balance falls by the paid amount: 500.00 - 27.50 = 472.50.
        assertEquals("472.50", shipper().get("balance").getAsString());
        assertEquals("287.50", order("SH1004").get("money").getAsString());
    }

    @Test
    public void rowsKeepToTheInputRules() throws Exception {
        EditText input = row(0);
        // A leading zero gives way to the next digit, so 0 then 5 gives 5. A lone leading dot gets
        // a 0 in front, and a second decimal is cut, so 1.25 becomes 1.2.
        input.setText("0");
        input.append("5");
        assertEquals("5", input.getText().toString());
        input.setText("0.");
        assertEquals("0.", input.getText().toString());
        input.setText(".5");
        assertEquals("0.5", input.getText().toString());
        input.setText("1.25");
        assertEquals("1.2", input.getText().toString());
        // 1.2 plus the 7.50 waiting fee is 8.7元.
        assertEquals("8.7元", total());

        // Emptying row 0 and the waiting row leaves no amount anywhere, so 支付 only shows a toast
        // and opens no dialog.
        row(4).setText("");
        input.setText("");
        click(activity.pay);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedBalancePaysKeepTheScreen() throws Exception {
        Dialog dialog = payFromBalance(payPopup());
        typePassword(dialog, "111111");
        // A wrong password gets a toast and clears the entry, but the dialog stays, the screen
        // stays open and nothing is posted.
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) dialog.findViewById(R.id.pwdView)).getText().toString());
        assertTrue(dialog.isShowing() && !activity.isFinishing() && heard.events.isEmpty());

        // a shipper without a pay password is sent to set one
        dialog.dismiss();
        // With is_password set to 0, choosing the balance opens the password setting screen
        // instead of the password dialog.
        shipper().addProperty("is_password", "0");
        idle(1000);
        payWith(payPopup(), sybeto.huozhu.core.R.id.pay_balance);
        assertStarted(activity, SettingPwdActivity.class.getName());
    }

    @Test
    public void weChatAndAlipayPayThroughCostsPayAndAnswerUnpaid() throws Exception {
        row(1).setText("10");
        // Kept so that the wait below can tell when a new WeChat request has been sent.
        BaseReq before = WXAPIFactory.getLastRequest();
        PayPopup popup = payPopup();
        payWith(popup, sybeto.huozhu.core.R.id.pay_wx);
        waitFor(() -> WXAPIFactory.getLastRequest() != before);
        // The WeChat payment hands the WeChat SDK a PayReq whose prepay id starts with wx.
        assertTrue(((PayReq) WXAPIFactory.getLastRequest()).prepayId.startsWith("wx"));

        idle(1000);
        payWith(popup, sybeto.huozhu.core.R.id.pay_ali);
        // Alipay first shows a ProgressDialog. Once it closes, neither payment has shown a toast,
        // posted an event or finished the screen.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> !progress.isShowing());
        idle(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing() && heard.events.isEmpty());
    }
}
