/*
 * Wires the views of the rejection body screen into the fields of an OutsourcingRejectionBodyAct
 * and sends clicks on six of them to its onViewClicked, then undoes all of it in unbind. The
 * constructor looks up each view by id from the given root view. The six clickable views are also
 * kept in private fields here so that unbind can detach their listeners later. The constructor
 * must run before the activity touches any bound field, and unbind may be called only once.
 */
package zaldetix.tsbarcode.modules.in.outsourcingrejection;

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

public class OutsourcingRejectionBodyAct_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null afterwards marks the bindings as cleared, which is how a second unbind
   * is detected.
   */
  private OutsourcingRejectionBodyAct target;

  /**
   * Kept only so unbind can clear this view's click listener. The five view fields below serve the
   * same purpose.
   */
  private View settingView;

  private View imgScanView;

  private View btTaskView;

  private View btDetailView;

  private View btSaveView;

  private View serialView;

  @UiThread
  public OutsourcingRejectionBodyAct_ViewBinding(OutsourcingRejectionBodyAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, so a missing view fails when the screen
    // is bound instead of as a later null. The description string goes into that error message.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    settingView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // dispatched, so a fast double tap does not reach onViewClicked twice. Every clickable view
    // shares that one handler, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are looked up and type-checked in one step and are not kept
    // here, because unbind only has to null the activity's field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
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
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'btSave' and method 'onViewClicked'");
    target.btSave = Utils.castView(view, R.id.bt_save, "field 'btSave'", Button.class);
    btSaveView = view;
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
    serialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.btnUnit = Utils.findRequiredViewAsType(source, R.id.btn_unit, "field 'btnUnit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OutsourcingRejectionBodyAct target = this.target;
    // A second call fails fast instead of silently nulling the fields of an activity that is
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding no longer holds the activity once unbind has started.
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

    // Each anonymous listener captures the activity, so detaching it removes the view's reference
    // back to the activity.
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
