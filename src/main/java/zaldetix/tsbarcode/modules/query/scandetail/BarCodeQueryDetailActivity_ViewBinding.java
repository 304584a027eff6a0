/*
 * Connects BarCodeQueryDetailActivity's toolbar and rvTrace fields to views in the given source
 * view, and clears them again in unbind. Both views are required, so a missing view fails
 * construction with an exception naming the field.
 */
package zaldetix.tsbarcode.modules.query.scandetail;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

/**
 * 查询单据详情
 */
public class BarCodeQueryDetailActivity_ViewBinding implements Unbinder {
  private BarCodeQueryDetailActivity target;

  @UiThread
  public BarCodeQueryDetailActivity_ViewBinding(BarCodeQueryDetailActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvTrace = Utils.findRequiredViewAsType(source, R.id.rvTrace, "field 'rvTrace'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BarCodeQueryDetailActivity target = this.target;
    // A second unbind call throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvTrace = null;
  }
}
