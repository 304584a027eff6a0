/*
 * Holds an item's shelf-life settings and its production, valid, expiry and calculated-expiry
 * dates, and keeps them consistent as form fields change. The constructor reads the settings and
 * dates from a JSON object and turns the shelf-life unit into a code. After that, the instance is
 * the shared state that every calculation reads and overwrites. Edits arrive through onDateChanged
 * or updateDatesFromInput, which derive the missing dates from shelfLife, massUnit and calcType
 * and write the results into the adapter's FormConfig list, refreshing the changed rows. toMap
 * exports the current state as key-value pairs.
 */
package zaldetix.tsbarcode.modules.common;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseRvAdapter;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.DateUtils;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 保质期、生产日期、失效日期计算辅助类
 */
public class ShelfLifeInfo {
    /**
     * Shelf-life length counted in massUnit units; -1 means unset, and computeValidDate and
     * computeProductionDate do nothing while it is negative.
     */
    private int shelfLife = -1;
    /**
     * Unit code after conversion: "1" years, "2" months, "3" days; updateShelfLife also accepts
     * the raw unit words.
     */
    private String massUnit = "";
    private int calcType = -1;  // 失效日期推算方式：1 上月最后一日，2 前一日
    private String productionDate;
    private String validDate;
    /**
     * Full expiry date: for calcType 1 the last day of a month, for calcType 2 the day before the
     * valid date.
     */
    private String expiryDate;
    /**
     * Displayed expiry: a year-month value for calcType 1, a full date for calcType 2.
     */
    private String calcExpiryDate;
    private boolean invQuality;

    public ShelfLifeInfo(JsonObject object) {
        // When binvquality is false, only the unit is parsed, and shelfLife, calcType and all four
        // dates stay unset.
        invQuality = JsonUtils.getBoolean(object, "binvquality");

        if (invQuality) {
            // 解析保质期单位和值
            if (JsonUtils.hasNonNullValue(object, "imassdate") &&
                    !TextUtils.isEmpty("" + object.get("imassdate").getAsString())) {
                // Read only when the key is present, non-null and non-blank, so an empty value
                // leaves shelfLife at -1.
                this.shelfLife = JsonUtils.getInt(object, "imassdate");
            }

            // 转换保质期单位字符串
            this.massUnit = JsonUtils.getString(object, "cmassunit");
            // Unit words become codes; in this branch any other value, such as an already coded
            // "1", is kept unchanged.
            switch (this.massUnit) {
                case "年":
                    this.massUnit = "1";
                    break;
                case "月":
                    this.massUnit = "2";
                    break;
                case "日":
                    this.massUnit = "3";
                    break;
                default:
                    break;
            }
            // 如果保质期>100，默认为天
            if (shelfLife > 100 && "1".equals(massUnit)) {
                // A year count above 100 is treated as days, e.g. 180 with unit year becomes 180
                // days, so computeValidDate adds days instead of years.
                this.massUnit = "3";
            }

            // 解析日期计算类型
            if (JsonUtils.hasNonNullValue(object, "iexpiratdatecalcu") &&
                    !TextUtils.isEmpty("" + object.get("iexpiratdatecalcu").getAsString())) {
                // Same presence check as imassdate; without it calcType stays -1 and every expiry
                // calculation returns early.
                this.calcType = JsonUtils.getInt(object, "iexpiratdatecalcu");
                Log.e("iexpiratdatecalcu", "" + this.calcType);
            }

            this.productionDate = JsonUtils.getString(object, "dmadedate");
            this.validDate = JsonUtils.getString(object, "dvdate");
            this.expiryDate = JsonUtils.getString(object, "dexpirationdate");
            // Dates are stored as given; later calls fill in whichever are missing.
            this.calcExpiryDate = JsonUtils.getString(object, "cexpirationdate");
        } else {
            // 只解析保质期单位
            this.massUnit = JsonUtils.getString(object, "cmassunit");
            // Unlike the branch above, an unrecognized unit becomes null here, so toMap omits
            // cmassunit and updateShelfLife returns at its first check.
            switch (this.massUnit) {
                case "年":
                    this.massUnit = "1";
                    break;
                case "月":
                    this.massUnit = "2";
                    break;
                case "日":
                    this.massUnit = "3";
                    break;
                default:
                    this.massUnit = null;
                    break;
            }
        }
    }

