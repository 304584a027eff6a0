/*
 * Binds the TraHead2143Activity layout to that activity's fields and routes taps on five of its
 * views to onViewClicked(View). The constructor finds and casts each view inside the given source
 * view by resource id. unbind nulls the fields and removes the listeners through the references
 * kept here. unbind must follow the constructor and can run only once.
 */
package zaldetix.tsbarcode.modules.move.transfer;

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

public class TraHead2143Activity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value makes any later unbind call throw.
   */
  private TraHead2143Activity target;

  /**
   * The clickable views are kept here so their listeners can be removed even after the activity's
   * fields are nulled.
   */
  private View viewBtScan;

  private View viewBtPause;

  private View viewBtUnpause;

  private View viewImgScan;

  private View viewImgFilter;

  /**
   * Runs on the main thread. A missing id or a view of another class throws at once, with the
   * quoted field description in the message.
   */
  @UiThread
  public TraHead2143Activity_ViewBinding(final TraHead2143Activity target, View source) {
    this.target = target;

    View view;
    // The switch, toolbar, barcode field and list only get their fields set; the activity installs
    // their listeners itself in initViews.
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_scan, "field 'btScan' and method 'onViewClicked'");
    target.btScan = Utils.castView(view, R.id.bt_scan, "field 'btScan'", Button.class);
    viewBtScan = view;
    // The debouncing listener drops a tap that arrives while an earlier one is still being
    // handled, so a double tap on a button triggers one onViewClicked call.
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
    // The filter image is the last of the five views handled by onViewClicked; it opens the head
    // settings screen.
    view = Utils.findRequiredView(source, R.id.img_filter, "field 'imgFilter' and method 'onViewClicked'");
    target.imgFilter = Utils.castView(view, R.id.img_filter, "field 'imgFilter'", ImageView.class);
    viewImgFilter = view;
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
    TraHead2143Activity target = this.target;
    // Prevents a second unbind from dereferencing views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All nine bound fields are nulled so the activity holds no views after unbinding.
    target.scCompat = null;
    target.toolbar = null;
    target.edBarcode = null;
    target.rv = null;
    target.btScan = null;
    target.btPause = null;
    target.btUnpause = null;
    target.imgScan = null;
    target.imgFilter = null;

    // Each listener captures target, so removing them keeps the views from holding on to the
    // activity.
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
