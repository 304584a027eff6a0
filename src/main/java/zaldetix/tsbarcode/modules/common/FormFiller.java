/*
 * Keeps the reference objects chosen for a document header, such as warehouses, departments,
 * vendor, customer, record types and inspection codes, and writes their display text into the
 * FormConfig rows of a FormAdapter. Most setters store their object and then put its name into the
 * row at selectedIndex, so callers point selectedIndex at the target row first; the Quietly
 * setters for purchase type, business type, department and warehouse only store. fillFormFromRows
 * loads source rows from BusinessState's header JSON by index, writes the joined document number
 * into the id row and passes every other row through fillField, with same-named keys as the
 * fallback. validateBeforeSave checks, per document type from BusinessState, whether manual entry
 * is allowed and whether required headers are present. applyCfreeValue and syncBarcodeData keep a
 * quantity shown on the form in step with the cart rows or with the stocktake barcode data.
 */
package zaldetix.tsbarcode.modules.common;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.JsonFormatter;
import zaldetix.tsbarcode.business.bean.CexchBean;
import zaldetix.tsbarcode.business.bean.CheckRt;
import zaldetix.tsbarcode.business.bean.RejectsCase;
import zaldetix.tsbarcode.business.bean.RejectsHandlingMethod;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.referbean.Batch;
import zaldetix.tsbarcode.business.referbean.BusType;
import zaldetix.tsbarcode.business.referbean.Cdefine;
import zaldetix.tsbarcode.business.referbean.Cfree;
import zaldetix.tsbarcode.business.referbean.CheckUnit;
import zaldetix.tsbarcode.business.referbean.ComCheck_QMCheckProject;
import zaldetix.tsbarcode.business.referbean.ComeCheckBean;
import zaldetix.tsbarcode.business.referbean.ComeCheckBreak;
import zaldetix.tsbarcode.business.referbean.ComeCheckCCT;
import zaldetix.tsbarcode.business.referbean.ComeCheckCHK;
import zaldetix.tsbarcode.business.referbean.ComeCheckHZR;
import zaldetix.tsbarcode.business.referbean.ComeCheckIDtstyle;
import zaldetix.tsbarcode.business.referbean.ComeCheckISBREAK;
import zaldetix.tsbarcode.business.referbean.ComeCheckMethod;
import zaldetix.tsbarcode.business.referbean.ComeCheckQMN;
import zaldetix.tsbarcode.business.referbean.ComeCheckQMR;
import zaldetix.tsbarcode.business.referbean.ComeCheckRule;
import zaldetix.tsbarcode.business.referbean.ComeCheckStyle;
import zaldetix.tsbarcode.business.referbean.CusPerson;
import zaldetix.tsbarcode.business.referbean.Customer;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.Multilayer;
import zaldetix.tsbarcode.business.referbean.Person;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.business.referbean.PurType;
import zaldetix.tsbarcode.business.referbean.RdType;
import zaldetix.tsbarcode.business.referbean.SaType;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;

public class FormFiller {
    private AppCompatActivity activity;
    private FormAdapter adapter;
    /**
     * Indexes into this list are passed straight to the adapter as item positions, so row edits
     * and notifyItemChanged calls must use the same index.
     */
    private List<FormConfig> formConfigs;
    /**
     * Holds the source row last chosen by fillFormFromRows, after its bill-type rewrites, or
     * whatever setExtras was given; validateBeforeSave reads null as no source document chosen.
     */
    private Map<String, Object> extras;
    /**
     * These reference fields are public, so other code can assign them directly; a direct
     * assignment skips the form row update the matching setter would do.
     */
    public WareHouse warehouse;
    public Customer customer;
    public CexchBean exchBean;
    public WareHouse inWarehouse;
    public WareHouse outWarehouse;
    public Department defaultDepartment;
    public Department inDepartment;
    public Department outDepartment;
    public Batch batch;
    public Multilayer multilayer;
    public Vendor vendor;
    public Vendor secondVendor;
    public PurType purType;
    public Position position;
    public Person person;
    public RdType rdType;
    public RdType ordRdType;
    public RdType inRdType;
    public SaType saType;
    public BusType busType;
    public CusPerson cusPerson;
    public boolean pending;
    /** bPropertyCheck of the last scanned barcode (GSP property check); body screens keep it here. */
    public boolean propertyCheck;

    /**
     * Stores the sales type and shows its name in the row at selectedIndex; like most setters here
     * it needs selectedIndex to point at the intended row first.
     */
    public void setSaType(SaType saType) {
        this.saType = saType;
        setSelectedContent(saType.getcSTName());
    }

    /**
     * Condition object used by applyCfreeValue; matchesConditions refills it from the form during
     * each check, so after a check it holds the form values read most recently.
     */
    private JsonObject gson;


    /**
     * Created lazily on first use, so callers never receive null; after setGson(null) the next
     * call starts a fresh empty object.
     */
    public JsonObject getGson() {
        if(gson==null){
            gson=new JsonObject();
        }
        return gson;
    }

    public void setGson(JsonObject gson) {
        this.gson = gson;
    }

    /**
     * Only stores the exchange bean; no form row is written.
     */
    public void setExchBean(CexchBean exchBean) {
        this.exchBean = exchBean;

    }

    public void setPurType(PurType purType) {
        this.purType = purType;
        setSelectedContent(purType.getCPtName());
    }

    /**
     * Unlike setPurType, leaves every form row unchanged, so it can be called while selectedIndex
     * points at some other row.
     */
    public void setPurTypeQuietly(PurType purType) {
        this.purType = purType;
    }

    public void setRdType(RdType rdType) {
        this.rdType = rdType;
        setSelectedContent(rdType.getCRdName());
    }

    public void setInRdType(RdType inRdType) {
        this.inRdType = inRdType;
        setSelectedContent(inRdType.getCRdName());
    }

    public BusType getBusType() {
        return busType;
    }

    public void setBusType(BusType busType) {
        this.busType = busType;
        setSelectedContent(busType.getBussinesstype());
    }

    /**
     * fillFormFromRows calls this before its loop, where a setter that writes the selected row
     * would overwrite an unrelated row.
     */
    public void setBusTypeQuietly(BusType busType) {
        this.busType = busType;
    }

    public void setPerson(Person person) {
        this.person = person;
        setSelectedContent(person.getcPersonName());
    }

    /**
     * Does not use selectedIndex: it scans all rows and writes the vendor code, full name and
     * short name into the rows named cvencode, cvenname and cvenabbname, notifying each row it
     * changes; rows with other names keep their content.
     */
    public void setVendor(Vendor vendor) {
        this.vendor = vendor;
        for (int i = 0; i < formConfigs.size(); i++) {
            if (formConfigs.get(i).getFieldname().equals("cvencode")) {
                formConfigs.get(i).setEdContent(vendor.getcVenCode());
                adapter.notifyItemChanged(i);
                continue;
            }
            if (formConfigs.get(i).getFieldname().equals("cvenname")) {
                formConfigs.get(i).setEdContent(vendor.getcVenName());
                adapter.notifyItemChanged(i);
                continue;
            }
            if (formConfigs.get(i).getFieldname().equals("cvenabbname")) {
                formConfigs.get(i).setEdContent(vendor.getcVenAbbName());
                adapter.notifyItemChanged(i);
                continue;
            }
        }
    }

    /**
     * Unlike the other Quietly setters, this one writes the vendor name into the selected row; it
     * leaves out the three named rows that setVendor fills. fillField uses it so the cvencode row
     * shows a name.
     */
    public void setVendorQuietly(Vendor vendor) {
        this.vendor = vendor;
        setSelectedContent(vendor.getcVenName());
    }

    public void setSecondVendor(Vendor secondVendor) {
        this.secondVendor = secondVendor;
        setSelectedContent(secondVendor.getcVenName());
    }

    public void setMultilayer(Multilayer multilayer) {
        this.multilayer = multilayer;
        setSelectedContent(multilayer.name);
    }

