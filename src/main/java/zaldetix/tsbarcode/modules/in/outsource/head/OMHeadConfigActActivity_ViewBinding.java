/*
 * Connects OMHeadConfigActActivity to its layout. It finds the toolbar, both check boxes and both
 * buttons in source, casts each one onto the activity's field, and routes clicks on the four
 * clickable views to target.onViewClicked through ButterKnife's DebouncingOnClickListener, which
 * ignores a click that follows another too closely. findRequiredView throws when an id is missing
 * from source, so the layout must contain all five views. unbind undoes the constructor by nulling
 * the fields and removing the click listeners.
 */
package zaldetix.tsbarcode.modules.in.outsource.head;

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

public class OMHeadConfigActActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the activity's fields; set to null by unbind.
   */
  private OMHeadConfigActActivity target;

  /**
   * The bound views are also kept here, so unbind can remove their click listeners after the
   * activity's fields have been nulled.
   */
  private View linkedOutSourcingArrView;

  private View purArrView;

  private View cancelView;

  private View okView;

  @UiThread
  public OMHeadConfigActActivity_ViewBinding(final OMHeadConfigActActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The description string only serves as the message of the exception thrown when the view is
    // missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.cbLinkedOutSourcingArr, "field 'cbLinkedOutSourcingArr' and method 'onViewClicked'");
    target.cbLinkedOutSourcingArr = Utils.castView(view, R.id.cbLinkedOutSourcingArr, "field 'cbLinkedOutSourcingArr'", CheckBox.class);
    linkedOutSourcingArrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_pur_arr, "field 'cbPurArr' and method 'onViewClicked'");
    target.cbPurArr = Utils.castView(view, R.id.cb_pur_arr, "field 'cbPurArr'", CheckBox.class);
    purArrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    okView = view;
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
    OMHeadConfigActActivity target = this.target;
    // A second unbind throws instead of passing silently, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbLinkedOutSourcingArr = null;
    target.cbPurArr = null;
    target.btnCancel = null;
    target.btnOk = null;

    // Removing the listeners stops later clicks from calling into an activity whose fields are now
    // null.
    linkedOutSourcingArrView.setOnClickListener(null);
    linkedOutSourcingArrView = null;
    purArrView.setOnClickListener(null);
    purArrView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