    /**
     * 获取 binvquality 标识
     */
    public boolean getInvQuality() {
        return invQuality;
    }

    /**
     * 设置计算的有效期
     */
    public void setExpiryDate(String expiryDate) {
        // Setters overwrite without checks; once all four dates are non-empty,
        // recalcExpiryFromValid skips its work.
        this.expiryDate = expiryDate;
    }

    /**
     * 设置计算的有效期（月度精度）
     */
    public void setCalcExpiryDate(String calcExpiryDate) {
        this.calcExpiryDate = calcExpiryDate;
    }

    /**
     * 获取生产日期
     */
    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    /**
     * 获取失效日期
     */
    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    /**
     * 检查各日期是否都已有值
     */
    public boolean isDateComplete() {
        // True only when all four date fields are non-empty; recalcExpiryFromValid uses this to
        // skip recalculation.
        return !TextUtils.isEmpty(this.validDate) &&
                !TextUtils.isEmpty(this.productionDate) &&
                !TextUtils.isEmpty(this.expiryDate) &&
                !TextUtils.isEmpty(this.calcExpiryDate);
    }

    /**
     * 根据生产日期和失效日期更新保质期
     */
    public void updateShelfLife(String madeDate, String validDate, BaseRvAdapter adapter) {
        // Nothing happens unless both dates and a unit are present and the calculate-mass-days
        // flag in the shared settings is on.
        if (TextUtils.isEmpty(validDate) || TextUtils.isEmpty(madeDate) || TextUtils.isEmpty(massUnit)) {
            return;
        }
        boolean state = BusinessState.getInstance().soundSettings.isCalMassDays();
        if (!state) {
            return;
        }
        List<FormConfig> data = adapter.getDataList();

        // Each branch measures the gap between the dates in the unit's granularity through
        // CommonUtils; 0 shows a toast and keeps the old shelfLife, -1 keeps it silently, and any
        // other value replaces it. An unknown unit skips the calculation.
        switch (massUnit) {
            case "1":
            case "年":
                if (StringUtils.isValidDate(validDate) && StringUtils.isValidDate(madeDate)) {
                    int yearDiff = CommonUtils.getYearDiff(madeDate, validDate);
                    if (yearDiff == 0) {
                        ToastUtils.showLongToast("失效日期小于或者等于生产日期，不能推算保质期");
                    } else if (yearDiff != -1) {
                        this.shelfLife = yearDiff;
                    }
                }
                break;

            case "2":
            case "月":
                if (StringUtils.isValidDate(validDate) && StringUtils.isValidDate(madeDate)) {
                    int monthDiff = CommonUtils.getMonthDiff(madeDate, validDate);
                    if (monthDiff == 0) {
                        ToastUtils.showLongToast("失效日期小于或者等于生产日期，不能推算保质期");
                    } else if (monthDiff != -1) {
                        this.shelfLife = monthDiff;
                    }
                }
                break;

            case "3":
            case "日":
                if (StringUtils.isValidDate(validDate) && StringUtils.isValidDate(madeDate)) {
                    int dayDiff = CommonUtils.getDayDiff(madeDate, validDate);
                    if (dayDiff == 0) {
                        ToastUtils.showLongToast("失效日期小于或者等于生产日期，不能推算保质期");
                    } else if (dayDiff != -1) {
                        this.shelfLife = dayDiff;
                    }
                }
                break;

            default:
                break;
        }

        // Written after every switch outcome, including when shelfLife was left unchanged; the row
        // is refreshed only for a position above zero.
        FormConfig.setEdContentByFieldname("imassdate", data, "" + shelfLife);
        int i = FormConfig.getPosiByFieldName("imassdate", data);
        if (i > 0) {
            adapter.notifyItemChanged(i);
        }
    }

