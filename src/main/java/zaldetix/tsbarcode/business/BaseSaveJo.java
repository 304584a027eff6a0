/*
 * Builds the JSON header of a voucher to be saved. initDefMember copies the process flags from a
 * BillConfig, then initDefault merges three sources into one JsonObject kept in headNode: the
 * form's extras, the form field contents, and the reference objects chosen on the FormFiller.
 * generateHeadJson must run after that, since it adds mapped voucher fields and flags to headNode
 * and wraps it with process flags and module settings into the root JSON string. Subclasses share
 * the header fields declared here, and addHeadProperty lets them add entries once headNode exists.
 */
package zaldetix.tsbarcode.business;

import android.text.TextUtils;

import com.annimon.stream.Optional;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.business.bean.CexchBean;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.business.referbean.BusType;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.Person;
import zaldetix.tsbarcode.business.referbean.PurType;
import zaldetix.tsbarcode.business.referbean.RdType;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.db.sqlitetable.VoucherFields;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.json.JsonUtils;

public abstract class BaseSaveJo {

    protected String cmaker = "";//制单人

    protected String csource = "";//参照来源

    protected String csrccode = "";//参照来源单号

    protected String ddate = "";//日期

    protected String cdepcode = "";//部门 编号

    protected String cdepname = "";//部门 名称

    protected String cvencode = "";//供货商 编号

    protected String cvenname = "";//供货商 名称

    protected String cexch_code = "";//币种 编号

    protected String cwhcode = "";//仓库 编号

    protected String cwhname = "";//仓库 名称

    protected String dnmaketime = "";

    protected String cprobatch = "";//生产订单号

    protected String cpersoncode = "";//业务员 编号

    protected String cpersonname = "";//业务员  名称

    protected String cexchname = "";

    protected String cbustype = "";//业务类型 名称

    protected String ccuscode = "";//客户 编号

    protected String cfenjiancode = "";

    protected String cmemo = "";//备注

    protected String cstcode = "";//销售类型 编号

    protected String cstname = "";//销售类型 名称

    /**
     * Row timestamp read from the extras key "ufts", or from "coufts" when that is empty; it stays
     * "" when getExtras() returns null.
     */
    protected String ufts = "";
    //1:多层 0:不多层
    protected String bmultilayer = "0";

    protected boolean bWhPos = false;//是否货位管理
    //是否代管仓
    protected boolean bProxyWh = false;
    protected String crdcode = "";

    protected String cptcode = "";

    protected String cptname = "";

    protected String cpersonCode = "";

    /**
     * Copied from BillConfig.isOverflow() in initDefMember.
     */
    private boolean isoverflow = false;

    protected transient boolean bred;

    protected transient boolean brefer;
    protected transient boolean baudit;
    protected transient boolean isDownPicking;
    protected transient boolean isUppershelf;
    protected transient boolean barrautoinspect;
    private transient boolean barrinspectbydetail;

    protected String guid="";

    protected transient JsonObject interimHeadNode;

    /**
     * Null until initDefault runs; before that addHeadProperty silently does nothing and
     * generateHeadJson would fail on it.
     */
    protected transient JsonObject headNode;

    protected transient FormFiller referReceiver;

    public BaseSaveJo(FormFiller referReceiver, String guid) {
        this.referReceiver = referReceiver;
        this.guid=guid;
    }

    public BaseSaveJo(FormFiller referReceiver) {
        this.referReceiver = referReceiver;
    }

    /**
     * Copies the process flags before calling initDefault, so they are already set when the header
     * is built; billConfig must not be null.
     */
    public void initDefMember(BillConfig billConfig) {
        bred = billConfig.isBred();
        brefer = billConfig.isRefer();
        csource = billConfig.getCsource();
        baudit = billConfig.isAudit();
        isDownPicking = billConfig.isDownPicking();
        isUppershelf = billConfig.isUppershelf();
        barrautoinspect = billConfig.isBarrautoinspect();
        barrinspectbydetail = billConfig.isBarrinspectbydetail();
        isoverflow = billConfig.isOverflow();
        initDefault();
    }

