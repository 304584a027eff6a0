/*
 * Binds BarcodeQueryActivity's five view fields from the given source view. It attaches debounced
 * click listeners on the toolbar, the scan button and the settings icon, all routed to
 * onViewClicked. The three clickable views are also kept here so unbind can detach their listeners
 * after clearing the activity's fields.
 */
package zaldetix.tsbarcode.modules.query.scandetail;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class BarcodeQueryActivity_ViewBinding implements Unbinder {
  private BarcodeQueryActivity target;

  private View toolbarView;
  private View scanButtonView;
  private View settingView;

  @UiThread
  public BarcodeQueryActivity_ViewBinding(BarcodeQueryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the field and method if the layout lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The view is kept so unbind can remove the listener even after target.toolbar is nulled.
    toolbarView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The barcode field gets no click listener; its Enter handling is installed by the activity.
    target.edInvcode = Utils.findRequiredViewAsType(source, R.id.ed_invcode, "field 'edInvcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnScan, "field 'btnScan' and method 'onViewClicked'");
    target.btnScan = Utils.castView(view, R.id.btnScan, "field 'btnScan'", ImageView.class);
    scanButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvTrace = Utils.findRequiredViewAsType(source, R.id.rvTrace, "field 'rvTrace'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    settingView = view;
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
    BarcodeQueryActivity target = this.target;
    // Calling unbind twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edInvcode = null;
    target.btnScan = null;
    target.rvTrace = null;
    target.setting = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    toolbarView.setOnClickListener(null);
    toolbarView = null;
    scanButtonView.setOnClickListener(null);
    scanButtonView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
