/*
 * Binds the views of PrdIHeadAct for ButterKnife. The constructor finds each required view in the
 * source view by id, casts it and assigns it to the activity's fields. It then routes clicks on
 * the scan, pause, unpause, scan-icon and filter views to onViewClicked. It keeps those five
 * clickable views so that unbind can remove their listeners and null every field; unbind works
 * once and throws if called again.
 */
package zaldetix.tsbarcode.modules.in.product;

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

public class PrdIHeadAct_ViewBinding implements Unbinder {
  /**
   * This field is non-null while bound, and unbind sets it to null to mark the bindings as
   * cleared.
   */
  private PrdIHeadAct target;

  /**
   * The clickable views are kept only so that unbind can detach their listeners.
   */
  private View btScanView;
  private View btPauseView;
  private View btUnpauseView;
  private View imgScanView;
  private View imgFilterView;

  @UiThread
  public PrdIHeadAct_ViewBinding(PrdIHeadAct target, View source) {
    this.target = target;

    View view;
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // Clickable views are fetched untyped first, so the same view can be cast for the field and
    // also kept for its listener. A missing id throws, and the quoted description names the field
    // in the error.
    view = Utils.findRequiredView(source, R.id.bt_scan, "field 'btScan' and method 'onViewClicked'");
    target.btScan = Utils.castView(view, R.id.bt_scan, "field 'btScan'", Button.class);
    btScanView = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the first one has been
    // handled, so a double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pause, "field 'btPause' and method 'onViewClicked'");
    target.btPause = Utils.castView(view, R.id.bt_pause, "field 'btPause'", Button.class);
    btPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_unpause, "field 'btUnpause' and method 'onViewClicked'");
    target.btUnpause = Utils.castView(view, R.id.bt_unpause, "field 'btUnpause'", Button.class);
    btUnpauseView = view;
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
    view = Utils.findRequiredView(source, R.id.img_filter, "field 'imgFilter' and method 'onViewClicked'");
    target.imgFilter = Utils.castView(view, R.id.img_filter, "field 'imgFilter'", ImageView.class);
    imgFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrdIHeadAct target = this.target;
    // A second unbind fails at once instead of clearing fields that are already null.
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

    // Detaching the listeners drops the anonymous classes, which still hold the activity through
    // target.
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