    /**
     * Rebuilds headNode from scratch on each call, with later sources overwriting earlier ones:
     * first the extras, then non-empty form field contents, then non-empty values of this object's
     * serialized fields.
     */
    public void initDefault() {
        Map<String, Object> headerData = referReceiver.getExtras();
        if (headerData == null) {
            headerData = new HashMap<>();
        } else {

            ufts = CommonUtils.getStringValue(headerData, "ufts");
            if (TextUtils.isEmpty(ufts)) {
                ufts = CommonUtils.getStringValue(headerData, "coufts");
            }
        }
        //材料出库按cmpocode参照时，去掉仓库字段
        if (BusinessState.getInstance().getBillType().equals("材料出库") && BusinessState.getInstance().getCodeField().equals("cmpocode")) {
            // These keys are dropped from the header data, but the merge of this object's fields
            // further down puts cwhcode and cwhname back when a warehouse reference is set.
            if (headerData.containsKey("cwhcode")) {
                headerData.remove("cwhcode");
            }
            if (headerData.containsKey("cwhname")) {
                headerData.remove("cwhname");
            }
        }
        if (BusinessState.getInstance().getBillType().equals("成品入库")) {
            if (headerData != null && headerData.containsKey("IsPrdInByDep")) {
                String plmSelectValue = FormConfig.getEdContentByFieldname("IsPrdInByDep", referReceiver.getFormConfigs());
                String editValue = CommonUtils.getStringValue(headerData, "IsPrdInByDep");
                // A by-department choice in the extras that differs from the form's configured
                // content invalidates the rows collected so far, so both cart row lists are
                // emptied.
                if (!TextUtils.equals(plmSelectValue, editValue)) {
                    BusinessState.getInstance().cartRowsA.clear();
                    BusinessState.getInstance().cartRowsC.clear();
                }
            }
        }
        List<String> fieldNames = Arrays.asList(APP.getInstance().getResources().getStringArray(R.array.billTypeCode));
        for (FormConfig formConfig : referReceiver.getFormConfigs()) {
            String fieldName = formConfig.getFieldname();
            String fieldValue = formConfig.getEdContent();
            //只有fieldValue不为空的时候才put到headerData
            if (!TextUtils.isEmpty(fieldValue))
                headerData.put(fieldName, fieldValue);
            // With source 库存 and no code field, each field listed in the billTypeCode resource
            // array is forced to "". This overrides the value just put and also adds the key when
            // the form content was empty.
            if (csource.equals("库存")) {
                if (TextUtils.isEmpty(BusinessState.getInstance().getCodeField())) {
                    if (fieldNames.contains(fieldName))
                        headerData.put(fieldName, "");
                }
            }
        }
        cmaker = User.getInstance().getUsername();
        ddate = User.getInstance().getLogin_date();//登录日期
        // Each reference missing on the form leaves its code and name as "". The merge below skips
        // those blanks, so a value from the extras or the form under the same key survives.
        cvencode = Optional.ofNullable(referReceiver.vendor).map(Vendor::getcVenCode).orElse("");//供货商 编号
        cvenname = Optional.ofNullable(referReceiver.vendor).map(Vendor::getcVenName).orElse("");//供货商 名称
        cwhcode = Optional.ofNullable(referReceiver.warehouse).map(WareHouse::getCWhCode).orElse("");//仓库 编号
        cwhname = Optional.ofNullable(referReceiver.warehouse).map(WareHouse::getCWhName).orElse("");//仓库 名称
        bProxyWh = Optional.ofNullable(referReceiver.warehouse).map(WareHouse::isBProxyWh).orElse(false);//仓库 是否代管仓
        bWhPos = Optional.ofNullable(referReceiver.warehouse).map(WareHouse::isBWhPos).orElse(false);//仓库 是否启用货位
        cdepcode = Optional.ofNullable(referReceiver.defaultDepartment).map(Department::getCDepCode).orElse("");//部门 编号
        cdepname = Optional.ofNullable(referReceiver.defaultDepartment).map(Department::getCDepName).orElse("");//部门 名称
        crdcode = Optional.ofNullable(referReceiver.rdType).map(RdType::getCRdCode).orElse("");
        cptcode = Optional.ofNullable(referReceiver.purType).map(PurType::getCPtCode).orElse("");
        cptname = Optional.ofNullable(referReceiver.purType).map(PurType::getCPtName).orElse("");

        cpersoncode = Optional.ofNullable(referReceiver.person).map(Person::getcPersonCode).orElse("");//业务员 编号
        cpersonname = Optional.ofNullable(referReceiver.person).map(Person::getcPersonName).orElse("");//业务员 名称
        cbustype = Optional.ofNullable(referReceiver.busType).map(BusType::getBussinesstype).orElse("");//业务类型 名称
        cexch_code = Optional.ofNullable(referReceiver.exchBean).map(CexchBean::getCexch_code).orElse("");//币种 编号
        // Unlike the Optional lookups above, customer, sales type and multilayer keep their
        // previous values when the reference is null.
        if (referReceiver.customer != null) {
            ccuscode = referReceiver.customer.ccuscode;//客户 编号
        }
        if (referReceiver.saType != null) {
            cstcode = referReceiver.saType.getcSTCode();//销售类型 编号
            cstname = referReceiver.saType.getcSTName();//销售类型 名称
        }
        if (referReceiver.multilayer != null) {
            bmultilayer = referReceiver.multilayer.code;
        }

        //将本对象的非空字段合并到表头数据
        Map attrMap = JsonUtils.parseStringMap(
                AutoIdHelper.gson.toJsonTree(this)
                        .getAsJsonObject());
        // Non-empty fields of this object win over the header data. For example, form content
        // cvencode "V01" with a chosen vendor coded "V02" ends as "V02"; with no vendor, cvencode
        // is "" and "V01" stays.
        for (String key : (Set<String>) attrMap.keySet()) {
            String value = CommonUtils.getStringValue(attrMap, key);
            if (!TextUtils.isEmpty(value)) {
                headerData.put(key, value);
            }
        }
        headNode = JsonUtils.toJsonObject(headerData);
        // These keys are stripped after the merge, so the guid field serialized from this object
        // never reaches the header.
        headNode.remove("chandler");
        headNode.remove("dveridate");
        headNode.remove("id");
        headNode.remove("guid");
        buildDefinesAndRvContent(headNode, guid);
    }

