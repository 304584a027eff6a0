/*
 * Looks up each required view of the stock detail screen in a root view and stores it in the
 * matching field of a DetailAct_Stock, then clears those same fields on unbind. The constructor
 * must run on the UI thread after the layout is inflated, because every lookup is required and
 * fails when an id is missing or its view has another type. Each binding can be unbound once:
 * unbind drops the held activity first, so a second call throws instead of clearing twice.
 */
package zaldetix.tsbarcode.modules.common.detail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.widget.ARecycleView;

/**
 * Binds the stock detail screen's views into the activity's fields. The field types must match the
 * layout: rv and rv2 are ARecycleView, while rv1 is a plain RecyclerView.
 */
public class DetailAct_Stock_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that is how a repeated
   * unbind is detected.
   */
  private DetailAct_Stock target;

  @UiThread
  public DetailAct_Stock_ViewBinding(DetailAct_Stock target, View source) {
    this.target = target;

    // Each lookup passes a description naming the field, which appears in the error raised when
    // the view is missing or has the wrong type.
    target.config = Utils.findRequiredViewAsType(source, R.id.config, "field 'config'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", ARecycleView.class);
    target.tvApplyNum = Utils.findRequiredViewAsType(source, R.id.tv_apply_num, "field 'tvApplyNum'", TextView.class);
    target.find = Utils.findRequiredViewAsType(source, R.id.find, "field 'find'", ImageView.class);
    target.rv2 = Utils.findRequiredViewAsType(source, R.id.rv2, "field 'rv2'", ARecycleView.class);
    target.rv1 = Utils.findRequiredViewAsType(source, R.id.rv1, "field 'rv1'", RecyclerView.class);
    target.btn_now = Utils.findRequiredViewAsType(source, R.id.btn_now, "field 'btn_now'", Button.class);
    target.btn_no = Utils.findRequiredViewAsType(source, R.id.btn_no, "field 'btn_no'", Button.class);
    target.btn_current = Utils.findRequiredViewAsType(source, R.id.btn_current, "field 'btn_current'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailAct_Stock target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference before touching the fields marks this binding as spent, so any later
    // unbind hits the check above.
    this.target = null;

    // Every field assigned in the constructor is reset here so the activity stops holding the
    // views. A field added to the constructor needs a matching null here.
    target.config = null;
    target.toolbar = null;
    target.searchView = null;
    target.rv = null;
    target.tvApplyNum = null;
    target.find = null;
    target.rv2 = null;
    target.rv1 = null;
    target.btn_now = null;
    target.btn_no = null;
    target.btn_current = null;
  }
}
