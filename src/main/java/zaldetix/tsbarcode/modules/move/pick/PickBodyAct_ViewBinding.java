/*
 * Binds the pick-body screen's widgets into the PickBodyAct fields and routes clicks from six of
 * them to its onViewClicked method. The constructor looks up every view by id under the given root
 * and assigns it. It also installs a click listener on the clickable ones and keeps those views in
 * private fields. unbind later reverses this by clearing the activity's fields and detaching those
 * listeners. Construction must come first, and unbind may run only once.
 */
package zaldetix.tsbarcode.modules.move.pick;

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

public class PickBodyAct_ViewBinding implements Unbinder {
  /**
   * Reference to the bound activity; it is set to null by unbind, which uses the null as the
   * marker that bindings are already cleared.
   */
  private PickBodyAct target;

  /**
   * This and the following View fields hold each clickable view so unbind can remove its listener
   * even after the activity's own fields are nulled.
   */
  private View viewSetting;

  private View viewImgScan;

  private View viewBtTask;

  private View viewBtDetail;

  private View viewBtSave;

  private View viewSerial;

  @UiThread
  public PickBodyAct_ViewBinding(final PickBodyAct target, View source) {
    this.target = target;

    View view;
    // Clickable views are fetched as a plain View first, then cast into the field, because the
    // same View is kept for attaching and later detaching the listener.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    viewSetting = view;
    // The debouncing listener drops repeated clicks arriving in quick succession; all six
    // clickable views call the same onViewClicked, which must tell them apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that only need a field and no click handler are found and type-checked in one call.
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
    // Unlike the buttons above, this clickable view is cast to ImageButton, so the layout element
    // with this id must be an ImageButton or a subclass.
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
    target.edYin = Utils.findRequiredViewAsType(source, R.id.ed_yin, "field 'edYin'", EditText.class);
    target.edYi = Utils.findRequiredViewAsType(source, R.id.ed_yi, "field 'edYi'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads the target into a local before nulling the field so the remaining statements can still
    // clear its view fields.
    PickBodyAct target = this.target;
    // A second unbind call finds target already null and fails here instead of touching views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from holding views after unbinding.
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
    target.edYin = null;
    target.edYi = null;

    // Listeners are removed because each anonymous listener captures the activity, and a view
    // still holding one would keep the activity reachable.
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
