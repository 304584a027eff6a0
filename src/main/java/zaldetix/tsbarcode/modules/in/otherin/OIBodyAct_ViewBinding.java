/*
 * Butter Knife binding for OIBodyAct. The constructor looks up each view by id in source, checks
 * its type and stores it in the activity's field. The seven clickable views also get a
 * DebouncingOnClickListener that forwards to onViewClicked. unbind reverses all of this: it nulls
 * the fields and removes the listeners.
 */
package zaldetix.tsbarcode.modules.in.otherin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class OIBodyAct_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind call therefore throws.
   */
  private OIBodyAct target;

  /**
   * The click views are kept here so unbind can remove their listeners after the activity fields
   * are cleared.
   */
  private View settingView;

  private View imgScanView;

  private View btTaskView;

  private View btDetailView;

  private View btPopView;

  private View btSaveView;

  private View serialView;

  @UiThread
  public OIBodyAct_ViewBinding(final OIBodyAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing from source. castView
    // throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    settingView = view;
    // Debouncing drops a repeat click that arrives before the listener re-enables itself on the
    // next main-thread post, so onViewClicked does not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in one call and not kept for unbind.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.edBarcode, "field 'edBarcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgScan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.imgScan, "field 'imgScan'", ImageView.class);
    imgScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_task, "field 'btTask' and method 'onViewClicked'");
    target.btTask = Utils.castView(view, R.id.bt_task, "field 'btTask'", Button.class);
    btTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_detail, "field 'btDetail' and method 'onViewClicked'");
    target.btDetail = Utils.castView(view, R.id.bt_detail, "field 'btDetail'", Button.class);
    btDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pop, "field 'btPop' and method 'onViewClicked'");
    target.btPop = Utils.castView(view, R.id.bt_pop, "field 'btPop'", Button.class);
    btPopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btSave, "field 'btSave' and method 'onViewClicked'");
    target.btSave = Utils.castView(view, R.id.btSave, "field 'btSave'", Button.class);
    btSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edNumpcs = Utils.findRequiredViewAsType(source, R.id.edNumpcs, "field 'edNumpcs'", EditText.class);
    target.edConversion = Utils.findRequiredViewAsType(source, R.id.edConversion, "field 'edConversion'", EditText.class);
    target.edNum = Utils.findRequiredViewAsType(source, R.id.edNum, "field 'edNum'", EditText.class);
    // The serial button is bound as an ImageButton, matching the field type in OIBodyAct.
    view = Utils.findRequiredView(source, R.id.serial, "field 'serial' and method 'onViewClicked'");
    target.serial = Utils.castView(view, R.id.serial, "field 'serial'", ImageButton.class);
    serialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.btnUnit = Utils.findRequiredViewAsType(source, R.id.btnUnit, "field 'btnUnit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OIBodyAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before its fields, so any later unbind attempt fails at the check above.
    this.target = null;

    target.setting = null;
    target.toolbar = null;
    target.edBarcode = null;
    target.imgScan = null;
    target.rv = null;
    target.btTask = null;
    target.btDetail = null;
    target.btPop = null;
    target.btSave = null;
    target.edNumpcs = null;
    target.edConversion = null;
    target.edNum = null;
    target.serial = null;
    target.btnUnit = null;

    // Listeners are removed through the saved views because the activity fields were already set
    // to null above.
    settingView.setOnClickListener(null);
    settingView = null;
    imgScanView.setOnClickListener(null);
    imgScanView = null;
    btTaskView.setOnClickListener(null);
    btTaskView = null;
    btDetailView.setOnClickListener(null);
    btDetailView = null;
    btPopView.setOnClickListener(null);
    btPopView = null;
    btSaveView.setOnClickListener(null);
    btSaveView = null;
    serialView.setOnClickListener(null);
    serialView = null;
  }
}
