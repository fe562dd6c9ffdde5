/*
 * Binds EvaluateActivity's annotated fields: each required view is looked up by id under a root
 * view, cast to its field type, and assigned. The submit view also gets a debouncing click
 * listener that forwards to onViewClicked. unbind clears every field and the listener, and may run
 * only once per binding.
 */
package sybeto.huozhu.plugin_orderlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EvaluateActivity_ViewBinding implements Unbinder {
  private EvaluateActivity target;

  private View submitView;

  @UiThread
  public EvaluateActivity_ViewBinding(EvaluateActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvaluateActivity_ViewBinding(final EvaluateActivity target, View source) {
    this.target = target;

    View view;
    target.mUserHead = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'mUserHead'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'mUserName'", TextView.class);
    target.mUserCarType = Utils.findRequiredViewAsType(source, R.id.user_car_type, "field 'mUserCarType'", TextView.class);
    target.mUserCarPlatnum = Utils.findRequiredViewAsType(source, R.id.user_car_platnum, "field 'mUserCarPlatnum'", TextView.class);
    target.mRecyclerAssess = Utils.findRequiredViewAsType(source, R.id.recycler_assess, "field 'mRecyclerAssess'", RecyclerView.class);
    target.mRecyclerTag = Utils.findRequiredViewAsType(source, R.id.recycler_tag, "field 'mRecyclerTag'", RecyclerView.class);
    target.mEvContent = Utils.findRequiredViewAsType(source, R.id.ev_content, "field 'mEvContent'", EditText.class);
    // The submit view is looked up once, used both for the mSubmit field and for the click
    // listener, and kept in submitView so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'onViewClicked'");
    target.mSubmit = Utils.castView(view, R.id.submit, "field 'mSubmit'", TextView.class);
    submitView = view;
    // DebouncingOnClickListener drops closely repeated clicks before onViewClicked, which then
    // applies its own AntiShake check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLeftNum = Utils.findRequiredViewAsType(source, R.id.left_num, "field 'mLeftNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluateActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserHead = null;
    target.mUserName = null;
    target.mUserCarType = null;
    target.mUserCarPlatnum = null;
    target.mRecyclerAssess = null;
    target.mRecyclerTag = null;
    target.mEvContent = null;
    target.mSubmit = null;
    target.mLeftNum = null;

    // Removing the listener drops its reference to the activity, and the view's click handler
    // stops calling onViewClicked after unbinding.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
