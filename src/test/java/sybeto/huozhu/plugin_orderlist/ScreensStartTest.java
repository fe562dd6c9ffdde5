/*
 * Starts each plug-in screen from the intent its caller builds, and checks that the activity's
 * view fields hold views with the plug-in's own ids. The chain follows the app: the main list, all
 * orders through its right text, details through openDetails, and extra pay and evaluation through
 * buttons on the details. assertBound turns each field's id into its full resource name under the
 * plug-in package, then checks that findViewById returns that same instance. A field bound to
 * another package's id, or to a view no longer in the window, fails.
 */
package sybeto.huozhu.plugin_orderlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.didi.virtualapk.PluginManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/** Each screen starts from the intent its caller builds and binds the views of its own (0x70) layout. */
public class ScreensStartTest extends PluginTestBase {

    private PluginOrderListMainActivity main() {
        // Unlike OrderListTest's myOrders, this does not wait for the tabs to load; these tests
        // only read bindings and the tab texts.
        return start(PluginOrderListMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), PluginOrderListMainActivity.class));
    }

    @Test
    public void mainScreen() {
        PluginOrderListMainActivity main = main();
        // The plug-in must be loaded, and its layout id must resolve under the plug-in's own
        // package rather than the host's.
        assertNotNull(PluginManager.getInstance(main).getLoadedPlugin("sybeto.huozhu.plugin_orderlist"));
        assertEquals("sybeto.huozhu.plugin_orderlist:layout/plugin_orderlist_activity_main",
                main.getResources().getResourceName(R.layout.plugin_orderlist_activity_main));
        assertBound(main, main.orderlistTabLayout, "orderlist_tabLayout");
        assertBound(main, main.orderlistViewpager, "orderlist_viewpager");
        // Reads the tab's text straight from the TabLayout rather than from the shown views.
        assertEquals("进行中", main.orderlistTabLayout.getTabAt(0).getText());
    }

    @Test
    public void allOrders() {
        PluginOrderListMainActivity main = main();
        click(main.getRight_txt());
        PluginAllOrderActivity all = startNext(main, PluginAllOrderActivity.class);
        assertBound(all, all.orderlistTabLayout, "orderlist_tabLayout");
        assertBound(all, all.orderlistViewpager, "orderlist_viewpager");
        assertEquals("所有订单", all.getCenter_txt().getText().toString());
    }

    @Test
    public void orderDetails() throws Exception {
        // SH1004 offers the pay button that leads to extra pay; evaluate uses SH1007, whose
        // details offer evaluation.
        PluginOrderDetailsActivity details = openDetails("SH1004");
        assertBound(details, details.mapOrderDetail, "map_order_detail");
        assertBound(details, details.stepView, "stepView");
        assertBound(details, details.btPayOrderDetail, "tv_pay_order_detail");
        assertEquals("待收货", details.getCenter_txt().getText().toString());
    }

    @Test
    public void extraPay() throws Exception {
        PluginOrderDetailsActivity details = openDetails("SH1004");
        click(details.btPayOrderDetail);
        ExtraPayActivity pay = startNext(details, ExtraPayActivity.class);
        assertBound(pay, pay.extraPayRecycler, "extra_pay_recycler");
        assertBound(pay, pay.allMoney, "all_money");
        assertBound(pay, pay.pay, "pay");
        // order_code must carry the code of the details screen that started the pay screen.
        assertEquals("SH1004", pay.order_code);
    }

    @Test
    public void evaluate() throws Exception {
        PluginOrderDetailsActivity details = openDetails("SH1007");
        click(details.btPayOrderEvaluate2);
        EvaluateActivity evaluate = startNext(details, EvaluateActivity.class);
        assertBound(evaluate, evaluate.mUserName, "user_name");
        assertBound(evaluate, evaluate.mRecyclerAssess, "recycler_assess");
        assertBound(evaluate, evaluate.mSubmit, "submit");
        // The driver name shown comes from SH1007's data held by the backend.
        assertEquals("王师傅", evaluate.mUserName.getText().toString());
    }

    /** The field holds the view of that plug-in id in the activity's window. */
    private static void assertBound(Activity activity, View view, String idName) {
        // getResourceName gives "package:type/name", so an id from the host or core package fails
        // here.
        assertEquals("sybeto.huozhu.plugin_orderlist:id/" + idName, activity.getResources().getResourceName(view.getId()));
        assertSame(view, activity.findViewById(view.getId()));
    }
}
