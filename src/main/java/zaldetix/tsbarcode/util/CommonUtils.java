package zaldetix.tsbarcode.util;

import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.INTERNET;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.business.config.PrefConfig;

/**
 * 常用工具方法。
 */
public final class CommonUtils {

    /**
     * Prints the numbers as given and pads only month and day to two digits: year 12, month 3, day
     * 9 yields "12-03-09"; no range check is made.
     */
    @SuppressLint("DefaultLocale")
    public static String formatDate(int year, int month, int day) {
        return String.format("%d-%02d-%02d", year, month, day);
    }

    /**
     * Same pattern without the day; the month is zero-padded and not range-checked.
     */
    @SuppressLint("DefaultLocale")
    public static String formatYearMonth(int year, int month) {
        return String.format("%d-%02d", year, month);
    }

    /**
     * Underscores replace dashes, spaces and colons so the stamp can sit inside a file name; each
     * call builds its own SimpleDateFormat, so no formatter instance is shared between threads.
     */
    public static String getFileTimestamp() {
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
    }

    public static String getDateTimeNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String getTimeNow() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    public static String newUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Null becomes the empty string, so callers can append or compare without a null check.
     */
    public static String toSafeString(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Returns "" for a null map, a missing key or a key mapped to null; any other value is
     * rendered through toString.
     */
    public static String getStringValue(Map data, String key) {
        if (data == null) return "";
        if (data.containsKey(key)) return toSafeString(data.get(key));
        return "";
    }

    /**
     * Boolean.valueOf gives true only for text equal to "true" in any letter case, so null, "",
     * "yes" or "1" all give false; the catch also turns an exception from toString into false.
     */
    public static boolean toBoolean(Object value) {
        try {
            return value != null && !value.equals("") && Boolean.valueOf(value.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Null gives 0.0 because the conditional widens the int literal to double; text such as "abc"
     * is logged and also gives 0.0, so a failed parse cannot be told apart from a real zero.
     */
    public static Double toDouble(Object value) {
        try {
            return value == null ? 0 : Double.valueOf(value.toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0.0;
        }
    }

    /**
     * Goes through hasValue, so a missing, null or empty value yields 0.0; the map must not be
     * null.
     */
    public static Double getDoubleValue(Map data, String key) {
        if (hasValue(data, key)) return toDouble(data.get(key));
        return 0.0;
    }

    /**
     * Unlike the double getter, a present value that is not integer text, such as "3.5", makes
     * parseInt throw NumberFormatException to the caller; missing, null or empty gives 0.
     */
    public static int getIntValue(Map data, String key) {
        if (hasValue(data, key)) return Integer.parseInt(String.valueOf(data.get(key)));
        return 0;
    }

    public static Double getDoubleOrDefault(Map data, String key, Double defaultValue) {
        if (data.containsKey(key)) return toDouble(data.get(key));
        return defaultValue;
    }

    public static boolean getBooleanValue(Map data, String key) {
        return data.containsKey(key) && toBoolean(data.get(key));
    }

    /**
     * A value counts when it is non-null and its string form is non-empty, so a whitespace-only
     * string still counts; the map must be non-null.
     */
    public static boolean hasValue(Map data, String key) {
        return data.containsKey(key) && data.get(key) != null && !TextUtils.isEmpty(data.get(key) + "");
    }

    public static boolean isEntryMatching(Map.Entry<String, Object> kv, String marker) {
        // Matches on a substring of the key, so marker "qty" accepts both "qty" and "maxqty"; the
        // value test is the same as in hasValue.
        return kv.getKey().contains(marker) && kv.getValue() != null && !TextUtils.isEmpty(kv.getValue() + "");
    }

    public static boolean isNotEmptyList(List list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean hasText(String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * GZip 压缩数据
     */
    public static byte[] gzipCompress(byte[] data) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos);
            gzipOutputStream.write(data);
            // finish must run before the buffer is read so that the GZIP trailer is written; an
            // IOException gives null instead of throwing.
            gzipOutputStream.finish();
            gzipOutputStream.close();
            byte[] output = bos.toByteArray();
            bos.close();
            return output;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * GZip 解压数据
     */
    public static byte[] gzipDecompress(byte[] data) {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            GZIPInputStream gzipInputStream = new GZIPInputStream(bis);
            // Inflates in 2048-byte chunks until read returns -1, gathering the whole result in
            // memory.
            byte[] buffer = new byte[2048];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int n;
            while ((n = gzipInputStream.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, n);
            }
            gzipInputStream.close();
            bis.close();
            byte[] output = bos.toByteArray();
            bos.flush();
            bos.close();
            return output;
        } catch (IOException e) {
            // Input that is not GZIP data raises an IOException, and a result too large for memory
            // raises OutOfMemoryError; both end in a null return.
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return null;
    }

    /**
     * 读取 assets 中的文件
     *
     * @param context  Context
     * @param fileName assets 中的文件路径
     * @return File content, String can be empty
     */
    public static String readAssetFile(Context context, String fileName) throws IOException {
        StringBuilder result = new StringBuilder();
        InputStream inputStream = context.getResources().getAssets().open(fileName);
        // The reader uses the platform default charset, and a missing asset throws IOException to
        // the caller.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String line;
        // readLine strips line terminators and the lines are appended directly, so a file with
        // lines "a" and "b" comes back as "ab".
        while ((line = bufferedReader.readLine()) != null) {
            result.append(line);
        }
        bufferedReader.close();
        inputStreamReader.close();
        inputStream.close();
        return result.toString();
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        // Returns "" if the package manager cannot find this app's own package name.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取本机有效IP(可以是IPV4或IPV6).
     *
     * @param useIPv4 {@code true}: 使用IPV4, {@code false}: 使用IPV6.
     * @return string of IP address
     */
    @RequiresPermission(INTERNET)
    public static String getLocalIpAddress(boolean useIPv4) {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            LinkedList<InetAddress> inetAddresses = new LinkedList<>();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                // 只收集已启用且非回环的网卡地址
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    for (Enumeration<InetAddress> enIPAddr = networkInterface.getInetAddresses(); enIPAddr.hasMoreElements(); ) {
                        inetAddresses.addFirst(enIPAddr.nextElement());
                    }
                }
            }
            for (InetAddress inetAddress : inetAddresses) {
                if (!inetAddress.isLoopbackAddress()) {
                    String hostAddress = inetAddress.getHostAddress();
                    // An address counts as IPv4 when its text has no colon; the first address of
                    // the requested family wins.
                    boolean isIPv4 = hostAddress.indexOf(':') < 0;
                    if (useIPv4) {
                        if (isIPv4) {
                            return hostAddress;
                        }
                    } else {
                        if (!isIPv4) {
                            // A scope suffix after '%' is dropped and the rest upper-cased:
                            // "fe80::1%wlan0" becomes "FE80::1".
                            int index = hostAddress.indexOf('%');
                            return index < 0 ? hostAddress.toUpperCase() : hostAddress.substring(0, index).toUpperCase();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no address of the requested family exists or the interface list cannot be
        // read.
        return "";
    }

    /**
     * 获取设备MAC地址.
     *
     * <p>必须的权限 {@code <uses-permission android:name="android.permission.ACCESS_WIFI_STATE" />}
     *
     * @return EtherMac Address
     */
    @RequiresPermission(anyOf = {ACCESS_WIFI_STATE, INTERNET})
    public static String getMacAddress() {
        // Tries the Wi-Fi service, then the wlan0 interface, then a shell lookup, moving on
        // whenever a source gives 02:00:00:00:00:00, the value each helper returns on its failure
        // paths; if all three miss, a text prompt is returned instead of an address.
        String strMac = getWifiMacAddress();
        if (!"02:00:00:00:00:00".equals(strMac)) return strMac;
        strMac = getWlanMacAddress();
        if (!"02:00:00:00:00:00".equals(strMac)) return strMac;
        strMac = getMacFromShell();
        if (!"02:00:00:00:00:00".equals(strMac)) return strMac;
        return "please open wifi";
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    @RequiresPermission(ACCESS_WIFI_STATE)
    private static String getWifiMacAddress() {
        try {
            // The object from APP.getInstance() supplies the Wi-Fi system service; a missing
            // manager or missing connection info falls back to the fixed failure value.
            WifiManager manager = (WifiManager) APP.getInstance().getSystemService(Context.WIFI_SERVICE);
            if (manager == null) return "02:00:00:00:00:00";
            WifiInfo wifiInfo = manager.getConnectionInfo();
            if (wifiInfo == null) return "02:00:00:00:00:00";
            return wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    @RequiresPermission(INTERNET)
    private static String getWlanMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only an interface named wlan0, in any case, is used; one without a hardware
                // address is skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) continue;
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two lowercase hex digits plus a colon; %x on a Byte maps
                    // negatives into 0 to 255, so -1 prints as ff; the trailing colon is deleted
                    // afterwards.
                    res1.append(String.format("%02x:", b));
                }
                res1.deleteCharAt(res1.length() - 1);
                return res1.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    private static String getMacFromShell() {
        // First asks for the Wi-Fi interface name, then reads that interface's address file and
        // returns the output unchanged; a non-zero exit code or null output yields the failure
        // value.
        ShellUtils.CommandResult result = ShellUtils.exec("getprop wifi.interface", false);
        if (result.exitCode == 0) {
            String name = result.output;
            if (name != null) {
                result = ShellUtils.exec("cat /sys/class/net/" + name + "/address", false);
                if (result.exitCode == 0 && result.output != null) {
                    return result.output;
                }
            }
        }
        return "02:00:00:00:00:00";
    }

    public static String trimTrailingZeros(String str) {
        // Only strings with a dot after the first character are touched, so "100" stays "100";
        // trailing zeros go first, then a dangling dot: "12.500" becomes "12.5" and "12.000"
        // becomes "12".
        if (!TextUtils.isEmpty(str) && str.contains(".") && str.indexOf(".") > 0) {
            str = str.replaceAll("0+?$", "");
            str = str.replaceAll("[.]$", "");
        }
        return str;
    }

    /**
     * Compares only calendar years, so a start in late December and an end in early January of the
     * next year give 1; as in the month and day versions, 0 is returned when the first date is not
     * before the second and -1 when either string fails to parse.
     */
    public static int getYearDiff(String smdate, String bdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = sdf.parse(smdate);
            Date d2 = sdf.parse(bdate);
            if (d1.before(d2)) {
                int year;
                Calendar dd = Calendar.getInstance();
                Calendar calendar = Calendar.getInstance();
                dd.setTime(d1);
                calendar.setTime(d2);
                year = dd.get(Calendar.YEAR);
                if (calendar.get(Calendar.YEAR) > year) {
                    year = calendar.get(Calendar.YEAR) - dd.get(Calendar.YEAR);
                    return Math.abs(year);
                }
            }
            return 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int getMonthDiff(String smdate, String bdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = sdf.parse(smdate);
            Date d2 = sdf.parse(bdate);
            if (d1.before(d2)) {
                Calendar dd = Calendar.getInstance();
                Calendar calendar = Calendar.getInstance();
                dd.setTime(d1);
                calendar.setTime(d2);
                int yearStart = dd.get(Calendar.YEAR);
                int yearEnd = calendar.get(Calendar.YEAR);
                if (yearStart == yearEnd) {
                    // Within one year only the month numbers are subtracted, so March to July
                    // gives 4 whatever the days.
                    return Math.abs(dd.get(Calendar.MONTH) - calendar.get(Calendar.MONTH));
                } else {
                    // Across years it adds the months after the start month, twelve for each full
                    // year between, and the months up to and including the end month: November to
                    // February two years later gives 1 + 12 + 2 = 15.
                    int monthStart = 12 - (dd.get(Calendar.MONTH) + 1);
                    int monthEnd = calendar.get(Calendar.MONTH) + 1;
                    return Math.abs(yearEnd - yearStart - 1) * 12 + monthStart + monthEnd;
                }
            }
            return 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int getDayDiff(String smdate, String bdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = sdf.parse(smdate);
            Date d2 = sdf.parse(bdate);
            if (d1.before(d2)) {
                long diff = d2.getTime() - d1.getTime();
                // Integer division drops any partial day, so a gap of 47 hours gives 1.
                return (int) (diff / (1000 * 60 * 60 * 24));
            }
            return 0;
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 通过配置实现自定义条码位数，剪掉前后辅助字符
     */
    public static String stripBarcodeAffixes(String barcode) {
        if (TextUtils.isEmpty(barcode)) return "";
        // Returns the input untouched when both the affix switch and the length switch are off;
        // otherwise the affix steps run before the length steps, each working on the previous
        // step's result.
        if (!PrefConfig.getInstance().strOpen && !PrefConfig.getInstance().openLength) {
            return barcode;
        }
        if (PrefConfig.getInstance().strOpen) {
            // str1 and str2 are the prefix and suffix to strip; the three numeric settings give
            // extra character counts used with them.
            String str1 = PrefConfig.getInstance().strStart1;
            String str2 = PrefConfig.getInstance().strEnd1;
            String startStr = PrefConfig.getInstance().strStart2;
            String endStr = PrefConfig.getInstance().strEnd2;
            String cutLenStr = PrefConfig.getInstance().strStart3;
            int startLength = 0;
            int endLength = 0;
            int subLength = 0;
            // A non-numeric start, end or cut setting is logged and read as 0, like the length
            // settings below.
            try {
                if (!startStr.equalsIgnoreCase("")) {
                    startLength = Integer.valueOf(startStr);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                if (!endStr.equalsIgnoreCase("")) {
                    endLength = Integer.valueOf(endStr);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            try {
                if (!cutLenStr.equalsIgnoreCase("")) {
                    subLength = Integer.valueOf(cutLenStr);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // With a cut length set, a barcode starting with the prefix loses the prefix and keeps
            // only the next cut-length characters: prefix "AB", cut 5, "AB1234567" gives "12345";
            // a shorter remainder just loses the prefix.
            if (subLength != 0 && !TextUtils.isEmpty(str1)) {
                if (barcode.startsWith(str1) && !(barcode.length() < str1.length())) {
                    if (barcode.length() - str1.length() >= subLength) {
                        barcode = barcode.substring(str1.length(), barcode.length());
                        barcode = barcode.substring(0, subLength); //截取列数
                    } else {
                        barcode = barcode.substring(str1.length(), barcode.length());
                    }
                }
            }
            // This step tests the barcode as left by the cut step, so it acts only if the prefix
            // is still at the front; it then drops startLength more characters after the prefix.
            if (startLength != 0 && !TextUtils.isEmpty(str1)) {
                if (barcode.startsWith(str1) && !(barcode.length() < str1.length())) {
                    if (barcode.length() - str1.length() >= startLength) {
                        barcode = barcode.substring(str1.length(), barcode.length());
                        barcode = barcode.substring(startLength, barcode.length());
                    } else {
                        barcode = barcode.substring(str1.length(), barcode.length());
                    }
                }
            }
            // A matching suffix is removed, plus endLength characters before it when enough
            // remain: suffix "YZ", count 2, "12345XYZ" gives "1234"; with a count of 0 only the
            // suffix goes.
            if (!TextUtils.isEmpty(str2) && barcode.endsWith(str2) && !(barcode.length() < str2.length())) {
                if ((barcode.length() - str2.length()) >= endLength) {
                    barcode = barcode.substring(0, barcode.length() - str2.length());
                    barcode = barcode.substring(0, barcode.length() - endLength);
                } else {
                    barcode = barcode.substring(0, barcode.length() - str2.length());
                }
            }
        }
        if (PrefConfig.getInstance().openLength) {
            // The first length setting goes to StringUtils.cutToLength only when the barcode is at
            // least that long; a non-numeric setting is logged and skipped.
            String codeLength1 = PrefConfig.getInstance().length;
            try {
                if (!TextUtils.isEmpty(codeLength1)) {
                    int length = Integer.valueOf(codeLength1);
                    if (barcode.length() >= length) {
                        barcode = StringUtils.cutToLength(barcode, length);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String codeLength2 = PrefConfig.getInstance().length2;
            try {
                if (!TextUtils.isEmpty(codeLength2)) {
                    int length = Integer.valueOf(codeLength2);
                    if (barcode.length() >= length) {
                        // The second length setting drops that many characters from the end when
                        // the barcode is long enough: 2 turns "123456" into "1234".
                        barcode = barcode.substring(0, barcode.length() - length);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return barcode;
    }
}
