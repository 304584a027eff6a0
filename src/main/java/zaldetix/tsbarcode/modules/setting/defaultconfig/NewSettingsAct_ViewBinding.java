/*
 * Butter Knife view binding for NewSettingsAct: the constructor finds the required R.id.toolbar
 * view inside source, casts it to Toolbar and stores it in the activity's toolbar field, and
 * unbind sets that field back to null.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class NewSettingsAct_ViewBinding implements Unbinder {
  private NewSettingsAct target;

  @UiThread
  public NewSettingsAct_ViewBinding(NewSettingsAct target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewSettingsAct target = this.target;
    // target is nulled on the first unbind, so a second call throws here instead of running
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
