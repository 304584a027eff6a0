/*
 * Connects BoxMasterQueryActActivity's annotated fields to the views of its inflated layout and
 * routes clicks on the config icon, toolbar and scan icon to onViewClicked. The constructor looks
 * up every view by id and fails if one is missing or has the wrong type. unbind later clears both
 * the activity's fields and the click listeners, and it may run only once.
 */
package zaldetix.tsbarcode.modules.query;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.widget.ARecycleView;

public class BoxMasterQueryActActivity_ViewBinding implements Unbinder {
  private BoxMasterQueryActActivity target;

  /**
   * The three click-bound views are kept so that unbind can detach their listeners.
   */
  private View viewConifg;

  private View viewToolbar;

  private View viewBtnScan;

  @UiThread
  public BoxMasterQueryActActivity_ViewBinding(BoxMasterQueryActActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.conifg, "field 'conifg' and method 'onViewClicked'");
    target.conifg = Utils.castView(view, R.id.conifg, "field 'conifg'", ImageView.class);
    viewConifg = view;
    // Clicks pass through a debouncing listener, which filters rapid repeat clicks before calling
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    viewToolbar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The edit field and the list get field binding only, with no click listener.
    target.edInvcode = Utils.findRequiredViewAsType(source, R.id.ed_invcode, "field 'edInvcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_scan, "field 'btnScan' and method 'onViewClicked'");
    target.btnScan = Utils.castView(view, R.id.btn_scan, "field 'btnScan'", ImageView.class);
    viewBtnScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", ARecycleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoxMasterQueryActActivity target = this.target;
    // A second unbind fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.conifg = null;
    target.toolbar = null;
    target.edInvcode = null;
    target.btnScan = null;
    target.rv = null;

    // Removing the listeners drops their references to the activity.
    viewConifg.setOnClickListener(null);
    viewConifg = null;
    viewToolbar.setOnClickListener(null);
    viewToolbar = null;
    viewBtnScan.setOnClickListener(null);
    viewBtnScan = null;
  }
}
