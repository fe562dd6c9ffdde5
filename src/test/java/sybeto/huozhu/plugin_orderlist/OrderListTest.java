/*
 * Drives the order list screens under Robolectric and checks what their rows show, not the
 * adapters' data. myOrders starts the main list, and withTabs polls the main looper until all
 * three tabs have a first row. The list and row helpers reach each tab's RecyclerView through the
 * ViewPager's fragments, then pick a row by its shown "#code" text. Events are posted on the
 * default EventBus and the main looper is idled before the rows are read. Several tests use the
 * tall h3000dp screen, because row(list, code) searches only the children already laid out.
 */
package sybeto.huozhu.plugin_orderlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import sybeto.huozhu.backend.BackendServer;
import sybeto.huozhu.core.utils.SharedPreferencesUtil;
import sybeto.huozhu.plugin_orderlist.model.EventBus_cancleOrder;
import sybeto.huozhu.plugin_orderlist.model.EventBus_orderSuccess;
import sybeto.huozhu.plugin_orderlist.model.EventBus_payFreight;
import sybeto.huozhu.plugin_usercar.view.ShowDirectTypeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list jobs: my orders, paging, all orders, details, send again, live updates, and their rules. */
public class OrderListTest extends PluginTestBase {

    /**
     * ARGB values compared with the status shape's color; the tests pair them with labels, e.g.
     * 待联系 and 待评价 both expect WAIT, 运送中 and 待收货 both PAY, 待分配 FINISH2 and 待结清 FINISH.
     */
    private static final int WAIT = 0xFFFF7A00, WAIT_PAY = 0xFFE53935, PAY = 0xFF1E88E5, FINISH = 0xFF43A047, FINISH2 = 0xFF9E9E9E;

    /** Waits until each tab of the screen has its first page. */
    private static <T extends Activity> T withTabs(T activity) throws Exception {
        // Each tab's fragment loads its first page through its own request, so one idle is not
        // enough and waitFor keeps running the looper and re-checking until all three are in.
        waitFor(() -> {
            for (int i = 0; i < 3; i++) {
                // A tab counts as loaded only when row 0 exists and is not the 暂无订单 placeholder; a
                // null list or row means the fragment has no view or layout yet.
                if (row(list(activity, i), 0) == null || texts(row(list(activity, i), 0)).contains("暂无订单")) return false;
            }
            return true;
        });
        return activity;
    }

