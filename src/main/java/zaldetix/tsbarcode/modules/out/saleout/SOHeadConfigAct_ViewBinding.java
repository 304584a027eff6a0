/*
 * Binds SOHeadConfigAct's views for ButterKnife: the toolbar, the two check boxes, the two
 * buttons, the radio group and its two radio buttons. The check boxes and buttons also get a
 * debouncing listener that forwards clicks to onViewClicked, and each is kept in a private field
 * so unbind can detach it. unbind clears everything and throws if it is called a second time.
 */
package zaldetix.tsbarcode.modules.out.saleout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class SOHeadConfigAct_ViewBinding implements Unbinder {
  private SOHeadConfigAct target;

  /**
   * Keeps the cb_BoxCodeOnly view for listener removal in unbind. The next three fields hold
   * cb_write, btn_cancel and btn_ok.
   */
  private View view2131296471;

  private View view2131296517;

  private View view2131296456;

  private View view2131296553;

  @UiThread
  public SOHeadConfigAct_ViewBinding(final SOHeadConfigAct target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // A check box toggles its checked state before it runs its click listener, so onViewClicked
    // sees the new state.
    view = Utils.findRequiredView(source, R.id.cb_BoxCodeOnly, "field 'cbBoxCodeOnly' and method 'onViewClicked'");
    target.cbBoxCodeOnly = Utils.castView(view, R.id.cb_BoxCodeOnly, "field 'cbBoxCodeOnly'", CheckBox.class);
    view2131296471 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_write, "field 'cbWrite' and method 'onViewClicked'");
    target.cbWrite = Utils.castView(view, R.id.cb_write, "field 'cbWrite'", CheckBox.class);
    view2131296517 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    view2131296456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    view2131296553 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The radio group and its radio buttons are bound without listeners; their state is read only
    // when OK saves.
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    target.rbYes = Utils.findRequiredViewAsType(source, R.id.rb_yes, "field 'rbYes'", RadioButton.class);
    target.rbNo = Utils.findRequiredViewAsType(source, R.id.rb_no, "field 'rbNo'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SOHeadConfigAct target = this.target;
    // target is nulled on the first call, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbBoxCodeOnly = null;
    target.cbWrite = null;
    target.btnCancel = null;
    target.btnOk = null;
    target.rg = null;
    target.rbYes = null;
    target.rbNo = null;

    // Each listener captures target, so detaching it lets the activity be released from these
    // views.
    view2131296471.setOnClickListener(null);
    view2131296471 = null;
    view2131296517.setOnClickListener(null);
    view2131296517 = null;
    view2131296456.setOnClickListener(null);
    view2131296456 = null;
    view2131296553.setOnClickListener(null);
    view2131296553 = null;
  }
}
