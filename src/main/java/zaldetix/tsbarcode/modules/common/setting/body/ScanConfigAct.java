/*
 * Shows the scan settings screen for the current bill type and passes each option the user changes
 * to a settings presenter, which is asked to save everything when OK is pressed. initFields hides
 * or shows options by the bill type read from BusinessState and wires listeners before the
 * presenter is created. showConfig, the SettingView callback, fills the views from a ScanConfig.
 * Checkbox clicks forward one value at a time through onViewClicked. For the "装箱" bill type, the
 * chosen printer and label template collect in boxPrintConfig, filled from two server lookups, and
 * OK stores it under the PrefUtil key "打印箱贴" or removes that key.
 */
package zaldetix.tsbarcode.modules.common.setting.body;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.business.bean.xtBean;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.referbean.Print;
import zaldetix.tsbarcode.business.referbean.Printbean;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.modules.common.setting.ScanConfig;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 单据设置
 */

public class ScanConfigAct extends BaseAct implements SettingContract.SettingView {

    /**
     * ButterKnife fills each of these fields from the view id in its annotation; the code below
     * reads them directly and never checks for null.
     */
    @BindView(R.id.cb_BoxCodePrefix)
    CheckBox cbBoxCodePrefix;
    @BindView(R.id.et_PrefixText)
    EditText eTPrefixText;
    @BindView(R.id.cb_noClearCbatch)
    CheckBox cbNoClearCbatch;
    @BindView(R.id.cb_byrowcheck)
    CheckBox cbByrowCheck;
    @BindView(R.id.cb_autoFix)
    CheckBox cbAutoFix;
    @BindView(R.id.fixNum)
    EditText fixNum;
    @BindView(R.id.cb_Suggest)
    CheckBox cbSuggest;
    @BindView(R.id.cb_tms)
    CheckBox cbTms;
    @BindView(R.id.cb_sl)
    CheckBox cbSl;
    @BindView(R.id.cb_js)
    CheckBox cbJs;
    @BindView(R.id.cb_scrow)
    CheckBox cbScrow;
    @BindView(R.id.cb_concurrent)
    CheckBox cbConcurrent;
    /**
     * btSave is the scan-and-save checkbox; it is a CheckBox, not a Button, so isChecked and
     * setChecked are used on it.
     */
    @BindView(R.id.barcode_save)
    CheckBox btSave;

    @BindView(R.id.cb_cbatch_io)
    CheckBox cb_cbatch_io;
    @BindView(R.id.cb_cbatchGetCinvcode)
    CheckBox cb_cbatchGetCinvcode;

    /**
     * ygpc is shown only while cBPc is checked and the session bill type is not "调拨单"; both
     * onViewClicked and showConfig apply that rule.
     */
    @BindView(R.id.cb_ygpc)
    CheckBox ygpc;

    @BindView(R.id.cb_pc)
    CheckBox cBPc;
    @BindView(R.id.cb_relation)
    CheckBox cb_relation;
    @BindView(R.id.barcode_associated_receipt_doc)
    CheckBox barcode_associated_receipt_doc;

    /**
     * fixType and ll_fixNum always change visibility together, following cbAutoFix through its
     * listener in initFields and through showConfig.
     */
    @BindView(R.id.fixType)
    LinearLayout fixType;
    @BindView(R.id.ll_fixNum)
    LinearLayout ll_fixNum;

