/*
 * Looks up the toolbar, save checkbox, Cancel and OK views of InspectionSettingActivity by id and
 * assigns them to its fields. The save checkbox and both buttons get debounced listeners that all
 * call the same onViewClicked. The clickable views are kept so unbind can remove their listeners
 * after setting the target's fields to null.
 */
package zaldetix.tsbarcode.modules.qualitytesting.fastInspect;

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

public class InspectionSettingActivity_ViewBinding implements Unbinder {
  private InspectionSettingActivity target;

  private View saveView;

  private View cancelView;

  private View okView;

  @UiThread
  public InspectionSettingActivity_ViewBinding(final InspectionSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The checkbox also gets a click listener, although onViewClicked has no case for it. The
    // checkbox still toggles itself.
    view = Utils.findRequiredView(source, R.id.cb_save, "field 'cBSave' and method 'onViewClicked'");
    target.cBSave = Utils.castView(view, R.id.cb_save, "field 'cBSave'", CheckBox.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each lookup names the field and method in its description, and that text appears in the
    // failure message when the id is missing from the layout.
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
    InspectionSettingActivity target = this.target;
    // Binding is one-shot: a second unbind throws instead of calling setOnClickListener on
    // references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cBSave = null;
    target.btnCancel = null;
    target.btnOk = null;

    // Each listener is removed before its view reference is dropped, so the views stop calling
    // back into the activity.
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
