/*
 * Carries out the login persistence steps. Session fields go into the shared User singleton, and
 * remembered credentials go into the user table through UserEntityDao. The isDownloadRes
 * preference decides whether clearDownloadedResources wipes the five cached configuration tables.
 */
package zaldetix.tsbarcode.modules.login;

import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.communication.db.config.UserEntityDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.DatabaseManager;
import zaldetix.tsbarcode.communication.db.sqlitetable.UserEntity;
import zaldetix.tsbarcode.util.PrefUtil;

public class LoginDataSourceImpl implements LoginDataSource {
    private LoginContract.LoginCallback callback;

    public LoginDataSourceImpl(LoginContract.LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isDownloadRes() {
        return PrefUtil.getBoolean("isDownloadRes");
    }

    @Override
    public void clearDownloadedResources() {
        // Empties the five configuration tables, then resets the flag so one request causes one
        // wipe. The presenter calls this only when isDownloadRes returns true.
        DatabaseManager.clearTable("formconfig");
        DatabaseManager.clearTable("voucher_fields");
        DatabaseManager.clearTable("GridConfig");
        DatabaseManager.clearTable("barcodeflow");
        DatabaseManager.clearTable("rdrelation");
        PrefUtil.put("isDownloadRes", false);
    }

    @Override
    public void saveUserEntity(String name, String pwd, boolean remember) {
        UserEntity user = new UserEntity();
        user.setName(name);
        user.setPwd(pwd);
        user.setRemember(remember);
        UserEntityDao.replaceUser(user);
    }

    @Override
    public void saveUserInfo(String dbConnStr, String loginstring, String taskid, String usercode, String username, boolean isAdmin, String module, String addTaskToDetail) {
        // Writes into the process-wide singleton, so every later User.getInstance() caller sees
        // these values. Fields not listed here keep what login set before.
        User user = User.getInstance();
        user.setDbconnectionstring(dbConnStr);
        user.setLoginstring(loginstring);
        user.setTaskid(taskid);
        user.setUsercode(usercode);
        user.setUsername(username);
        user.setIsadmin(isAdmin);
        user.setModule(module);
        user.setbAddTaskToDetail(addTaskToDetail);
    }

}
