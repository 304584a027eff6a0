/*
 * Binds the head screen's views from a source view into the activity's fields. It routes clicks on
 * the scan, pause, unpause and scan-image views to the activity's onViewClicked through debouncing
 * listeners. unbind, allowed once, clears the fields and removes those four listeners using the
 * View fields kept for that purpose.
 */
package zaldetix.tsbarcode.modules.qualitytesting.rejects.ProductsRejects;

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

public class ProductsRejectsHeadActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity; null after unbind, which makes any further unbind call throw.
   */
  private ProductsRejectsHeadActivity target;

  /**
   * Stored clickable views let unbind remove listeners independently of the activity's fields.
   */
  private View viewBtScan;

  private View viewBtPause;

  private View viewBtUnpause;

  private View viewImgScan;

  @UiThread
  public ProductsRejectsHeadActivity_ViewBinding(final ProductsRejectsHeadActivity target,
      View source) {
    this.target = target;

    View view;
    // These four views get no listener and are found and type-checked in one call, which throws if
    // the id is missing or the type differs.
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // For clickable views, the view is found once and then used both for the typed field and for
    // the listener.
    view = Utils.findRequiredView(source, R.id.bt_scan, "field 'btScan' and method 'onViewClicked'");
    target.btScan = Utils.castView(view, R.id.bt_scan, "field 'btScan'", Button.class);
    viewBtScan = view;
    // Every listener calls the same onViewClicked, which switches on the view id, and repeated
    // fast clicks are debounced.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pause, "field 'btPause' and method 'onViewClicked'");
    target.btPause = Utils.castView(view, R.id.bt_pause, "field 'btPause'", Button.class);
    viewBtPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_unpause, "field 'btUnpause' and method 'onViewClicked'");
    target.btUnpause = Utils.castView(view, R.id.bt_unpause, "field 'btUnpause'", Button.class);
    viewBtUnpause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    viewImgScan = view;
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
    ProductsRejectsHeadActivity target = this.target;
    // Calling unbind twice fails here instead of dereferencing the already-cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the activity's hold on the view hierarchy.
    target.scCompat = null;
    target.toolbar = null;
    target.edBarcode = null;
    target.rv = null;
    target.btScan = null;
    target.btPause = null;
    target.btUnpause = null;
    target.imgScan = null;

    // Listeners are detached through the stored views because the activity's fields are already
    // null at this point.
    viewBtScan.setOnClickListener(null);
    viewBtScan = null;
    viewBtPause.setOnClickListener(null);
    viewBtPause = null;
    viewBtUnpause.setOnClickListener(null);
    viewBtUnpause = null;
    viewImgScan.setOnClickListener(null);
    viewImgScan = null;
  }
}
