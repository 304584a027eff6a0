/*
 * Maps a row of the formconfig table to a form field description and adds two values that live
 * only in memory, the entered content and an edit flag. createByCursor fills an instance from the
 * cursor's current row. The static helpers scan a list of these by fieldname and act on the first
 * match, returning its position, the object itself, its content, its default value or its null
 * flag, or setting its content. A lookup that finds nothing returns -1, null, an empty string or
 * false instead of throwing.
 */
package zaldetix.tsbarcode.communication.db.sqlitetable;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.List;

import zaldetix.tsbarcode.base.cursor.CursorMapper;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;

/*
* 动态表单字段配置
*/
public class FormConfig implements CursorMapper<FormConfig> {
    private String cardnumber;
    /**
     * Read with getInt although the table declares vtid as VARCHAR, so SQLite converts numeric
     * text and non-numeric text reads as 0.
     */
    private int vtid;
    private String fieldname;
    private int cox;
    private int coy;
    private int width;
    private int height;
    private String cardformula1;
    private String pubufts;
    private boolean showit;
    private int tabindex;
    private int maxlength;
    /**
     * Loaded from the cannull column, because no column named isnull exists.
     */
    private boolean isnull;
    private boolean canmodify;
    private int fieldtype;
    private int refertype;//参照的种类
    private String carditemnum;
    private String vvaluedefault;
    private String fieldtypename;

    //额外的成员
    private String edContent;
    /**
     * Neither this flag nor edContent is read from or written to the table. This flag starts true
     * for each new instance and changes only through its setter.
     */
    private boolean edIsCanEdit = true;

