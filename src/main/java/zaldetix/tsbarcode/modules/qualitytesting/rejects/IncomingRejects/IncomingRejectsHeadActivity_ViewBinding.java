/*
 * Binds the views of IncomingRejectsHeadActivity into its fields at construction and routes clicks
 * on three buttons and the scan icon to the activity's onViewClicked. Butter Knife's required-view
 * lookups make binding fail at once if any view is missing or has the wrong type. The four
 * clickable views are kept so unbind can detach their listeners after it nulls every bound field.
 * unbind may be called only once.
 */
package zaldetix.tsbarcode.modules.qualitytesting.rejects.IncomingRejects;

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

public class IncomingRejectsHeadActivity_ViewBinding implements Unbinder {
  /**
   * The target is non-null from construction until unbind. Its null state is what makes a second
   * unbind throw.
   */
  private IncomingRejectsHeadActivity target;

  private View viewBtScan;

  private View viewBtPause;

  private View viewBtUnpause;

  private View viewImgScan;

  @UiThread
  public IncomingRejectsHeadActivity_ViewBinding(final IncomingRejectsHeadActivity target,
      View source) {
    this.target = target;

    View view;
    // The switch, toolbar, text field and list need no click handling, so they are cast straight
    // into the activity's fields.
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_scan, "field 'btScan' and method 'onViewClicked'");
    target.btScan = Utils.castView(view, R.id.bt_scan, "field 'btScan'", Button.class);
    viewBtScan = view;
    // The debouncing listener drops rapid repeat clicks before onViewClicked switches on the view
    // id.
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
    IncomingRejectsHeadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the binding as used even if a later step throws.
    this.target = null;

    target.scCompat = null;
    target.toolbar = null;
    target.edBarcode = null;
    target.rv = null;
    target.btScan = null;
    target.btPause = null;
    target.btUnpause = null;
    target.imgScan = null;

    // Removing the listeners ends the references from these views to the activity, which each
    // anonymous listener captures.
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
