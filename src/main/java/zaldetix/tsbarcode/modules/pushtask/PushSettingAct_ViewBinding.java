/*
 * Connects the views in PushSettingAct's layout to its fields and sends clicks on the open
 * checkbox, Cancel and OK to onViewClicked. The constructor looks up each view by id and keeps the
 * clickable ones so their listeners can be removed later. unbind then clears the target's fields
 * and those listeners, and it may run only once per binding.
 */
package zaldetix.tsbarcode.modules.pushtask;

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

public class PushSettingAct_ViewBinding implements Unbinder {
  private PushSettingAct target;

  private View cancelView;

  private View openView;

  private View okView;

  @UiThread
  public PushSettingAct_ViewBinding(final PushSettingAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout. A layout change therefore shows up as an error here, not as a null field later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.open, "field 'cbOpen' and method 'onViewClicked'");
    target.cbOpen = Utils.castView(view, R.id.open, "field 'cbOpen'", CheckBox.class);
    openView = view;
    // DebouncingOnClickListener ignores quick repeat clicks, so a double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edTime = Utils.findRequiredViewAsType(source, R.id.ed_time, "field 'edTime'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    okView = view;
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
    PushSettingAct target = this.target;
    // A second unbind finds target null and throws before it can touch the view fields that were
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbOpen = null;
    target.edTime = null;
    target.btnCancel = null;
    target.btnOk = null;

    // Listeners are removed before the view references are dropped, so the views no longer reach
    // the activity through their click callbacks.
    openView.setOnClickListener(null);
    openView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
