/*
 * Connects the views of the general detail screen to the fields of a DetailAct by id and type, and
 * disconnects them on unbind. Every view is required, so a layout that lacks one of these ids, or
 * gives one a different view type, makes the constructor throw. The binding keeps the activity
 * only between construction and the first unbind, and a second unbind throws
 * IllegalStateException.
 */
package zaldetix.tsbarcode.modules.common.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class DetailAct_ViewBinding implements Unbinder {
  private DetailAct target;

  @UiThread
  public DetailAct_ViewBinding(DetailAct target, View source) {
    this.target = target;

    target.config = Utils.findRequiredViewAsType(source, R.id.config, "field 'config'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    // Here rv is looked up as a plain RecyclerView and llNum as a RelativeLayout, so the layout's
    // views must be these types or subclasses of them.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.llNum = Utils.findRequiredViewAsType(source, R.id.llNum, "field 'llNum'", RelativeLayout.class);
    target.tvApplyNum = Utils.findRequiredViewAsType(source, R.id.tv_apply_num, "field 'tvApplyNum'", TextView.class);
    target.tvApplyNumPc = Utils.findRequiredViewAsType(source, R.id.tv_apply_numpc, "field 'tvApplyNumPc'", TextView.class);
    target.scanlist = Utils.findRequiredViewAsType(source, R.id.scanlist, "field 'scanlist'", ImageView.class);
    target.img_delete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'img_delete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first turns any later call into the exception above.
    this.target = null;

    // Mirrors the constructor field for field, so adding a binding means adding a matching null
    // here.
    target.config = null;
    target.toolbar = null;
    target.searchView = null;
    target.rv = null;
    target.llNum = null;
    target.tvApplyNum = null;
    target.tvApplyNumPc = null;
    target.scanlist = null;
    target.img_delete = null;
  }
}
