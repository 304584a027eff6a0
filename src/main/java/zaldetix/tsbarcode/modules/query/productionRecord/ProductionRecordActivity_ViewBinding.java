/*
 * Binds the production-record screen's views to its fields and routes clicks to it. The
 * constructor looks up each required view by id, casts it to the field's type and stores it on the
 * target. Six of these views also get a debounced listener that calls the target's onViewClicked.
 * unbind nulls every field on the target, detaches those six listeners, and may be called only
 * once.
 */
package zaldetix.tsbarcode.modules.query.productionRecord;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.widget.ARecycleView;

public class ProductionRecordActivity_ViewBinding implements Unbinder {
  /**
   * The bound screen. It is nulled on unbind and checked there, so a second unbind throws.
   */
  private ProductionRecordActivity target;

  /**
   * The six view fields from here down keep the clickable views, so unbind can still reach them to
   * remove listeners after the target's fields are nulled.
   */
  private View toolbarView;

  private View beginTimeView;

  private View endTimeView;

  private View vouchTypeView;

  private View btnSerachView;

  private View btToggleTextView;

  @UiThread
  public ProductionRecordActivity_ViewBinding(final ProductionRecordActivity target, View source) {
    this.target = target;

    View view;
    // toolbar is both stored as a field and wired for clicks, so its lookup message names both the
    // field and the method.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    toolbarView = view;
    // Each listener forwards the clicked view to onViewClicked, which switches on the view's id to
    // pick the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.beginTime, "field 'beginTime' and method 'onViewClicked'");
    target.beginTime = Utils.castView(view, R.id.beginTime, "field 'beginTime'", TextView.class);
    beginTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.endTime, "field 'endTime' and method 'onViewClicked'");
    target.endTime = Utils.castView(view, R.id.endTime, "field 'endTime'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vouchType, "field 'vouchType' and method 'onViewClicked'");
    target.vouchType = Utils.castView(view, R.id.vouchType, "field 'vouchType'", TextView.class);
    vouchTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are needed only as fields, so they are looked up and cast in one step and get no
    // listener.
    target.ccode = Utils.findRequiredViewAsType(source, R.id.ccode, "field 'ccode'", EditText.class);
    target.cmaker = Utils.findRequiredViewAsType(source, R.id.cmaker, "field 'cmaker'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", ARecycleView.class);
    // The search button's click starts a search on page 1 through onViewClicked.
    view = Utils.findRequiredView(source, R.id.btn_serach, "field 'btnSerach' and method 'onViewClicked'");
    target.btnSerach = Utils.castView(view, R.id.btn_serach, "field 'btnSerach'", Button.class);
    btnSerachView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvApplyNum = Utils.findRequiredViewAsType(source, R.id.tv_apply_num, "field 'tvApplyNum'", TextView.class);
    target.linearLayout1 = Utils.findRequiredViewAsType(source, R.id.linearLayout1, "field 'linearLayout1'", LinearLayout.class);
    target.linearLayout2 = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'linearLayout2'", LinearLayout.class);
    target.linearLayout3 = Utils.findRequiredViewAsType(source, R.id.linearLayout3, "field 'linearLayout3'", LinearLayout.class);
    // The toggle view shows or hides the filter rows when clicked.
    view = Utils.findRequiredView(source, R.id.bt_toggle_text, "field 'bt_toggle_text' and method 'onViewClicked'");
    target.bt_toggle_text = Utils.castView(view, R.id.bt_toggle_text, "field 'bt_toggle_text'", TextView.class);
    btToggleTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A missing id here throws during binding, before the screen's initData runs.
    target.cl = Utils.findRequiredViewAsType(source, R.id.cl, "field 'cl'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductionRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the guard above trips even if a later line
    // throws.
    this.target = null;

    // Nulling the fields lets the views be released while the screen object still exists.
    target.toolbar = null;
    target.beginTime = null;
    target.endTime = null;
    target.vouchType = null;
    target.ccode = null;
    target.cmaker = null;
    target.rv = null;
    target.btnSerach = null;
    target.tvApplyNum = null;
    target.linearLayout1 = null;
    target.linearLayout2 = null;
    target.linearLayout3 = null;
    target.bt_toggle_text = null;
    target.cl = null;

    // Each of the six stored views has its listener removed, matching the six listeners set in the
    // constructor.
    toolbarView.setOnClickListener(null);
    toolbarView = null;
    beginTimeView.setOnClickListener(null);
    beginTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    vouchTypeView.setOnClickListener(null);
    vouchTypeView = null;
    btnSerachView.setOnClickListener(null);
    btnSerachView = null;
    btToggleTextView.setOnClickListener(null);
    btToggleTextView = null;
  }
}
