/*
 * Fills the view fields of a StockTrackingHeadAct from its inflated layout by id. scCompat,
 * toolbar, edBarcode and rv are only looked up and type-checked. btScan, btPause, btUnpause,
 * imgScan and setting additionally get a debounced listener that passes the clicked view to
 * target.onViewClicked, where the id picks the action. Those five views are also kept in private
 * fields. unbind clears the activity's fields, then uses the private references to detach each
 * listener; a second unbind call fails.
 */
package zaldetix.tsbarcode.modules.stocktracking;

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

public class StockTrackingHeadAct_ViewBinding implements Unbinder {
  private StockTrackingHeadAct target;

  /**
   * Private copies of the clickable views, so listeners can still be removed after the activity's
   * fields are nulled in unbind.
   */
  private View viewBtScan;

  private View viewBtPause;

  private View viewBtUnpause;

  private View viewImgScan;

  private View viewSetting;

  @UiThread
  public StockTrackingHeadAct_ViewBinding(final StockTrackingHeadAct target, View source) {
    this.target = target;

    // Shared temporary: each clickable view is fetched untyped, cast for its field, then given a
    // listener on that same instance.
    View view;
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_scan, "field 'btScan' and method 'onViewClicked'");
    target.btScan = Utils.castView(view, R.id.bt_scan, "field 'btScan'", Button.class);
    viewBtScan = view;
    // The debouncing listener drops clicks on any debounced view until the main thread re-enables
    // them. A quick double tap on btScan therefore opens the body screen once, not twice.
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
    // The setting view follows the same fetch, cast, store and listen steps. Its click opens
    // ScanSetting_head in the activity.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    viewSetting = view;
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
    StockTrackingHeadAct target = this.target;
    // Clearing target before nulling fields turns any repeated unbind into this error instead of a
    // silent second pass.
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
    target.setting = null;

    // The anonymous listeners hold the final target reference. Detaching them releases the
    // activity from views that may outlive it.
    viewBtScan.setOnClickListener(null);
    viewBtScan = null;
    viewBtPause.setOnClickListener(null);
    viewBtPause = null;
    viewBtUnpause.setOnClickListener(null);
    viewBtUnpause = null;
    viewImgScan.setOnClickListener(null);
    viewImgScan = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
  }
}
