/*
 * ButterKnife binding for UpdatePwdAct. The constructor looks up each bound view id in source,
 * casts it to the field's type and assigns it to the activity. unbind nulls the same five fields
 * and may run only once per binding.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig.defaultrefer;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class UpdatePwdAct_ViewBinding
    implements Unbinder {
    private UpdatePwdAct target;

    @UiThread
    public UpdatePwdAct_ViewBinding(UpdatePwdAct target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout, and its description
        // string names the field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.oldPwd = Utils.findRequiredViewAsType(source, R.id.oldPwd, "field 'oldPwd'", PasswordEditText.class);
        target.newPwd = Utils.findRequiredViewAsType(source, R.id.newPwd, "field 'newPwd'", PasswordEditText.class);
        target.confirmNewPwd = Utils.findRequiredViewAsType(source,
                                                            R.id.confirmNewPwd,
                                                            "field 'confirmNewPwd'",
                                                            PasswordEditText.class);
        target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdatePwdAct target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.oldPwd = null;
        target.newPwd = null;
        target.confirmNewPwd = null;
        target.save = null;
    }
}
