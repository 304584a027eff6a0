/*
 * Connects TraHeadAct to its layout by looking up each view by id and storing it in the activity's
 * fields. Each lookup must find a view of the expected type, or binding fails at once. The scan,
 * pause, unpause and image views also get a debounced click listener that forwards to
 * onViewClicked. Those four views are kept in this object so unbind can detach their listeners,
 * clear the activity's fields and drop the target, which makes a second unbind throw.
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

public class TraHeadAct_ViewBinding implements Unbinder {
  private TraHeadAct target;

  /**
   * Holds a clickable view only so that unbind can later remove its listener.
   */
  private View view2131296434;

  private View view2131296438;

  private View view2131296442;

  private View view2131296856;

  @UiThread
  public TraHeadAct_ViewBinding(final TraHeadAct target, View source) {
    this.target = target;

    View view;
    // Required lookups fail at bind time, naming the field, if the view is absent or of another
    // type.
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_scan, "field 'btScan' and method 'onViewClicked'");
    target.btScan = Utils.castView(view, R.id.bt_scan, "field 'btScan'", Button.class);
    view2131296442 = view;
    // A debouncing listener ignores clicks that follow too soon after one already handled, so a
    // fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pause, "field 'btPause' and method 'onViewClicked'");
    target.btPause = Utils.castView(view, R.id.bt_pause, "field 'btPause'", Button.class);
    view2131296438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_unpause, "field 'btUnpause' and method 'onViewClicked'");
    target.btUnpause = Utils.castView(view, R.id.bt_unpause, "field 'btUnpause'", Button.class);
    view2131296434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgScan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.imgScan, "field 'imgScan'", ImageView.class);
    view2131296856 = view;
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
    TraHeadAct target = this.target;
    // target doubles as the bound flag: it is nulled below, so a second call lands here.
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

    // Removing the listeners stops the views from calling back into an activity that has been
    // unbound.
    view2131296442.setOnClickListener(null);
    view2131296442 = null;
    view2131296438.setOnClickListener(null);
    view2131296438 = null;
    view2131296434.setOnClickListener(null);
    view2131296434 = null;
    view2131296856.setOnClickListener(null);
    view2131296856 = null;
  }
}
