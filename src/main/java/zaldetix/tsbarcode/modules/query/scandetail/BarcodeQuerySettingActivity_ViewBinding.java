/*
 * Connects the views of the query-settings screen to fields of a BarcodeQuerySettingActivity, and
 * later disconnects them. The constructor looks up each view by id in the given root view, casts
 * it and stores it on the activity. Nine of those views also get a debounced click listener that
 * forwards to the activity's single onViewClicked method. Their View references are kept in this
 * object so that unbind can detach those listeners. The constructor must run once after the layout
 * is set, and unbind at most once after that.
 */
package zaldetix.tsbarcode.modules.query.scandetail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class BarcodeQuerySettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private BarcodeQuerySettingActivity target;

  /**
   * Views that carry click listeners, kept only so unbind can remove the listeners. Views bound
   * without a listener are not tracked here.
   */
  private View toolbarView;
  private View deptnameSelectView;
  private View cwhnameSelectView;
  private View begindateView;
  private View enddateView;
  private View cvouchtypeView;
  private View cmakerSelectView;
  private View cancelView;
  private View okView;

  @UiThread
  public BarcodeQuerySettingActivity_ViewBinding(BarcodeQuerySettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup uses ButterKnife's required-view helpers, which fail with an exception quoting
    // the description string if the id is missing from the layout. So a layout lacking any of
    // these ids cannot be bound. The description names the method too because the toolbar is both
    // a field and a click source.
    view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
    target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    toolbarView = view;
    // Every clickable view is routed to the same onViewClicked, which gets the clicked view so the
    // activity can tell the sources apart. The debouncing listener ignores clicks that arrive in
    // rapid succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Plain fields with no listener use findRequiredViewAsType, which looks up and casts in one
    // step and needs no stored View.
    target.barcode = Utils.findRequiredViewAsType(source, R.id.barcode, "field 'barcode'", EditText.class);
    target.cbatch = Utils.findRequiredViewAsType(source, R.id.cbatch, "field 'cbatch'", EditText.class);
    target.deptcode = Utils.findRequiredViewAsType(source, R.id.deptcode, "field 'deptcode'", TextView.class);
    target.deptname = Utils.findRequiredViewAsType(source, R.id.deptname, "field 'deptname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deptnameSelect, "field 'deptnameSelect' and method 'onViewClicked'");
    target.deptnameSelect = Utils.castView(view, R.id.deptnameSelect, "field 'deptnameSelect'", ImageView.class);
    deptnameSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cwhcode = Utils.findRequiredViewAsType(source, R.id.cwhcode, "field 'cwhcode'", TextView.class);
    target.cwhname = Utils.findRequiredViewAsType(source, R.id.cwhname, "field 'cwhname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cwhnameSelect, "field 'cwhnameSelect' and method 'onViewClicked'");
    target.cwhnameSelect = Utils.castView(view, R.id.cwhnameSelect, "field 'cwhnameSelect'", ImageView.class);
    cwhnameSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cinvcode = Utils.findRequiredViewAsType(source, R.id.cinvcode, "field 'cinvcode'", EditText.class);
    target.cinvname = Utils.findRequiredViewAsType(source, R.id.cinvname, "field 'cinvname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.begindate, "field 'begindate' and method 'onViewClicked'");
    target.begindate = Utils.castView(view, R.id.begindate, "field 'begindate'", TextView.class);
    begindateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.enddate, "field 'enddate' and method 'onViewClicked'");
    target.enddate = Utils.castView(view, R.id.enddate, "field 'enddate'", TextView.class);
    enddateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.beginccode = Utils.findRequiredViewAsType(source, R.id.beginccode, "field 'beginccode'", EditText.class);
    target.endccode = Utils.findRequiredViewAsType(source, R.id.endccode, "field 'endccode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cvouchtype, "field 'cvouchtype' and method 'onViewClicked'");
    target.cvouchtype = Utils.castView(view, R.id.cvouchtype, "field 'cvouchtype'", TextView.class);
    cvouchtypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cmaker = Utils.findRequiredViewAsType(source, R.id.cmaker, "field 'cmaker'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cmakerSelect, "field 'cmakerSelect' and method 'onViewClicked'");
    target.cmakerSelect = Utils.castView(view, R.id.cmakerSelect, "field 'cmakerSelect'", ImageView.class);
    cmakerSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancel, "field 'bt_cancel' and method 'onViewClicked'");
    target.bt_cancel = Utils.castView(view, R.id.bt_cancel, "field 'bt_cancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ok, "field 'bt_ok' and method 'onViewClicked'");
    target.bt_ok = Utils.castView(view, R.id.bt_ok, "field 'bt_ok'", Button.class);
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
    // The target is read into a local and the field is cleared before anything else. A second call
    // then hits the null check and throws instead of touching views that were already cleared.
    BarcodeQuerySettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field stops the activity from holding the views after unbind. Any
    // activity code that reads these fields afterwards gets null.
    target.toolbar = null;
    target.barcode = null;
    target.cbatch = null;
    target.deptcode = null;
    target.deptname = null;
    target.deptnameSelect = null;
    target.cwhcode = null;
    target.cwhname = null;
    target.cwhnameSelect = null;
    target.cinvcode = null;
    target.cinvname = null;
    target.begindate = null;
    target.enddate = null;
    target.beginccode = null;
    target.endccode = null;
    target.cvouchtype = null;
    target.cmaker = null;
    target.cmakerSelect = null;
    target.bt_cancel = null;
    target.bt_ok = null;

    // Listeners are removed through the stored views, not through the activity's fields, because
    // those fields were just set to null. Each stored reference is then dropped too.
    toolbarView.setOnClickListener(null);
    toolbarView = null;
    deptnameSelectView.setOnClickListener(null);
    deptnameSelectView = null;
    cwhnameSelectView.setOnClickListener(null);
    cwhnameSelectView = null;
    begindateView.setOnClickListener(null);
    begindateView = null;
    enddateView.setOnClickListener(null);
    enddateView = null;
    cvouchtypeView.setOnClickListener(null);
    cvouchtypeView = null;
    cmakerSelectView.setOnClickListener(null);
    cmakerSelectView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
