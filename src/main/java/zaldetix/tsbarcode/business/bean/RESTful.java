package zaldetix.tsbarcode.business.bean;

/**
 * Reply of the login call: code "0" is success, "-1" failure with msg; context is the payload.
 */
public class RESTful<T> {
    private String code;
    private String msg;
    private T context;
    private String module;
    private String moduleerr;
    private String bAddTaskToDetail;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getContext() {
        return context;
    }

    public String getModule() {
        return module;
    }

    public String getModuleerr() {
        return moduleerr;
    }

    public String getbAddTaskToDetail() {
        return bAddTaskToDetail;
    }
}
