/*
 * Wires DownPositionBodyAct's view fields and click handling to the layout found under source.
 * Fourteen fields are assigned, and eight views get click listeners that all call
 * target.onViewClicked with the clicked view, so that method must tell them apart by the view it
 * gets. The pause and unpause buttons get listeners but no field. unbind reverses the wiring: it
 * nulls the fields, then removes each listener and drops the view it was kept on.
 */
package zaldetix.tsbarcode.modules.move.downposition;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class DownPositionBodyAct_ViewBinding implements Unbinder {
  /**
   * Set to null at the start of unbind; a null value marks the bindings as already cleared.
   */
  private DownPositionBodyAct target;

  /**
   * This and the fields below keep each clickable view only so unbind can remove its listener.
   */
  private View viewView;

  private View imgScanView;

  private View taskButtonView;

  private View detailButtonView;

  private View saveButtonView;

  private View serialButtonView;

  private View pauseButtonView;

  private View unpauseButtonView;

  @UiThread
  public DownPositionBodyAct_ViewBinding(DownPositionBodyAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the set view is absent, and castView throws if it is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.set, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.set, "field 'setting'", ImageView.class);
    viewView = view;
    // DebouncingOnClickListener ignores further clicks, on any view using it, until the main
    // thread has handled the first, so a double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the constructor's target rather than the field, so the call does not depend on the
        // field that unbind clears.
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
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
    taskButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_detail, "field 'btDetail' and method 'onViewClicked'");
    target.btDetail = Utils.castView(view, R.id.bt_detail, "field 'btDetail'", Button.class);
    detailButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'btSave' and method 'onViewClicked'");
    target.btSave = Utils.castView(view, R.id.bt_save, "field 'btSave'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edNumpcs = Utils.findRequiredViewAsType(source, R.id.ed_numpcs, "field 'edNumpcs'", EditText.class);
    target.edConversion = Utils.findRequiredViewAsType(source, R.id.ed_conversion, "field 'edConversion'", EditText.class);
    target.edNum = Utils.findRequiredViewAsType(source, R.id.ed_num, "field 'edNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.serial, "field 'serial' and method 'onViewClicked'");
    target.serial = Utils.castView(view, R.id.serial, "field 'serial'", ImageButton.class);
    serialButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.btnUnit = Utils.findRequiredViewAsType(source, R.id.btn_unit, "field 'btnUnit'", Button.class);
    // Bound for clicks only; the activity gets no field for this button.
    view = Utils.findRequiredView(source, R.id.bt_pause, "method 'onViewClicked'");
    pauseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound for clicks only, like the pause button above.
    view = Utils.findRequiredView(source, R.id.bt_unpause, "method 'onViewClicked'");
    unpauseButtonView = view;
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
    DownPositionBodyAct target = this.target;
    // A second unbind call fails here, before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropped so the activity no longer holds views after unbinding.
    target.setting = null;
    target.toolbar = null;
    target.scCompat = null;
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

    // Each listener is removed before its reference is dropped, so the views can no longer call
    // into the activity.
    viewView.setOnClickListener(null);
    viewView = null;
    imgScanView.setOnClickListener(null);
    imgScanView = null;
    taskButtonView.setOnClickListener(null);
    taskButtonView = null;
    detailButtonView.setOnClickListener(null);
    detailButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    serialButtonView.setOnClickListener(null);
    serialButtonView = null;
    pauseButtonView.setOnClickListener(null);
    pauseButtonView = null;
    unpauseButtonView.setOnClickListener(null);
    unpauseButtonView = null;
  }
}
