/*
 * Connects ScanSetting_head's @BindView fields to views found under a source view and clears them
 * on unbind. It uses ids from the shared layout: most of those bound for ScanSetting_Stock, plus
 * ll_cbatchGetCinvcode. Every listed id must be present, or the constructor throws
 * IllegalStateException naming the field. unbind may run once; after that, target is null and a
 * second call throws.
 */
package zaldetix.tsbarcode.modules.stocktracking.scansetting;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class ScanSetting_head_ViewBinding implements Unbinder {
  /**
   * Holds the activity only until unbind sets it back to null.
   */
  private ScanSetting_head target;

  @UiThread
  public ScanSetting_head_ViewBinding(ScanSetting_head target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scPurarrivalsave = Utils.findRequiredViewAsType(source, R.id.sc_purarrivalsave, "field 'scPurarrivalsave'", SwitchCompat.class);
    target.linear1Purarrival = Utils.findRequiredViewAsType(source, R.id.linear1_purarrival, "field 'linear1Purarrival'", LinearLayout.class);
    target.scPurarrivaldefine = Utils.findRequiredViewAsType(source, R.id.sc_purarrivaldefine, "field 'scPurarrivaldefine'", SwitchCompat.class);
    target.linear2Purarrival = Utils.findRequiredViewAsType(source, R.id.linear2_purarrival, "field 'linear2Purarrival'", LinearLayout.class);
    target.scOmsave = Utils.findRequiredViewAsType(source, R.id.sc_omsave, "field 'scOmsave'", SwitchCompat.class);
    target.linear1Om = Utils.findRequiredViewAsType(source, R.id.linear1_om, "field 'linear1Om'", LinearLayout.class);
    target.scOmdefine = Utils.findRequiredViewAsType(source, R.id.sc_omdefine, "field 'scOmdefine'", SwitchCompat.class);
    target.linear2Om = Utils.findRequiredViewAsType(source, R.id.linear2_om, "field 'linear2Om'", LinearLayout.class);
    target.scChecksave = Utils.findRequiredViewAsType(source, R.id.sc_checksave, "field 'scChecksave'", SwitchCompat.class);
    target.linear3Check = Utils.findRequiredViewAsType(source, R.id.linear3_check, "field 'linear3Check'", LinearLayout.class);
    target.linear4Check = Utils.findRequiredViewAsType(source, R.id.linear4_check, "field 'linear4Check'", LinearLayout.class);
    target.scCheckBlind = Utils.findRequiredViewAsType(source, R.id.sc_checkblind, "field 'scCheckBlind'", SwitchCompat.class);
    target.llPos = Utils.findRequiredViewAsType(source, R.id.llPos, "field 'llPos'", LinearLayout.class);
    target.ll_cbatchGetCinvcode = Utils.findRequiredViewAsType(source, R.id.ll_cbatchGetCinvcode, "field 'll_cbatchGetCinvcode'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanSetting_head target = this.target;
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
    target.linear2Om = null;
    target.scChecksave = null;
    target.linear3Check = null;
    target.linear4Check = null;
    target.scCheckBlind = null;
    target.llPos = null;
    target.ll_cbatchGetCinvcode = null;
  }
}