    /**
     * Two rows change: the selected row gets the short name, and the row named cshipaddress gets
     * the customer address, or is set to empty text when there is none, so an address from an
     * earlier customer does not remain.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
        setSelectedContent(customer.ccusabbname);

        if(customer!=null && !TextUtils.isEmpty(customer.ccusaddress)){
            setFieldContent(customer.ccusaddress,"cshipaddress");
        }
        else
        {
            //覆盖"cshipaddress"的值为 空
            setFieldContent("","cshipaddress");
        }
    }

    public Position getLeaderPosition() {
        return leaderPosition;
    }

    public void setLeaderPosition(Position leaderPosition) {
        this.leaderPosition = leaderPosition;
        setSelectedContent(leaderPosition.posiName);
    }

    public Position getKeeperPosition() {
        return keeperPosition;
    }

    public void setKeeperPosition(Position keeperPosition) {
        this.keeperPosition = keeperPosition;
        setSelectedContent(keeperPosition.posiName);
    }

    public Position getSenderPosition() {
        return senderPosition;
    }

    public void setSenderPosition(Position senderPosition) {
        this.senderPosition = senderPosition;
        setSelectedContent(senderPosition.posiName);
    }

    public Position getReceiverPosition() {
        return receiverPosition;
    }

    public void setReceiverPosition(Position receiverPosition) {
        this.receiverPosition = receiverPosition;
        setSelectedContent(receiverPosition.posiName);
    }

    public Position getCurrentPosition() {
        return currentPosition;
    }

    /**
     * After the position name is shown, the position code is pushed into the stocktake barcode
     * data under cposition and the iscanedqty row is refreshed; syncBarcodeData does nothing
     * unless the bill type is "盘点单".
     */
    public void setCurrentPosition(Position currentPosition) {
        this.currentPosition = currentPosition;
        setSelectedContent(currentPosition.posiName);

        syncBarcodeData("cposition",currentPosition.posiCode,"iscanedqty");
    }

    /**
     * Each role has its own field; every role setter shown writes posiName into the selected row,
     * and only setCurrentPosition also syncs the barcode data.
     */
    public Position currentPosition;
    public Position leaderPosition;
    public Position keeperPosition;
    public Position senderPosition;
    public Position receiverPosition;
    public Position otherPosition;

    public void setInWarehouse(WareHouse inWarehouse) {
        this.inWarehouse = inWarehouse;
        setSelectedContent(inWarehouse.getCWhName());
    }

    public void setOutWarehouse(WareHouse outWarehouse) {
        this.outWarehouse = outWarehouse;
        setSelectedContent(outWarehouse.getCWhName());
    }

    public void setInDepartment(Department inDepartment) {
        this.inDepartment = inDepartment;
        setSelectedContent(inDepartment.getCDepName());
    }

    public void setOutDepartment(Department outDepartment) {
        this.outDepartment = outDepartment;
        setSelectedContent(outDepartment.getCDepName());
    }

    public void setDefaultDepartment(Department defaultDepartment) {
        this.defaultDepartment = defaultDepartment;
        setSelectedContent(defaultDepartment.getCDepName());
    }

    /**
     * Sets the same defaultDepartment as setDefaultDepartment, but leaves every row unchanged.
     */
    public void setDepartmentQuietly(Department defaultDepartment) {
        this.defaultDepartment = defaultDepartment;
    }

    //设置批次
    //设置批次属性值
    public void setBatch(Batch batch) {
        // Order matters: the selected row shows the batch code first, then fillBatchFields fills
        // the property and date rows from the same batch, and the stocktake sync runs last, so the
        // quantity it writes is looked up with the new batch code.
        this.batch = batch;
        setSelectedContent(batch.getCbatch());
        //更新个个属性值
        fillBatchFields(batch);
        syncBarcodeData("cbatch",batch.getCbatch(),"iscanedqty");
    }

    /**
     * Matches rows by field name, and rows whose names are not listed keep their content. Every
     * row is notified once per call, whether it changed or not.
     */
    private void fillBatchFields(Batch batch) {
        for (int i = 0; i < formConfigs.size(); i++) {
            FormConfig formConfig = formConfigs.get(i);
            System.out.println("batch--->" + batch.toString());
            switch (formConfig.getFieldname()) {

                case "cbatchproperty1":
                    formConfigs.get(i).setEdContent(batch.getcBatchProperty1());
                    break;
                case "cbatchproperty2":
                    formConfigs.get(i).setEdContent(batch.getcBatchProperty2());
                    break;
                case "cbatchproperty3":
                    formConfigs.get(i).setEdContent(batch.getcBatchProperty3());
                    break;
                case "cbatchproperty4":
                    formConfigs.get(i).setEdContent(batch.getcBatchProperty4());
                    break;
                case "cbatchproperty5":
                    formConfigs.get(i).setEdContent(batch.getcBatchProperty5());
                    break;
                case "cbatchproperty6":
                    formConfigs.get(i).setEdContent(batch.getcBatchProperty6());
                    break;
                case "cbatchproperty7":
                    formConfigs.get(i).setEdContent(batch.getcBatchProperty7());
                    break;
                case "cbatchproperty8":
                    formConfigs.get(i).setEdContent(batch.getcBatchProperty8());
                    break;
                case "cbatchproperty9":
                    formConfigs.get(i).setEdContent(batch.getcBatchProperty9());
                    break;
                case "cbatchproperty10":
                    // Property 10 is written only when non-empty, and then only its first ten
                    // characters; an empty value leaves the row's earlier text in place.
                    if(!TextUtils.isEmpty(batch.getcBatchProperty10())){
                        formConfigs.get(i).setEdContent(batch.getcBatchProperty10().substring(0, 10));
                    }
                    break;
                case "cexpirationdate":
                    // A null date leaves the row's previous text; otherwise the row keeps only the
                    // first ten characters, so a 19-character value becomes its first 10.
                    if(batch.getDexpirationdate()==null){
                        break;
                    }
                    formConfigs.get(i).setEdContent(batch.getDexpirationdate().substring(0, 10));
                    break;
                // The cexpirationdate and dexpirationdate rows both take the same expiration value
                // from the batch.
                case "dexpirationdate":
                    if(batch.getDexpirationdate()==null){
                        break;
                    }
                    formConfigs.get(i).setEdContent(batch.getDexpirationdate().substring(0, 10));
                    break;
                // The row named sup is filled from getSub, without truncation.
                case "sup":
                    if(batch.getSub()==null){
                        break;
                    }
                    formConfigs.get(i).setEdContent(batch.getSub());
                    break;
                case "pudate":
                    if(batch.getPudate()==null){
                        break;
                    }
                    formConfigs.get(i).setEdContent(batch.getPudate().substring(0, 10));
                    break;
                case "dvdate":
                    if(batch.getDvdate()==null){
                        break;
                    }
                    formConfigs.get(i).setEdContent(batch.getDvdate().substring(0, 10));
                    break;
                case "dmadedate":
                    if(batch.getDmdate()==null){
                        break;
                    }
                    formConfigs.get(i).setEdContent(batch.getDmdate().substring(0, 10));
                    break;
                case "otdate":
                    if(batch.getOtdate()==null){
                        break;
                    }
                    formConfigs.get(i).setEdContent(batch.getOtdate().substring(0, 10));
                    break;



            }
            adapter.notifyItemChanged(i);
        }
    }

    /**
     * Each inspection setter from here on stores its object and shows its cname in the selected
     * row; setComeCheckHzr shows cyieldername instead.
     */
    public void setComeCheckBean(ComeCheckBean comecheckBean) {
        this.comeCheckBean = comecheckBean;
        setSelectedContent(comecheckBean.cname);
    }

    public void setComeCheckStyle(ComeCheckStyle comeCheckStyle) {
        this.comeCheckStyle = comeCheckStyle;
        setSelectedContent(comeCheckStyle.cname);
    }

    public void setComeCheckMethod(ComeCheckMethod comeCheckMethod) {
        this.comeCheckMethod = comeCheckMethod;
        setSelectedContent(comeCheckMethod.cname);
    }

    public void setComeCheckIdtStyle(ComeCheckIDtstyle comeCheckIdtStyle) {
        this.comeCheckIdtStyle = comeCheckIdtStyle;
        setSelectedContent(comeCheckIdtStyle.cname);
    }

