/*
 * Looks up each of MOHeadAct's views in the source view, casts it to its field type and stores it
 * on the target. The five clickable views are also kept here and routed to the single
 * target.onViewClicked handler. unbind reverses all of this: it clears the target's fields and
 * detaches the click listeners. The binding can be cleared only once.
 */
package zaldetix.tsbarcode.modules.out.matout;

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

/**
 * Binds MOHeadAct's views and click handlers. Every view is required, so a layout missing any of
 * these ids fails at bind time.
 */
public class MOHeadAct_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect that the bindings
   * were already cleared.
   */
  private MOHeadAct target;

  /**
   * Each click view is kept here as well as on the target, because unbind nulls the target's
   * fields before it detaches the listeners.
   */
  private View viewBtScan;

  private View viewBtPause;

  private View viewBtUnpause;

  private View viewImgScan;

  private View viewImgFilter;

  @UiThread
  public MOHeadAct_ViewBinding(final MOHeadAct target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found as a plain View, cast into the target field,
    // remembered here, then given its listener.
    View view;
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    // The description string goes into the error raised when this id is missing from the layout or
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.bt_scan, "field 'btScan' and method 'onViewClicked'");
    target.btScan = Utils.castView(view, R.id.bt_scan, "field 'btScan'", Button.class);
    viewBtScan = view;
    // The debouncing listener drops clicks that follow too closely on an accepted one;
    // onViewClicked tells the five views apart by the View passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pause, "field 'btPause' and method 'onViewClicked'");
    target.btPause = Utils.castView(view, R.id.bt_pause, "field 'btPause'", Button.class);
    viewBtPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_unpause, "field 'btUnpause' and method 'onViewClicked'");
    target.btUnpause = Utils.castView(view, R.id.bt_unpause, "field 'btUnpause'", Button.class);
    viewBtUnpause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    viewImgScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_filter, "field 'imgFilter' and method 'onViewClicked'");
    target.imgFilter = Utils.castView(view, R.id.img_filter, "field 'imgFilter'", ImageView.class);
    viewImgFilter = view;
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
    // The target is read into a local and the field nulled first, so a second unbind call throws
    // instead of clearing twice.
    MOHeadAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scCompat = null;
    target.toolbar = null;
    target.rv = null;
    target.edBarcode = null;
    target.btScan = null;
    target.btPause = null;
    target.btUnpause = null;
    target.imgScan = null;
    target.imgFilter = null;

    // Detaching the listeners stops these views from keeping the anonymous listeners, and through
    // them the activity, alive.
    viewBtScan.setOnClickListener(null);
    viewBtScan = null;
    viewBtPause.setOnClickListener(null);
    viewBtPause = null;
    viewBtUnpause.setOnClickListener(null);
    viewBtUnpause = null;
    viewImgScan.setOnClickListener(null);
    viewImgScan = null;
    viewImgFilter.setOnClickListener(null);
    viewImgFilter = null;
  }
}
