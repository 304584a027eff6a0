/*
 * Screen for changing the logged-in user's password. initData wires the toolbar's back arrow to
 * finish and the save button to updatePassword. updatePassword checks the input on the device,
 * then calls ServerApi.changePassword. A response code of "0" stores the new password in the User
 * singleton and shows a dialog whose OK button logs out and opens LoginAct in a cleared task. Any
 * other code shows the server's message as a toast.
 */
package zaldetix.tsbarcode.modules.setting.defaultconfig.defaultrefer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;

import java.io.IOException;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.login.LoginAct;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class UpdatePwdAct
    extends BaseAct {

    @BindView(R.id.toolbar)
    Toolbar            toolbar;
    @BindView(R.id.oldPwd)
    PasswordEditText   oldPwd;
    @BindView(R.id.newPwd)
    PasswordEditText   newPwd;
    @BindView(R.id.confirmNewPwd)
    PasswordEditText   confirmNewPwd;
    @BindView(R.id.save)
    Button             save;

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener((view) -> {
            onBackClick(view);
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * All three inputs have line breaks stripped before comparison. Checks run in order, old
     * password first and then new against confirm, and the first failure shows a toast and returns
     * before any network call. An empty new password that matches an empty confirmation passes
     * both checks and is sent.
     */
    private void updatePassword() {
        String oldPwdText = TextFieldUtils.stripLineBreaks(oldPwd.getText().toString());
        String userOldPwdText = User.getInstance().getPassword();
        String newPwdText = TextFieldUtils.stripLineBreaks(newPwd.getText().toString());
        final String confirmNewPwdText = TextFieldUtils.stripLineBreaks(confirmNewPwd.getText().toString());

        // The old password is compared with the copy held locally by User, not with the server.
        // TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(oldPwdText, userOldPwdText)) {
            Toast.makeText(activity, R.string.The_old_password_is_incorrect, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.equals(newPwdText, confirmNewPwdText)) {
            Toast.makeText(activity, R.string.The_new_password_is_inconsistent_with_the_confirm_password, Toast.LENGTH_SHORT).show();
            return;
        }

        // The confirmation text is sent; after the check above it equals the new password.
        ServerApi.changePassword(confirmNewPwdText, new BaseObserver<JsonObject>(this) {
            @Override
            public void onSuccess(JsonObject data) throws IOException {
                String code = JsonUtils.getString(data, "code");
                String msg = JsonUtils.getString(data, "msg");
                // Only "0" counts as success; any other code ends in a toast of the server's msg
                // field.
                if (code.equals("0")) {
                    // The local copy is updated before the dialog appears, so a later old-password
                    // check on this device compares against the new value.
                    User.getInstance().setPassword(confirmNewPwdText);
                    // 修改成功后提示并重新登录
                    showNoticeDialog(UpdatePwdAct.this,
                                     false,
                                     getString(R.string.Password_is_modified_successfully_and_will_log_in_again),
                                     getString(R.string.ok),
                                     "", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Logs out before starting LoginAct. NEW_TASK together with
                                // CLEAR_TASK removes this screen and the rest of the back stack,
                                // so Back cannot return here.
                                ServerApi.logout();
                                Intent loginIntent = new Intent(UpdatePwdAct.this, LoginAct.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(loginIntent);
                                dialog.dismiss();
                            }
                        },
                                     null);
                } else {
                    Toast.makeText(UpdatePwdAct.this.activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_pwd;
    }
}
