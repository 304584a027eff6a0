/*
 * Wires the activity's annotated fields and its button click handler to views found under a given
 * root view, then undoes that wiring. The constructor looks up the toolbar, the list and three
 * buttons, and fails if any of them is missing or has the wrong type. Each button's click goes
 * through a debouncing listener to onViewClicked. unbind clears the fields and listeners, and it
 * may run only once; a second call throws.
 */
package zaldetix.tsbarcode.modules.list;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class stockIntrackInfoActivity_ViewBinding implements Unbinder {
  private stockIntrackInfoActivity target;

  /**
   * Each button view is kept here so unbind can remove its listener after the target's fields are
   * nulled.
   */
  private View viewBtnDetail;

  private View viewBtnOkSend;

  private View viewBtnCancel;

  @UiThread
  public stockIntrackInfoActivity_ViewBinding(final stockIntrackInfoActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // The description string is used only in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_detail, "field 'btnDetail' and method 'onViewClicked'");
    target.btnDetail = Utils.castView(view, R.id.btn_detail, "field 'btnDetail'", Button.class);
    viewBtnDetail = view;
    // The debouncing listener drops a click that arrives right after another one, so a double tap
    // does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok_send, "field 'btnOkSend' and method 'onViewClicked'");
    target.btnOkSend = Utils.castView(view, R.id.btn_ok_send, "field 'btnOkSend'", Button.class);
    viewBtnOkSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    viewBtnCancel = view;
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
    stockIntrackInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled first, so that the check above detects a repeated unbind.
    this.target = null;

    target.toolbar = null;
    target.rv = null;
    target.btnDetail = null;
    target.btnOkSend = null;
    target.btnCancel = null;

    viewBtnDetail.setOnClickListener(null);
    viewBtnDetail = null;
    viewBtnOkSend.setOnClickListener(null);
    viewBtnOkSend = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
