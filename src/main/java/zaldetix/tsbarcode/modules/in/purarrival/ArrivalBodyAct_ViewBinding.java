/*
 * Connects an ArrivalBodyAct to the views of its layout. The constructor looks each view up by id
 * under source and stores it in the activity's fields. For six of them it also installs a click
 * listener that forwards to target.onViewClicked, and keeps those views in this object's own
 * fields so unbind can later detach the listeners. Construction comes first and unbind may run at
 * most once; after it, the activity's view fields and this object's references are all null.
 */
package zaldetix.tsbarcode.modules.in.purarrival;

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

public class ArrivalBodyAct_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  private ArrivalBodyAct target;

  /**
   * Each View field here holds one clickable view only so that unbind can remove its listener;
   * views bound without a listener are not kept.
   */
  private View view2131297257;

  private View view2131296856;

  private View viewBtTask;

  private View viewBtDetail;

  private View view2131296437;

  private View view2131297256;

  @UiThread
  public ArrivalBodyAct_ViewBinding(final ArrivalBodyAct target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    view2131297257 = view;
    // DebouncingOnClickListener drops a tap that arrives while an earlier tap is still being
    // debounced, so a quick double tap reaches onViewClicked once. All six views share that one
    // handler, which receives the tapped view as p0.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are fetched and cast in a single call.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    view2131296856 = view;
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
    view2131296437 = view;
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
    view2131297256 = view;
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
    ArrivalBodyAct target = this.target;
    // A second call to unbind is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the guard above trips on any later call even if a step below
    // throws.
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

    // The listeners are detached because each anonymous listener holds the activity; a view still
    // alive after unbind would otherwise keep calling onViewClicked on it.
    view2131297257.setOnClickListener(null);
    view2131297257 = null;
    view2131296856.setOnClickListener(null);
    view2131296856 = null;
    viewBtTask.setOnClickListener(null);
    viewBtTask = null;
    viewBtDetail.setOnClickListener(null);
    viewBtDetail = null;
    view2131296437.setOnClickListener(null);
    view2131296437 = null;
    view2131297256.setOnClickListener(null);
    view2131297256 = null;
  }
}
