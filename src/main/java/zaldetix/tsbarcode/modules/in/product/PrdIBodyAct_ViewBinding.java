/*
 * Binds PrdIBodyAct's fields to views in the source view. Clicks on seven of them (setting,
 * imgScan, btTask, btDetail, btPop, btSave and serial) go to the single onViewClicked, which must
 * tell them apart by id. The other seven fields (toolbar, edBarcode, rv, edNumpcs, edConversion,
 * edNum and btnUnit) are only looked up. Unbind clears the fields and listeners and may be called
 * only once.
 */
package zaldetix.tsbarcode.modules.in.product;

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

public class PrdIBodyAct_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind, so a repeated unbind throws instead of touching views that
   * were already nulled.
   */
  private PrdIBodyAct target;

  /**
   * Each view field keeps a clickable view only so that unbind can remove the listener it was
   * given.
   */
  private View viewSetting;

  private View viewImgScan;

  private View viewBtTask;

  private View viewBtDetail;

  private View viewBtPop;

  private View viewBtSave;

  private View viewSerial;

  @UiThread
  public PrdIBodyAct_ViewBinding(final PrdIBodyAct target, View source) {
    this.target = target;

    View view;
    // A view that fills a field and also has a handler is found once with findRequiredView and
    // then cast. The message names both the field and the method, for the error raised when the id
    // is absent.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    viewSetting = view;
    // Each handler captures the final target parameter; the debouncing base drops a second click
    // that arrives before the main thread runs again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Fields without handlers use findRequiredViewAsType, which finds the view and checks its type
    // in one call and throws if either step fails.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    viewImgScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_task, "field 'btTask' and method 'onViewClicked'");
    target.btTask = Utils.castView(view, R.id.bt_task, "field 'btTask'", Button.class);
    viewBtTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_detail, "field 'btDetail' and method 'onViewClicked'");
    target.btDetail = Utils.castView(view, R.id.bt_detail, "field 'btDetail'", Button.class);
    viewBtDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pop, "field 'btPop' and method 'onViewClicked'");
    target.btPop = Utils.castView(view, R.id.bt_pop, "field 'btPop'", Button.class);
    viewBtPop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'btSave' and method 'onViewClicked'");
    target.btSave = Utils.castView(view, R.id.bt_save, "field 'btSave'", Button.class);
    viewBtSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edNumpcs = Utils.findRequiredViewAsType(source, R.id.ed_numpcs, "field 'edNumpcs'", EditText.class);
    target.edConversion = Utils.findRequiredViewAsType(source, R.id.ed_conversion, "field 'edConversion'", EditText.class);
    target.edNum = Utils.findRequiredViewAsType(source, R.id.ed_num, "field 'edNum'", EditText.class);
    // serial is cast to ImageButton; a view of another type under this id makes castView throw
    // when the binding is built.
    view = Utils.findRequiredView(source, R.id.serial, "field 'serial' and method 'onViewClicked'");
    target.serial = Utils.castView(view, R.id.serial, "field 'serial'", ImageButton.class);
    viewSerial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // btnUnit gets no listener here, so unbind keeps no view for it.
    target.btnUnit = Utils.findRequiredViewAsType(source, R.id.btn_unit, "field 'btnUnit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Activity fields are nulled first; the listener removal below uses the separately kept views.
    PrdIBodyAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // Removing each listener releases the anonymous handler, which holds the activity through the
    // captured target.
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewImgScan.setOnClickListener(null);
    viewImgScan = null;
    viewBtTask.setOnClickListener(null);
    viewBtTask = null;
    viewBtDetail.setOnClickListener(null);
    viewBtDetail = null;
    viewBtPop.setOnClickListener(null);
    viewBtPop = null;
    viewBtSave.setOnClickListener(null);
    viewBtSave = null;
    viewSerial.setOnClickListener(null);
    viewSerial = null;
  }
}