    public void setComeCheckChk(ComeCheckCHK comeCheckChk) {
        this.comeCheckChk = comeCheckChk;
        setSelectedContent(comeCheckChk.cname);
    }

    public void setComeCheckRule(ComeCheckRule comeCheckRule) {
        this.comeCheckRule = comeCheckRule;
        setSelectedContent(comeCheckRule.cname);
    }

    public void setComeCheckIsBreak(ComeCheckISBREAK comeCheckIsBreak) {
        this.comeCheckIsBreak = comeCheckIsBreak;
        setSelectedContent(comeCheckIsBreak.cname);
    }

    public void setComeCheckBreak(ComeCheckBreak comeCheckBreak) {
        this.comeCheckBreak = comeCheckBreak;
        setSelectedContent(comeCheckBreak.cname);
    }

    public void setComeCheckQmn(ComeCheckQMN comeCheckQmn) {
        this.comeCheckQmn = comeCheckQmn;
        setSelectedContent(comeCheckQmn.cname);
    }

    public void setComeCheckQmr(ComeCheckQMR comeCheckQmr) {
        this.comeCheckQmr = comeCheckQmr;
        setSelectedContent(comeCheckQmr.cname);
    }

    public void setComeCheckCct(ComeCheckCCT comeCheckCct) {
        this.comeCheckCct = comeCheckCct;
        setSelectedContent(comeCheckCct.cname);
    }
    public ComeCheckHZR getComeCheckHzr() {
        return comeCheckHzr;
    }

    public void setComeCheckHzr(ComeCheckHZR comeCheckHzr) {
        this.comeCheckHzr = comeCheckHzr;
        setSelectedContent(comeCheckHzr.cyieldername);
    }

    public ComeCheckBean comeCheckBean;
    public ComeCheckStyle comeCheckStyle;
    public ComeCheckMethod comeCheckMethod;
    public ComeCheckIDtstyle comeCheckIdtStyle;
    public ComeCheckCHK comeCheckChk;
    public ComeCheckRule comeCheckRule;
    public ComeCheckISBREAK comeCheckIsBreak;
    public ComeCheckBreak comeCheckBreak;
    public ComeCheckQMN comeCheckQmn;
    public ComeCheckQMR comeCheckQmr;
    public ComeCheckCCT comeCheckCct;
    public ComeCheckHZR comeCheckHzr;


    public RejectsHandlingMethod getRejectsHandlingMethod() {
        return rejectsHandlingMethod;
    }

    /**
     * The rejects handling method, check unit and project setters only store their object; they
     * write no form row.
     */
    public void setRejectsHandlingMethod(RejectsHandlingMethod rejectsHandlingMethod) {
        this.rejectsHandlingMethod = rejectsHandlingMethod;
    }

    public CheckUnit getCheckUnit() {
        return checkUnit;
    }

    public void setCheckUnit(CheckUnit checkUnit) {
        this.checkUnit = checkUnit;
    }

    public ComCheck_QMCheckProject getQmCheckProject() {
        return qmCheckProject;
    }

    public void setQmCheckProject(ComCheck_QMCheckProject qmCheckProject) {
        this.qmCheckProject = qmCheckProject;
    }

    private RejectsHandlingMethod rejectsHandlingMethod;
    private CheckUnit checkUnit;
    public ComCheck_QMCheckProject qmCheckProject;
    /**
     * Only a flag for callers; within this class it is read only by isEditable.
     */
    public boolean editable = false;

