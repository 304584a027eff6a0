/*
 * Binds this activity's widgets from a view tree into fields of the target activity, and wires
 * seven clickable views to debounced listeners that all call onViewClicked. Each lookup is
 * required and typed, so construction throws as soon as one id is missing or has the wrong widget
 * class. Views with listeners are also stored in this object so that unbind, which must come after
 * the constructor and may run once, can detach them and null every field it set.
 */
package zaldetix.tsbarcode.modules.qualitytesting.fastInspect.productInspection;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import zaldetix.tsbarcode.R;

public class ProductInspectionActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bound views; nulled by unbind so that a repeated unbind is caught.
   */
  private ProductInspectionActivity target;

  /**
   * Untyped copies of the seven clickable views, kept only so unbind can clear their listeners
   * once the activity's own fields are null.
   */
  private View settingView;
  private View imgScanView;
  private View btTaskView;
  private View btDetailView;
  private View btSaveView;
  private View serialView;
  private View btinsertDetailView;

  /**
   * Must be called on the UI thread with source as the root containing every id below. There are
   * no optional bindings, so any missing id stops construction with an exception.
   */
  @UiThread
  public ProductInspectionActivity_ViewBinding(final ProductInspectionActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted field name is used only in the error message when the id is absent or the view
    // cannot be cast to the requested class.
    target.switchModel = Utils.findRequiredViewAsType(source, R.id.switch_model, "field 'switchModel'", SwitchCompat.class);
    target.llChooseModel = Utils.findRequiredViewAsType(source, R.id.ll_choose_model, "field 'llChooseModel'", LinearLayout.class);
    target.spChooseModel = Utils.findRequiredViewAsType(source, R.id.sp_choose_model, "field 'spChooseModel'", Spinner.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    // Looking up and casting in two steps lets the raw view be saved in settingView while the
    // ImageView cast goes to the activity.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    settingView = view;
    // The listener captures the final target, keeping the activity referenced from the view until
    // unbind clears it. Clicks that repeat before the main thread re-enables the debouncer are
    // ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every listener forwards to this one handler, which gets the clicked view so it can
        // branch on which widget was tapped.
        target.onViewClicked(clickedView);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    imgScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Only the reference is stored; no adapter or layout manager is set on the list here.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_task, "field 'btTask' and method 'onViewClicked'");
    target.btTask = Utils.castView(view, R.id.bt_task, "field 'btTask'", Button.class);
    btTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_detail, "field 'btDetail' and method 'onViewClicked'");
    target.btDetail = Utils.castView(view, R.id.bt_detail, "field 'btDetail'", Button.class);
    btDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_save, "field 'btSave' and method 'onViewClicked'");
    target.btSave = Utils.castView(view, R.id.bt_save, "field 'btSave'", Button.class);
    btSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // No listeners are attached to these three text fields, so unbind only has to null them on the
    // activity.
    target.edNumpcs = Utils.findRequiredViewAsType(source, R.id.ed_numpcs, "field 'edNumpcs'", EditText.class);
    target.edConversion = Utils.findRequiredViewAsType(source, R.id.ed_conversion, "field 'edConversion'", EditText.class);
    target.edNum = Utils.findRequiredViewAsType(source, R.id.ed_num, "field 'edNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.serial, "field 'serial' and method 'onViewClicked'");
    target.serial = Utils.castView(view, R.id.serial, "field 'serial'", ImageButton.class);
    serialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // btnUnit gets no click listener in this binding, unlike the other buttons, so its taps never
    // reach onViewClicked from here.
    target.btnUnit = Utils.findRequiredViewAsType(source, R.id.btn_unit, "field 'btnUnit'", Button.class);
    view = Utils.findRequiredView(source, R.id.bt_insertDetail, "field 'btinsertDetail' and method 'onViewClicked'");
    target.btinsertDetail = Utils.castView(view, R.id.bt_insertDetail, "field 'btinsertDetail'", Button.class);
    btinsertDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * Undoes the constructor's work; overriding subclasses must call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProductInspectionActivity target = this.target;
    // Calling unbind twice throws here, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The local copy is used since this.target is already null.
    target.switchModel = null;
    target.llChooseModel = null;
    target.spChooseModel = null;
    target.appBarLayout = null;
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
    target.btinsertDetail = null;

    // Clearing each listener releases the activity captured by the anonymous class, then the saved
    // view reference is dropped too.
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
    btinsertDetailView.setOnClickListener(null);
    btinsertDetailView = null;
  }
}
