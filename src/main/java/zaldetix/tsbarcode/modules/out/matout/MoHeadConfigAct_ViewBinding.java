/*
 * Binds MoHeadConfigAct's fields to views found in the inflated source view and attaches
 * debouncing click listeners. It keeps the clicked views so that unbind can detach their listeners
 * later. The constructor must run after the layout exists. unbind clears the activity's fields and
 * listeners, and it may run only once.
 */
package zaldetix.tsbarcode.modules.out.matout;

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

/**
 * Binds MoHeadConfigAct's views; clicks on cbPrdOrder, cancel and OK go to onViewClicked.
 */
public class MoHeadConfigAct_ViewBinding implements Unbinder {
  private MoHeadConfigAct target;

  private View viewCbPrdOrder;

  private View viewBtnCancel;

  private View viewBtnOk;

  @UiThread
  public MoHeadConfigAct_ViewBinding(final MoHeadConfigAct target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequired helpers throw when the id is missing from the layout or the view
    // has another type, so a layout change fails at bind time rather than on first use.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.cb_prd_order, "field 'cbPrdOrder' and method 'onViewClicked'");
    target.cbPrdOrder = Utils.castView(view, R.id.cb_prd_order, "field 'cbPrdOrder'", CheckBox.class);
    viewCbPrdOrder = view;
    // DebouncingOnClickListener drops a click that comes while an earlier one is still pending, so
    // a double tap on OK does not save and finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // cbScdd gets no listener; its state is only read when OK is pressed.
    target.cbScdd = Utils.findRequiredViewAsType(source, R.id.cb_scdd, "field 'cbScdd'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    viewBtnOk = view;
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
    MoHeadConfigAct target = this.target;
    // target is nulled right after this check, so a second unbind throws instead of clearing
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbPrdOrder = null;
    target.cbScdd = null;
    target.btnCancel = null;
    target.btnOk = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // listeners that point at the activity.
    viewCbPrdOrder.setOnClickListener(null);
    viewCbPrdOrder = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
