/*
 * Butter Knife view binding for OMBodyAct: it assigns thirteen views found under the root to the
 * activity's fields. Six of them (setting, imgScan, btTask, btDetail, btSave, serial) also get a
 * debouncing click listener that forwards to target.onViewClicked. Those six views are kept in
 * fields of their own so that unbind can detach the listeners after clearing the activity's
 * fields.
 */
package zaldetix.tsbarcode.modules.in.outsource;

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

public class OMBodyAct_ViewBinding implements Unbinder {
  private OMBodyAct target;

  /**
   * This and the next five fields exist only so unbind can reach the clickable views again and
   * remove their listeners.
   */
  private View settingView;

  private View imgScanView;

  private View btTaskView;

  private View btDetailView;

  private View btSaveView;

  private View serialView;

  @UiThread
  public OMBodyAct_ViewBinding(final OMBodyAct target, View source) {
    this.target = target;

    // A single scratch variable is reused for every clickable view before it is saved into its own
    // field.
    View view;
    // Clickable views use two steps, a plain lookup and then a typed cast, because the untyped
    // View is needed for both the listener and the saved field. The message names both the field
    // and the method for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    settingView = view;
    // The debouncing listener drops a click that follows too closely on another, so a double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are looked up and type-checked in one call.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imgScan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.imgScan, "field 'imgScan'", ImageView.class);
    imgScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_task, "field 'btTask' and method 'onViewClicked'");
    target.btTask = Utils.castView(view, R.id.bt_task, "field 'btTask'", Button.class);
    btTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_detail, "field 'btDetail' and method 'onViewClicked'");
    target.btDetail = Utils.castView(view, R.id.bt_detail, "field 'btDetail'", Button.class);
    btDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'btSave' and method 'onViewClicked'");
    target.btSave = Utils.castView(view, R.id.bt_save, "field 'btSave'", Button.class);
    btSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The three quantity fields are bound only; any input handling belongs to the activity.
    target.edNumpcs = Utils.findRequiredViewAsType(source, R.id.ed_numpcs, "field 'edNumpcs'", EditText.class);
    target.edConversion = Utils.findRequiredViewAsType(source, R.id.ed_conversion, "field 'edConversion'", EditText.class);
    target.edNum = Utils.findRequiredViewAsType(source, R.id.ed_num, "field 'edNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.serial, "field 'serial' and method 'onViewClicked'");
    target.serial = Utils.castView(view, R.id.serial, "field 'serial'", ImageButton.class);
    serialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.btnUnit = Utils.findRequiredViewAsType(source, R.id.btnUnit, "field 'btnUnit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OMBodyAct target = this.target;
    // After the first unbind, target is null, so repeating the call fails here rather than
    // touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setting = null;
    target.toolbar = null;
    target.edBarcode = null;
    target.imgScan = null;
    target.rv = null;
    target.btTask = null;
    target.btDetail = null;
    target.btSave = null;
    target.edNumpcs = null;
    target.edConversion = null;
    target.edNum = null;
    target.serial = null;
    target.btnUnit = null;

    // Listeners are detached only after the activity fields are cleared; nulling each saved view
    // afterwards drops the binding's own hold on the view tree.
    settingView.setOnClickListener(null);
    settingView = null;
    imgScanView.setOnClickListener(null);
    imgScanView = null;
    btTaskView.setOnClickListener(null);
    btTaskView = null;
    btDetailView.setOnClickListener(null);
    btDetailView = null;
    btSaveView.setOnClickListener(null);
    btSaveView = null;
    serialView.setOnClickListener(null);
    serialView = null;
  }
}
