/*
 * Butter Knife binding for ReferConfigTaskAct. The constructor fills the toolbar and rv fields
 * from the inflated view and fails if either view is missing or of another type. unbind nulls both
 * fields and may run only once: a second call throws IllegalStateException because target is
 * already cleared.
 */
package zaldetix.tsbarcode.modules.common.task;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class ReferConfigTaskAct_ViewBinding implements Unbinder {
  private ReferConfigTaskAct target;

  @UiThread
  public ReferConfigTaskAct_ViewBinding(ReferConfigTaskAct target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferConfigTaskAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rv = null;
  }
}
