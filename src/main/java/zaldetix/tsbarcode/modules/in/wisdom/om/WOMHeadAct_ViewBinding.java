/*
 * Binds WOMHeadAct's eight view fields from the given source view and attaches debounced click
 * listeners to scan, pause and unpause. Each listener forwards to target.onViewClicked, which
 * switches on the view id. The three clickable views are kept privately so unbind, which may run
 * only once, can detach their listeners after clearing the activity's fields. The setting view is
 * only assigned here; its click handler is set in WOMHeadAct.initViews.
 */
package zaldetix.tsbarcode.modules.in.wisdom.om;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class WOMHeadAct_ViewBinding implements Unbinder {
  private WOMHeadAct target;

  private View viewUnpause;

  private View viewPause;

  private View viewScan;

  @UiThread
  public WOMHeadAct_ViewBinding(final WOMHeadAct target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the id is missing from source or the
    // view has another type.
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.barcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'barcode'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'onViewClicked'");
    target.scan = Utils.castView(view, R.id.scan, "field 'scan'", Button.class);
    viewScan = view;
    // The debounced listener lets through one click until it has been handled, so a quick double
    // tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pause, "field 'pause' and method 'onViewClicked'");
    target.pause = Utils.castView(view, R.id.pause, "field 'pause'", Button.class);
    viewPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.unpause, "field 'unpause' and method 'onViewClicked'");
    target.unpause = Utils.castView(view, R.id.unpause, "field 'unpause'", Button.class);
    viewUnpause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WOMHeadAct target = this.target;
    // A repeated unbind stops here because the first call already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scCompat = null;
    target.toolbar = null;
    target.barcode = null;
    target.rv = null;
    target.scan = null;
    target.pause = null;
    target.unpause = null;
    target.setting = null;

    // Detaching each listener removes the view's reference to an object that holds the activity.
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewPause.setOnClickListener(null);
    viewPause = null;
    viewUnpause.setOnClickListener(null);
    viewUnpause = null;
  }
}