    /**
     * 从字段列表中加载生产日期和失效日期
     */
    public boolean loadDatesFrom(List<FormConfig> configList) {
        // Later duplicates of a field name overwrite earlier ones; if a field is absent, the
        // stored date keeps its old value.
        for (FormConfig config : configList) {
            switch (config.getFieldname()) {
                // 失效日期
                case "dvdate":
                    this.validDate = config.getEdContent();
                    break;
                // 生产日期
                case "dmadedate":
                    this.productionDate = config.getEdContent();
                    break;
                default:
                    break;
            }
        }
        // True when at least one of the two dates is known afterwards, including values kept from
        // before.
        return !TextUtils.isEmpty(this.productionDate) || !TextUtils.isEmpty(this.validDate);
    }

    public String getMassUnit() {
        return massUnit;
    }

    /**
     * 根据失效日期计算出待显示的失效日期及有效期的算法
     */
    public void recalcExpiryFromValid() throws org.threeten.bp.format.DateTimeParseException {
        if (this.isDateComplete()) {
            return;
        }
        // Order matters: validDate is first derived from productionDate, then productionDate is
        // derived again from that validDate, so a record that only had a valid date still gains a
        // production date.
        computeValidDate(this.productionDate);
        this.computeProductionDate(this.validDate);
        // The expiry fields are left alone when calcType is unset or no valid date could be found
        // or derived.
        if (calcType < 0) {
            return;
        }
        if (TextUtils.isEmpty(this.validDate)) {
            return;
        }
        switch (this.calcType) {
            case 1: //失效期的最后一日为保质期结束日期
                final org.threeten.bp.LocalDate parsedValidDate = org.threeten.bp.LocalDate.parse(this.validDate);
                // Subtracting the day-of-month steps back to the last day of the previous month,
                // e.g. a valid date on the 15th gives the final day of the month before, and so
                // does one on the 1st.
                final org.threeten.bp.LocalDate lastDay = parsedValidDate.minus(org.threeten.bp.Period.ofDays(parsedValidDate.getDayOfMonth()));
                this.expiryDate = lastDay.toString();
                // calcExpiryDate keeps only that day's year and month.
                this.calcExpiryDate = CommonUtils.formatYearMonth(lastDay.getYear(), lastDay.getMonthValue());
                break;
            case 2: //失效期前一日为保质期结束日期
                // Type 2 stores the same day-before date in both fields.
                this.expiryDate = DateUtils.minusDays(this.validDate, 1);
                this.calcExpiryDate = DateUtils.minusDays(this.validDate, 1);
                break;
            default:
        }
    }

    /**
     * 根据失效日期转换有效期算法
     */
    public void applyExpiryCalc(BaseRvAdapter adapter, String validDate) {
        // Uses the validDate argument instead of the field and writes to the ddimexpirationdate
        // and cdimexpirationdate fields; nothing here catches a parse failure, so it reaches the
        // caller.
        List<FormConfig> data = adapter.getDataList();
        // An unset calcType leaves the stored dates and the form unchanged.
        if (calcType < 0) {
            return;
        }
        System.out.println("ie--2->" + this.calcType);
        switch (this.calcType) {
            case 1: //失效期的最后一日为保质期结束日期
                final org.threeten.bp.LocalDate parsedValidDate = org.threeten.bp.LocalDate.parse(validDate);
                // Same step back as in recalcExpiryFromValid: the last day of the month before the
                // valid date.
                final org.threeten.bp.LocalDate lastDay = parsedValidDate.minus(org.threeten.bp.Period.ofDays(parsedValidDate.getDayOfMonth()));
                this.calcExpiryDate = CommonUtils.formatYearMonth(lastDay.getYear(), lastDay.getMonthValue());
                /*
                 有效期的最后一天！
                 */
                this.expiryDate = CommonUtils.formatYearMonth(lastDay.getYear(), lastDay.getMonthValue());
                // Appending -01 gives the first of that month; adding a month and subtracting a
                // day lands on the same month's last day.
                this.expiryDate = DateUtils.minusDays(DateUtils.plusMonths(this.expiryDate + "-01", 1), 1);
                break;
            case 2: //失效期前一日为保质期结束日期
                this.calcExpiryDate = DateUtils.minusDays(validDate, 1);
                this.expiryDate = DateUtils.minusDays(validDate, 1);
                break;
            default:
                break;
        }

        // Each field is refreshed only when it is found at a position above zero.
        FormConfig.setEdContentByFieldname("ddimexpirationdate", data, this.expiryDate);
        int i = FormConfig.getPosiByFieldName("ddimexpirationdate", data);
        if (i > 0) {
            adapter.notifyItemChanged(i);
        }

        FormConfig.setEdContentByFieldname("cdimexpirationdate", data, this.calcExpiryDate);
        int j = FormConfig.getPosiByFieldName("cdimexpirationdate", data);
        if (j > 0) {
            adapter.notifyItemChanged(j);
        }

    }

