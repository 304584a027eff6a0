/*
 * Binds the settings screen's toolbar, two checkboxes and two buttons into PickSettingAct. It also
 * routes clicks on the cancel and OK buttons to onViewClicked. The constructor fills the
 * activity's fields and keeps the two clickable views privately, and unbind clears the fields and
 * detaches the listeners; unbind may run only once.
 */
package zaldetix.tsbarcode.modules.move.pick;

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

public class PickSettingAct_ViewBinding implements Unbinder {
  private PickSettingAct target;

  private View viewBtnOk;

  private View viewBtnCancel;

  /**
   * Every id must exist under source with the declared type, or the Utils lookup throws during
   * construction.
   */
  @UiThread
  public PickSettingAct_ViewBinding(final PickSettingAct target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cbAutomatic = Utils.findRequiredViewAsType(source, R.id.cb_Automatic, "field 'cbAutomatic'", CheckBox.class);
    target.cbPchw = Utils.findRequiredViewAsType(source, R.id.cb_pchw, "field 'cbPchw'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    viewBtnCancel = view;
    // Both buttons share onViewClicked, which branches on the clicked view's id; the debouncing
    // listener ignores rapid repeat clicks.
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
    PickSettingAct target = this.target;
    // The null target marks an earlier unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbAutomatic = null;
    target.cbPchw = null;
    target.btnCancel = null;
    target.btnOk = null;

    // Detaching the listeners drops the views' references to the activity captured by the
    // anonymous listeners.
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
