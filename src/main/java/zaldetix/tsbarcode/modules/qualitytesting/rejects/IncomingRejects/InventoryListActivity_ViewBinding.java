/*
 * Binds InventoryListActivity's views from a source view. It looks up the toolbar, list, config
 * icon, inventory-code box and scan button by id and stores them on the activity. Clicks on the
 * toolbar, config icon and scan button all go to the activity's onViewClicked. Those three views
 * are also kept here so that unbind can detach their listeners. unbind may run only once;
 * afterwards the activity's view fields are null.
 */
package zaldetix.tsbarcode.modules.qualitytesting.rejects.IncomingRejects;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.widget.ARecycleView;

public class InventoryListActivity_ViewBinding implements Unbinder {
  private InventoryListActivity target;

  /**
   * Holds the toolbar so unbind can remove its click listener; the other two view fields do the
   * same for the config icon and scan button.
   */
  private View view2131297388;

  private View view2131296628;

  private View view2131296856;

  @UiThread
  public InventoryListActivity_ViewBinding(final InventoryListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is absent, so the layout must
    // contain every id used here.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view2131297388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", ARecycleView.class);
    view = Utils.findRequiredView(source, R.id.conifg, "field 'conifg' and method 'onViewClicked'");
    target.conifg = Utils.castView(view, R.id.conifg, "field 'conifg'", ImageView.class);
    view2131296628 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edInvcode = Utils.findRequiredViewAsType(source, R.id.ed_invcode, "field 'edInvcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_scan, "field 'btnScan' and method 'onViewClicked'");
    target.btnScan = Utils.castView(view, R.id.btn_scan, "field 'btnScan'", ImageView.class);
    view2131296856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InventoryListActivity target = this.target;
    // target is nulled just below, so a second call throws here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rv = null;
    target.conifg = null;
    target.edInvcode = null;
    target.btnScan = null;

    // The anonymous listeners capture the activity, so they are detached from the kept views and
    // those references dropped, letting the activity be released.
    view2131297388.setOnClickListener(null);
    view2131297388 = null;
    view2131296628.setOnClickListener(null);
    view2131296628 = null;
    view2131296856.setOnClickListener(null);
    view2131296856 = null;
  }
}
