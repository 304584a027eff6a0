/*
 * Holds the session's settings in one process-wide instance: server and account details,
 * credentials, login markers, module and language choices, and retry and admin flags. The private
 * constructor and the nested holder class mean the only instance is created when getInstance first
 * runs, relying on the JVM's class initialization for one-time, thread-safe creation. Setters
 * write that shared instance directly with no checks or locking, so a value set anywhere is what
 * every later reader sees.
 */
package zaldetix.tsbarcode.business.bean;

public class User {
    /**
     * Fields start as null or false, and nothing in this class fills them, so each value stays
     * that way until a setter runs.
     */
    private String servername;//服务器名称
    private String accid ;//  账套ID
    private String dbconnectionstring ;//  数据库连接字符串
    private String erpservice;// erp服务ip地址+端口号
    private boolean issublogin;//默认false
    private String loginstring;
    private String login_date;
    private String login_serid ;
    private String msgid ;
    private String password;
    private String subid;
    private String taskid ;
    private String usercode;
    private String username;
    private String year;
    private String appver;

    private String moduleerr;
    private String module;
    private boolean retry;

    private boolean needtry;

    private String language;

    private boolean isadmin;

    /**
     * Stored as a String despite the b prefix, so callers compare or parse text rather than read a
     * boolean.
     */
    private String bAddTaskToDetail;



    public String getbAddTaskToDetail() {
        return bAddTaskToDetail;
    }

    public void setbAddTaskToDetail(String bAddTaskToDetail) {
        this.bAddTaskToDetail = bAddTaskToDetail;
    }

    public String getModuleerr() {
        return moduleerr;
    }

    public void setModuleerr(String moduleerr) {

        this.moduleerr = moduleerr;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }


    /**
     * Uses get rather than is for a boolean, unlike the other flag getters here.
     */
    public boolean getIsadmin() {
        return isadmin;
    }

    public void setIsadmin(boolean isadmin) {
        this.isadmin = isadmin;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAppver() {
        return appver;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getDbconnectionstring() {
        return dbconnectionstring;
    }

    public void setDbconnectionstring(String dbconnectionstring) {
        this.dbconnectionstring = dbconnectionstring;
    }

    public String getErpservice() {
        return erpservice;
    }

    public void setErpservice(String erpservice) {
        this.erpservice = erpservice;
    }

    /**
     * This pair and isIssublogin/setIssublogin both read and write the same issublogin field, so
     * either spelling sees the other's changes.
     */
    public boolean isIsSubLogin() {
        return issublogin;
    }

    public void setIsSubLogin(boolean isSubLogin) {
        this.issublogin = isSubLogin;
    }

    public String getLoginstring() {
        return loginstring;
    }

    public void setLoginstring(String loginstring) {
        this.loginstring = loginstring;
    }

    public String getLogin_date() {
        return login_date;
    }

    public void setLogin_date(String login_date) {
        this.login_date = login_date;
    }

    public String getLogin_serid() {
        return login_serid;
    }

    public void setLogin_serid(String login_serid) {
        this.login_serid = login_serid;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSubid() {
        return subid;
    }

    public void setSubid(String subid) {
        this.subid = subid;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getUsercode() {
        return usercode;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public boolean isIssublogin() {
        return issublogin;
    }

    public void setIssublogin(boolean issublogin) {
        this.issublogin = issublogin;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * retry and needtry are plain flags with no logic in this class; like every boolean field
     * here, they start false.
     */
    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean isNeedtry() {
        return needtry;
    }

    public void setNeedtry(boolean needtry) {
        this.needtry = needtry;
    }

    /**
     * Private so no code outside this class can create a second instance.
     */
    private User() {
    }

    /**
     * The nested class is not initialized until getInstance first touches INSTANCE, so the User is
     * created lazily and exactly once under the JVM's class-initialization guarantee.
     */
    private static class UserHolder {
        private static final User INSTANCE = new User();
    }

    /**
     * Returns the same object on every call; there is no reset, so callers clear state through the
     * setters.
     */
    public static User getInstance() {
        return UserHolder.INSTANCE;
    }

    /**
     * The output includes the password and the database connection string as stored;
     * bAddTaskToDetail is printed without quotes, unlike the other Strings, and servername comes
     * last even though it is declared first.
     */
    @Override
    public String toString() {
        return "User{" +
                "accid='" + accid + '\'' +
                ", dbconnectionstring='" + dbconnectionstring + '\'' +
                ", erpservice='" + erpservice + '\'' +
                ", issublogin=" + issublogin +
                ", loginstring='" + loginstring + '\'' +
                ", login_date='" + login_date + '\'' +
                ", login_serid='" + login_serid + '\'' +
                ", msgid='" + msgid + '\'' +
                ", password='" + password + '\'' +
                ", subid='" + subid + '\'' +
                ", taskid='" + taskid + '\'' +
                ", usercode='" + usercode + '\'' +
                ", username='" + username + '\'' +
                ", year='" + year + '\'' +
                ", appver='" + appver + '\'' +
                ", moduleerr='" + moduleerr + '\'' +
                ", module='" + module + '\'' +
                ", retry=" + retry +
                ", needtry=" + needtry +
                ", language='" + language + '\'' +
                ", isadmin=" + isadmin +
                ", bAddTaskToDetail=" + bAddTaskToDetail +
                ", servername='" + servername + '\'' +
                '}';
    }
}
