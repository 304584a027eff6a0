/*
 * Connects ScanSetting_Stock's @BindView fields to views in an inflated hierarchy and later
 * releases them. The constructor looks up each id under source and assigns the view straight to
 * the matching field of target, which is why those fields are package-visible rather than private.
 * unbind nulls every field and the stored target. The ids and fields listed here must stay in step
 * with the activity's @BindView declarations.
 */
package zaldetix.tsbarcode.modules.stocktracking.scansetting;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class ScanSetting_Stock_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; after that, null marks the bindings as
   * cleared.
   */
  private ScanSetting_Stock target;

  /**
   * findRequiredViewAsType throws IllegalStateException, naming the quoted field, when an id is
   * missing under source or the view has a different type. Every listed id must therefore exist in
   * the inflated layout, including llPos and linear4Check.
   */
  @UiThread
  public ScanSetting_Stock_ViewBinding(ScanSetting_Stock target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scPurarrivalsave = Utils.findRequiredViewAsType(source, R.id.sc_purarrivalsave, "field 'scPurarrivalsave'", SwitchCompat.class);
    target.linear1Purarrival = Utils.findRequiredViewAsType(source, R.id.linear1_purarrival, "field 'linear1Purarrival'", LinearLayout.class);
    target.scPurarrivaldefine = Utils.findRequiredViewAsType(source, R.id.sc_purarrivaldefine, "field 'scPurarrivaldefine'", SwitchCompat.class);
    target.linear2Purarrival = Utils.findRequiredViewAsType(source, R.id.linear2_purarrival, "field 'linear2Purarrival'", LinearLayout.class);
    target.scOmsave = Utils.findRequiredViewAsType(source, R.id.sc_omsave, "field 'scOmsave'", SwitchCompat.class);
    target.linear1Om = Utils.findRequiredViewAsType(source, R.id.linear1_om, "field 'linear1Om'", LinearLayout.class);
    target.scOmdefine = Utils.findRequiredViewAsType(source, R.id.sc_omdefine, "field 'scOmdefine'", SwitchCompat.class);
    target.swCbatchGetCinvcode = Utils.findRequiredViewAsType(source, R.id.sw_cbatchGetCinvcode, "field 'swCbatchGetCinvcode'", SwitchCompat.class);
    target.linear2Om = Utils.findRequiredViewAsType(source, R.id.linear2_om, "field 'linear2Om'", LinearLayout.class);
    target.scChecksave = Utils.findRequiredViewAsType(source, R.id.sc_checksave, "field 'scChecksave'", SwitchCompat.class);
    target.linear3Check = Utils.findRequiredViewAsType(source, R.id.linear3_check, "field 'linear3Check'", LinearLayout.class);
    target.linear4Check = Utils.findRequiredViewAsType(source, R.id.linear4_check, "field 'linear4Check'", LinearLayout.class);
    target.linear5 = Utils.findRequiredViewAsType(source, R.id.linear5, "field 'linear5'", LinearLayout.class);
    target.sc_no_prompt = Utils.findRequiredViewAsType(source, R.id.sc_no_prompt, "field 'sc_no_prompt'", SwitchCompat.class);
    target.scCheckBlind = Utils.findRequiredViewAsType(source, R.id.sc_checkblind, "field 'scCheckBlind'", SwitchCompat.class);
    target.btnPositionProject = Utils.findRequiredViewAsType(source, R.id.btn_position_project, "field 'btnPositionProject'", Button.class);
    target.llPos = Utils.findRequiredViewAsType(source, R.id.llPos, "field 'llPos'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanSetting_Stock target = this.target;
    // Because target is set to null right after this check, a second unbind throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.scPurarrivalsave = null;
    target.linear1Purarrival = null;
    target.scPurarrivaldefine = null;
    target.linear2Purarrival = null;
    target.scOmsave = null;
    target.linear1Om = null;
    target.scOmdefine = null;
    target.swCbatchGetCinvcode = null;
    target.linear2Om = null;
    target.scChecksave = null;
    target.linear3Check = null;
    target.linear4Check = null;
    target.linear5 = null;
    target.sc_no_prompt = null;
    target.scCheckBlind = null;
    target.btnPositionProject = null;
    target.llPos = null;
  }
}
