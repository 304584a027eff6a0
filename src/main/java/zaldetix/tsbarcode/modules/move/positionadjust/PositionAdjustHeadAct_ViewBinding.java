/*
 * Connects PositionAdjustHeadAct's view fields to the inflated layout and routes clicks on four
 * views to its onViewClicked. The constructor assigns each field after an id lookup and a type
 * check, keeping the clickable views for unbind. unbind may run once: it nulls the fields and
 * detaches the four listeners, and a second call throws IllegalStateException.
 */
package zaldetix.tsbarcode.modules.move.positionadjust;

import android.view.View;
import android.widget.Button;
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
import zaldetix.tsbarcode.ui.EditTextWithDel;

public class PositionAdjustHeadAct_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the bindings are gone.
   */
  private PositionAdjustHeadAct target;

  /**
   * Held only so unbind can remove the click listeners.
   */
  private View viewImgScan;

  private View viewBtScan;

  private View viewBtPause;

  private View viewBtUnpause;

  /**
   * Lookups throw when the layout lacks an id or holds the wrong view type, so the layout must
   * contain all eight views.
   */
  @UiThread
  public PositionAdjustHeadAct_ViewBinding(final PositionAdjustHeadAct target, View source) {
    this.target = target;

    View view;
    // The switch is bound without a click listener; the activity attaches its own checked-change
    // listener.
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditTextWithDel.class);
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    viewImgScan = view;
    // Debouncing lets a quick double tap call onViewClicked only once, so bt_scan does not save
    // the header and open the body screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_scan, "field 'btScan' and method 'onViewClicked'");
    target.btScan = Utils.castView(view, R.id.bt_scan, "field 'btScan'", Button.class);
    viewBtScan = view;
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
  }

  /**
   * Clears the target first, so a repeated call fails the null check instead of running again.
   */
  @Override
  @CallSuper
  public void unbind() {
    PositionAdjustHeadAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eight fields go back to null, then each stored view loses its listener.
    target.scCompat = null;
    target.toolbar = null;
    target.edBarcode = null;
    target.imgScan = null;
    target.rv = null;
    target.btScan = null;
    target.btPause = null;
    target.btUnpause = null;

    viewImgScan.setOnClickListener(null);
    viewImgScan = null;
    viewBtScan.setOnClickListener(null);
    viewBtScan = null;
    viewBtPause.setOnClickListener(null);
    viewBtPause = null;
    viewBtUnpause.setOnClickListener(null);
    viewBtUnpause = null;
  }
}