    /**
     * 根据失效日期转换有效期算法
     */
    public void applyExpiryCalc(BaseRvAdapter adapter) {
        // Same calculation on the stored validDate, but a parse failure is caught and shown as a
        // toast, and the results go to dexpirationdate and cexpirationdate.
        List<FormConfig> data = adapter.getDataList();
        if (calcType < 0) {
            return;
        }
        System.out.println("ie--2->" + this.calcType);
        try {
            switch (this.calcType) {
                case 1: //失效期的最后一日为保质期结束日期
                    final org.threeten.bp.LocalDate parsedValidDate = org.threeten.bp.LocalDate.parse(this.validDate);
                    final org.threeten.bp.LocalDate lastDay = parsedValidDate.minus(org.threeten.bp.Period.ofDays(parsedValidDate.getDayOfMonth()));
                    this.calcExpiryDate = CommonUtils.formatYearMonth(lastDay.getYear(), lastDay.getMonthValue());
                    /*
                     有效期的最后一天！
                     */
                    this.expiryDate = CommonUtils.formatYearMonth(lastDay.getYear(), lastDay.getMonthValue());
                    this.expiryDate = DateUtils.minusDays(DateUtils.plusMonths(this.expiryDate + "-01", 1), 1);
                    break;
                case 2: //失效期前一日为保质期结束日期
                    this.calcExpiryDate = DateUtils.minusDays(this.validDate, 1);
                    this.expiryDate = DateUtils.minusDays(this.validDate, 1);
                    break;
                default:
                    break;
            }
        } catch (org.threeten.bp.format.DateTimeParseException e) {
            e.printStackTrace();
            ToastUtils.showShortToast(R.string.toast_riqigeshierror);
        }

        // Also runs after a parse failure, writing whatever expiryDate and calcExpiryDate held
        // before.
        FormConfig.setEdContentByFieldname("dexpirationdate", data, this.expiryDate);
        int i = FormConfig.getPosiByFieldName("dexpirationdate", data);
        if (i > 0) {
            adapter.notifyItemChanged(i);
        }

        FormConfig.setEdContentByFieldname("cexpirationdate", data, this.calcExpiryDate);
        int j = FormConfig.getPosiByFieldName("cexpirationdate", data);
        if (j > 0) {
            adapter.notifyItemChanged(j);
        }

    }

