/*
 * Butter Knife view binding for OIConfigAct: the constructor looks up six views by id under the
 * given root and assigns them to the activity's fields, and unbind clears those fields again. The
 * layout must be inflated before construction, and unbind may be called only once per binding.
 */
package zaldetix.tsbarcode.modules.in.otherin.head;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class OIConfigAct_ViewBinding implements Unbinder {
  private OIConfigAct target;

  @UiThread
  public OIConfigAct_ViewBinding(OIConfigAct target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
    // field name is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, zaldetix.tsbarcode.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cbTimeFilter = Utils.findRequiredViewAsType(source, zaldetix.tsbarcode.R.id.cb_time_filter, "field 'cbTimeFilter'", CheckBox.class);
    target.btnStartTime = Utils.findRequiredViewAsType(source, zaldetix.tsbarcode.R.id.btnStartTime, "field 'btnStartTime'", Button.class);
    target.btnEndTime = Utils.findRequiredViewAsType(source, zaldetix.tsbarcode.R.id.btnEndTime, "field 'btnEndTime'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnOk = Utils.findRequiredViewAsType(source, zaldetix.tsbarcode.R.id.btnOk, "field 'btnOk'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OIConfigAct target = this.target;
    // target is nulled on the first unbind, so a second call reaches this throw instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbTimeFilter = null;
    target.btnStartTime = null;
    target.btnEndTime = null;
    target.btnCancel = null;
    target.btnOk = null;
  }
}