    private PluginOrderListMainActivity myOrders() throws Exception {
        // The intent carries no extras, so the screen takes its title and right text from its own
        // settings, such as the saved role.
        return withTabs(start(PluginOrderListMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), PluginOrderListMainActivity.class)));
    }

    private static RecyclerView list(Activity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.orderlist_viewpager);
        // The fragment the adapter gives for the tab may not have a view yet, in which case list
        // returns null and row passes the null on.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page == null ? null : (RecyclerView) page.findViewById(R.id.rv_orderlist);
    }

    private static View row(RecyclerView list, int position) {
        // findViewByPosition gives only a view that is laid out now, so an off-screen position
        // yields null.
        return list == null ? null : list.getLayoutManager().findViewByPosition(position);
    }

    /** The laid-out row showing the order code. */
    private static View row(RecyclerView list, String code) {
        // Matches the "#" + code text the row shows, e.g. "#SH1001", among the children laid out
        // now; an off-screen row gives null, and callers then fail on the null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("#" + code)) return list.getChildAt(i);
        }
        return null;
    }

    private static List<String> rowTexts(Activity activity, int tab, String code) {
        return texts(row(list(activity, tab), code));
    }

    private static void clickTab(Activity activity, int tab) {
        // The tab layout's first child is the strip that holds one view per tab, so the tab index
        // picks the child; click asserts that it is shown.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.orderlist_tabLayout)).getChildAt(0);
        click(strip.getChildAt(tab));
    }

    private static int shapeColor(View row) {
        // Casts the status label's background to GradientDrawable and reads its default color; any
        // other background type throws ClassCastException.
        return ((GradientDrawable) row.findViewById(R.id.order_status).getBackground()).getColor().getDefaultColor();
    }

    /** Slow finger drags over the view (no fling) until the list asks the backend (the loading dialog shows). */
    private static boolean dragUntilLoading(View view, float fromY, float toY) {
        // Each gesture is a down, ten moves 1000 ms apart and an up, so the speed stays low; from
        // 350 to 20 each move goes up by (20 - 350) / 10 = -33 px. At most 10 gestures run, and
        // the loop stops as soon as a dialog shows.
        for (int n = 0; n < 10 && !loadingShown(); n++) {
            long t = SystemClock.uptimeMillis();
            float x = view.getWidth() / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
            for (int i = 1; i <= 10; i++) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, x, toY, 0));
        }
        return loadingShown();
    }

    private static boolean loadingShown() {
        // Only the latest dialog is checked, so another dialog opened after the loading one would
        // hide it from this check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void myOrdersListsTheStatusGroupsInThreeTabs() throws Exception {
        PluginOrderListMainActivity activity = myOrders();
        assertEquals("我的订单", activity.getCenter_txt().getText().toString());
        assertEquals("所有订单", activity.getRight_txt().getText().toString());
        assertEquals(Arrays.asList("进行中", "已完成", "已取消"), texts(activity.findViewById(R.id.orderlist_tabLayout)));
        // The first page of the in-progress tab holds six rows; the paging test adds the seventh
        // from page 2.
        assertEquals(6, list(activity, 0).getAdapter().getItemCount());
        // SH1001: car type 2, from A to B, unpaid: money 100 + tip 5 - free sheet 10.
        assertEquals(Arrays.asList("中面包车", "#SH1001", "待接单", "上海市黄浦区", "人民大道200号", "上海市浦东新区", "陆家嘴环路1000号"),
                rowTexts(activity, 0, "SH1001").subList(0, 7));
        // get(8) relies on exactly one shown text between the last address line and the price; a
        // text added or hidden in the row shifts the index.
        assertEquals("95.00元", rowTexts(activity, 0, "SH1001").get(8));
        clickTab(activity, 1);
        // Clicking the tab must also move the ViewPager, not only mark the tab as selected.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.orderlist_viewpager)).getCurrentItem());
        assertEquals(2, list(activity, 1).getAdapter().getItemCount());
        assertTrue(rowTexts(activity, 1, "SH1007").contains("再来一单"));
        clickTab(activity, 2);
        // On the cancelled tab, the third text is the payment note; the status label there is gone
        // (see statusesMapToLabelsAndShapes).
        assertEquals(Arrays.asList("依维柯", "#SH1009", "(未支付)"), rowTexts(activity, 2, "SH1009").subList(0, 3));
        assertTrue(rowTexts(activity, 2, "SH1009").contains("重新发单"));
    }

    @Test
    public void pullRefreshesAndScrollingToTheEndLoadsTheNextPage() throws Exception {
        PluginOrderListMainActivity activity = myOrders();
        RecyclerView list = list(activity, 0);
        // The drags are sent to the list's parent layout rather than to the RecyclerView itself.
        View layout = (View) list.getParent();
        // A load-more that fails (the backend errs) asks for the same page the next time.
        JsonElement shipper = BackendServer.start().state().remove("shipper");
        // With the shipper entry removed, this first load-more fails; the same element is put back
        // before the retry, which then yields the seventh row.
        assertTrue(dragUntilLoading(layout, 350, 20));
        waitFor(() -> !loadingShown());
        BackendServer.start().state().add("shipper", shipper);
        assertTrue(dragUntilLoading(layout, 350, 20));
        waitFor(() -> !loadingShown());
        assertEquals(7, list.getAdapter().getItemCount());
        // Page 3 is empty: paging ends, and a further drag at the end asks for nothing.
        assertTrue(dragUntilLoading(layout, 350, 20));
        waitFor(() -> !loadingShown());
        // assertFalse holds only if all 10 gestures pass without any dialog showing, i.e. no
        // request was sent.
        assertFalse(dragUntilLoading(layout, 350, 20));
        View last = row(list, "SH1006");
        // The page-2 row carries status 待分配 and the company name, and takes the FINISH2 shape.
        assertTrue(texts(last).containsAll(Arrays.asList("待分配", "上海顺达物流有限公司")));
        assertEquals(FINISH2, shapeColor(last));
        // Pulling down at the top reloads page 1, and paging starts again.
        assertTrue(dragUntilLoading(layout, 20, 350));
        waitFor(() -> !loadingShown());
        // Refresh replaces the rows rather than adding to them: the count falls back from 7 to 6.
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(dragUntilLoading(layout, 350, 20));
        waitFor(() -> !loadingShown());
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void allOrdersShowSendersWithoutSendAgainAndTheRightTextCloses() throws Exception {
        PluginOrderListMainActivity mine = myOrders();
        click(mine.getRight_txt());
        // startNext asserts that the main screen asked for PluginAllOrderActivity and starts it
        // with that same intent.
        PluginAllOrderActivity activity = withTabs(startNext(mine, PluginAllOrderActivity.class));
        assertEquals("所有订单", activity.getCenter_txt().getText().toString());
        // SH1011 is a colleague's order; 王五 has no avatar, so the placeholder circle shows.
        View row = row(list(activity, 0), "SH1011");
        assertEquals("王五", texts(row).get(0));
        ImageView head = row.findViewById(R.id.sender_head);
        assertEquals(View.VISIBLE, head.getVisibility());
        // getCreatedFromResId names the resource the drawable was loaded from, here the circle
        // placeholder.
        assertEquals(R.mipmap.circle, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals("李四", texts(row(list(activity, 1), "SH1010")).get(0));
        // In all orders, send again is gone even on finished SH1007, whose row in the main list
        // shows 再来一单.
        assertEquals(View.GONE, row(list(activity, 1), "SH1007").findViewById(R.id.send_again).getVisibility());
        click(row);
        Intent details = assertStarted(activity, PluginOrderDetailsActivity.class.getName());
        assertEquals("SH1011", details.getStringExtra("extra_orderid"));
        // All-orders rows open details with extra_is_show true; own rows pass false
        // (tappingARowOpensItsDetails).
        assertTrue(details.getBooleanExtra("extra_is_show", false));
        assertEquals("我的订单", activity.getRight_txt().getText().toString());
        click(activity.getRight_txt());
        // Tapping the right text finishes the all-orders screen rather than starting another one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingARowOpensItsDetails() throws Exception {
        PluginOrderListMainActivity activity = myOrders();
        click(row(list(activity, 0), "SH1001"));
        Intent intent = assertStarted(activity, PluginOrderDetailsActivity.class.getName());
        assertEquals("SH1001", intent.getStringExtra("extra_orderid"));
        // The default of true makes this fail when the extra is missing, so the list must put
        // false explicitly.
        assertFalse(intent.getBooleanExtra("extra_is_show", true));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void sendAgainHandsTheOrderDetailsToTheUserCarPlugin() throws Exception {
        PluginOrderListMainActivity activity = myOrders();
        clickTab(activity, 2);
        click(row(list(activity, 2), "SH1009").findViewById(R.id.send_again));
        ShowDirectTypeDialog dialog = waitForDialog(ShowDirectTypeDialog.class);
        // The order reaches the user car plugin as JSON in detailModel; money is compared as the
        // string "300.00", so its formatting counts.
        assertEquals("plugin_usercar", dialog.getIntent().getStringExtra("from"));
        JSONObject detail = new JSONObject(dialog.getIntent().getStringExtra("detailModel"));
        assertEquals("SH1009", detail.getString("orderCode"));
        assertEquals("300.00", detail.getString("money"));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void theListFollowsCancelSuccessAndFreightEvents() throws Exception {
        PluginOrderListMainActivity activity = myOrders();
        // The cancel event carries the id 1009 without the SH prefix, while the others carry the
        // full code; it empties tab 2, whose only row was SH1009.
        EventBus.getDefault().post(new EventBus_cancleOrder("1009"));
        EventBus.getDefault().post(new EventBus_orderSuccess("SH1001", "1"));
        // Success type 1 moves SH1001 to 待结清; freight type 1 sets the money to 200, so with tip 5
        // and sheet 10 the price becomes 200 + 5 - 10 = 195.00元.
        EventBus.getDefault().post(new EventBus_payFreight("SH1001", "1", "200"));
        // Idling the main looper runs the work the subscribers posted, so the rows are rebound
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("暂无订单"), texts(row(list(activity, 2), 0)));
        View sh1001 = row(list(activity, 0), "SH1001");
        assertTrue(texts(sh1001).containsAll(Arrays.asList("待结清", "195.00元")));
        assertEquals(FINISH, shapeColor(sh1001));
    }

    @Test
    public void anotherRoleTitlesTheListOrderRecordsWithoutAllOrders() throws Exception {
        // The role is saved before myOrders starts the screen, because the title is checked right
        // after setup.
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "role", "2");
        PluginOrderListMainActivity activity = myOrders();
        assertEquals("订单记录", activity.getCenter_txt().getText().toString());
        assertEquals("", activity.getRight_txt().getText().toString());
        // The empty right text is still shown, so click accepts it; tapping it starts no activity.
        click(activity.getRight_txt());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The order's creation time (as the backend made it) as the list shortens it: today " HH:mm", this year "MM-dd HH:mm". */
    private static String shortened(String code) throws Exception {
        Calendar now = Calendar.getInstance(), then = Calendar.getInstance();
        then.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order(code).get("create_time").getAsString()));
        // Today is tested only within the same year; the quoted ' ' is a literal space, so today's
        // time reads " HH:mm" with a leading space.
        String day = then.get(Calendar.YEAR) != now.get(Calendar.YEAR) ? "yyyy-MM-dd "
                : then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) ? "MM-dd " : "' '";
        return new SimpleDateFormat(day + "HH:mm").format(then.getTime());
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void timesAreShortenedForTodayAndThisYear() throws Exception {
        PluginOrderListMainActivity activity = myOrders();
        assertEquals(shortened("SH1001"), ((TextView) row(list(activity, 0), "SH1001").findViewById(R.id.order_time)).getText().toString());
        assertEquals(shortened("SH1007"), ((TextView) row(list(activity, 1), "SH1007").findViewById(R.id.order_time)).getText().toString());
        // SH1008 is compared with a fixed full-date string, which holds only while its creation
        // year differs from the current one.
        assertEquals("2023-12-18 09:30", ((TextView) row(list(activity, 1), "SH1008").findViewById(R.id.order_time)).getText().toString());
    }

    private static CharSequence price(Activity activity, String code) {
        return ((TextView) row(list(activity, 0), code).findViewById(R.id.order_money)).getText();
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void priceIsNegotiableBelowOneFenAndUsesThePaidAmount() throws Exception {
        PluginOrderListMainActivity activity = myOrders();
        assertEquals("电议", price(activity, "SH1002").toString());
        EventBus.getDefault().post(new EventBus_payFreight("SH1002", "1.0", "0.005"));
        shadowOf(Looper.getMainLooper()).idle();
        // After the first event, the amount is still below 0.01, so the label stays 电议.
        assertEquals("电议", price(activity, "SH1002").toString());
        // A tip of 0.005 more makes exactly one fen: no longer below 0.01.
        EventBus.getDefault().post(new EventBus_payFreight("SH1002", "2", "0.005"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.01元", price(activity, "SH1002").toString());
        // SH1004 is paid (amount 260): a new money does not change it, a new tip does.
        assertEquals("270.00元", price(activity, "SH1004").toString());
        EventBus.getDefault().post(new EventBus_payFreight("SH1004", "1", "300"));
        EventBus.getDefault().post(new EventBus_payFreight("SH1004", "2", "20"));
        shadowOf(Looper.getMainLooper()).idle();
        Spanned paid = (Spanned) price(activity, "SH1004");
        assertEquals("280.00元", paid.toString());
        // The clickable span must start at the last character, the unit 元, so only the unit is
        // tappable.
        ClickableSpan[] unit = paid.getSpans(0, paid.length(), ClickableSpan.class);
        assertEquals(paid.length() - 1, paid.getSpanStart(unit[0]));
        TextPaint paint = new TextPaint();
        // The span's draw state is applied to a fresh TextPaint to read the color it draws with.
        unit[0].updateDrawState(paint);
        assertEquals(0xFFE42B00, paint.getColor());
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void statusesMapToLabelsAndShapes() throws Exception {
        PluginOrderListMainActivity activity = myOrders();
        String[][] rows = {{"0", "SH1005", "待联系"}, {"0", "SH1003", "待装货"}, {"0", "SH1012", "运送中"}, {"0", "SH1004", "待收货"},
                {"1", "SH1007", "待评价"}, {"1", "SH1008", "已评价"}};
        // One expected shape per entry of rows, in the same order; the order code is the assertion
        // message, so a failure names the row.
        int[] shapes = {WAIT, WAIT_PAY, PAY, PAY, WAIT, PAY};
        for (int i = 0; i < rows.length; i++) {
            View row = row(list(activity, Integer.parseInt(rows[i][0])), rows[i][1]);
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.order_status)).getText().toString());
            assertEquals(rows[i][1], shapes[i], shapeColor(row));
        }
        // Success type 2 moves 待评价 to 已评价, while type 1 gave 待结清 in the events test: the type
        // picks the new status.
        EventBus.getDefault().post(new EventBus_orderSuccess("SH1007", "2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已评价", ((TextView) row(list(activity, 1), "SH1007").findViewById(R.id.order_status)).getText().toString());
        // The status label is gone entirely on a cancelled row.
        assertEquals(View.GONE, row(list(activity, 2), "SH1009").findViewById(R.id.order_status).getVisibility());
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void rowsMarkStopsPaymentDirectOrdersAndReturnPay() throws Exception {
        PluginOrderListMainActivity activity = myOrders();
        RecyclerView list = list(activity, 0);
        // isMutiAddress is visible on SH1004 and gone on SH1001.
        assertEquals(View.VISIBLE, row(list, "SH1004").findViewById(R.id.isMutiAddress).getVisibility());
        assertEquals(View.GONE, row(list, "SH1001").findViewById(R.id.isMutiAddress).getVisibility());
        // An order whose payment is under way shows (支付中) as its third text, as the cancelled row
        // shows (未支付).
        assertEquals(Arrays.asList("小型厢货", "#SH1005", "(支付中)"), rowTexts(activity, 0, "SH1005").subList(0, 3));
        assertEquals(View.VISIBLE, row(list, "SH1002").findViewById(R.id.iv_is_direct).getVisibility());
        assertEquals(View.GONE, row(list, "SH1001").findViewById(R.id.iv_is_direct).getVisibility());
        String[][] returns = {{"SH1002", "fd2"}, {"SH1003", "fd1"}};
        for (String[] r : returns) {
            ImageView icon = row(list, r[0]).findViewById(R.id.order_isReturn);
            assertEquals(View.VISIBLE, icon.getVisibility());
            // The icon is identified by its resource entry name, so the check does not depend on
            // generated id values.
            assertEquals(r[1], activity.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
        }
        assertEquals(View.GONE, row(list, "SH1001").findViewById(R.id.order_isReturn).getVisibility());
        ImageView fd3 = row(list(activity, 2), "SH1009").findViewById(R.id.order_isReturn);
        assertEquals(R.mipmap.fd3, shadowOf(fd3.getDrawable()).getCreatedFromResId());
    }
}
