/*
 * Wires an OOHeadConfigAct instance to its layout. The toolbar and time-filter checkbox are bound
 * as fields only. The two date buttons, the box-code checkbox, Cancel and OK are bound as fields
 * with debounced click listeners routed to onViewClicked. The binder keeps separate references to
 * those five clickable views, so unbind can detach their listeners after the activity's fields are
 * nulled.
 */
package zaldetix.tsbarcode.modules.out.otherout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class OOHeadConfigAct_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which treats null as already cleared.
   */
  private OOHeadConfigAct target;

  private View startTimeView;

  private View endTimeView;

  private View boxCodeView;

  private View cancelView;

  private View okView;

  @UiThread
  public OOHeadConfigAct_ViewBinding(OOHeadConfigAct target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The time-filter checkbox gets no listener here; its state is only set by initFields and read
    // by saveConfig.
    target.cbTimeFilter = Utils.findRequiredViewAsType(source, R.id.cb_timeFilter, "field 'cbTimeFilter'", CheckBox.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_startTime, "field 'btnStartTime' and method 'onViewClicked'");
    target.btnStartTime = Utils.castView(view, R.id.btn_startTime, "field 'btnStartTime'", Button.class);
    startTimeView = view;
    // Debouncing drops further clicks until the main thread re-enables it, so a quick double tap
    // does not open two date pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_endTime, "field 'btnEndTime' and method 'onViewClicked'");
    target.btnEndTime = Utils.castView(view, R.id.btn_endTime, "field 'btnEndTime'", Button.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // A CheckBox toggles itself before calling its click listener, so onViewClicked sees the new
    // checked state.
    view = Utils.findRequiredView(source, R.id.cb_BoxCodeOnly, "field 'cbBoxCodeOnly' and method 'onViewClicked'");
    target.cbBoxCodeOnly = Utils.castView(view, R.id.cb_BoxCodeOnly, "field 'cbBoxCodeOnly'", CheckBox.class);
    boxCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OOHeadConfigAct target = this.target;
    // Calling unbind twice throws here rather than failing later on the nulled view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbTimeFilter = null;
    target.btnStartTime = null;
    target.btnEndTime = null;
    target.cbBoxCodeOnly = null;
    target.btnCancel = null;
    target.btnOk = null;

    // Removing the listeners drops their captured reference to the activity.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    boxCodeView.setOnClickListener(null);
    boxCodeView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
