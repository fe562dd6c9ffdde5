/*
 * Fills ExtraPayActivity's four view fields by looking up their ids in a view tree and casting
 * each to its declared type, and nulls them again in unbind. The one-argument constructor searches
 * the activity window's decor view. A missing view makes findRequiredViewAsType fail during
 * binding.
 */
package sybeto.huozhu.plugin_orderlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ExtraPayActivity_ViewBinding implements Unbinder {
  private ExtraPayActivity target;

  @UiThread
  public ExtraPayActivity_ViewBinding(ExtraPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExtraPayActivity_ViewBinding(ExtraPayActivity target, View source) {
    this.target = target;

    target.extraPayRecycler = Utils.findRequiredViewAsType(source, R.id.extra_pay_recycler, "field 'extraPayRecycler'", RecyclerView.class);
    target.allMoney = Utils.findRequiredViewAsType(source, R.id.all_money, "field 'allMoney'", TextView.class);
    target.pay = Utils.findRequiredViewAsType(source, R.id.pay, "field 'pay'", Button.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExtraPayActivity target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extraPayRecycler = null;
    target.allMoney = null;
    target.pay = null;
    target.scrollview = null;
  }
}
