/*
 * Wires the views of a PurIHeadAct screen to that object's fields and sends clicks on five
 * controls (scan, pause and unpause buttons, scan and filter images) to its onViewClicked method.
 * The constructor looks up each view by id from the given root, casts it to the field's type and,
 * for clickable ones, installs a debouncing listener; unbind later undoes all of it. The binding
 * must be built once after the layout exists and unbound at most once, since a second unbind
 * throws.
 */
package zaldetix.tsbarcode.modules.in.purchase;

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

public class PurIHeadAct_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; clearing it is how unbind detects a repeated call.
   */
  private PurIHeadAct target;

  /**
   * Clickable views are also kept here so unbind can still reach them to detach listeners after
   * the target's own fields have been nulled.
   */
  private View btScanView;
  private View btPauseView;
  private View btUnpauseView;
  private View imgScanView;
  private View imgFilterView;

  @UiThread
  public PurIHeadAct_ViewBinding(PurIHeadAct target, View source) {
    this.target = target;

    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    View view;
    // Throws if no view with this id exists, and the quoted text names the field and handler in
    // that error. The same local is then cast, so a view of the wrong type fails at binding rather
    // than on first use.
    view = Utils.findRequiredView(source, R.id.bt_scan, "field 'btScan' and method 'onViewClicked'");
    target.btScan = Utils.castView(view, R.id.bt_scan, "field 'btScan'", Button.class);
    btScanView = view;
    // The debouncing listener ignores further clicks until the main thread has run again, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pause, "field 'btPause' and method 'onViewClicked'");
    target.btPause = Utils.castView(view, R.id.bt_pause, "field 'btPause'", Button.class);
    btPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_unpause, "field 'btUnpause' and method 'onViewClicked'");
    target.btUnpause = Utils.castView(view, R.id.bt_unpause, "field 'btUnpause'", Button.class);
    btUnpauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    imgScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_filter, "field 'imgFilter' and method 'onViewClicked'");
    target.imgFilter = Utils.castView(view, R.id.img_filter, "field 'imgFilter'", ImageView.class);
    imgFilterView = view;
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
    PurIHeadAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scCompat = null;
    target.toolbar = null;
    target.edBarcode = null;
    target.rv = null;
    target.btScan = null;
    target.btPause = null;
    target.btUnpause = null;
    target.imgScan = null;
    target.imgFilter = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable.
    btScanView.setOnClickListener(null);
    btScanView = null;
    btPauseView.setOnClickListener(null);
    btPauseView = null;
    btUnpauseView.setOnClickListener(null);
    btUnpauseView = null;
    imgScanView.setOnClickListener(null);
    imgScanView = null;
    imgFilterView.setOnClickListener(null);
    imgFilterView = null;
  }
}
