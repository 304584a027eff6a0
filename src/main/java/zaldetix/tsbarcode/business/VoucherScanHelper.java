package zaldetix.tsbarcode.business;

import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.bean.AccInformation;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.bean.UnitCtrl;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.BillDocument;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo;
import zaldetix.tsbarcode.modules.common.SubmitPayloadBuilder;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * The scan data of one body screen: the barcode reply last loaded (its row, units and type), the
 * bill's task rows with the filters that narrow which of them a barcode may go to, the pieces a
 * scanned row is built from, and the save / audit requests built from the scanned rows.
 */
public class VoucherScanHelper {

    protected FormAdapter formAdapter;
    protected FormFiller positionInfo;
    protected ScanOptions scanOptions;

    /**
     * The barcode reply last loaded by initFromHeader.
     */
    public BillDocument jsonHelper = new BillDocument();
    /**
     * Type of the barcode last loaded (its barcodetype): 0 an item barcode, 1/6 a document code, 2,
     * 4 a pallet, 5, 10 ...; -1 before any barcode.
     */
    public int voucherType = -1;
    /**
     * The row of the barcode last loaded, and the same row as a map.
     */
    protected JsonObject headerJson;
    protected Map<String, Object> formValues = new HashMap<>();
    protected UnitCtrl unitCtrl = new UnitCtrl();

    private List<Map<String, Object>> taskRows = new ArrayList<>();
    /**
     * Conditions a task row must also meet to take the barcode: every entry of every map must equal
     * the row's value of that key (e.g. the barcode's source row id or its inventory code).
     */
    private final List<Map<String, Object>> filteredRecords = new ArrayList<>();
    /**
     * Keys compared between the barcode and a task row; starts as R.array.match_condition.
     */
    private final List<String> matchFields = new ArrayList<>();
    /**
     * Keys whose values keep scanned rows apart when they are summed into the lines of the save
     * request.
     */
    private final List<String> groupFields = new ArrayList<>();
    private final StringBuilder mismatchLog = new StringBuilder();

    private boolean useSecondQty;
    private boolean skipCheck;
    private boolean outPosEnabled;
    private boolean inPosEnabled;

    public VoucherScanHelper(FormAdapter formAdapter) {
        this.formAdapter = formAdapter;
        List<String> conditions = Arrays.asList(APP.getAppContext().getResources().getStringArray(R.array.match_condition));
        matchFields.addAll(conditions);
        groupFields.addAll(conditions);
    }

    public void bindAdapter(FormAdapter formAdapter) {
        this.formAdapter = formAdapter;
    }

    /**
     * Rebinds after the screen was cleared: the filters of the last barcode are dropped.
     */
    public void bind(FormFiller positionInfo, FormAdapter formAdapter, BaseBodyAct activity) {
        this.positionInfo = positionInfo;
        this.formAdapter = formAdapter;
        filteredRecords.clear();
    }

    public void bindPositionInfo(FormFiller positionInfo) {
        this.positionInfo = positionInfo;
    }

    public FormFiller getPositionInfo() {
        return positionInfo;
    }

    public void setScanOptions(ScanOptions scanOptions) {
        this.scanOptions = scanOptions;
    }

    public void setUseSecondQty(boolean useSecondQty) {
        this.useSecondQty = useSecondQty;
    }

    public void setSkipCheck(boolean skipCheck) {
        this.skipCheck = skipCheck;
    }

    public void setOutPosEnabled(boolean outPosEnabled) {
        this.outPosEnabled = outPosEnabled;
    }

    public void setInPosEnabled(boolean inPosEnabled) {
        this.inPosEnabled = inPosEnabled;
    }

    // ==================== barcode reply ====================

    /**
     * Loads a barcode reply and returns how the screen must handle it: the barcode type, with 6
     * handled as 1, or -1 (after a toast) for a type the screens do not know. An item barcode
     * (type 0) is also written into the form.
     */
    public int initFromHeader(JsonObject result) {
        jsonHelper.load(result);
        unitCtrl = new UnitCtrl();
        voucherType = jsonHelper.getBarcodeType();
        headerJson = jsonHelper.getBarcodeRow();
        formValues = headerJson == null ? new HashMap<String, Object>() : JsonUtils.<Object>parseStringMap(headerJson);

        switch (voucherType) {
            case 0:
                fillFormConfigs();
                return 0;
            case 1:
            case 6:
                return 1;
            case 2:
                return 2;
            case 4:
                return 4;
            case 5:
                return 5;
            case 10:
                return 10;
            default:
                break;
        }
        ToastUtils.showLongToast(APP.getAppContext().getString(R.string.code_resover_failed));
        return -1;
    }

