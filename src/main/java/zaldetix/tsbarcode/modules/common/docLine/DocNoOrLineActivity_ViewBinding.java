/*
 * Connects DocNoOrLineActivity's views from the inflated source to its fields and routes clicks on
 * both buttons to onViewClicked; unbind undoes every link. It must be built after the layout is
 * inflated, since every lookup is required.
 */
package zaldetix.tsbarcode.modules.common.docLine;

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

public class DocNoOrLineActivity_ViewBinding implements Unbinder {

  private DocNoOrLineActivity target;

  private View btnOkView;
  private View btnCancelView;

  @UiThread
  public DocNoOrLineActivity_ViewBinding(DocNoOrLineActivity target,
                                         View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has the wrong type, naming the
    // field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar,
        "field 'toolbar'", Toolbar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv,
        "field 'rv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = Utils.castView(view, R.id.btn_ok,
        "field 'btnOk'", Button.class);
    btnOkView = view;
    // The debouncing listener drops a second click that comes before the first is handled, so a
    // double tap on OK sets the result only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel,
        "field 'btnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    DocNoOrLineActivity target = this.target;
    // Calling unbind twice throws. The target is cleared before its fields, so the binding counts
    // as released from this point.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rv = null;
    target.btnOk = null;
    target.btnCancel = null;

    // The listeners are removed so the buttons no longer hold the activity through the anonymous
    // classes.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}
