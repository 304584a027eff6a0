/*
 * Connects the nine annotated fields of the header activity to views in its layout and sends
 * clicks on five of them to onViewClicked, matching the @OnClick list there; unbind reverses both.
 * Only the clickable views are kept here, because their listeners must be detached later. Binding
 * has to happen before the activity uses these fields, and unbind may be called only once.
 */
package zaldetix.tsbarcode.modules.in.outsourcingrejection;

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

public class OutsourcingRejectionHeadAct_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind uses null to detect a repeated call.
   */
  private OutsourcingRejectionHeadAct target;

  private View imgScanView;

  private View scanView;

  private View pauseView;

  private View unpauseView;

  private View imgFilterView;

  @UiThread
  public OutsourcingRejectionHeadAct_ViewBinding(OutsourcingRejectionHeadAct target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has the wrong type, and the message
    // names the field. A layout mismatch therefore surfaces as soon as the screen is bound.
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.barcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'barcode'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    imgScanView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap on scan or pause reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'onViewClicked'");
    target.scan = Utils.castView(view, R.id.scan, "field 'scan'", Button.class);
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pause, "field 'pause' and method 'onViewClicked'");
    target.pause = Utils.castView(view, R.id.pause, "field 'pause'", Button.class);
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.unpause, "field 'unpause' and method 'onViewClicked'");
    target.unpause = Utils.castView(view, R.id.unpause, "field 'unpause'", Button.class);
    unpauseView = view;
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
    OutsourcingRejectionHeadAct target = this.target;
    // A second call throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null and must not be used.
    target.scCompat = null;
    target.toolbar = null;
    target.barcode = null;
    target.rv = null;
    target.imgScan = null;
    target.scan = null;
    target.pause = null;
    target.unpause = null;
    target.imgFilter = null;

    // Each detached listener had captured the activity, so removing it drops the view's reference
    // back to the activity.
    imgScanView.setOnClickListener(null);
    imgScanView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    pauseView.setOnClickListener(null);
    pauseView = null;
    unpauseView.setOnClickListener(null);
    unpauseView = null;
    imgFilterView.setOnClickListener(null);
    imgFilterView = null;
  }
}