    @BindView(R.id.llPos)
    LinearLayout llPos;
    @BindView(R.id.ll_printXT)
    LinearLayout llPrintXT;
    @BindView(R.id.ll_BoxCodePrefix)
    LinearLayout ll_BoxCodePrefix;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.upload_position)
    CheckBox uploadPosition;
    @BindView(R.id.btn_position_project)
    Button btnPositionProject;

    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;

    @BindView(R.id.cb_checkDemand)
    CheckBox cb_checkDemand;

    @BindView(R.id.cb_printXT)
    CheckBox cbPrintXT;
    @BindView(R.id.tv_printer)
    TextView tvPrinter;
    @BindView(R.id.tv_printMb)
    TextView tvPrintMb;
    @BindView(R.id.refer_mb)
    ImageButton referMb;
    @BindView(R.id.refer_printer)
    ImageButton referPrinter;

    /**
     * Created in initData. Click handlers pass single values to it, and only the OK branch asks it
     * to saveAll.
     */
    SettingContract.SettingPresenter presenter;
    /**
     * Starts empty, is replaced in showConfig by the stored instance when box printing was on, is
     * filled by loadPrinters and loadLabelTemplates, and is written to PrefUtil on OK.
     */
    private xtBean boxPrintConfig = new xtBean();

    @Override
    protected void initData(Bundle bundle) {
        // Runs before the presenter exists, so the bill-type visibility rules and the exclusive
        // seal-type listeners are in place first.
        initFields();
        presenter = new SettingPresenterImpl(this);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok, R.id.btn_position_project, R.id.cb_cbatch_io,
            R.id.cb_concurrent, R.id.upload_position, R.id.cb_cbatchGetCinvcode, R.id.cb_ygpc,
            R.id.cb_pc, R.id.cb_relation, R.id.barcode_save, R.id.cb_scrow, R.id.barcode_associated_receipt_doc,
            R.id.cb_noClearCbatch, R.id.cb_BoxCodePrefix, R.id.cb_byrowcheck, R.id.cb_checkDemand, R.id.cb_autoFix, R.id.cb_Suggest})
    public void onViewClicked(View view) {
        // Each case reads the view's own current checked state, which the click has already
        // toggled, and forwards it; nothing here is saved until saveAll.
        switch (view.getId()) {
            case R.id.cb_pc://批次管理是否核对批次
                presenter.setBatchControl(cBPc.isChecked());
                if (cBPc.isChecked()) {
                    // For "调拨单" the strict-batch option stays hidden even with batch checking on.
                    if (!sessionStore.getBillType().equals("调拨单")) {
                        ygpc.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Turning batch checking off also forces strict batch checking off in the
                    // presenter, since strict checking depends on it.
                    ygpc.setVisibility(View.GONE);
                    presenter.setStrictBatchControl(false);
                }
                break;
            case R.id.cb_ygpc://调入单是否核对调出批次
                presenter.setStrictBatchControl(ygpc.isChecked());
                break;
            case R.id.barcode_save://扫码即保存
                // Scan-and-save cannot be combined with an insert-bar-check value equal to the
                // "yes" string: the box is unchecked again, false is sent, and a toast explains
                // why.
                if (sessionStore.getInsertBarCheck().equals(getString(R.string.yes)) && btSave.isChecked()) {
                    btSave.setChecked(false);
                    presenter.setScanAndStore(false);
                    ToastUtils.showLongToast(getString(R.string.Scan_code_to_save_can_not_be_selected_in_the_acquisition_mode));
                } else {
                    presenter.setScanAndStore(btSave.isChecked());
                }
                break;


            case R.id.upload_position://追踪码是否上传所在位置
                presenter.setAllowModifyLocation(uploadPosition.isChecked());
                break;
            case R.id.cb_checkDemand://是否校验满足需求量
                presenter.setDemandTrace(cb_checkDemand.isChecked());
                break;
            case R.id.cb_byrowcheck://行列式校验下，是否允许同行未扫完，开启下一行跟换扫码
                presenter.setLineCheck(cbByrowCheck.isChecked());
                break;
            case R.id.cb_noClearCbatch://是否不清空批次
                presenter.setKeepBatch(cbNoClearCbatch.isChecked());
                break;

            // Only shows or hides the prefix field; the prefix flag and text reach the presenter
            // in the OK branch.
            case R.id.cb_BoxCodePrefix://箱号启用前缀
                if (cbBoxCodePrefix.isChecked()) {
                    eTPrefixText.setVisibility(View.VISIBLE);
                } else {
                    eTPrefixText.setVisibility(View.GONE);
                }
                break;
            case R.id.cb_scrow:
                presenter.setOrderLineCheck(cbScrow.isChecked());
                break;
            case R.id.cb_Suggest:
                presenter.setStrictAdvice(cbSuggest.isChecked());
                break;
            case R.id.cb_cbatch_io://调拨出入库
                presenter.setBatchFifo(cb_cbatch_io.isChecked());
                break;
            case R.id.cb_cbatchGetCinvcode://获取今日产品编码 调拨出入库下
                presenter.setBatchLookup(cb_cbatchGetCinvcode.isChecked());
                break;
            case R.id.cb_autoFix://是否开启自动封箱
                presenter.setAutoSeal(cbAutoFix.isChecked());
                break;
            case R.id.cb_relation://条码关联
                presenter.setAllowRepeatScan(cb_relation.isChecked());
                break;
            case R.id.barcode_associated_receipt_doc://是否保存为组装单
                presenter.setBarcodeLinkInbound(barcode_associated_receipt_doc.isChecked());
                break;
            case R.id.cb_concurrent://并单
                // The box is already checked when the warning appears. Positive sends true;
                // negative sends false and unchecks the box. setChecked does not fire this click
                // handler, so no second dialog opens.
                if (cbConcurrent.isChecked()) {//选中时先弹窗提示风险，取消则撤销勾选
                    new MaterialDialog.Builder(this)
                            .iconRes(R.drawable.icon_warning)
                            .title(R.string.warn).content(R.string.concurrent_risk_tip_msg)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .onPositive((dialog1, which) -> {
                                presenter.setConcurrent(true);
                            })
                            .onNegative((dialog2, which) -> {
                                presenter.setConcurrent(false);
                                cbConcurrent.setChecked(false);
                            })
                            .show();
                } else {
                    presenter.setConcurrent(false);
                }
                break;
            case R.id.btn_position_project:
                // Preselects the option matching the button text, defaulting to index 0 when the
                // text is empty or not found; with options A, B, C and text "B", ids is 1.
                String[] position = AutoIdHelper.getCleaningOptions(this);
                String selectPosition = btnPositionProject.getText().toString();
                int ids = 0;
                if (!TextUtils.isEmpty(selectPosition)) {
                    for (int i = 0; i < position.length; i++) {
                        if (position[i].equals(selectPosition)) {
                            ids = i;
                            break;
                        }
                    }
                }
                new MaterialDialog.Builder(this)
                        .items(position)
                        .itemsCallbackSingleChoice(ids, (dialog, view1, which, text) -> {
                            String nuit = position[which];
                            btnPositionProject.setText(nuit);
                            presenter.setPositionContent(nuit);
                            dialog.dismiss();
                            return true;
                        })
                        .positiveText(getString(R.string.ok))
                        .negativeText(getString(R.string.cancel))
                        .show();
                break;
            case R.id.btn_cancel:
                // Leaves without saveAll, so values already passed to the presenter by clicks on
                // this screen are not saved here.
                ActivityTransitions.finishActivityWithTransition(this);
                break;
            case R.id.btn_ok:

                // These checks only run for "装箱". Any failing check returns before presenter.saveAll()
                // and finish(), so the screen stays open. Values passed to presenter before the
                // failing check remain passed.
                if (sessionStore.getBillType().equals("装箱")) {
                    // The prefix text is trimmed before the emptiness check, so "  " counts as
                    // empty, shows the toast, and returns.
                    if (cbBoxCodePrefix.isChecked()) {//判断是否启用前缀箱码
                        if (TextUtils.isEmpty(TextFieldUtils.getTrimmedText(eTPrefixText))) {
                            ToastUtils.showLongToast(getString(R.string.box_code_prefix_character));
                            return;
                        } else {
                            // With a prefix, the auto box number flag is true and the trimmed text
                            // is the prefix; without one, the flag is false and the prefix is sent
                            // as "".
                            presenter.setAutoBoxNum(cbBoxCodePrefix.isChecked());
                            presenter.setBoxPrefix(TextFieldUtils.getTrimmedText(eTPrefixText));
                        }
                    } else {
                        presenter.setAutoBoxNum(cbBoxCodePrefix.isChecked());
                        presenter.setBoxPrefix("");
                    }

                    if (cbAutoFix.isChecked()) {
                        // Any trimmed count that StringUtils.isNumeric rejects stops the save with
                        // a toast; when auto seal is off, the count is cleared to "".
                        if (!StringUtils.isNumeric(TextFieldUtils.getTrimmedText(fixNum))) {
                            ToastUtils.showLongToast(getString(R.string.Incorrect_number_of_auto_sealed_boxes));
                            return;
                        }
                        presenter.setBoxNum(TextFieldUtils.getTrimmedText(fixNum));
                    } else {
                        presenter.setBoxNum("");
                    }


                    // The listeners in initFields keep at most one of these three checked. The
                    // chain tries them in order, and "" is sent when none is checked.
                    if (cbTms.isChecked()) {//判断是否设置为按条码数封箱，按数量封箱,按件封箱
                        presenter.setAutoFix("依据条码数");
                    } else if (cbSl.isChecked()) {
                        presenter.setAutoFix("依据数量");
                    } else if (cbJs.isChecked()) {
                        presenter.setAutoFix("依据件数");
                    } else {
                        presenter.setAutoFix("");
                    }

                    // The printer is checked before the template, so a missing printer is reported
                    // first. Only when both are set is printXt marked true and the whole config
                    // stored.
                    if (cbPrintXT.isChecked()) {//判断是否打印箱贴
                        if (TextUtils.isEmpty(boxPrintConfig.getPrinter())) {
                            ToastUtils.showLongToast(getString(R.string.Please_select_a_printer));
                            return;
                        } else if (TextUtils.isEmpty(boxPrintConfig.getLabelname())) {
                            ToastUtils.showLongToast(getString(R.string.Please_select_a_print_template));
                            return;
                        } else {
                            boxPrintConfig.setPrintXt(true);
                            PrefUtil.put("打印箱贴", boxPrintConfig);
                        }
                    } else {
                        // Removing the key makes the next showConfig find no stored config and
                        // hide the print section.
                        PrefUtil.remove("打印箱贴");
                    }

                }
                // Runs for every bill type. Only "装箱" has checks above that can stop it.
                presenter.saveAll();
                ActivityTransitions.finishActivityWithTransition(this);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_config_setting;
    }


    @Override
    public void showConfig(ScanConfig scanConfig) {
        // Checkbox names and getter names do not line up one to one; for example, cbByrowCheck
        // reads isOpenTimeFilter and cbNoClearCbatch reads isByRowCheck. These pairs are the
        // mapping the screen uses.
        cbConcurrent.setChecked(scanConfig.isConcurrent());//并单
        btSave.setChecked(scanConfig.isScanSave());//扫码即保存
        cbByrowCheck.setChecked(scanConfig.isOpenTimeFilter());//行列式校验下，是否允许同行未扫完，开启下一行跟换扫码
        cBPc.setChecked(scanConfig.isPc());//批次管理是否核对批次
        cb_cbatchGetCinvcode.setChecked(scanConfig.isCbatchGetCinvcode());//获取今日产品编码 调拨出入库下
        cb_relation.setChecked(scanConfig.isRelation());//条码关联
        // This only ever makes ygpc visible; nothing in showConfig hides it.
        if (scanConfig.isPc()) {//如果核对批次是true
            if (!sessionStore.getBillType().equals("调拨单")) {
                //并且不是调拨单，就显示调入单是否核对调出批次
                ygpc.setVisibility(View.VISIBLE);
            }
        }
        cb_cbatch_io.setChecked(scanConfig.isCbatch());//调拨出入库
        ygpc.setChecked(scanConfig.isPcyg());//调入单是否核对调出批次

        // An empty stored position falls back to the first cleaning option, the same default index
        // the picker dialog uses.
        if (TextUtils.isEmpty(scanConfig.getPositionProject())) {
            btnPositionProject.setText(AutoIdHelper.getCleaningOptions(this)[0]);
        } else {
            btnPositionProject.setText(scanConfig.getPositionProject());
        }

        barcode_associated_receipt_doc.setChecked(scanConfig.isUpPositionLink());
        cbNoClearCbatch.setChecked(scanConfig.isByRowCheck());//是否不清空批次
        cbAutoFix.setChecked(scanConfig.isAutoFix());//是否开启自动封箱
        // Setting cbAutoFix fires its listener from initFields as well. Checking one seal-type box
        // fires the exclusive listeners, which uncheck the other two. A stored type matching none
        // of the three strings leaves all unchecked, so OK would send "".
        if (cbAutoFix.isChecked()) {//装箱时自动封箱

            fixType.setVisibility(View.VISIBLE);
            ll_fixNum.setVisibility(View.VISIBLE);
            fixNum.setText(scanConfig.getBoxNum());//获取封箱数量

            if (scanConfig.getAutoFixType().equals("依据条码数")) {//封箱类型
                cbTms.setChecked(true);
            } else if (scanConfig.getAutoFixType().equals("依据数量")) {
                cbSl.setChecked(true);
            } else if (scanConfig.getAutoFixType().equals("依据件数")) {
                cbJs.setChecked(true);
            }
        } else {
            ll_fixNum.setVisibility(View.GONE);
            fixType.setVisibility(View.GONE);
        }


        // The stored print config is adopted only if present and flagged printXt; otherwise the
        // print box is unchecked and its section hidden. This block uses BusinessState's bill
        // type, while onViewClicked uses sessionStore's.
        if (BusinessState.getInstance().getBillType().equals("装箱")) {
            xtBean box = (xtBean) PrefUtil.get("打印箱贴");
            if (box != null && box.isPrintXt()) {
                boxPrintConfig = box;
                cbPrintXT.setChecked(true);
                llPrintXT.setVisibility(View.VISIBLE);
                tvPrinter.setText(boxPrintConfig.getPrinter());
                tvPrintMb.setText(boxPrintConfig.getLabelname());
            } else {
                cbPrintXT.setChecked(false);
                llPrintXT.setVisibility(View.GONE);
            }
        }
        // The stored prefix text is set even when the field is hidden, so checking the prefix box
        // again shows the saved text.
        cbBoxCodePrefix.setChecked(scanConfig.isBoxPrefix());//箱号启动前缀
        if (scanConfig.isBoxPrefix()) {//箱号启用前缀
            eTPrefixText.setVisibility(View.VISIBLE);
        } else {
            eTPrefixText.setVisibility(View.GONE);
        }
        //显示前缀
        eTPrefixText.setText(scanConfig.getPrefixText());
        uploadPosition.setChecked(scanConfig.isUpdatePosition());
        cbScrow.setChecked(scanConfig.isScNotclear());
        cbSuggest.setChecked(scanConfig.isSuggest());
        cb_checkDemand.setChecked(scanConfig.isCheckDemand());//是否校验满足需求量
    }

    private void initFields() {
        // Auto seal drives only the visibility of the seal type and count rows; their values are
        // read at OK.
        cbAutoFix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fixType.setVisibility(View.VISIBLE);
                    ll_fixNum.setVisibility(View.VISIBLE);
                } else {
                    fixType.setVisibility(View.GONE);
                    ll_fixNum.setVisibility(View.GONE);
                }
            }
        });
        // The three seal-type boxes behave like radio buttons. Checking one unchecks the others,
        // and unchecking the only checked one re-checks it. If cbTms is checked and the user taps
        // it, the false event finds cbSl and cbJs unchecked, so cbTms is checked again. If the
        // user checks cbSl instead, cbSl's listener unchecks cbTms, and cbTms's false event sees
        // cbSl checked and does nothing. Before any is picked, all three can be unchecked.
        cbTms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbSl.setChecked(false);
                    cbJs.setChecked(false);
                } else if (!cbSl.isChecked() && !cbJs.isChecked()) {
                    cbTms.setChecked(true);
                }
            }
        });
        cbSl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbTms.setChecked(false);
                    cbJs.setChecked(false);
                } else if (!cbTms.isChecked() && !cbJs.isChecked()) {
                    cbSl.setChecked(true);
                }

            }
        });
        cbJs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//依据件数设置的点击事件
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//判断 依据件数是否被选中，如果选中 就取消 按条码数封箱 和 按数量封箱
                    cbTms.setChecked(false);
                    cbSl.setChecked(false);
                } else if (!cbTms.isChecked() && !cbSl.isChecked()) {//如果依据件数没有被选中 并且没有其他的选项被选中，那么 就继续选中 依据件数的选项
                    cbJs.setChecked(true);
                }

            }
        });

        // Only toggles the print section; the printer and template are validated in the OK branch.
        cbPrintXT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llPrintXT.setVisibility(View.VISIBLE);
                } else {
                    llPrintXT.setVisibility(View.GONE);
                }
            }
        });


        // Every visibility rule below compares this string with fixed bill-type names. A later
        // rule can override an earlier one only for the views it touches.
        String billType = BusinessState.getInstance().getBillType();
        toolbar.setTitle(getString(R.string.settings));//标题
        // The row-check option is visible only for "到货单" and hidden for every other type.
        if (!billType.equals("到货单")) { //仅到货单显示
            cbByrowCheck.setVisibility(View.GONE);//行列式校验下，是否允许同行未扫完，开启下一行跟换扫码
        } else {
            cbByrowCheck.setVisibility(View.VISIBLE);//行列式校验下，是否允许同行未扫完，开启下一行跟换扫码
        }

        if (billType.equals("销售出库") || billType.equals("材料出库") || billType.equals("其他出库") || billType.equals("调拨单")) {//批次管理
            cBPc.setVisibility(View.VISIBLE);//批次管理是否核对批次
        } else {
            cBPc.setVisibility(View.GONE);//批次管理是否核对批次
        }

        // This rule only shows the demand check; for other types the view keeps whatever
        // visibility it already had.
        if (billType.equals("发货单") || billType.equals("其他出库") || billType.equals("材料出库") || billType.equals("销售出库") || billType.equals("到货单") || billType.equals("委外到货单") || billType.equals("采购入库") || billType.equals("成品入库")) {
            cb_checkDemand.setVisibility(View.VISIBLE);//是否校验满足需求量
        }

        // For "装箱", box options are shown unless tableOptions.isOptionN() is true, and are hidden
        // for every other type. llPrintXT is shown here regardless of cbPrintXT, and showConfig
        // sets it again from the stored config.
        if (billType.equals("装箱")) {
            if (!sessionStore.tableOptions.isOptionN()) {
                cbNoClearCbatch.setVisibility(View.VISIBLE);
                cbAutoFix.setVisibility(View.VISIBLE);
                ll_BoxCodePrefix.setVisibility(View.VISIBLE);
                cbPrintXT.setVisibility(View.VISIBLE);
                llPrintXT.setVisibility(View.VISIBLE);
            } else {
                cbNoClearCbatch.setVisibility(View.GONE);//是否不清空批次
                cbAutoFix.setVisibility(View.GONE);//是否开启自动封箱
                ll_BoxCodePrefix.setVisibility(View.GONE);//箱号启动前缀
                cbPrintXT.setVisibility(View.GONE);
                llPrintXT.setVisibility(View.GONE);
            }
        } else {
            cbNoClearCbatch.setVisibility(View.GONE);//是否不清空批次
            cbAutoFix.setVisibility(View.GONE);//是否开启自动封箱
            ll_BoxCodePrefix.setVisibility(View.GONE);//箱号启动前缀
            cbPrintXT.setVisibility(View.GONE);
            llPrintXT.setVisibility(View.GONE);
        }

        // The position row is hidden for these eight bill types and, further down, for the two
        // defect-handling types.
        if (billType.equals("到货单") || billType.equals("委外到货单") || billType.equals("拒收单") || billType.equals("发货单") || billType.equals("装箱") || billType.equals("拆箱") || billType.equals("并箱") || billType.equalsIgnoreCase("条码关联")) {
            //到货单  委外到货单  拒收单  发货单  装箱 拆箱  并箱  条码关联
            llPos.setVisibility(View.GONE);
        }
        // The merge option is hidden for "并箱", "条码关联", "上架", "拣货单" and both defect-handling types;
        // no rule here shows it.
        if (billType.equals("并箱")) {
            cbConcurrent.setVisibility(View.GONE);
        }
        // For "条码关联", scan-and-save and merge are hidden and only the relation option is shown.
        if (billType.equalsIgnoreCase("条码关联")) {
            btSave.setVisibility(View.GONE);
            cbConcurrent.setVisibility(View.GONE);
            cb_relation.setVisibility(View.VISIBLE);
        }
        if (billType.equalsIgnoreCase("调拨单")) {
            cb_cbatch_io.setVisibility(View.VISIBLE);
        }

        // Uploading the location needs both one of these six bill types and a tracked code from
        // BusinessState.
        if (
                (billType.equals("采购入库") || billType.equals("其他入库") || billType.equals("成品入库") || billType.equals("其他出库") || billType.equals("材料出库") || billType.equals("销售出库"))
                        && BusinessState.getInstance().isTrackedCode()) {
            uploadPosition.setVisibility(View.VISIBLE);//追踪码是否上传所在位置
        }
        if (billType.equals("上架")) {
            barcode_associated_receipt_doc.setVisibility(View.VISIBLE);//保存为组装单
        }
        if (billType.equals("上架") || billType.equals("拣货单")) {
            cbConcurrent.setVisibility(View.GONE);//并单
        }
        if (billType.equals("拣货单")) {
            cbSuggest.setVisibility(View.VISIBLE);
        }
        if (billType.equals("材料出库")) {
            cbScrow.setVisibility(View.VISIBLE);
        }

        // Fetching today's product code is offered only for three outbound types and "调拨单", and
        // hidden otherwise.
        if (billType.equals("其他出库") || billType.equals("材料出库") || billType.equals("销售出库") || billType.equals("调拨单")) {
            cb_cbatchGetCinvcode.setVisibility(View.VISIBLE);//获取今日产品编码 调拨出入库下
        } else {
            cb_cbatchGetCinvcode.setVisibility(View.GONE);
        }

        if (billType.equals("来料不良品处理") || billType.equals("产品不良品处理")) {
            cbConcurrent.setVisibility(View.GONE);
            llPos.setVisibility(View.GONE);
        }

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> ActivityTransitions.finishActivityWithTransition(this));
        // The two refer buttons start server lookups that fill boxPrintConfig; neither touches the
        // presenter.
        referPrinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPrinters();
            }
        });
        referMb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLabelTemplates();
            }
        });
    }

    ///加载打印机
    private void loadPrinters() {
        // The response is parsed with Gson into Print. No printers shows a toast, one printer is
        // picked without a sheet, and more open a searchable bottom sheet.
        ServerApi.getPrinterList(new BaseObserver<JsonObject>(activity, getString(R.string.getting_printer_information)) {
            @Override
            public void onSuccess(JsonObject o) {
                String jsonStr = o.toString();
                Print printInfo = new Gson().fromJson(jsonStr, Print.class);
                List<Printbean> printList = printInfo.PrinterList;

                if (printList.size() == 0) {
                    ToastUtils.showLongToast(R.string.no_customer_information_obtained);
                } else if (printList.size() == 1) {
                    final String name = printList.get(0).PrinterName;
                    tvPrinter.setText(name);
                    boxPrintConfig.setPrinter(name);
                } else {
                    List<Ritem> items = Stream.of(printList)
                            .map(e -> convertPrinter(e)).
                                    collect(Collectors.toList());
                    // Each item records its index in printList. The click handler maps through
                    // that index rather than the clicked row, so if the adapter list shows only P2
                    // of P0, P1, P2 at row 0, postion 2 still resolves to P2.
                    for (int i = 0; i < printList.size(); i++) {
                        items.get(i).setPostion(i);
                    }
                    RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                    BottomSheetFragment sheet = new BottomSheetFragment(adapter, items);
                    sheet.setTitle(getString(R.string.printer))
                            .setCode(activity.getString(R.string.confirm_default))
                            .setName(activity.getString(R.string.printer_name))
                            .setSearchable(true, getString(R.string.search_printer))
                            .setShowNoneButton(true)
                    ;

                    sheet.setNoneOnClickListener(new BottomSheetFragment.NoneClickListener() {
                        @Override
                        public void onNoneClick() {
                            // Clearing the printer here means OK with box printing on stops at the
                            // printer check.
                            tvPrinter.setText("");
                            boxPrintConfig.setPrinter("");
                            sheet.dismiss();
                        }
                    });

                    adapter.setOnRvItemClickListener(new ItemSelectListener() {
                        @Override
                        public void onItemSelect(View view, int position) {
                            Ritem item = adapter.getDataList().get(position);
                            String printer = printList.get(item.postion).PrinterName;
                            tvPrinter.setText(printer);
                            boxPrintConfig.setPrinter(printer);
                            sheet.dismiss();
                        }
                    });

                    sheet.show(activity.getSupportFragmentManager(), "dialog");
                }
            }

            // colunm1 holds the default or not-default label and colunm2 the printer name, for the
            // sheet's code and name columns.
            private Ritem convertPrinter(Printbean b) {
                Ritem item = new Ritem();
                if (b.bdefault) {
                    item.colunm1 = getString(R.string.isdefault);
                } else {
                    item.colunm1 = getString(R.string.isno);
                }
                item.colunm2 = b.PrinterName;
                return item;
            }
        });

    }

    //加载打印模板
    private void loadLabelTemplates() {
        // Sent as an empty JSON object; no filter values are added.
        JsonObject obj = new JsonObject();
        ServerApi.getLabelCodeInfo(obj, new BaseObserver<JsonObject>(activity, "正在获取打印模板") {
            @Override
            public void onSuccess(JsonObject data) {
                // Templates come from the "Table" array. A missing key or an empty array shows the
                // no-data toast. With exactly one template, its code and name are taken without a
                // sheet.
                if (data.has("Table")) {
                    JsonArray table = JsonUtils.getArray(data, "Table");
                    if (table.size() > 0) {
                        if (table.size() == 1) {
                            String label = JsonUtils.getString(table.get(0).getAsJsonObject(), "labelcode");
                            String labelName = JsonUtils.getString(table.get(0).getAsJsonObject(), "labelname");
                            tvPrintMb.setText(labelName);
                            boxPrintConfig.setLabelcode(label);
                            boxPrintConfig.setLabelname(labelName);
                        } else {
                            List<Ritem> items = Stream.of(table)
                                    .map(e -> convertLabel(e)).
                                            collect(Collectors.toList());
                            // Positions are stored for the same reason as in loadPrinters: a
                            // selection maps back to its row in table, not to the clicked row.
                            for (int i = 0; i < items.size(); i++) {
                                items.get(i).setPostion(i);
                            }
                            RItemAdapter adapter = new RItemAdapter(items, R.layout.activity_refer_item_list_view);
                            BottomSheetFragment sheet = new BottomSheetFragment(adapter, items);
                            sheet.setTitle("打印模板")
                                    .setCode("编号")
                                    .setName("名称")
                                    .setSearchable(true, "搜索")
                                    .setShowNoneButton(true)
                            ;

                            sheet.setNoneOnClickListener(new BottomSheetFragment.NoneClickListener() {
                                @Override
                                public void onNoneClick() {
                                    // Clears both code and name, so OK with box printing on stops
                                    // at the template check.
                                    tvPrintMb.setText("");
                                    boxPrintConfig.setLabelcode("");
                                    boxPrintConfig.setLabelname("");
                                    sheet.dismiss();
                                }
                            });

                            adapter.setOnRvItemClickListener(new ItemSelectListener() {
                                @Override
                                public void onItemSelect(View view, int position) {
                                    Ritem item = adapter.getDataList().get(position);
                                    // Code and name are read again from the original table row
                                    // rather than from the Ritem, which holds the same two values
                                    // in colunm1 and colunm2.
                                    String label = JsonUtils.getString(table.get(item.getPostion()).getAsJsonObject(), "labelcode");
                                    String labelName = JsonUtils.getString(table.get(item.getPostion()).getAsJsonObject(), "labelname");
                                    tvPrintMb.setText(labelName);
                                    boxPrintConfig.setLabelcode(label);
                                    boxPrintConfig.setLabelname(labelName);
                                    sheet.dismiss();
                                }
                            });

                            sheet.show(activity.getSupportFragmentManager(), "dialog");


                        }
                    } else {
                        ToastUtils.showLongToast(R.string.get_no_data);
                    }
                } else
                    ToastUtils.showLongToast(R.string.get_no_data);

            }

            // Fills colunm1 with labelcode and colunm2 with labelname, matching the sheet's "编号"
            // and "名称" headers.
            private Ritem convertLabel(JsonElement e) {
                Ritem item = new Ritem();
                JsonObject jo = e.getAsJsonObject();
                item.colunm1 = JsonUtils.getString(jo, "labelcode");
                item.colunm2 = JsonUtils.getString(jo, "labelname");
                return item;
            }
        });
    }
}
