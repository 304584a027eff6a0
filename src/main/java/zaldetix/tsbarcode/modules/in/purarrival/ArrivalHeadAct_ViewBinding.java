/*
 * Connects an ArrivalHeadAct to its layout. The constructor looks up nine views by id under source
 * and stores them in the activity's fields. Five of them (scan, pause, unpause, imgScan,
 * imgFilter) also get a click listener that forwards to target.onViewClicked, and are kept in this
 * object's fields so unbind can detach those listeners. unbind then nulls the activity's fields
 * and may run only once.
 */
package zaldetix.tsbarcode.modules.in.purarrival;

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

public class ArrivalHeadAct_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that null is what makes a second unbind throw.
   */
  private ArrivalHeadAct target;

  /**
   * Kept only for removing the listener in unbind; the four views bound without a listener are not
   * kept here.
   */
  private View view2131297224;

  private View view2131297093;

  private View view2131297512;

  private View view2131296856;

  private View view2131296855;

  @UiThread
  public ArrivalHeadAct_ViewBinding(final ArrivalHeadAct target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class throws here, with the quoted text naming the
    // field, so every listed id must exist in the layout.
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.barcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'barcode'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'onViewClicked'");
    target.scan = Utils.castView(view, R.id.scan, "field 'scan'", Button.class);
    view2131297224 = view;
    // Debounced: a tap arriving while an earlier one is still being debounced is dropped. All five
    // listeners share onViewClicked, which receives the tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pause, "field 'pause' and method 'onViewClicked'");
    target.pause = Utils.castView(view, R.id.pause, "field 'pause'", Button.class);
    view2131297093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.unpause, "field 'unpause' and method 'onViewClicked'");
    target.unpause = Utils.castView(view, R.id.unpause, "field 'unpause'", Button.class);
    view2131297512 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    view2131296856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_filter, "field 'imgFilter' and method 'onViewClicked'");
    target.imgFilter = Utils.castView(view, R.id.img_filter, "field 'imgFilter'", ImageView.class);
    view2131296855 = view;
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
    ArrivalHeadAct target = this.target;
    // A second unbind throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so the guard trips on any later call.
    this.target = null;

    target.scCompat = null;
    target.toolbar = null;
    target.barcode = null;
    target.rv = null;
    target.scan = null;
    target.pause = null;
    target.unpause = null;
    target.imgScan = null;
    target.imgFilter = null;

    // Detaching the listeners stops them from reaching the activity after unbind, since each one
    // holds a reference to it.
    view2131297224.setOnClickListener(null);
    view2131297224 = null;
    view2131297093.setOnClickListener(null);
    view2131297093 = null;
    view2131297512.setOnClickListener(null);
    view2131297512 = null;
    view2131296856.setOnClickListener(null);
    view2131296856 = null;
    view2131296855.setOnClickListener(null);
    view2131296855 = null;
  }
}
