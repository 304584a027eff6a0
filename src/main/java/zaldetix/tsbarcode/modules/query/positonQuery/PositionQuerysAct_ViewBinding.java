/*
 * Binds the query screen's views to its fields and routes clicks to it. The constructor looks up
 * the config icon, toolbar, two text fields and frame, casting each to its type, and sends clicks
 * on the config icon and the scan button to the target's onViewClicked. unbind clears the target's
 * fields and both click listeners, and it may be called only once.
 */
package zaldetix.tsbarcode.modules.query.positonQuery;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class PositionQuerysAct_ViewBinding implements Unbinder {
  /**
   * The owning screen. It is set to null on unbind and doubles as the flag that catches a second
   * unbind.
   */
  private PositionQuerysAct target;

  /**
   * Holds the config view so that unbind can detach its listener after the target field has been
   * cleared.
   */
  private View conifgView;

  private View queryView;

  @UiThread
  public PositionQuerysAct_ViewBinding(final PositionQuerysAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the quoted text is used in that
    // error message.
    view = Utils.findRequiredView(source, R.id.conifg, "field 'conifg' and method 'onViewClicked'");
    target.conifg = Utils.castView(view, R.id.conifg, "field 'conifg'", ImageView.class);
    conifgView = view;
    // The click handler is debounced, so a quick double tap does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edPosition = Utils.findRequiredViewAsType(source, R.id.ed_position, "field 'edPosition'", EditText.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
    // btn_scan has no field on the target and only its click is bound, so queryView is the only
    // reference kept to clear that listener.
    view = Utils.findRequiredView(source, R.id.btn_scan, "method 'onViewClicked'");
    queryView = view;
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
    PositionQuerysAct target = this.target;
    // A second unbind fails at once rather than dereferencing already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.conifg = null;
    target.toolbar = null;
    target.edPosition = null;
    target.edBarcode = null;
    target.fl = null;

    // Detaching the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the screen reachable.
    conifgView.setOnClickListener(null);
    conifgView = null;
    queryView.setOnClickListener(null);
    queryView = null;
  }
}
