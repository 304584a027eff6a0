/*
 * Butter Knife binding for TaskDetailActivity. It fills the toolbar, list and config image fields
 * from the inflated view, failing if any is missing or of another type. Clicks on the config image
 * go to onViewClicked through a debouncing listener that ignores a tap arriving right after one
 * just handled. The raw config view is kept so unbind can remove that listener after nulling the
 * fields; unbind works once and throws IllegalStateException on a second call.
 */
package zaldetix.tsbarcode.modules.common.task;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class TaskDetailActivity_ViewBinding implements Unbinder {
  private TaskDetailActivity target;

  private View conifgView;

  @UiThread
  public TaskDetailActivity_ViewBinding(TaskDetailActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.config, "field 'conifg' and method 'onViewClicked'");
    target.conifg = Utils.castView(view, R.id.config, "field 'conifg'", ImageView.class);
    conifgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rv = null;
    target.conifg = null;

    // Detaching the listener drops the anonymous class that captures the activity.
    conifgView.setOnClickListener(null);
    conifgView = null;
  }
}
