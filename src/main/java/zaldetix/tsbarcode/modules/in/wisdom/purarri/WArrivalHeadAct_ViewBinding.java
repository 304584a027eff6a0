/*
 * Binds the WArrivalHeadAct views by id and connects four of them to the activity's onViewClicked.
 * The constructor looks up each required view, casts it to the field type and stores it on the
 * activity. For the clickable views it also keeps the view here so unbind can remove the
 * debouncing listener. setting is bound without a listener because the activity installs its own
 * in initViews. unbind may run only once, and it clears every field and listener the constructor
 * set.
 */
package zaldetix.tsbarcode.modules.in.wisdom.purarri;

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

public class WArrivalHeadAct_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs, and unbind uses null here to detect a second call.
   */
  private WArrivalHeadAct target;

  /**
   * Saved only so its listener can be detached in unbind; the next three fields serve the same
   * purpose.
   */
  private View scanView;

  private View pauseView;

  private View unpauseView;

  private View imgScanView;

  @UiThread
  public WArrivalHeadAct_ViewBinding(WArrivalHeadAct target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or holds a different widget type, so layout
    // mismatches surface when the activity binds.
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.barcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'barcode'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'onViewClicked'");
    target.scan = Utils.castView(view, R.id.scan, "field 'scan'", Button.class);
    scanView = view;
    // All four click listeners forward to one handler that switches on the view id. Debouncing
    // drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pause, "field 'pause' and method 'onViewClicked'");
    target.pause = Utils.castView(view, R.id.pause, "field 'pause'", Button.class);
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.unpause, "field 'unpause' and method 'onViewClicked'");
    target.unpause = Utils.castView(view, R.id.unpause, "field 'unpause'", Button.class);
    unpauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    imgScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.setting = Utils.findRequiredViewAsType(source, R.id.setting, "field 'setting'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WArrivalHeadAct target = this.target;
    // target is cleared before any other step, so a repeated unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scCompat = null;
    target.toolbar = null;
    target.barcode = null;
    target.rv = null;
    target.scan = null;
    target.pause = null;
    target.unpause = null;
    target.imgScan = null;
    target.setting = null;

    // Removing each listener drops its captured reference to the activity.
    scanView.setOnClickListener(null);
    scanView = null;
    pauseView.setOnClickListener(null);
    pauseView = null;
    unpauseView.setOnClickListener(null);
    unpauseView = null;
    imgScanView.setOnClickListener(null);
    imgScanView = null;
  }
}
