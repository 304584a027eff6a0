/*
 * Binds BarRelationBody's views from a source view and routes clicks on the setting, scan, child
 * scan and save views to BarRelationBody.onViewClicked. Clickable views go through
 * findRequiredView plus a debouncing listener and are kept in fields. Other views are only looked
 * up and cast into the target's fields. unbind nulls the target's fields, detaches every stored
 * listener, and may run only once.
 */
package zaldetix.tsbarcode.modules.whtask.barrelation;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ui.EditTextWithDel;

public class BarRelationBody_ViewBinding implements Unbinder {
  private BarRelationBody target;

  private View settingView;

  private View imgScanView;

  private View imgScanChildView;

  private View saveView;

  @UiThread
  public BarRelationBody_ViewBinding(final BarRelationBody target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, so a layout without any of these views fails
    // during binding.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These views have no click handler here, so they are only found and cast to their declared
    // types in one call.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditTextWithDel.class);
    target.ll_text = Utils.findRequiredViewAsType(source, R.id.ll_text, "field 'll_text'", LinearLayout.class);
    target.tvBarcode = Utils.findRequiredViewAsType(source, R.id.tv_barcode, "field 'tvBarcode'", TextView.class);
    // line is kept as a plain View, so no cast is needed.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    imgScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edBarcode_child = Utils.findRequiredViewAsType(source, R.id.ed_barcode_child, "field 'edBarcode_child'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_scan_child, "field 'imgScan_child' and method 'onViewClicked'");
    target.imgScan_child = Utils.castView(view, R.id.img_scan_child, "field 'imgScan_child'", ImageView.class);
    imgScanChildView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.refer_zksx = Utils.findRequiredViewAsType(source, R.id.refer_zksx, "field 'refer_zksx'", ImageView.class);
    target.zksx = Utils.findRequiredViewAsType(source, R.id.zksx, "field 'zksx'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // Save has no field on the target; only its view is kept, so that unbind can detach the
    // listener.
    view = Utils.findRequiredView(source, R.id.save, "method 'onViewClicked'");
    saveView = view;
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
    BarRelationBody target = this.target;
    // After the first unbind the target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields assigned in the constructor are nulled; the save view never had a field on the
    // target.
    target.setting = null;
    target.toolbar = null;
    target.edBarcode = null;
    target.ll_text = null;
    target.tvBarcode = null;
    target.line = null;
    target.imgScan = null;
    target.edBarcode_child = null;
    target.imgScan_child = null;
    target.refer_zksx = null;
    target.zksx = null;
    target.rv = null;

    // Listeners are detached from the stored views because the target's own fields are already
    // null at this point.
    settingView.setOnClickListener(null);
    settingView = null;
    imgScanView.setOnClickListener(null);
    imgScanView = null;
    imgScanChildView.setOnClickListener(null);
    imgScanChildView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
