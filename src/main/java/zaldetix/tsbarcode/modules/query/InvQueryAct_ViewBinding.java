/*
 * Binds InvQueryAct's fields to the views in its inflated layout, including the batch field,
 * switch, total label and list. It also sends clicks on the config icon, toolbar and scan icon to
 * onViewClicked. Each lookup requires the id to exist with the expected type, so a layout that
 * drops or retypes one of these views fails at bind time. unbind clears every bound field,
 * detaches the three click listeners, and throws if called a second time.
 */
package zaldetix.tsbarcode.modules.query;

import android.view.View;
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

public class InvQueryAct_ViewBinding implements Unbinder {
  private InvQueryAct target;

  /**
   * Only the views that carry click listeners are remembered, so that unbind can remove those
   * listeners.
   */
  private View viewConifg;

  private View viewToolbar;

  private View viewBtnScan;

  @UiThread
  public InvQueryAct_ViewBinding(InvQueryAct target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.conifg, "field 'conifg' and method 'onViewClicked'");
    target.conifg = Utils.castView(view, R.id.conifg, "field 'conifg'", ImageView.class);
    viewConifg = view;
    // Clicks go through a debouncing listener before reaching onViewClicked, which filters rapid
    // repeats.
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
    // The remaining views are bound as fields only. Their key, switch and visibility handling is
    // set up by the activity itself.
    target.edInvcode = Utils.findRequiredViewAsType(source, R.id.ed_invcode, "field 'edInvcode'", EditText.class);
    target.edCbatch = Utils.findRequiredViewAsType(source, R.id.ed_cbatch, "field 'edCbatch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_scan, "field 'btnScan' and method 'onViewClicked'");
    target.btnScan = Utils.castView(view, R.id.btn_scan, "field 'btnScan'", ImageView.class);
    viewBtnScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'switchCompat'", SwitchCompat.class);
    target.tvSc = Utils.findRequiredViewAsType(source, R.id.tv_sc, "field 'tvSc'", TextView.class);
    target.tvApplyNum = Utils.findRequiredViewAsType(source, R.id.tv_apply_num, "field 'tvApplyNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvQueryAct target = this.target;
    // A second unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity no longer holds references to views after unbinding.
    target.conifg = null;
    target.toolbar = null;
    target.edInvcode = null;
    target.edCbatch = null;
    target.btnScan = null;
    target.rv = null;
    target.switchCompat = null;
    target.tvSc = null;
    target.tvApplyNum = null;

    // Detaching the listeners removes their references to the activity before the stored views are
    // released.
    viewConifg.setOnClickListener(null);
    viewConifg = null;
    viewToolbar.setOnClickListener(null);
    viewToolbar = null;
    viewBtnScan.setOnClickListener(null);
    viewBtnScan = null;
  }
}
