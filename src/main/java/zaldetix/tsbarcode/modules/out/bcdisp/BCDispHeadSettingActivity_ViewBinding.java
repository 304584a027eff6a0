/*
 * Connects BCDispHeadSettingActivity's annotated fields and its onViewClicked handler to the views
 * of an inflated layout. The constructor finds each view by id in source and assigns it to the
 * target's field. For the checkbox and both buttons it also installs a click listener that
 * forwards to onViewClicked, and keeps those three views. unbind uses the kept views to detach the
 * listeners, clears the target's fields, and may run only once.
 */
package zaldetix.tsbarcode.modules.out.bcdisp;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class BCDispHeadSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which then serves as the marker that the bindings are already
     * cleared.
     */
    private BCDispHeadSettingActivity target;

    /**
     * These view references are kept only so unbind can remove the click listeners again.
     */
    private View btnCancelView;

    private View cbBoxCodeOnlyView;

    private View btnOkView;

    @UiThread
    public BCDispHeadSettingActivity_ViewBinding(final BCDispHeadSettingActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of the wrong type makes this lookup throw with a message naming
        // the field, so a layout mismatch fails here instead of as a later null.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.cb_BoxCodeOnly, "field 'cbBoxCodeOnly' and method 'onViewClicked'");
        target.cbBoxCodeOnly = Utils.castView(view, R.id.cb_BoxCodeOnly, "field 'cbBoxCodeOnly'", CheckBox.class);
        cbBoxCodeOnlyView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has run its
        // queued re-enable, so a rapid double tap on OK reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
        target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
        btnOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rbYes = Utils.findRequiredViewAsType(source, R.id.rb_yes, "field 'rbYes'", RadioButton.class);
        target.rbNo = Utils.findRequiredViewAsType(source, R.id.rb_no, "field 'rbNo'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BCDispHeadSettingActivity target = this.target;
        // A second call throws here, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rg = null;
        target.cbBoxCodeOnly = null;
        target.btnCancel = null;
        target.btnOk = null;
        target.rbYes = null;
        target.rbNo = null;

        // Removing the listeners drops their references to the activity, so the views no longer
        // reach it after unbinding.
        cbBoxCodeOnlyView.setOnClickListener(null);
        cbBoxCodeOnlyView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnOkView.setOnClickListener(null);
        btnOkView = null;
    }
}