    /**
     * Writes the barcode row's non-empty values into the form fields of the same name.
     */
    @SuppressWarnings("unchecked")
    protected void fillFormConfigs() {
        if (formAdapter == null || headerJson == null) {
            return;
        }
        List<FormConfig> configs = formAdapter.getDataList();
        for (FormConfig config : configs) {
            String value = JsonUtils.getString(headerJson, config.getFieldname());
            if (!TextUtils.isEmpty(value)) {
                config.setEdContent(value);
            }
        }
        formAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the bill's rows for a barcode already loaded, and reads the barcode's quantities.
     */
    public void loadRows(List<Map<String, Object>> rows) {
        setRows(rows);
        unitCtrl.init(headerJson);
    }

    public JsonObject getHeaderJson() {
        return headerJson;
    }

    public Map<String, Object> getFormValues() {
        return formValues;
    }

    public void setFormValues(Map<String, Object> formValues) {
        this.formValues = formValues;
    }

    /**
     * The barcode row's value of key as text, "" when it has none.
     */
    public String getFieldValue(String key) {
        return CommonUtils.getStringValue(formValues, key);
    }

    public UnitCtrl getUnitCtrl() {
        return unitCtrl;
    }

    public JsonArray getUnitJsonArray() {
        return jsonHelper.getUnitList();
    }

    /**
     * All rows of the barcode reply (the contents of a box or pallet).
     */
    public JsonArray getDetailJsonArray() {
        return jsonHelper.getBarcodeList();
    }

    // ==================== task rows and matching ====================

    public void setRows(List<Map<String, Object>> rows) {
        this.taskRows = rows;
    }

    public List<Map<String, Object>> getFilteredRecords() {
        return filteredRecords;
    }

    /**
     * Drops every filter that tests key.
     */
    public void removeField(String key) {
        for (int i = filteredRecords.size() - 1; i >= 0; i--) {
            if (filteredRecords.get(i).containsKey(key)) {
                filteredRecords.remove(i);
            }
        }
    }

    public List<String> getMatchFields() {
        return matchFields;
    }

    public void setMatchFields(List<String> fields) {
        matchFields.clear();
        matchFields.addAll(fields);
    }

    public List<String> getGroupFields() {
        return groupFields;
    }

    /**
     * Indexes of the task rows the barcode last loaded can go to, in row order; null when the bill has no
     * task rows, which callers take as "no task restriction" (FormValidator.isListNull, checkNotInTask).
     */
    public List<Integer> getSelectedIndices() {
        List<Integer> indices = new ArrayList<>();
        if (taskRows == null || taskRows.isEmpty()) {
            return null;
        }
        for (int i = 0; i < taskRows.size(); i++) {
            if (rowMatches(matchFields, formValues, taskRows.get(i)) && meetsFilters(taskRows.get(i))) {
                indices.add(i);
            }
        }
        if (indices.isEmpty()) {
            logMismatch(formValues);
        }
        return indices;
    }

    /**
     * Of the matching task rows, those that name an assist unit (cassunit).
     */
    public List<Integer> findAssistUnitIndices() {
        List<Integer> indices = new ArrayList<>();
        List<Integer> selected = getSelectedIndices();
        if (selected == null) {
            return indices;
        }
        for (Integer i : selected) {
            if (!TextUtils.isEmpty(CommonUtils.getStringValue(taskRows.get(i), "cassunit"))) {
                indices.add(i);
            }
        }
        return indices;
    }

    /**
     * Indexes of rows that barcodeRow (one row of a box) can go to, also tested against the filters
     * when useFilters is set. When none matches and logMismatch is set, its values are noted for
     * getMismatchSummary.
     */
    public List<Integer> matchRows(List<Map<String, Object>> rows, Map<String, Object> barcodeRow, boolean useFilters, String source, boolean logMismatch) {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (rowMatches(matchFields, barcodeRow, rows.get(i)) && (!useFilters || meetsFilters(rows.get(i)))) {
                indices.add(i);
            }
        }
        if (indices.isEmpty() && logMismatch) {
            logMismatch(barcodeRow);
        }
        return indices;
    }

