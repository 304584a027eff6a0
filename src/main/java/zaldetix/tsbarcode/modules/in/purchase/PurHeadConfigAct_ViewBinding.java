/*
 * Connects PurHeadConfigAct to its layout. The constructor looks up every bound view by id, stores
 * it in the activity's fields and routes both buttons' clicks to onViewClicked. unbind reverses
 * this by clearing those fields and listeners, and it may run only once per binding.
 */
package zaldetix.tsbarcode.modules.in.purchase;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class PurHeadConfigAct_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can null the activity's fields; after unbind it is null.
   */
  private PurHeadConfigAct target;

  /**
   * The button views are kept separately so unbind can detach their click listeners after the
   * activity's fields are cleared.
   */
  private View btnCancelView;

  private View btnOkView;

  @UiThread
  public PurHeadConfigAct_ViewBinding(final PurHeadConfigAct target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised if the layout lacks this id or
    // the view has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cbPurArr = Utils.findRequiredViewAsType(source, R.id.cb_pur_arr, "field 'cbPurArr'", CheckBox.class);
    target.cbOutsourcingArr = Utils.findRequiredViewAsType(source, R.id.cb_outsourcing_arr, "field 'cbOutsourcingArr'", CheckBox.class);
    target.cbJyd = Utils.findRequiredViewAsType(source, R.id.cb_jyd, "field 'cbJyd'", CheckBox.class);
    target.cbCaigou = Utils.findRequiredViewAsType(source, R.id.cb_caigou, "field 'cbCaigou'", CheckBox.class);
    target.cbDaohuo = Utils.findRequiredViewAsType(source, R.id.cb_daohuo, "field 'cbDaohuo'", CheckBox.class);
    target.cbOutSourcing = Utils.findRequiredViewAsType(source, R.id.cb_outSourcing, "field 'cbOutSourcing'", CheckBox.class);
    target.cbOutSourcingArrival = Utils.findRequiredViewAsType(source, R.id.cb_outSourcingArrival, "field 'cbOutSourcingArrival'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap on OK runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PurHeadConfigAct target = this.target;
    // A second unbind call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbPurArr = null;
    target.cbOutsourcingArr = null;
    target.cbJyd = null;
    target.cbCaigou = null;
    target.cbDaohuo = null;
    target.cbOutSourcing = null;
    target.cbOutSourcingArrival = null;
    target.btnCancel = null;
    target.btnOk = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // the activity.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
