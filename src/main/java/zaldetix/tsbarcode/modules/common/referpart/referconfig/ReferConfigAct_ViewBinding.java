/*
 * Fills the toolbar and rv fields of a ReferConfigAct from its inflated view, and sets them back
 * to null on unbind.
 */
package zaldetix.tsbarcode.modules.common.referpart.referconfig;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class ReferConfigAct_ViewBinding implements Unbinder {
  private ReferConfigAct target;

  @UiThread
  public ReferConfigAct_ViewBinding(ReferConfigAct target, View source) {
    this.target = target;

    // A view that is missing or of another type makes this throw, and the quoted field name
    // appears in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferConfigAct target = this.target;
    // Unbinding a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rv = null;
  }
}
