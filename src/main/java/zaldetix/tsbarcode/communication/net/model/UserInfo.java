/*
 * Process-wide holder of login and connection details for the current user, reachable only through
 * getInstance. toString renders every field under lowercase labels.
 */
package zaldetix.tsbarcode.communication.net.model;

public class UserInfo {
    private String accId;
    private String dbConnectionString;
    private String erpService;
    private boolean subLogin;
    private String loginString;
    private String loginDate;
    private String loginSerId;
    private String msgId;
    private String password;
    private String subId;
    private String taskId;
    private String userCode;
    private String userName;
    private String year;
    private String serverName;

    /**
     * No other code can construct one, so the holder's instance is the single shared copy.
     */
    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and subLogin prints unquoted as true or false.
        return "User{" +
                "accid='" + accId + '\'' +
                ", dbconnectionstring='" + dbConnectionString + '\'' +
                ", erpservice='" + erpService + '\'' +
                ", issublogin=" + subLogin +
                ", loginstring='" + loginString + '\'' +
                ", login_date='" + loginDate + '\'' +
                ", login_serid='" + loginSerId + '\'' +
                ", msgid='" + msgId + '\'' +
                ", password='" + password + '\'' +
                ", subid='" + subId + '\'' +
                ", taskid='" + taskId + '\'' +
                ", usercode='" + userCode + '\'' +
                ", username='" + userName + '\'' +
                ", year='" + year + '\'' +
                ", servername='" + serverName + '\'' +
                '}';
    }

    /**
     * Lazy holder idiom: the JVM creates the instance when InstanceHolder is first initialized,
     * which happens on the first getInstance call. Class initialization makes this thread-safe
     * without explicit locking.
     */
    private static class InstanceHolder {
        private final static UserInfo instance = new UserInfo();
    }
}
