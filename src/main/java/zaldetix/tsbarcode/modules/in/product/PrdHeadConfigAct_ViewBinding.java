/*
 * Connects PrdHeadConfigAct's fields to views in the given source view, and routes clicks on the
 * order checkbox and both buttons to onViewClicked. The constructor fills the activity fields and
 * keeps each clickable view so that unbind can detach its listener. Unbind may run only once;
 * afterwards the activity fields and the kept views are all null.
 */
package zaldetix.tsbarcode.modules.in.product;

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

public class PrdHeadConfigAct_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind finds null and throws.
   */
  private PrdHeadConfigAct target;

  private View viewCbPrdOrder;

  private View viewBtnCancel;

  private View viewBtnOk;

  @UiThread
  public PrdHeadConfigAct_ViewBinding(final PrdHeadConfigAct target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has another type; the quoted text
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.cb_prd_order, "field 'cbPrdOrder' and method 'onViewClicked'");
    target.cbPrdOrder = Utils.castView(view, R.id.cb_prd_order, "field 'cbPrdOrder'", CheckBox.class);
    viewCbPrdOrder = view;
    // The debouncing listener ignores further clicks until the main thread runs again, so a fast
    // double tap normally reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cbScdd = Utils.findRequiredViewAsType(source, R.id.cb_scdd, "field 'cbScdd'", CheckBox.class);
    target.cbPrdCheck = Utils.findRequiredViewAsType(source, R.id.cb_prd_check, "field 'cbPrdCheck'", CheckBox.class);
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
    PrdHeadConfigAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbPrdOrder = null;
    target.cbScdd = null;
    target.cbPrdCheck = null;
    target.btnCancel = null;
    target.btnOk = null;

    // The kept views are still needed here because the activity fields were already cleared above.
    viewCbPrdOrder.setOnClickListener(null);
    viewCbPrdOrder = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
