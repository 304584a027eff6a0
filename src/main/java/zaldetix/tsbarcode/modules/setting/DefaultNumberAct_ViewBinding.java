/*
 * Connects DefaultNumberAct to its layout. The constructor looks up each view by id, stores it in
 * the activity's fields and routes clicks on the toolbar, cancel and OK views to onViewClicked,
 * and unbind clears those fields and listeners again.
 */
package zaldetix.tsbarcode.modules.setting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class DefaultNumberAct_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null so that a second unbind is detected.
   */
  private DefaultNumberAct target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the activity's
   * fields are cleared.
   */
  private View viewToolbar;

  private View viewBtnCancel;

  private View viewBtnOk;

  @UiThread
  public DefaultNumberAct_ViewBinding(final DefaultNumberAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    viewToolbar = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These views get no listener here; the activity attaches its checkbox listeners itself.
    target.edNum = Utils.findRequiredViewAsType(source, R.id.ed_Num, "field 'edNum'", EditText.class);
    target.cbBarNum = Utils.findRequiredViewAsType(source, R.id.cb_barNum, "field 'cbBarNum'", CheckBox.class);
    target.cbDjNum = Utils.findRequiredViewAsType(source, R.id.cb_djNum, "field 'cbDjNum'", CheckBox.class);
    target.cbZdyNum = Utils.findRequiredViewAsType(source, R.id.cb_zdyNum, "field 'cbZdyNum'", CheckBox.class);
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
    DefaultNumberAct target = this.target;
    // Calling unbind twice throws instead of failing later on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edNum = null;
    target.cbBarNum = null;
    target.cbDjNum = null;
    target.cbZdyNum = null;
    target.btnCancel = null;
    target.btnOk = null;

    // Listeners are removed so the views stop referring back to the activity.
    viewToolbar.setOnClickListener(null);
    viewToolbar = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