    /**
     * 根据保质期日期转换算法
     */
    public String updateDatesFromInput(String pd, BaseRvAdapter adapter) {
        // pd is taken as the expiry end date, and the valid date is derived forward from it;
        // returns "" without touching the form when calcType is unset.
        List<FormConfig> data = adapter.getDataList();
        if (calcType < 0) {
            return "";
        }
        switch (this.calcType) {
            case 1: //失效期的最后一日为保质期结束日期
                final org.threeten.bp.LocalDate parsedValidDate = org.threeten.bp.LocalDate.parse(pd);
                // The whole month of pd counts: expiryDate becomes its last day and validDate the
                // day after, the first of the next month, e.g. pd on the 10th gives an expiry on
                // that month's final day.
                this.calcExpiryDate = CommonUtils.formatYearMonth(parsedValidDate.getYear(), parsedValidDate.getMonthValue());
                this.expiryDate = CommonUtils.formatYearMonth(parsedValidDate.getYear(), parsedValidDate.getMonthValue());
                this.expiryDate = DateUtils.minusDays(DateUtils.plusMonths(this.expiryDate + "-01", 1), 1);
                this.validDate = DateUtils.plusDays(this.expiryDate, 1);
                break;
            case 2: //失效期前一日为保质期结束日期
                final org.threeten.bp.LocalDate date = org.threeten.bp.LocalDate.parse(pd);
                // Type 2: validDate is the day after pd, and both expiry fields hold pd itself,
                // rebuilt from its parsed parts.
                this.validDate = DateUtils.plusDays(pd, 1);
                this.calcExpiryDate = CommonUtils.formatDate(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
                this.expiryDate = CommonUtils.formatDate(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
                break;
            default:
                break;
        }

        // Writes all three derived fields back, refreshing each one found above position zero.
        FormConfig.setEdContentByFieldname("cexpirationdate", data, this.calcExpiryDate);
        int j = FormConfig.getPosiByFieldName("cexpirationdate", data);
        if (j > 0) {
            adapter.notifyItemChanged(j);
        }

        FormConfig.setEdContentByFieldname("dexpirationdate", data, this.expiryDate);
        int i = FormConfig.getPosiByFieldName("dexpirationdate", data);
        if (i > 0) {
            adapter.notifyItemChanged(i);
        }

        FormConfig.setEdContentByFieldname("dvdate", data, this.validDate);
        int k = FormConfig.getPosiByFieldName("dvdate", data);
        if (k > 0) {
            adapter.notifyItemChanged(k);
        }

        // For a calcType other than 1 or 2, the fields are rewritten with their current values and
        // the current validDate is returned.
        return this.validDate;
    }


    /**
     * 根据保质期计算失效日期
     * 输入：生产日期
     * 输出：失效日期存到validDate
     */
    private void computeValidDate(String productionDate) {
        // Skipped when shelfLife is unset or productionDate is empty; an unknown unit leaves
        // validDate unchanged.
        if (shelfLife < 0) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(productionDate)) {
                switch (this.massUnit) {
                    case "1":
                        this.validDate = DateUtils.plusYears(productionDate, this.shelfLife);
                        break;
                    case "2":
                        // E.g. a shelfLife of 18 with unit "2" sets validDate 18 months after
                        // production.
                        this.validDate = DateUtils.plusMonths(productionDate, this.shelfLife);
                        break;
                    case "3":
                        this.validDate = DateUtils.plusDays(productionDate, this.shelfLife);
                        break;
                    default:
                        break;
                }
            }
        } catch (org.threeten.bp.format.DateTimeParseException e) {
            e.printStackTrace();
            // A parse error is reported by toast and leaves validDate as it was.
            ToastUtils.showShortToast(R.string.toast_riqigeshierror);
        }
    }

    /**
     * 根据失效日期和保质期计算生产日期
     * 存入productionDate
     */
    public String computeProductionDate(String validDate) {
        // Reverse of computeValidDate: subtracts shelfLife from validDate. Returns "" when
        // shelfLife is unset, otherwise productionDate, which keeps its earlier value if validDate
        // is empty or the unit unknown.
        if (shelfLife < 0) {
            return "";
        }
        try {
            if (!TextUtils.isEmpty(validDate)) {
                switch (this.massUnit) {
                    case "1":
                        this.productionDate = DateUtils.minusYears(validDate, this.shelfLife);
                        break;
                    case "2":
                        this.productionDate = DateUtils.minusMonths(validDate, this.shelfLife);
                        break;
                    case "3":
                        this.productionDate = DateUtils.minusDays(validDate, this.shelfLife);
                        break;
                    default:
                        break;
                }
            }
        } catch (org.threeten.bp.format.DateTimeParseException e) {
            e.printStackTrace();
            ToastUtils.showShortToast(R.string.toast_riqigeshierror);
        }
        return this.productionDate;
    }

