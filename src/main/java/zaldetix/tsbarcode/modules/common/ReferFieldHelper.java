package zaldetix.tsbarcode.modules.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.base.cursor.ResultCallback;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.bean.Message;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.Batch;
import zaldetix.tsbarcode.business.referbean.BatchShux;
import zaldetix.tsbarcode.business.referbean.BusType;
import zaldetix.tsbarcode.business.referbean.Cdefine;
import zaldetix.tsbarcode.business.referbean.Cfree;
import zaldetix.tsbarcode.business.referbean.Customer;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.Multilayer;
import zaldetix.tsbarcode.business.referbean.Person;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.business.referbean.ProjectCode;
import zaldetix.tsbarcode.business.referbean.ProjectPCode;
import zaldetix.tsbarcode.business.referbean.PurType;
import zaldetix.tsbarcode.business.referbean.RdType;
import zaldetix.tsbarcode.business.referbean.SaType;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.communication.net.api.qm.QmService;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.stocktracking.StockTrackingHelper;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.docLine.DocNoOrLineActivity;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.modules.list.stockIntrackInfoActivity;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 根据字段名弹出对应的参照（仓库、货位、批次、供应商、部门等），
 * 只有一条结果时直接回填表单，否则弹出 {@link BottomSheetFragment} 供选择。
 */
public class ReferFieldHelper {

    protected boolean autoFill = false;

    /**
     * 表单控制器，负责读取表单配置与回填选择结果。
     */
    protected FormFiller formController;

    /**
     * 用于启动参照页面与显示弹窗的界面。
     */
    protected AppCompatActivity activity;

    /**
     * 日期相关的回调（有效期、生产日期等）。
     */
    protected ShelfLifeInfo dateListener;

    protected HashMap<String, String> fieldCache;

    /**
     * billTypeCodes：参照单据类型代码；headData：单据表头数据。
     */
    public List<String> billTypeCodes;
    /**
     * Holds the "head" member of the JSON given to loadHeadJson. The two-argument constructor
     * starts it as an empty object, so it has no warehouse codes and no bWhPos, bowhpos, biwhpos
     * or proxy flags until loadHeadJson runs.
     */
    protected JsonObject headData;

    /**
     * 单据配置：头 / 体、红蓝字等。
     */
    protected BillConfig dataMode;

    protected String primaryText;
    protected String secondaryText;

    /**
     * 当前字段名与扫描 / 输入的内容。
     */
    protected String fieldName;
    /**
     * The setup methods store null or empty input as "", and dispatchFieldAction removes line
     * breaks from it. Several pickers send it as their code filter, so an empty value sends an
     * empty code filter.
     */
    protected String content;

    /**
     * 选择结果回调
     */
    protected ResultCallback requestCallback;
    /**
     * Receives the full reply and its body rows from the BODY branch of loadDetail and from
     * applyLoadedData. It may stay null; the rows are then prepared but not passed on.
     */
    protected JsonResultCallback resultCallback;

    /**
     * Holds the most recent dialog built by the show methods and by the batch confirmation; each
     * new dialog replaces the reference, so earlier dialogs are not tracked.
     */
    protected MaterialDialog dialog;
    protected int index = 0;

    /**
     * Builds a helper that is ready to dispatch: billTypeCodes comes from the billTypeCode string
     * array and headData starts empty, so head-dependent lookups find no codes until loadHeadJson
     * runs.
     */
    public ReferFieldHelper(AppCompatActivity activity, FormFiller formController) {
        this.activity = activity;
        this.formController = formController;
        this.fieldCache = new HashMap<>();

        // The array is read through the application's resources rather than the activity's.
        // Arrays.asList gives a fixed-size list, so adding to billTypeCodes throws
        // UnsupportedOperationException; entries can only be replaced.
        String[] idx = APP.getInstance().getResources().getStringArray(R.array.billTypeCode);
        this.billTypeCodes = Arrays.asList(idx);
        this.headData = new JsonObject();
    }

    /**
     * Leaves activity, formController, billTypeCodes and headData null. dispatchFieldAction reads
     * them, starting with billTypeCodes.contains, so setActivity, setFormController and an
     * assignment to the public billTypeCodes field are needed before any dispatch.
     */
    public ReferFieldHelper() {
    }

    /**
     * 当前选中行与当前行数据。
     */
    private JsonObject selectedRow;
    /**
     * The JSON row being worked on. It supplies the fallback cinvcode in openInventoryTrack, the
     * cinvcode filter in loadPositions, the bfreeN and bconfigfreeN flags in openFreePicker and
     * the fallback values in queryStockAndFill.
     */
    private JsonObject currentRow;

    /**
     * In this class the selected row is read only by the InsertBarCheck case, which refuses to
     * switch modes when that row holds a non-zero barcode type.
     */
    public JsonObject getSelectedRow() {
        return selectedRow;
    }

    public void setSelectedRow(JsonObject selectedRow) {
        this.selectedRow = selectedRow;
    }

    public JsonObject getCurrentRow() {
        return currentRow;
    }

