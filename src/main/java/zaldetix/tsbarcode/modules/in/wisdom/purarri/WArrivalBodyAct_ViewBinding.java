/*
 * Binds the arrival body screen's views to the WArrivalBodyAct fields and routes their clicks to
 * its onViewClicked. The constructor looks up each view by id inside the source view, casts it to
 * the field's widget type and stores it on the target. Seven of the views also get a debouncing
 * click listener, and each of those views is kept in this binding's own fields so unbind can
 * detach the listener later. unbind may run only once, after the screen is done with its views,
 * and it clears both the target's fields and the listeners.
 */
package zaldetix.tsbarcode.modules.in.wisdom.purarri;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class WArrivalBodyAct_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs, and unbind uses a null value here to detect that the bindings were
   * already cleared.
   */
  private WArrivalBodyAct target;

  /**
   * Kept only so unbind can remove the click listener; the other View fields below serve the same
   * purpose.
   */
  private View settingView;

  private View toolbarView;

  private View imgScanView;

  private View btTaskView;

  private View btDetailView;

  private View btSaveView;

  private View serialView;

  @UiThread
  public WArrivalBodyAct_ViewBinding(WArrivalBodyAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout has no view with this id, and castView throws when
    // the view is not the expected widget type, so a layout mismatch fails here instead of leaving
    // a null field. The description string only feeds those error messages.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    settingView = view;
    // Every clickable view shares the single onViewClicked handler, which tells the views apart by
    // their id. The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    toolbarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and cast in one step and need no saved reference for
    // unbind.
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.edBarcode, "field 'edBarcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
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
    target.edNumpcs = Utils.findRequiredViewAsType(source, R.id.edNumpcs, "field 'edNumpcs'", EditText.class);
    target.edConversion = Utils.findRequiredViewAsType(source, R.id.edConversion, "field 'edConversion'", EditText.class);
    target.edNum = Utils.findRequiredViewAsType(source, R.id.edNum, "field 'edNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.serial, "field 'serial' and method 'onViewClicked'");
    target.serial = Utils.castView(view, R.id.serial, "field 'serial'", ImageButton.class);
    serialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field name differs from the layout id btns_unit, and the layout must contain that id.
    target.btnUnit = Utils.findRequiredViewAsType(source, R.id.btns_unit, "field 'btnUnit'", Button.class);
    target.tvScanNum = Utils.findRequiredViewAsType(source, R.id.tv_scan_num, "field 'tvScanNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read and cleared before any other step, so a second unbind call throws
    // IllegalStateException instead of touching released views.
    WArrivalBodyAct target = this.target;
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
    target.tvScanNum = null;

    // Removing the anonymous listeners drops their captured reference to the target activity, so
    // the views no longer keep it reachable.
    settingView.setOnClickListener(null);
    settingView = null;
    toolbarView.setOnClickListener(null);
    toolbarView = null;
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
