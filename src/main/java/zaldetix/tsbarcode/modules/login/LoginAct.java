/*
 * Collects user name, password, login date and the remember flag, then hands them to
 * LoginPresenter and serves as its LoginView. The login date lives in the User singleton and is
 * copied into tvDate. Both the default and the date picker write the two together, and login()
 * reads the date back from the text view. Each presenter callback either works the single loading
 * dialog, shows a message, resets bill state or starts one of the downloads or the menu screen.
 * onDestroy closes the dialog and disposes the subscription handed over in onSubscribed.
 */
package zaldetix.tsbarcode.modules.login;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xuexiang.xui.widget.dialog.LoadingDialog;

import io.reactivex.disposables.Disposable;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.db.sqlitetable.UserEntity;
import zaldetix.tsbarcode.modules.common.LoginDatePicker;
import zaldetix.tsbarcode.modules.menu.MainMenuAct;
import zaldetix.tsbarcode.modules.menu.MenuSetup;
import zaldetix.tsbarcode.ui.popup.UserPopupWindow;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.SelectedIndexHolder;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.DialogUtils;

/**
 * 登录页（启动页）：用户、密码、登录日期、记住密码，已保存用户的下拉列表，服务器设置入口。
 * LoginPresenter posts the login; on success it goes on to the barcode-flow and form downloads and
 * then to MainMenuAct.
 */
public class LoginAct extends BaseAct implements LoginContract.LoginView {

    private EditText edUser;
    private EditText edPwd;
    private TextView tvDate;
    private CheckBox cbRemember;

    private LoginPresenter presenter;
    /**
     * Set in onSubscribed, so that onDestroy can dispose a login request that is still running.
     */
    private Disposable disposable;
    /**
     * At most one loading dialog is kept. onSubscribed dismisses the previous one before creating
     * the next, and both hideProgress and onDestroy dismiss it.
     */
    private LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * BaseAct sends every screen to this one while the holder still reads -1, that is in a process
     * that did not start here (for example one restarted after being killed). The launcher ends
     * that state before BaseAct checks it.
     */
    @Override
    protected void onPreCreate() {
        SelectedIndexHolder.getInstance().setSelectedIndex(0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        edUser = findViewById(R.id.ed_user);
        edPwd = findViewById(R.id.ed_pwd);
        tvDate = findViewById(R.id.tv_date);
        cbRemember = findViewById(R.id.cb_remember);
        ImageView imgUsers = findViewById(R.id.img_users);
        ImageView imgSetting = findViewById(R.id.img_setting);
        Button btnLogin = findViewById(R.id.btn_login);

        // 读取保存的服务器地址、服务名、账套
        presenter = new LoginPresenter(this);
        // 菜单表按当前语言的标题建立（语言切换后由 LanguagesActivity 清空，回到这里重建）
        MenuSetup.populateMenus(this);

        // 登录日期默认今天
        User.getInstance().setLogin_date(org.threeten.bp.LocalDate.now().toString());
        // The text view and User start with the same value; login() later takes the date from this
        // text, not from User.
        tvDate.setText(User.getInstance().getLogin_date());

        tvDate.setOnClickListener(v -> pickLoginDate());
        imgUsers.setOnClickListener(v -> showSavedUsers());
        imgSetting.setOnClickListener(v -> startActivity(new Intent(activity, SettingAct.class)));
        btnLogin.setOnClickListener(v -> login());
    }

    private void pickLoginDate() {
        LoginDatePicker picker = new LoginDatePicker(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // 对话框的月份从 0 开始
                String date = org.threeten.bp.LocalDate.of(year, month + 1, dayOfMonth).toString();
                // User and the text view are updated together so that the date shown is the date
                // sent.
                User.getInstance().setLogin_date(date);
                tvDate.setText(date);
            }
        });
        picker.setDialogTitle(getString(R.string.login_date));
        picker.showDialog();
    }

    /**
     * 已保存的用户（表 user_entity）
     */
    private void showSavedUsers() {
        // Loads every row of user_entity. An empty table gives the popup an empty list.
        List<UserEntity> users = new CursorBeanLoader<UserEntity>().loadList("SELECT * FROM user_entity", UserEntity.class);
        // The popup is given the user, password and remember views along with the list.
        UserPopupWindow popupWindow = new UserPopupWindow(activity, edUser, edPwd, cbRemember);
        popupWindow.setUsers(users);
        popupWindow.show();
    }

    private void login() {
        // The text always comes from LocalDate.toString in ISO form, written by initData or the
        // picker, so LocalDate.parse below accepts it.
        String date = tvDate.getText().toString();
        // The account year is the year of the login date.
        int year = org.threeten.bp.LocalDate.parse(date).getYear();
        // The user name is trimmed but the password is sent exactly as typed, spaces included.
        presenter.login(activity, edUser.getText().toString().trim(), edPwd.getText().toString(), date, year,
                "", CommonUtils.getAppVersionName(activity), cbRemember.isChecked(), false, false);
    }

    @Override
    public void showMessage(String message) {
        showTextDialog(activity, message);
    }

    @Override
    public void hideProgress() {
        DialogUtils.dismissLoadingDialog(progressDialog);
    }

    @Override
    public void onSubscribed(Disposable d) {
        // Kept for onDestroy; a second login replaces the earlier reference.
        disposable = d;
        DialogUtils.dismissLoadingDialog(progressDialog);
        // Created fresh for each subscription because the old dialog was just dismissed.
        progressDialog = DialogUtils.createLoadingDialog(activity, getString(R.string.logging_in));
        progressDialog.show();
    }

    /**
     * A new login starts without the bill state of an earlier session.
     */
    @Override
    public void initFields() {
        BusinessState.getInstance().reset();
    }

    @Override
    public void navigateToMain() {
        ActivityTransitions.startActivityWithAnimation(activity, MainMenuAct.class);
        // Replaces the activity transition with the login-to-menu animation pair.
        overridePendingTransition(R.anim.main_menu_in, R.anim.login_act_out);
    }

    /**
     * 下载表单配置，完成后进入主页面
     */
    @Override
    public void navigateToFormConfig() {
        ServerApi.downloadForms(User.getInstance(), activity);
    }

    /**
     * 下载条码流程（权限），完成后按权限显示菜单
     */
    @Override
    public void navigateToBarcodeFlow() {
        ServerApi.downloadBarcodeFlows(activity);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left attached to a destroyed
        // window.
        DialogUtils.dismissLoadingDialog(progressDialog);
        // Disposing stops a pending login from calling back into this finished activity; an
        // already disposed or never-set subscription is skipped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
