/*
 * Binds TestAct's start and stop buttons from a source view and routes each button's clicks to
 * TestAct.onViewClicked through a debouncing listener. The constructor fills the fields and keeps
 * each clicked view, so that unbind can later clear the fields and detach the listeners. Bindings
 * can be cleared once.
 */
package zaldetix.tsbarcode.modules.test;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class TestAct_ViewBinding implements Unbinder {
  private TestAct target;

  private View startView;

  private View stopView;

  @UiThread
  public TestAct_ViewBinding(final TestAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so a missing button fails while
    // binding, not later at click time.
    view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'onViewClicked'");
    target.start = Utils.castView(view, R.id.start, "field 'start'", Button.class);
    // The view is kept so that unbind can remove its listener after the target's field has been
    // nulled.
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop, "field 'stop' and method 'onViewClicked'");
    target.stop = Utils.castView(view, R.id.stop, "field 'stop'", Button.class);
    stopView = view;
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
    TestAct target = this.target;
    // A second unbind throws, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.start = null;
    target.stop = null;

    startView.setOnClickListener(null);
    startView = null;
    stopView.setOnClickListener(null);
    stopView = null;
  }
}
