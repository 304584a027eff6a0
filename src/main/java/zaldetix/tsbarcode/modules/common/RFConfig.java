/*
 * Parcelable description of an RF operation: a code, a name or list of codes, a remark, a numeric
 * type and a status. getTypeLabel maps the type to a label string, for some types through
 * DocumentType and the reference code in BusinessState. Constructors that take no type default it
 * to 102.
 */
package zaldetix.tsbarcode.modules.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.modules.common.billcode.DocumentType;

/**
 * RF 操作配置
 */
public class RFConfig implements Parcelable {

    private String code;
    private String name;
    private String remark;
    private List<String> codes;
    /**
     * RF 处理类型
     */
    private int type;
    /**
     * Starts at 0 and changes only through setStatus or the parcel.
     */
    private int status = 0;
    /**
     * The three extra fields have no accessor in this class and travel only through the parcel.
     */
    private String extra;
    private String extra2;
    private String extra3;

    public RFConfig() {

    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other breaks the round trip.
     */
    protected RFConfig(Parcel in) {
        code = in.readString();
        name = in.readString();
        codes = in.createStringArrayList();
        remark = in.readString();
        extra = in.readString();
        extra2 = in.readString();
        extra3 = in.readString();
        status = in.readInt();
        this.type = in.readInt();
    }

    public RFConfig(String code, String name) {
        // The name-only form defaults to type 102 and the remark "不能并单".
        this(code, name, 102);
    }

    public RFConfig(String code, String name, int type) {
        this.code = code;
        this.name = name;
        this.remark = "不能并单";
        this.type = type;
    }

    public RFConfig(String code, String name, String remark) {
        this(code, name, remark, 102);
    }


    public RFConfig(String code, String name, String remark, int type) {
        this.code = code;
        this.name = name;
        this.remark = remark;
        this.type = type;
    }

    public RFConfig(String code, List<String> codes, String remark) {
        this(code, codes, remark, 102);
    }

    public RFConfig(String code, List<String> codes, String remark, int type) {
        this.code = code;
        this.codes = codes;
        this.remark = remark;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Returns this so it can be chained, e.g. new RFConfig(c, n).setType(104).
     */
    public RFConfig setType(int type) {
        this.type = type;
        return this;
    }

    public List<String> getCodes() {
        return codes;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Types 101 and 103 use the reference code, falling back to the code field when it is empty,
     * while 102 passes the reference code even if empty. Types 104 to 110 return fixed strings,
     * e.g. 104 gives "searchInv", and any other type returns null.
     */
    public String getTypeLabel() {
        switch (type) {
            case 101:
                String refCode = BusinessState.getInstance().getRefCode();
                return DocumentType
                        .getTask(TextUtils.isEmpty(refCode) ? BusinessState.getInstance().getCodeField() : refCode);
            case 102:
                return DocumentType.getList(BusinessState.getInstance().getRefCode());
            case 104:
                return "searchInv";
            case 105:
                return "searchPo";
            case 106:
                return "search";
            case 107:
                return "searchMa";
            case 108:
                return "searchKC";
            case 109:
                return "Degraded inventory";
            case 110:
                return "searchBoxMa";
            case 103:
                String refCodem = BusinessState.getInstance().getRefCode();
                return DocumentType.getDetail(TextUtils.isEmpty(refCodem) ? BusinessState.getInstance().getCodeField() : refCodem);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeStringList(codes);
        dest.writeString(remark);
        dest.writeString(extra);
        dest.writeString(extra2);
        dest.writeString(extra3);
        dest.writeInt(status);
        dest.writeInt(type);
    }

    public static final Creator<RFConfig> CREATOR = new Creator<RFConfig>() {
        @Override
        public RFConfig createFromParcel(Parcel in) {
            return new RFConfig(in);
        }

        @Override
        public RFConfig[] newArray(int size) {
            return new RFConfig[size];
        }
    };
}
