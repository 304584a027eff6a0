package zaldetix.tsbarcode.business.config;

import zaldetix.tsbarcode.util.PrefUtil;

/**
 * Process-wide copy of the scan settings. Each field is read once, when the instance is first
 * created, from the key its settings screen (pref_settings / preferences_settings) stores it under;
 * the settings screens then update the fields as the user changes them.
 */
public class PrefConfig {
    private static class SingletonHolder {
        static PrefConfig instance = new PrefConfig();
    }

    public static PrefConfig getInstance() {
        return SingletonHolder.instance;
    }

    // 条码来源：至少开启一项
    public boolean supportArchives;//条码档案
    public boolean supportResolve;//规则解析
    public boolean supportArchivesInvcode;//存货编码
    public boolean mergerRow;//一行一码
    public boolean push;//定时推送
    public int pushTime;//推送间隔（秒）
    public boolean soundOk;
    public boolean soundWarning;
    public boolean saveDataSound;
    public boolean scanBarMany;
    public boolean localBarCheck;//本地条码重复校验
    public boolean serviceBarCheck;//服务器条码校验
    public boolean positionStart;//货位条码前缀
    public String startChar;
    public boolean savePos;
    public boolean getPos;
    public boolean saveServer;
    public boolean readScan;//GS1 解析
    public boolean readGs1BoxCode;
    public boolean quality;//有效期管理
    public boolean productionDate;//生产日期取登录日期
    public boolean barStatus;//校验条码状态
    public boolean checkCfree;
    public boolean checkBarInWh;//校验条码仓库
    public boolean focus;
    public boolean scanFixed;
    public boolean scanOpen;
    public boolean strOpen;//前后缀截取
    public String strStart1;
    public String strStart2;
    public String strStart3;
    public String strEnd1;
    public String strEnd2;
    public boolean openLength;//定长截取
    public String length;
    public String length2;
    public boolean checkPosOpen;
    public boolean barcodeFile;
    public boolean xmMode;
    public boolean continueFlag;//连续扫描
    public int continueNum;
    public boolean supportAutoUnboxing;

    private PrefConfig() {
        // Until the settings screen has been opened once, nothing is stored; the barcode source
        // then defaults to the barcode archive, as at least one source must be on.
        supportArchives = PrefUtil.getBoolean("pref_support_archives", true);
        supportResolve = PrefUtil.getBoolean("pref_support_resolve");
        supportArchivesInvcode = PrefUtil.getBoolean("pref_support_archives_invcode");
        mergerRow = PrefUtil.getBoolean("pref_merger_row");
        push = PrefUtil.getBoolean("pref_push");
        pushTime = toInt(PrefUtil.getString("pref_pushtime"));
        soundOk = PrefUtil.getBoolean("pref_sound_ok");
        soundWarning = PrefUtil.getBoolean("pref_sound_waring");
        saveDataSound = PrefUtil.getBoolean("pref_savesound");
        scanBarMany = PrefUtil.getBoolean("pref_scanbar_many");
        localBarCheck = PrefUtil.getBoolean("pref_loacl_bar_check");
        serviceBarCheck = PrefUtil.getBoolean("pref_service_bar_check");
        positionStart = PrefUtil.getBoolean("pref_position_start");
        startChar = PrefUtil.getString("pref_start_char");
        savePos = PrefUtil.getBoolean("pref_savepos");
        getPos = PrefUtil.getBoolean("pref_getpos");
        saveServer = PrefUtil.getBoolean("pref_saveserver");
        readScan = PrefUtil.getBoolean("pref_readscan");
        readGs1BoxCode = PrefUtil.getBoolean("pref_read_gs1boxcode");
        quality = PrefUtil.getBoolean("pref_quality");
        productionDate = PrefUtil.getBoolean("pref_production_date");
        barStatus = PrefUtil.getBoolean("pref_barStatu");
        checkCfree = PrefUtil.getBoolean("pref_checkCfree");
        checkBarInWh = PrefUtil.getBoolean("pref_checkbarinwh");
        focus = PrefUtil.getBoolean("pref_Focus");
        scanFixed = PrefUtil.getBoolean("pref_scan_fixed");
        scanOpen = PrefUtil.getBoolean("pref_scan_open");
        strOpen = PrefUtil.getBoolean("pref_str_open");
        strStart1 = PrefUtil.getString("pref_str_start1");
        strStart2 = PrefUtil.getString("pref_str_start2");
        strStart3 = PrefUtil.getString("pref_str_start3");
        strEnd1 = PrefUtil.getString("pref_str_end1");
        strEnd2 = PrefUtil.getString("pref_str_end2");
        openLength = PrefUtil.getBoolean("pref_openlength");
        length = PrefUtil.getString("pref_length");
        length2 = PrefUtil.getString("pref_length2");
        checkPosOpen = PrefUtil.getBoolean("pref_checkPos_open");
        barcodeFile = PrefUtil.getBoolean("pref_barcodefile");
        xmMode = PrefUtil.getBoolean("pref_xm");
        continueFlag = PrefUtil.getBoolean("pref_continue");
        continueNum = toInt(PrefUtil.getString("pref_continue_num"));
        supportAutoUnboxing = PrefUtil.getBoolean("pref_support_auto_unboxing");
    }

    /**
     * The number fields are stored as text by their EditTextPreference; empty or non-numeric text
     * reads as 0.
     */
    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
