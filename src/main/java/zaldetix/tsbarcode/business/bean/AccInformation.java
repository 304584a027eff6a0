/*
 * Holds one parameter setting (identifiers, caption, type, current and default value, visible and
 * enabled flags) and turns its value into a decimal-place count for formatting numbers as text.
 * format calls formatDigit on every use, so a change to cvalue or cdefault shows up in the next
 * formatted string. The three static helpers read a number from a map entry and write it back as
 * plain decimal text. That text is formatted by the shared instance that BusinessState returns
 * from getDebitAcc, getCreditAcc or getCashAcc.
 */
package zaldetix.tsbarcode.business.bean;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Map;
import java.util.regex.Pattern;

import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.util.CommonUtils;

/**
 * 小数位数等参数设置实体类
 */
public class AccInformation{

    private String csysid;
    private String cid;
    private String cname;
    private String ccaption;
    private String ctype;
    private String cvalue;
    private String cdefault;
    private boolean bvisible;
    private boolean benable;

    public String getCsysid() {
        return csysid;
    }

    public void setCsysid(String csysid) {
        this.csysid = csysid;
    }


    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCcaption() {
        return ccaption;
    }

    public void setCcaption(String ccaption) {
        this.ccaption = ccaption;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getCvalue() {
        return cvalue;
    }

    public void setCvalue(String cvalue) {
        this.cvalue = cvalue;
    }

    public String getCdefault() {
        return cdefault;
    }

    public void setCdefault(String cdefault) {
        this.cdefault = cdefault;
    }

    public boolean isBvisible() {
        return bvisible;
    }

    public void setBvisible(boolean bvisible) {
        this.bvisible = bvisible;
    }

    public boolean isBenable() {
        return benable;
    }

    public void setBenable(boolean benable) {
        this.benable = benable;
    }

    /**
     * 获取小数位数
     *
     * @return 小数位数
     */
    public int formatDigit() {
        // The digit count comes from cvalue, and from cdefault only when cvalue is null or empty.
        // If the string read is not an integer, for example "2.5", or is null, Integer.valueOf
        // throws NumberFormatException and the count falls back to 4.
        try {
            if(TextUtils.isEmpty(this.cvalue)){
                return Integer.valueOf(this.cdefault);
            }
            return Integer.valueOf(this.cvalue);
        }catch (NumberFormatException nfb){
            nfb.printStackTrace();
            return 4;
        }
    }

    /**
     * 格式化
     */
    public String format(Object o) {
        if (o == null) {
            return "";
        }
        // The pattern is built on each call. With a digit count of 2 it is "%.2f", so "3.14159"
        // becomes "3.14" and "7" becomes "7.00".
        String sf = "%." + formatDigit() + "f";
        // Only unsigned digits with an optional fraction are reformatted. Input such as "-1.5",
        // "1e3", ".5" or "abc" is returned as its toString unchanged.
        if(isNumber(o.toString())){
            return String.format(sf,Double.parseDouble(o.toString()));
        }
        return o.toString();
    }

    public static boolean isNumber(String str){
        // The pattern is compiled on every call. It accepts "12" and "12.50" but rejects a sign,
        // an exponent, a trailing dot and the empty string.
        Pattern pattern = Pattern.compile("^[0-9]+(\\.[0-9]+)?$");
        return pattern.matcher(str).matches();
    }

    /**
     * format quantity
     * @param map effect map
     * @param key effect key
     */
    public static void formatMapOfQtyDigits(Map<String,Object> map,String key) {
        if(map.containsKey(key)) {
            // The entry is read as a Double with null as the default. The BigDecimal keeps the
            // double's exact binary value: 0.1 gives
            // "0.1000000000000000055511151231257827021181583404541015625". format then rounds that
            // to the quantity digit count.
            Double ifnum = CommonUtils.getDoubleOrDefault(map, key, null);
            BigDecimal bdif = new BigDecimal(ifnum);
            // The entry is replaced by a String, so after this call the map holds text rather than
            // a number under this key.
            map.put(key,BusinessState.getInstance().getDebitAcc().format(bdif.toPlainString()));
        }
    }

    /**
     * format number
     * @param map effect map
     * @param key effect key
     */
    public static void formatMapOfNumDigits(Map<String,Object> map,String key){
        if(map.containsKey(key)) {
            Double ifnum = CommonUtils.getDoubleOrDefault(map, key, null);
            BigDecimal bdif = new BigDecimal(ifnum);
            // The steps are the same as for quantity, but the digit count comes from the instance
            // returned by getCreditAcc.
            map.put(key,BusinessState.getInstance().getCreditAcc().format(bdif.toPlainString()));
        }
    }

    /**
     * format exchange rate
     * @param map effect map
     * @param key effect key
     */
    public static void formatMapOfExchRateDigits(Map<String,Object> map ,String key){
        if(map.containsKey(key)) {
            Double ifnum = CommonUtils.getDoubleOrDefault(map, key, null);
            BigDecimal bdif = new BigDecimal(ifnum);
            // The steps are the same again, with the digit count taken from the instance returned
            // by getCashAcc.
            map.put(key,BusinessState.getInstance().getCashAcc().format(bdif.toPlainString()));
        }
    }

}
