/*
 * Looks up the order-details screen's views under a root view, stores each in a field of the
 * activity, and clears those fields again on unbind. The one-argument constructor uses the
 * window's decor view as the root and delegates to the two-argument one. Each lookup goes through
 * Utils.findRequiredViewAsType, so a view that is absent or of the wrong class throws during
 * construction instead of leaving a null field. The binding keeps the activity in target until
 * unbind, which may run only once.
 */
package sybeto.huozhu.plugin_orderlist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;

import sybeto.huozhu.core.view.XLHRatingBar;
import sybeto.huozhu.plugin_orderlist.view.AddressHistoryView;
import sybeto.huozhu.plugin_orderlist.view.MyDetailsScrollView;
import sybeto.huozhu.plugin_orderlist.view.RunningTextView;

public class PluginOrderDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: it is non-null from construction until unbind, and unbind
   * checks it to reject a second call.
   */
  private PluginOrderDetailsActivity target;

  @UiThread
  public PluginOrderDetailsActivity_ViewBinding(PluginOrderDetailsActivity target) {
    // Using the decor view as root lets every view in the activity's window be found, so the
    // activity's content must already be in place when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PluginOrderDetailsActivity_ViewBinding(PluginOrderDetailsActivity target, View source) {
    // Set before any lookup so unbind has its target even though the lookups below write straight
    // into the activity.
    this.target = target;

    // The quoted field description is only used in the exception message when the lookup fails.
    target.mapOrderDetail = Utils.findRequiredViewAsType(source, R.id.map_order_detail, "field 'mapOrderDetail'", MapView.class);
    // id from the host app's resources, not in this plugin's R
    target.rightLayout = Utils.findRequiredViewAsType(source, 2131230994, "field 'rightLayout'", RelativeLayout.class);
    target.headImgOrderDetail = Utils.findRequiredViewAsType(source, R.id.head_img_order_detail, "field 'headImgOrderDetail'", ImageView.class);
    target.tvDriverNameOrderDetail = Utils.findRequiredViewAsType(source, R.id.tv_driverName_order_detail, "field 'tvDriverNameOrderDetail'", TextView.class);
    target.ratingBarOrderDetail = Utils.findRequiredViewAsType(source, R.id.rating_bar_order_detail, "field 'ratingBarOrderDetail'", XLHRatingBar.class);
    target.tvDriverLicense = Utils.findRequiredViewAsType(source, R.id.tv_driver_license, "field 'tvDriverLicense'", TextView.class);
    target.tvCarTypeOrderDetail = Utils.findRequiredViewAsType(source, R.id.tv_car_type_order_detail, "field 'tvCarTypeOrderDetail'", TextView.class);
    target.llDriverInfo = Utils.findRequiredViewAsType(source, R.id.ll_driver_info, "field 'llDriverInfo'", LinearLayout.class);
    // The view with id tv_pay_order_detail must be a Button, or the typed lookup throws.
    target.btPayOrderDetail = Utils.findRequiredViewAsType(source, R.id.tv_pay_order_detail, "field 'btPayOrderDetail'", Button.class);
    target.tvComfirmReceiveOrderDetail2 = Utils.findRequiredViewAsType(source, R.id.tv_comfirm_receive_order_detail_2, "field 'tvComfirmReceiveOrderDetail2'", Button.class);
    target.tvDistanceOrderDetail = Utils.findRequiredViewAsType(source, R.id.tv_distance_order_detail, "field 'tvDistanceOrderDetail'", TextView.class);
    target.tvDistanceOrderDetailWait = Utils.findRequiredViewAsType(source, R.id.tv_distance_order_detail_wait, "field 'tvDistanceOrderDetailWait'", TextView.class);
    target.mRunningCar = Utils.findRequiredViewAsType(source, R.id.running_car, "field 'mRunningCar'", ImageView.class);
    target.runningTip = Utils.findRequiredViewAsType(source, R.id.running_tip, "field 'runningTip'", RunningTextView.class);
    target.llWaitingCar = Utils.findRequiredViewAsType(source, R.id.ll_waiting_car, "field 'llWaitingCar'", LinearLayout.class);
    // The layout must hold an AddressHistoryView under R.id.stepView; any other class there
    // throws.
    target.stepView = Utils.findRequiredViewAsType(source, R.id.stepView, "field 'stepView'", AddressHistoryView.class);
    target.orderCancel = Utils.findRequiredViewAsType(source, R.id.order_cancel, "field 'orderCancel'", LinearLayout.class);
    target.orderCallOrAddTip = Utils.findRequiredViewAsType(source, R.id.orderCallOrAddTip, "field 'orderCallOrAddTip'", LinearLayout.class);
    target.orderDriverCarType = Utils.findRequiredViewAsType(source, R.id.order_driver_car_type, "field 'orderDriverCarType'", ImageView.class);
    // Typed as MyDetailsScrollView, so the layout must use that class for scroll_child, not a
    // plain scroll view.
    target.scrollChild = Utils.findRequiredViewAsType(source, R.id.scroll_child, "field 'scrollChild'", MyDetailsScrollView.class);
    target.btPayOrderEvaluate2 = Utils.findRequiredViewAsType(source, R.id.tv_pay_order_evaluate_2, "field 'btPayOrderEvaluate2'", Button.class);
    // Last of the lookups; any view added here also needs a matching null assignment in unbind.
    target.recycler_detail = Utils.findRequiredViewAsType(source, R.id.recycler_detail, "field 'recycler_detail'", RecyclerView.class);
  }

  /**
   * Nulls every field set in the constructor, so the activity stops holding these view references
   * once bindings are released.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the views can still be nulled through it
    // below.
    PluginOrderDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views so that a repeated call trips the check above instead of running
    // again.
    this.target = null;

    target.mapOrderDetail = null;
    target.rightLayout = null;
    target.headImgOrderDetail = null;
    target.tvDriverNameOrderDetail = null;
    target.ratingBarOrderDetail = null;
    target.tvDriverLicense = null;
    target.tvCarTypeOrderDetail = null;
    target.llDriverInfo = null;
    target.btPayOrderDetail = null;
    target.tvComfirmReceiveOrderDetail2 = null;
    target.tvDistanceOrderDetail = null;
    target.tvDistanceOrderDetailWait = null;
    target.mRunningCar = null;
    target.runningTip = null;
    target.llWaitingCar = null;
    target.stepView = null;
    target.orderCancel = null;
    target.orderCallOrAddTip = null;
    target.orderDriverCarType = null;
    target.scrollChild = null;
    target.btPayOrderEvaluate2 = null;
    target.recycler_detail = null;
  }
}
