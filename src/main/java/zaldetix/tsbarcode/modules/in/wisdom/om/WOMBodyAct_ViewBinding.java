/*
 * Connects WOMBodyAct to its layout. The constructor looks up fourteen views in the given source
 * view, assigns them to the activity's fields, and attaches click handlers to six of them. All six
 * handlers forward to the single target.onViewClicked method, which tells the views apart by the
 * clicked view. Each clickable view is also kept in a private field so unbind can detach its
 * listener later. The constructor must run on the UI thread before the activity uses these fields,
 * and unbind may run only once afterwards, clearing both the activity's fields and the listeners.
 */
package zaldetix.tsbarcode.modules.in.wisdom.om;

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

public class WOMBodyAct_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null and uses that null to detect that the bindings
   * were already cleared.
   */
  private WOMBodyAct target;

  /**
   * Kept only so unbind can remove the click listener from the setting view; the other view fields
   * below do the same for their own views.
   */
  private View viewSetting;

  private View viewImgScan;

  private View viewBtTask;

  private View viewBtDetail;

  private View viewBtSave;

  private View viewSerial;

  @UiThread
  public WOMBodyAct_ViewBinding(final WOMBodyAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this description when the id is absent from
    // source, so a layout without this view fails at binding time instead of leaving a null field;
    // castView likewise throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    viewSetting = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are looked up and cast in one step, because no separate
    // reference to them is needed for unbind.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    viewImgScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_task, "field 'btTask' and method 'onViewClicked'");
    target.btTask = Utils.castView(view, R.id.bt_task, "field 'btTask'", Button.class);
    viewBtTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_detail, "field 'btDetail' and method 'onViewClicked'");
    target.btDetail = Utils.castView(view, R.id.bt_detail, "field 'btDetail'", Button.class);
    viewBtDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'btSave' and method 'onViewClicked'");
    target.btSave = Utils.castView(view, R.id.bt_save, "field 'btSave'", Button.class);
    viewBtSave = view;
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
    viewSerial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.btnUnit = Utils.findRequiredViewAsType(source, R.id.btn_unit, "field 'btnUnit'", Button.class);
    target.tvScanNum = Utils.findRequiredViewAsType(source, R.id.tv_scan_num, "field 'tvScanNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WOMBodyAct target = this.target;
    // A second unbind call stops here, before it could reach the listener views that the first
    // call already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields below so that the check above rejects any later call.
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

    // Removing each listener drops the anonymous listener object from the view; each such object
    // holds a reference to the activity.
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
