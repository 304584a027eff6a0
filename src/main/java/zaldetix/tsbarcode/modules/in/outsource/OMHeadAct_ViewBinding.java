/*
 * Binds the views of an OMHeadAct layout into the activity's fields and sends clicks on five of
 * them to target.onViewClicked through debouncing listeners. The constructor looks up each
 * required view by id and casts it to the field's type. The five clickable views are also kept in
 * this object's own fields, because unbind clears the activity's fields before it detaches the
 * listeners. The constructor runs on the UI thread, and unbind may run only once after it: a
 * second call throws IllegalStateException.
 */
package zaldetix.tsbarcode.modules.in.outsource;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class OMHeadAct_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; a null value marks the bindings as already cleared and is
   * what the double-unbind check tests.
   */
  private OMHeadAct target;

  /**
   * These View fields keep each clickable view so unbind can still reach it to remove its listener
   * after the target's fields are nulled.
   */
  private View imgScanView;

  private View scanView;

  private View pauseView;

  private View unpauseView;

  private View imgFilterView;

  @UiThread
  public OMHeadAct_ViewBinding(OMHeadAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class, so bound fields are never left null; the quoted text names the field in that
    // error.
    target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.barcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'barcode'", EditText.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    View view;
    // Clickable views are found and cast in two steps so the raw View can be kept in imgScanView
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
    target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
    imgScanView = view;
    // The debouncing listener ignores further clicks until its reset runs on the main thread, so a
    // quick double tap reaches onViewClicked once; the clicked view is passed as the argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan, "field 'scan' and method 'onViewClicked'");
    target.scan = Utils.castView(view, R.id.scan, "field 'scan'", Button.class);
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pause, "field 'pause' and method 'onViewClicked'");
    target.pause = Utils.castView(view, R.id.pause, "field 'pause'", Button.class);
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.unpause, "field 'unpause' and method 'onViewClicked'");
    target.unpause = Utils.castView(view, R.id.unpause, "field 'unpause'", Button.class);
    unpauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_filter, "field 'imgFilter' and method 'onViewClicked'");
    target.imgFilter = Utils.castView(view, R.id.img_filter, "field 'imgFilter'", ImageView.class);
    imgFilterView = view;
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
    // The field is copied to a local and then cleared before any other work, so a repeated call
    // hits the null check instead of unbinding twice.
    OMHeadAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to views of the old layout.
    target.scCompat = null;
    target.toolbar = null;
    target.barcode = null;
    target.rv = null;
    target.imgScan = null;
    target.scan = null;
    target.pause = null;
    target.unpause = null;
    target.imgFilter = null;

    // Removing each listener stops the view from holding the anonymous listener, which captures
    // target.
    imgScanView.setOnClickListener(null);
    imgScanView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    pauseView.setOnClickListener(null);
    pauseView = null;
    unpauseView.setOnClickListener(null);
    unpauseView = null;
    imgFilterView.setOnClickListener(null);
    imgFilterView = null;
  }
}
