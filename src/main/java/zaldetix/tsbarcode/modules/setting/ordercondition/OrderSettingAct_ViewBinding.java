/*
 * Finds the five views of an OrderSettingAct by id in the inflated layout and assigns them to the
 * activity's fields. findRequiredViewAsType raises an error when a view is absent or has the wrong
 * type. unbind clears the fields again.
 */
package zaldetix.tsbarcode.modules.setting.ordercondition;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class OrderSettingAct_ViewBinding implements Unbinder {
  private OrderSettingAct target;

  @UiThread
  public OrderSettingAct_ViewBinding(OrderSettingAct target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scPurarrival = Utils.findRequiredViewAsType(source, R.id.sc_purarrival, "field 'scPurarrival'", SwitchCompat.class);
    target.linearPurarr = Utils.findRequiredViewAsType(source, R.id.linear_purarr, "field 'linearPurarr'", LinearLayout.class);
    target.scOm = Utils.findRequiredViewAsType(source, R.id.sc_om, "field 'scOm'", SwitchCompat.class);
    target.linearOm = Utils.findRequiredViewAsType(source, R.id.linear_om, "field 'linearOm'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderSettingAct target = this.target;
    // unbind works once only. The first call nulls target, so any second call fails here instead
    // of touching a detached activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.scPurarrival = null;
    target.linearPurarr = null;
    target.scOm = null;
    target.linearOm = null;
  }
}
