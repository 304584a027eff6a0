/*
 * Wires the views of an OpenPkActivity layout to that activity's fields and sends clicks from six
 * views to its single onViewClicked handler, then undoes both on unbind. The constructor finds
 * each id in source through Butter Knife's Utils, which throws if a required view is missing or
 * has the wrong type. Each view that gets a listener is also kept in a private field so unbind can
 * detach it. The constructor must finish before the activity reads any bound field, and unbind may
 * run only once.
 */
package zaldetix.tsbarcode.modules.whtask.openpackage;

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

public class OpenPkActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value marks the bindings as cleared, which makes a second unbind
   * throw.
   */
  private OpenPkActivity target;

  /**
   * Each clickable view is kept here as well as on the activity, so unbind can still remove its
   * listener after the activity's fields are nulled.
   */
  private View imgScanView;
  private View btTaskView;
  private View btDetailView;
  private View btSaveView;
  private View settingView;
  private View serialView;

  @UiThread
  public OpenPkActivity_ViewBinding(OpenPkActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    // The description string goes into the exception message if the id is absent. castView then
    // checks the view is an ImageView before it is stored.
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    imgScanView = view;
    // Butter Knife's debouncing listener ignores further clicks until the main thread has run the
    // re-enable task it posts, so a quick double tap fires onViewClicked once. The shared handler
    // gets the clicked view and must tell the views apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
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
    target.edNumpcs = Utils.findRequiredViewAsType(source, R.id.ed_numpcs, "field 'edNumpcs'", EditText.class);
    target.edConversion = Utils.findRequiredViewAsType(source, R.id.ed_conversion, "field 'edConversion'", EditText.class);
    target.edNum = Utils.findRequiredViewAsType(source, R.id.ed_num, "field 'edNum'", EditText.class);
    // The switch with id sc_compat is stored in the field isOut, so renaming either side must keep
    // this pairing.
    target.isOut = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'isOut'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.btnUnit = Utils.findRequiredViewAsType(source, R.id.btn_unit, "field 'btnUnit'", Button.class);
    view = Utils.findRequiredView(source, R.id.serial, "field 'serial' and method 'onViewClicked'");
    target.serial = Utils.castView(view, R.id.serial, "field 'serial'", ImageButton.class);
    serialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // btPause and btUnpause are bound as fields only and get no listener here, so their clicks
    // never reach onViewClicked through this binding.
    target.btPause = Utils.findRequiredViewAsType(source, R.id.bt_pause, "field 'btPause'", Button.class);
    target.btUnpause = Utils.findRequiredViewAsType(source, R.id.bt_unpause, "field 'btUnpause'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenPkActivity target = this.target;
    // A second unbind fails here instead of dereferencing views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the bound views.
    target.toolbar = null;
    target.edBarcode = null;
    target.imgScan = null;
    target.recyclerView = null;
    target.btTask = null;
    target.btDetail = null;
    target.btSave = null;
    target.edNumpcs = null;
    target.edConversion = null;
    target.edNum = null;
    target.isOut = null;
    target.setting = null;
    target.btnUnit = null;
    target.serial = null;
    target.btPause = null;
    target.btUnpause = null;

    // Each anonymous listener captures target, so removing it ends the view's hold on the
    // activity.
    imgScanView.setOnClickListener(null);
    imgScanView = null;
    btTaskView.setOnClickListener(null);
    btTaskView = null;
    btDetailView.setOnClickListener(null);
    btDetailView = null;
    btSaveView.setOnClickListener(null);
    btSaveView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    serialView.setOnClickListener(null);
    serialView = null;
  }
}
