/*
 * Connects InKuPrintActivity's annotated fields to views in its layout and routes clicks to its
 * onViewClicked. The constructor finds each view by id, stores it on the target, and for the four
 * clickable ones keeps a reference and adds a click listener. unbind reverses this: it clears the
 * target's fields and the listeners, and may run only once.
 */
package zaldetix.tsbarcode.modules.print;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class InKuPrintActivity_ViewBinding implements Unbinder {
  private InKuPrintActivity target;

  /**
   * Clickable views are kept here so unbind can remove their listeners after the target's fields
   * are cleared.
   */
  private View printerSettingView;

  private View imgScanView;

  private View btPrintView;

  private View templateSettingView;

  @UiThread
  public InKuPrintActivity_ViewBinding(final InKuPrintActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing from the layout or the view is of another
    // type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.printer_setting, "field 'printerSetting' and method 'onViewClicked'");
    target.printerSetting = Utils.castView(view, R.id.printer_setting, "field 'printerSetting'", ImageView.class);
    printerSettingView = view;
    // DebouncingOnClickListener ignores a second click that comes too soon after the first, so one
    // tap cannot start two actions such as two scans.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.bt_print, "field 'btPrint' and method 'onViewClicked'");
    target.btPrint = Utils.castView(view, R.id.bt_print, "field 'btPrint'", Button.class);
    btPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mProgressLarge = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressLarge'", ProgressBar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.template_setting, "field 'templateSetting' and method 'onViewClicked'");
    target.templateSetting = Utils.castView(view, R.id.template_setting, "field 'templateSetting'", ImageView.class);
    templateSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InKuPrintActivity target = this.target;
    // A second call throws, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.printerSetting = null;
    target.edBarcode = null;
    target.imgScan = null;
    target.btPrint = null;
    target.mProgressLarge = null;
    target.rv = null;
    target.templateSetting = null;

    // Listeners are removed so the views no longer hold a reference back to the screen.
    printerSettingView.setOnClickListener(null);
    printerSettingView = null;
    imgScanView.setOnClickListener(null);
    imgScanView = null;
    btPrintView.setOnClickListener(null);
    btPrintView = null;
    templateSettingView.setOnClickListener(null);
    templateSettingView = null;
  }
}
