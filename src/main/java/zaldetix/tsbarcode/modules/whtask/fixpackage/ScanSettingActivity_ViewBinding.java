/*
 * Binds ScanSettingActivity's five views by id with ButterKnife and attaches no listeners, because
 * the activity sets its own in initData. unbind nulls the fields and may run once.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class ScanSettingActivity_ViewBinding implements Unbinder {
  private ScanSettingActivity target;

  @UiThread
  public ScanSettingActivity_ViewBinding(ScanSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or is not of the field's type.
    target.boxNum = Utils.findRequiredViewAsType(source, R.id.boxNum, "field 'boxNum'", EditText.class);
    target.submitNum = Utils.findRequiredViewAsType(source, R.id.submitNum, "field 'submitNum'", EditText.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    target.bt_save = Utils.findRequiredViewAsType(source, R.id.bt_save, "field 'bt_save'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanSettingActivity target = this.target;
    // Calling unbind a second time throws, since the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boxNum = null;
    target.submitNum = null;
    target.btn_cancel = null;
    target.bt_save = null;
    target.toolbar = null;
  }
}
