/*
 * Reads a barcode row's bserial and cinvsn fields once, in the constructor. getInvSn returns ""
 * whenever cinvsn was empty.
 */
package zaldetix.tsbarcode.modules.common;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.util.json.JsonUtils;

/**
 * 物料序列号信息
 *
 * <p>从条码响应中读取是否启用序列号（bserial）及 cinvsn 值。</p>
 */
public class InvSerialInfo {

    private String invSn = "";
    private String placeholder = "";
    /** 是否启用序列号，来自 bserial 字段 */
    public boolean serialized;
    /** cinvsn 是否非空 */
    public boolean hasInvSn;

    public InvSerialInfo(JsonObject info) {
        // Boolean.valueOf is true only for the text "true" in any letter case, so values such as
        // "1" or "Y" give false.
        this.serialized = Boolean.valueOf(JsonUtils.getString(info, "bserial"));
        this.invSn = JsonUtils.getString(info, "cinvsn");
        if (TextUtils.isEmpty(this.invSn)) {
            this.hasInvSn = false;
        } else {
            this.hasInvSn = true;
        }
    }

    public boolean isSerialized() { return serialized; }
    public void setSerialized(boolean serialized) { this.serialized = serialized; }

    public String getInvSn() {
        // Returns "" rather than whatever empty value cinvsn held.
        return this.hasInvSn ? this.invSn : "";
    }
}
