/*
 * Binds the views of the screen owned by DefaultReferAct to that activity's fields and routes
 * clicks on them back to it, then undoes all of this on request. The constructor looks up each
 * view by resource id in the given root view, stores it in the matching field of the target and,
 * for clickable views, attaches a debouncing listener. Every listener calls the same target
 * method, onViewClicked, passing the clicked view, so the activity tells buttons apart by the view
 * it receives. The binder keeps its own untyped reference to each clickable view so that unbind
 * can detach those listeners after the target's fields are cleared. The constructor must run once
 * with a fully inflated layout, and unbind may be called only once after that.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig.defaultrefer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

/**
 * Each instance holds the bindings for exactly one target and one root view; the caller keeps it
 * as an Unbinder and calls unbind when the views are no longer needed.
 */
public class DefaultReferAct_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set back to null by unbind, so a null value here marks a binder
   * whose bindings are already cleared and makes a second unbind fail.
   */
  private DefaultReferAct target;

  /**
   * Holds the same View that the constructor assigns to target.checkBox, but typed as a plain View
   * and owned by the binder. unbind clears the target's field first and then still needs this
   * reference to remove the click listener. Each of the other View fields below follows the same
   * rule for its own clickable view.
   */
  private View checkBoxView;

  /**
   * This field and the next three belong to the four section toggles that sit above the warehouse,
   * department, in-type and out-type row groups.
   */
  private View whSettingView;

  private View deptSettingView;

  private View inTypeSettingView;

  private View outTypeSettingView;

  /**
   * The nine fields from here to referTraOutWhView hold the image buttons next to the warehouse
   * text rows, in the same order in which the constructor binds them.
   */
  private View referTvWhView;

  private View referPurWhView;

  private View referProWhView;

  private View referOtherInWhView;

  private View referSoWhView;

  private View referMoWhView;

  private View referOtherOutWhView;

  private View referTraInWhView;

  private View referTraOutWhView;

  /**
   * The nine department button fields mirror the warehouse group one for one, again in binding
   * order.
   */
  private View referTvDeptView;

  private View referPurDeptView;

  private View referProDeptView;

  private View referOtherInDeptView;

  private View referSoDeptView;

  private View referMoDeptView;

  private View referOtherOutDeptView;

  private View referTraInDeptView;

  private View referTraOutDeptView;

  /**
   * The five in-type button fields start here and the five out-type fields start at
   * referOutTypeView; both groups begin with an overall button followed by per-document buttons.
   */
  private View referInTypeView;

  private View referPurInTypeView;

  private View referOtherInTypeView;

  private View referPrdInTypeView;

  private View referTraInTypeView;

  private View referOutTypeView;

  private View referSoOutTypeView;

  private View referMoOutTypeView;

  private View referOtherOutTypeView;

  private View referTraOutTypeView;

  /**
   * Last clickable view bound by the constructor and last listener removed by unbind.
   */
  private View referPosiView;

  /**
   * Must run on the main thread, as the annotation states, because it reads and changes views.
   */
  @UiThread
  public DefaultReferAct_ViewBinding(DefaultReferAct target, View source) {
    this.target = target;

    // The toolbar is only stored in the field; no click listener is attached to it, so it has no
    // binder field and unbind only nulls the target's reference.
    target.toolbar = Utils.findRequiredViewAsType(source, 2131297388, "field 'toolbar'", Toolbar.class);
    // Reused for every clickable view: each one is first fetched untyped, then cast for the target
    // field, and the same object is then kept in the binder and given a listener.
    View view;
    // This lookup is done in two steps rather than with findRequiredViewAsType because the untyped
    // View is needed again below, both for the binder's own field and for setOnClickListener.
    view = Utils.findRequiredView(source, R.id.checkBox, "field 'checkBox' and method 'onViewClicked'");
    // The cast checks that the view really is a CheckBox; a layout that uses another widget class
    // under this id makes the cast throw with the field name in the message.
    target.checkBox = Utils.castView(view, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    // Kept so unbind can remove the listener added next, even after target.checkBox has been
    // nulled.
    checkBoxView = view;
    // ButterKnife's DebouncingOnClickListener shares one enabled flag among all its instances.
    // After it accepts a click it ignores further clicks on any debounced view until a task it
    // posts to the main thread has run, so two fast taps on different buttons in this screen
    // produce only one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All clickable views end in this one call with the view itself as argument, so
        // onViewClicked has to branch on the view or its id. A new clickable view in the layout
        // only reaches the activity if it is bound here as well.
        target.onViewClicked(v);
      }
    });
    // The four setting toggles (checkbox and three more TextViews after it) use the same find,
    // cast, store and listen steps.
    view = Utils.findRequiredView(source, R.id.wh_setting, "field 'wh_setting' and method 'onViewClicked'");
    target.wh_setting = Utils.castView(view, R.id.wh_setting, "field 'wh_setting'", TextView.class);
    whSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each LinearLayout container is stored for the activity to use but gets no listener, so it
    // has no binder field and unbind only clears the target field.
    target.ll_wh = Utils.findRequiredViewAsType(source, R.id.ll_wh, "field 'll_wh'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.dept_setting, "field 'dept_setting' and method 'onViewClicked'");
    target.dept_setting = Utils.castView(view, R.id.dept_setting, "field 'dept_setting'", TextView.class);
    deptSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ll_dept = Utils.findRequiredViewAsType(source, R.id.ll_dept, "field 'll_dept'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.inType_setting, "field 'inType_setting' and method 'onViewClicked'");
    target.inType_setting = Utils.castView(view, R.id.inType_setting, "field 'inType_setting'", TextView.class);
    inTypeSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ll_inType = Utils.findRequiredViewAsType(source, R.id.ll_inType, "field 'll_inType'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.outType_setting, "field 'outType_setting' and method 'onViewClicked'");
    target.outType_setting = Utils.castView(view, R.id.outType_setting, "field 'outType_setting'", TextView.class);
    outTypeSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Last of the four containers bound after their section toggles; the row bindings for the
    // warehouse group follow.
    target.ll_outType = Utils.findRequiredViewAsType(source, R.id.ll_outType, "field 'll_outType'", LinearLayout.class);
    // From here on the rows come in pairs: a TextView bound for display only, then the ImageButton
    // that sits next to it, which gets a field, a binder reference and a click listener.
    target.tvWh = Utils.findRequiredViewAsType(source, R.id.tv_wh, "field 'tvWh'", TextView.class);
    // Field names in the target do not always match the id: this one does, but referInType,
    // referOutType and referPosi further down use names that differ from their ids, so the id
    // passed to castView is what ties the field to the layout.
    view = Utils.findRequiredView(source, R.id.refer_tv_wh, "field 'refer_tv_wh' and method 'onViewClicked'");
    target.refer_tv_wh = Utils.castView(view, R.id.refer_tv_wh, "field 'refer_tv_wh'", ImageButton.class);
    referTvWhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Same pair pattern, repeated for each remaining warehouse row down to tra_out_wh.
    target.pur_wh = Utils.findRequiredViewAsType(source, R.id.pur_wh, "field 'pur_wh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_pur_wh, "field 'refer_pur_wh' and method 'onViewClicked'");
    target.refer_pur_wh = Utils.castView(view, R.id.refer_pur_wh, "field 'refer_pur_wh'", ImageButton.class);
    referPurWhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.pro_wh = Utils.findRequiredViewAsType(source, R.id.pro_wh, "field 'pro_wh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_pro_wh, "field 'refer_pro_wh' and method 'onViewClicked'");
    target.refer_pro_wh = Utils.castView(view, R.id.refer_pro_wh, "field 'refer_pro_wh'", ImageButton.class);
    referProWhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.otherIn_wh = Utils.findRequiredViewAsType(source, R.id.otherIn_wh, "field 'otherIn_wh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_otherIn_wh, "field 'refer_otherIn_wh' and method 'onViewClicked'");
    target.refer_otherIn_wh = Utils.castView(view, R.id.refer_otherIn_wh, "field 'refer_otherIn_wh'", ImageButton.class);
    referOtherInWhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.so_wh = Utils.findRequiredViewAsType(source, R.id.so_wh, "field 'so_wh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_so_wh, "field 'refer_so_wh' and method 'onViewClicked'");
    target.refer_so_wh = Utils.castView(view, R.id.refer_so_wh, "field 'refer_so_wh'", ImageButton.class);
    referSoWhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mo_wh = Utils.findRequiredViewAsType(source, R.id.mo_wh, "field 'mo_wh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_mo_wh, "field 'refer_mo_wh' and method 'onViewClicked'");
    target.refer_mo_wh = Utils.castView(view, R.id.refer_mo_wh, "field 'refer_mo_wh'", ImageButton.class);
    referMoWhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.otherOut_wh = Utils.findRequiredViewAsType(source, R.id.otherOut_wh, "field 'otherOut_wh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_otherOut_wh, "field 'refer_otherOut_wh' and method 'onViewClicked'");
    target.refer_otherOut_wh = Utils.castView(view, R.id.refer_otherOut_wh, "field 'refer_otherOut_wh'", ImageButton.class);
    referOtherOutWhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tra_in_wh = Utils.findRequiredViewAsType(source, R.id.tra_in_wh, "field 'tra_in_wh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_tra_in_wh, "field 'refer_tra_in_wh' and method 'onViewClicked'");
    target.refer_tra_in_wh = Utils.castView(view, R.id.refer_tra_in_wh, "field 'refer_tra_in_wh'", ImageButton.class);
    referTraInWhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tra_out_wh = Utils.findRequiredViewAsType(source, R.id.tra_out_wh, "field 'tra_out_wh'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_tra_out_wh, "field 'refer_tra_out_wh' and method 'onViewClicked'");
    target.refer_tra_out_wh = Utils.castView(view, R.id.refer_tra_out_wh, "field 'refer_tra_out_wh'", ImageButton.class);
    referTraOutWhView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Department rows start here and repeat the warehouse layout one for one, from the overall
    // tvDept row down to tra_out_dept.
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_tv_dept, "field 'refer_tv_dept' and method 'onViewClicked'");
    target.refer_tv_dept = Utils.castView(view, R.id.refer_tv_dept, "field 'refer_tv_dept'", ImageButton.class);
    referTvDeptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.pur_dept = Utils.findRequiredViewAsType(source, R.id.pur_dept, "field 'pur_dept'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_pur_dept, "field 'refer_pur_dept' and method 'onViewClicked'");
    target.refer_pur_dept = Utils.castView(view, R.id.refer_pur_dept, "field 'refer_pur_dept'", ImageButton.class);
    referPurDeptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.pro_dept = Utils.findRequiredViewAsType(source, R.id.pro_dept, "field 'pro_dept'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_pro_dept, "field 'refer_pro_dept' and method 'onViewClicked'");
    target.refer_pro_dept = Utils.castView(view, R.id.refer_pro_dept, "field 'refer_pro_dept'", ImageButton.class);
    referProDeptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.otherIn_dept = Utils.findRequiredViewAsType(source, R.id.otherIn_dept, "field 'otherIn_dept'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_otherIn_dept, "field 'refer_otherIn_dept' and method 'onViewClicked'");
    target.refer_otherIn_dept = Utils.castView(view, R.id.refer_otherIn_dept, "field 'refer_otherIn_dept'", ImageButton.class);
    referOtherInDeptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.so_dept = Utils.findRequiredViewAsType(source, R.id.so_dept, "field 'so_dept'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_so_dept, "field 'refer_so_dept' and method 'onViewClicked'");
    target.refer_so_dept = Utils.castView(view, R.id.refer_so_dept, "field 'refer_so_dept'", ImageButton.class);
    referSoDeptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mo_dept = Utils.findRequiredViewAsType(source, R.id.mo_dept, "field 'mo_dept'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_mo_dept, "field 'refer_mo_dept' and method 'onViewClicked'");
    target.refer_mo_dept = Utils.castView(view, R.id.refer_mo_dept, "field 'refer_mo_dept'", ImageButton.class);
    referMoDeptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.otherOut_dept = Utils.findRequiredViewAsType(source, R.id.otherOut_dept, "field 'otherOut_dept'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_otherOut_dept, "field 'refer_otherOut_dept' and method 'onViewClicked'");
    target.refer_otherOut_dept = Utils.castView(view, R.id.refer_otherOut_dept, "field 'refer_otherOut_dept'", ImageButton.class);
    referOtherOutDeptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tra_in_dept = Utils.findRequiredViewAsType(source, R.id.tra_in_dept, "field 'tra_in_dept'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_tra_in_dept, "field 'refer_tra_in_dept' and method 'onViewClicked'");
    target.refer_tra_in_dept = Utils.castView(view, R.id.refer_tra_in_dept, "field 'refer_tra_in_dept'", ImageButton.class);
    referTraInDeptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tra_out_dept = Utils.findRequiredViewAsType(source, R.id.tra_out_dept, "field 'tra_out_dept'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_tra_out_dept, "field 'refer_tra_out_dept' and method 'onViewClicked'");
    target.refer_tra_out_dept = Utils.castView(view, R.id.refer_tra_out_dept, "field 'refer_tra_out_dept'", ImageButton.class);
    referTraOutDeptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // In-type rows start here. The button id is refer_in_type while the target field is
    // referInType, so both names appear in the lookup and the cast.
    target.tvInType = Utils.findRequiredViewAsType(source, R.id.tv_in_type, "field 'tvInType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_in_type, "field 'referInType' and method 'onViewClicked'");
    target.referInType = Utils.castView(view, R.id.refer_in_type, "field 'referInType'", ImageButton.class);
    referInTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.pur_in_type = Utils.findRequiredViewAsType(source, R.id.pur_in_type, "field 'pur_in_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_pur_in_type, "field 'refer_pur_in_type' and method 'onViewClicked'");
    target.refer_pur_in_type = Utils.castView(view, R.id.refer_pur_in_type, "field 'refer_pur_in_type'", ImageButton.class);
    referPurInTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.other_in_type = Utils.findRequiredViewAsType(source, R.id.other_in_type, "field 'other_in_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_other_in_type, "field 'refer_other_in_type' and method 'onViewClicked'");
    target.refer_other_in_type = Utils.castView(view, R.id.refer_other_in_type, "field 'refer_other_in_type'", ImageButton.class);
    referOtherInTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This row's TextView and button use the prd prefix, unlike pro_wh and pro_dept in the earlier
    // groups; the id passed here is the one the layout must contain.
    target.prd_in_type = Utils.findRequiredViewAsType(source, R.id.prd_in_type, "field 'prd_in_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_prd_in_type, "field 'refer_prd_in_type' and method 'onViewClicked'");
    target.refer_prd_in_type = Utils.castView(view, R.id.refer_prd_in_type, "field 'refer_prd_in_type'", ImageButton.class);
    referPrdInTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tra_in_type = Utils.findRequiredViewAsType(source, R.id.tra_in_type, "field 'tra_in_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_tra_in_type, "field 'refer_tra_in_type' and method 'onViewClicked'");
    target.refer_tra_in_type = Utils.castView(view, R.id.refer_tra_in_type, "field 'refer_tra_in_type'", ImageButton.class);
    referTraInTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Out-type rows start here with the same overall-then-per-document order as the in-type rows.
    target.tvOutType = Utils.findRequiredViewAsType(source, R.id.tv_out_type, "field 'tvOutType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_out_type, "field 'referOutType' and method 'onViewClicked'");
    target.referOutType = Utils.castView(view, R.id.refer_out_type, "field 'referOutType'", ImageButton.class);
    referOutTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.so_out_type = Utils.findRequiredViewAsType(source, R.id.so_out_type, "field 'so_out_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_so_out_type, "field 'refer_so_out_type' and method 'onViewClicked'");
    target.refer_so_out_type = Utils.castView(view, R.id.refer_so_out_type, "field 'refer_so_out_type'", ImageButton.class);
    referSoOutTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mo_out_type = Utils.findRequiredViewAsType(source, R.id.mo_out_type, "field 'mo_out_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_mo_out_type, "field 'refer_mo_out_type' and method 'onViewClicked'");
    target.refer_mo_out_type = Utils.castView(view, R.id.refer_mo_out_type, "field 'refer_mo_out_type'", ImageButton.class);
    referMoOutTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Uses the otherOut prefix of the warehouse and department groups rather than the other_
    // prefix of the in-type row above.
    target.otherOut_type = Utils.findRequiredViewAsType(source, R.id.otherOut_type, "field 'otherOut_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_otherOut_type, "field 'refer_otherOut_type' and method 'onViewClicked'");
    target.refer_otherOut_type = Utils.castView(view, R.id.refer_otherOut_type, "field 'refer_otherOut_type'", ImageButton.class);
    referOtherOutTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tra_out_type = Utils.findRequiredViewAsType(source, R.id.tra_out_type, "field 'tra_out_type'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_tra_out_type, "field 'refer_tra_out_type' and method 'onViewClicked'");
    target.refer_tra_out_type = Utils.castView(view, R.id.refer_tra_out_type, "field 'refer_tra_out_type'", ImageButton.class);
    referTraOutTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // A single pair follows the type groups, bound with the same display-text then
    // clickable-button steps.
    target.tvPosi = Utils.findRequiredViewAsType(source, R.id.tv_posi, "field 'tvPosi'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refer_posi, "field 'referPosi' and method 'onViewClicked'");
    target.referPosi = Utils.castView(view, R.id.refer_posi, "field 'referPosi'", ImageButton.class);
    referPosiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The final view is a container stored without a listener; it is also the last target field
    // that unbind clears.
    target.def_wh = Utils.findRequiredViewAsType(source, R.id.def_wh, "field 'def_wh'", LinearLayout.class);
  }

  /**
   * Releases everything the constructor set. The CallSuper annotation means any subclass that
   * overrides this must still call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before the field is cleared so the nulling below can still reach the
    // activity.
    DefaultReferAct target = this.target;
    // Guard against a second call; the first call leaves this.target null, so calling unbind twice
    // throws instead of running the field clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so if any step below throws, a later unbind call still fails
    // on the guard rather than repeating part of the work.
    this.target = null;

    // Every view field the constructor assigned on the target is set back to null, including the
    // display-only TextViews and containers that never had listeners. After this the activity no
    // longer holds views from the released layout, and any of its code that reads these fields
    // must expect null.
    target.toolbar = null;
    target.checkBox = null;
    target.wh_setting = null;
    target.ll_wh = null;
    target.dept_setting = null;
    target.ll_dept = null;
    target.inType_setting = null;
    target.ll_inType = null;
    target.outType_setting = null;
    target.ll_outType = null;
    target.tvWh = null;
    target.refer_tv_wh = null;
    target.pur_wh = null;
    target.refer_pur_wh = null;
    target.pro_wh = null;
    target.refer_pro_wh = null;
    target.otherIn_wh = null;
    target.refer_otherIn_wh = null;
    target.so_wh = null;
    target.refer_so_wh = null;
    target.mo_wh = null;
    target.refer_mo_wh = null;
    target.otherOut_wh = null;
    target.refer_otherOut_wh = null;
    target.tra_in_wh = null;
    target.refer_tra_in_wh = null;
    target.tra_out_wh = null;
    target.refer_tra_out_wh = null;
    target.tvDept = null;
    target.refer_tv_dept = null;
    target.pur_dept = null;
    target.refer_pur_dept = null;
    target.pro_dept = null;
    target.refer_pro_dept = null;
    target.otherIn_dept = null;
    target.refer_otherIn_dept = null;
    target.so_dept = null;
    target.refer_so_dept = null;
    target.mo_dept = null;
    target.refer_mo_dept = null;
    target.otherOut_dept = null;
    target.refer_otherOut_dept = null;
    target.tra_in_dept = null;
    target.refer_tra_in_dept = null;
    target.tra_out_dept = null;
    target.refer_tra_out_dept = null;
    target.tvInType = null;
    target.referInType = null;
    target.pur_in_type = null;
    target.refer_pur_in_type = null;
    target.other_in_type = null;
    target.refer_other_in_type = null;
    target.prd_in_type = null;
    target.refer_prd_in_type = null;
    target.tra_in_type = null;
    target.refer_tra_in_type = null;
    target.tvOutType = null;
    target.referOutType = null;
    target.so_out_type = null;
    target.refer_so_out_type = null;
    target.mo_out_type = null;
    target.refer_mo_out_type = null;
    target.otherOut_type = null;
    target.refer_otherOut_type = null;
    target.tra_out_type = null;
    target.refer_tra_out_type = null;
    target.tvPosi = null;
    target.referPosi = null;
    target.def_wh = null;

    // The second phase works on the binder's own references. Each listener is removed before the
    // reference is dropped, so the views no longer call back into the activity through
    // onViewClicked. Both steps rely on the constructor having finished, since every one of these
    // fields is assumed non-null here.
    checkBoxView.setOnClickListener(null);
    checkBoxView = null;
    whSettingView.setOnClickListener(null);
    whSettingView = null;
    deptSettingView.setOnClickListener(null);
    deptSettingView = null;
    inTypeSettingView.setOnClickListener(null);
    inTypeSettingView = null;
    outTypeSettingView.setOnClickListener(null);
    outTypeSettingView = null;
    // The nine warehouse buttons follow, in the same order as they were bound.
    referTvWhView.setOnClickListener(null);
    referTvWhView = null;
    referPurWhView.setOnClickListener(null);
    referPurWhView = null;
    referProWhView.setOnClickListener(null);
    referProWhView = null;
    referOtherInWhView.setOnClickListener(null);
    referOtherInWhView = null;
    referSoWhView.setOnClickListener(null);
    referSoWhView = null;
    referMoWhView.setOnClickListener(null);
    referMoWhView = null;
    referOtherOutWhView.setOnClickListener(null);
    referOtherOutWhView = null;
    referTraInWhView.setOnClickListener(null);
    referTraInWhView = null;
    referTraOutWhView.setOnClickListener(null);
    referTraOutWhView = null;
    // The nine department buttons follow, in the same order as they were bound.
    referTvDeptView.setOnClickListener(null);
    referTvDeptView = null;
    referPurDeptView.setOnClickListener(null);
    referPurDeptView = null;
    referProDeptView.setOnClickListener(null);
    referProDeptView = null;
    referOtherInDeptView.setOnClickListener(null);
    referOtherInDeptView = null;
    referSoDeptView.setOnClickListener(null);
    referSoDeptView = null;
    referMoDeptView.setOnClickListener(null);
    referMoDeptView = null;
    referOtherOutDeptView.setOnClickListener(null);
    referOtherOutDeptView = null;
    referTraInDeptView.setOnClickListener(null);
    referTraInDeptView = null;
    referTraOutDeptView.setOnClickListener(null);
    referTraOutDeptView = null;
    // The in-type buttons and then the out-type buttons follow, each group starting with its
    // overall button.
    referInTypeView.setOnClickListener(null);
    referInTypeView = null;
    referPurInTypeView.setOnClickListener(null);
    referPurInTypeView = null;
    referOtherInTypeView.setOnClickListener(null);
    referOtherInTypeView = null;
    referPrdInTypeView.setOnClickListener(null);
    referPrdInTypeView = null;
    referTraInTypeView.setOnClickListener(null);
    referTraInTypeView = null;
    referOutTypeView.setOnClickListener(null);
    referOutTypeView = null;
    referSoOutTypeView.setOnClickListener(null);
    referSoOutTypeView = null;
    referMoOutTypeView.setOnClickListener(null);
    referMoOutTypeView = null;
    referOtherOutTypeView.setOnClickListener(null);
    referOtherOutTypeView = null;
    referTraOutTypeView.setOnClickListener(null);
    referTraOutTypeView = null;
    // The last clickable view is detached here, after which the binder holds no views and no
    // target, and a further unbind call throws.
    referPosiView.setOnClickListener(null);
    referPosiView = null;
  }
}
