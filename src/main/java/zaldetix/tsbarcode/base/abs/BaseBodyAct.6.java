package zaldetix.tsbarcode.base.abs;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import com.google.gson.JsonObject;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.BarcodeFlow;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.ext.datatable.Gs1Bean;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.InvSerialInfo;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.WeakHandler;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

/**
 * 单据体作业页基类 - 扫描流程与表单提交
 * <p>
 * Handles the barcode scan submission and result processing flow:
 * - 解析GS1编码 (parse GS1 barcode)
 * - Build and submit barcode data to server
 * - Adjust form fields based on bill type
 * - Handle scan error callbacks
 */
public abstract class BaseBodyAct extends BaseAct implements View.OnFocusChangeListener, JsonResultCallback, InputConfirmListener, ItemActionListener, ItemSelectListener, DialogCallback {

    /** The view holder containing the bound input views. */
    protected ViewBinder viewHolder;

    /** Main adapter for the form list. */
    protected FormAdapter formAdapter;

    /** Current form configuration list. */
    protected List<FormConfig> formConfigs;

    protected List<Map<String, Object>> bodyRows;

    /** Parsed GS1 segments, one map per application identifier. */
    protected List<Map<String, String>> displayRows = new ArrayList<>();

    /** Scan helper providing the current header JSON. */
    protected VoucherScanHelper dataManager;

    /** GTIN (Global Trade Item Number) from barcode. */
    protected String gtin;

    /** Fills the selected form field with a value. */
    protected FormFiller positionInfo;

    /** GS1 identifiers mapped to identifier plus value, in scan order. */
    protected HashMap<String, String> barcodeParams = new LinkedHashMap<>();

    /** List of EditText views in the form. */
    protected List<EditText> editTexts;

    /** Current scanned barcode. */
    protected String barcode;

    /**
     * Handler class for UI message processing.
     */
    public static class RefreshHandler extends WeakHandler<BaseBodyAct> {
        public RefreshHandler(BaseBodyAct act) {
            super(act);
        }

        @Override
        public void handleMessage(BaseBodyAct act, android.os.Message msg) {
            // Message 1 refocuses the barcode input; other codes are ignored.
            switch (msg.what) {
                case 1:
                    act.focusBarcodeInput();
                    break;
            }
        }
    }

    /** Common shelf life information helper. */
    protected ShelfLifeInfo commonHelper;

    public boolean autoAuit = false;

    public boolean downPicking = false;

    /**
     * Reverses the trace-code edit state for several bill types in fillVendorFields.
     */
    protected boolean useCustomQty = false;

    /** Scan options configuration helper. */
    protected ScanOptions scanHelper;

