/*
 * Persistence steps the login flow needs: storing session and remembered credentials, and checking
 * or clearing the downloaded-resources flag.
 */
package zaldetix.tsbarcode.modules.login;

public interface LoginDataSource {
    void saveUserInfo(String dbConnStr, String loginstring, String taskid, String usercode, String username, boolean isAdmin, String module, String addTaskToDetail);

    void saveUserEntity(String name, String pwd, boolean remember);

    boolean isDownloadRes();

    void clearDownloadedResources();

}