    /**
     * Shows a one-button message from a string resource and keeps it in dialog. Any exception
     * while building or showing is printed and swallowed, so the caller carries on as if the
     * message had appeared.
     */
    public void showMessageById(Context context, int contentResId) {
        try {
            dialog = new MaterialDialog.Builder(context)
                    .content(contentResId)
                    .positiveText(R.string.ok)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showMessageById but with literal text; loadPositions uses it for the warehouse hint
     * it chose.
     */
    public void showMessageText(Context context, String content) {
        try {
            dialog = new MaterialDialog.Builder(context)
                    .content(content)
                    .positiveText(R.string.ok)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a two-button notice. isAutoDismiss is passed to cancelable, so false keeps the dialog
     * open on back press or outside touch until a button is pressed. Unlike the message helpers it
     * has no try/catch, so a failure to show reaches the caller.
     */
    public void showConfirmDialog(Context context, boolean isAutoDismiss, String content, String ok, String cancel,
                                  MaterialDialog.SingleButtonCallback callback, MaterialDialog.SingleButtonCallback cancelBack) {
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.notice)
                .iconRes(R.drawable.icon_tip)
                .content(content)
                .positiveText(ok)
                .negativeText(cancel)
                .onPositive(callback)
                .onNegative(cancelBack)
                .cancelable(isAutoDismiss)
                .show();
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFormController(FormFiller formController) {
        this.formController = formController;
    }

    /**
     * Prepares a plain lookup. The text becomes content, and sourceTag is reset to "" so that a
     * "barcode" tag left by an earlier setupWithSource cannot change how loadPositions treats this
     * call.
     */
    public ReferFieldHelper setup(String fieldName, String content) {
        this.fieldName = fieldName;
        this.content = TextUtils.isEmpty(content) ? "" : content;
        this.sourceTag = "";
        return this;
    }

    /**
     * 带来源标签的 setup 方法。
     *
     * @param fieldName 字段名
     * @param content 需要处理的内容
     * @param source 来源标签
     * @return
     */
    public ReferFieldHelper setupWithSource(String fieldName, String content,String source) {
        this.fieldName = fieldName;
        this.content = TextUtils.isEmpty(content) ? "" : content;
        // loadPositions compares this tag with "barcode". On a "调拨单" whose scan matches the
        // position barcode prefix, that tag lets the request choose the out or in position row
        // from the head flags.
        this.sourceTag = source;
        return this;
    }

    /**
     * 设置字段名、展示文字与自动填充标志，并清空内容与来源标签。
     *
     * @param fieldName 字段名
     * @param primary 主文字
     * @param secondary 附带文字
     * @param autoFill 是否自动填写
     * @return
     */
    public ReferFieldHelper setupFull(String fieldName, String primary, String secondary, boolean autoFill) {
        this.fieldName = fieldName;
        this.primaryText = TextUtils.isEmpty(primary) ? "" : primary;
        this.secondaryText = TextUtils.isEmpty(secondary) ? "" : secondary;
        this.autoFill = autoFill;
        // Both content and sourceTag are cleared, so a dispatch that follows sends empty code
        // filters.
        this.content = "";
        this.sourceTag = "";
        return this;
    }

    /**
     * dataMode must be set before loadHeadJson, which writes the bred flag into it. It must also
     * be set before dispatching cbustype, crdcode, cstcode or ccvcode, which read the bus type,
     * the in/out flag, the bill part or the bred flag from it.
     */
    public ReferFieldHelper setDataMode(BillConfig mode) {
        this.dataMode = mode;
        return this;
    }

    /**
     * The listener is optional. onDatePicked and queryStockAndFill push dates to it only when it
     * is non-null and getInvQuality returns true.
     */
    public ReferFieldHelper setDateListener(ShelfLifeInfo callback) {
        this.dateListener = callback;
        return this;
    }

    /**
     * With pending set, loadPositions writes a single returned position straight into the form
     * instead of opening the sheet, and stops after the toast when nothing comes back.
     */
    public ReferFieldHelper setPending(boolean pending) {
        this.isPending = pending;
        return this;
    }

    public ReferFieldHelper setAutoLoad(boolean autoLoad) {
        this.isAutoLoad = autoLoad;
        return this;
    }

    /**
     * 从单据 JSON 中读取表头数据与 bred 标志。
     *
     * @param headJson
     * @return
     */
    public ReferFieldHelper loadHeadJson(String headJson) {
        // Only the "head" member is kept. Gson's getAsJsonObject returns null when that member is
        // absent, so headData is then null.
        JsonObject originJson = JsonUtils.parseObject(headJson);
        this.headData = originJson.getAsJsonObject("head");
        // 同时在 dataMode 中保存 bred 标志
        this.dataMode.setBred(TableHelper.requireHeadFlag(headJson, "bred"));
        return this;
    }

    public void setCurrentRow(JsonObject currentRow) {
        this.currentRow = currentRow;
    }

    public void setResultCallback(JsonResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * When the reply holds exactly one row, openInspectionList and loadDetail call this with the
     * request code they would otherwise start ReferListAct with (700, 800 or 35). While the
     * callback is null they open the list instead.
     */
    public void setRequestCallback(ResultCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    /**
     * 根据字段名分发到对应的参照处理。
     */
    public void dispatchFieldAction() {
        // Without a field name there is nothing to route, so the call ends before BusinessState is
        // touched.
        if (TextUtils.isEmpty(fieldName)) {
            return;
        }
        Log.d("print--->", "fieldName===> " + fieldName);

        BusinessState warranty = BusinessState.getInstance();

        // Names listed in the billTypeCode array are stored as the reference code, all other names
        // as the last code. On "BCTransH" documents the warehouse, department and receive/send
        // category pickers read the last code to decide whether the in side or the out side is
        // set, so this must run before the switch.
        if (billTypeCodes.contains(fieldName)) {
            warranty.setRefCode(fieldName);
        } else {
            warranty.setLastCode(fieldName);
        }

        // Every "\n" is removed, so "A01\n" becomes "A01" and no line break from the input ends up
        // in the code filters the pickers send.
        if (content.contains("\n")) {
            content = content.replace("\n", "");
        }

        // All cdefineN names except cdefine36 share one case. The real name moves to
        // cdefinePostfix, and the fieldName field itself becomes "cdefinexx" and keeps that value
        // after dispatch. For example "cdefine12" gives cdefinePostfix "cdefine12", while
        // cdefine36 is left alone and reaches the date-picker case. The last code was stored
        // above, so it still holds the real name.
        String cdefinePostfix = "";
        if (fieldName.startsWith("cdefine") && !fieldName.equals("cdefine36")) {
            cdefinePostfix = fieldName;
            fieldName = "cdefinexx";
        }

        // When the form is read-only, a set submitted flag is cleared before the switch runs.
        if (BusinessState.getInstance().submitted && !formController.isEditable()) {
            BusinessState.getInstance().setSubmitted(false);
        }

        switch (fieldName) {
            case "IsShowClosed":
            {
                // Flips the value between the yes and no strings; anything other than no,
                // including an empty value, becomes no. The new state is also saved as a module
                // switch through ModuleConfigDao. The local content hides the field of the same
                // name.
                String content = FormConfig.getEdContentByFieldname(fieldName, this.formController.getFormConfigs());
                if (content.equals(activity.getString(R.string.no))) {
                    this.formController.setSelectedContent(activity.getString(R.string.yes));
                    ModuleConfigDao.saveModuleSwitch("执行完未关闭", true, true);
                } else {
                    this.formController.setSelectedContent(activity.getString(R.string.no));
                    ModuleConfigDao.saveModuleSwitch("执行完未关闭", false, true);
                }
                break;
            }
            case "IsRepeat":
            {
                // This toggle only changes the form: yes becomes no, no becomes yes, and any other
                // value, such as empty, becomes no. Unlike the IsGetPosFromScanDetail case, no
                // setSelectedIndex call comes first.
                String content = FormConfig.getEdContentByFieldname(fieldName, this.formController.getFormConfigs());
                if (content.equals(activity.getString(R.string.yes))) {
                    this.formController.setSelectedContent(activity.getString(R.string.no));
                } else if (content.equals(activity.getString(R.string.no))) {
                    this.formController.setSelectedContent(activity.getString(R.string.yes));
                } else {
                    this.formController.setSelectedContent(activity.getString(R.string.no));
                }
                break;
            }
            case "InsertBarCheck":
            {
                // The switch is honoured only for the five bill types listed; for any other bill
                // type the tap changes nothing.
                if (warranty.getBillType().equals("装箱")
                        || warranty.getBillType().equals("采购入库")
                        || warranty.getBillType().equals("到货单")
                        || warranty.getBillType().equals("成品入库")
                        || warranty.getBillType().equals("委外到货单")) {
                    String content = FormConfig.getEdContentByFieldname(fieldName, this.formController.getFormConfigs());
                    if (content.equals(activity.getString(R.string.yes))) {
                        this.formController.setSelectedContent(activity.getString(R.string.no));
                    } else if (content.equals(activity.getString(R.string.no))) {
                        // Turning the mode on is refused while the "扫码即存" module is open; turning
                        // it off has no such check.
                        if (ModuleConfigDao.isModuleOpen("扫码即存")) {
                            ToastUtils.showShortToast("请先关闭扫码即存");
                            return;
                        }
                        // "装箱" skips the row and TuoBar checks. For the other four types, the
                        // selected row must have barcode type 0 and the TuoBar row must be empty;
                        // otherwise a toast explains why and the value stays no.
                        if (!warranty.getBillType().equals("装箱")) {
                            if (getSelectedRow() != null) {
                                BillDocument barcodeInfo = new BillDocument();
                                barcodeInfo.load(getSelectedRow());
                                // BillDocument is loaded from the selected row only to read its
                                // barcode type; with no selected row this check is skipped.
                                if (barcodeInfo.getBarcodeType() != 0) {
                                    ToastUtils.showShortToast("已扫描箱码、托码等其他类型条码，不支持切换采集模式");
                                    return;
                                }
                            }
                            // The TuoBar row is looked up by name in the form's configs, and any
                            // text in it blocks the switch.
                            String edContent = FormConfig.getEdContentByFieldname("TuoBar", this.formController.getFormConfigs());
                            if (!TextUtils.isEmpty(edContent)) {
                                ToastUtils.showShortToast("已扫描托码，请在上托后切换采集模式");
                                return;
                            }
                        }
                        // Reached only after every check has passed, so yes is written only when
                        // switching from no is allowed. An unknown value falls to the else branch
                        // below and becomes no.
                        this.formController.setSelectedContent(activity.getString(R.string.yes));
                    } else {
                        this.formController.setSelectedContent(activity.getString(R.string.no));
                    }
                }
                break;
            }
            case "DocNoOrLine":
            {
                if (warranty.getBillType().equals("采购入库")
                        || warranty.getBillType().equals("到货单")
                        || warranty.getBillType().equals("成品入库")
                        || warranty.getBillType().equals("委外到货单")) {
                    // Starts DocNoOrLineActivity with request code 104 for the four bill types
                    // listed; this helper handles no activity result, so the answer is taken in
                    // the activity.
                    Intent intent = new Intent(activity, DocNoOrLineActivity.class);
                    activity.startActivityForResult(intent, 104);
                }
                break;
            }
            case "cvouchcode":
            {
                // 打开库存跟踪表
                openInventoryTrack();
                break;
            }
            case "cinspectcode": {
                // 检验单参照
                openInspectionList();
                break;
            }
            case "IsBarCheck": {
                // Besides the row text, this toggle keeps BusinessState in step. Switching on sets
                // both printed and verified to true; switching off sets both to false and clears
                // the summary JSON. The value is also written into the FormConfig list with
                // setEdContentByFieldname, and a value that is neither yes nor no is treated as
                // off.
                String content = FormConfig.getEdContentByFieldname(fieldName, this.formController.getFormConfigs());
                if (content.equals(activity.getString(R.string.yes))) {
                    this.formController.setSelectedContent(activity.getString(R.string.no));
                    BusinessState.getInstance().setPrinted(false);
                    BusinessState.getInstance().setVerified(false);
                    FormConfig.setEdContentByFieldname(fieldName, formController.getFormConfigs(), activity.getString(R.string.no));
                    BusinessState.getInstance().setSummaryJson((JsonObject) null);
                } else if (content.equals(activity.getString(R.string.no))) {
                    this.formController.setSelectedContent(activity.getString(R.string.yes));
                    BusinessState.getInstance().setVerified(true);
                    FormConfig.setEdContentByFieldname(fieldName, formController.getFormConfigs(), activity.getString(R.string.yes));
                    BusinessState.getInstance().setPrinted(true);
                } else {
                    BusinessState.getInstance().setPrinted(false);
                    BusinessState.getInstance().setVerified(false);
                    this.formController.setSelectedContent(activity.getString(R.string.no));
                    FormConfig.setEdContentByFieldname(fieldName, formController.getFormConfigs(), activity.getString(R.string.no));
                    BusinessState.getInstance().setSummaryJson((JsonObject) null);
                }
                break;
            }
            case "cdefinexx":
                if (!TextUtils.isEmpty(cdefinePostfix)) {
                    openFieldPicker(cdefinePostfix);
                }
                break;
            case "IsGetPosFromScanDetail": {
                // The loop finds this switch's row, comparing names without regard to case. It
                // selects that row, flips the value and writes it back into FormConfig as well;
                // here an unknown or empty value becomes yes. The inner break leaves only the for
                // loop, after the first matching row.
                for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                    if (formController.getFormConfigs().get(i).getFieldname().equalsIgnoreCase("IsGetPosFromScanDetail")) {
                        String content = FormConfig.getEdContentByFieldname(fieldName, this.formController.getFormConfigs());
                        this.formController.setSelectedIndex(i);
                        if (content.equals(activity.getString(R.string.yes))) {
                            this.formController.setSelectedContent(activity.getString(R.string.no));
                            FormConfig.setEdContentByFieldname(fieldName, this.formController.getFormConfigs(), activity.getString(R.string.no));
                        } else if (content.equals(activity.getString(R.string.no))) {
                            this.formController.setSelectedContent(activity.getString(R.string.yes));
                            FormConfig.setEdContentByFieldname(fieldName, this.formController.getFormConfigs(), activity.getString(R.string.yes));
                        } else {
                            this.formController.setSelectedContent(activity.getString(R.string.yes));
                            FormConfig.setEdContentByFieldname(fieldName, this.formController.getFormConfigs(), activity.getString(R.string.yes));
                        }
                        break;
                    }
                }
                break;
            }
            // All four vendor names share one picker and send content as the vendor code;
            // openVendorPicker checks fieldName again to tell cvmivencode apart.
            case "cvmivencode":
            case "cvencode":
            case "cvenname":
            case "cvenabbname": {
                openVendorPicker(content);
                break;
            }
            case "ccuscode": {
                openCustomerPicker(content);
                break;
            }
            case "cposition":
            case "coutposcode":
            case "cinposcode": {
                // This switch does not run position lookups for "拣货单", "上架" and "电商订单". For every
                // other bill type the typed text is the position filter and isBarCheck starts
                // false.
                if (!BusinessState.getInstance().getBillType().equals("拣货单") &&
                        !BusinessState.getInstance().getBillType().equals("上架") &&
                        !BusinessState.getInstance().getBillType().equals("电商订单")) {
                    loadPositions(content, false);
                }
                break;
            }
            case "cptcode": {
                // 采购类型
                openPurTypePicker(content);
                break;
            }
            case "cbatch": {
                // 批次
                openBatchPicker(content);
                break;
            }
            // All date fields share one picker. It writes the chosen date into the row returned by
            // getSelectedIndex rather than looking the field up by name.
            case "ddate":
            case "dvdate":
            case "dmadedate":
            case "dexpirationdate":
            case "cexpirationdate":
            case "cdefine36":
            case "cbatchproperty10":
                showDatePicker();
                break;
            case "cwhname":
            case "cwhcode":
            case "cowhcode":
            case "ciwhcode":
                // Uses the same bill-type exclusion as the position fields; for every other bill
                // type the typed text becomes the warehouse code filter.
                if (!BusinessState.getInstance().getBillType().equals("拣货单") &&
                        !BusinessState.getInstance().getBillType().equals("上架") &&
                        !BusinessState.getInstance().getBillType().equals("电商订单")) {
                    openWarehousePicker(content);
                }
                break;
            case "cdepname":
            case "cdepcode":
            case "codepcode":
            case "cidepcode":
                // The four department names share one picker; content is the code filter and the
                // name filter is empty.
                openDepartmentPicker(content, "");
                break;
            case "cbustype":
                // The business-type filter comes from the bill configuration, not from the typed
                // text.
                openBusTypePicker(this.dataMode.getBusType());
                break;
            case "ccheckpersoncode":
            case "ccheckpersonname":
            case "cpersoncode":
                // openPersonPicker reads content itself and uses it as the person code filter.
                openPersonPicker();
                break;
            case "cstcode":
                openSaTypePicker(content);
                break;
            case "crdcode": {
                // The rdtype sent is dataMode.getRdInOrOut() here, a fixed 0 for cordcode and a
                // fixed 1 for cirdcode; none of the three calls fill the first result directly.
                openRdTypePicker(this.dataMode.getRdInOrOut(), false);
                break;
            }
            case "cordcode":
                openRdTypePicker(0, false);
                break;
            case "cirdcode": {
                openRdTypePicker(1, false);
                break;
            }
            case "cfree1":
            case "cfree2":
            case "cfree3":
            case "cfree4":
            case "cfree5":
            case "cfree6":
            case "cfree7":
            case "cfree8":
            case "cfree9":
            case "cfree10":
                // Every free-item field opens the same picker, which takes the item number from
                // the end of fieldName.
                openFreePicker();
                break;
            case "ccvcode":
                // An empty code opens the list of open documents. A typed code clears the first
                // cart list when the "scanSaveCheckBlind" preference is on, and otherwise loads
                // that document's detail.
                if (TextUtils.isEmpty(content)) {
                    openHeadList();
                } else {
                    if (PrefUtil.getBoolean("scanSaveCheckBlind")) {
                        BusinessState.getInstance().cartRowsA.clear();
                    } else {
                        loadDetail(content);
                    }
                }
                break;
            case "bmultilayer":
                openMultilayerPicker();
                break;
            case "citem_class": {
                openProjectClassPicker();
                break;
            }
            case "citemcode": {
                openProjectPicker();
                break;
            }
            case "IsScanTBarIn":
                for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                    // Works like IsGetPosFromScanDetail, but the row name must match exactly,
                    // including case; unknown or empty values again become yes.
                    if (formController.getFormConfigs().get(i).getFieldname().equals("IsScanTBarIn")) {
                        String content = FormConfig.getEdContentByFieldname(fieldName, this.formController.getFormConfigs());
                        this.formController.setSelectedIndex(i);
                        if (content.equals(activity.getString(R.string.yes))) {
                            this.formController.setSelectedContent(activity.getString(R.string.no));
                            FormConfig.setEdContentByFieldname(fieldName, this.formController.getFormConfigs(), activity.getString(R.string.no));
                        } else if (content.equals(activity.getString(R.string.no))) {
                            this.formController.setSelectedContent(activity.getString(R.string.yes));
                            FormConfig.setEdContentByFieldname(fieldName, this.formController.getFormConfigs(), activity.getString(R.string.yes));
                        } else {
                            this.formController.setSelectedContent(activity.getString(R.string.yes));
                            FormConfig.setEdContentByFieldname(fieldName, this.formController.getFormConfigs(), activity.getString(R.string.yes));
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Looks up stock tracking rows for one inventory code in one warehouse. When rows come back,
     * it stores them in BusinessState and opens stockIntrackInfoActivity with request code 10101.
     * It stops with a message when either code is missing, and checks the inventory code first.
     */
    public void openInventoryTrack() {
        JsonObject postParams = new JsonObject();

        // 1. 获取存货编码 (从表单或当前行中)
        String stockCode = FormConfig.getEdContentByFieldname("cinvcode", formController.getFormConfigs());
        // The form's cinvcode wins; currentRow is read only when the form row is empty.
        if (TextUtils.isEmpty(stockCode)) {
            stockCode = JsonUtils.getString(currentRow, "cinvcode");
        }

        if (TextUtils.isEmpty(stockCode)) {
            showMessageById(activity, R.string.Please_scan_inventory_information_first);
            return;
        }

        // 2. 获取仓库代码 (根据业务类型区分)
        String warehouseCode = JsonUtils.getString(headData, "cwhcode");
        // The default is the head's cwhcode. "调拨单" uses the out warehouse cowhcode instead, and
        // "发货单" uses the warehouse chosen on the form, or "" when none is chosen.
        if (BusinessState.getInstance().getBillType().equals("调拨单")) {
            warehouseCode = JsonUtils.getString(headData, "cowhcode");
        } else if (BusinessState.getInstance().getBillType().equals("发货单")) {
            warehouseCode = formController.warehouse != null ? formController.warehouse.getCWhCode() : "";
        }

        if (TextUtils.isEmpty(warehouseCode)) {
            showMessageById(activity, R.string.warehouse_toast);
            return;
        }

        // 3. 组装请求参数
        postParams.addProperty("cinvcode", stockCode);
        postParams.addProperty("cwhcode", warehouseCode);

        // The reply is read as datas.Table. Any exception while reading it, such as a missing
        // datas member, is caught and shown as a toast of the exception message.
        ServerApi.getStockIntrackInfo(postParams, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                try {
                    JsonObject datas = jsonObject.get("datas").getAsJsonObject();
                    JsonArray jsonArray = JsonUtils.getArray(datas, "Table");
                    if (jsonArray.size() > 0) {
                        // The rows reach the next screen through BusinessState.setExtraJson rather
                        // than the intent; only the RFConfig goes into the extras.
                        BusinessState.getInstance().setExtraJson(jsonArray);
                        Intent detail = new Intent(activity, stockIntrackInfoActivity.class);
                        detail.putExtra("rfconfig", new RFConfig("cinvouchcode", "cinvouchcode"));
                        activity.startActivityForResult(detail, 10101);
                    } else {
                        ToastUtils.showShortToast("没有获取到数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(e.getMessage());
                }
            }
        });
    }

    /**
     * Loads the list of inspection documents for the two inspection bill types and routes the
     * reply by its size. With a callback set, one row goes to requestCallback with request code
     * 700 or 800; otherwise ReferListAct opens with the same codes.
     */
    public void openInspectionList() {
        // 按单据类型确定检验单的 vouchertype
        String vouchertype = "";
        // Only "来料检验" and "成品检验" get a vouchertype; any other bill type sends an empty one.
        switch (BusinessState.getInstance().getBillType()) {
            case "来料检验":
                vouchertype = "104";
                break;
            case "成品检验":
                vouchertype = "105";
                break;
        }
        // The request asks for the list form (gettype "list") with sourcetype 0 and the
        // vouchertype chosen above.
        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("gettype", "list");
        mainjson.addProperty("vouchertype", vouchertype);
        mainjson.addProperty("sourcetype", 0);
        QmService.getRefer(mainjson, new BaseObserver<JsonObject>(this.activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                String strcode = JsonUtils.getString(jsonObject, "code");
                // The reply carries its own status. A code other than "0" shows the server's msg
                // and stops before datas is read.
                if (!strcode.equals("0")) {
                    ToastUtils.showLongToast(JsonUtils.getString(jsonObject, "msg"));
                    return;
                }
                JsonObject datas = jsonObject.getAsJsonObject("datas");
                if (datas == null) {
                    ToastUtils.showLongToast(R.string.not_getting_order_data);
                    return;
                }

                JsonArray table = JsonUtils.getArray(datas, "list");
                if (table.size() == 0) {
                    ToastUtils.showLongToast(R.string.not_getting_order_data);
                    return;
                }

                // The rows are stored as header JSON before routing, so both the callback path and
                // ReferListAct read them from BusinessState.
                BusinessState.getInstance().setHeaderJson(table);
                System.out.println("table--->" + table.get(0).getAsJsonObject().toString());

                // A single row skips the list only when requestCallback is set. For bill types
                // other than the two inspection types, this branch then returns without doing
                // anything. With no callback, even a single row opens the list.
                if (table.size() == 1 && requestCallback != null) {
                    switch (BusinessState.getInstance().getBillType()) {
                        case "来料检验":
                            requestCallback.onResultSelected(700);
                            break;
                        case "成品检验":
                            requestCallback.onResultSelected(800);
                            break;
                    }
                    return;
                }

                Intent intent = new Intent(activity, ReferListAct.class);
                RFConfig rfConfig;

                // Both inspection types build the same RFConfig: key field cinspectcode, the field
                // list cchecktypecode and cvencode, and the must_the_same message. They differ
                // only in request code; other bill types open nothing.
                switch (BusinessState.getInstance().getBillType()) {
                    case "来料检验":
                        List<String> rfField1 = new ArrayList<>();
                        rfField1.add("cchecktypecode");
                        rfField1.add("cvencode");
                        rfConfig = new RFConfig(
                                "cinspectcode",
                                rfField1,
                                activity.getString(R.string.must_the_same)
                        );
                        intent.putExtra("rfconfig", rfConfig);
                        activity.startActivityForResult(intent, 700);
                        break;
                    case "成品检验":
                        List<String> rfField2 = new ArrayList<>();
                        rfField2.add("cchecktypecode");
                        rfField2.add("cvencode");
                        rfConfig = new RFConfig(
                                "cinspectcode",
                                rfField2,
                                activity.getString(R.string.must_the_same)
                        );
                        intent.putExtra("rfconfig", rfConfig);
                        activity.startActivityForResult(intent, 800);
                        break;
                }
            }
        });
    }

    /**
     * 参照项目大类，选择后回填项目大类并清空项目。
     */
    private void openProjectClassPicker() {
        // The class code filter is the typed content; the class name filter is left empty.
        JsonObject postParams = new JsonObject();
        postParams.addProperty("fitemclass", this.content);
        postParams.addProperty("fitemname", "");

        // The request goes through ServerApi.getFItem, and the reply rows are parsed from its
        // "list" member as ProjectPCode.
        ServerApi.getFItem(postParams, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                List<ProjectPCode> projectPCodes = parser.parseList("list", ProjectPCode.class);

                // With no match, every class code row and class name row is cleared before the
                // toast, so no class from an earlier pick stays beside an empty result.
                if (projectPCodes.size() == 0) {
                    for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                        FormConfig formConfig = formController.getFormConfigs().get(i);
                        if (formConfig.getFieldname().equals("citem_class") || formConfig.getFieldname().equals("citemcname")) {
                            formController.setSelectedIndex(i);
                            formController.setSelectedContent("");
                        }
                    }
                    ToastUtils.showLongToast(R.string.get_no_data);
                } else {
                    // A single class is filled in directly. The project code and project name rows
                    // are cleared, so a project picked under an earlier class does not remain.
                    if (projectPCodes.size() == 1) {
                        for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                            FormConfig formConfig = formController.getFormConfigs().get(i);
                            if (formConfig.getFieldname().equals("citem_class")) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent(projectPCodes.get(0).getCitem_class());
                            } else if (formConfig.getFieldname().equals("citemcname")) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent(projectPCodes.get(0).getCitem_name());
                            } else if (formConfig.getFieldname().equals("citemcode")) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent("");
                            } else if (formConfig.getFieldname().equals("cname")) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent("");
                            }
                        }
                    } else {
                        // Each Ritem shows code and name, and its postion is set to its index in
                        // projectPCodes, so a pick from a searched, shorter list still maps back
                        // to the right class.
                        List<Ritem> items = com.annimon.stream.Stream.of(projectPCodes)
                                .map((com.annimon.stream.function.Function<ProjectPCode, Ritem>) datum -> toRitem(datum))
                                .collect(com.annimon.stream.Collectors.toList());
                        for (int i = 0; i < projectPCodes.size(); i++) {
                            items.get(i).setPostion(i);
                        }
                        RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                        BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                        sheetFragment.setTitle(activity.getString(R.string.project_type)).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name))
                                .setSearchable(true,
                                        activity.getString(R.string.project_type));
                        adapter.setOnRvItemClickListener(new ItemSelectListener() {
                            @Override
                            public void onItemSelect(View view, int pos) {
                                // pos indexes the list the adapter shows now, which can be a
                                // search result, and getPostion turns it back into the
                                // projectPCodes index. The same four rows are written as in the
                                // single-result case.
                                List<Ritem> items1 = adapter.getDataList();
                                for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                                    FormConfig formConfig1 = formController.getFormConfigs().get(i);
                                    if (formConfig1.getFieldname().equals("citem_class")) {
                                        formController.setSelectedIndex(i);
                                        formController.setSelectedContent(projectPCodes.get(items1.get(pos).getPostion()).getCitem_class());
                                    } else if (formConfig1.getFieldname().equals("citemcname")) {
                                        formController.setSelectedIndex(i);
                                        formController.setSelectedContent(projectPCodes.get(items1.get(pos).getPostion()).getCitem_name());
                                    } else if (formConfig1.getFieldname().equals("citemcode")) {
                                        formController.setSelectedIndex(i);
                                        formController.setSelectedContent("");
                                    } else if (formConfig1.getFieldname().equals("cname")) {
                                        formController.setSelectedIndex(i);
                                        formController.setSelectedContent("");
                                    }
                                }
                                sheetFragment.dismiss();
                            }
                        });
                        sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
                    }
                }
            }

