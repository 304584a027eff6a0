/*
 * Assigns MainMenuAct's toolbar and tab fields from the views with those ids under source, and
 * sets both back to null in unbind. findRequiredViewAsType throws if either view is absent or of
 * another type.
 */
package zaldetix.tsbarcode.modules.menu;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import zaldetix.tsbarcode.R;

public class MainMenuAct_ViewBinding implements Unbinder {
  private MainMenuAct target;

  @UiThread
  public MainMenuAct_ViewBinding(MainMenuAct target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainMenuAct target = this.target;
    // target is cleared right after this check, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tab = null;
  }
}