    /**
     * 格式化日期为yyyy-MM-dd
     */
    public String formatDate(String date) {
        try {
            // Parsing and reformatting with the same pattern normalizes the text: SimpleDateFormat
            // is lenient by default, so unpadded month or day parts come back zero-padded,
            // out-of-range parts roll over, and text after the date is ignored. Text that cannot
            // be parsed returns "".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            return sdf2.format(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 处理日期字段变化（生产日期或失效日期变化时调用）
     */
    public boolean onDateChanged(String fieldname, String newValue, BaseRvAdapter adapter) {
        List<FormConfig> data = adapter.getDataList();

        // Valid date edited: shelfLife is first derived again from both dates, so the production
        // date computed next uses the new length; if the settings flag turns that off, the old
        // shelfLife is used.
        if (fieldname.equals("dvdate")) {
            this.validDate = newValue;
            this.updateShelfLife(this.productionDate, this.validDate, adapter);
            this.computeProductionDate(this.validDate);
            // applyExpiryCalc fills the expiry fields before the production date is pushed to the
            // form.
            this.applyExpiryCalc(adapter);
            if (!TextUtils.isEmpty(this.productionDate)) {
                FormConfig.setEdContentByFieldname("dmadedate", data, this.productionDate);
                int i = FormConfig.getPosiByFieldName("dmadedate", data);
                adapter.notifyItemChanged(i);
            }
            return true;
        } else if (fieldname.equals("dmadedate")) {
            // Production date edited: the valid date is derived forward, and when one results, the
            // expiry fields and the dvdate field are updated; shelfLife itself is not derived
            // again here.
            this.productionDate = newValue;
            computeValidDate(this.productionDate);
            if (!TextUtils.isEmpty(this.validDate)) {
                this.applyExpiryCalc(adapter);
                FormConfig.setEdContentByFieldname("dvdate", data, formatDate(this.validDate));
                int i = FormConfig.getPosiByFieldName("dvdate", data);
                adapter.notifyItemChanged(i);
            }
            return true;
        }
        // Any other field name changes nothing and returns false.
        return false;
    }

    /**
     * 同步计算的日期到表单中仍为空的字段
     */
    public void syncDatesToForm(List<FormConfig> data, FormAdapter adapter) {
        // Fills only form fields that are still empty, never overwriting what is already entered,
        // and refreshes each filled field by name.
        String content = FormConfig.getEdContentByFieldname("dmadedate", data);
        if (TextUtils.isEmpty(content)) {
            FormConfig.setEdContentByFieldname("dmadedate", data, this.productionDate);
            adapter.refreshField("dmadedate");
        }

        String vDate = FormConfig.getEdContentByFieldname("dvdate", data);
        if (TextUtils.isEmpty(vDate)) {
            // A non-empty validDate is normalized through formatDate; an empty one is written as
            // is.
            FormConfig.setEdContentByFieldname("dvdate", data, TextUtils.isEmpty(this.validDate) ? this.validDate : this.formatDate(this.validDate));
            adapter.refreshField("dvdate");
        }

        String exDate = FormConfig.getEdContentByFieldname("dexpirationdate", data);
        if (TextUtils.isEmpty(exDate)) {
            FormConfig.setEdContentByFieldname("dexpirationdate", data, this.expiryDate);
            adapter.refreshField("dexpirationdate");
        }

        String calcExDate = FormConfig.getEdContentByFieldname("cexpirationdate", data);
        if (TextUtils.isEmpty(calcExDate)) {
            FormConfig.setEdContentByFieldname("cexpirationdate", data, this.calcExpiryDate);
            adapter.refreshField("cexpirationdate");
        }
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();

        // binvquality is always present.
        map.put("binvquality", this.invQuality);
        // imassdate and iexpiratdatecalcu get an entry, an empty string, only when unset; set
        // values are not added to the map.
        if (shelfLife < 0) {
            map.put("imassdate", "");
        }
        if (calcType < 0) {
            map.put("iexpiratdatecalcu", "");
        }
        // The remaining keys appear only when non-empty, so a missing key means no value.
        if (!TextUtils.isEmpty(this.massUnit)) {
            map.put("cmassunit", this.massUnit);
        }
        if (!TextUtils.isEmpty(this.productionDate)) {
            map.put("dmadedate", this.productionDate);
        }
        if (!TextUtils.isEmpty(this.validDate)) {
            // The valid date is exported under both dvdate and ddisdate.
            map.put("dvdate", this.validDate);
            map.put("ddisdate", this.validDate);
        }
        if (!TextUtils.isEmpty(this.expiryDate)) {
            map.put("dexpirationdate", this.expiryDate);
        }
        if (!TextUtils.isEmpty(this.calcExpiryDate)) {
            map.put("cexpirationdate", this.calcExpiryDate);
        }
        return map;
    }

}