            // Puts the class code in the first column and the class name in the second.
            private Ritem toRitem(ProjectPCode datum) {
                Ritem item = new Ritem();
                item.colunm1 = datum.getCitem_class();
                item.colunm2 = datum.getCitem_name();
                return item;
            }
        });
    }

    /**
     * 按已选的项目大类参照项目。
     */
    private void openProjectPicker() {
        JsonObject postParams = new JsonObject();

        // A project needs its class first. The class row's text is checked after trimming, so a
        // value made only of spaces counts as missing and nothing is sent.
        String content = FormConfig.getEdContentByFieldname("citem_class", this.formController.getFormConfigs());
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtils.showLongToast(R.string.select_project_type);
            return;
        }

        // The class filter comes from the form and the project code filter from this.content; the
        // local content hides the field, hence the explicit this.
        postParams.addProperty("fitemclass", content);
        postParams.addProperty("fitemname", "");
        postParams.addProperty("citemcode", this.content);
        postParams.addProperty("citemname", "");

        ServerApi.getItem(postParams, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                // Reply rows come from the "list" member as ProjectCode.
                List<ProjectCode> projectCodes = parser.parseList("list", ProjectCode.class);

                if (projectCodes.size() == 0) {
                    ToastUtils.showLongToast(R.string.get_no_data);
                } else {
                    // A single project fills the citemcode and cname rows; the class rows are left
                    // as they are.
                    if (projectCodes.size() == 1) {
                        for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                            FormConfig formConfig = formController.getFormConfigs().get(i);
                            if (formConfig.getFieldname().equals("citemcode")) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent(projectCodes.get(0).getCitemcode());
                            } else if (formConfig.getFieldname().equals("cname")) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent(projectCodes.get(0).getCitemname());
                            }
                        }
                    } else {
                        // Uses the same mapping as the class picker: postion keeps the index into
                        // projectCodes, so a filtered pick writes the right project.
                        List<Ritem> items = com.annimon.stream.Stream.of(projectCodes)
                                .map((com.annimon.stream.function.Function<ProjectCode, Ritem>) datum -> toRitem(datum))
                                .collect(com.annimon.stream.Collectors.toList());
                        for (int i = 0; i < projectCodes.size(); i++) {
                            items.get(i).setPostion(i);
                        }
                        RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                        BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                        sheetFragment.setTitle(activity.getString(R.string.projcet)).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name))
                                .setSearchable(true,
                                        activity.getString(R.string.projcet));
                        adapter.setOnRvItemClickListener(new ItemSelectListener() {
                            @Override
                            public void onItemSelect(View view, int pos) {
                                List<Ritem> items1 = adapter.getDataList();
                                for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                                    FormConfig formConfig1 = formController.getFormConfigs().get(i);
                                    if (formConfig1.getFieldname().equals("citemcode")) {
                                        formController.setSelectedIndex(i);
                                        formController.setSelectedContent(projectCodes.get(items1.get(pos).getPostion()).getCitemcode());
                                    } else if (formConfig1.getFieldname().equals("cname")) {
                                        formController.setSelectedIndex(i);
                                        formController.setSelectedContent(projectCodes.get(items1.get(pos).getPostion()).getCitemname());
                                    }
                                }
                                sheetFragment.dismiss();
                            }
                        });
                        sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
                    }
                }
            }

            private Ritem toRitem(ProjectCode datum) {
                Ritem item = new Ritem();
                item.colunm1 = datum.getCitemcode();
                item.colunm2 = datum.getCitemname();
                return item;
            }
        });
    }

    /**
     * 参照人员，选择后同时回填人员所属部门。
     */
    private void openPersonPicker() {
        JsonObject mainjson;
        String content = "";
        mainjson = new JsonObject();
        // The person code filter is the typed content; the department filter starts empty.
        mainjson.addProperty("personcode", this.content);
        mainjson.addProperty("personname", "");
        mainjson.addProperty("deptmentcode", "");
        // The department filter is added only when the form's department row has text and the
        // matching department object holds a code. On "调拨单" that is codepcode with inDepartment,
        // otherwise cdepcode with defaultDepartment. The local content serves only this check.
        if (BusinessState.getInstance().getBillType().equals("调拨单")) {
            content = FormConfig.getEdContentByFieldname("codepcode", this.formController.getFormConfigs());
            if (this.formController.inDepartment != null && !TextUtils.isEmpty(this.formController.inDepartment.getCDepCode()) && !TextUtils.isEmpty(content)) {
                mainjson.addProperty("deptmentcode", this.formController.inDepartment.getCDepCode());
            }
        } else {
            content = FormConfig.getEdContentByFieldname("cdepcode", this.formController.getFormConfigs());
            if (this.formController.defaultDepartment != null && !TextUtils.isEmpty(this.formController.defaultDepartment.getCDepCode()) && !TextUtils.isEmpty(content)) {
                mainjson.addProperty("deptmentcode", this.formController.defaultDepartment.getCDepCode());
            }
        }

        // Reply rows come from the "Table" member. A single person is applied at once; more open a
        // searchable sheet.
        ServerApi.getPerson(mainjson, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                List<Person> persons = parser.parseList("Table", Person.class);

                if (persons.size() == 0) {
                    ToastUtils.showLongToast(R.string.not_find_operator_im);
                } else {
                    if (persons.size() == 1) {
                        // After the person is set, a Department is built from the person's own
                        // department code and name and written back.
                        formController.setPerson(persons.get(0));

                        Department department = new Department();
                        department.setCDepCode(persons.get(0).getcDepCode());
                        department.setCDepName(persons.get(0).getcDepName());

                        // The target row depends on the bill type: cdepname for the two inspection
                        // types, codepcode with setInDepartment for "调拨单", and cdepcode with
                        // setDefaultDepartment otherwise. The row is selected before the
                        // department is set.
                        int posi = FormConfig.getPosiByFieldName("cdepcode", formController.getFormConfigs());
                        if (BusinessState.getInstance().getBillType().equals("来料检验") || BusinessState.getInstance().getBillType().equals("成品检验")) {
                            posi = FormConfig.getPosiByFieldName("cdepname", formController.getFormConfigs());
                            formController.setSelectedIndex(posi);
                            formController.setDefaultDepartment(department);
                        } else {
                            if (BusinessState.getInstance().getBillType().equals("调拨单")) {
                                posi = FormConfig.getPosiByFieldName("codepcode", formController.getFormConfigs());
                                formController.setSelectedIndex(posi);
                                formController.setInDepartment(department);
                            } else {
                                formController.setSelectedIndex(posi);
                                formController.setDefaultDepartment(department);
                            }
                        }

                    } else {
                        List<Ritem> items = com.annimon.stream.Stream.of(persons)
                                .map((com.annimon.stream.function.Function<Person, Ritem>) datum -> toRitem(datum))
                                .collect(com.annimon.stream.Collectors.toList());
                        for (int i = 0; i < persons.size(); i++) {
                            items.get(i).setPostion(i);
                        }
                        RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                        BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                        sheetFragment.setTitle(activity.getString(R.string.operator)).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name))
                                .setSearchable(true,
                                        "");
                        adapter.setOnRvItemClickListener(new ItemSelectListener() {
                            @Override
                            public void onItemSelect(View view, int pos) {
                                // The sheet pick repeats the single-result steps for the person at
                                // the mapped postion.
                                Ritem selectItem = adapter.getDataList().get(pos);
                                Person selectedPerson = persons.get(selectItem.getPostion());
                                formController.setPerson(selectedPerson);

                                Department selectDepartment = new Department();
                                selectDepartment.setCDepCode(selectedPerson.getcDepCode());
                                selectDepartment.setCDepName(selectedPerson.getcDepName());

                                int posi = FormConfig.getPosiByFieldName("cdepcode", formController.getFormConfigs());
                                if (BusinessState.getInstance().getBillType().equals("来料检验") || BusinessState.getInstance().getBillType().equals("成品检验")) {
                                    posi = FormConfig.getPosiByFieldName("cdepname", formController.getFormConfigs());
                                    formController.setSelectedIndex(posi);
                                    formController.setDefaultDepartment(selectDepartment);
                                } else {
                                    if (BusinessState.getInstance().getBillType().equals("调拨单")) {
                                        posi = FormConfig.getPosiByFieldName("codepcode", formController.getFormConfigs());
                                        formController.setSelectedIndex(posi);
                                        formController.setInDepartment(selectDepartment);
                                    } else {
                                        formController.setSelectedIndex(posi);
                                        formController.setDefaultDepartment(selectDepartment);
                                    }
                                }

                                sheetFragment.dismiss();
                            }
                        });
                        sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
                    }
                }
            }

            // Puts the person code in the first column and the person name in the second.
            private Ritem toRitem(Person datum) {
                Ritem item = new Ritem();
                item.colunm1 = datum.getcPersonCode();
                item.colunm2 = datum.getcPersonName();
                return item;
            }


            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A toast is added only when the error has no message; errors with a message are
                // left to BaseObserver.onError.
                if (TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.showShortToast(activity.getString(R.string.get_no_data));
                }
            }
        });
    }

    /**
     * 清空指定字段，并重新读取该字段的货位名称。
     */
    public void onFieldSelected(FormAdapter adapter, String fieldName) {
        // The field's text is cleared first, and loadPositionsFor then fills it with the first
        // position name if one comes back. A negative index skips both steps.
        int pos = FormConfig.getPosiByFieldName(fieldName, this.formController.getFormConfigs());
        if (pos >= 0) {
            this.formController.setSelectedIndex(pos);
            this.formController.setSelectedContent("");
            // An empty position code with isBarCheck false asks for positions of the form's
            // inventory code, subject to the bill-type rules inside.
            loadPositionsFor("", false, adapter, fieldName);
        }
    }

    private void loadPositionsFor(String posiCode, boolean isBarCheck, FormAdapter adapter, String fieldName2) {
        /**
         * 1. 获取当前单据的仓库编码
         */
        boolean isWhPos = JsonUtils.getBoolean(this.headData, "bWhPos");
        // Unlike loadPositions, this variant never shows a message: a missing warehouse code or a
        // warehouse without positions simply ends the call.
        String cwhcode = JsonUtils.getString(this.headData, "cwhcode");

        // "拣货单" treats the form's warehouse as a position warehouse whatever the head flag says;
        // "调拨单" uses the out warehouse and its bowhpos flag.
        if (BusinessState.getInstance().getBillType().equals("拣货单")) {
            isWhPos = true;
            cwhcode = this.formController.warehouse != null ? this.formController.warehouse.getCWhCode() : "";
        } else if (BusinessState.getInstance().getBillType().equals("调拨单")) {
            cwhcode = JsonUtils.getString(this.headData, "cowhcode");
            isWhPos = JsonUtils.getBoolean(this.headData, "bowhpos");
        }

        /**
         * 2. 检查仓库编码是否可用
         */
        if (TextUtils.isEmpty(cwhcode)) {
            return;
        }

        /**
         * 3. 检查仓库是否为货位仓库
         */
        if (!isWhPos) {
            return;
        }

        /**
         * 4. 获取当前表单的批次信息
         */
        String cbatch = FormConfig.getEdContentByFieldname("cbatch", this.formController.getFormConfigs());

        /**
         * 5. 组装请求参数
         */
        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("warehouse", cwhcode);

        PrefConfig pfgs = PrefConfig.getInstance();
        // poscode carries the given code; posname and barcode start empty and all ten free items
        // are sent empty.
        mainjson.addProperty("poscode", posiCode);
        mainjson.addProperty("posname", "");
        mainjson.addProperty("barcode", "");
        mainjson.addProperty("cfree1", "");
        mainjson.addProperty("cfree2", "");
        mainjson.addProperty("cfree3", "");
        mainjson.addProperty("cfree4", "");
        mainjson.addProperty("cfree5", "");
        mainjson.addProperty("cfree6", "");
        mainjson.addProperty("cfree7", "");
        mainjson.addProperty("cfree8", "");
        mainjson.addProperty("cfree9", "");
        mainjson.addProperty("cfree10", "");

        /**
         * 6. 处理不同业务类型的批次信息
         */
        if (BusinessState.getInstance().getBillType().equals("调拨单")) {
            // The batch filter is sent only for "调拨单", "材料出库" and "销售出库"; other bill types send no
            // cbatch key.
            mainjson.addProperty("cbatch", cbatch);
        } else if (BusinessState.getInstance().getBillType().equals("材料出库")) {
            mainjson.addProperty("cbatch", cbatch);
        } else if (BusinessState.getInstance().getBillType().equals("销售出库")) {
            mainjson.addProperty("cbatch", cbatch);
        }

        /**
         * 7. 处理存货编码
         */
        String cinvcode = FormConfig.getEdContentByFieldname("cinvcode", this.formController.getFormConfigs());
        // Here the inventory code comes from the form, not from currentRow. It is sent unless the
        // code is empty and isBarCheck is true, in which case invcode and poscode are both
        // blanked.
        if (TextUtils.isEmpty(posiCode))
        {
            if (isBarCheck) {
                mainjson.addProperty("invcode", "");
                mainjson.addProperty("poscode", "");

            } else {
                mainjson.addProperty("invcode", cinvcode);

            }
        } else {
            mainjson.addProperty("invcode", cinvcode);

        }

        /**
         * 8. 处理不同的字段名和业务类型
         */
        if ("caposition".equals(fieldName2)
                || BusinessState.getInstance().getBillType().equals("采购入库")
                || BusinessState.getInstance().getBillType().equals("产成品入库")
                || BusinessState.getInstance().getBillType().equals("其他入库")
        ) {
            // These rules then clear invcode again: for the caposition field, for the three bill
            // types listed, and below for the in position of a "调拨单".
            mainjson.addProperty("invcode", "");
        }

        if (fieldName2.equals("cinposcode") && BusinessState.getInstance().getBillType().equals("调拨单")) {
            mainjson.addProperty("invcode", "");
        }
        /**
         * 9. 启用货位条码时，按条码查询
         */
        if (pfgs.positionStart) {
            // With position barcodes enabled, the code is sent as barcode and the poscode key is
            // removed; unlike loadPositions, no prefix check comes first.
            mainjson.addProperty("barcode", posiCode);
            mainjson.remove("poscode");
        }

        /**
         * 10. 发起网络请求获取货位信息
         */
        ServerApi.getPosition(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_pos_im)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // The reply is parsed with the POSITIONINFO parse type rather than by a member
                // name.
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(ReferParser.ParseType.POSITIONINFO);
                List<Position> positions = parser.parseByType(jsonObject);
                /**
                 * 10.1 取第一个货位回填并刷新
                 */
                if (positions.size() > 0) {
                    // Only the first position is used, and only its name is written, straight into
                    // the FormConfig list. The adapter row found by the same name is then
                    // refreshed. An empty reply leaves the cleared field empty.
                    Position position = positions.get(0);
                    FormConfig.setEdContentByFieldname(fieldName2, formController.getFormConfigs(), position.posiName);
                    int pos = FormConfig.getPosiByFieldName(fieldName2, formController.getFormConfigs());
                    adapter.notifyItemChanged(pos);
                }
            }
        });
    }

    /**
     * Routes a cdefineN field by its configured type: a row whose type name equals the data_type
     * string gets the date picker, any other type gets the value picker. The loop does not break,
     * so every row with that name is handled and two rows of one name would open two pickers.
     */
    private void openFieldPicker(String field) {
        List<FormConfig> formConfigs = this.formController.getFormConfigs();
        for (int i = 0; i < formConfigs.size(); i++) {
            if (field.equals(formConfigs.get(i).getFieldname())) {
                if (formConfigs.get(i).getFieldtypename().equals(activity.getString(R.string.data_type))) {
                    showDatePicker();
                } else {
                    openCdefinePicker(field);
                }
            }
        }
    }

    /**
     * 多层选择器
     */
    private void openMultilayerPicker() {
        // The choices come from Multilayer.getDefList, so no server request is made.
        List<Multilayer> primary = Multilayer.getDefList(activity);
        List<Ritem> items = com.annimon.stream.Stream.of(primary)
                .map((com.annimon.stream.function.Function<Multilayer, Ritem>) datum -> toRitem(datum))
                .collect(com.annimon.stream.Collectors.toList());
        for (int i = 0; i < primary.size(); i++) {
            items.get(i).setPostion(i);
        }
        RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);

        // The sheet title is the cardformula1 of the form row for this.fieldName; the sheet is
        // searchable with an empty hint.
        FormConfig config = FormConfig.getItemByFieldName(this.fieldName, formController.getFormConfigs());

        BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
        sheetFragment.setTitle(config.getCardformula1()).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name))
                .setSearchable(true, "");
        adapter.setOnRvItemClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelect(View view, int pos) {
                // pos indexes the shown (possibly searched) list; getPostion maps it back to primary.
                formController.setMultilayer(primary.get(adapter.getDataList().get(pos).getPostion()));
                sheetFragment.dismiss();
            }
        });
        sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Used by the multilayer sheet; the code goes to the first column and the name to the second.
     */
    private static Ritem toRitem(Multilayer datum) {
        Ritem item = new Ritem();
        item.colunm1 = datum.code;
        item.colunm2 = datum.name;
        return item;
    }

    /**
     * 是否自动带出唯一的货位结果。
     */
    public boolean isPending = false;
    public boolean isAutoLoad = false;

    /**
     * Head screens merge picked source codes into the field (with "pref_scanbar_many" on) only when
     * multiScan is set; the dispatch note also needs mergeRefer, and material issue checks
     * scanByRowBarcode for its per-row barcode orders. Nothing sets them, so all stay false.
     */
    public boolean multiScan = false;
    public boolean mergeRefer = false;
    public boolean scanByRowBarcode = false;

    /**
     * 调用来源标签，例如 "barcode"。
     */
    public String sourceTag = "";

    private void showDatePicker() {
        // The picked date comes back through onDatePicked, passed as a method reference.
        LoginDatePicker datePicker = new LoginDatePicker(activity, this::onDatePicked);
        datePicker.showDialog();
    }

    private void onDatePicked(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        List<FormConfig> formConfigs = this.formController.getFormConfigs();
        // The date lands in the currently selected row; a negative selection means no row, so the
        // pick is dropped.
        int select = this.formController.getSelectedIndex();
        if (select >= 0) {
            FormConfig config = formConfigs.get(select);
            // DatePicker months start at 0, hence the +1. LocalDate.toString gives the ISO
            // yyyy-MM-dd form, so month index 0 with day 5 ends in "-01-05".
            String edContent = org.threeten.bp.LocalDate.of(year, monthOfYear + 1, dayOfMonth).toString();
            config.setEdContent(edContent);
            // The row is refreshed through the adapter after the text is set, so the new date
            // shows at once.
            this.formController.getAdapter().notifyItemChanged(select);

            // 启用日期控制时，同步有效期 / 生产日期
            if (dateListener != null && dateListener.getInvQuality()) {
                // With date control on, a picked dvdate or dmadedate is also handed to the
                // listener; other date fields change only the form.
                switch (config.getFieldname()) {
                    case "dvdate":
                        dateListener.setValidDate(edContent);
                        break;
                    case "dmadedate":
                        dateListener.setProductionDate(edContent);
                        break;
                }

                if (PrefConfig.getInstance().quality) {
                    // onDateChanged receives this.fieldName, which holds "cdefinexx" after a
                    // cdefineN dispatch, whereas the switch above uses the selected row's own
                    // name.
                    dateListener.onDateChanged(fieldName, edContent, formController.getAdapter());
                }

            }
        }
    }

    private void openVendorPicker(String data) {
        // The second vendor (cvmivencode) can be looked up only when at least one of the head
        // flags bProxyWh, bProxyWh_out and bProxyWh_in is true; otherwise a toast ends the call.
        if (fieldName.equals("cvmivencode")) {
            boolean proxyOut = JsonUtils.getBoolean(this.headData, "bProxyWh_out");
            boolean proxyIn = JsonUtils.getBoolean(this.headData, "bProxyWh_in");
            if (!JsonUtils.getBoolean(this.headData, "bProxyWh") && !proxyOut && !proxyIn) {
                ToastUtils.showLongToast("表头选择的不是代管仓");
                return;
            }
        }
        // The typed content is the vendor code filter; the other filters are sent empty.
        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("code", data);
        mainjson.addProperty("name", "");
        mainjson.addProperty("iid", "");
        mainjson.addProperty("cvccode", "");
        mainjson.addProperty("cvendepart", "");
        // "采购入库" and "到货单" add a bvencargo flag, and "委外到货单" and "委外拒收单" add bproxyforeign, both
        // set to true.
        if (BusinessState.getInstance().getBillType().equals("采购入库")
                || BusinessState.getInstance().getBillType().equals("到货单")) {
            mainjson.addProperty("bvencargo ", true);
        }
        if (BusinessState.getInstance().getBillType().equals("委外到货单")
                || BusinessState.getInstance().getBillType().equals("委外拒收单")) {
            mainjson.addProperty("bproxyforeign", true);
        }
        ServerApi.getVendors(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_vendor_im)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                // Reply rows come from the "Table" member as Vendor.
                List<Vendor> vendors = parser.parseList("Table", Vendor.class);

                if (vendors.size() == 0) {
                    ToastUtils.showLongToast(R.string.find_no_vendor_im);
                    return;
                }
                // A single vendor is applied at once: cvmivencode (compared ignoring case) sets
                // the second vendor, every other vendor field the main vendor.
                if (vendors.size() == 1) {
                    if (fieldName.equalsIgnoreCase("cvmivencode")) {
                        formController.setSecondVendor(vendors.get(0));
                    } else {
                        formController.setVendor(vendors.get(0));
                    }
                    return;
                }
                // Rows show code and name, and postion holds the index into vendors so a searched
                // pick maps back.
                List<Ritem> items = com.annimon.stream.Stream.of(vendors)
                        .map((com.annimon.stream.function.Function<Vendor, Ritem>) datum -> toRitem(datum))
                        .collect(com.annimon.stream.Collectors.toList());
                for (int i = 0; i < vendors.size(); i++) {
                    items.get(i).setPostion(i);
                }
                RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                // The title and the search hint both come from the field's cardformula1, and the
                // sheet also offers a none button.
                FormConfig config = FormConfig.getItemByFieldName(fieldName, formController.getFormConfigs());
                sheetFragment.setTitle(config.getCardformula1()).setCode(activity.getString(R.string.string_code))
                        .setName(activity.getString(R.string.string_name)).setSearchable(true, config.getCardformula1()).setShowNoneButton(true);
                // The none option clears the vendor the sheet was opened for, as a pick sets it.
                sheetFragment.setNoneOnClickListener(new BottomSheetFragment.NoneClickListener() {
                    @Override
                    public void onNoneClick() {
                        if (fieldName.equalsIgnoreCase("cvmivencode")) {
                            formController.setSecondVendor(new Vendor());
                        } else {
                            formController.setVendor(new Vendor());
                        }
                        sheetFragment.dismiss();
                    }
                });
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, int pos) {
                        // The selected Ritem's postion field indexes vendors, so the pick stays
                        // correct after a search.
                        Ritem selectItem = adapter.getDataList().get(pos);
                        if (fieldName.equalsIgnoreCase("cvmivencode")) {
                            formController.setSecondVendor(vendors.get(selectItem.postion));
                        } else {
                            formController.setVendor(vendors.get(selectItem.postion));
                        }
                        sheetFragment.dismiss();
                    }
                });
                sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
            }

            private Ritem toRitem(Vendor datum) {
                Ritem item = new Ritem();
                item.colunm1 = datum.getcVenCode();
                item.colunm2 = datum.getcVenName();
                return item;
            }
        });
    }

    /**
     * Looks up the customer with this code and writes it into the ccuscode row, as a tap on that
     * field would (a single match is applied, several open the picker).
     */
    public void applyCustomerCode(String customerCode) {
        // The ccuscode row is selected first, because openCustomerPicker sets no index itself.
        formController.setSelectedIndex(FormConfig.getPosiByFieldName("ccuscode", formController.getFormConfigs()));
        openCustomerPicker(customerCode);
    }

    private void openCustomerPicker(String data) {
        // Only the customer code filter is used; the name and abbreviation filters are sent empty.
        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("ccuscode", data);
        mainjson.addProperty("ccusname", "");
        mainjson.addProperty("ccusabbname", "");
        ServerApi.getCustomers(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.Getting_customers)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // Customers are parsed with the CUSTOMER parse type; a single match is applied
                // without a sheet.
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(ReferParser.ParseType.CUSTOMER);
                List<Customer> customers = parser.parseByType(jsonObject);

                if (customers.size() == 0) {
                    ToastUtils.showLongToast(R.string.getting_no_customer);
                    return;
                }
                if (customers.size() == 1) {
                    formController.setCustomer(customers.get(0));
                    return;
                }
                // Rows show the customer code and abbreviation, with postion holding the index
                // into customers.
                List<Ritem> items = com.annimon.stream.Stream.of(customers)
                        .map((com.annimon.stream.function.Function<Customer, Ritem>) datum -> toRitem(datum))
                        .collect(com.annimon.stream.Collectors.toList());
                for (int i = 0; i < customers.size(); i++) {
                    items.get(i).setPostion(i);
                }
                RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                sheetFragment.setTitle(activity.getString(R.string.customer)).setCode(activity.getString(R.string.string_code))
                        .setName(activity.getString(R.string.string_name)).setSearchable(true, activity.getString(R.string.find_customer));
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, int pos) {
                        Ritem selectItem = adapter.getDataList().get(pos);
                        formController.setCustomer(customers.get(selectItem.postion));
                        sheetFragment.dismiss();
                    }
                });
                sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
            }

            private Ritem toRitem(Customer datum) {
                Ritem item = new Ritem();
                item.colunm1 = datum.ccuscode;
                item.colunm2 = datum.ccusabbname;
                return item;
            }
        });
    }

    private void openPurTypePicker(String data) {
        // The typed content is the only filter, sent as ptCode.
        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("ptCode", data);
        ServerApi.getPurchaseType(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.Getting_purchase_type_information)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                List<PurType> purTypes = parser.parseList("Table", PurType.class);

                if (purTypes.size() == 0) {
                    ToastUtils.showLongToast(R.string.not_find_purchase_type_im);
                    return;
                }
                // A single purchase type is applied at once; more open the sheet below.
                if (purTypes.size() == 1) {
                    formController.setPurType(purTypes.get(0));
                    return;
                }
                List<Ritem> items = com.annimon.stream.Stream.of(purTypes)
                        .map((com.annimon.stream.function.Function<PurType, Ritem>) datum -> toRitem(datum))
                        .collect(com.annimon.stream.Collectors.toList());
                for (int i = 0; i < purTypes.size(); i++) {
                    items.get(i).setPostion(i);
                }
                RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                FormConfig config = FormConfig.getItemByFieldName(fieldName, formController.getFormConfigs());
                BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                // The title comes from the dispatched field's cardformula1, and the pick maps back
                // through postion.
                sheetFragment.setTitle(config.getCardformula1()).setCode(activity.getString(R.string.string_code))
                        .setName(activity.getString(R.string.amounts))
                        .setSearchable(true, activity.getString(R.string.find_purchase_type));
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, int pos) {
                        Ritem selectItem = adapter.getDataList().get(pos);
                        formController.setPurType(purTypes.get(selectItem.postion));
                        sheetFragment.dismiss();
                    }
                });
                sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
            }

            private Ritem toRitem(PurType datum) {
                Ritem item = new Ritem();
                item.colunm1 = datum.getCPtCode();
                item.colunm2 = datum.getCPtName();
                return item;
            }
        });
    }

    /**
     * 参照收发类别；fillFirst 为 true 时直接把第一条结果填入 crdcode。
     */
    public void openRdTypePicker(int rdType, boolean fillFirst) {
        // rdtype selects which categories come back, and rdcode is sent empty so no code filter
        // applies.
        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("rdtype", rdType);
        mainjson.addProperty("rdcode", "");
        ServerApi.getRdStyle(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.Getting_send_receive_categories)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                List<RdType> rdTypes = parser.parseList("Table", RdType.class);

                if (rdTypes.size() == 0) {
                    ToastUtils.showLongToast(R.string.not_get_im);
                    return;
                }
                // fillFirst skips the sheet and the single-result rules: the first row goes to
                // crdcode when that row's index is above zero, and the call ends either way.
                if (fillFirst) {
                    if (rdTypes.size() > 0) {
                        int posi = FormConfig.getPosiByFieldName("crdcode", formController.getFormConfigs());
                        if (posi > 0) {
                            formController.setSelectedIndex(posi);
                            formController.setRdType(rdTypes.get(0));
                        }
                    }
                    return;
                }
                if (rdTypes.size() == 1) {
                    // On "BCTransH" documents the last dispatched code picks the side: cirdcode
                    // calls setInRdType, cordcode calls setOrdRdType, and any other code leaves
                    // both unchanged. Other documents set the single type through setRdType.
                    if (BusinessState.getInstance().getDocType().equals("BCTransH")) {
                        if (BusinessState.getInstance().getLastCode().equals("cirdcode")) {
                            formController.setInRdType(rdTypes.get(0));
                        }
                        if (BusinessState.getInstance().getLastCode().equals("cordcode")) {
                            formController.setOrdRdType(rdTypes.get(0));
                        }
                    } else {
                        formController.setRdType(rdTypes.get(0));
                    }
                    return;
                }
                // Rows map back through postion, as in the other sheets, and the pick repeats the
                // side selection above.
                List<Ritem> items = com.annimon.stream.Stream.of(rdTypes)
                        .map((com.annimon.stream.function.Function<RdType, Ritem>) datum -> toRitem(datum))
                        .collect(com.annimon.stream.Collectors.toList());
                for (int i = 0; i < rdTypes.size(); i++) {
                    items.get(i).setPostion(i);
                }
                RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                FormConfig config = FormConfig.getItemByFieldName(fieldName, formController.getFormConfigs());
                BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                sheetFragment.setTitle(config.getCardformula1()).setCode(activity.getString(R.string.string_code))
                        .setName(activity.getString(R.string.string_name)).setSearchable(true, activity.getString(R.string.search));
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, int pos) {
                        Ritem selectItem = adapter.getDataList().get(pos);
                        if (BusinessState.getInstance().getDocType().equals("BCTransH")) {
                            if (BusinessState.getInstance().getLastCode().equals("cirdcode")) {
                                formController.setInRdType(rdTypes.get(selectItem.getPostion()));
                            }
                            if (BusinessState.getInstance().getLastCode().equals("cordcode")) {
                                formController.setOrdRdType(rdTypes.get(selectItem.getPostion()));
                            }
                        } else {
                            formController.setRdType(rdTypes.get(selectItem.getPostion()));
                        }
                        sheetFragment.dismiss();
                    }
                });
                sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
            }

            // Puts the category code in the first column and its name in the second.
            private Ritem toRitem(RdType datum) {
                Ritem item = new Ritem();
                item.colunm1 = datum.getCRdCode();
                item.colunm2 = datum.getCRdName();
                return item;
            }
        });
    }

    /**
     * 按销售类型读取其收发类别，并回填 crdcode。
     */
    public void loadRdTypeBySaleType(String saleType) {
        // Looks up the sale type first and then its category: the cRdCode of the first returned
        // sale type is passed to loadRdTypeByCode. An empty reply does nothing and shows no
        // message.
        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("SaleType", saleType);
        ServerApi.getSaleType(mainjson, new BaseObserver<JsonObject>(activity, "") {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                List<SaType> saTypes = new ReferParser.ReferListParser(jsonObject).parseList("Table", SaType.class);
                if (saTypes.size() > 0) {
                    SaType type = saTypes.get(0);
                    loadRdTypeByCode(type.getcRdCode());
                }
            }
        });
    }

    /**
     * 按收发类别编码读取收发类别，并回填 crdcode。
     */
    public void loadRdTypeByCode(String rdCode) {
        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("rdtype", "");
        // Looks up one category by code with no rdtype filter. The first result goes into crdcode
        // when that row's index is above zero; nothing is shown otherwise.
        mainjson.addProperty("rdcode", rdCode);
        ServerApi.getRdStyle(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.Getting_send_receive_categories)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                List<RdType> rdTypes = new ReferParser.ReferListParser(jsonObject).parseList("Table", RdType.class);
                if (rdTypes.size() > 0) {
                    int posi = FormConfig.getPosiByFieldName("crdcode", formController.getFormConfigs());
                    if (posi > 0) {
                        formController.setSelectedIndex(posi);
                        formController.setRdType(rdTypes.get(0));
                    }
                }
            }
        });
    }

    /**
     * 参照业务类型。采购入库选择“委外加工”时清空采购类型并锁定 cptcode。
     *
     * @param primary 业务类型
     */
    private void openBusTypePicker(String primary) {
        JsonObject mainjson = new JsonObject();
        // The filter is the bus type that dispatch passed in from dataMode.
        mainjson.addProperty("bustype", primary);
        ServerApi.getBusinessType(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.Getting_business_type_information)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                List<BusType> busTypes = parser.parseList("Table", BusType.class);

                if (busTypes.size() == 0) {
                    ToastUtils.showLongToast(R.string.No_business_type_obtained);
                } else {
                    if (busTypes.size() == 1) {
                        // A single result is applied and also makes cptcode not editable. For
                        // "采购入库" that state is then set again, with the purchase type quietly
                        // cleared, when the type is "委外加工", and released otherwise; other bill
                        // types keep cptcode not editable.
                        formController.setBusType(busTypes.get(0));
                        formController.setFieldEditable(false, "cptcode");
                        if (BusinessState.getInstance().getBillType().equals("采购入库")) {
                            if (busTypes.get(0).getBussinesstype().equals("委外加工")) {
                                formController.setPurTypeQuietly(new PurType("", ""));
                                formController.setFieldEditable(false, "cptcode");
                            } else {
                                formController.setFieldEditable(true, "cptcode");
                            }
                        }
                    } else {
                        // No postion is set and pos indexes busTypes directly; the sheet is not
                        // made searchable, so it shows the reply order.
                        List<Ritem> items = com.annimon.stream.Stream.of(busTypes)
                                .map((com.annimon.stream.function.Function<BusType, Ritem>) datum -> toRitem(datum))
                                .collect(com.annimon.stream.Collectors.toList());
                        RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                        BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                        // The code column header is empty because toRitem fills only the second
                        // column, with the type name.
                        sheetFragment.setTitle(activity.getString(R.string.business_type)).setCode("").setName(activity.getString(R.string.string_name));
                        adapter.setOnRvItemClickListener(new ItemSelectListener() {
                            @Override
                            public void onItemSelect(View view, int pos) {
                                // A pick sets the type but, unlike the single-result case, changes
                                // whether cptcode is editable only on "采购入库".
                                formController.setBusType(busTypes.get(pos));
                                if (BusinessState.getInstance().getBillType().equals("采购入库")) {
                                    if (busTypes.get(pos).getBussinesstype().equals("委外加工")) {
                                        formController.setPurTypeQuietly(new PurType("", ""));
                                        formController.setFieldEditable(false, "cptcode");
                                    } else {
                                        formController.setFieldEditable(true, "cptcode");
                                    }
                                }
                                sheetFragment.dismiss();
                            }
                        });
                        sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
                    }
                }
            }

            private Ritem toRitem(BusType datum) {
                Ritem item = new Ritem();
                item.colunm2 = datum.getBussinesstype();
                return item;
            }
        });
    }

    /**
     * 参照销售类型，选择后按收发类别自动回填 crdcode。
     *
     * @param primary 销售类型编码
     */
    private void openSaTypePicker(String primary) {
        JsonObject mainjson = new JsonObject();
        // The typed content is the sale type filter.
        mainjson.addProperty("saletype", primary);

        ServerApi.getSaleType(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.Getting_purchase_type_information)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                List<SaType> saTypes = parser.parseList("Table", SaType.class);

                if (saTypes.size() == 0) {
                    ToastUtils.showLongToast(R.string.No_sales_type_information_obtained);
                } else {
                    if (saTypes.size() == 1) {
                        // Choosing a sale type also fills crdcode: openRdTypePicker runs with
                        // fillFirst true and the in/out flag from dataMode.
                        formController.setSaType(saTypes.get(0));
                        openRdTypePicker(dataMode.getRdInOrOut(), true);
                    } else {
                        // As in the business-type sheet, no postion is set and pos indexes saTypes
                        // directly in reply order.
                        List<Ritem> items = com.annimon.stream.Stream.of(saTypes)
                                .map((com.annimon.stream.function.Function<SaType, Ritem>) datum -> toRitem(datum))
                                .collect(com.annimon.stream.Collectors.toList());
                        RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                        BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                        sheetFragment.setTitle(activity.getString(R.string.sales_type)).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name));
                        adapter.setOnRvItemClickListener(new ItemSelectListener() {
                            @Override
                            public void onItemSelect(View view, int pos) {
                                // The pick also runs the fillFirst category lookup before the
                                // sheet closes.
                                formController.setSaType(saTypes.get(pos));

                                openRdTypePicker(dataMode.getRdInOrOut(), true);
                                sheetFragment.dismiss();
                            }
                        });
                        sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
                    }
                }
            }

            private Ritem toRitem(SaType datum) {
                Ritem item = new Ritem();
                item.colunm1 = datum.getcSTCode();
                item.colunm2 = datum.getcSTName();
                return item;
            }
        });
    }

    private void openHeadList() {
        // Asks for the list of documents with status "开立"; ccode is empty, so no single document
        // is named.
        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("cgettype", "list");
        mainjson.addProperty("ccode", "");
        JsonObject repParams = new JsonObject();
        // The bred flag from dataMode goes into a nested params object.
        repParams.addProperty("bred", this.dataMode.getBredFlag());
        mainjson.add("params", repParams);
        mainjson.addProperty("istatus", "开立");
        StockTrackingHelper.getList(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_data)) {

            @Override
            public void onSuccess(JsonObject json) {
                // The reply is routed by the bill part the config targets: HEAD stores the list
                // and opens ReferListAct with request code 35, BODY hands the reply to
                // applyLoadedData. Any other part does nothing.
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray array = JsonUtils.getArray(json, "list");
                    BusinessState.getInstance().setHeaderJson(array);
                    RFConfig rfConfig;
                    Intent intent = new Intent(activity, ReferListAct.class);
                    // The RFConfig passes ccvcode and cvencode to the list screen.
                    rfConfig = new RFConfig("ccvcode", "cvencode");
                    intent.putExtra("rfconfig", rfConfig);
                    activity.startActivityForResult(intent, 35);
                }

                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    applyLoadedData(json);
                }
            }
        });
    }

    /**
     * Fetches one document by code and, like openHeadList, splits on the bill part. HEAD sends the
     * head rows to requestCallback or ReferListAct; BODY prepares the body rows and hands them to
     * resultCallback.
     */
    private void loadDetail(String ccode) {
        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("cgettype", "DETAIL");
        mainjson.addProperty("ccode", ccode);
        JsonObject repParams = new JsonObject();
        repParams.addProperty("bred", this.dataMode.getBredFlag());
        mainjson.add("params", repParams);
        mainjson.addProperty("istatus", "开立");

        StockTrackingHelper.get(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_data)) {

            @Override
            public void onSuccess(JsonObject json) {
                if (dataMode.getBill().equals(BillConfig.BillPart.HEAD)) {
                    JsonArray array = JsonUtils.getArray(json, "head");
                    BusinessState.getInstance().setHeaderJson(array);
                    // onComplete is called here before routing, and again at the end of the BODY
                    // branch.
                    onComplete();
                    RFConfig rfConfig;
                    // One head row with a callback skips the list; zero or several rows, or no
                    // callback, open ReferListAct with request code 35.
                    if (array.size() == 1 && requestCallback != null) {
                        requestCallback.onResultSelected(35);
                        return;
                    } else {
                        Intent intent = new Intent(activity, ReferListAct.class);
                        rfConfig = new RFConfig("ccvcode", "cvencode");
                        intent.putExtra("rfconfig", rfConfig);
                        activity.startActivityForResult(intent, 35);
                    }
                }

                if (dataMode.getBill().equals(BillConfig.BillPart.BODY)) {
                    JsonArray body;
                    // When there is no body member, the head array is used as the rows.
                    if (json.has("body")) {
                        body = json.get("body").getAsJsonArray();
                    } else {
                        // 没有 body 时使用 head 数据
                        body = json.get("head").getAsJsonArray();
                    }

                    for (int i = 0; i < body.size(); i++) {
                        JsonObject object = body.get(i).getAsJsonObject();
                        // A missing or null inquantity is copied from iquantity, and innum from
                        // inum; a row with iquantity 5 and no inquantity gets inquantity 5. If
                        // iquantity is absent too, Gson's add stores JsonNull. Unlike
                        // applyLoadedData, no cart lists are filled and no over-receipt rule runs.
                        if (!object.has("inquantity") || object.get("inquantity").isJsonNull()) {
                            object.add("inquantity", object.get("iquantity"));
                        }
                        if (!object.has("innum") || object.get("innum").isJsonNull()) {
                            object.add("innum", object.get("inum"));
                        }
                    }

                    if (resultCallback != null) {
                        resultCallback.onJsonResult(json, body);
                    }
                    onComplete();
                }
            }
        });
    }

    /**
     * 参照货位；isBarCheck 为 true 时不按货位编码与存货过滤。
     */
    private void loadPositions(String data, boolean isBarCheck) {
        // The defaults are the head's warehouse and its bWhPos flag; "调拨单" replaces them per
        // field, and "发货单" takes the form's warehouse when one is set.
        boolean isWhPos = JsonUtils.getBoolean(this.headData, "bWhPos");
        String cwhcode = JsonUtils.getString(this.headData, "cwhcode");

        if (BusinessState.getInstance().getBillType().equals("调拨单")) {
            String warehouseCodeHint = activity.getString(R.string.wh_has_no_position);
            // On a "调拨单", coutposcode uses the out warehouse and cinposcode the in warehouse, each
            // with its own position flag and hint; any other field name keeps the head's cwhcode
            // and bWhPos with the general hint.
            switch (this.fieldName) {
                case "coutposcode":
                    cwhcode = JsonUtils.getString(this.headData, "cowhcode");
                    isWhPos = JsonUtils.getBoolean(this.headData, "bowhpos");
                    warehouseCodeHint = activity.getString(R.string.Transfer_out_warehouse_isnon_location_warehouse);
                    break;
                case "cinposcode":
                    cwhcode = JsonUtils.getString(this.headData, "ciwhcode");
                    isWhPos = JsonUtils.getBoolean(this.headData, "biwhpos");
                    warehouseCodeHint = activity.getString(R.string.Transfer_in_warehouse_isnon_location_warehouse);
                    break;
            }
            // Only "调拨单" stops with a message on a missing warehouse or a warehouse without
            // positions; other bill types send the request either way.
            if (TextUtils.isEmpty(cwhcode)) {
                showMessageById(activity, R.string.wh_is_null_cannot_get_postion);
                return;
            }
            if (!isWhPos) {
                showMessageText(activity, warehouseCodeHint);
                return;
            }
        } else if (BusinessState.getInstance().getBillType().equals("发货单") && this.formController.getWarehouse() != null) {
            // On "发货单" the warehouse comes from the form's selection instead of the head.
            cwhcode = this.formController.getWarehouse().getCWhCode();
        }

        // The form's batch text is read here but sent only for the bill types below.
        String cbatch = FormConfig.getEdContentByFieldname("cbatch", this.formController.getFormConfigs());

        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("warehouse", cwhcode);

        PrefConfig pfgs = PrefConfig.getInstance();
        // The same text goes out as both poscode and posname, so one typed value fills both
        // filters.
        mainjson.addProperty("poscode", data);
        mainjson.addProperty("posname", data);
        mainjson.addProperty("barcode", "");
        mainjson.addProperty("cfree1", "");
        mainjson.addProperty("cfree2", "");
        mainjson.addProperty("cfree3", "");
        mainjson.addProperty("cfree4", "");
        mainjson.addProperty("cfree5", "");
        mainjson.addProperty("cfree6", "");
        mainjson.addProperty("cfree7", "");
        mainjson.addProperty("cfree8", "");
        mainjson.addProperty("cfree9", "");
        mainjson.addProperty("cfree10", "");

        // The three bill types listed and "调拨单" add the batch filter and the form's ten free
        // items; the in-position field of a "调拨单" keeps the empty free items set above.
        if (BusinessState.getInstance().getBillType().equals("调拨单")
                || BusinessState.getInstance().getBillType().equals("材料出库")
                || BusinessState.getInstance().getBillType().equals("销售出库")
                || BusinessState.getInstance().getBillType().equals("其他出库")) {
            mainjson.addProperty("cbatch", cbatch);
            // 调拨单的转入货位不带自由项
            if (!BusinessState.getInstance().getBillType().equals("调拨单") || !this.fieldName.equals("cinposcode")) {
                mainjson.addProperty("cfree1", FormConfig.getEdContentByFieldname("cfree1", this.formController.getFormConfigs()));
                mainjson.addProperty("cfree2", FormConfig.getEdContentByFieldname("cfree2", this.formController.getFormConfigs()));
                mainjson.addProperty("cfree3", FormConfig.getEdContentByFieldname("cfree3", this.formController.getFormConfigs()));
                mainjson.addProperty("cfree4", FormConfig.getEdContentByFieldname("cfree4", this.formController.getFormConfigs()));
                mainjson.addProperty("cfree5", FormConfig.getEdContentByFieldname("cfree5", this.formController.getFormConfigs()));
                mainjson.addProperty("cfree6", FormConfig.getEdContentByFieldname("cfree6", this.formController.getFormConfigs()));
                mainjson.addProperty("cfree7", FormConfig.getEdContentByFieldname("cfree7", this.formController.getFormConfigs()));
                mainjson.addProperty("cfree8", FormConfig.getEdContentByFieldname("cfree8", this.formController.getFormConfigs()));
                mainjson.addProperty("cfree9", FormConfig.getEdContentByFieldname("cfree9", this.formController.getFormConfigs()));
                mainjson.addProperty("cfree10", FormConfig.getEdContentByFieldname("cfree10", this.formController.getFormConfigs()));
            }
        }

        String cinvcode = "";
        // The inventory code comes from currentRow, unlike loadPositionsFor, which reads the form;
        // a null row leaves it empty.
        if (this.currentRow != null) {
            cinvcode = JsonUtils.getString(this.currentRow, "cinvcode");
        }

        // invcode is sent unless the typed code is empty and isBarCheck is true; that case also
        // blanks poscode, leaving neither a code filter nor an inventory filter.
        if (TextUtils.isEmpty(data))
        {
            if (isBarCheck) {
                mainjson.addProperty("invcode", "");
                mainjson.addProperty("poscode", "");
            } else {
                mainjson.addProperty("invcode", cinvcode);
            }
        } else {
            mainjson.addProperty("invcode", cinvcode);
        }

        // A BusinessState switch can drop the inventory filter for every bill type.
        if (BusinessState.getInstance().isIgnoreInvCode()) {
            mainjson.addProperty("invcode", "");
        }

        // && binds tighter than ||, so this means cinposcode on a "调拨单", or the caposition field,
        // or one of the four bill types listed; each of these sends neither an inventory filter
        // nor a batch filter.
        if (this.fieldName.equals("cinposcode") && BusinessState.getInstance().getBillType().equals("调拨单") ||
                "caposition".equals(this.fieldName) ||
                BusinessState.getInstance().getBillType().equals("采购入库") ||
                BusinessState.getInstance().getBillType().equals("成品入库") ||
                BusinessState.getInstance().getBillType().equals("其他入库") ||
                BusinessState.getInstance().getBillType().equals("盘点单")) {
            mainjson.addProperty("invcode", "");
            mainjson.addProperty("cbatch", "");
        }

        /**
         * 条码前缀有效
         */
        if (pfgs.positionStart) {
            String cbarcodehead = pfgs.startChar;
            // The prefix is compared case-insensitively, so a prefix "hw" matches a scan starting
            // with "HW". startChar must be non-null whenever positionStart is on. A
            // matching scan is sent as barcode, and cbatch is cleared so the batch filter does not
            // narrow the barcode lookup.
            if (data.toUpperCase().startsWith(cbarcodehead.toUpperCase())) {
                mainjson.addProperty("barcode", data);
                mainjson.remove("poscode");
                mainjson.addProperty("cbatch", "");

                // Only a "调拨单" scan tagged "barcode" chooses the field itself: an out warehouse
                // with positions wins, then an in warehouse with positions, and with neither
                // fieldName stays as it was. The new this.fieldName lasts beyond this call and
                // steers the reply switch below.
                if (BusinessState.getInstance().getBillType().equals("调拨单")
                        && "barcode".equals(this.sourceTag)) {
                    String cowhcode = JsonUtils.getString(this.headData, "cowhcode");
                    boolean bowhpos = JsonUtils.getBoolean(this.headData, "bowhpos");

                    String ciwhcode = JsonUtils.getString(this.headData, "ciwhcode");
                    boolean biwhpos = JsonUtils.getBoolean(this.headData, "biwhpos");

                    if (bowhpos) {
                        this.fieldName = "coutposcode";
                        mainjson.addProperty("warehouse", cowhcode);
                    } else if (biwhpos) {
                        this.fieldName = "cinposcode";
                        mainjson.addProperty("warehouse", ciwhcode);
                    }

                    // The row for the resulting field name is selected before the request is sent.
                    int pos = FormConfig.getPosiByFieldName(this.fieldName, this.formController.getFormConfigs());
                    this.formController.setSelectedIndex(pos);
                }
            }
        }

        // Replies are parsed as POSITIONINFO. With isPending set, a single row is applied directly
        // and zero rows stop after the toast; otherwise the sheet opens, even when it has no rows.
        ServerApi.getPosition(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_pos_im)) {

            @Override
            public void onSuccess(JsonObject json) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(ReferParser.ParseType.POSITIONINFO);
                List<Position> positions = parser.parseByType(json);

                if (positions.size() == 0) {
                    // An empty reply replaces the current position with a blank Position before
                    // the toast.
                    formController.setCurrentPosition(new Position());
                    ToastUtils.showShortToast(activity.getString(R.string.postion_isnull));
                }

                if (isPending) {
                    if (positions.size() == 0) {
                        return;
                    }
                    if (positions.size() == 1) {
                        // The switch reads the field name at reply time, after any barcode rewrite
                        // above.
                        switch (ReferFieldHelper.this.fieldName) {
                            case "cinposcode": {
                                int pos = FormConfig.getPosiByFieldName(ReferFieldHelper.this.fieldName, formController.getFormConfigs());
                                formController.setSelectedIndex(pos);
                                // The in position sets both the general position and the receiver
                                // position.
                                formController.setPosition(positions.get(0));
                                formController.setReceiverPosition(positions.get(0));
                                break;
                            }
                            case "coutposcode": {
                                int pos = FormConfig.getPosiByFieldName(ReferFieldHelper.this.fieldName, formController.getFormConfigs());
                                formController.setSelectedIndex(pos);
                                formController.setSenderPosition(positions.get(0));
                                // When the position reports a quantity, that quantity is also
                                // written into every iqty row.
                                if (!TextUtils.isEmpty(positions.get(0).posiSumNum)) {
                                    // iqty
                                    for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                                        if (formController.getFormConfigs().get(i).getFieldname().equalsIgnoreCase("iqty")) {
                                            formController.setSelectedIndex(i);
                                            formController.setSelectedContent(positions.get(0).posiSumNum);
                                        }
                                    }
                                }
                                break;
                            }
                            default: {
                                // Any other field sets the current position and takes the
                                // warehouse from it. The warehouse is set through
                                // setWarehouseQuietly, and the change is posted separately on
                                // EventBus as a Message tagged "2".
                                formController.setCurrentPosition(positions.get(0));

                                WareHouse wz = new WareHouse(positions.get(0).getcWhCode(), positions.get(0).getcWhname(), true, positions.get(0).bProxyWh);
                                formController.setWarehouseQuietly(wz);
                                EventBus.getDefault().post(new Message("2", wz));

                                // Batch and quantity are filled only when the position reports a
                                // quantity; every cbatch row then gets the position's batch and
                                // every iqty row its quantity.
                                if (!TextUtils.isEmpty(positions.get(0).posiSumNum)) {
                                    // iqty
                                    for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                                        FormConfig config = formController.getFormConfigs().get(i);
                                        if (config.getFieldname().equalsIgnoreCase("cbatch")) {
                                            formController.setSelectedIndex(i);
                                            formController.setSelectedContent(positions.get(0).cBatch);
                                        }
                                        if (config.getFieldname().equalsIgnoreCase("iqty")) {
                                            formController.setSelectedIndex(i);
                                            formController.setSelectedContent(positions.get(0).posiSumNum);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        return;
                    }
                }

                // Rows show the code, the name with its quantity in brackets when known, and the
                // batch; a name "A-01" with posiSumNum "12" shows as "A-01(12)".
                List<Ritem> items = new ArrayList<>(16);
                for (Position position : positions) {
                    Ritem temp = new Ritem();
                    temp.colunm1 = position.posiCode;
                    if (!TextUtils.isEmpty(position.posiSumNum)) {
                        temp.colunm2 = position.posiName + "(" + position.posiSumNum + ")";
                    } else {
                        temp.colunm2 = position.posiName;
                    }
                    temp.colunm3 = position.cBatch;
                    items.add(temp);
                }
                // postion keeps the index into positions, so a pick from a searched list maps
                // back.
                for (int i = 0; i < positions.size(); i++) {
                    items.get(i).setPostion(i);
                }

                RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view, 1);

                // The title comes from the dispatched field's cardformula1, and the batch column
                // is labelled with card_cbatch.
                FormConfig config = FormConfig.getItemByFieldName(fieldName, formController.getFormConfigs());
                BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                sheetFragment.setTitle(config.getCardformula1())
                        .setCode(activity.getString(R.string.string_code))
                        .setName(activity.getString(R.string.string_name))
                        .setTime(activity.getString(R.string.card_cbatch))
                        .setSearchable(true, activity.getString(R.string.find_position));
                // The switch shows isBarCheck. Toggling it closes the sheet and queries again: on
                // with an empty code and no inventory filter, off with the field's content and the
                // normal filters.
                sheetFragment.setShowSwitch(true);
                sheetFragment.setChecked(isBarCheck);
                sheetFragment.setCheckedListener(new BottomSheetFragment.CheckedChangeListener() {
                    @Override
                    public void onCheckedChangeListener(CompoundButton buttonView, boolean isChecked) {
                        sheetFragment.dismiss();
                        if (isChecked) {
                            loadPositions("", true);
                        } else {
                            loadPositions(content, false);
                        }
                    }
                });
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View view, int position) {
                        // The Ritem at the shown index holds the postion into positions.
                        Ritem selectItem = adapter.getDataList().get(position);

                        // A pick applies the same field rules as the isPending single-row path
                        // above.
                        switch (fieldName) {
                            case "cinposcode":
                                // 转入货位
                                formController.setPosition(positions.get(selectItem.getPostion()));
                                formController.setReceiverPosition(positions.get(selectItem.getPostion()));
                                break;
                            case "coutposcode":
                                // 转出货位
                                formController.setSenderPosition(positions.get(selectItem.getPostion()));
                                // iqty
                                if (!TextUtils.isEmpty(positions.get(selectItem.getPostion()).posiSumNum)) {
                                    for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                                        if (formController.getFormConfigs().get(i).getFieldname().equalsIgnoreCase("iqty")) {
                                            formController.setSelectedIndex(i);
                                            formController.setSelectedContent(positions.get(selectItem.getPostion()).posiSumNum);
                                        }
                                    }
                                }
                                break;
                            default:
                                formController.setCurrentPosition(positions.get(selectItem.getPostion()));

                                // As in the single-row path, the warehouse is taken from the
                                // position, set quietly, then posted on EventBus.
                                WareHouse wz = new WareHouse(positions.get(selectItem.getPostion()).getcWhCode(), positions.get(selectItem.getPostion()).getcWhname(), true, positions.get(selectItem.getPostion()).bProxyWh);
                                formController.setWarehouseQuietly(wz);
                                EventBus.getDefault().post(new Message("2", wz));

                                if (!TextUtils.isEmpty(positions.get(selectItem.getPostion()).posiSumNum)) {
                                    // iqty
                                    for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                                        FormConfig config = formController.getFormConfigs().get(i);
                                        if (config.getFieldname().equalsIgnoreCase("iqty")) {
                                            formController.setSelectedIndex(i);
                                            formController.setSelectedContent(positions.get(selectItem.getPostion()).posiSumNum);
                                        }
                                        if (config.getFieldname().equalsIgnoreCase("cbatch")) {
                                            formController.setSelectedIndex(i);
                                            formController.setSelectedContent(positions.get(selectItem.getPostion()).cBatch);
                                        }
                                    }
                                }
                        }

                        sheetFragment.dismiss();
                    }
                });
                sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
            }
        });
    }

    /**
     * 参照仓库。
     *
     * @param data
     */
    private void openWarehousePicker(String data) {
        // The code filter is the typed content; the name and position-flag filters are sent empty.
        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("cwhcode", data);
        mainjson.addProperty("cwhname", "");
        mainjson.addProperty("bwhpos", "");
        // A business type of "代管采购" adds bproxywh true to the request.
        if (formController.busType != null && formController.busType.getBussinesstype().equals("代管采购")) {
            mainjson.addProperty("bproxywh", true);
        }
        ServerApi.getWarehouse(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_wh)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                List<WareHouse> warehouses = parser.parseList("Table", WareHouse.class);

                // Only exactly one warehouse is applied directly; zero results go to the sheet
                // branch and open an empty sheet.
                if (warehouses.size() == 1) {
                    // On "BCTransH" the last dispatched code picks the side: ciwhcode sets the in
                    // warehouse and cowhcode the out warehouse; any other code sets neither.
                    if (BusinessState.getInstance().getDocType().equals("BCTransH")) {
                        if (BusinessState.getInstance().getLastCode().equals("ciwhcode")) {
                            formController.setInWarehouse(warehouses.get(0));
                        }
                        if (BusinessState.getInstance().getLastCode().equals("cowhcode")) {
                            formController.setOutWarehouse(warehouses.get(0));
                        }
                    } else
                        formController.setWarehouse(warehouses.get(0));
                } else {
                    // Rows keep their index in postion so a searched pick maps back.
                    List<Ritem> items = com.annimon.stream.Stream.of(warehouses)
                            .map((com.annimon.stream.function.Function<WareHouse, Ritem>) datum -> toRitem(datum))
                            .collect(com.annimon.stream.Collectors.toList());
                    for (int i = 0; i < warehouses.size(); i++) {
                        items.get(i).setPostion(i);
                    }
                    RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                    BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                    sheetFragment.setTitle(activity.getString(R.string.wh)).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name))
                            .setSearchable(true,
                                    activity.getString(R.string.find_wh));
                    // For ciwhcode and cowhcode the title is replaced with the in-warehouse or
                    // out-warehouse string.
                    if (fieldName.equals("ciwhcode")) {
                        sheetFragment.setTitle(activity.getString(R.string.in_wh));
                    } else if (fieldName.equals("cowhcode")) {
                        sheetFragment.setTitle(activity.getString(R.string.out_wh));
                    }
                    adapter.setOnRvItemClickListener(new ItemSelectListener() {
                        @Override
                        public void onItemSelect(View view, int pos) {
                            // The mapped warehouse is compared with the other side through
                            // WareHouse.equals before it is set.
                            Ritem selectItem = adapter.getDataList().get(pos);
                            BusinessState warranty = BusinessState.getInstance();
                            // On BCTransH documents, choosing the same warehouse as the opposite
                            // side shows a toast and returns without closing the sheet.
                            if (warranty.getDocType().equals("BCTransH")) {
                                if (warranty.getLastCode().equals("ciwhcode")) {
                                    if (formController.outWarehouse != null &&
                                            formController.outWarehouse.equals(warehouses.get(selectItem.getPostion()))) {
                                        ToastUtils.showShortToast(R.string.in_and_out_wh_issame);
                                        return;
                                    }
                                    formController.setInWarehouse(warehouses.get(selectItem.getPostion()));
                                }
                                if (warranty.getLastCode().equals("cowhcode")) {
                                    if (formController.inWarehouse != null &&
                                            formController.inWarehouse.equals(warehouses.get(selectItem.getPostion()))) {
                                        ToastUtils.showShortToast(R.string.out_and_in_wh_issame);
                                        return;
                                    }
                                    formController.setOutWarehouse(warehouses.get(selectItem.getPostion()));
                                }
                            } else
                                formController.setWarehouse(warehouses.get(selectItem.getPostion()));
                            sheetFragment.dismiss();
                        }
                    });
                    sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
                }
            }

            // Puts the warehouse code in the first column and its name in the second.
            private Ritem toRitem(WareHouse datum) {
                Ritem item = new Ritem();
                item.colunm1 = datum.getCWhCode();
                item.colunm2 = datum.getCWhName();
                return item;
            }
        });
    }

    /**
     * 参照批次，选择后读取现存量与批次属性。
     *
     * @param data
     */
    public void openBatchPicker(String data) {
        // && binds tighter than ||, so with non-empty data the first three bill types are skipped
        // only outside ccodeMode, the next three only in ccodeMode, and "盘点单" always. Empty data
        // never skips here.
        if (!TextUtils.isEmpty(data)
                && (BusinessState.getInstance().getBillType().equals("采购入库") && !BusinessState.getInstance().ccodeMode
                || BusinessState.getInstance().getBillType().equals("成品入库") && !BusinessState.getInstance().ccodeMode
                || BusinessState.getInstance().getBillType().equals("其他入库") && !BusinessState.getInstance().ccodeMode
                || BusinessState.getInstance().getBillType().equals("其他出库") && BusinessState.getInstance().ccodeMode
                || BusinessState.getInstance().getBillType().equals("销售出库") && BusinessState.getInstance().ccodeMode
                || BusinessState.getInstance().getBillType().equals("材料出库") && BusinessState.getInstance().ccodeMode
                || BusinessState.getInstance().getBillType().equals("盘点单"))) {
            return;
        }
        // The warehouse rules match loadBatchProperties: the head's cwhcode, the out warehouse on
        // "调拨单", and the form's warehouse on "发货单" when one is set.
        String cwhcode = JsonUtils.getString(this.headData, "cwhcode");

        if (BusinessState.getInstance().getBillType().equals("调拨单")) {
            cwhcode = JsonUtils.getString(this.headData, "cowhcode");
        } else if (BusinessState.getInstance().getBillType().equals("发货单") && this.formController.getWarehouse() != null) {
            cwhcode = this.formController.getWarehouse().getCWhCode();
        }

        // The inventory code is required, and it comes from the form only.
        String cinvcode = FormConfig.getEdContentByFieldname("cinvcode", this.formController.getFormConfigs());
        if (TextUtils.isEmpty(cinvcode)) {
            ToastUtils.showShortToast(R.string.Item_code_cannot_empty);
            return;
        }

        JsonObject mainjson = new JsonObject();
        // The batch filter is added only for non-empty text; otherwise no cbatch key is sent.
        if (!TextUtils.isEmpty(data)) {
            mainjson.addProperty("cbatch", data);
        }
        mainjson.addProperty("cwhcode", cwhcode);
        mainjson.addProperty("cinvcode", cinvcode);
        // "货位调整" reads the cbposition row and getCurrentPosition(); other bill types read the
        // cposition row and the currentPosition field. position is sent only when the row has text
        // and a position object exists.
        if (BusinessState.getInstance().getBillType().equals("货位调整")) {
            if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cbposition", this.formController.getFormConfigs()))) {
                if (this.formController.getCurrentPosition() != null) {
                    mainjson.addProperty("position", this.formController.getCurrentPosition().posiCode);
                }
            }
        } else {
            if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cposition", this.formController.getFormConfigs()))) {
                if (this.formController.currentPosition != null) {
                    mainjson.addProperty("position", this.formController.currentPosition.posiCode);
                }
            }
        }

        // Rows already scanned for this item go with the request as batchscandetails.
        JsonArray jsonArray = buildBatchScanDetails(cinvcode);
        mainjson.add("batchscandetails", jsonArray);

        ServerApi.getInvBatch(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_cbatch)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                List<Batch> batches = parser.parseList("Table", Batch.class);

                // With no batches a toast is shown and nothing changes.
                if (batches == null || batches.size() == 0) {
                    ToastUtils.showShortToast(R.string.goods_has_no_cbatch);
                } else if (batches.size() == 1) {
                    Batch op = batches.get(0);
                    // A single batch is applied even when its code is empty or it is overdue; each
                    // of these only adds a message.
                    if (TextUtils.isEmpty(op.getCbatch())) {
                        ToastUtils.showShortToast(R.string.has_no_cbatch_type);
                    }
                    if (op.getBoverdue() == 1) {
                        showMessageById(activity, R.string.inventory_has_exceeded_shelf_life);
                    }
                    formController.setBatch(op);

                    String cinvcode = FormConfig.getEdContentByFieldname("cinvcode", formController.getFormConfigs());
                    FormConfig.getEdContentByFieldname("cbatch", formController.getFormConfigs());

                    // The free items are re-read from the form after setBatch, and
                    // queryStockAndFill falls back to currentRow for any that are empty; the batch
                    // properties are loaded afterwards.
                    String cFree1 = FormConfig.getEdContentByFieldname("cfree1", formController.getFormConfigs());
                    String cFree2 = FormConfig.getEdContentByFieldname("cfree2", formController.getFormConfigs());
                    String cFree3 = FormConfig.getEdContentByFieldname("cfree3", formController.getFormConfigs());
                    String cFree4 = FormConfig.getEdContentByFieldname("cfree4", formController.getFormConfigs());
                    String cFree5 = FormConfig.getEdContentByFieldname("cfree5", formController.getFormConfigs());
                    String cFree6 = FormConfig.getEdContentByFieldname("cfree6", formController.getFormConfigs());
                    String cFree7 = FormConfig.getEdContentByFieldname("cfree7", formController.getFormConfigs());
                    String cFree8 = FormConfig.getEdContentByFieldname("cfree8", formController.getFormConfigs());
                    String cFree9 = FormConfig.getEdContentByFieldname("cfree9", formController.getFormConfigs());
                    String cFree10 = FormConfig.getEdContentByFieldname("cfree10", formController.getFormConfigs());

                    queryStockAndFill(getCurrentRow(), cinvcode, op.getCbatch(), "", "", cFree1, cFree2,
                            cFree3, cFree4, cFree5, cFree6, cFree7, cFree8, cFree9, cFree10);

                    loadBatchProperties(op.getCbatch());
                } else {
                    // Each row shows the batch code and its quantity. postion is set to
                    // items.size() before the add, which equals the batch's index in batches.
                    List<Ritem> items = new ArrayList<>(16);
                    for (Batch batch : batches) {
                        Ritem temp = new Ritem();
                        temp.colunm1 = batch.getCbatch();
                        try {
                            String time1 = "";
                            String time2 = "";

                            if (batch.getOtdate() != null) {
                                if (batch.getOtdate().contains("T")) {
                                    time1 = batch.getOtdate().split("T")[0];
                                } else if (batch.getOtdate().contains(" ")) {
                                    time1 = batch.getOtdate().split(" ")[0];
                                }
                            }

                            if (batch.getPudate() != null) {
                                if (batch.getPudate().contains("T")) {
                                    time2 = batch.getPudate().split("T")[0];
                                } else if (batch.getPudate().contains(" ")) {
                                    time2 = batch.getPudate().split(" ")[0];
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        temp.colunm2 = "" + batch.getIqty();
                        temp.setPostion(items.size());

                        items.add(temp);
                    }

                    RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view, 0);

                    // The title comes from the dispatched field's cardformula1.
                    FormConfig config = FormConfig.getItemByFieldName(fieldName, formController.getFormConfigs());

                    BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                    sheetFragment.setTitle(config.getCardformula1()).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.amounts)) .setSearchable(true, activity.getString(R.string.search));
                    adapter.setOnRvItemClickListener(new ItemSelectListener() {
                        @Override
                        public void onItemSelect(View view, int shownPos) {
                            // shownPos indexes the shown (possibly searched) list; getPostion maps
                            // it back to batches. An overdue batch only shows a warning; the
                            // selection still goes through.
                            int pos = adapter.getDataList().get(shownPos).getPostion();
                            if (batches.get(pos).getBoverdue() == 1) {
                                showMessageById(activity, R.string.inventory_has_exceeded_shelf_life);
                            }
                            // With the "批次控制" module open on the three bill types listed or "调拨单",
                            // only the first batch of the reply is taken without asking; any other
                            // pick must be confirmed in a dialog that back press and outside
                            // touches cannot close.
                            if (ModuleConfigDao.isModuleOpen("批次控制") && (BusinessState.getInstance().getBillType().equals("销售出库") || BusinessState.getInstance().getBillType().equals("材料出库") || BusinessState.getInstance().getBillType().equals("其他出库")
                                    || BusinessState.getInstance().getBillType().equals("调拨单"))) {
                                // pos is already mapped into batches, so "first" means first in
                                // the reply, not first in a searched list.
                                if (pos == 0) {
                                    formController.setBatch(batches.get(pos));
                                    String cinvcode = FormConfig.getEdContentByFieldname("cinvcode", formController.getFormConfigs());
                                    FormConfig.getEdContentByFieldname("cbatch", formController.getFormConfigs());

                                    String cFree1 = FormConfig.getEdContentByFieldname("cfree1", formController.getFormConfigs());
                                    String cFree2 = FormConfig.getEdContentByFieldname("cfree2", formController.getFormConfigs());
                                    String cFree3 = FormConfig.getEdContentByFieldname("cfree3", formController.getFormConfigs());
                                    String cFree4 = FormConfig.getEdContentByFieldname("cfree4", formController.getFormConfigs());
                                    String cFree5 = FormConfig.getEdContentByFieldname("cfree5", formController.getFormConfigs());
                                    String cFree6 = FormConfig.getEdContentByFieldname("cfree6", formController.getFormConfigs());
                                    String cFree7 = FormConfig.getEdContentByFieldname("cfree7", formController.getFormConfigs());
                                    String cFree8 = FormConfig.getEdContentByFieldname("cfree8", formController.getFormConfigs());
                                    String cFree9 = FormConfig.getEdContentByFieldname("cfree9", formController.getFormConfigs());
                                    String cFree10 = FormConfig.getEdContentByFieldname("cfree10", formController.getFormConfigs());

                                    queryStockAndFill(getCurrentRow(), cinvcode, batches.get(pos).getCbatch(), "",
                                            "", cFree1, cFree2, cFree3, cFree4, cFree5, cFree6, cFree7, cFree8, cFree9, cFree10);
                                    loadBatchProperties(batches.get(pos).getCbatch());
                                    sheetFragment.dismiss();
                                } else {
                                    dialog = new MaterialDialog.Builder(activity)
                                            .content(activity.getString(R.string.Not_delivered_in_batches_as_recommended))
                                            .positiveText(activity.getString(R.string.ok))
                                            .negativeText(activity.getString(R.string.cancel))
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // The confirm button applies the batch the same way
                                                    // as the direct path and then closes both the dialog
                                                    // and the sheet; no code here closes the sheet on
                                                    // cancel.
                                                    formController.setBatch(batches.get(pos));
                                                    String cinvcode = FormConfig.getEdContentByFieldname("cinvcode", formController.getFormConfigs());
                                                    FormConfig.getEdContentByFieldname("cbatch", formController.getFormConfigs());

                                                    String cFree1 = FormConfig.getEdContentByFieldname("cfree1", formController.getFormConfigs());
                                                    String cFree2 = FormConfig.getEdContentByFieldname("cfree2", formController.getFormConfigs());
                                                    String cFree3 = FormConfig.getEdContentByFieldname("cfree3", formController.getFormConfigs());
                                                    String cFree4 = FormConfig.getEdContentByFieldname("cfree4", formController.getFormConfigs());
                                                    String cFree5 = FormConfig.getEdContentByFieldname("cfree5", formController.getFormConfigs());
                                                    String cFree6 = FormConfig.getEdContentByFieldname("cfree6", formController.getFormConfigs());
                                                    String cFree7 = FormConfig.getEdContentByFieldname("cfree7", formController.getFormConfigs());
                                                    String cFree8 = FormConfig.getEdContentByFieldname("cfree8", formController.getFormConfigs());
                                                    String cFree9 = FormConfig.getEdContentByFieldname("cfree9", formController.getFormConfigs());
                                                    String cFree10 = FormConfig.getEdContentByFieldname("cfree10", formController.getFormConfigs());

                                                    queryStockAndFill(getCurrentRow(), cinvcode, batches.get(pos).getCbatch(), "",
                                                            "", cFree1, cFree2, cFree3, cFree4, cFree5, cFree6, cFree7, cFree8, cFree9, cFree10);
                                                    loadBatchProperties(batches.get(pos).getCbatch());
                                                    dialog.dismiss();
                                                    sheetFragment.dismiss();
                                                }
                                            })
                                            .onNegative(null)
                                            .cancelable(false)
                                            .show();
                                }
                            } else {
                                // Without batch control, every pick is applied directly.
                                formController.setBatch(batches.get(pos));
                                String cinvcode = FormConfig.getEdContentByFieldname("cinvcode", formController.getFormConfigs());
                                FormConfig.getEdContentByFieldname("cbatch", formController.getFormConfigs());

                                String cFree1 = FormConfig.getEdContentByFieldname("cfree1", formController.getFormConfigs());
                                String cFree2 = FormConfig.getEdContentByFieldname("cfree2", formController.getFormConfigs());
                                String cFree3 = FormConfig.getEdContentByFieldname("cfree3", formController.getFormConfigs());
                                String cFree4 = FormConfig.getEdContentByFieldname("cfree4", formController.getFormConfigs());
                                String cFree5 = FormConfig.getEdContentByFieldname("cfree5", formController.getFormConfigs());
                                String cFree6 = FormConfig.getEdContentByFieldname("cfree6", formController.getFormConfigs());
                                String cFree7 = FormConfig.getEdContentByFieldname("cfree7", formController.getFormConfigs());
                                String cFree8 = FormConfig.getEdContentByFieldname("cfree8", formController.getFormConfigs());
                                String cFree9 = FormConfig.getEdContentByFieldname("cfree9", formController.getFormConfigs());
                                String cFree10 = FormConfig.getEdContentByFieldname("cfree10", formController.getFormConfigs());

                                queryStockAndFill(getCurrentRow(), cinvcode, batches.get(pos).getCbatch(), "",
                                        "", cFree1, cFree2, cFree3, cFree4, cFree5, cFree6, cFree7, cFree8, cFree9, cFree10);
                                loadBatchProperties(batches.get(pos).getCbatch());
                                sheetFragment.dismiss();
                            }
                        }
                    });
                    sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
                }
            }
        });
    }

    /**
     * 读取指定批次的批次属性与自由项，并回填到表单。
     */
    public void loadBatchProperties(String cbatch) {
        // Uses the same warehouse rules as openBatchPicker.
        String cwhcode = JsonUtils.getString(this.headData, "cwhcode");

        if (BusinessState.getInstance().getBillType().equals("调拨单")) {
            cwhcode = JsonUtils.getString(this.headData, "cowhcode");
        } else if (BusinessState.getInstance().getBillType().equals("发货单") && this.formController.getWarehouse() != null) {
            cwhcode = this.formController.getWarehouse().getCWhCode();
        }

        String cinvcode = FormConfig.getEdContentByFieldname("cinvcode", this.formController.getFormConfigs());
        // Without an inventory code the call ends silently.
        if (TextUtils.isEmpty(cinvcode)) {
            return;
        }

        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("cwhcode", cwhcode);
        mainjson.addProperty("cinvcode", cinvcode);
        mainjson.addProperty("cbatch", cbatch);

        // A free item is sent only when its row has text. Names match without regard to case and
        // go out in lower case, so a row named "cFree3" is sent as cfree3.
        for (int i = 0; i < this.formController.getFormConfigs().size(); i++) {
            String fieldName = this.formController.getFormConfigs().get(i).getFieldname();
            FormConfig config = this.formController.getFormConfigs().get(i);
            if (fieldName.equalsIgnoreCase("cFree1") ) {
                if (!TextUtils.isEmpty(config.getEdContent())) {
                    mainjson.addProperty("cfree1",config.getEdContent());
                }
            } else if (fieldName.equalsIgnoreCase("cFree2")) {
                if (!TextUtils.isEmpty(config.getEdContent())) {
                    mainjson.addProperty("cfree2",config.getEdContent());
                }
            }else if (fieldName.equalsIgnoreCase("cFree3")) {
                if (!TextUtils.isEmpty(config.getEdContent())) {
                    mainjson.addProperty("cfree3",config.getEdContent());
                }
            }else if (fieldName.equalsIgnoreCase("cFree4")) {
                if (!TextUtils.isEmpty(config.getEdContent())) {
                    mainjson.addProperty("cfree4",config.getEdContent());
                }
            }else if (fieldName.equalsIgnoreCase("cFree5") ) {
                if (!TextUtils.isEmpty(config.getEdContent())) {
                    mainjson.addProperty("cfree5",config.getEdContent());
                }
            }else if (fieldName.equalsIgnoreCase("cFree6")) {
                if (!TextUtils.isEmpty(config.getEdContent())) {
                    mainjson.addProperty("cfree6",config.getEdContent());
                }
            }else if (fieldName.equalsIgnoreCase("cFree7") ) {
                if (!TextUtils.isEmpty(config.getEdContent())) {
                    mainjson.addProperty("cfree7",config.getEdContent());
                }
            }else if (fieldName.equalsIgnoreCase("cFree8")) {
                if (!TextUtils.isEmpty(config.getEdContent())) {
                    mainjson.addProperty("cfree8",config.getEdContent());
                }
            }else if (fieldName.equalsIgnoreCase("cFree9")) {
                if (!TextUtils.isEmpty(config.getEdContent())) {
                    mainjson.addProperty("cfree9",config.getEdContent());
                }
            }else if (fieldName.equalsIgnoreCase("cFree10") ) {
                if (!TextUtils.isEmpty(config.getEdContent())) {
                    mainjson.addProperty("cfree10",config.getEdContent());
                }
            }
        }

        if (BusinessState.getInstance().getBillType().equals("货位调整")) {
            if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cbposition", this.formController.getFormConfigs()))) {
                if (this.formController.getCurrentPosition() != null) {
                    mainjson.addProperty("position", this.formController.getCurrentPosition().posiCode);
                }
            }
        } else {
            if (!TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cposition", this.formController.getFormConfigs()))) {
                if (this.formController.currentPosition != null) {
                    mainjson.addProperty("position", this.formController.currentPosition.posiCode);
                }
            }
        }

        JsonArray jsonArray = buildBatchScanDetails(cinvcode);
        mainjson.add("batchscandetails", jsonArray);

        // Uses BaseObserver's no-argument constructor, with no activity and no loading text.
        ServerApi.getInvBatch(mainjson, new BaseObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject json) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(json);
                List<BatchShux> batches = parser.parseList("Table", BatchShux.class);

                // Only the first BatchShux row is used.
                if (batches != null && batches.size() > 0) {
                    BatchShux batch = batches.get(0);
                    for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                        String fieldName = formController.getFormConfigs().get(i).getFieldname();
                        // Batch properties 1 to 9 are written as returned, even when empty, so
                        // they replace earlier values.
                        if (fieldName.equalsIgnoreCase("cBatchProperty1")) {
                            formController.setSelectedIndex(i);
                            formController.setSelectedContent(batch.getCBatchProperty1());
                        } else if (fieldName.equalsIgnoreCase("cBatchProperty2")) {
                            formController.setSelectedIndex(i);
                            formController.setSelectedContent(batch.getCBatchProperty2());
                        } else if (fieldName.equalsIgnoreCase("cBatchProperty3")) {
                            formController.setSelectedIndex(i);
                            formController.setSelectedContent(batch.getCBatchProperty3());
                        } else if (fieldName.equalsIgnoreCase("cBatchProperty4")) {
                            formController.setSelectedIndex(i);
                            formController.setSelectedContent(batch.getCBatchProperty4());
                        } else if (fieldName.equalsIgnoreCase("cBatchProperty5")) {
                            formController.setSelectedIndex(i);
                            formController.setSelectedContent(batch.getCBatchProperty5());
                        } else if (fieldName.equalsIgnoreCase("cBatchProperty6")) {
                            formController.setSelectedIndex(i);
                            formController.setSelectedContent(batch.getCBatchProperty6());
                        } else if (fieldName.equalsIgnoreCase("cBatchProperty7")) {
                            formController.setSelectedIndex(i);
                            formController.setSelectedContent(batch.getCBatchProperty7());
                        } else if (fieldName.equalsIgnoreCase("cBatchProperty8")) {
                            formController.setSelectedIndex(i);
                            formController.setSelectedContent(batch.getCBatchProperty8());
                        } else if (fieldName.equalsIgnoreCase("cBatchProperty9")) {
                            formController.setSelectedIndex(i);
                            formController.setSelectedContent(batch.getCBatchProperty9());
                        } else if (fieldName.equalsIgnoreCase("cBatchProperty10")) {
                            formController.setSelectedIndex(i);

                            // 只取日期部分
                            if (!TextUtils.isEmpty(batch.getCBatchProperty10())) {
                                // Property 10 keeps its first 10 characters, so a 19-character
                                // date-time is cut to its date part; an empty value clears the
                                // row.
                                formController.setSelectedContent(batch.getCBatchProperty10().substring(0, 10));
                            } else {
                                formController.setSelectedContent("");
                            }
                        } else if (fieldName.equalsIgnoreCase("cFree1")) {
                            // Free items are written only when the batch reports a value, so an
                            // empty value from the server keeps what is already in the form.
                            if (!TextUtils.isEmpty(batch.getCFree1())) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent(batch.getCFree1());
                            }
                        } else if (fieldName.equalsIgnoreCase("cFree2") ) {
                            if (!TextUtils.isEmpty(batch.getCFree2())) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent(batch.getCFree2());
                            }
                        }else if (fieldName.equalsIgnoreCase("cFree3")) {
                            if (!TextUtils.isEmpty(batch.getCFree3())) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent(batch.getCFree3());
                            }
                        }else if (fieldName.equalsIgnoreCase("cFree4")) {
                            if (!TextUtils.isEmpty(batch.getCFree4())) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent(batch.getCFree4());
                            }
                        }else if (fieldName.equalsIgnoreCase("cFree5")) {
                            if (!TextUtils.isEmpty(batch.getCFree5())) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent(batch.getCFree5());
                            }
                        }else if (fieldName.equalsIgnoreCase("cFree6") ) {
                            if (!TextUtils.isEmpty(batch.getCFree6())) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent(batch.getCFree6());
                            }
                        }else if (fieldName.equalsIgnoreCase("cFree7") ) {
                            if (!TextUtils.isEmpty(batch.getCFree7())) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent(batch.getCFree7());
                            }
                        }else if (fieldName.equalsIgnoreCase("cFree8")) {
                            if (!TextUtils.isEmpty(batch.getCFree8())) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent(batch.getCFree8());
                            }
                        }else if (fieldName.equalsIgnoreCase("cFree9") ) {
                            if (!TextUtils.isEmpty(batch.getCFree9())) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent(batch.getCFree9());
                            }
                        }else if (fieldName.equalsIgnoreCase("cFree10") ) {
                            if (!TextUtils.isEmpty(batch.getCFree10())) {
                                formController.setSelectedIndex(i);
                                formController.setSelectedContent(batch.getCFree10());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询现存量，并回填数量；出库类单据启用日期控制时同时回填批次与效期字段。
     * 传入为空的参数从 query_params 中读取。
     *
     * @param query_params 备用取值的行数据
     * @param cinvcode      存货编码
     * @param cbatch      批次
     * @param idemandtype      需求跟踪方式
     * @param cdemandid      需求跟踪号
     * @param cFree1   自由项
     * @param cFree2
     * @param cFree3
     * @param cFree4
     * @param cFree5
     * @param cFree6
     * @param cFree7
     * @param cFree8
     * @param cFree9
     * @param cFree10
     */
    public void queryStockAndFill(JsonObject query_params, String cinvcode, String cbatch, String idemandtype, String cdemandid, String cFree1, String cFree2, String cFree3, String cFree4, String cFree5, String cFree6, String cFree7, String cFree8, String cFree9, String cFree10)
    {
        // Each empty argument falls back to the member of query_params with the same name
        // (lower-case cfreeN keys), so a caller can pass "" to take the row's value.
        if (TextUtils.isEmpty(cinvcode)) {
            cinvcode = JsonUtils.getString(query_params, "cinvcode");
        }
        if (TextUtils.isEmpty(cbatch)) {
            cbatch = JsonUtils.getString(query_params, "cbatch");
        }
        if (TextUtils.isEmpty(idemandtype)) {
            idemandtype = JsonUtils.getString(query_params, "idemandtype");
        }
        if (TextUtils.isEmpty(cdemandid)) {
            cdemandid = JsonUtils.getString(query_params, "cdemandid");
        }
        if (TextUtils.isEmpty(cFree1)) {
            cFree1 = JsonUtils.getString(query_params, "cfree1");
        }
        if (TextUtils.isEmpty(cFree2)) {
            cFree2 = JsonUtils.getString(query_params, "cfree2");
        }
        if (TextUtils.isEmpty(cFree3)) {
            cFree3 = JsonUtils.getString(query_params, "cfree3");
        }
        if (TextUtils.isEmpty(cFree4)) {
            cFree4 = JsonUtils.getString(query_params, "cfree4");
        }
        if (TextUtils.isEmpty(cFree5)) {
            cFree5 = JsonUtils.getString(query_params, "cfree5");
        }
        if (TextUtils.isEmpty(cFree6)) {
            cFree6 = JsonUtils.getString(query_params, "cfree6");
        }
        if (TextUtils.isEmpty(cFree7)) {
            cFree7 = JsonUtils.getString(query_params, "cfree7");
        }
        if (TextUtils.isEmpty(cFree8)) {
            cFree8 = JsonUtils.getString(query_params, "cfree8");
        }
        if (TextUtils.isEmpty(cFree9)) {
            cFree9 = JsonUtils.getString(query_params, "cfree9");
        }
        if (TextUtils.isEmpty(cFree10)) {
            cFree10 = JsonUtils.getString(query_params, "cfree10");
        }

        // The first iqty row is cleared before the request, so it stays empty when there is no
        // warehouse, no reply row or an error.
        for (int i = 0; i < formController.getFormConfigs().size(); i++) {
            FormConfig config = formController.getFormConfigs().get(i);
            if (config.getFieldname().equalsIgnoreCase("iqty")) {
                formController.setSelectedIndex(i);
                formController.setSelectedContent("");
                break;
            }
        }

        JsonObject mainjson = new JsonObject();
        String poscode;
        String cwhcode;
        // "调拨单" uses the head's out warehouse with the sender position. Other bill types need a
        // warehouse chosen on the form; without one the call ends with iqty already cleared.
        if (BusinessState.getInstance().getBillType().equals("调拨单")) {
            cwhcode = JsonUtils.getString(this.headData, "cowhcode");
            poscode = formController.getSenderPosition() != null ? formController.getSenderPosition().getPosiCode() : "";
        } else {
            if (this.formController.warehouse != null && !TextUtils.isEmpty(this.formController.getWarehouse().getCWhCode())) {
                cwhcode = this.formController.getWarehouse().getCWhCode();
                poscode = this.formController.currentPosition != null ? this.formController.currentPosition.posiCode : "";
            } else {
                return;
            }
        }

        // The request carries the item, warehouse, position, batch, ten free items, and the demand
        // type and id as isotype and isodid.
        mainjson.addProperty("cinvcode", cinvcode);
        mainjson.addProperty("cwhcode", cwhcode);
        mainjson.addProperty("position", poscode);
        mainjson.addProperty("cbatch", cbatch);
        mainjson.addProperty("cfree1", cFree1);
        mainjson.addProperty("cfree2", cFree2);
        mainjson.addProperty("cfree3", cFree3);
        mainjson.addProperty("cfree4", cFree4);
        mainjson.addProperty("cfree5", cFree5);
        mainjson.addProperty("cfree6", cFree6);
        mainjson.addProperty("cfree7", cFree7);
        mainjson.addProperty("cfree8", cFree8);
        mainjson.addProperty("cfree9", cFree9);
        mainjson.addProperty("cfree10", cFree10);
        mainjson.addProperty("cfree10", cFree10);
        mainjson.addProperty("cfree10", cFree10);
        mainjson.addProperty("isotype", idemandtype);
        mainjson.addProperty("isodid", cdemandid);
        // The second vendor's code is sent only when that object exists and its form row has text.
        if (this.formController.secondVendor != null && !TextUtils.isEmpty(FormConfig.getEdContentByFieldname("cvmivencode", this.formController.getFormConfigs()))) {
            mainjson.addProperty("cvmivencode", this.formController.secondVendor.getcVenCode());
        }

        // The loading text here is a literal string, not a resource.
        ServerApi.getCurrentStock(mainjson, new BaseObserver<JsonObject>(activity, "正在读取现存量") {
            @Override
            public void onSuccess(JsonObject jsonObject) throws IOException {
                JsonArray jsonArray = JsonUtils.getArray(jsonObject, "Table");
                // Only the first reply row drives the date fields.
                if (jsonArray.size() > 0) {
                    JsonObject jo = jsonArray.get(0).getAsJsonObject();
                    // Dates are taken from stock only for the three bill types listed, "调拨单" and
                    // "盘点单", and only with date control on.
                    if (BusinessState.getInstance().getBillType().equals("销售出库")
                            || BusinessState.getInstance().getBillType().equals("材料出库")
                            || BusinessState.getInstance().getBillType().equals("其他出库")
                            || BusinessState.getInstance().getBillType().equals("调拨单")
                            || BusinessState.getInstance().getBillType().equals("盘点单")) {
                        // 启用日期控制时，回填现存量中的批次与效期
                        if (dateListener != null && dateListener.getInvQuality()) {
                            String dvdate = JsonUtils.getString(jo, "dvdate");
                            String dmadedate = JsonUtils.getString(jo, "dmdate");
                            // This cbatch is the batch on the stock row; it is a new variable that
                            // hides the parameter.
                            String cbatch = JsonUtils.getString(jo, "cbatch");
                            String cexpirationdate = JsonUtils.getString(jo, "cexpirationdate");
                            String dexpiradate = JsonUtils.getString(jo, "dexpirationdate");
                            String iexpiratdatecalcu = JsonUtils.getString(jo, "iexpiratdatecalcu");
                            try {
                                // Each date longer than 10 characters keeps its first 10, so a
                                // 19-character date-time keeps only its date before it reaches the
                                // listener. A failure here is printed, and the form writes below
                                // still run.
                                if (!TextUtils.isEmpty(dvdate)) {
                                    if (dvdate.length() > 10) {
                                        dvdate = dvdate.substring(0, 10);
                                    }
                                    dateListener.setValidDate(dvdate);
                                }
                                if (!TextUtils.isEmpty(dmadedate)) {
                                    if (dmadedate.length() > 10) {
                                        dmadedate = dmadedate.substring(0, 10);
                                    }
                                    dateListener.setProductionDate(dmadedate);
                                }
                                if (!TextUtils.isEmpty(dexpiradate)) {
                                    if (dexpiradate.length() > 10) {
                                        dexpiradate = dexpiradate.substring(0, 10);
                                    }
                                    dateListener.setExpiryDate(dexpiradate);
                                }

                                if (!TextUtils.isEmpty(cexpirationdate)) {
                                    if (cexpirationdate.length() > 10) {
                                        cexpirationdate = cexpirationdate.substring(0, 10);
                                    }
                                    dateListener.setCalcExpiryDate(cexpirationdate);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Rows are matched with case-sensitive equals here, and each value is
                            // written only when non-empty.
                            for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                                FormConfig config = formController.getFormConfigs().get(i);
                                if (config.getFieldname().equals("dmadedate")) {
                                    if (!TextUtils.isEmpty(dmadedate)) {
                                        formController.setSelectedIndex(i);
                                        formController.setSelectedContent(dmadedate);
                                    }
                                }
                                // 依据存量有效日期，设置有效日期
                                if (config.getFieldname().equals("dvdate")) {
                                    if (!TextUtils.isEmpty(dvdate)) {
                                        formController.setSelectedIndex(i);
                                        formController.setSelectedContent(dvdate);
                                    }
                                }
                                if (config.getFieldname().equals("cbatch")) {
                                    if (!TextUtils.isEmpty(cbatch)) {
                                        formController.setSelectedIndex(i);
                                        formController.setSelectedContent(cbatch);
                                    }
                                }
                                if (config.getFieldname().equals("cexpirationdate")) {
                                    if (!TextUtils.isEmpty(cexpirationdate)) {
                                        formController.setSelectedIndex(i);
                                        formController.setSelectedContent(cexpirationdate);
                                    }
                                }
                                if (config.getFieldname().equals("dexpirationdate")) {
                                    if (!TextUtils.isEmpty(dexpiradate)) {
                                        formController.setSelectedIndex(i);
                                        formController.setSelectedContent(dexpiradate);
                                    }
                                }

                                if (config.getFieldname().equals("iexpiratdatecalcu")) {
                                    if (!TextUtils.isEmpty(iexpiratdatecalcu)) {
                                        // The calculation mode is written as text: "1" gives "按月",
                                        // "2" gives "按日", and any other value leaves the row
                                        // unchanged.
                                        switch (iexpiratdatecalcu) {
                                            case "1":
                                                formController.setSelectedIndex(i);
                                                formController.setSelectedContent("按月");
                                                break;
                                            case "2":
                                                formController.setSelectedIndex(i);
                                                formController.setSelectedContent("按日");
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The total quantity isumqty is the default.
                    String num = JsonUtils.getString(jo, "isumqty");
                    // 有货位时取该货位的现存量
                    if (formController.currentPosition != null && !TextUtils.isEmpty(formController.currentPosition.posiCode)) {
                        // When both the form's current position and the request's position are
                        // set, the row whose cPosCode equals the position code, ignoring case,
                        // supplies iposiqty instead. Rows A1 with 3 and B2 with 7 and position
                        // "b2" give 7; with no match the total stays.
                        if (!TextUtils.isEmpty(JsonUtils.getString(mainjson, "position"))) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject temp = jsonArray.get(i).getAsJsonObject();
                                String cPosCode = JsonUtils.getString(temp, "cPosCode");
                                if (formController.currentPosition.posiCode.equalsIgnoreCase(cPosCode)) {
                                    num = JsonUtils.getString(temp, "iposiqty");
                                    break;
                                }
                            }
                        }
                    }

                    // The result goes into the first iqty row only, the same row that was cleared
                    // before the request.
                    for (int i = 0; i < formController.getFormConfigs().size(); i++) {
                        if (formController.getFormConfigs().get(i).getFieldname().equalsIgnoreCase("iqty")) {
                            formController.setSelectedIndex(i);
                            formController.setSelectedContent(num);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors get only BaseObserver's handling, so iqty stays empty.
                super.onError(e);

            }
        });
    }

    /**
     * 从已扫描的明细中取出指定存货的批次、数量和日期信息，作为批次查询的 batchscandetails 参数。
     *
     * @param cinvcode 存货编码
     * @return 该存货的已扫描批次信息
     */
    public JsonArray buildBatchScanDetails(String cinvcode) {
        // Reads the cartRowsC list from BusinessState.
        List<Map<String, Object>> rows = BusinessState.getInstance().cartRowsC;
        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject details = new JsonObject();
            Map<String, Object> jsonObject = rows.get(i);
            String code = CommonUtils.getStringValue(jsonObject, "cinvcode");
            // Rows match on exact, case-sensitive cinvcode, and each match gives one entry. Two
            // scanned rows of the item yield two entries; an empty cart yields an empty array,
            // which is still sent.
            if (code.equals(cinvcode)) {
                if (!TextUtils.isEmpty(CommonUtils.getStringValue(jsonObject, "cbatch"))) {
                    details.addProperty("cbatch", CommonUtils.getStringValue(jsonObject, "cbatch"));
                } else {
                    details.addProperty("cbatch", "");
                }
                if (!TextUtils.isEmpty(CommonUtils.getStringValue(jsonObject, "inum"))) {
                    details.addProperty("inum", CommonUtils.getStringValue(jsonObject, "inum"));
                } else {
                    details.addProperty("inum", "");
                }
                // Missing text fields are sent as "", except iquantity, which is passed as read;
                // dmadedate is sent under the key dmdate.
                details.addProperty("iquantity", CommonUtils.getStringValue(jsonObject, "iquantity"));
                if (!TextUtils.isEmpty(CommonUtils.getStringValue(jsonObject, "dmadedate"))) {
                    details.addProperty("dmdate", CommonUtils.getStringValue(jsonObject, "dmadedate"));
                } else {
                    details.addProperty("dmdate", "");
                }
                if(!TextUtils.isEmpty(CommonUtils.getStringValue(jsonObject,"dvdate"))){
                    details.addProperty("dvdate", CommonUtils.getStringValue(jsonObject, "dvdate"));
                }else {
                    details.addProperty("dvdate", "");
                }
                jsonArray.add(details);
            }
        }
        return jsonArray;
    }
    /**
     * 参照部门；部门变更时清空不属于该部门的人员。
     *
     * @param data_0 部门编码
     * @param data_1 部门名称
     */
    private void openDepartmentPicker(String data_0, String data_1) {
        // The code and name filters come from the two arguments; dispatch passes content and "".
        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("deptmentcode", data_0);
        mainjson.addProperty("deptmentname", data_1);

        ServerApi.getDepartment(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.Getting_department_information)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                List<Department> departments = parser.parseList("Table", Department.class);

                // With no department a toast is shown.
                if (departments.size() == 0) {
                    ToastUtils.showLongToast(R.string.has_no_depart);
                    return;
                }

                if (departments.size() == 1) {
                    Department op = departments.get(0);
                    // On "BCTransH" the last code picks the side: cidepcode calls setOutDepartment
                    // with no person check, and codepcode calls setInDepartment after the person
                    // check; any other code sets nothing.
                    if (BusinessState.getInstance().getDocType().equals("BCTransH")) {
                        if (BusinessState.getInstance().getLastCode().equals("cidepcode")) {
                            formController.setOutDepartment(op);
                        }
                        if (BusinessState.getInstance().getLastCode().equals("codepcode")) {
                            // If the chosen person's department code is known and differs from the
                            // new one, ignoring case, the person is cleared from the cpersoncode
                            // row and from the controller; a person with no department code is
                            // kept.
                            if (formController.person != null && !TextUtils.isEmpty(formController.person.getcDepCode())) {
                                if (!formController.person.getcDepCode().equalsIgnoreCase(op.getCDepCode())) {
                                    formController.setFieldContent("", "cpersoncode");
                                    formController.person = null;
                                }
                            }
                            formController.setInDepartment(op);
                        }
                    } else {
                        if (formController.person != null && !TextUtils.isEmpty(formController.person.getcDepCode())) {
                            if (!formController.person.getcDepCode().equalsIgnoreCase(op.getCDepCode())) {
                                formController.setFieldContent("", "cpersoncode");
                                formController.person = null;
                            }
                        }
                        formController.setDefaultDepartment(op);
                    }
                } else {
                    // Rows show code and name, and postion keeps the department index for searched
                    // picks.
                    List<Ritem> items = new ArrayList<>(16);
                    for (Department department : departments) {
                        Ritem temp = new Ritem();
                        temp.colunm1 = department.getCDepCode();
                        temp.colunm2 = department.getCDepName();
                        items.add(temp);
                    }
                    for (int i = 0; i < departments.size(); i++) {
                        items.get(i).setPostion(i);
                    }

                    RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                    BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items);
                    sheetFragment.setTitle(activity.getString(R.string.card_depart)).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name)).setSearchable(true,
                            activity.getString(R.string.find_depart));
                    adapter.setOnRvItemClickListener(new ItemSelectListener() {
                        @Override
                        public void onItemSelect(View view, int pos) {
                            Ritem selectItem = adapter.getDataList().get(pos);
                            // The pick runs the same side and person rules as the single-result
                            // path.
                            Department op = departments.get(selectItem.getPostion());

                            if (BusinessState.getInstance().getDocType().equals("BCTransH")) {
                                if (BusinessState.getInstance().getLastCode().equals("cidepcode")) {
                                    formController.setOutDepartment(op);
                                }
                                if (BusinessState.getInstance().getLastCode().equals("codepcode")) {
                                    if (formController.person != null && !TextUtils.isEmpty(formController.person.getcDepCode())) {
                                        if (!formController.person.getcDepCode().equalsIgnoreCase(op.getCDepCode())) {
                                            formController.setFieldContent("", "cpersoncode");
                                            formController.person = null;
                                        }
                                    }
                                    formController.setInDepartment(op);
                                }
                            } else {
                                if (formController.person != null && !TextUtils.isEmpty(formController.person.getcDepCode())) {
                                    if (!formController.person.getcDepCode().equalsIgnoreCase(op.getCDepCode())) {
                                        formController.setFieldContent("", "cpersoncode");
                                        formController.person = null;
                                    }
                                }
                                formController.setDefaultDepartment(op);
                            }
                            sheetFragment.dismiss();
                        }
                    });
                    sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
                }
            }
        });
    }

    /**
     * 参照自由项（cfree1 ~ cfree10），选择后重新读取现存量。
     */
    private void openFreePicker() {
        // cfree6 -> "6"
        String cfreeType = fieldName.substring(5, fieldName.length());
        // cfreeType is the text after "cfree", so "cfree10" gives "10". The loop looks for the
        // form's inventory code and this field's title and stops once both are non-null.
        String cInvCode = null;
        String cardformula = null;
        for (FormConfig fc : formController.getFormConfigs()) {
            if ("cinvcode".equals(fc.getFieldname())) {
                cInvCode = fc.getEdContent();
            }
            if (fc.getFieldname().equals(fieldName)) {
                cardformula = fc.getCardformula1();
            }
            if (cInvCode != null && cardformula != null) {
                break;
            }
        }
        final String title = cardformula;
        // Both the inventory code and the title must be non-empty; otherwise the item-code message
        // is shown.
        if (!TextUtils.isEmpty(cInvCode) && !TextUtils.isEmpty(title)) {
            // The current row's bfreeN flag must be true, e.g. bfree3 for cfree3; otherwise the
            // free item is reported as not enabled.
            if (!JsonUtils.getBoolean(getCurrentRow(), "bfree" + cfreeType)) {
                showMessageById(activity, R.string.cfree_isnot_open);
                return;
            }
            JsonObject mainjson = new JsonObject();
            mainjson.addProperty("invcode", cInvCode);
            mainjson.addProperty("freecolumns", cfreeType);

            // bconfigfreeN is passed on when it is present and not JSON null.
            if (!getCurrentRow().get("bconfigfree" + cfreeType).isJsonNull()) {
                boolean boolfree = getCurrentRow().get("bconfigfree" + cfreeType).getAsBoolean();
                mainjson.addProperty("bconfigfree" + cfreeType, boolfree);
            }

            // Options come from the "list" member as Cfree rows.
            ServerApi.getFreeColumns(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.please_waitting)) {
                @Override
                public void onSuccess(JsonObject jsonObject) {
                    ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                    List<Cfree> items = parser.parseList("list", Cfree.class);

                    if (items.size() == 0) {
                        ToastUtils.showLongToast(R.string.get_no_data);
                    } else {
                        if (items.size() == 1) {
                            // After the value is applied, stock is re-read with the form's item,
                            // batch and free items, so the quantity follows the new free item.
                            formController.applyCfreeValue(items.get(0), cfreeType);

                            String cinvcode = FormConfig.getEdContentByFieldname("cinvcode", formController.getFormConfigs());
                            String data = FormConfig.getEdContentByFieldname("cbatch", formController.getFormConfigs());

                            String cFree1 = FormConfig.getEdContentByFieldname("cfree1", formController.getFormConfigs());
                            String cFree2 = FormConfig.getEdContentByFieldname("cfree2", formController.getFormConfigs());
                            String cFree3 = FormConfig.getEdContentByFieldname("cfree3", formController.getFormConfigs());
                            String cFree4 = FormConfig.getEdContentByFieldname("cfree4", formController.getFormConfigs());
                            String cFree5 = FormConfig.getEdContentByFieldname("cfree5", formController.getFormConfigs());
                            String cFree6 = FormConfig.getEdContentByFieldname("cfree6", formController.getFormConfigs());
                            String cFree7 = FormConfig.getEdContentByFieldname("cfree7", formController.getFormConfigs());
                            String cFree8 = FormConfig.getEdContentByFieldname("cfree8", formController.getFormConfigs());
                            String cFree9 = FormConfig.getEdContentByFieldname("cfree9", formController.getFormConfigs());
                            String cFree10 = FormConfig.getEdContentByFieldname("cfree10", formController.getFormConfigs());

                            queryStockAndFill(getCurrentRow(), cinvcode, data, "", "", cFree1, cFree2, cFree3, cFree4, cFree5, cFree6, cFree7, cFree8, cFree9, cFree10);
                        } else {
                            List<Ritem> items1 = com.annimon.stream.Stream.of(items)
                                    .map((com.annimon.stream.function.Function<Cfree, Ritem>) datum -> toRitem(datum))
                                    .collect(com.annimon.stream.Collectors.toList());
                            // postion holds the index into items, so a searched pick maps back.
                            for (int i = 0; i < items.size(); i++) {
                                items1.get(i).setPostion(i);
                            }
                            RItemAdapter adapter = new RItemAdapter(items1, R.layout.activity_refer_item_list_view, 0);

                            BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items1);
                            sheetFragment.setTitle(title).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name)).setSearchable(true, "");
                            adapter.setOnRvItemClickListener(new ItemSelectListener() {
                                @Override
                                public void onItemSelect(View view, int pos) {
                                    // The mapped Cfree is applied and stock is re-read, as in the
                                    // single-result path.
                                    Ritem selectItem = adapter.getDataList().get(pos);
                                    formController.applyCfreeValue(items.get(selectItem.getPostion()), cfreeType);

                                    String cinvcode = FormConfig.getEdContentByFieldname("cinvcode", formController.getFormConfigs());
                                    String data = FormConfig.getEdContentByFieldname("cbatch", formController.getFormConfigs());

                                    String cFree1 = FormConfig.getEdContentByFieldname("cfree1", formController.getFormConfigs());
                                    String cFree2 = FormConfig.getEdContentByFieldname("cfree2", formController.getFormConfigs());
                                    String cFree3 = FormConfig.getEdContentByFieldname("cfree3", formController.getFormConfigs());
                                    String cFree4 = FormConfig.getEdContentByFieldname("cfree4", formController.getFormConfigs());
                                    String cFree5 = FormConfig.getEdContentByFieldname("cfree5", formController.getFormConfigs());
                                    String cFree6 = FormConfig.getEdContentByFieldname("cfree6", formController.getFormConfigs());
                                    String cFree7 = FormConfig.getEdContentByFieldname("cfree7", formController.getFormConfigs());
                                    String cFree8 = FormConfig.getEdContentByFieldname("cfree8", formController.getFormConfigs());
                                    String cFree9 = FormConfig.getEdContentByFieldname("cfree9", formController.getFormConfigs());
                                    String cFree10 = FormConfig.getEdContentByFieldname("cfree10", formController.getFormConfigs());

                                    queryStockAndFill(getCurrentRow(), cinvcode, data, "", "", cFree1, cFree2, cFree3, cFree4, cFree5, cFree6, cFree7, cFree8, cFree9, cFree10);

                                    sheetFragment.dismiss();
                                }
                            });
                            sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
                        }
                    }
                }

                private Ritem toRitem(Cfree datum) {
                    Ritem item = new Ritem();
                    item.colunm1 = datum.getItemcode();
                    item.colunm2 = datum.getItemvalue();
                    return item;
                }
            });
        } else {
            showMessageById(activity, R.string.Item_code_cannot_empty);
        }
    }

    // 参照自定义项（cdefineN）
    private void openCdefinePicker(String cdefinePostfix) {
        // The column number is the text after "cdefine", so "cdefine12" gives "12"; the title
        // comes from the last form row with that name.
        String cdefineColumns = cdefinePostfix.substring("cdefine".length());
        String cardformula = null;
        for (FormConfig ef : this.formController.getFormConfigs()) {
            if (ef.getFieldname().equals(cdefinePostfix)) {
                cardformula = ef.getCardformula1();
            }
        }
        JsonObject mainjson = new JsonObject();
        mainjson.addProperty("cdefineColumns", cdefineColumns);
        // title, and itemList below, are final copies because the anonymous classes can capture
        // only variables that are never reassigned, and cardformula and items are reassigned.
        final String title = cardformula;
        ServerApi.getDefineColumns(mainjson, new BaseObserver<JsonObject>(activity, activity.getString(R.string.please_waitting)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                List<Cdefine> items = new ArrayList<>();
                // A parse failure is printed and shown as a toast; the empty list then also
                // produces the no-data toast.
                try {
                    ReferParser.ReferListParser parser = new ReferParser.ReferListParser(jsonObject);
                    items = parser.parseList("list", Cdefine.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showLongToast(e.getMessage());
                }
                if (items.size() == 0) {
                    ToastUtils.showLongToast(R.string.get_no_data);
                } else {
                    if (items.size() == 1) {
                        // A single value is applied at once, together with the column number.
                        formController.applyCdefineValue(items.get(0), cdefineColumns);
                    } else {
                        List<Ritem> items1 = com.annimon.stream.Stream.of(items)
                                .map((com.annimon.stream.function.Function<Cdefine, Ritem>) datum -> toRitem(datum))
                                .collect(com.annimon.stream.Collectors.toList());
                        for (int i = 0; i < items.size(); i++) {
                            items1.get(i).setPostion(i);
                        }
                        RItemAdapter adapter = new RItemAdapter(items1, R.layout.activity_refer_item_list_view);
                        BottomSheetFragment sheetFragment = new BottomSheetFragment(adapter, items1);
                        sheetFragment.setTitle(title).setCode(activity.getString(R.string.string_code)).setName(activity.getString(R.string.string_name)).setSearchable(true, "");
                        final List<Cdefine> itemList = items;
                        adapter.setOnRvItemClickListener(new ItemSelectListener() {
                            @Override
                            public void onItemSelect(View view, int pos) {
                                Ritem selectItem = adapter.getDataList().get(pos);
                                // The Ritem's postion indexes itemList, so searched picks stay
                                // correct.
                                Cdefine cdefine = itemList.get(selectItem.getPostion());
                                formController.applyCdefineValue(cdefine, cdefineColumns);
                                sheetFragment.dismiss();
                            }
                        });
                        sheetFragment.show(activity.getSupportFragmentManager(), "dialog");
                    }
                }
            }

            private Ritem toRitem(Cdefine datum) {
                Ritem item = new Ritem();
                item.colunm1 = datum.getItemcode();
                item.colunm2 = datum.getItemvalue();
                return item;
            }
        });
    }

    /**
     * 处理返回的单据数据：
     * 1. 采购入库时把表头数据加入缓存；
     * 2. 缓存货位与序列号；
     * 3. 补齐未入库数量并处理超额入库。
     *
     * @param json
     */
    protected void applyLoadedData(JsonObject json) {
        // For "采购入库" the head rows are appended to cartRowsB, which is not cleared here, so
        // repeated loads add more rows.
        if (BusinessState.getInstance().getBillType().equals("采购入库")) {
            if (json.has("head")) {
                List<Map<String, Object>> list = JsonUtils.toMapList(json.get("head").getAsJsonArray());
                BusinessState.getInstance().cartRowsB.addAll(list);
            }
        }

        // The body rows, or the head array when body is absent, are what resultCallback receives.
        JsonArray body;
        if (json.has("body")) {
            body = json.get("body").getAsJsonArray();
        } else {
            // 没有 body 时使用 head 数据
            body = json.get("head").getAsJsonArray();
        }

        // The position list is rebuilt on every call: it is cleared even when the reply has no
        // positions member.
        BusinessState.getInstance().cartRowsD.clear();
        if (json.has("positions")) {
            JsonArray positions = json.get("positions").getAsJsonArray();
            for (int i = 0; i < positions.size(); i++) {
                Map<String, Object> temp = JsonUtils.parseStringMap(positions.get(i).getAsJsonObject());
                BusinessState.getInstance().cartRowsD.add(temp);
            }
        }
        if (json.has("serials")) {
            // Serials are replaced only when the reply includes them; otherwise the earlier
            // serials stay.
            BusinessState.getInstance().cartRowsE.clear();
            JsonArray serials = json.get("serials").getAsJsonArray();
            for (int i = 0; i < serials.size(); i++) {
                Map<String, Object> temp = JsonUtils.parseStringMap(serials.get(i).getAsJsonObject());
                BusinessState.getInstance().cartRowsE.add(temp);
            }
        }

        for (int i = 0; i < body.size(); i++) {
            JsonObject object = body.get(i).getAsJsonObject();
            // A missing or null inquantity and innum are copied from iquantity and inum, as in
            // loadDetail.
            if (!object.has("inquantity") || object.get("inquantity").isJsonNull()) {
                object.add("inquantity", object.get("iquantity"));
            }
            if (!object.has("innum") || object.get("innum").isJsonNull()) {
                object.add("innum", object.get("inum"));
            }

            /**
             * 超入处理
             */
            if (JsonUtils.getString(object, "inexcessflag").equals("1")) {
                Double inexcessQty = JsonUtils.getDouble(object, "inexcessQty");
                Double iqty = JsonUtils.getDouble(object, "iqty");
                Double ireceivedqty = JsonUtils.getDouble(object, "ireceivedqty");
                // Over-receipt adjustment needs three conditions: inexcessflag "1", an allowance
                // above zero, and received quantity already at or above iqty. inquantity is then
                // replaced by the result of the two NumberUtils.subtract calls.
                if (inexcessQty > 0.00 && ireceivedqty >= iqty) {
                    // For example, with ireceivedqty 12, iqty 10 and inexcessQty 5: a = 12 − 10 =
                    // 2, and inquantity becomes 5 − 2 = 3.
                    Double a = NumberUtils.subtract(ireceivedqty, iqty);
                    ireceivedqty = NumberUtils.subtract(inexcessQty, a);
                    object.addProperty("inquantity", ireceivedqty);
                }
            }
        }
        // The changed rows are passed on only when resultCallback is set.
        if (resultCallback != null) {
            resultCallback.onJsonResult(json, body);
        }
    }

    /**
     * 按键名 value 处理 body 中的每一行对象。
     *
     * @param json 需要包含 {@code body} 数据块。
     */
    protected void putFieldInBody(JsonObject json, String value) {
        // Removes the member named value from each row of body; rows without it stay as they are.
        // The size is read once, before the loop.
        JsonArray body = json.getAsJsonArray("body");
        for (int i = 0, max = body.size(); i < max; i++) {
            body.get(i).getAsJsonObject().remove(value);
        }
    }
}