    /**
     * Requires headNode from initDefault. The mapping step is skipped when isAssociatePurArrival
     * is on with doc type BCArrH, or isAssociateOm is on with BCWWArrH. Otherwise, for each
     * VoucherFields row loaded for billtype_name, a non-empty extras value under the lower-cased
     * source column is written to the lower-cased target column.
     */
    public String generateHeadJson(String docType, String billtype_name) {
        JsonObject rootJo = new JsonObject();
        if (!(PrefUtil.getBoolean("isAssociatePurArrival") && BusinessState.getInstance().getDocType().equals("BCArrH")) &&
                !(PrefUtil.getBoolean("isAssociateOm") && BusinessState.getInstance().getDocType().equals("BCWWArrH"))) {
            if (!TextUtils.isEmpty(billtype_name)) {
                Map<String, Object> headerData = referReceiver.getExtras();
                if (headerData != null) {
                    List<VoucherFields> fields = new CursorBeanLoader().loadList(billtype_name, VoucherFields.class);
                    for (VoucherFields field : fields) {
                        String sourcecolumn = field.getSourcecolumn().toLowerCase();
                        if (headerData.containsKey(sourcecolumn)) {
                            if (headerData.get(sourcecolumn) != null) {
                                String value = headerData.get(sourcecolumn).toString();
                                if (TextUtils.isEmpty(value)) {
                                    continue;
                                }
                                String targetcolumn = field.getTargetcolumn().toLowerCase();
                                headNode.addProperty(targetcolumn, value);
                            }
                        }
                    }
                }
            }
        }
        // These flags are added after the mapping, so a mapped target column with the same name is
        // overwritten.
        headNode.addProperty("isUppershelf", isUppershelf);
        headNode.addProperty("isDownPicking", isDownPicking);
        headNode.addProperty("isAutoAuit", baudit);
        rootJo.add("head", headNode);
        rootJo.addProperty("brefer", brefer);
        rootJo.addProperty("bred", bred);
        rootJo.addProperty("baudit", baudit);
        rootJo.addProperty("barrautoinspect", barrautoinspect);
        buildU8Config(rootJo);
        return rootJo.toString();
    }

    //U8参数配置
    public void buildU8Config(JsonObject rootJo) {
        // The root's barrinspectbydetail is read from the module setting on each call, not from
        // the value copied from BillConfig.
        rootJo.addProperty("bconcurrency", ModuleConfigDao.isModuleOpen("是否并发"));
        rootJo.addProperty("barrinspectbydetail", ModuleConfigDao.isModuleOpen("按行报检"));
    }

    //自定义
    public void buildDefinesAndRvContent(JsonObject jo, String guid) {
        // Copies every key whose name contains "cdefine" into a nested "defines" object and leaves
        // the originals in jo. No "defines" entry is added when no key matches.
        JsonObject defines = new JsonObject();
        Iterator<String> it = jo.keySet().iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (next.contains("cdefine"))
                defines.addProperty(next, JsonUtils.getString(jo, next));
        }
        if (defines.size() > 0)
            jo.add("defines", defines);
    }

    public <T> void addHeadProperty(String key, T value) {
        if (headNode == null)
            return;
        // Null values are skipped and others are stored as strings, so 5 becomes "5"; an existing
        // key is replaced.
        if (value != null) {
            headNode.addProperty(key, "" + value);
        }
    }

    /**
     * 将json字符串解析为JsonObject
     */
    protected JsonObject getRootJo(String json) {
        // Throws if json does not parse or if its root is not a JSON object.
        return new JsonParser().parse(json).getAsJsonObject();
    }
}
