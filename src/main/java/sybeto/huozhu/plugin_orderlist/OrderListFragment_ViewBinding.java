/*
 * Fills the fragment's refresh-layout and list fields from the inflated view when it is
 * constructed. unbind sets those fields back to null. The target reference is kept between the two
 * calls so that unbind knows which fragment to clear.
 */
package sybeto.huozhu.plugin_orderlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the fragment's refresh layout and list from its inflated view. Both ids are required.
 */
public class OrderListFragment_ViewBinding implements Unbinder {
  private OrderListFragment target;

  @UiThread
  public OrderListFragment_ViewBinding(OrderListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if source has no view with this id or the view is not of the
    // given class. The quoted field name goes into that failure message.
    target.rfMessage = Utils.findRequiredViewAsType(source, R.id.rf_orderlist, "field 'rfMessage'", SmartRefreshLayout.class);
    target.rvMessage = Utils.findRequiredViewAsType(source, R.id.rv_orderlist, "field 'rvMessage'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rfMessage = null;
    target.rvMessage = null;
  }
}
