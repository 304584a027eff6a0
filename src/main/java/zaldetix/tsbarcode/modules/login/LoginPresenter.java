/*
 * Validates the login input, fills the shared User singleton with request fields, posts it as JSON
 * through ServerApi.loginUser and reacts to the reply. On a code "0" reply the returned user is
 * stored through LoginDataSource, cached configuration may be wiped and relations are synced. The
 * view is then routed by which local tables hold rows. The constructor reads saved server settings
 * into User first, and login depends on them.
 */
package zaldetix.tsbarcode.modules.login;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observer;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.RESTful;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper.JsonConverter;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class LoginPresenter implements LoginContract.LoginCallback {

    private LoginDataSource dataSource;
    private LoginContract.LoginView view;

    public LoginPresenter(LoginContract.LoginView view) {
        this.view = view;
        this.dataSource = new LoginDataSourceImpl(this);

        // Must run before any login call, because login rejects the attempt when the service
        // address or server name read here is empty.
        loadSavedConfig();
    }

    @Override
    public void login(Context context, String username, String pwd, String loginDate, int loginCount,
                      String msgId, String appVersion, boolean remember, boolean b1, boolean b2) {
        // The checks and the request both use the singleton, so the values from loadSavedConfig or
        // SettingAct.saveSettings are what get sent.
        final User user = User.getInstance();

        // 检查是否配置好服务器信息：地址、服务名
        if (TextUtils.isEmpty(user.getErpservice()) || TextUtils.isEmpty(user.getServername())) {
            ToastUtils.showShortToast(context.getString(R.string.config_info_bad));
            return;
        }
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShortToast(context.getString(R.string.User_name_cannot_be_empty));
            return;
        }
        user.setUsercode(username);
        user.setPassword(pwd);
        user.setErpservice(user.getErpservice());
        user.setAccid(user.getAccid());
        // loginCount is sent in the year field as text, e.g. 3 becomes "3". Further down, b1 and
        // b2 end up in retry and needtry.
        user.setYear(String.valueOf(loginCount));
        user.setSubid("ST");
        user.setMsgid(msgId);
        user.setLogin_serid("");
        user.setLogin_date(loginDate);
        user.setIsSubLogin(true);
        user.setTaskid("true");
        user.setLoginstring("");
        user.setDbconnectionstring("");
        user.setAppver(appVersion);
        user.setRetry(b1);
        user.setModule("");
        user.setNeedtry(b2);

        // The whole singleton is serialized, so every field set above, plus any left from earlier
        // calls, goes into the request body.
        ServerApi.loginUser(JsonConverter.toJsonTree(user).getAsJsonObject(), new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                view.onSubscribed(d);
                view.initFields();
            }

            @Override
            public void onNext(Object o) {
                handleResponse((RESTful<User>) o);
            }

            public void handleResponse(RESTful<User> response) {
                switch (response.getCode()) {
                    case "0": // 返回成功
                        User userObj = response.getContext();
                        // A success code with no user body stops here without saving, navigating
                        // or setting isLogin.
                        if (userObj == null) {
                            ToastUtils.showLongToast("user is null");
                            return;
                        }
                        // Module data arrives on the response wrapper, not in the user body, so it
                        // is copied onto the user before saving.
                        userObj.setModule(response.getModule());
                        userObj.setModuleerr(response.getModuleerr());
                        userObj.setbAddTaskToDetail(response.getbAddTaskToDetail());

                        dataSource.saveUserInfo(userObj.getDbconnectionstring(), userObj.getLoginstring(),
                                userObj.getTaskid(), userObj.getUsercode(), userObj.getUsername(),
                                userObj.getIsadmin(), userObj.getModule(), userObj.getbAddTaskToDetail());

                        // Runs after saveUserInfo has rewritten the singleton. The stored name is
                        // therefore the user code returned by the server, while the password is
                        // the one sent in the request.
                        dataSource.saveUserEntity(user.getUsercode(), user.getPassword(), remember);

                        // Honours a download request saved on the settings screen: the cached
                        // tables are wiped and the flag is reset before relations are synced.
                        if (dataSource.isDownloadRes()) {
                            dataSource.clearDownloadedResources();
                        }
                        ServerApi.syncRdRelations();

                        // 检查本地barcodeflow表是否有记录，没有跳转到流程配置页面
                        if (!DatabaseManager.hasRows("barcodeflow")) {
                            // Control continues after this call, so the formconfig check below
                            // still calls navigateToMain or navigateToFormConfig.
                            view.navigateToBarcodeFlow();
                        }
                        // 检查本地formconfig表是否有记录，有记录进入主页面
                        if (DatabaseManager.hasRows("formconfig")) {
                            view.navigateToMain();
                        } else {
                            view.navigateToFormConfig();
                        }

                        PrefUtil.put("isLogin", true);
                        break;

                    // Code "-1" carries a server message that is shown as is; any other code gets
                    // a generic error text.
                    case "-1":
                        view.showMessage(response.getMsg());
                        break;

                    default:
                        view.showMessage("返回结果异常");
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Hides progress itself, since RxJava never calls onComplete after onError.
                view.hideProgress();
                view.showMessage(e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                view.hideProgress();
            }
        });
    }

    /**
     * 从Preference中获取上次保存的系统配置信息：
     * 1.地址
     * 2.服务名
     * 3. acc_id
     */
    public void loadSavedConfig() {
        // If the stored address or server name is empty, a later login refuses with
        // config_info_bad until settings are saved.
        User user = User.getInstance();
        user.setErpservice(PrefUtil.get("serviceAddress"));
        user.setServername(PrefUtil.get("serviceName"));
        user.setAccid(PrefUtil.get("accId"));

        if (TextUtils.isEmpty(user.getErpservice())) {
        }
        if (TextUtils.isEmpty(user.getServername())) {
        }
        if (TextUtils.isEmpty(user.getAccid())) {
        }
    }
}