    /**
     * The stock rows (of positions) that hold the item of the barcode last loaded.
     */
    public List<Map<String, Object>> filterPositions(List<Map<String, Object>> rows, List<FormConfig> formConfigs) {
        List<Map<String, Object>> matched = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (rowMatches(matchFields, formValues, row)) {
                matched.add(row);
            }
        }
        return matched;
    }

    /**
     * A key is compared only when the task row holds a value for it and the barcode carries the
     * key. A barcode tied to a source row (csrcsubid other than "0") only goes to that row.
     */
    private static boolean rowMatches(List<String> keys, Map<String, Object> barcode, Map<String, Object> row) {
        for (String key : keys) {
            String rowValue = CommonUtils.getStringValue(row, key);
            if (TextUtils.isEmpty(rowValue) || !barcode.containsKey(key)) {
                continue;
            }
            if (!rowValue.equals(CommonUtils.getStringValue(barcode, key))) {
                return false;
            }
        }
        String srcSubId = CommonUtils.getStringValue(barcode, "csrcsubid");
        if (!TextUtils.isEmpty(srcSubId) && !srcSubId.equals("0") && row.containsKey("bodyautoid")) {
            return srcSubId.equalsIgnoreCase(CommonUtils.getStringValue(row, "bodyautoid"));
        }
        return true;
    }

    private boolean meetsFilters(Map<String, Object> row) {
        for (Map<String, Object> filter : filteredRecords) {
            for (Map.Entry<String, Object> entry : filter.entrySet()) {
                if (!CommonUtils.toSafeString(entry.getValue()).equalsIgnoreCase(CommonUtils.getStringValue(row, entry.getKey()))) {
                    return false;
                }
            }
        }
        return true;
    }

    private void logMismatch(Map<String, Object> barcode) {
        for (String key : matchFields) {
            String value = CommonUtils.getStringValue(barcode, key);
            if (!TextUtils.isEmpty(value)) {
                mismatchLog.append(key).append(": ").append(value).append("\n");
            }
        }
        for (Map<String, Object> filter : filteredRecords) {
            for (Map.Entry<String, Object> entry : filter.entrySet()) {
                mismatchLog.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
            }
        }
    }

    /**
     * The values of the barcodes that found no task row since the last resetLog.
     */
    public String getMismatchSummary() {
        return mismatchLog.toString();
    }

    public void resetLog() {
        mismatchLog.setLength(0);
    }

    /**
     * True when qty is more than the rows at indices still take (their quantity, under the key
     * BusinessState.quantityType, less what is scanned on them) plus excess. Never true when
     * noLimit is set.
     */
    public boolean isOverLimit(List<Map<String, Object>> rows, List<Integer> indices, String qty, double excess, boolean noLimit) {
        if (noLimit || indices == null) {
            return false;
        }
        String quantityKey = BusinessState.getInstance().quantityType;
        BigDecimal open = BigDecimal.ZERO;
        for (Integer i : indices) {
            Map<String, Object> row = rows.get(i);
            open = open.add(decimal(CommonUtils.getStringValue(row, quantityKey)))
                    .subtract(decimal(CommonUtils.getStringValue(row, "iscanedquantity")));
        }
        return decimal(qty).compareTo(open.add(BigDecimal.valueOf(excess))) > 0;
    }

    /**
     * True when a row holds more scanned than its quantity (key BusinessState.quantityType) and its
     * excess allowance (finexcess) allow.
     */
    public boolean isScanNumInvalid(List<Map<String, Object>> rows) {
        String quantityKey = BusinessState.getInstance().quantityType;
        for (Map<String, Object> row : rows) {
            BigDecimal limit = decimal(CommonUtils.getStringValue(row, quantityKey))
                    .add(decimal(CommonUtils.getStringValue(row, "finexcess")));
            if (decimal(CommonUtils.getStringValue(row, "iscanedquantity")).compareTo(limit) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rows summed by the values of fields: one row per distinct combination, holding the first
     * row's values and the total iquantity and inum.
     */
    public List<Map<String, Object>> groupByFields(List<Map<String, Object>> rows, List<String> fields) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            StringBuilder key = new StringBuilder();
            for (String field : fields) {
                key.append(CommonUtils.getStringValue(row, field)).append('\u0001');
            }
            Map<String, Object> group = groups.get(key.toString());
            if (group == null) {
                groups.put(key.toString(), new HashMap<>(row));
            } else {
                group.put("iquantity", decimal(CommonUtils.getStringValue(group, "iquantity"))
                        .add(decimal(CommonUtils.getStringValue(row, "iquantity"))).toPlainString());
                group.put("inum", decimal(CommonUtils.getStringValue(group, "inum"))
                        .add(decimal(CommonUtils.getStringValue(row, "inum"))).toPlainString());
            }
        }
        return new ArrayList<>(groups.values());
    }

    /**
     * Fills each row's missing item values from the barcode row; rows of a box then carry the
     * barcode's common values.
     */
    public void prepareRows(List<Map<String, Object>> rows, String source) {
        for (Map<String, Object> row : rows) {
            putRow(row);
        }
    }

    /**
     * The form fields that must be filled, of those the row carries.
     */
    @SuppressWarnings("unchecked")
    public List<String> getRequiredFields(Map<String, Object> rowMap) {
        List<String> fields = new ArrayList<>();
        if (formAdapter == null) {
            return fields;
        }
        List<FormConfig> configs = formAdapter.getDataList();
        for (FormConfig config : configs) {
            if (config.isShowit() && config.isIsnull() && rowMap.containsKey(config.getFieldname())) {
                fields.add(config.getFieldname());
            }
        }
        return fields;
    }

    // ==================== a scanned row ====================

    public HashMap<String, Object> createRowMap() {
        return new HashMap<>();
    }

    /**
     * The task row at index copied, or an empty row for a negative index.
     */
    public HashMap<String, Object> getTaskRow(int index, List<Map<String, Object>> rows) {
        if (index < 0 || rows == null || index >= rows.size()) {
            return new HashMap<>();
        }
        return new HashMap<>(rows.get(index));
    }

    /**
     * Completes a scanned row with the barcode row's values it does not set itself.
     */
    public void putRow(Map<String, Object> row) {
        for (Map.Entry<String, Object> entry : formValues.entrySet()) {
            if (!row.containsKey(entry.getKey()) || TextUtils.isEmpty(CommonUtils.toSafeString(row.get(entry.getKey())))) {
                row.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Each form field's name and content.
     */
    public HashMap<String, Object> getFormValues(List<FormConfig> formConfigs) {
        HashMap<String, Object> map = new HashMap<>();
        for (FormConfig config : formConfigs) {
            if (!TextUtils.isEmpty(config.getFieldname())) {
                map.put(config.getFieldname(), config.getEdContent() == null ? "" : config.getEdContent().trim());
            }
        }
        return map;
    }

    /**
     * The typed quantity (iquantity) and number (inum).
     */
    public HashMap<String, Object> getInputValues(EditText barcodeInput, EditText quantityInput, EditText numInput) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("iquantity", textOf(quantityInput));
        map.put("inum", textOf(numInput));
        return map;
    }

    /**
     * The task row at index, less its quantities, with its source row id as srcbodyid and taskId.
     * Empty for a negative index and for a row the filters of the barcode last loaded exclude (the
     * inspections ask for row 0 whatever item was scanned, and lay this over the matched row).
     */
    public HashMap<String, Object> getRowFields(int index) {
        HashMap<String, Object> map = new HashMap<>();
        if (index < 0 || taskRows == null || index >= taskRows.size() || !meetsFilters(taskRows.get(index))) {
            return map;
        }
        map.putAll(taskRows.get(index));
        map.remove("iquantity");
        map.remove("inum");
        map.remove("iscanedquantity");
        map.remove("iscanednum");
        List<String> ids = new ArrayList<>();
        ids.add(CommonUtils.getStringValue(taskRows.get(index), AutoIdHelper.resolveAutoIdMode()));
        map.put("srcbodyid", ids);
        map.put("taskId", ids);
        return map;
    }

    /**
     * The chosen unit (cassunit and its name) and the typed conversion rate.
     */
    public HashMap<String, Object> getUnitValues(Unit unit, List<Unit> units, EditText rateInput) {
        HashMap<String, Object> map = new HashMap<>();
        if (unit != null) {
            map.put("cassunit", unit.getCComunitCode());
            map.put("cassunitname", unit.getCComUnitName());
            map.put("iinvexchrate", textOf(rateInput));
        }
        return map;
    }

    /**
     * The position (cposcode, cposname, cposition) when the form has a position field.
     */
    public HashMap<String, Object> getPositionFields(Position position, List<FormConfig> formConfigs) {
        HashMap<String, Object> map = new HashMap<>();
        if (position != null && FormConfig.getPosiByFieldName("cposition", formConfigs) >= 0) {
            map.put("cposcode", position.posiCode);
            map.put("cposname", position.posiName);
            map.put("cposition", position.posiCode);
        }
        return map;
    }

    /**
     * The position goods leave from (调拨 转出).
     */
    public HashMap<String, Object> getOutPositionFields(Position position) {
        return positionPair(position, "coutposcode", "coutposname");
    }

    /**
     * The position goods go to (调拨 转入).
     */
    public HashMap<String, Object> getInPositionFields(Position position) {
        return positionPair(position, "cinposcode", "cinposname");
    }

    /**
     * The position before a position adjustment (调整前).
     */
    public HashMap<String, Object> getBeforePositionFields(Position position) {
        return positionPair(position, "cbposcode", "cbposname");
    }

    /**
     * The position after a position adjustment (调整后).
     */
    public HashMap<String, Object> getAfterPositionFields(Position position) {
        return positionPair(position, "caposcode", "caposname");
    }

    private static HashMap<String, Object> positionPair(Position position, String codeKey, String nameKey) {
        HashMap<String, Object> map = new HashMap<>();
        if (position != null) {
            map.put(codeKey, position.posiCode);
            map.put(nameKey, position.posiName);
        }
        return map;
    }

    /**
     * The serial numbers of the row (serials), when there are any.
     */
    public HashMap<String, Object> getSerialFields(ArrayList<String> serials) {
        HashMap<String, Object> map = new HashMap<>();
        if (serials != null && !serials.isEmpty()) {
            map.put("serials", serials);
        }
        return map;
    }

    /**
     * The shelf-life dates and flags.
     */
    public HashMap<String, Object> getCommonFields(ShelfLifeInfo shelfLifeInfo) {
        if (shelfLifeInfo == null) {
            return new HashMap<>();
        }
        return shelfLifeInfo.toMap();
    }

    // ==================== quantity, number and rate ====================

    /**
     * After one of quantity, number or rate (the view with id changedId) changed, the others are
     * worked out again: number = quantity / rate, or quantity = number * rate when the number
     * changed. A fixed-rate unit (group type 1) always uses its own rate; with a floating rate
     * (group type 2) a changed number sets the rate instead. Nothing is converted without a unit
     * or for a unit group without conversion (type 0).
     */
    public void syncQuantity(EditText quantityInput, EditText numInput, EditText rateInput, int changedId, Unit unit) {
        if (unit == null || unit.getIGroupType() == 0) {
            return;
        }
        BusinessState state = BusinessState.getInstance();
        BigDecimal quantity = decimal(textOf(quantityInput));
        BigDecimal num = decimal(textOf(numInput));
        BigDecimal rate = decimal(textOf(rateInput));
        if (unit.getIGroupType() == 1 && unit.getIChangRate() > 0) {
            rate = BigDecimal.valueOf(unit.getIChangRate());
            setIfChanged(rateInput, state.getCashAcc(), rate);
        }
        if (changedId == numInput.getId()) {
            if (unit.getIGroupType() == 2 && num.signum() > 0 && rate.signum() <= 0) {
                setIfChanged(rateInput, state.getCashAcc(), quantity.divide(num, 10, BigDecimal.ROUND_HALF_UP));
            } else if (rate.signum() > 0) {
                setIfChanged(quantityInput, state.getDebitAcc(), num.multiply(rate));
            }
        } else if (rate.signum() > 0) {
            setIfChanged(numInput, state.getCreditAcc(), quantity.divide(rate, 10, BigDecimal.ROUND_HALF_UP));
        }
    }

    private static void setIfChanged(EditText input, AccInformation format, BigDecimal value) {
        String text = CommonUtils.trimTrailingZeros(format.format(value.toPlainString()));
        if (!text.equals(textOf(input))) {
            input.setText(text);
        }
    }

    // ==================== requests ====================

    /**
     * The save request ({"vouchers":[…]}) for headJson (the bill head as built by BaseSaveJo) and
     * the scanned rows: the rows summed into body lines by the group fields, with their serials,
     * positions and the scan details.
     */
    public JsonObject buildSaveJson(String headJson, List<Map<String, Object>> rows) {
        JsonObject voucher = new JsonParser().parse(headJson).getAsJsonObject();
        SubmitPayloadBuilder builder = new SubmitPayloadBuilder();
        JsonArray body = new JsonArray();
        List<String> keys = new ArrayList<>(groupFields);
        keys.add("srcbodyid");
        for (Map<String, Object> line : groupByFields(rows, keys)) {
            JsonObject row = new JsonObject();
            for (Map.Entry<String, Object> entry : line.entrySet()) {
                if (entry.getValue() == null || entry.getValue() instanceof List
                        || TextUtils.isEmpty(entry.getValue() + "")) {
                    continue;
                }
                row.addProperty(entry.getKey(), entry.getValue() + "");
            }
            builder.setParams(line);
            builder.addInvDefines(row);
            builder.addDefines(row);
            builder.addFrees(row);
            builder.addBatchProperties(row);
            body.add(row);
        }
        voucher.add("body", body);
        JsonObject head = voucher.has("head") ? voucher.getAsJsonObject("head") : new JsonObject();
        builder.addSerials(rows, voucher, true, false);
        builder.addPositions(rows, voucher, JsonUtils.getString(head, "cwhcode"), false);
        voucher.add("barcodescandetails", builder.buildRequest(rows, voucher));
        // The guid is kept until a save succeeds, so a save sent again after a failure is not
        // booked twice.
        String guid = BusinessState.getInstance().getScanValue();
        if (TextUtils.isEmpty(guid)) {
            guid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            BusinessState.getInstance().setScanValue(guid);
        }
        voucher.addProperty("guid", guid);
        voucher.addProperty("printername", PrefUtil.getString("print"));
        voucher.add("context", AutoIdHelper.gson.toJsonTree(User.getInstance()));
        JsonArray vouchers = new JsonArray();
        vouchers.add(voucher);
        JsonObject request = new JsonObject();
        request.add("vouchers", vouchers);
        return request;
    }

    /**
     * The audit request for the saved bill ccode: its id, ufts and warehouse from the head, the
     * scan details and baudit.
     */
    public JsonObject buildAuditParams(String ccode, String headJson, List<Map<String, Object>> rows) {
        JsonObject root = new JsonParser().parse(headJson).getAsJsonObject();
        JsonObject head = root.has("head") ? root.getAsJsonObject("head") : new JsonObject();
        JsonObject request = new JsonObject();
        request.addProperty("id", JsonUtils.getString(head, "id"));
        request.addProperty("ufts", JsonUtils.getString(head, "ufts"));
        request.addProperty("ccode", ccode);
        request.addProperty("cwhcode", JsonUtils.getString(head, "cwhcode"));
        request.addProperty("bred", JsonUtils.getBoolean(root, "bred"));
        request.addProperty("baudit", true);
        SubmitPayloadBuilder builder = new SubmitPayloadBuilder();
        request.add("barcodescandetails", builder.buildRequest(rows, request));
        return request;
    }

    /**
     * Audit request of a bill whose code goes under its own field name (codeField, e.g. cdlcode):
     * the scan details come from detailRows, the serials and positions from rows.
     */
    public JsonObject buildAuditParams(String ccode, String headJson, String codeField,
                                       List<Map<String, Object>> rows, List<Map<String, Object>> detailRows) {
        JsonObject request = buildAuditParams(ccode, headJson, detailRows);
        request.addProperty(codeField, ccode);
        SubmitPayloadBuilder builder = new SubmitPayloadBuilder();
        builder.addSerials(rows, request, true, false);
        builder.addPositions(rows, request, JsonUtils.getString(request, "cwhcode"), false);
        return request;
    }

    private static String textOf(EditText input) {
        return input == null ? "" : input.getText().toString().trim();
    }

    private static BigDecimal decimal(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return BigDecimal.ZERO;
        }
    }
}
