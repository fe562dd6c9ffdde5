package sybeto.huozhu.plugin_orderlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.didi.virtualapk.PluginManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import sybeto.huozhu.plugin_orderlist.model.OrderModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Each screen starts from the intent its caller builds and binds the views of its own (0x70) layout. */
public class ScreensStartTest extends PluginTestBase {

    @Test
    public void mainScreen() {
        PluginOrderListMainActivity main = Robolectric.buildActivity(PluginOrderListMainActivity.class).setup().get();
        assertNotNull(PluginManager.getInstance(main).getLoadedPlugin("sybeto.huozhu.plugin_orderlist"));
        assertEquals("sybeto.huozhu.plugin_orderlist:layout/plugin_orderlist_activity_main",
                main.getResources().getResourceName(R.layout.plugin_orderlist_activity_main));
        assertBound(main, main.orderlistTabLayout, "orderlist_tabLayout");
        assertBound(main, main.orderlistViewpager, "orderlist_viewpager");
        assertEquals("进行中", main.orderlistTabLayout.getTabAt(0).getText());
    }

    @Test
    public void allOrders() {
        PluginOrderListMainActivity main = Robolectric.buildActivity(PluginOrderListMainActivity.class).setup().get();
        main.getRight_txt().performClick();
        PluginAllOrderActivity all = start(PluginAllOrderActivity.class, shadowOf(main).getNextStartedActivity());
        assertBound(all, all.orderlistTabLayout, "orderlist_tabLayout");
        assertBound(all, all.orderlistViewpager, "orderlist_viewpager");
        assertEquals("所有订单", all.getCenter_txt().getText().toString());
    }

    @Test
    public void orderDetails() throws Exception {
        PluginOrderDetailsActivity details = details(0, "SH1004");
        assertBound(details, details.mapOrderDetail, "map_order_detail");
        assertBound(details, details.stepView, "stepView");
        assertBound(details, details.btPayOrderDetail, "tv_pay_order_detail");
        assertEquals("待收货", details.getCenter_txt().getText().toString());
    }

    @Test
    public void extraPay() throws Exception {
        PluginOrderDetailsActivity details = details(0, "SH1004");
        details.btPayOrderDetail.performClick();
        ExtraPayActivity pay = start(ExtraPayActivity.class, shadowOf(details).getNextStartedActivity());
        assertBound(pay, pay.extraPayRecycler, "extra_pay_recycler");
        assertBound(pay, pay.allMoney, "all_money");
        assertBound(pay, pay.pay, "pay");
        assertEquals("SH1004", pay.order_code);
    }

    @Test
    public void evaluate() throws Exception {
        PluginOrderDetailsActivity details = details(1, "SH1007");
        details.btPayOrderEvaluate2.performClick();
        EvaluateActivity evaluate = start(EvaluateActivity.class, shadowOf(details).getNextStartedActivity());
        assertBound(evaluate, evaluate.mUserName, "user_name");
        assertBound(evaluate, evaluate.mRecyclerAssess, "recycler_assess");
        assertBound(evaluate, evaluate.mSubmit, "submit");
        assertEquals("王师傅", evaluate.mUserName.getText().toString());
    }

    /** Taps the order's row in the tab of the main screen and opens the details it asks for, with their data. */
    private static PluginOrderDetailsActivity details(int tab, String orderCode) throws Exception {
        PluginOrderListMainActivity main = Robolectric.buildActivity(PluginOrderListMainActivity.class).setup().get();
        RecyclerView list = ((OrderListFragment) ((FragmentPagerAdapter) main.orderlistViewpager.getAdapter()).getItem(tab)).rvMessage;
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        waitFor(() -> !rows.isEmpty());
        int position = 0;
        while (!((OrderModel) rows.get(position)).getOrderCode().equals(orderCode)) position++;
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        PluginOrderDetailsActivity details = start(PluginOrderDetailsActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> !"订单详情".equals(details.getCenter_txt().getText().toString()));
        return details;
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The field holds the view of that plug-in id in the activity's window. */
    private static void assertBound(Activity activity, View view, String idName) {
        assertEquals("sybeto.huozhu.plugin_orderlist:id/" + idName, activity.getResources().getResourceName(view.getId()));
        assertSame(view, activity.findViewById(view.getId()));
    }
}
