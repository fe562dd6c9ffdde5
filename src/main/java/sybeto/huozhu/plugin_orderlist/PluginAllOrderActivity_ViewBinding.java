/*
 * Looks up the tab layout and view pager by id and stores them in the activity's fields, failing
 * with a message that names the field if a view is missing or of the wrong type; unbind clears
 * those fields again.
 */
package sybeto.huozhu.plugin_orderlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.liang.widget.JTabLayout;

public class PluginAllOrderActivity_ViewBinding implements Unbinder {
    private PluginAllOrderActivity target;

    @UiThread
    public PluginAllOrderActivity_ViewBinding(PluginAllOrderActivity target) {
        // With no source view given, the search covers the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PluginAllOrderActivity_ViewBinding(PluginAllOrderActivity target, View source) {
        this.target = target;

        target.orderlistTabLayout = Utils.findRequiredViewAsType(source, R.id.orderlist_tabLayout, "field 'orderlistTabLayout'", JTabLayout.class);
        target.orderlistViewpager = Utils.findRequiredViewAsType(source, R.id.orderlist_viewpager, "field 'orderlistViewpager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PluginAllOrderActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.orderlistTabLayout = null;
        target.orderlistViewpager = null;
    }
}