    public boolean isEditable() {
        return editable;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    /**
     * Separate from defaultDepartment and used only by its own getter and setter; the fill code in
     * this class writes defaultDepartment.
     */
    private Department department;

    /**
     * Row that the setters which display a name write into. As an int field it starts at 0, so
     * before any setSelectedIndex call those setters write into the first row; a negative value
     * turns the writes off. fillFormFromRows leaves it at the last row it walked.
     */
    private int selectedIndex;

    public RejectsCase getRejectsCase() {
        return rejectsCase;
    }

    /**
     * Stores the rejects case and shows its cname in the selected row.
     */
    public void setRejectsCase(RejectsCase rejectsCase) {
        this.rejectsCase = rejectsCase;
        setSelectedContent(rejectsCase.getCname());
    }

    private RejectsCase rejectsCase;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Leaves adapter and formConfigs null; setAdapter must run before any method that reads or
     * writes form rows.
     */
    public FormFiller() {
    }

    /**
     * formConfigs is taken from adapter.getDataList(), and every row edit below changes these
     * entries and then notifies the adapter with the same index.
     */
    public FormFiller(FormAdapter adapter, AppCompatActivity activity) {
        this.activity = activity;
        this.adapter = adapter;
        this.formConfigs = adapter.getDataList();
    }

    /**
     * Replaces the adapter and its row list together, so index lookups and notifications keep
     * referring to the same adapter.
     */
    public void setAdapter(FormAdapter adapter) {
        this.adapter = adapter;
        this.formConfigs = adapter.getDataList();
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public FormAdapter getAdapter() {
        return adapter;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public List<FormConfig> getFormConfigs() {
        return formConfigs;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Central write used by most setters. Example: after setSelectedIndex(3) and setWarehouse(w),
     * row 3 shows w's name and only position 3 is redrawn.
     */
    public void setSelectedContent(String content) {
        if (selectedIndex >= 0) {
            formConfigs.get(selectedIndex).setEdContent(content);
            adapter.notifyItemChanged(selectedIndex);
        }
    }

    /**
     * Only the first row with this name changes; its canmodify flag and its edit flag both take
     * the same value. A name with no row changes nothing.
     */
    public void setFieldEditable(boolean editable, String fieldName) {
        for (int i = 0; i < formConfigs.size(); i++) {
            if (formConfigs.get(i).getFieldname().equals(fieldName)) {
                formConfigs.get(i).setCanmodify(editable);
                formConfigs.get(i).setEdIsCanEdit(editable);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Only the first matching row is written; an unknown field name is ignored without error.
     */
    public void setFieldContent(String content, String fieldName) {
        for (int i = 0; i < formConfigs.size(); i++) {
            if (formConfigs.get(i).getFieldname().equals(fieldName)) {
                formConfigs.get(i).setEdContent(content);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public void setWarehouse(WareHouse warehouse) {
        this.warehouse = warehouse;
        setSelectedContent(warehouse.getCWhName());
    }

    /**
     * Stores the warehouse without writing any row, unlike setWarehouse.
     */
    public void setWarehouseQuietly(WareHouse warehouse) {
        this.warehouse = warehouse;
    }

    public WareHouse getWarehouse() {
        return warehouse;
    }

    public void setCusPerson(CusPerson person){
        this.cusPerson=person;
        setSelectedContent(person.getCcusperson());
    }

    public void setPosition(Position position) {
        this.position = position;
        setSelectedContent(position.posiName);
    }

    public void setOrdRdType(RdType ordRdType) {
        this.ordRdType = ordRdType;
        setSelectedContent(ordRdType.getCRdName());
    }


    /**
     * Writes the free item value into the row named cfree plus cfrees, so cfrees "3" targets
     * cfree3. For the bill type "上架" it then recomputes the sup row from the cart rows in
     * BusinessState.
     */
    public void applyCfreeValue(Cfree dto, String cfrees) {
        for (int i = 0; i < formConfigs.size(); i++) {
            FormConfig formConfig = formConfigs.get(i);
            if (formConfig.getFieldname().equals("cfree" + cfrees)) {
                formConfigs.get(i).setEdContent(dto.getItemvalue());
                adapter.notifyItemChanged(i);
                if(BusinessState.getInstance().getBillType().equals("上架")){
                    // Match keys are the match_condition string array plus cposition, compared
                    // through matchesConditions against every row of cartRowsA.
                    String[] match_conditions = APP.getInstance().getResources().getStringArray(R.array.match_condition);
                    List<String> keys=new ArrayList<>();
                    for (String match_condition : match_conditions) {
                        keys.add(match_condition);
                    }
                    List<String>ks=new ArrayList<>(keys);
                    ks.add("cposition");
                    String isCanedQty="0";
                    // The loop does not stop at the first match, so with two matching cart rows
                    // the later one's iquantity is shown; with no match the sup row shows "0".
                    for (int j = 0; j < BusinessState.getInstance().cartRowsA.size(); j++) {
                        // Passing getGson() lets matchesConditions refill that shared object from
                        // the current form, which includes the value written just above.
                        boolean m=matchesConditions(ks,getGson(),BusinessState.getInstance().cartRowsA.get(j));
                        if(m==true){
                            isCanedQty = BusinessState.getInstance().cartRowsA.get(j).get("iquantity").toString();
                        }
                    }
                    FormConfig.setEdContentByFieldname("sup",formConfigs,isCanedQty);
                    // Refreshes the whole list because the sup row can be at any position, not
                    // only at row i.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Only these ten cfree fields plus cbatch and cposition are added to conditions, and only when
     * the field's content is non-empty. A field on the form left empty drops its key from
     * conditions, so a value added by an earlier call does not stay behind.
     */
    public void fillFreeConditions(JsonObject conditions) {
        String[] freeConditions = new String[]{"cfree1", "cfree2", "cfree3", "cfree4", "cfree5", "cfree6", "cfree7", "cfree8", "cfree9", "cfree10","cbatch","cposition"};

        List<String> free = new ArrayList<>();
        for (String freeCondition : freeConditions) {
            free.add(freeCondition);
        }
        for (int i = 0; i < free.size(); i++) {
            if (!FormConfig.getEdContentByFieldname(free.get(i), formConfigs).equals("") && FormConfig.getEdContentByFieldname(free.get(i), formConfigs) != null) {
                conditions.addProperty(free.get(i), FormConfig.getEdContentByFieldname(free.get(i), formConfigs));
            } else if (FormConfig.getPosiByFieldName(free.get(i), formConfigs) >= 0) {
                conditions.remove(free.get(i));
            }
        }

    }
    /**
     * A row value that is null or empty never rejects the row, and neither does a key absent from
     * conditions. Example: keys cfree1 and cposition, row {cfree1: A, cposition: P1}, form showing
     * cfree1 A and cposition P2: cfree1 passes, cposition differs, so the result is false. With an
     * empty key list the result is true.
     */
    public boolean matchesConditions(List<String> match_condition, JsonObject conditions, Map map) {
        for (int i = 0; i < match_condition.size(); i++) {
            if (map.get(match_condition.get(i))==null || map.get(match_condition.get(i)).toString().equals("")) {
                continue;
            }


            String value = CommonUtils.getStringValue(map, match_condition.get(i));

            //将自由项条件追加到对应的查询条件
            fillFreeConditions(conditions);
            //如果自由项条件中包含了该匹配条件，但是两者不一致，那么排除这个商品。
            if (!conditions.has(match_condition.get(i))) {

            } else {
                if (!conditions.get(match_condition.get(i)).getAsString().equals(value)) {
                    return false;
                }

            }
        }
        return true;
    }
    /**
     * Unlike applyCfreeValue, writes every row named cdefine plus cdefines and recomputes no
     * quantity.
     */
    public  void applyCdefineValue(Cdefine dto, String cdefines) {

        for (int i = 0; i < formConfigs.size(); i++) {
            FormConfig formConfig=formConfigs.get(i);

            if (formConfig.getFieldname().equals("cdefine" + cdefines)) {
                formConfigs.get(i).setEdContent(dto.getItemvalue());
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Returns at the first failed check, otherwise a correct result; document types not listed
     * keep type -1, match no case and pass with no checks.
     */
    public CheckRt validateBeforeSave() {
        CheckRt result = new CheckRt();
        // 初始化检查结果，默认设置为成功
        result.setCorrect(true);
        int type=-1;
        // The document type is first mapped to a numeric code; the codes do not follow the order
        // of the cases, for example BCTransH is 0 and BCMaOutH is 9.
        switch (BusinessState.getInstance().getDocType()) {
            // 处理条码转移接口的扫描情况
            case "BCTransH":
                type=0;

                break;
            // 处理条码调整接口的扫描情况
            case "BCAdjustH":
                type=10;
                break;
            case "BCStocktackH":
                type=11;
                break;
            // 处理销售出库接口的扫描情况
            case "BCSaleOutH":
                type=1;
                break;
            // 处理材料出库接口的扫描情况
            case "BCMaOutH":
                type=9;
                break;
            // 处理委外收货接口的扫描情况
            case "BCWWArrH":
                type=2;
                break;
            // 处理到货接口的扫描情况
            case "BCArrH":
                type=3;
                break;
            // 处理采购入库接口的扫描情况
            case "BCPurH":
                type=4;
                break;
            // 处理产品入库接口的扫描情况
            case "BCPrdInH":
                type=5;
                break;
            // 处理其他入库接口的扫描情况
            case "BCOthInH":
                type=6;
                break;
            // 处理发货接口的扫描情况
            case "BCDispH":
                type=7;
                break;
            // 处理其他出库接口的扫描情况
            case "BCOthOutH":
                type=8;
                break;
            default:

        }
        switch (type) {
            // 处理条码转移接口的扫描情况
            case 0:

                // Manual-entry check shared by most types: when no barcode flow exists for the
                // given owner pair, saving needs a source row in extras whose csource is not "库存";
                // with extras null the result carries Manual_addition_not_enabled.
                if (!BarcodeFlowDao.hasFlowByOwner("KC17", "KC170101")) {
                    if (getExtras() == null || CommonUtils.getStringValue(getExtras(), "csource").equals("库存")) {
                        result.setCorrect(false);// 设置检查结果为失败
                        result.setMessage(activity.getString(R.string.Manual_addition_not_enabled));
                        return result;
                    }
                }
                // Transfers also need both warehouses; the in warehouse is checked first, so with
                // both missing the message names the in warehouse.
                if(inWarehouse==null){
                    result.setCorrect(false);// 设置检查结果为失败
                    result.setMessage(activity.getString(R.string.in_wh) + activity.getString(R.string.not_null));
                    return result;
                }
                if(outWarehouse==null){
                    result.setCorrect(false);// 设置检查结果为失败
                    result.setMessage(activity.getString(R.string.out_wh) + activity.getString(R.string.not_null));
                    return result;
                }

                break;
            // 处理销售出库接口的扫描情况
            case 1:
                if (!BarcodeFlowDao.hasFlowByOwner("KC10", "KC100103")) {
                    if (getExtras() == null || CommonUtils.getStringValue(getExtras(), "csource").equals("库存")) {
                        result.setCorrect(false);// 设置检查结果为失败
                        result.setMessage(activity.getString(R.string.Manual_addition_not_enabled));
                        return result;
                    }
                }
                // Only the row named crdcode is checked, and only when it is marked isnull and is
                // not listed in the billTypeCode array; empty content fails with that row's label
                // followed by not_null.
                List<String> billTypeCode = Arrays.asList(APP.getInstance().getResources().getStringArray(R.array.billTypeCode));
                for (int i = 0; i < formConfigs.size(); i++) {
                    if (formConfigs.get(i).isIsnull() && !billTypeCode.contains(formConfigs.get(i).getFieldname()) && formConfigs.get(i).getFieldname().equals("crdcode")) {
                        if (TextUtils.isEmpty(formConfigs.get(i).getEdContent())) {
                            result.setCorrect(false);// 设置检查结果为失败
                            result.setMessage(formConfigs.get(i).getCardformula1() + activity.getString(R.string.not_null));
                            return result;
                        }
                    }
                }
                break;
            // 处理材料出库接口的扫描情况
            case 9:
                if (!BarcodeFlowDao.hasFlowByOwner("KC11", "KC110101")) {
                    if (getExtras() == null || CommonUtils.getStringValue(getExtras(), "csource").equals("库存")) {
                        result.setCorrect(false);// 设置检查结果为失败

                        result.setMessage(activity.getString(R.string.Manual_addition_not_enabled));
                        return result;
                    }
                }


                break;
            // 处理发货接口的扫描情况
            case 7:

                if (!BarcodeFlowDao.hasFlowByOwner("KC09", "KC090101")) {
                    if (getExtras() == null || CommonUtils.getStringValue(getExtras(), "csource").equals("库存")) {
                        result.setCorrect(false);// 设置检查结果为失败
                        result.setMessage(activity.getString(R.string.Manual_addition_not_enabled));
                        return result;
                    }
                }

                break;
            // 处理产品入库接口的扫描情况
            case 5:
                // With the module "关联生产订单" open, the manual-entry check is skipped.
                if (!ModuleConfigDao.isModuleOpen("关联生产订单")) {
                    if (!BarcodeFlowDao.hasFlowByOwner("KC03", "KC030101")) {
                        if (getExtras() == null || CommonUtils.getStringValue(getExtras(), "csource").equals("库存")) {
                            result.setCorrect(false);// 设置检查结果为失败
                            result.setMessage(activity.getString(R.string.Manual_addition_not_enabled));
                            return result;
                        }
                    }
                }
                break;
            // 处理采购入库接口的扫描情况
            case 4:

                // The manual-entry check runs only when all six of these modules are closed; any
                // one of them open skips it.
                boolean isMult = ModuleConfigDao.isModuleOpen("盲目收货");
                boolean isEntension = ModuleConfigDao.isModuleOpen("盲目委外收货");
                boolean isPu = ModuleConfigDao.isModuleOpen("关联采购订单");
                boolean isPuIn = ModuleConfigDao.isModuleOpen("关联到货单");
                boolean isEntensionPu = ModuleConfigDao.isModuleOpen("关联委外订单");
                boolean isEntensionPuIn = ModuleConfigDao.isModuleOpen("关联委外到货单");
                if(!isMult&&!isEntension&&!isPu&&!isPuIn&&!isEntensionPu&&!isEntensionPuIn){
                    if (!BarcodeFlowDao.hasFlowByOwner("KC02", "KC020101")) {
                        if (getExtras() == null || CommonUtils.getStringValue(getExtras(), "csource").equals("库存")) {
                            result.setCorrect(false);// 设置检查结果为失败
                            result.setMessage(activity.getString(R.string.Manual_addition_not_enabled));
                            return result;
                        }
                    }
                }

                break;
            // 处理到货接口的扫描情况
            case 3:

                // Only the bill type "到货单" is checked, and only when both modules are closed;
                // "拒收单" and other bill types pass without checks.
                if (BusinessState.getInstance().getBillType().equals("到货单")) {

                    boolean isArr = ModuleConfigDao.isModuleOpen("盲目收货");
                    boolean isArrPu = ModuleConfigDao.isModuleOpen("关联采购订单");
                    if(!isArr&&!isArrPu ){
                        if (!BarcodeFlowDao.hasFlowByOwner("KC01", "KC010101")) {
                            if (getExtras() == null || CommonUtils.getStringValue(getExtras(), "csource").equals("库存")) {
                                result.setCorrect(false);// 设置检查结果为失败
                                result.setMessage(activity.getString(R.string.Manual_addition_not_enabled));
                                return result;
                            }
                        }
                    }
                } else if (BusinessState.getInstance().getBillType().equals("拒收单")) {


                }

                break;
            // 处理委外收货接口的扫描情况
            case 2:

                // For "委外拒收单" only a non-null extras is required, whatever its csource. Otherwise,
                // when both modules are closed, a source row not from "库存" and a default
                // department are both required, checked in that order.
                if (BusinessState.getInstance().getBillType().equals("委外拒收单")) {
                    if (getExtras() == null ) {
                        result.setCorrect(false);// 设置检查结果为失败
                        result.setMessage(activity.getString(R.string.Source_doc_No_cannot_be_empty));
                        return result;
                    }
                }else{
                    boolean isEntensionOrd = ModuleConfigDao.isModuleOpen("关联委外订单");
                    boolean isEntensionSim=ModuleConfigDao.isModuleOpen("盲目委外收货");
                    if(!isEntensionOrd&&!isEntensionSim){
                        if (getExtras() == null || CommonUtils.getStringValue(getExtras(), "csource").equals("库存")) {
                            result.setCorrect(false);// 设置检查结果为失败
                            result.setMessage(activity.getString(R.string.Source_doc_No_cannot_be_empty));
                            return result;
                        }


                        if (defaultDepartment == null) {
                            result.setCorrect(false);// 设置检查结果为失败

                            result.setMessage(activity.getString(R.string.depart_not_none));
                            return result;
                        }
                    }
                }
                break;
            // 处理其他入库接口的扫描情况
            case 6:
                if (!BarcodeFlowDao.hasFlowByOwner("KC08", "KC080101")) {
                    if (getExtras() == null || CommonUtils.getStringValue(getExtras(), "csource").equals("库存")) {
                        result.setCorrect(false);// 设置检查结果为失败
                        result.setMessage(activity.getString(R.string.Manual_addition_not_enabled));
                        return result;
                    }
                }
                break;
            // 处理其他出库接口的扫描情况
            case 8:
                if (!BarcodeFlowDao.hasFlowByOwner("KC16", "KC160101")) {


                    if (getExtras() == null || CommonUtils.getStringValue(getExtras(), "csource").equals("库存")) {
                        result.setCorrect(false);// 设置检查结果为失败
                        result.setMessage(activity.getString(R.string.Manual_addition_not_enabled));
                        return result;
                    }
                }
                break;
            // 处理条码调整接口的扫描情况
            case 10:
                if (!BarcodeFlowDao.hasFlowByOwner("KC19", "KC190101")) {
                    if (getExtras() == null || CommonUtils.getStringValue(getExtras(), "csource").equals("库存")) {
                        result.setCorrect(false);// 设置检查结果为失败
                        result.setMessage(activity.getString(R.string.Manual_addition_not_enabled));
                        return result;
                    }
                }
                break;
            // 处理盘点接口的扫描情况
            case 11:

                // Stocktake documents have no checks.
                break;
        }
        return result;
    }

    /**
     * The intent's "nos" list holds indexes into the header JSON kept in BusinessState; they go to
     * handleSelectedRows, which may fill the form.
     */
    public String handleIntentSelection(Intent data, String idField, String noField) {
        List<Integer> nos = data.getIntegerArrayListExtra("nos");
        return handleSelectedRows(nos, idField, noField);
    }

    /**
     * The result holds two entries: "no" maps to the comma-joined noField values, and that joined
     * string maps to the first row. Example: rows with noField values P1 and P2 give {no: "P1,P2",
     * "P1,P2": first row}.
     */
    public HashMap buildSelectionMap(Intent data, String idField, String noField) {
        List<Integer> nos = data.getIntegerArrayListExtra("nos");
        List<Map<String, Object>> rows = loadMaps(nos);
        String no = joinValues(rows, noField);
        HashMap value = new HashMap();
        value.put("no",no);
        value.put(no,rows.get(0));
        return  value;

    }

    /**
     * Reads from the detail JSON, not the header JSON that loadMaps uses, and returns only the row
     * for the first index, although every index is parsed.
     */
    public Map<String, Object> loadIntentMap(Intent data) {
        List<Integer> nos = data.getIntegerArrayListExtra("nos");



        List<Map<String, Object>> rows = Stream.of(nos)
                .map((Integer no) -> {
                    JsonObject data0 = BusinessState.getInstance().getDetailJson().get(no).getAsJsonObject();
                    Map<String, Object> row = JsonUtils.parseStringMap(data0);
                    return row;
                })
                .collect(Collectors.toList());
        return rows.get(0);
    }

    /**
     * For "盘点单", the first row's bposcheck becomes BusinessState's default quantity before the
     * form is touched. The form is filled only when the joined number is non-empty, so a selection
     * whose rows lack noField changes no row and returns "".
     */
    public String handleSelectedRows(List<Integer> nos, String idField, String noField) {
        List<Map<String, Object>> rows = loadMaps(nos);
        if(BusinessState.getInstance().getBillType().equals("盘点单")){
            if(rows.size()>0&&rows.get(0).get("bposcheck")!=null){
                BusinessState.getInstance().setDefaultQty((rows.get(0).get("bposcheck").toString()));
            }
        }

        String no = joinValues(rows, noField);
        if (!TextUtils.isEmpty(no)) {
            fillFormFromRows(rows, no, idField);
        }
        return no;
    }

    public String joinIntentValues(Intent data, String field) {
        List<Integer> nos = data.getIntegerArrayListExtra("nos");
        List<Map<String, Object>> rows = loadMaps(nos);
        return joinValues(rows, field);
    }

    /**
     * Rows lacking the key are skipped and the order follows rows; for example [{no: A}, {x: 1},
     * {no: B}] gives "A,B". The trailing comma is cut only when something was appended; no values
     * gives "".
     */
    public String joinValues(List<Map<String, Object>> rows, String key) {
        if (rows == null || rows.size() == 0) {
            return "";
        }
        List<String> values = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (row.containsKey(key)) {
                values.add(String.valueOf(row.get(key)));
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            stringBuilder.append(values.get(i));
            stringBuilder.append(",");
        }
        if (!TextUtils.isEmpty(stringBuilder)) {
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        }
        return "";
    }

    /**
     * True for an empty list or when the first row has no carvcode; otherwise the carvcode text of
     * every row must equal the first row's, so A, A, B gives false.
     */
    private boolean allSameCarvcode(List<Map<String, Object>> rows) {
        if (rows.size() > 0 && rows.get(0).get("carvcode") != null) {
            String carvcode = rows.get(0).get("carvcode").toString();
            for (int i = 0; i < rows.size(); i++) {
                if (!rows.get(i).get("carvcode").toString().equals(carvcode)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only the first row supplies values; the other rows matter only through no and through the
     * carvcode comparison. Bill-type rewrites happen before setExtras, so extras and every later
     * lookup see the rewritten row.
     */
    public void fillFormFromRows(List<Map<String, Object>> rows, String no, String idField) {
        Map<String, Object> row = rows.get(0);
        //材料出库 对批号进行处理
        if (BusinessState.getInstance().getBillType().equalsIgnoreCase("材料出库")) {
            // Copies cProBatch into the lowercase key cprobatch, so the same-name fallback below
            // can fill a row named cprobatch.
            row.put("cprobatch", CommonUtils.getStringValue(row, "cProBatch"));
            // biscomplement becomes "是" for the code field ReplenishApp, "否" for any code field
            // other than cmpocode, and stays as the row had it for cmpocode.
            if (BusinessState.getInstance().getCodeField().equals("ReplenishApp")) {
                row.put("biscomplement", "是");
            }else if(!BusinessState.getInstance().getCodeField().equals("cmpocode")){
                row.put("biscomplement", "否");
            }
        } else if (BusinessState.getInstance().getBillType().equals("来料不良品处理")
                || BusinessState.getInstance().getBillType().equals("产品不良品处理")) {
            // For the two rejects bill types, fsumquantity is taken from fdisquantity and the
            // merge flag is turned into the text "是" or "否" that the form shows.
            row.put("fsumquantity", CommonUtils.getStringValue(row, "fdisquantity"));

            if (CommonUtils.getBooleanValue(row, "bmergecheckflag")) {
                row.put("bmergecheckflag", "是");
            } else {
                row.put("bmergecheckflag", "否");
            }
        }
        setExtras(row);
        //提前填充业务类型
        if(row.containsKey("cbustype")){
            // Stored quietly before the loop: selectedIndex still points at an earlier row here,
            // and a setter that writes the selected row would overwrite it.
            String busType=CommonUtils.getStringValue(row,"cbustype");
            setBusTypeQuietly(new BusType(busType));
        }

        for (int i = 0; i < formConfigs.size(); i++) {
            FormConfig formConfig = formConfigs.get(i);
            //跳过 ddate 字段
            if ("ddate".equalsIgnoreCase(formConfig.getFieldname())) {
                // ddate rows are never filled from the source row.
                continue;
            }

            if (formConfig.getFieldname().equals(idField)) {
                // The id row shows the joined number of all chosen rows, such as "P1,P2", rather
                // than a value from the first row.
                formConfig.setEdContent(no);
                adapter.notifyItemChanged(i);


            } else {
                // selectedIndex must point at row i before fillField runs, because the setters it
                // calls write their display name into the selected row.
                setSelectedIndex(i);
                // When fillField has handled the field, the outer else moves to the next row;
                // otherwise the same-name copy and the bill-type fallbacks below run.
                if (!fillField(formConfig, row)) {

                    // 检查字段名是否在数据行中
                    if (row.containsKey(formConfig.getFieldname())) {
                        // 获取字段值并设置到表单项中

                        String txt = CommonUtils.getStringValue(row, formConfig.getFieldname());
                        // An empty source value keeps the row's existing text, though the row is
                        // still notified.
                        if (!TextUtils.isEmpty(txt)) {

                            formConfig.setEdContent(txt);
                        }

                        //特殊处理 清空不对的值
                        if (BusinessState.getInstance().getDocType().equalsIgnoreCase("BCDispH")) {
                            // For dispatch documents opened through cRefDLCode, the cdlcode value
                            // copied just above is cleared again.
                            if (idField.equalsIgnoreCase("cRefDLCode") && formConfig.getFieldname().equalsIgnoreCase("cdlcode")) {
                                formConfig.setEdContent("");
                            }
                        }
                        // 通知适配器数据项已更改
                        adapter.notifyItemChanged(i);

                    }

                    // For purchase receipts, cordercode shows cpocode, and carvcode shows the
                    // row's value only when every chosen row shares it and the source is not
                    // "委外到货单"; otherwise it is blanked.
                    if (BusinessState.getInstance().getDocType().equalsIgnoreCase("BCPurH")) {
                        if (formConfig.getFieldname().equals("cordercode")) {

                            String cpocode = CommonUtils.getStringValue(row, "cpocode");
                            formConfig.setEdContent(cpocode);
                            adapter.notifyItemChanged(i);
                            continue;
                        }

                        if (formConfig.getFieldname().equals("carvcode")) {

                            if (CommonUtils.getStringValue(row, "csource").equals("委外到货单")) {
                                formConfig.setEdContent("");
                                adapter.notifyItemChanged(i);
                                continue;
                            }

                            //判断厂商行号是否相同
                            if (allSameCarvcode(rows)) {
                                String carvcode = CommonUtils.getStringValue(row, "carvcode");
                                formConfig.setEdContent(carvcode);
                                adapter.notifyItemChanged(i);
                                continue;
                            } else {
                                formConfig.setEdContent("");
                                adapter.notifyItemChanged(i);
                                continue;
                            }
                        }
                    }

                    // For "拣货单", every row that reaches this point stops after this block, so the
                    // "电商订单" step below never runs for it.
                    if(BusinessState.getInstance().getBillType().equals("拣货单")){
                        if (formConfig.getFieldname().equals("cwhcode"))
                        {
                            String cwhname = CommonUtils.getStringValue(row, "cWhName");
                            String cwhcode = CommonUtils.getStringValue(row, "cWhCode");
                            formConfig.setEdContent(cwhname);
                            setWarehouse(new WareHouse(cwhcode, cwhname));

                        }

                        continue;
                    }

                    // For "电商订单", three rows take their text from differently named keys:
                    // EBOrderCode from ctradecode, EBExpressCode from cexpresscode and EBDlCode
                    // from cshipcode.
                    if (BusinessState.getInstance().getBillType().equals("电商订单")) {
                        if (formConfig.getFieldname().equals("EBOrderCode")) {
                            String ebOrderCode = CommonUtils.getStringValue(row, "ctradecode");
                            formConfig.setEdContent(ebOrderCode);
                            adapter.notifyItemChanged(i);

                        } else if (formConfig.getFieldname().equals("EBExpressCode")) {
                            String ebExpressCode = CommonUtils.getStringValue(row, "cexpresscode");
                            formConfig.setEdContent(ebExpressCode);
                            adapter.notifyItemChanged(i);
                        } else if (formConfig.getFieldname().equals("EBDlCode")) {
                            String ebDlCode = CommonUtils.getStringValue(row, "cshipcode");
                            formConfig.setEdContent(ebDlCode);
                            adapter.notifyItemChanged(i);
                        }

                    }
                    } else {
                        continue;
                    }
                }


        }

        // Runs once, after all rows have been filled, with idField as its only argument.
        adapter.lockFieldsExcept(idField);
    }

    // 用参照数据填充字段，返回 true 表示该字段已处理
    public boolean fillField(FormConfig formConfig, Map<String, Object> row) {
        // Each case builds a fresh reference object from two keys, a name shown in the row and a
        // code kept on the object, and hands it to the matching setter. Returning true means
        // handled, even where nothing was written, so the caller skips its fallbacks; false lets
        // the caller copy a same-named key.
        switch (formConfig.getFieldname()) {
            case "ccode":
                // ccode is always reported as handled and is never filled from the row.
                return true;

            case "cvencode":
                if (row.containsKey("cvencode")) {
                    Vendor vendor = new Vendor();
                    // The row shows cvenabbname when that key exists; otherwise the vendor code
                    // itself serves as the display name.
                    if (row.containsKey("cvenabbname")) {
                        String headerName = CommonUtils.toSafeString(row.get("cvenabbname"));
                        formConfig.setEdContent(headerName);
                        vendor.setcVenName(headerName);

                    } else {
                        String headerName = CommonUtils.toSafeString(row.get("cvencode"));
                        formConfig.setEdContent(headerName);
                        vendor.setcVenName(headerName);
                    }
                    Optional.ofNullable(row.get("cvencode")).map(Object::toString).ifPresent(vendor::setcVenCode);

                    setVendorQuietly(vendor);
                    return true;
                } else {
                    return false;
                }
            case "cdepcode":
            // Rows named cdepcode and cdepname both fill the default department, and both keys
            // must be present.
            case "cdepname":
                if (row.containsKey("cdepname") && row.containsKey("cdepcode")) {
                    Department department = new Department();
                    Optional.ofNullable(row.get("cdepname")).map(Object::toString).ifPresent(headerName -> {
                        formConfig.setEdContent(headerName);
                        department.setCDepName(headerName);
                    });
                    Optional.ofNullable(row.get("cdepcode")).map(Object::toString).ifPresent(department::setCDepCode);
                    setDefaultDepartment(department);
                    return true;
                } else {
                    return false;
                }
            case "codepcode":
                // The codep keys fill inDepartment, while the cidep keys in the next case fill
                // outDepartment.
                if (row.containsKey("codepname") && row.containsKey("codepcode")) {
                    Department department = new Department();
                    Optional.ofNullable(row.get("codepname")).map(Object::toString).ifPresent(headerName -> {
                        formConfig.setEdContent(headerName);
                        department.setCDepName(headerName);
                    });
                    Optional.ofNullable(row.get("codepcode")).map(Object::toString).ifPresent(department::setCDepCode);
                    setInDepartment(department);
                    return true;
                } else {
                    return false;
                }
            case "cidepcode":
                if (row.containsKey("cidepname") && row.containsKey("cidepcode")) {
                    Department department = new Department();
                    Optional.ofNullable(row.get("cidepname")).map(Object::toString).ifPresent(headerName -> {
                        formConfig.setEdContent(headerName);
                        department.setCDepName(headerName);
                    });
                    Optional.ofNullable(row.get("cidepcode")).map(Object::toString).ifPresent(department::setCDepCode);
                    setOutDepartment(department);
                    return true;
                } else {
                    return false;
                }
            case "crdcode":
                // The camel-case key pair is tried first; when both of its keys exist the case
                // returns true even if a value is empty, and then no record type is set and the
                // row is untouched. The lowercase pair is tried only when the camel-case pair is
                // absent.
                if (row.containsKey("cRdCode") && row.containsKey("cRdName")) {
                    String rdCode = CommonUtils.getStringValue(row, "cRdCode");
                    String rdName = CommonUtils.getStringValue(row, "cRdName");

                    if (!TextUtils.isEmpty(rdCode) && !TextUtils.isEmpty(rdName)) {
                        RdType rdType = new RdType();
                        formConfig.setEdContent(rdName);
                        rdType.setCRdName(rdName);
                        rdType.setCRdCode(rdCode);
                        setRdType(rdType);


                    }

                    return true;


                }
                if (row.containsKey("crdcode") && row.containsKey("crdname")) {
                    String rdCode = CommonUtils.getStringValue(row, "crdcode");
                    String rdName = CommonUtils.getStringValue(row, "crdname");

                    if (!TextUtils.isEmpty(rdCode) && !TextUtils.isEmpty(rdName)) {

                        RdType rdType = new RdType();
                        formConfig.setEdContent(rdName);
                        rdType.setCRdName(rdName);
                        rdType.setCRdCode(rdCode);
                        setRdType(rdType);


                    }

                    return true;


                }
                return false;

            case "cordcode":
                if (row.containsKey("cordcode") && row.containsKey("cordname")) {
                    RdType ordRdType = new RdType();
                    Optional.ofNullable(row.get("cordname")).map(Object::toString).ifPresent(headerName -> {
                        formConfig.setEdContent(headerName);
                        ordRdType.setCRdName(headerName);
                    });
                    Optional.ofNullable(row.get("cordcode")).map(Object::toString).ifPresent(ordRdType::setCRdCode);
                    setOrdRdType(ordRdType);
                    return true;
                }
                return false;
            case "cirdcode":
                if (row.containsKey("cirdcode") && row.containsKey("cirdname")) {
                    RdType inRdType = new RdType();
                    Optional.ofNullable(row.get("cirdname")).map(Object::toString).ifPresent(headerName -> {
                        formConfig.setEdContent(headerName);
                        inRdType.setCRdName(headerName);
                    });
                    Optional.ofNullable(row.get("cirdcode")).map(Object::toString).ifPresent(inRdType::setCRdCode);
                    setInRdType(inRdType);
                    return true;
                } else {
                    return false;
                }
            case "cwhcode":
                // For "上架" and "拣货单" the warehouse comes from cWhName and cWhCode, and the case
                // counts as handled whether or not those keys exist.
                if(BusinessState.getInstance().getBillType().equals("上架")||BusinessState.getInstance().getBillType().equals("拣货单")){
                    if (row.containsKey("cWhName") && row.containsKey("cWhCode")) {
                        WareHouse warehouse = new WareHouse();
                        Optional.ofNullable(row.get("cWhName")).map(Object::toString).ifPresent(headerName -> {
                            formConfig.setEdContent(headerName);
                            warehouse.setCWhName(headerName);
                        });
                        Optional.ofNullable(row.get("cWhCode")).map(Object::toString).ifPresent(warehouse::setCWhCode);
                        setWarehouse(warehouse);
                    }
                    return true;

                }else if (row.containsKey("cwhname") && row.containsKey("cwhcode")) {

                    if(BusinessState.getInstance().getBillType().equals("材料出库")){

                        // For "材料出库" rows whose csysbarcode contains MO21 in either case, the row
                        // is not filled from the source: without auto submit an empty warehouse is
                        // set; with auto submit, an empty warehouse is set only when getMoWh()
                        // returns null, and otherwise the current warehouse stays.
                        if(CommonUtils.getStringValue(row,"csysbarcode").contains("MO21")||CommonUtils.getStringValue(row,"csysbarcode").contains("mo21")){
                            if(!BusinessState.getInstance().getAutoSubmit()){

                                setWarehouse(new WareHouse());
                                return true;
                            }
                            if(BusinessState.getInstance().getMoWh()==null){
                                setWarehouse(new WareHouse());
                            }
                            return true;

                        }

                    }
                    WareHouse warehouse = new WareHouse();
                    // bwhpos is read even when cwhname is null, while bproxywh is set only
                    // together with a non-null name.
                    warehouse.setBWhPos(CommonUtils.getBooleanValue(row, "bwhpos"));
                    Optional.ofNullable(row.get("cwhname")).map(Object::toString).ifPresent(headerName -> {
                        formConfig.setEdContent(headerName);
                        warehouse.setCWhName(headerName);
                        warehouse.setBProxyWh(CommonUtils.getBooleanValue(row, "bproxywh"));
                    });
                    Optional.ofNullable(row.get("cwhcode")).map(Object::toString).ifPresent(warehouse::setCWhCode);
                    setWarehouse(warehouse);
                    return true;

                } else {
                    // Without the warehouse keys the case still returns true, so the cwhcode row
                    // is never filled by the same-name fallback.
                    return true;
                }
            case "cowhcode":
                if (row.containsKey("cowhcode") && row.containsKey("cowhname")) {
                    WareHouse outWarehouse = new WareHouse();
                    // The out and in warehouses read their own flag keys: bowhpos with
                    // outbproxywh, and biwhpos with inbproxywh.
                    outWarehouse.setBWhPos(CommonUtils.getBooleanValue(row, "bowhpos"));
                    Optional.ofNullable(row.get("cowhname")).map(Object::toString).ifPresent(headerName -> {
                        formConfig.setEdContent(headerName);
                        outWarehouse.setCWhName(headerName);
                        outWarehouse.setBProxyWh(CommonUtils.getBooleanValue(row, "outbproxywh"));
                    });
                    Optional.ofNullable(row.get("cowhcode")).map(Object::toString).ifPresent(outWarehouse::setCWhCode);
                    setOutWarehouse(outWarehouse);
                    return true;
                } else {
                    return false;
                }
            case "ciwhcode":
                if (row.containsKey("ciwhcode") && row.containsKey("ciwhname")) {
                    WareHouse inWarehouse = new WareHouse();
                    inWarehouse.setBWhPos(CommonUtils.getBooleanValue(row, "biwhpos"));
                    Optional.ofNullable(row.get("ciwhname")).map(Object::toString).ifPresent(headerName -> {
                        formConfig.setEdContent(headerName);
                        inWarehouse.setCWhName(headerName);
                        inWarehouse.setBProxyWh(CommonUtils.getBooleanValue(row, "inbproxywh"));
                    });
                    Optional.ofNullable(row.get("ciwhcode")).map(Object::toString).ifPresent(inWarehouse::setCWhCode);
                    setInWarehouse(inWarehouse);
                    return true;
                } else {
                    return false;
                }



            case "cstcode":
                if (row.containsKey("cstcode") && row.containsKey("cstname")) {
                    SaType saType = new SaType();
                    Optional.ofNullable(row.get("cstname")).map(Object::toString).ifPresent(headerName -> {
                        formConfig.setEdContent(headerName);
                        saType.setcSTName(headerName);
                    });
                    Optional.ofNullable(row.get("cstcode")).map(Object::toString).ifPresent(saType::setcSTCode);
                    setSaType(saType);
                    return true;
                } else {
                    return false;
                }
            case "ccuscode":
                // Two key spellings are accepted, ccusabbname or cCusAbbName, each together with
                // ccuscode. setCusPerson and setCustomer both write the same short name into the
                // selected row; setCustomer also rewrites the cshipaddress row, and this Customer
                // is given only its code and names here.
                if (row.containsKey("ccusabbname") && row.containsKey("ccuscode")) {
                    CusPerson cusPerson=new CusPerson();
                    Optional.ofNullable(row.get("ccusabbname")).map(Object::toString).ifPresent(headerName -> {
                        formConfig.setEdContent(headerName);
                        cusPerson.setCcusperson(headerName);
                    });
                    Optional.ofNullable(row.get("ccuscode")).map(Object::toString).ifPresent(cusPerson::setCcuspersoncode);
                    setCusPerson(cusPerson);
                    Customer customer=new Customer();
                    customer.ccuscode=CommonUtils.getStringValue(row,"ccuscode");
                    customer.ccusabbname=CommonUtils.getStringValue(row,"ccusabbname");
                    customer.ccusname=CommonUtils.getStringValue(row,"ccusname");


                    setCustomer(customer);
                    return true;
                }
                else if (row.containsKey("cCusAbbName") && row.containsKey("ccuscode")) {
                    CusPerson cusPerson=new CusPerson();
                    Optional.ofNullable(row.get("cCusAbbName")).map(Object::toString).ifPresent(headerName -> {
                        formConfig.setEdContent(headerName);
                        cusPerson.setCcusperson(headerName);
                    });
                    Optional.ofNullable(row.get("ccuscode")).map(Object::toString).ifPresent(cusPerson::setCcuspersoncode);
                    setCusPerson(cusPerson);

                    Customer customer=new Customer();
                    customer.ccuscode=CommonUtils.getStringValue(row,"ccuscode");
                    customer.ccusabbname=CommonUtils.getStringValue(row,"cCusAbbName");
                    customer.ccusname=CommonUtils.getStringValue(row,"cCusName");


                    setCustomer(customer);
                    return true;
                } else {
                    return false;
                }

            case "cptcode":
                if (row.containsKey("cptcode") && row.containsKey("cptname")) {
                    PurType purType = new PurType();
                    Optional.ofNullable(row.get("cptname")).map(Object::toString).ifPresent(headerName -> {
                        formConfig.setEdContent(headerName);
                        purType.setCPtName(headerName);
                    });
                    Optional.ofNullable(row.get("cptcode")).map(Object::toString).ifPresent(purType::setCPtCode);
                    setPurType(purType);
                    return true;
                } else {
                    return false;
                }
            case "cpersoncode":
                if (row.containsKey("cpersoncode") && row.containsKey("cpersonname")) {
                    Person person = new Person();
                    Optional.ofNullable(row.get("cpersonname")).map(Object::toString).ifPresent(headerName -> {
                        formConfig.setEdContent(headerName);
                        person.setcPersonName(headerName);
                    });
                    Optional.ofNullable(row.get("cpersoncode")).map(Object::toString).ifPresent(person::setcPersonCode);
                    setPerson(person);
                    return true;
                } else {
                    return false;
                }

        }

        // Any field name without a case falls through to false, leaving the row to the caller's
        // fallbacks.
        return false;
    }




    /**
     * Each index selects one element of BusinessState's header JSON array, converted to a
     * string-keyed map; the order follows nos, so [2, 0] gives element 2 and then element 0.
     */
    public List<Map<String, Object>> loadMaps(List<Integer> nos) {
        return Stream.of(nos)
                .map((Integer no) -> {
                    JsonObject data = BusinessState.getInstance().getHeaderJson().get(no).getAsJsonObject();
                    Map<String, Object> row = JsonUtils.parseStringMap(data);
                    return row;
                })
                .collect(Collectors.toList());
    }

    /**
     * 同步扫描数据到单据中
     */
    public void syncBarcodeData(String key, String value, String targetField) {
        // Does nothing unless the bill type is "盘点单". When extra exists, the key is set on it
        // before the document is reloaded, so the matched quantity reflects the new value; each
        // row named targetField gets that quantity, and cposition rows show currentPosition's name
        // when one is set.
        if (BusinessState.getInstance().getBillType().equals("盘点单")) {
            if (BusinessState.getInstance().extra != null) {

                // Only the first element of the barcode array is updated; any later elements keep
                // their old values for this key.
                BusinessState.getInstance().extra.get("barcode").getAsJsonArray().get(0).getAsJsonObject().addProperty(key, value);
                // 同步到表单中
                BillDocument document = new BillDocument();
                document.load(BusinessState.getInstance().extra);
                JsonFormatter formatter = new JsonFormatter();
                // The scanned quantity of the cart row matching the reloaded document becomes the
                // content of the targetField row.
                String value1 = formatter.findMatchedQuantity(document);
                System.out.println("value-re-->" + value1);

                for (int i = 0; i < formConfigs.size(); i++) {
                    FormConfig formConfig = formConfigs.get(i);
                    if (formConfig.getFieldname().equals(targetField)) {
                        formConfig.setEdContent(value1);
                    }
                    if (formConfig.getFieldname().equals("cposition")) {
                        if (currentPosition != null) {
                            formConfig.setEdContent(currentPosition.posiName);
                        }
                    }
                }
            }
            // The full refresh runs on every stocktake call, even when extra is null and no row
            // changed.
            adapter.notifyDataSetChanged();
        }
    }

}
