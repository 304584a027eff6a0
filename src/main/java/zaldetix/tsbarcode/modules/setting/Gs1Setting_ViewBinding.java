/*
 * Connects the Gs1Setting screen to its inflated layout. The constructor looks up each required
 * view by resource id and stores thirteen of them into fields of the target. It also attaches a
 * debounced click listener to each of the nine refer_tv buttons, and every one of them forwards to
 * the single target.onViewClicked method. The binder keeps the target and the nine clickable views
 * so that unbind can later undo both halves. Create it on the UI thread once the layout exists,
 * and call unbind exactly once before the screen is discarded, because a second call fails.
 */
package zaldetix.tsbarcode.modules.setting;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class Gs1Setting_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, and that null is what lets unbind detect a repeated call.
   */
  private Gs1Setting target;

  /**
   * Kept only so unbind can detach its listener; the eight fields below follow the same pattern,
   * one for each refer_tv button from 92 to 99.
   */
  private View referTv91View;

  private View referTv92View;

  private View referTv93View;

  private View referTv94View;

  private View referTv95View;

  private View referTv96View;

  private View referTv97View;

  private View referTv98View;

  private View referTv99View;

  @UiThread
  public Gs1Setting_ViewBinding(Gs1Setting target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException carrying the description text if the id is
    // absent from source. A layout that lacks any of these views therefore fails here at bind time
    // rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.refer_tv_91, "field 'refer_tv_91' and method 'onViewClicked'");
    // Only refer_tv_91 is both stored on the target and made clickable; castView fails if the
    // found view is not an ImageButton.
    target.refer_tv_91 = Utils.castView(view, R.id.refer_tv_91, "field 'refer_tv_91'", ImageButton.class);
    referTv91View = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables itself on
    // the main thread, so a fast double tap reaches onViewClicked once. All nine buttons share
    // this one handler, which must tell them apart by the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each findRequiredViewAsType both looks up the view and checks its type; for example, tv_91
    // must be a TextView or binding fails.
    target.tv_91 = Utils.findRequiredViewAsType(source, R.id.tv_91, "field 'tv_91'", TextView.class);
    target.tv_92 = Utils.findRequiredViewAsType(source, R.id.tv_92, "field 'tv_92'", TextView.class);
    target.tv_93 = Utils.findRequiredViewAsType(source, R.id.tv_93, "field 'tv_93'", TextView.class);
    target.tv_94 = Utils.findRequiredViewAsType(source, R.id.tv_94, "field 'tv_94'", TextView.class);
    target.tv_95 = Utils.findRequiredViewAsType(source, R.id.tv_95, "field 'tv_95'", TextView.class);
    target.tv_96 = Utils.findRequiredViewAsType(source, R.id.tv_96, "field 'tv_96'", TextView.class);
    target.tv_97 = Utils.findRequiredViewAsType(source, R.id.tv_97, "field 'tv_97'", TextView.class);
    target.tv_98 = Utils.findRequiredViewAsType(source, R.id.tv_98, "field 'tv_98'", TextView.class);
    target.tv_99 = Utils.findRequiredViewAsType(source, R.id.tv_99, "field 'tv_99'", TextView.class);
    // The field is named segmentScan but the layout id is sc_SegmentScan, so renaming the id in
    // the layout means updating it here as well.
    target.segmentScan = Utils.findRequiredViewAsType(source, R.id.sc_SegmentScan, "field 'segmentScan'", SwitchCompat.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Buttons 92 to 99 are click-only and set no field on the target, so the target can reach them
    // only through the View passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.refer_tv_92, "method 'onViewClicked'");
    referTv92View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refer_tv_93, "method 'onViewClicked'");
    referTv93View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refer_tv_94, "method 'onViewClicked'");
    referTv94View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refer_tv_95, "method 'onViewClicked'");
    referTv95View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refer_tv_96, "method 'onViewClicked'");
    referTv96View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refer_tv_97, "method 'onViewClicked'");
    referTv97View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refer_tv_98, "method 'onViewClicked'");
    referTv98View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refer_tv_99, "method 'onViewClicked'");
    referTv99View = view;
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
    Gs1Setting target = this.target;
    // The target is copied into a local before this check, so a second unbind throws here instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binder itself no longer holds the screen.
    this.target = null;

    // Nulling the target's fields drops its references to the bound views, so they are not kept
    // alive through the screen after unbinding.
    target.refer_tv_91 = null;
    target.tv_91 = null;
    target.tv_92 = null;
    target.tv_93 = null;
    target.tv_94 = null;
    target.tv_95 = null;
    target.tv_96 = null;
    target.tv_97 = null;
    target.tv_98 = null;
    target.tv_99 = null;
    target.segmentScan = null;
    target.remarks = null;
    target.toolbar = null;

    // Each listener has to be removed because the anonymous listeners capture target; a view that
    // still held one would keep the screen reachable.
    referTv91View.setOnClickListener(null);
    referTv91View = null;
    referTv92View.setOnClickListener(null);
    referTv92View = null;
    referTv93View.setOnClickListener(null);
    referTv93View = null;
    referTv94View.setOnClickListener(null);
    referTv94View = null;
    referTv95View.setOnClickListener(null);
    referTv95View = null;
    referTv96View.setOnClickListener(null);
    referTv96View = null;
    referTv97View.setOnClickListener(null);
    referTv97View = null;
    referTv98View.setOnClickListener(null);
    referTv98View = null;
    referTv99View.setOnClickListener(null);
    referTv99View = null;
  }
}
