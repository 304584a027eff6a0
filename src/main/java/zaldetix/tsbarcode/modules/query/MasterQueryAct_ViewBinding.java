/*
 * Connects MasterQueryAct's annotated fields to the views in its layout and routes clicks back to
 * the activity. The constructor looks up each view by id, casts it and stores it in the target. It
 * also gives conifg, toolbar and btn_scan a debouncing listener that calls onViewClicked. unbind
 * undoes all of this and may only run once.
 */
package zaldetix.tsbarcode.modules.query;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.widget.ARecycleView;

public class MasterQueryAct_ViewBinding implements Unbinder {
	private MasterQueryAct target;

	/**
	 * These are kept only so unbind can detach the click listeners. edInvcode and rv get no
	 * listener and are not kept here.
	 */
	private View conifgView;
	private View toolbarView;
	private View btnScanView;

	@UiThread
	public MasterQueryAct_ViewBinding(final MasterQueryAct target, View source) {
		this.target = target;

		View view;
		// The description string only appears in the exception thrown when the id is missing from
		// the layout or the view has the wrong type.
		view = Utils.findRequiredView(source, R.id.conifg, "field 'conifg' and method 'onViewClicked'");
		target.conifg = Utils.castView(view, R.id.conifg, "field 'conifg'", ImageView.class);
		conifgView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
		target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
		toolbarView = view;
		// The toolbar also forwards its clicks, even though onViewClicked has no case for its id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.edInvcode = Utils.findRequiredViewAsType(source, R.id.ed_invcode, "field 'edInvcode'", EditText.class);
		view = Utils.findRequiredView(source, R.id.btn_scan, "field 'btnScan' and method 'onViewClicked'");
		target.btnScan = Utils.castView(view, R.id.btn_scan, "field 'btnScan'", ImageView.class);
		btnScanView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", ARecycleView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		MasterQueryAct target = this.target;
		// A second call fails here because the first call already set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.conifg = null;
		target.toolbar = null;
		target.edInvcode = null;
		target.btnScan = null;
		target.rv = null;

		// Removing the listeners drops the references each view holds to the activity through its
		// anonymous listener.
		conifgView.setOnClickListener(null);
		conifgView = null;
		toolbarView.setOnClickListener(null);
		toolbarView = null;
		btnScanView.setOnClickListener(null);
		btnScanView = null;
	}
}
