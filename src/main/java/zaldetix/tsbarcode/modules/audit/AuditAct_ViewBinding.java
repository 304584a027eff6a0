/*
 * Connects AuditAct's view fields to the inflated layout. The constructor finds each view in
 * source by id and assigns it to the matching field, with the field name used in the error raised
 * when a required view is missing or has the wrong type. unbind nulls every field and the target,
 * so the bindings can be cleared only once.
 */
package zaldetix.tsbarcode.modules.audit;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class AuditAct_ViewBinding implements Unbinder {
  private AuditAct target;

  @UiThread
  public AuditAct_ViewBinding(AuditAct target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view class fails here instead of leaving a
    // null field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", Button.class);
    target.imgScan = Utils.findRequiredViewAsType(source, R.id.img_scan, "field 'imgScan'", ImageView.class);
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.ll_type = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'll_type'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuditAct target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rv = null;
    target.edBarcode = null;
    target.check = null;
    target.imgScan = null;
    target.scCompat = null;
    target.tvType = null;
    target.ll_type = null;
  }
}
