/*
 * Finds the audit list screen's toolbar, two text views, list and check button in a given root
 * view and stores them on the activity. Clicks on the two text views and the button all go to the
 * activity's single onViewClicked. The three clickable views are also kept here so that unbind can
 * detach their listeners and clear every field it set.
 */
package zaldetix.tsbarcode.modules.audit;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class AuditListActivity_ViewBinding implements Unbinder {
    /**
     * Holds the target until unbind. Null means the bindings are already cleared.
     */
    private AuditListActivity auditListActivity;
    /**
     * Kept only so unbind can remove this view's click listener.
     */
    private View viewOtherOut;
    private View viewOtherIn;
    private View viewCheck;

    @UiThread
    public AuditListActivity_ViewBinding(final AuditListActivity target, View source) {
        this.auditListActivity = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // The description string names the field and the method, and it is used when the required
        // id cannot be found in the source view.
        View view = Utils.findRequiredView(source, R.id.tv_otherIn, "field 'tvOtherIn' and method 'onViewClicked'");
        target.tvOtherIn = Utils.castView(view, R.id.tv_otherIn, "field 'tvOtherIn'", TextView.class);
        this.viewOtherIn = view;
        // A debouncing listener drops a click that arrives right after another one, so a quick
        // double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_otherOut, "field 'tvOtherOut' and method 'onViewClicked'");
        target.tvOtherOut = Utils.castView(view, R.id.tv_otherOut, "field 'tvOtherOut'", TextView.class);
        this.viewOtherOut = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.check, "field 'check' and method 'onViewClicked'");
        target.check = Utils.castView(view, R.id.check, "field 'check'", Button.class);
        this.viewCheck = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AuditListActivity target = this.auditListActivity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target reference is cleared before anything else, so a second unbind call
            // reaches the exception above instead of clearing the views again.
            this.auditListActivity = null;
            target.toolbar = null;
            target.tvOtherIn = null;
            target.tvOtherOut = null;
            target.rv = null;
            target.check = null;
            this.viewOtherIn.setOnClickListener(null);
            this.viewOtherIn = null;
            this.viewOtherOut.setOnClickListener(null);
            this.viewOtherOut = null;
            this.viewCheck.setOnClickListener(null);
            this.viewCheck = null;
        }
    }
}
