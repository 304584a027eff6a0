/*
 * Head screen for the outsource arrival bill. It fixes the session's bill identifiers, guards the
 * red-mode switch with module flags, and turns each activity result into updates on referHelper,
 * billInfo and the form rows. These results come from order or arrival selection, scanning, vendor
 * choice and the body screen. The scan button saves the head and opens OMBodyAct with request 23,
 * and that screen's reply comes back through the 23/24 branch. State is shared with the base class
 * through sessionStore, billInfo, referHelper, formConfigs and formAdapter.
 */
package zaldetix.tsbarcode.modules.in.outsource;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseHeadAct;
import zaldetix.tsbarcode.business.BillConfig;
import zaldetix.tsbarcode.business.referbean.BusType;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.PurType;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.in.outsource.head.OMHeadConfigActActivity;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

public class OMHeadAct extends BaseHeadAct {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.scan)
    Button scan;
    @BindView(R.id.pause)
    Button pause;
    @BindView(R.id.unpause)
    Button unpause;
    @BindView(R.id.sc_compat)
    SwitchCompat scCompat;

    @BindView(R.id.ed_barcode)
    EditText barcode;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.img_filter)
    ImageView imgFilter;

    @BindView(R.id.rv)
    RecyclerView rv;


    @Override
    protected void initListeners() {
        // These fixed identifiers are written to the shared session; config screens such as
        // OIConfigAct key their saved settings by the document type set here.
        sessionStore.setBillType("委外到货单");
        sessionStore.setDocType("BCWWArrH");
        sessionStore.setDocNote("KC010510");
        sessionStore.setBillNo("97");
        PrefUtil.putBoolean("isAssociateOm", false);
    }


    @Override
    protected void initHelpers() {
        // onItemSelect later reads scanHandler.billTypeCodes, so the handler must exist before the
        // form becomes selectable.
        scanHandler = new OutsourceReferPresenter(activity, referHelper);
    }


    @Override
    protected void initViews() {
        //toolbar
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        //编辑框键盘监听
        barcode.setOnKeyListener(new BarcodeKeyListener());
        //用Lambda
        scCompat.setOnCheckedChangeListener(this::onToggleChanged);


        //用匿名内部类
        scCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Red mode is refused when either association module is on. The switch is forced
                // off, and that setChecked call re-enters this listener with false, which then
                // falls through to the mode comparison below.
                if (isChecked) {
                    //盲目委外收货
                    boolean blindOm = ModuleConfigDao.isModuleOpen("盲目委外收货");
                    //关联委外订单
                    boolean originAssociate = ModuleConfigDao.isModuleOpen("关联委外订单");
                    if (blindOm || originAssociate) {
                        setRedMode(false, toolbar, scan);
                        scCompat.setChecked(false);
                        showTextDialog(OMHeadAct.this, "红字单据不支持关联和盲目收货");
                        return;
                    }
                }
                //开关切换时候 如果抬头和表体数据不为空 则清空
                if (sessionStore.ccodeMode != isChecked) {
                    if (sessionStore.cartRowsA.size() > 0 || sessionStore.cartRowsB.size() > 0) {
                        showNoticeDialog(activity, false,
                                getString(R.string.Do_you_want_to_toggle_the_switch),
                                getString(R.string.ok), getString(R.string.cancel),
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        sessionStore.clearLists();
                                        initFields();
                                        setRedMode(isChecked, toolbar, scan);
                                        dialog.dismiss();
                                    }
                                }, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        scCompat.setChecked(!isChecked);
                                        setRedMode(!isChecked, toolbar, scan);
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        setRedMode(isChecked, toolbar, scan);
                    }
                } else {
                    setRedMode(isChecked, toolbar, scan);
                }
            }
        });
        //为父类赋值
        barcodeEdit = barcode;
        redSwitch = scCompat;

        // Starting with focus on the barcode field matters, because onActivityResult sends scan
        // results to this field only while it has focus.
        barcode.requestFocus();
    }

    private void onBackClicked(View v) {
        // Back does not just finish; the exit helper decides, which may involve confirming with
        // the user.
        exitHelper.confirmExit();
    }

    private void onToggleChanged(CompoundButton v, boolean isChecked) {

        setRedMode(isChecked, toolbar, scan);
    }


    @Override
    protected BillConfig createBillConfig() {
        // The head part is configured with business type SA, not red, and rdInOrOut 1.
        return new BillConfig(BillConfig.BillPart.HEAD)
                .setBusType("SA")
                .setBred(false).setRdInOrOut(1);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //委外订单返回
        if (requestCode == 23 && resultCode == 101) {
            //关联标记
            sessionStore.setReferred(true);
            billInfo.setRefer(true);
            //设置来源
            billInfo.setCsource("委外订单");
            //关联字段
            this.selectSql = SqlQueries.selectVoucherFields("cpocode", "BCWWArrH");
            this.noContent = referHelper.handleIntentSelection(intent, "cpocode", "ccode");
            this.sessionStore.setCodeField("cpocode");

            //清除二次查询缓存
            clearScanCache();
        }


        //委外订单返回
        if (requestCode == 242 && resultCode == 101) {
            //关联标记
            sessionStore.setReferred(true);
            billInfo.setRefer(true);
            //设置来源
            billInfo.setCsource("委外订单");
            this.selectSql = SqlQueries.selectVoucherFields("cpocode", "BCWWArrH");
            this.noContent = referHelper.handleIntentSelection(intent, "cpocode", "ccode");
            this.sessionStore.setCodeField("cpocode");

            //清除二次查询缓存
            clearScanCache();
        }

        //委外到货单返回
        if (requestCode == 24 && resultCode == 101) {
            //关联标记
            sessionStore.setReferred(true);
            billInfo.setRefer(true);
            //设置来源
            billInfo.setCsource("委外到货单");

            this.noContent = referHelper.handleIntentSelection(intent, "ccode", "ccode");

            //关联字段
            this.sessionStore.setCodeField("ccode");
            //清除二次查询缓存
            clearScanCache();
        }

        //委外到货单返回
        if (requestCode == 241 && resultCode == 101) {
            //关联标记
            sessionStore.setReferred(true);
            billInfo.setRefer(true);
            //设置来源
            billInfo.setCsource("委外到货单");

            this.noContent = referHelper.handleIntentSelection(intent, "ccode", "ccode");

            //关联字段
            this.sessionStore.setCodeField("ccode");
            //清除二次查询缓存
            clearScanCache();
        }

        //扫码的参照
        String code = ActivityTransitions.parseScanResult(requestCode, resultCode, intent, "");
        if (code != null) {
            // With the barcode field focused, the code is processed as a scan, and its text is
            // selected so the next scan replaces it. Otherwise the code fills the form row that
            // referHelper currently has selected.
            if (barcode.isFocused()) {
                barcode.setText(code);
                TextFieldUtils.selectAllText(barcode);
                onBarcodeScanned(barcode);
            } else {
                referHelper.setSelectedContent(code);
            }
        }

        //供应商的刷新
        if (resultCode == 1002 && requestCode == 1001) {
            Vendor vendor = (Vendor) intent.getSerializableExtra("data");
            // The vendor is applied only when the form has a cvencode row. setSelectedIndex comes
            // before each setter, the same order used below.
            int position = FormConfig.getPosiByFieldName("cvencode", formConfigs);
            // getPosiByFieldName yields a negative position when no row has that field name, so
            // the vendor is then ignored.
            if (position >= 0) {
                referHelper.setSelectedIndex(position);
                referHelper.setVendor(vendor);
            }
        }

        //表体页面返回的抬头数据
        if (requestCode == 23 && resultCode == 24) {
            String cdlcode = intent.getStringExtra("head");
            String brefer = intent.getStringExtra("brefer");
            JsonObject jsonObject = JsonUtils.parseObject(cdlcode);
            billInfo.setRefer(CommonUtils.toBoolean(brefer));

            billInfo.setCsource(JsonUtils.getString(jsonObject, "csource"));
            String cwhname = JsonUtils.getString(jsonObject, "cwhname");
            String cwhcode = JsonUtils.getString(jsonObject, "cwhcode");
            boolean bwhpos = JsonUtils.getBoolean(jsonObject, "bWhPos");
            boolean bproxywh = JsonUtils.getBoolean(jsonObject, "bProxyWh");
            String cbustype = JsonUtils.getString(jsonObject, "cbustype");
            String cptcode = JsonUtils.getString(jsonObject, "cptcode");
            String cptname = JsonUtils.getString(jsonObject, "cptname");
            //先将所有关联仓库，供应商，部门，业务类型赋值，同时需要通知仓库页面刷新
            for (int i = 0; i < formConfigs.size(); i++) {
                FormConfig formConfig = formConfigs.get(i);
                if (formConfig.getFieldname().equals("cwhcode")) {
                    if (!TextUtils.isEmpty(cwhcode)) {
                        // The warehouse is set quietly, so the row text and adapter refresh are
                        // done by hand on the next two lines.
                        referHelper.setWarehouseQuietly(new WareHouse(cwhcode, cwhname, bwhpos, bproxywh));
                        formConfig.setEdContent(cwhname);
                        formAdapter.notifyItemChanged(i);
                    }
                } else if (formConfig.getFieldname().equals("cvencode")) {
                    //供应商
                    String cvenname = JsonUtils.getString(jsonObject, "cvenabbname");
                    String cvencode = JsonUtils.getString(jsonObject, "cvencode");
                    if (!TextUtils.isEmpty(cvenname) && !TextUtils.isEmpty(cvencode)) {
                        Vendor vendor = new Vendor();
                        vendor.setcVenCode(cvencode);
                        vendor.setcVenName(cvenname);
                        referHelper.setSelectedIndex(i);
                        referHelper.setVendor(vendor);
                    }

                } else if (formConfig.getFieldname().equals("cdepcode")) {
                    //部门
                    String cdepcode = JsonUtils.getString(jsonObject, "cdepcode");
                    String cdepname = JsonUtils.getString(jsonObject, "cdepname");
                    if (!TextUtils.isEmpty(cdepcode) && !TextUtils.isEmpty(cdepname)) {
                        Department department = new Department();
                        department.setCDepCode(cdepcode);
                        department.setCDepName(cdepname);
                        referHelper.setSelectedIndex(i);
                        referHelper.setDepartment(department);
                    }
                } else if (formConfig.getFieldname().equals("cbustype")) {
                    //业务类型
                    if (!TextUtils.isEmpty(cbustype)) {
                        referHelper.setSelectedIndex(i);
                        referHelper.setBusType(new BusType(cbustype));
                    }
                } else if (formConfig.getFieldname().equals("cptcode")) {
                    //采购类型
                    if (!TextUtils.isEmpty(cptcode)) {
                        referHelper.setSelectedIndex(i);
                        referHelper.setPurType(new PurType(cptcode, cptname));
                    }
                }
            }
            // Finally, every string entry of the returned head is passed to referHelper as extras,
            // including ones not matched above.
            Map map = JsonUtils.parseStringMap(jsonObject);
            referHelper.setExtras(map);
        }
    }


    @OnClick({R.id.scan, R.id.pause, R.id.unpause, R.id.img_scan, R.id.img_filter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_filter:
                startActivity(new Intent(this, OMHeadConfigActActivity.class));
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.pause:
                // Pause saves the current bill through a save object built on referHelper, and
                // resume reloads the cached bill, given the red switch.
                confirmSave(new OutsourceSaveJo(referHelper));
                break;
            case R.id.unpause:
                loadCachedBill(scCompat);
                break;
            case R.id.scan:
                // Once the bill is linked and documents are already scanned, opening the body is
                // refused.
                if (sessionStore.isReferred() && hasScannedDocs()) {
                    showTextDialog(this, "已选择单据不能关联");
                    return;
                }

                //如果关联委外订单模块开启，关联标记应为true
                boolean openConnectOM = ModuleConfigDao.isModuleOpen("关联委外订单");
                boolean openMobilePu = ModuleConfigDao.isModuleOpen("盲目委外收货");
                // With either association module on, the body is always opened in linked mode on
                // cpocode, even if nothing was picked yet.
                if (openConnectOM || openMobilePu) {
                    billInfo.setRefer(true);
                    sessionStore.setCodeField("cpocode");
                }
                // Request code 23 is what makes the body screen's reply land in the head-data
                // branch of onActivityResult.
                saveAndJump(new OutsourceSaveJo(referHelper), this, OMBodyAct.class, 23);
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemSelect(View v, int position) {
        FormConfig formConfig = formConfigs.get(position);
        //如果关联委外订单
        boolean open = ModuleConfigDao.isModuleOpen("关联委外订单");
        boolean openOm = ModuleConfigDao.isModuleOpen("盲目委外收货");
        // With either association module on, rows whose field name is among the linked document's
        // codes cannot be picked; all other rows, and every row when both modules are off, use the
        // base selection.
        if (open || openOm) {
            //判断该字段是否已由关联单据带出
            if (scanHandler.billTypeCodes.contains(formConfig.getFieldname())) {
                //阻住它的选择框
                showMessageDialog(activity, R.string.Document_has_been_associated);
            } else {
                super.onItemSelect(v, position);
            }
        } else {
            super.onItemSelect(v, position);
        }
    }

    /**
     * Enter on the barcode field runs the scan and consumes the key. Any other view returns false
     * so the key is handled normally.
     */
    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_barcode:
                    onBarcodeScanned(barcode);
                    return true;
            }
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oshead;
    }
}
