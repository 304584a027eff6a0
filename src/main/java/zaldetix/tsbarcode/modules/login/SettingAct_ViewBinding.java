/*
 * Connects SettingAct's annotated fields and click handler to the inflated layout. The constructor
 * looks each id up in the source view, casts it to the field's type and assigns it to the target.
 * The four clickable views also get a debouncing listener that forwards to onViewClicked, and they
 * are kept in fields so unbind can detach those listeners. unbind reverses all of this and must be
 * called at most once per binding.
 */
package zaldetix.tsbarcode.modules.login;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class SettingAct_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private SettingAct target;

  /**
   * Raw views behind the click handlers, kept only so unbind can remove their listeners.
   */
  private View btnOkView;
  private View btnTestView;
  private View printView;
  private View llLanguageView;

  @UiThread
  public SettingAct_ViewBinding(final SettingAct target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing or has another
    // type, and the quoted description names the field in that message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edServiceAddress = Utils.findRequiredViewAsType(source, R.id.ed_service_address, "field 'edServiceAddress'", AppCompatEditText.class);
    target.edServiceName = Utils.findRequiredViewAsType(source, R.id.ed_service_name, "field 'edServiceName'", AppCompatEditText.class);
    target.edAccId = Utils.findRequiredViewAsType(source, R.id.ed_acc_id, "field 'edAccId'", AppCompatEditText.class);
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.scSettingUpdate = Utils.findRequiredViewAsType(source, R.id.sc_settingUpdate, "field 'scSettingUpdate'", SwitchCompat.class);
    // Each clickable view is found once as a plain View and then cast for the field, so the same
    // reference serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOK' and method 'onViewClicked'");
    target.btnOK = Utils.castView(view, R.id.btn_ok, "field 'btnOK'", Button.class);
    btnOkView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so one quick double tap cannot run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_test, "field 'btnTest' and method 'onViewClicked'");
    target.btnTest = Utils.castView(view, R.id.btn_test, "field 'btnTest'", Button.class);
    btnTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_find_print, "field 'print' and method 'onViewClicked'");
    target.print = Utils.castView(view, R.id.btn_find_print, "field 'print'", Button.class);
    printView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ed_printer = Utils.findRequiredViewAsType(source, R.id.ed_printer, "field 'ed_printer'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.ll_language, "field 'll_language' and method 'onViewClicked'");
    target.ll_language = Utils.castView(view, R.id.ll_language, "field 'll_language'", LinearLayout.class);
    llLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_language = Utils.findRequiredViewAsType(source, R.id.tv_language, "field 'tv_language'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingAct target = this.target;
    // A second unbind fails here rather than touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edServiceAddress = null;
    target.edServiceName = null;
    target.edAccId = null;
    target.scCompat = null;
    target.scSettingUpdate = null;
    target.btnOK = null;
    target.btnTest = null;
    target.print = null;
    target.ed_printer = null;
    target.ll_language = null;
    target.tv_language = null;

    // Listeners are removed so these views no longer hold the target activity through the
    // forwarding callbacks.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    btnTestView.setOnClickListener(null);
    btnTestView = null;
    printView.setOnClickListener(null);
    printView = null;
    llLanguageView.setOnClickListener(null);
    llLanguageView = null;
  }
}
