package zaldetix.tsbarcode.modules.common.task;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

/**
 * Butter Knife binding for TaskAct. It fills the toolbar, list, button, checkbox, layout and
 * switch fields from the inflated view, and routes clicks on the OK and cancel buttons to
 * onViewClicked through debouncing listeners. The two button views are also kept here so unbind
 * can detach their listeners after clearing every field. unbind works once and throws on a second
 * call.
 */
public class TaskAct_ViewBinding implements Unbinder {
  private TaskAct target;

  /**
   * Held only so unbind can remove the click listener after the target field has been nulled.
   */
  private View btnOkView;

  private View btnCancelView;

  @UiThread
  public TaskAct_ViewBinding(TaskAct target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    View view;
    // The description names both the field and the method, and appears in the exception thrown
    // when btn_ok is absent from the layout.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkView = view;
    // DebouncingOnClickListener ignores clicks arriving right after one has been handled, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    // Both buttons share onViewClicked, which must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views only get fields; no listener is attached to them here.
    target.config = Utils.findRequiredViewAsType(source, R.id.config, "field 'config'", ImageView.class);
    target.btnAll = Utils.findRequiredViewAsType(source, R.id.btn_all, "field 'btnAll'", Button.class);
    target.btnYes = Utils.findRequiredViewAsType(source, R.id.btn_yes, "field 'btnYes'", Button.class);
    target.btnNo = Utils.findRequiredViewAsType(source, R.id.btn_no, "field 'btnNo'", Button.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'selectAll'", CheckBox.class);
    target.llayout = Utils.findRequiredViewAsType(source, R.id.llayout, "field 'llayout'", LinearLayout.class);
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rv = null;
    target.btnOk = null;
    target.btnCancel = null;
    target.config = null;
    target.btnAll = null;
    target.btnYes = null;
    target.btnNo = null;
    target.selectAll = null;
    target.llayout = null;
    target.scCompat = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reach the activity.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
