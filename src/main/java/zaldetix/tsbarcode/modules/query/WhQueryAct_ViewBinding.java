/*
 * Binds the views of a WhQueryAct screen to its fields and sends clicks on four of them to its
 * onViewClicked, then undoes all of that on unbind. The constructor finds each view by id under
 * the source view, casts it to the field's type and stores it on the target. The four clickable
 * views are also kept in private fields so that unbind can detach their listeners. unbind may run
 * only once after construction; a second call throws IllegalStateException.
 */
package zaldetix.tsbarcode.modules.query;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class WhQueryAct_ViewBinding implements Unbinder {
  private WhQueryAct target;

  /**
   * Kept only so unbind can remove the click listener later; the next three fields serve the same
   * purpose for their views.
   */
  private View viewConifg;

  private View viewToolbar;

  private View viewBtWh;

  private View viewBtnScan;

  @UiThread
  public WhQueryAct_ViewBinding(final WhQueryAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // becomes part of that error message.
    view = Utils.findRequiredView(source, R.id.conifg, "field 'conifg' and method 'onViewClicked'");
    target.conifg = Utils.castView(view, R.id.conifg, "field 'conifg'", ImageView.class);
    viewConifg = view;
    // A debouncing listener drops repeated clicks that arrive in quick succession, so a fast
    // double tap reaches onViewClicked once.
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
    view = Utils.findRequiredView(source, R.id.bt_wh, "field 'btWh' and method 'onViewClicked'");
    target.btWh = Utils.castView(view, R.id.bt_wh, "field 'btWh'", Button.class);
    viewBtWh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_scan, "field 'btnScan' and method 'onViewClicked'");
    target.btnScan = Utils.castView(view, R.id.btn_scan, "field 'btnScan'", ImageView.class);
    viewBtnScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The views from here on have no click handler, so only their target fields are set.
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'switchCompat'", SwitchCompat.class);
    target.tvSc = Utils.findRequiredViewAsType(source, R.id.tv_sc, "field 'tvSc'", TextView.class);
    target.tvApplyNum = Utils.findRequiredViewAsType(source, R.id.tv_apply_num, "field 'tvApplyNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhQueryAct target = this.target;
    // Clearing target before anything else makes a repeated unbind fail at once instead of nulling
    // the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.conifg = null;
    target.toolbar = null;
    target.btWh = null;
    target.btnScan = null;
    target.edBarcode = null;
    target.rv = null;
    target.switchCompat = null;
    target.tvSc = null;
    target.tvApplyNum = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which capture
    // the target screen.
    viewConifg.setOnClickListener(null);
    viewConifg = null;
    viewToolbar.setOnClickListener(null);
    viewToolbar = null;
    viewBtWh.setOnClickListener(null);
    viewBtWh = null;
    viewBtnScan.setOnClickListener(null);
    viewBtnScan = null;
  }
}
