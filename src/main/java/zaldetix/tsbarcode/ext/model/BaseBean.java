/*
 * Base for request parameters, carrying the current user as a JSON context.
 */
package zaldetix.tsbarcode.ext.model;

import com.google.gson.JsonElement;

import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.bean.User;

/**
 * 基类，添加context参数
 */
public class BaseBean {

    /**
     * 上下文，基础参数
     */
    public JsonElement context;

    /**
     * Snapshot taken at construction; later User changes are not reflected in this tree.
     */
    public BaseBean() {
        context = AutoIdHelper.gson.toJsonTree(User.getInstance());
    }
}
