/*
 * Connects ReferListAct's annotated fields and click handler to its layout. The constructor finds
 * each required view by id, assigns it to the activity, and sends clicks on the three buttons to
 * onViewClicked through debouncing listeners. unbind clears those fields and listeners, and a
 * second call throws IllegalStateException.
 */
package zaldetix.tsbarcode.modules.common.referpart.referlist;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class ReferListAct_ViewBinding implements Unbinder {
  private ReferListAct target;

  private View detailView;

  private View okSendView;

  private View cancelView;

  @UiThread
  public ReferListAct_ViewBinding(final ReferListAct target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredViewAsType throws if the id is missing from the layout or the
    // view has another type, naming the field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.selectAll = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'selectAll'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_detail, "field 'btnDetail' and method 'onViewClicked'");
    target.btnDetail = Utils.castView(view, R.id.btn_detail, "field 'btnDetail'", Button.class);
    detailView = view;
    // DebouncingOnClickListener drops extra clicks that arrive before the current click finishes,
    // so a double tap on OK does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok_send, "field 'btnOkSend' and method 'onViewClicked'");
    target.btnOkSend = Utils.castView(view, R.id.btn_ok_send, "field 'btnOkSend'", Button.class);
    okSendView = view;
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
  }

  /**
   * Clearing the fields and listeners keeps the views from holding the activity after unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReferListAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rv = null;
    target.selectAll = null;
    target.btnDetail = null;
    target.btnOkSend = null;
    target.btnCancel = null;

    detailView.setOnClickListener(null);
    detailView = null;
    okSendView.setOnClickListener(null);
    okSendView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
