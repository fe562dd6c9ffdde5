/*
 * Drives the order details screen through its user actions and checks what each one leaves behind:
 * dialogs, toasts, started activities, the screen's texts, the events collected in heard, and the
 * order and shipper data read back with order() and shipper(). Each test opens an order by code
 * with openDetails, clicks through one flow, then waits with waitFor or idle for the asynchronous
 * answer before it asserts. The tip tests share a fixed chain: tipSheet opens the sheet,
 * confirmTip turns it into a PayPopup, and payFromBalance, payWith and typePassword continue from
 * that popup. row and rowText find detail-list rows by their left-hand title.
 */
package sybeto.huozhu.plugin_orderlist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sybeto.huozhu.core.utils.SharedPreferencesUtil;
import sybeto.huozhu.core.view.BottomSheetDialogCircle;
import sybeto.huozhu.core.view.PayPopup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The actions of the order details screen: cancel, tip and its payment, call, receipt, refund, share and the hand-offs. */
public class OrderDetailsActionsTest extends PluginTestBase {

    /**
     * Cancelling SH1003 shows the daily cancel limit as 50, since this test saves no del_num.
     * Confirming finishes the activity and records one cancel event carrying 1003 rather than the
     * SH code, and a freshly opened screen shows the cancelled title.
     */
    @Test
    public void cancelAsksWithTheDailyLimitThenCancelsAndCloses() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1003");
        click(a.findViewById(R.id.order_cancel));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当日取消订单超过50次将无法下单!", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // waitFor polls isFinishing until the screen closes, so the event and status checks below
        // run only after the cancel went through.
        waitFor(a::isFinishing);
        assertEquals("[cancel 1003]", heard.events.toString());
        // Reopening SH1003 reads the status from the stored order rather than from the closing
        // screen.
        assertEquals("已取消", openDetails("SH1003").getCenter_txt().getText().toString());
    }

    /**
     * The limit in the message is taken from the saved del_num, here 3. Choosing No leaves the
     * screen open and the order's status at 16.
     */
    @Test
    public void cancelCountComesFromDelNumAndNoKeepsTheOrder() throws Exception {
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "del_num", "3");
        PluginOrderDetailsActivity a = openDetails("SH1006");
        click(a.findViewById(R.id.order_cancel));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当日取消订单超过3次将无法下单!", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Idling a second gives a cancel that was wrongly sent time to land before the screen and
        // the status are checked.
        idle(1000);
        assertFalse(a.isFinishing());
        assertEquals("16", order("SH1006").get("status").getAsString());
    }

    /**
     * The second preset tip, 10.00, is paid from the balance. This closes both the pay popup and
     * the password dialog, reloads the freight total to 115.00元 and sends a freight event with the
     * new tip: the 5.00 already on SH1001 plus 10.00 gives 15.00.
     */
    @Test
    public void tipPaidFromTheBalanceReloadsTheOrderAndTellsTheList() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1001");
        Dialog sheet = tipSheet(a);
        click(sheet.findViewById(R.id.tip_rb_two));
        PayPopup popup = confirmTip(sheet);
        assertEquals("¥10.00", ((TextView) popup.findViewById(sybeto.huozhu.core.R.id.pay_amount)).getText().toString());
        Dialog pwd = payFromBalance(popup);
        typePassword(pwd, "123456");
        // The freight row changes only once the reloaded order is shown, so waiting on it also
        // waits for the payment's round trip.
        waitFor(() -> "115.00元".equals(rowText(a, "运费合计")));
        assertFalse(popup.isShowing() || pwd.isShowing());
        assertEquals("[freight SH1001 0 15.00]", heard.events.toString());
        assertEquals("490.00", shipper().get("balance").getAsString());
    }

    /**
     * Checks the sheet's input rules. Confirming with nothing chosen or typed toasts a prompt, and
     * 2001 is refused as too high while the sheet stays the latest dialog. 2000 is accepted, but
     * paying it from the balance fails for lack of funds, and the tip stays 5.00.
     */
    @Test
    public void tipAmountRulesAndTooLittleBalance() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1001");
        Dialog sheet = tipSheet(a);
        click(sheet.findViewById(R.id.tip_bt_confirm));
        assertEquals("请选择或填写价格", ShadowToast.getTextOfLatestToast());
        EditText price = sheet.findViewById(R.id.tip_et_price);
        price.setText("2001");
        click(sheet.findViewById(R.id.tip_bt_confirm));
        // The idle lets a popup that a wrongly accepted price would open appear before assertSame
        // checks that the sheet is still the latest dialog.
        idle(1000);
        assertEquals("小费价格过高", ShadowToast.getTextOfLatestToast());
        assertSame(sheet, ShadowDialog.getLatestDialog());
        price.setText("2000");
        PayPopup popup = confirmTip(sheet);
        assertEquals("¥2000.00", ((TextView) popup.findViewById(sybeto.huozhu.core.R.id.pay_amount)).getText().toString());
        typePassword(payFromBalance(popup), "123456");
        idle(1000);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("5.00", order("SH1001").get("tip").getAsString());
    }

    /**
     * A wrong password toasts its error, empties the password view for a new try and keeps the
     * dialog open. Nothing is sent to the list, and the tip stays 5.00.
     */
    @Test
    public void wrongPasswordToastsAndClearsThePasswordView() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1001");
        Dialog sheet = tipSheet(a);
        click(sheet.findViewById(R.id.tip_rb_one));
        Dialog pwd = payFromBalance(confirmTip(sheet));
        typePassword(pwd, "654321");
        EditText view = pwd.findViewById(sybeto.huozhu.core.R.id.pwdView);
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", view.getText().toString());
        assertTrue(pwd.isShowing());
        assertEquals("5.00", order("SH1001").get("tip").getAsString());
        assertTrue(heard.events.isEmpty());
    }

    /**
     * Neither WeChat nor Alipay completes a payment here. WeChat only sends a new request, and
     * Alipay answers with the failure toast, so no event is recorded and the tip is unchanged.
     */
    @Test
    public void weChatAndAlipayThatAnswerUnpaidChangeNothing() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1001");
        Dialog sheet = tipSheet(a);
        click(sheet.findViewById(R.id.tip_rb_one));
        PayPopup popup = confirmTip(sheet);
        // The previous request is kept so that waitFor can spot a new one by reference.
        BaseReq before = WXAPIFactory.getLastRequest();
        payWith(popup, sybeto.huozhu.core.R.id.pay_wx);
        waitFor(() -> WXAPIFactory.getLastRequest() != before);
        idle(1000);
        payWith(popup, sybeto.huozhu.core.R.id.pay_ali);
        waitFor(() -> "支付失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(heard.events.isEmpty());
        assertEquals("5.00", order("SH1001").get("tip").getAsString());
    }

    /**
     * The forgot link in the password dialog opens the setting plugin's reset screen. The popup's
     * recharge button opens the wallet plugin's recharge screen and closes the popup. Both are
     * matched by class name, because they live in other plugins' packages.
     */
    @Test
    public void forgotPasswordAndRechargeOpenTheOtherPluginsScreens() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1001");
        Dialog sheet = tipSheet(a);
        click(sheet.findViewById(R.id.tip_rb_one));
        PayPopup popup = confirmTip(sheet);
        Dialog pwd = payFromBalance(popup);
        click(pwd.findViewById(sybeto.huozhu.core.R.id.pwd_forget));
        assertStarted(a, "sybeto.huozhu.plugin_setting.ResetPwdActivity");
        click(popup.findViewById(sybeto.huozhu.core.R.id.pay_recharge));
        assertStarted(a, "sybeto.huozhu.plugin_wallet.PluginWalletRechargeActivity");
        assertFalse(popup.isShowing());
    }

    /**
     * With the shipper's is_password set to 0, choosing balance opens the screen for setting a
     * password instead of the password dialog, so the popup is still the latest dialog.
     */
    @Test
    public void balancePayWithoutAPasswordOpensSettingPassword() throws Exception {
        shipper().addProperty("is_password", "0");
        PluginOrderDetailsActivity a = openDetails("SH1001");
        Dialog sheet = tipSheet(a);
        click(sheet.findViewById(R.id.tip_rb_one));
        PayPopup popup = confirmTip(sheet);
        payWith(popup, sybeto.huozhu.core.R.id.pay_balance);
        assertStarted(a, "sybeto.huozhu.plugin_setting.SettingPwdActivity");
        assertSame(popup, ShadowDialog.getLatestDialog());
    }

    /**
     * For SH1003, the same orderCallOrAddTip button that opens the tip sheet on SH1001 dials the
     * driver. ACTION_DIAL fills the dialer with the tel: number and places no call.
     */
    @Test
    public void callOpensTheDialerWithTheDriversNumber() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1003");
        click(a.findViewById(R.id.orderCallOrAddTip));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    /**
     * Confirming receipt of SH1004 turns the title to 待评价 and records a success event for the
     * order. It also hides the confirm button and relabels the bottom button as 评价.
     */
    @Test
    public void confirmReceiptSendsMoneyWithTipAndShowsTheNewStatus() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1004");
        click(a.findViewById(R.id.tv_comfirm_receive_order_detail_2));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您要确认收货吗?", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "待评价".equals(a.getCenter_txt().getText().toString()));
        assertEquals("[success SH1004 1]", heard.events.toString());
        assertEquals(View.GONE, a.findViewById(R.id.tv_comfirm_receive_order_detail_2).getVisibility());
        assertEquals("评价", ((TextView) a.findViewById(R.id.tv_pay_order_evaluate_2)).getText().toString());
    }

    /**
     * The 信息费 row of SH1003 offers 退费. After confirming, that row's handle reads 已退费 and is
     * disabled, and the dialog has closed.
     */
    @Test
    public void refundOfTheInformationFeeShowsRefunded() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1003");
        TextView handle = row(a, "信息费").findViewById(R.id.handle);
        assertEquals("退费", handle.getText().toString());
        click(handle);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退信息费给司机吗", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The row is looked up again on each check, so the assertion reads whichever view holds
        // that row after the list refreshes.
        waitFor(() -> "已退费".equals(((TextView) row(a, "信息费").findViewById(R.id.handle)).getText().toString()));
        assertFalse(row(a, "信息费").findViewById(R.id.handle).isEnabled());
        assertFalse(dialog.isShowing());
    }

    /**
     * Sharing SH1003 builds the link from URL_SHARE_DETAIL with the order code, a fixed title and
     * a description of the route. Once a name is saved, the title starts with that name.
     */
    @Test
    public void shareSendsTheLinkTitleAndRoute() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1003");
        click(a.findViewById(R.id.order_detail_share));
        ShareAction share = ShareAction.getLast();
        assertEquals(OrderListApi.URL_SHARE_DETAIL + "?order_code=SH1003", share.getUrl());
        assertEquals("您有一条物流信息，请查收", share.getTitle());
        assertEquals("从上海市杨浦区到上海市黄浦区", share.getDescription());
        SharedPreferencesUtil.saveData(a, "name", "张三");
        idle(1000);
        click(a.findViewById(R.id.order_detail_share));
        assertEquals("张三分享给您一条物流信息，请查收", ShareAction.getLast().getTitle());
    }

    /**
     * Writing an evaluation for SH1007 passes the driver's name, user id and order code, with no
     * EVALUATE_SHOW. SH1008, already evaluated, labels the button 查看评价 and passes EVALUATE_SHOW as
     * show, together with its own driver's name.
     */
    @Test
    public void evaluateAndViewEvaluationOpenTheEvaluateScreenWithTheDriver() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1007");
        click(a.findViewById(R.id.tv_pay_order_evaluate_2));
        Intent write = assertStarted(a, EvaluateActivity.class.getName());
        assertEquals("王师傅", write.getStringExtra("EVALUATE_NAME"));
        assertEquals("2001", write.getStringExtra("EVALUATE_USER_ID"));
        assertEquals("SH1007", write.getStringExtra("EVALUATE_ORDER_CODE"));
        assertNull(write.getStringExtra("EVALUATE_SHOW"));
        PluginOrderDetailsActivity done = openDetails("SH1008");
        assertEquals("查看评价", ((TextView) done.findViewById(R.id.tv_pay_order_evaluate_2)).getText().toString());
        click(done.findViewById(R.id.tv_pay_order_evaluate_2));
        Intent show = assertStarted(done, EvaluateActivity.class.getName());
        assertEquals("show", show.getStringExtra("EVALUATE_SHOW"));
        assertEquals("李师傅", show.getStringExtra("EVALUATE_NAME"));
    }

    /**
     * The extra-fee button and the freight row's price_detail link both hand SH1004's money,
     * 260.00, and its order code to the next screen. The user-car plugin's tax price detail screen
     * also gets the adcode and the city name.
     */
    @Test
    public void extraFeesAndCostDetailsHandOffWithTheOrdersMoney() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1004");
        click(a.findViewById(R.id.tv_pay_order_detail));
        Intent extra = assertStarted(a, ExtraPayActivity.class.getName());
        assertEquals("SH1004", extra.getStringExtra("order_code"));
        assertEquals("260.00", extra.getStringExtra("money"));
        click(row(a, "运费合计").findViewById(R.id.price_detail));
        Intent detail = assertStarted(a, "sybeto.huozhu.plugin_usercar.UserCarTaxPriceDetailActivity");
        assertEquals("260.00", detail.getStringExtra("money"));
        assertEquals("SH1004", detail.getStringExtra("order_code"));
        assertEquals("310101", detail.getStringExtra("adcode"));
        assertEquals("上海市", detail.getStringExtra("name"));
    }

    /**
     * Tapping the image in the 卸货照片 row opens the certification plugin's big-picture screen with
     * the photo's full URL.
     */
    @Test
    public void photoRowOpensTheBigPicture() throws Exception {
        PluginOrderDetailsActivity a = openDetails("SH1007");
        click(row(a, "卸货照片").findViewById(R.id.img));
        Intent pic = assertStarted(a, "sybeto.huozhu.plugin_certification.BigPicActivity");
        assertEquals("http://127.0.0.1:18080/files/unload_SH1007.jpg", pic.getStringExtra("pic"));
    }

    /** Taps 加小费 and returns the tip sheet once the server allowed it. */
    private static Dialog tipSheet(PluginOrderDetailsActivity a) throws Exception {
        click(a.findViewById(R.id.orderCallOrAddTip));
        // The sheet opens after an asynchronous step, so the helper waits for a dialog of this
        // type instead of reading the latest dialog right away.
        return waitForDialog(BottomSheetDialogCircle.class);
    }

    /** Confirms the tip sheet and returns the pay popup. */
    private static PayPopup confirmTip(Dialog sheet) throws Exception {
        click(sheet.findViewById(R.id.tip_bt_confirm));
        return waitForDialog(PayPopup.class);
    }

    /** The detail-list row with this title. */
    private static View row(PluginOrderDetailsActivity a, String title) {
        // Only the rows that the RecyclerView has laid out as children are searched, so a title
        // that is scrolled out of view is reported as missing.
        RecyclerView list = a.findViewById(R.id.recycler_detail);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.left)).getText().toString())) return row;
        }
        // Throwing AssertionError fails the test with the missing title instead of a
        // NullPointerException further on.
        throw new AssertionError("no row " + title);
    }

    /**
     * Reads the value text of the row with this title, for example 115.00元 for 运费合计 after the tip
     * is paid.
     */
    private static String rowText(PluginOrderDetailsActivity a, String title) {
        return ((TextView) row(a, title).findViewById(R.id.item)).getText().toString();
    }
}