    /**
     * 解析GS1码 - Parse GS1 barcode data.
     * <p>
     * Splits the scanned barcode into GS1 application identifiers and collects them.
     * When the segments hold no GTIN, they are written into the form right away.
     *
     * @return true if parsing succeeded and GTIN is found
     */
    public boolean parseGs1Barcode() {
        String str = barcode;
        // Semicolon form: the first part is kept as is, and each later part's first two characters
        // become an identifier. For example "(01)0123;10AB;17250131" becomes
        // "(01)0123(10)AB(17)250131". A two-character part yields an identifier with an empty
        // value, and a shorter part is appended raw.
        if (str.contains("(01)") && str.startsWith("(01)") && str.contains(";")) {
            String[] split = str.split(";");
            if (split.length > 1) {
                String str2 = "";
                for (int i = 0; i < split.length; i++) {
                    if (i == 0) {
                        str2 = split[i];
                    } else {
                        String str3 = split[i];
                        if (str3.length() == 2) {
                            str2 = str2 + "(" + str3.substring(0, 2) + ")";
                        } else if (str3.length() > 2) {
                            str2 = str2 + "(" + str3.substring(0, 2) + ")" + str3.substring(2, str3.length());
                        } else {
                            str2 = str2 + str3;
                        }
                    }
                }
                if (!TextUtils.isEmpty(str2)) {
                    str = str2;
                }
            }
        }
        String[] stringArray = APP.getInstance().getResources().getStringArray(R.array.GS1);
        List list = new ArrayList();
        for (String str4 : stringArray) {
            list.add(str4);
        }
        for (int i2 = 0; i2 < list.size(); i2++) {
            if (((String) list.get(i2)).equals("(01)") && str.contains((CharSequence) list.get(i2))) {
                // barcodeParams is cleared only when "(01)" is a listed identifier and appears in
                // this barcode. A scan without "(01)" keeps the earlier scan's entries and merges
                // its own into them, so the "(01)" check below can pass on a GTIN from an earlier
                // scan.
                this.barcodeParams.clear();
                break;
            }
        }
        // Group separator characters are removed before the identifiers are split.
        String replace = str.replace("\u001d", "");
        try {
            HashMap hashMap = new HashMap();
            String str5 = "";
            boolean z2 = false;
            // Each pass takes the first "(..)" token and treats the text up to the next "(" as its
            // value, or the rest if no further pair exists. For example "(01)0123(10)AB" gives the
            // rows {(01)=0123} and {(10)=AB}, and barcodeParams maps (01)->"(01)0123" and
            // (10)->"(10)AB". The loop stops when no ")" follows the first "(".
            while (true) {
                int indexOf = replace.indexOf("(");
                int indexOf2 = replace.indexOf(")");
                if (indexOf < 0 || indexOf2 <= indexOf) {
                    break;
                }
                String substring = replace.substring(indexOf, indexOf2 + 1);
                // Only identifiers from the GS1 list are recorded, so only a repeat of a listed
                // identifier is reported as a duplicate. Unlisted tokens are consumed and dropped.
                if (hashMap.containsKey(substring)) {
                    str5 = substring;
                    z2 = true;
                    break;
                }
                String substring2 = replace.substring(indexOf2 + 1, replace.length());
                String substring3 = (!substring2.contains("(") || !substring2.contains(")")) ? substring2.substring(0, substring2.length()) : substring2.substring(0, substring2.indexOf("("));
                replace = substring2.replaceFirst(substring3, "");
                for (int i3 = 0; i3 < list.size(); i3++) {
                    if (substring.equals(list.get(i3))) {
                        hashMap.put(substring, substring3);
                        HashMap<String, String> hashMap2 = new HashMap<>();
                        hashMap2.put(substring, substring3);
                        displayRows.add(hashMap2);
                        this.barcodeParams.put(substring, substring + substring3);
                        break;
                    }
                }
            }
            // Rows added before the repeated identifier stay in displayRows.
            if (z2) {
                ToastUtils.showLongToast(getString(R.string.GS1_barcode_rules_cannot_be_repeated) + str5);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLongToast(getResources().getString(R.string.gs1message));
        }
        // No listed identifier was found in this or an unapplied earlier scan.
        if (displayRows.size() == 0) {
            ToastUtils.showLongToast(getResources().getString(R.string.gs1message));
            return false;
        }
        boolean z3 = false;
        Iterator<String> it = this.barcodeParams.keySet().iterator();
        while (true) {
            if (it.hasNext()) {
                if (it.next().equals("(01)")) {
                    z3 = true;
                    break;
                }
            } else {
                break;
            }
        }
        // Without a GTIN in barcodeParams the form is reset as well as reported.
        if (!z3) {
            ToastUtils.showLongToast(getResources().getString(R.string.gs2message));
            resetForm();
            return false;
        }
        // The values are joined in insertion order, which depends on barcodeParams being a
        // LinkedHashMap, e.g. "(01)0123(10)AB". For the semicolon form, the raw scanned text
        // replaces this value.
        String str6 = "";
        Iterator<Map.Entry<String, String>> it2 = this.barcodeParams.entrySet().iterator();
        while (it2.hasNext()) {
            str6 = str6 + it2.next().getValue();
        }
        BusinessState.getInstance().setRemoteNo(str6);
        if (barcode.contains("(01)") && barcode.startsWith("(01)") && barcode.contains(";")) {
            BusinessState.getInstance().setRemoteNo(barcode);
        }
        boolean z4 = false;
        // The GTIN is looked up in displayRows, not barcodeParams. A scan without "(01)" whose
        // barcodeParams still holds an earlier GTIN passes the check above and then goes down the
        // no-GTIN branch here.
        for (Map<String, String> str7 : displayRows) {
            for (String str8 : str7.keySet()) {
                if (str8.equals("(01)")) {
                    gtin = str7.get(str8);
                    z4 = true;
                }
            }
            if (z4) {
                break;
            }
        }
        // With no GTIN among the rows, the fields are written at once and the keyboard is hidden.
        // The result is still false, so callers must not treat false only as a parse error.
        if (!z4) {
            applyGs1Fields();
            // "input_method" is the input method service name.
            InputMethodManager inputMethodManager = (InputMethodManager) viewHolder.barcodeInput.getContext().getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(viewHolder.barcodeInput.getWindowToken(), 0);
            }
            return false;
        }
        return true;
    }

