/*
 * Binds the order list screen's tab layout and view pager into the activity's fields and nulls
 * them on unbind. The default root is the window's decor view. Both lookups throw if the view is
 * missing or has a different class. Clearing target on unbind makes a second unbind throw.
 */
package sybeto.huozhu.plugin_orderlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.liang.widget.JTabLayout;

public class PluginOrderListMainActivity_ViewBinding implements Unbinder {
  private PluginOrderListMainActivity target;

  @UiThread
  public PluginOrderListMainActivity_ViewBinding(PluginOrderListMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PluginOrderListMainActivity_ViewBinding(PluginOrderListMainActivity target, View source) {
    this.target = target;

    target.orderlistTabLayout = Utils.findRequiredViewAsType(source, R.id.orderlist_tabLayout, "field 'orderlistTabLayout'", JTabLayout.class);
    target.orderlistViewpager = Utils.findRequiredViewAsType(source, R.id.orderlist_viewpager, "field 'orderlistViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PluginOrderListMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind fails on the check above.
    this.target = null;

    target.orderlistTabLayout = null;
    target.orderlistViewpager = null;
  }
}
