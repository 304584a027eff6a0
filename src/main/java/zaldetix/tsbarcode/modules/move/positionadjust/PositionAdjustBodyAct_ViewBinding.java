/*
 * Connects PositionAdjustBodyAct's view fields to the inflated layout and sends clicks on six of
 * those views to its onViewClicked. The constructor looks up each view by id, checks its type and
 * assigns the field, keeping the clickable views so unbind can later detach their listeners.
 * unbind must run exactly once; after it the activity's view fields are null, and a second call
 * throws.
 */
package zaldetix.tsbarcode.modules.move.positionadjust;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ui.EditTextWithDel;

public class PositionAdjustBodyAct_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; clearing it is how a repeated unbind is detected.
   */
  private PositionAdjustBodyAct target;

  /**
   * Each clickable view is kept here only so unbind can remove its listener.
   */
  private View viewSetting;

  private View viewImgScan;

  private View viewBtTask;

  private View viewBtDetail;

  private View viewBtSave;

  private View viewSerial;

  /**
   * Must be called on the UI thread with the activity's root view as source. Any id the layout
   * lacks makes the lookup throw, with the given description in the message.
   */
  @UiThread
  public PositionAdjustBodyAct_ViewBinding(final PositionAdjustBodyAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; castView then checks that the view is an
    // ImageView before assigning it.
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
    viewSetting = view;
    // Debouncing drops taps that arrive in quick succession, so a double tap on a button runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which does the lookup and the type
    // check in one call.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditTextWithDel.class);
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
    // The save button is found by the same numeric id that onViewClicked switches on to call
    // save().
    view = Utils.findRequiredView(source, 2131296437, "field 'btSave' and method 'onViewClicked'");
    target.btSave = Utils.castView(view, 2131296437, "field 'btSave'", Button.class);
    viewBtSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", TextView.class);
    // The three quantity fields are bound here; the activity's KeyHandler matches them by
    // ed_qtypcs, ed_convert and ed_qty.
    target.edNumpcs = Utils.findRequiredViewAsType(source, R.id.ed_qtypcs, "field 'edNumpcs'", EditText.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
    target.textView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'textView3'", TextView.class);
    target.edConversion = Utils.findRequiredViewAsType(source, R.id.ed_convert, "field 'edConversion'", EditText.class);
    target.edNum = Utils.findRequiredViewAsType(source, R.id.ed_qty, "field 'edNum'", EditText.class);
    // serial must be an ImageButton; a different view type in the layout fails the cast here.
    view = Utils.findRequiredView(source, R.id.serial, "field 'serial' and method 'onViewClicked'");
    target.serial = Utils.castView(view, R.id.serial, "field 'serial'", ImageButton.class);
    viewSerial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // btnUnit gets no click listener here; the activity hands it to its ViewBinder as button3.
    target.btnUnit = Utils.findRequiredViewAsType(source, R.id.btn_unit, "field 'btnUnit'", Button.class);
    target.editText4 = Utils.findRequiredViewAsType(source, R.id.editText4, "field 'editText4'", LinearLayout.class);
    target.guideline3 = Utils.findRequiredViewAsType(source, R.id.guideline3, "field 'guideline3'", Guideline.class);
    target.textView7 = Utils.findRequiredViewAsType(source, R.id.textView7, "field 'textView7'", TextView.class);
    target.textView10 = Utils.findRequiredViewAsType(source, R.id.textView10, "field 'textView10'", TextView.class);
    target.edLimitNum = Utils.findRequiredViewAsType(source, R.id.ed_limit_num, "field 'edLimitNum'", EditText.class);
    target.tvHadScan = Utils.findRequiredViewAsType(source, R.id.tv_had_scan, "field 'tvHadScan'", TextView.class);
  }

  /**
   * The target is read and cleared first, so a second call hits the null check and throws rather
   * than touching the fields twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    PositionAdjustBodyAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned is set back to null, so the activity holds no view
    // references after unbinding.
    target.setting = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.edBarcode = null;
    target.imgScan = null;
    target.rv = null;
    target.btTask = null;
    target.btDetail = null;
    target.btSave = null;
    target.layout = null;
    target.textView4 = null;
    target.edNumpcs = null;
    target.textView2 = null;
    target.textView3 = null;
    target.edConversion = null;
    target.edNum = null;
    target.serial = null;
    target.btnUnit = null;
    target.editText4 = null;
    target.guideline3 = null;
    target.textView7 = null;
    target.textView10 = null;
    target.edLimitNum = null;
    target.tvHadScan = null;

    // Listeners are removed from the stored views before those references are dropped, so the
    // views no longer call back into the activity.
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