    /**
     * 解析GS1码 - fill form fields with parsed GS1 data.
     * Iterates over parsed GS1 components and sets corresponding form values.
     */
    public void applyGs1Fields() {
        // Nothing to apply, and focus is left unchanged.
        if (displayRows.size() == 0) {
            return;
        }
        for (Map<String, String> str : displayRows) {
            for (String str2 : str.keySet()) {
                String str3 = str.get(str2);
                switch (str2) {
                    case "(10)":
                        if (JsonUtils.getBoolean(dataManager.getHeaderJson(), "binvbatch")) {
                            int posiByFieldName = FormConfig.getPosiByFieldName("cbatch", formConfigs);
                            // Positions of 0 or below are skipped, so a field at index 0 is never
                            // filled by a GS1 scan.
                            if (posiByFieldName > 0) {
                                positionInfo.setSelectedIndex(posiByFieldName);
                                positionInfo.setSelectedContent(str3);
                            }
                        }
                        break;
                    case "(11)":
                        // Only six digits (YYMMDD) are accepted, and the century is fixed at 20.
                        // For example "250131" becomes "2025-01-31". Any other length or non-digit
                        // text shows gs1scdate, and an impossible date shows gs1scdate2.
                        if (str3.length() == 6 && StringUtils.isNumeric(str3)) {
                            String str4 = "20" + str3;
                            String substring = "";
                            String substring2 = "";
                            String substring3 = "";
                            if (str4.length() == 8) {
                                substring = str4.substring(0, 4);
                                substring2 = str4.substring(4, 6);
                                substring3 = str4.substring(6, 8);
                            }
                            if (!TextUtils.isEmpty(substring) && !TextUtils.isEmpty(substring2) && !TextUtils.isEmpty(substring3)) {
                                String str5 = substring + "-" + substring2 + "-" + substring3;
                                if (!StringUtils.isValidDate(str5)) {
                                    ToastUtils.showLongToast(getResources().getString(R.string.gs1scdate2));
                                    break;
                                }
                                // The helper gets the date only when getInvQuality is true, and
                                // onDateChanged also needs the quality preference. Exceptions from
                                // it are swallowed so the form field is still filled.
                                if (commonHelper != null && commonHelper.getInvQuality()) {
                                    commonHelper.setProductionDate(str5);
                                    if (PrefConfig.getInstance().quality) {
                                        try {
                                            commonHelper.onDateChanged("dmadedate", str5, formAdapter);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                int posiByFieldName2 = FormConfig.getPosiByFieldName("dmadedate", formConfigs);
                                if (posiByFieldName2 > 0) {
                                    positionInfo.setSelectedIndex(posiByFieldName2);
                                    positionInfo.setSelectedContent(str5);
                                }
                            }
                            break;
                        }
                        ToastUtils.showLongToast(getResources().getString(R.string.gs1scdate));
                        break;
                    case "(17)":
                        // Same YYMMDD rule as "(11)", with gs1sxdate and gs1sxdate2 as the
                        // messages.
                        if (str3.length() == 6 && StringUtils.isNumeric(str3)) {
                            String str6 = "20" + str3;
                            String substring4 = "";
                            String substring5 = "";
                            String substring6 = "";
                            if (str6.length() == 8) {
                                substring4 = str6.substring(0, 4);
                                substring5 = str6.substring(4, 6);
                                substring6 = str6.substring(6, 8);
                            }
                            if (!TextUtils.isEmpty(substring4) && !TextUtils.isEmpty(substring5) && !TextUtils.isEmpty(substring6)) {
                                String str7 = substring4 + "-" + substring5 + "-" + substring6;
                                if (!StringUtils.isValidDate(str7)) {
                                    ToastUtils.showLongToast(getResources().getString(R.string.gs1sxdate2));
                                    break;
                                }
                                // When this flow flag is set, the expiry date is recalculated and
                                // both dates are written straight into the form configs. The dates
                                // are not written through positionInfo here. If the quality
                                // conditions fail, nothing is written for "(17)".
                                BarcodeFlow barcodeFlow = BarcodeFlowDao.findByRootLastSecond("KC00))", getString(R.string.Validity_to_back_calculation_expiration_date), getString(R.string.Validity_to_back_calculation_expiration_date));
                                if (barcodeFlow != null && CommonUtils.toBoolean((Object) barcodeFlow.getCvalue())) {
                                    if (commonHelper != null && commonHelper.getInvQuality() && PrefConfig.getInstance().quality) {
                                        try {
                                            String updateDatesFromInput = commonHelper.updateDatesFromInput(str7, formAdapter);
                                            String computeProductionDate = commonHelper.computeProductionDate(updateDatesFromInput);
                                            if (!TextUtils.isEmpty(computeProductionDate)) {
                                                FormConfig.setEdContentByFieldname("dmadedate", formConfigs, computeProductionDate);
                                                formAdapter.notifyItemChanged(FormConfig.getPosiByFieldName("dmadedate", formConfigs));
                                            }
                                            if (!TextUtils.isEmpty(updateDatesFromInput)) {
                                                FormConfig.setEdContentByFieldname("dvdate", formConfigs, updateDatesFromInput);
                                                formAdapter.notifyItemChanged(FormConfig.getPosiByFieldName("dvdate", formConfigs));
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                    break;
                                }
                                if (commonHelper != null && commonHelper.getInvQuality()) {
                                    commonHelper.setValidDate(str7);
                                    if (PrefConfig.getInstance().quality) {
                                        try {
                                            commonHelper.onDateChanged("dvdate", str7, formAdapter);
                                        } catch (Exception e3) {
                                            e3.printStackTrace();
                                        }
                                    }
                                }
                                int posiByFieldName3 = FormConfig.getPosiByFieldName("dvdate", formConfigs);
                                if (posiByFieldName3 > 0) {
                                    positionInfo.setSelectedIndex(posiByFieldName3);
                                    positionInfo.setSelectedContent(str7);
                                }
                            }
                            break;
                        }
                        ToastUtils.showLongToast(getResources().getString(R.string.gs1sxdate));
                        break;
                    case "(21)": {
                        boolean hasBatch = JsonUtils.getBoolean(dataManager.getHeaderJson(), "binvbatch");
                        InvSerialInfo serialInfo = new InvSerialInfo(dataManager.getHeaderJson());
                        // For serialized inventory the value goes to setScannedCode and never to
                        // the batch field.
                        if (serialInfo.serialized) {
                            setScannedCode(str3);
                            break;
                        }
                        // "(21)" fills the batch only when no "(10)" row exists among all rows, so
                        // an explicit batch always wins whatever the order.
                        boolean noGpsSerial = true;
                        Iterator<Map<String, String>> iter = displayRows.iterator();
                        while (iter.hasNext()) {
                            for (String itemParam : iter.next().keySet()) {
                                if (itemParam.equals("(10)")) {
                                    noGpsSerial = false;
                                    break;
                                }
                            }
                        }
                        if (hasBatch && noGpsSerial) {
                            int posiByFieldName4 = FormConfig.getPosiByFieldName("cbatch", formConfigs);
                            if (posiByFieldName4 > 0) {
                                positionInfo.setSelectedIndex(posiByFieldName4);
                                positionInfo.setSelectedContent(str3);
                            }
                        }
                        break;
                    }
                    // "(30)" must be all digits. It is placed in barcodeInput unchanged.
                    case "(30)":
                        if (!StringUtils.isNumeric(str3)) {
                            ToastUtils.showLongToast(getResources().getString(R.string.gs1number));
                            break;
                        }
                        viewHolder.barcodeInput.setText(str3);
                        break;
                    case "(91)":
                    case "(92)":
                    case "(93)":
                    case "(94)":
                    case "(95)":
                    case "(96)":
                    case "(97)":
                    case "(98)":
                    case "(99)":
                        // The parentheses are stripped, so "(91)" is looked up as "91".
                        applyGs1Field(str2.replace("(", "").replace(")", ""), str3);
                        break;
                    // The last digit of 310n is the number of decimal places. For example "(3102)"
                    // with "001250" gives 1250 / 100 = 12.5. The format keeps up to nine decimals
                    // and drops trailing zeros. A value that cannot be parsed leaves the field
                    // unchanged.
                    case "(3100)":
                        try {
                            viewHolder.barcodeInput.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 1.0d));
                        } catch (NumberFormatException e4) {
                            e4.printStackTrace();
                        }
                        break;
                    case "(3101)":
                        try {
                            viewHolder.barcodeInput.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 10.0d));
                        } catch (NumberFormatException e5) {
                            e5.printStackTrace();
                        }
                        break;
                    case "(3102)":
                        try {
                            viewHolder.barcodeInput.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 100.0d));
                        } catch (NumberFormatException e6) {
                            e6.printStackTrace();
                        }
                        break;
                    case "(3103)":
                        try {
                            viewHolder.barcodeInput.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 1000.0d));
                        } catch (NumberFormatException e7) {
                            e7.printStackTrace();
                        }
                        break;
                    case "(3104)":
                        try {
                            viewHolder.barcodeInput.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 10000.0d));
                        } catch (NumberFormatException e8) {
                            e8.printStackTrace();
                        }
                        break;
                    case "(3105)":
                        try {
                            viewHolder.barcodeInput.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 100000.0d));
                        } catch (NumberFormatException e9) {
                            e9.printStackTrace();
                        }
                        break;
                    case "(3106)":
                        try {
                            viewHolder.barcodeInput.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 1000000.0d));
                        } catch (NumberFormatException e10) {
                            e10.printStackTrace();
                        }
                        break;
                    case "(3107)":
                        try {
                            viewHolder.barcodeInput.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 1.0E7d));
                        } catch (NumberFormatException e11) {
                            e11.printStackTrace();
                        }
                        break;
                    case "(3108)":
                        try {
                            viewHolder.barcodeInput.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 1.0E8d));
                        } catch (NumberFormatException e12) {
                            e12.printStackTrace();
                        }
                        break;
                    case "(3109)":
                        try {
                            viewHolder.barcodeInput.setText(new DecimalFormat("#.#########").format(Double.parseDouble(str3) / 1.0E9d));
                        } catch (NumberFormatException e13) {
                            e13.printStackTrace();
                        }
                        break;
                    case "(01)":
                    default:
                        break;
                }
            }
        }
        // parseGs1Barcode never clears displayRows, so it must be emptied here. Otherwise rows
        // from this scan would be applied again on the next one.
        displayRows.clear();
        // The preference defaults to true when it was never set.
        if (PrefUtil.getBoolean("isSegmentScan", true)) {
            TextFieldUtils.selectAllText(viewHolder.segmentInput);
            viewHolder.segmentInput.requestFocus();
        }
        // This runs after the segment focus above, so the semicolon form always ends with focus on
        // barcodeInput.
        String substring7 = sessionStore.getRemoteNo();
        if (!TextUtils.isEmpty(substring7) && substring7.contains("(01)") && substring7.startsWith("(01)") && substring7.contains(";")) {
            TextFieldUtils.selectAllText(viewHolder.barcodeInput);
            viewHolder.barcodeInput.requestFocus();
        }
    }

    /**
     * Sets a form field value based on GS1 field code.
     *
     * @param appId the GS1 application identifier
     * @param value the field value
     */
    private void applyGs1Field(String appId, String value) {
        // Only the first matching row is used. An identifier with no row is ignored.
        List find = Gs1Bean.find(Gs1Bean.class, "Gscode =? ", appId);
        if (find.size() > 0) {
            Gs1Bean config = (Gs1Bean) find.get(0);
            // A "serial" value is used only for serialized inventory and is otherwise dropped. It
            // is never written to a form field.
            if (config.code.equals("serial")) {
                InvSerialInfo serialInfo = new InvSerialInfo(dataManager.getHeaderJson());
                if (serialInfo.serialized) {
                    setScannedCode(value);
                }
            } else {
                int posiByFieldName = FormConfig.getPosiByFieldName(config.code, formConfigs);
                if (posiByFieldName > 0) {
                    positionInfo.setSelectedIndex(posiByFieldName);
                    positionInfo.setSelectedContent(value);
                }
            }
        }
    }

    /**
     * Submits a barcode to the server.
     */
    protected void submitBarcode(JsonObject obj, String barcode, boolean bRed, boolean checkInv) {
        JsonObject barcodeArg = new JsonObject();
        // The server receives the current bill number as cvouchtype and the barcode with line
        // breaks removed.
        barcodeArg.addProperty("cvouchtype", BusinessState.getInstance().getBillNo());
        barcodeArg.addProperty("barcode", TextFieldUtils.stripLineBreaks(barcode));
        barcodeArg.addProperty("bred", Boolean.valueOf(bRed));
        ServerApi.postDownload(barcodeArg,
                new BaseObserver<JsonObject>(activity) {
                    @Override
                    public void onSuccess(JsonObject json) {
                        // obj and checkInv are not sent. They are only handed on to
                        // handleSaveResult.
                        BaseBodyAct.this.handleSaveResult(json, obj, checkInv);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Loading is dismissed before the dialog opens. Confirming it clears
                        // segmentInput for the next scan.
                        BaseBodyAct.this.dismissLoading();
                        BaseBodyAct.this.showNoticeDialog(BaseBodyAct.this.activity, true, e.getMessage(), BaseBodyAct.this.getString(R.string.ok), "",
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        BaseBodyAct.this.viewHolder.segmentInput.getText().clear();
                                        dialog.dismiss();
                                    }
                                },
                                null);
                        // The base observer's error handling runs after the dialog is shown.
                        super.onError(e);
                    }
                });
    }

    /**
     * Sets the trace code field state by bill type and fills vendor-related fields.
     */
    private void fillVendorFields(BillDocument result) {
        String billtype;
        if (JsonUtils.getBoolean(result.getBarcodeRow(), "btrack")) {
            billtype = sessionStore.getBillType();
            // The trace-code field state depends on the bill type. For several types, useCustomQty
            // reverses the outcome: outbound types get this state without it, inbound types only
            // with it.
            if (billtype.equals("货位调整") || (billtype.equals("销售出库") && !useCustomQty) || (billtype.equals("材料出库") && !useCustomQty) || (billtype.equals("其他出库") && !useCustomQty) || billtype.equals("发货单") || billtype.equals("调拨单") || billtype.equals("盘点单") || (billtype.equals("采购入库") && useCustomQty) || (billtype.equals("成品入库") && useCustomQty) || (billtype.equals("销售出库") && useCustomQty && sessionStore.getCodeField().equalsIgnoreCase("ccode"))) {
                formAdapter.setFieldState(true, false, "cvouchcode");
            } else {
                formAdapter.setFieldEditable(false, "cvouchcode");
            }
        } else {
            formAdapter.setFieldEditable(false, "cvouchcode");
        }
        String bProxyWh = getHeadField("bProxyWh");
        String bProxyWh_out = getHeadField("bProxyWh_out");
        String bProxyWh_in = getHeadField("bProxyWh_in");
        // The flags are header strings; Boolean.valueOf is true only for "true" in any case, and
        // false for null.
        if (Boolean.valueOf(bProxyWh).booleanValue() || Boolean.valueOf(bProxyWh_out).booleanValue() || Boolean.valueOf(bProxyWh_in).booleanValue()) {
            String string = JsonUtils.getString(result.getBarcodeRow(), "cvenname");
            String string2 = JsonUtils.getString(result.getBarcodeRow(), "cvencode");
            int posiByFieldName = FormConfig.getPosiByFieldName("cvmivencode", formConfigs);
            positionInfo.setSelectedIndex(posiByFieldName);
            positionInfo.setSecondVendor(new Vendor(string2, string));
        } else {
            formAdapter.setFieldEditable(false, "cvmivencode");
        }
    }

    /**
     * Loads the barcode result into a bill document and queries position info.
     * When neither query can be built, the query runs after a 300 ms delay.
     *
     * @param needPrintReceipt flag passed on to the position info query
     * @param headerConfig     barcode result JSON
     */
    protected void processBarcodeResult(boolean needPrintReceipt, JsonObject headerConfig) {
        BillDocument barcodeDoc = new BillDocument();
        barcodeDoc.load(headerConfig);
        JsonObject positionQuery = buildPositionQuery(barcodeDoc);
        JsonObject batchDetail = buildBatchScanDetail(barcodeDoc);
        // Both arguments may be null on the delayed path, and loadPositionInfo still runs with
        // them.
        if (positionQuery != null || batchDetail != null) {
            loadPositionInfo(positionQuery, batchDetail, needPrintReceipt, barcodeDoc);
        } else {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseBodyAct.this.loadPositionInfo(positionQuery, batchDetail, needPrintReceipt, barcodeDoc);
                }
            }, 300L);
        }
    }
}
