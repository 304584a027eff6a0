/*
 * Binds the views of a layout into fields of a PurIBodyAct and wires their clicks, then undoes
 * both on demand. The constructor looks up each required view under the given source root and
 * casts it into the target's field. For the seven clickable views it also keeps a private
 * reference and installs a debouncing listener that forwards every click to the target's
 * onViewClicked. unbind may succeed only once after construction: it clears the target's fields
 * and removes each listener.
 */
package zaldetix.tsbarcode.modules.in.purchase;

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

public class PurIBodyAct_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; a null value marks the bindings as already
   * cleared.
   */
  private PurIBodyAct target;

  /**
   * Kept only so unbind can detach the click listener later, and the other View fields below
   * follow the same pattern.
   */
  private View settingView;

  private View imgScanView;

  private View btTaskView;

  private View btDetailView;

  private View btPopView;

  private View btSaveView;

  private View serialView;

  @UiThread
  public PurIBodyAct_ViewBinding(final PurIBodyAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and its message names the field
    // and method, so a layout missing any of these views fails at bind time rather than later with
    // a null field.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    settingView = view;
    // Butter Knife's debouncing listener ignores further clicks on any debounced view until the
    // main thread re-enables it, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click handler are found and cast in one step and get no private reference,
    // since unbind has no listener to remove from them.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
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
    view = Utils.findRequiredView(source, R.id.bt_pop, "field 'btPop' and method 'onViewClicked'");
    target.btPop = Utils.castView(view, R.id.bt_pop, "field 'btPop'", Button.class);
    btPopView = view;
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
    target.btnUnit = Utils.findRequiredViewAsType(source, R.id.btn_unit, "field 'btnUnit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local before it is nulled so the lines below can still clear the
    // target's view fields.
    PurIBodyAct target = this.target;
    // A second call throws, because the first call has already set this.target to null.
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

    // Each anonymous listener captures target, so removing the listeners stops a view that
    // outlives the screen from keeping the target reachable.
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