    public String getCardnumber() {
        return cardnumber;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public int getVtid() {
        return vtid;
    }

    public void setVtid(int vtid) {
        this.vtid = vtid;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public int getCox() {
        return cox;
    }

    public void setCox(int cox) {
        this.cox = cox;
    }

    public int getCoy() {
        return coy;
    }

    public void setCoy(int coy) {
        this.coy = coy;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCardformula1() {
        return cardformula1;
    }

    public void setCardformula1(String cardformula1) {
        this.cardformula1 = cardformula1;
    }

    public String getPubufts() {
        return pubufts;
    }

    public void setPubufts(String pubufts) {
        this.pubufts = pubufts;
    }

    public boolean isShowit() {
        return showit;
    }

    public void setShowit(boolean showit) {
        this.showit = showit;
    }

    public int getTabindex() {
        return tabindex;
    }

    public void setTabindex(int tabindex) {
        this.tabindex = tabindex;
    }

    public int getMaxlength() {
        return maxlength;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    public boolean isIsnull() {
        return isnull;
    }

    public void setIsnull(boolean isnull) {
        this.isnull = isnull;
    }

    public boolean isCanmodify() {
        return canmodify;
    }

    public void setCanmodify(boolean canmodify) {
        this.canmodify = canmodify;
    }

    public int getFieldtype() {
        return fieldtype;
    }

    public void setFieldtype(int fieldtype) {
        this.fieldtype = fieldtype;
    }

    public int getRefertype() {
        return refertype;
    }

    public void setRefertype(int refertype) {
        this.refertype = refertype;
    }

    public String getCarditemnum() {
        return carditemnum;
    }

    public void setCarditemnum(String carditemnum) {
        this.carditemnum = carditemnum;
    }

    public String getVvaluedefault() {
        return vvaluedefault;
    }

    public void setVvaluedefault(String vvaluedefault) {
        this.vvaluedefault = vvaluedefault;
    }

    public String getEdContent() {
        return edContent;
    }

    public void setEdContent(String edContent) {
        this.edContent = edContent;
    }
    public boolean isEdIsCanEdit() {
        return edIsCanEdit;
    }

    public void setEdIsCanEdit(boolean edIsCanEdit) {
        this.edIsCanEdit = edIsCanEdit;
    }

    public String getFieldtypename() {
        return fieldtypename;
    }

    public void setFieldtypename(String fieldtypename) {
        this.fieldtypename = fieldtypename;
    }

    @Override
    public FormConfig createByCursor(Cursor c) {
        cardnumber=SqlQueries.getString(c,"cardnumber");
        vtid=SqlQueries.getInt(c,"vtid");
        fieldname=SqlQueries.getString(c,"fieldname");

        // fieldname must not be null, since equals is called on it. For the field named ddate,
        // edContent is set to the user's login date, and every other field keeps whatever
        // edContent it already held.
        if(fieldname.equals("ddate")){
            this.edContent= User.getInstance().getLogin_date();//如果是默认时间，先默认设置为当前内容
        }

        cox=SqlQueries.getInt(c,"cox");
        coy=SqlQueries.getInt(c,"coy");
        width=SqlQueries.getInt(c,"width");
        height=SqlQueries.getInt(c,"height");
        cardformula1=SqlQueries.getString(c,"cardformula1");
        pubufts=SqlQueries.getString(c,"pubufts");
        showit=SqlQueries.getBoolean(c,"showit");
        tabindex=SqlQueries.getInt(c,"tabindex");
        maxlength=SqlQueries.getInt(c,"maxlength");
        // The cannull column feeds the isnull field, and only a stored 1 makes it true.
        isnull=SqlQueries.getBoolean(c,"cannull");
        canmodify=SqlQueries.getBoolean(c,"canmodify");
        fieldtype=SqlQueries.getInt(c,"fieldtype");
        refertype=SqlQueries.getInt(c,"refertype");
        carditemnum=SqlQueries.getString(c,"carditemnum");
        vvaluedefault=SqlQueries.getString(c,"vvaluedefault");
        fieldtypename=SqlQueries.getString(c,"fieldtypename");
        return this;
    }

    /**
     * A linear scan returns the index of the first element whose fieldname equals name, and a null
     * or empty name gives -1 without scanning. For example, fieldnames code, ddate, qty with name
     * ddate return 1. Each element's fieldname must be non-null, because equals is called on it.
     */
    public static int getPosiByFieldName(String name,List<FormConfig> mFormConfigs) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        for (int i = 0; i < mFormConfigs.size(); i++) {
            if (mFormConfigs.get(i).getFieldname().equals(name)) {

                return i;

            }
        }
        return -1;
    }

    /**
     * Runs the same scan as getPosiByFieldName but returns the element, or null for an empty name
     * or no match.
     */
    public static FormConfig getItemByFieldName(String name, List<FormConfig> mFormConfigs) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        for (int i = 0; i < mFormConfigs.size(); i++) {
            FormConfig formConfig = mFormConfigs.get(i);
            if (formConfig.getFieldname().equals(name)) {

                return formConfig;

            }
        }
        return null;
    }

    /**
     * Returns the first match's content trimmed, so "  12 " gives "12". Null or empty content
     * gives an empty string, and so does no match, which means a missing field and a blank field
     * look the same. fieldname must not be null.
     */
    public static String getEdContentByFieldname(String fieldname, List<FormConfig> mFormConfigList) {
        for (FormConfig formConfig : mFormConfigList) {

            if (fieldname.equals(formConfig.getFieldname())) {
                if (TextUtils.isEmpty(formConfig.getEdContent())) {
                    return "";
                } else {
                    return formConfig.getEdContent().trim();
                }

            }
        }
        return "";
    }

    /**
     * Applies the same first-match, trim and empty-string rules to vvaluedefault.
     */
    public static String getVvaluedefaultByFieldname(String fieldname, List<FormConfig> mFormConfigList) {
        for (FormConfig formConfig : mFormConfigList) {

            if (fieldname.equals(formConfig.getFieldname())) {
                if (TextUtils.isEmpty(formConfig.getVvaluedefault())) {
                    return "";
                } else {
                    return formConfig.getVvaluedefault().trim();
                }

            }
        }
        return "";
    }
    /**
     * Returns false both when the first match has isnull false and when no element matches.
     */
    public static boolean getIsnullByFieldName(String fieldName, List<FormConfig> mFormConfigList) {
        for (FormConfig formConfig : mFormConfigList) {
            if (fieldName.equals(formConfig.getFieldname())) {
                return formConfig.isIsnull();
            }
        }
        return false;
    }

    /**
     * Gives the same result as getVvaluedefaultByFieldname for the same arguments.
     */
    public static String getDefaultValueByFieldname(String fieldname, List<FormConfig> mFormConfigList) {
        for (FormConfig formConfig : mFormConfigList) {

            if (fieldname.equals(formConfig.getFieldname())) {
                if (TextUtils.isEmpty(formConfig.getVvaluedefault())) {
                    return "";
                } else {//否者就返回默认值属性
                    return formConfig.getVvaluedefault().trim();
                }

            }
        }
        return "";
    }

    /**
     * When no element matches, the list is left unchanged, and content may be null.
     */
    public static void setEdContentByFieldname(String fieldname, List<FormConfig> mFormConfigList, String content) {
        for (FormConfig formConfig : mFormConfigList) {

            if (fieldname.equals(formConfig.getFieldname())) {
                formConfig.setEdContent(content);
                break;//一条栗子就可以了
            }
        }

    }

    /**
     * Lists every field in a fixed order, including the two in-memory values.
     */
    @Override
    public String toString() {
        return "FormConfig{" +
                "cardnumber='" + cardnumber + '\'' +
                ", fieldname='" + fieldname + '\'' +
                ", cardformula1='" + cardformula1 + '\'' +
                ", pubufts='" + pubufts + '\'' +
                ", carditemnum='" + carditemnum + '\'' +
                ", vvaluedefault='" + vvaluedefault + '\'' +
                ", fieldtypename='" + fieldtypename + '\'' +
                ", vtid=" + vtid +
                ", cox=" + cox +
                ", coy=" + coy +
                ", width=" + width +
                ", height=" + height +
                ", tabindex=" + tabindex +
                ", maxlength=" + maxlength +
                ", fieldtype=" + fieldtype +
                ", refertype=" + refertype +
                ", showit=" + showit +
                ", isnull=" + isnull +
                ", canmodify=" + canmodify +
                ", edContent='" + edContent + '\'' +
                ", edIsCanEdit=" + edIsCanEdit +
                '}';
    }
}
