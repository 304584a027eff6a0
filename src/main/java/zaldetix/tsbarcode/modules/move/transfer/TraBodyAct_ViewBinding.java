/*
 * Binds the TraBodyAct layout to that activity's fields and sends taps on six of the views to its
 * onViewClicked(View). The constructor finds each view by resource id inside the given source view
 * and casts it to the field's type. unbind then nulls those fields and detaches the click
 * listeners through the view references kept in this object. The constructor must run before
 * unbind, and unbind works only once per instance.
 */
package zaldetix.tsbarcode.modules.move.transfer;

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

public class TraBodyAct_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled at the start of unbind; a null here is how unbind knows the
   * bindings are already gone.
   */
  private TraBodyAct target;

  /**
   * One reference per clickable view, so unbind can still detach its listener after the target's
   * own field has been set to null.
   */
  private View viewSetting;

  private View viewImgScan;

  private View viewBtTask;

  private View viewBtDetail;

  private View viewBtSave;

  private View viewSerial;

  /**
   * Must run on the main thread. findRequiredView throws when an id is absent from source, so a
   * layout missing any of these fifteen ids cannot be bound at all.
   */
  @UiThread
  public TraBodyAct_ViewBinding(final TraBodyAct target, View source) {
    this.target = target;

    View view;
    // The description string only ends up in the exception message when the view is missing or, in
    // castView, of another class.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    viewSetting = view;
    // DebouncingOnClickListener ignores a tap that arrives while an earlier one is still being
    // handled, so a quick double tap runs onViewClicked once. Every handler passes the tapped
    // view, and onViewClicked tells the six apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are found and cast in one step and are not kept here, because
    // unbind only has to null the target's field for them.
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
    view = Utils.findRequiredView(source, R.id.serial, "field 'serial' and method 'onViewClicked'");
    target.serial = Utils.castView(view, R.id.serial, "field 'serial'", ImageButton.class);
    viewSerial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.btnUnit = Utils.findRequiredViewAsType(source, R.id.btn_unit, "field 'btnUnit'", Button.class);
    target.edLimitNum = Utils.findRequiredViewAsType(source, R.id.ed_limit_num, "field 'edLimitNum'", EditText.class);
    target.tvHadScan = Utils.findRequiredViewAsType(source, R.id.tv_had_scan, "field 'tvHadScan'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TraBodyAct target = this.target;
    // A second call fails here instead of dereferencing views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All fifteen fields bound in the constructor are nulled, so the activity keeps no view
    // references after unbinding.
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
    target.edLimitNum = null;
    target.tvHadScan = null;

    // Each anonymous listener captures target, so detaching it stops the views from holding the
    // activity alive.
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewImgScan.setOnClickListener(null);
    viewImgScan = null;
    viewBtTask.setOnClickListener(null);
    viewBtTask = null;
    viewBtDetail.setOnClickListener(null);
    viewBtDetail = null;
    viewBtSave.setOnClickListener(null);
    viewBtSave = null;
    viewSerial.setOnClickListener(null);
    viewSerial = null;
  }
}
