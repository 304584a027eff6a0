/*
 * Lets the user choose at most one of seven receiving modes for the current document, enforcing
 * those rules on the screen and writing the choice back on confirm. initData shows the saved state
 * of each mode in its checkbox and keeps a copy of that state before initFields attaches the
 * listeners. The listeners keep the checkboxes mutually exclusive and veto an option when
 * sessionStore.ccodeMode is set or a flow check fails. On OK, onViewClicked compares the boxes
 * with the copy. If anything changed while sessionStore holds cart rows, it asks before clearing
 * both cart lists, then saves all seven settings and closes.
 */
package zaldetix.tsbarcode.modules.in.purchase;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 采购单接收配置
 */
public class PurHeadConfigAct extends BaseAct {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cb_pur_arr)
    CheckBox cbPurArr;
    @BindView(R.id.cb_outsourcing_arr)
    CheckBox cbOutsourcingArr;
    @BindView(R.id.cb_jyd)
    CheckBox cbJyd;
    @BindView(R.id.cb_caigou)
    CheckBox cbCaigou;
    @BindView(R.id.cb_daohuo)
    CheckBox cbDaohuo;
    @BindView(R.id.cb_outSourcing)
    CheckBox cbOutSourcing;
    @BindView(R.id.cb_outSourcingArrival)
    CheckBox cbOutSourcingArrival;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;

    /**
     * Snapshot of each option's stored open flag, filled once by loadSavedStates; onViewClicked
     * compares the checkboxes against these to decide whether the configuration changed.
     */
    private boolean purArrSaved;
    private boolean outsourcingArrSaved;
    private boolean jydSaved;
    private boolean caigouSaved;
    private boolean daohuoSaved;
    private boolean outSourcingSaved;
    private boolean outSourcingArrivalSaved;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        // Loading must come before initFields: no listener is attached yet, so the setChecked
        // calls here show no dialog and uncheck nothing, even if several saved flags are true.
        loadSavedStates();
        initFields();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 各选项互斥：打开其中一个时自动关闭其余选项；红字单不支持打开任何选项
     */
    private void initFields() {
        //盲目收货
        cbPurArr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 如果盲目收货打开 则判断当前是否 为红字单,如果为红字单，则false
                    if (sessionStore.ccodeMode) {
                        showTextDialog(PurHeadConfigAct.this, getString(R.string.Red_letter_receipts_do_not_support_association_and_blind_receipt));
                        cbPurArr.setChecked(false);
                        return;
                    }
                    // Each of these calls fires the other box's listener with isChecked false, a
                    // no-op, so clearing the rest cascades no further; at most one box stays
                    // checked.
                    cbOutsourcingArr.setChecked(false);
                    cbJyd.setChecked(false);
                    cbCaigou.setChecked(false);
                    cbDaohuo.setChecked(false);
                    cbOutSourcing.setChecked(false);
                    cbOutSourcingArrival.setChecked(false);
                }
            }
        });
        //盲目委外收货
        cbOutsourcingArr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as the box above: a ccodeMode veto first, then clearing the other
                // six boxes; like it, no flow permission check is made.
                if (isChecked) {
                    // 如果盲目委外收货 打开 则判断当前是否 为红字单,如果为红字单，则false
                    if (sessionStore.ccodeMode) {
                        showTextDialog(PurHeadConfigAct.this, getString(R.string.Red_letter_receipts_do_not_support_association_and_blind_receipt));
                        cbOutsourcingArr.setChecked(false);
                        return;
                    }
                    cbPurArr.setChecked(false);
                    cbJyd.setChecked(false);
                    cbCaigou.setChecked(false);
                    cbDaohuo.setChecked(false);
                    cbOutSourcing.setChecked(false);
                    cbOutSourcingArrival.setChecked(false);
                }
            }
        });

        //关联检验单
        cbJyd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 如果关联检验单打开 则判断当前是否 为红字单,如果为红字单，则false
                    if (sessionStore.ccodeMode) {
                        showTextDialog(PurHeadConfigAct.this, getString(R.string.Red_letter_receipts_do_not_support_association_and_blind_receipt));
                        cbJyd.setChecked(false);
                        return;
                    }
                    // Unlike the two boxes above, this option also needs
                    // BarcodeFlowDao.hasFlowByUser with the fixed pair shown; when it returns
                    // false the box reverts and a toast appears instead of clearing the others.
                    if (BarcodeFlowDao.hasFlowByUser("KC02", "KC020106")) {
                        cbPurArr.setChecked(false);
                        cbOutsourcingArr.setChecked(false);
                        cbCaigou.setChecked(false);
                        cbDaohuo.setChecked(false);
                        cbOutSourcing.setChecked(false);
                        cbOutSourcingArrival.setChecked(false);
                    } else {
                        cbJyd.setChecked(false);
                        ToastUtils.showShortToast(getString(R.string.Inspection_not_opened));
                    }
                }
            }
        });
        //关联采购订单
        cbCaigou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 如果关联采购订单 打开 则判断当前是否 为红字单,如果为红字单，则false
                    if (sessionStore.ccodeMode) {
                        showTextDialog(PurHeadConfigAct.this, getString(R.string.Red_letter_receipts_do_not_support_association_and_blind_receipt));
                        cbCaigou.setChecked(false);
                        return;
                    }
                    // Same gate as the box above but with its own second code; a failed check
                    // leaves the other boxes untouched, so the previous selection survives.
                    if (BarcodeFlowDao.hasFlowByUser("KC02", "KC020102")) {
                        cbJyd.setChecked(false);
                        cbPurArr.setChecked(false);
                        cbOutsourcingArr.setChecked(false);
                        cbDaohuo.setChecked(false);
                        cbOutSourcing.setChecked(false);
                        cbOutSourcingArrival.setChecked(false);
                    } else {
                        cbCaigou.setChecked(false);
                        ToastUtils.showShortToast(getString(R.string.Inspection_not_opened));
                    }
                }
            }
        });
        //关联到货单
        cbDaohuo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 如果关联到货单 打开 则判断当前是否 为红字单,如果为红字单，则false
                    if (sessionStore.ccodeMode) {
                        showTextDialog(PurHeadConfigAct.this, getString(R.string.Red_letter_receipts_do_not_support_association_and_blind_receipt));
                        cbDaohuo.setChecked(false);
                        return;
                    }
                    // Check order is ccodeMode first, then the flow check, so in ccodeMode the
                    // dialog shows and no flow lookup happens.
                    if (BarcodeFlowDao.hasFlowByUser("KC02", "KC020103")) {
                        cbJyd.setChecked(false);
                        cbPurArr.setChecked(false);
                        cbOutsourcingArr.setChecked(false);
                        cbCaigou.setChecked(false);
                        cbOutSourcing.setChecked(false);
                        cbOutSourcingArrival.setChecked(false);
                    } else {
                        cbDaohuo.setChecked(false);
                        ToastUtils.showShortToast(getString(R.string.Inspection_not_opened));
                    }
                }
            }
        });
        //关联委外订单
        cbOutSourcing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 如果关联委外订单 打开 则判断当前是否 为红字单,如果为红字单，则false
                    if (sessionStore.ccodeMode) {
                        showTextDialog(PurHeadConfigAct.this, getString(R.string.Red_letter_receipts_do_not_support_association_and_blind_receipt));
                        cbOutSourcing.setChecked(false);
                        return;
                    }
                    // Again only the second code passed to hasFlowByUser differs from the
                    // neighbouring listeners.
                    if (BarcodeFlowDao.hasFlowByUser("KC02", "KC020104")) {
                        cbJyd.setChecked(false);
                        cbPurArr.setChecked(false);
                        cbOutsourcingArr.setChecked(false);
                        cbCaigou.setChecked(false);
                        cbDaohuo.setChecked(false);
                        cbOutSourcingArrival.setChecked(false);
                    } else {
                        cbOutSourcing.setChecked(false);
                        ToastUtils.showShortToast(getString(R.string.Inspection_not_opened));
                    }
                }
            }
        });
        //关联委外到货单
        cbOutSourcingArrival.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 如果关联委外到货单 打开 则判断当前是否 为红字单,如果为红字单，则false
                    if (sessionStore.ccodeMode) {
                        showTextDialog(PurHeadConfigAct.this, getString(R.string.Red_letter_receipts_do_not_support_association_and_blind_receipt));
                        cbOutSourcingArrival.setChecked(false);
                        return;
                    }
                    // Last of the seven listeners; the same check order and the same
                    // revert-and-toast path apply here.
                    if (BarcodeFlowDao.hasFlowByUser("KC02", "KC020105")) {
                        cbJyd.setChecked(false);
                        cbPurArr.setChecked(false);
                        cbOutsourcingArr.setChecked(false);
                        cbCaigou.setChecked(false);
                        cbDaohuo.setChecked(false);
                        cbOutSourcing.setChecked(false);
                    } else {
                        cbOutSourcingArrival.setChecked(false);
                        ToastUtils.showShortToast(getString(R.string.Inspection_not_opened));
                    }
                }
            }
        });
    }

    /**
     * 加载当前已保存配置状态
     */
    private void loadSavedStates() {
        // Each literal is the category key for one checkbox and must match, character for
        // character, the literal saveConfigs writes for that same box, or a saved choice would not
        // be read back.
        purArrSaved = ModuleConfigDao.isModuleOpen("\u76f2\u76ee\u6536\u8d27");
        cbPurArr.setChecked(purArrSaved);

        outsourcingArrSaved = ModuleConfigDao.isModuleOpen("\u76f2\u76ee\u59d4\u5916\u6536\u8d27");
        cbOutsourcingArr.setChecked(outsourcingArrSaved);

        jydSaved = ModuleConfigDao.isModuleOpen("\u5173\u8054\u68c0\u9a8c\u5355");
        cbJyd.setChecked(jydSaved);

        caigouSaved = ModuleConfigDao.isModuleOpen("\u5173\u8054\u91c7\u8d2d\u8ba2\u5355");
        cbCaigou.setChecked(caigouSaved);

        daohuoSaved = ModuleConfigDao.isModuleOpen("\u5173\u8054\u5230\u8d27\u5355");
        cbDaohuo.setChecked(daohuoSaved);

        outSourcingSaved = ModuleConfigDao.isModuleOpen("\u5173\u8054\u59d4\u5916\u8ba2\u5355");
        cbOutSourcing.setChecked(outSourcingSaved);

        outSourcingArrivalSaved = ModuleConfigDao.isModuleOpen("\u5173\u8054\u59d4\u5916\u5230\u8d27\u5355");
        cbOutSourcingArrival.setChecked(outSourcingArrivalSaved);
    }

    /**
     * 保存配置项
     */
    private void saveConfigs() {
        // Writes one ModuleConfig per checkbox, seven in all, each tagged with
        // sessionStore.getDocType() and its category string, with the open flag copied from the
        // box; unchecked boxes are saved as closed rather than skipped.
        ModuleConfig config = new ModuleConfig();
        config.setModuleName(sessionStore.getDocType());
        config.setCategoryDescription("\u76f2\u76ee\u6536\u8d27");
        // The if/else sets open to exactly the checkbox's isChecked value.
        if (cbPurArr.isChecked()) config.setOpen(true);
        else config.setOpen(false);
        ModuleConfigDao.saveConfig(config);

        ModuleConfig config1 = new ModuleConfig();
        config1.setModuleName(sessionStore.getDocType());
        config1.setCategoryDescription("\u76f2\u76ee\u59d4\u5916\u6536\u8d27");
        if (cbOutsourcingArr.isChecked()) config1.setOpen(true);
        else config1.setOpen(false);
        ModuleConfigDao.saveConfig(config1);

        ModuleConfig config2 = new ModuleConfig();
        config2.setModuleName(sessionStore.getDocType());
        config2.setCategoryDescription("\u5173\u8054\u68c0\u9a8c\u5355");
        if (cbJyd.isChecked()) config2.setOpen(true);
        else config2.setOpen(false);
        ModuleConfigDao.saveConfig(config2);

        ModuleConfig config3 = new ModuleConfig();
        config3.setModuleName(sessionStore.getDocType());
        config3.setCategoryDescription("\u5173\u8054\u91c7\u8d2d\u8ba2\u5355");
        if (cbCaigou.isChecked()) config3.setOpen(true);
        else config3.setOpen(false);
        ModuleConfigDao.saveConfig(config3);

        ModuleConfig config4 = new ModuleConfig();
        config4.setModuleName(sessionStore.getDocType());
        config4.setCategoryDescription("\u5173\u8054\u5230\u8d27\u5355");
        if (cbDaohuo.isChecked()) config4.setOpen(true);
        else config4.setOpen(false);
        ModuleConfigDao.saveConfig(config4);

        ModuleConfig config5 = new ModuleConfig();
        config5.setModuleName(sessionStore.getDocType());
        config5.setCategoryDescription("\u5173\u8054\u59d4\u5916\u8ba2\u5355");
        if (cbOutSourcing.isChecked()) config5.setOpen(true);
        else config5.setOpen(false);
        ModuleConfigDao.saveConfig(config5);

        ModuleConfig config6 = new ModuleConfig();
        config6.setModuleName(sessionStore.getDocType());
        config6.setCategoryDescription("\u5173\u8054\u59d4\u5916\u5230\u8d27\u5355");
        if (cbOutSourcingArrival.isChecked()) config6.setOpen(true);
        else config6.setOpen(false);
        ModuleConfigDao.saveConfig(config6);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pur_head_config;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok})
    public void onViewClicked(View view) {
        // Both buttons route here through the generated binding class, so the view id picks the
        // action.
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                // True only when all seven boxes equal their snapshot. Even then the configuration
                // is saved again before the screen closes, with no prompt.
                if (purArrSaved == cbPurArr.isChecked()
                        && outsourcingArrSaved == cbOutsourcingArr.isChecked()
                        && jydSaved == cbJyd.isChecked()
                        && caigouSaved == cbCaigou.isChecked()
                        && daohuoSaved == cbDaohuo.isChecked()
                        && outSourcingSaved == cbOutSourcing.isChecked()
                        && outSourcingArrivalSaved == cbOutSourcingArrival.isChecked()) {
                    saveConfigs();
                    finish();
                } else {
                    // 配置有变动且已有明细时，确认后清空明细再保存
                    if (sessionStore.cartRowsC.size() > 0 || sessionStore.cartRowsA.size() > 0) {
                        showNoticeDialog(activity, true, getString(R.string.This_detail_has_been_delegated),
                                getString(R.string.ok), getString(R.string.cancel),
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        // Both lists are cleared before saving so that no rows
                                        // collected under the old mode remain once the new mode is
                                        // stored.
                                        sessionStore.cartRowsA.clear();
                                        sessionStore.cartRowsC.clear();
                                        saveConfigs();
                                        finish();
                                    }
                                }, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // Cancelling only closes the dialog: nothing is saved and
                                        // the screen stays open with the edited checkboxes.
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        // With both cart lists empty, a changed configuration is saved without
                        // asking.
                        saveConfigs();
                        finish();
                    }
                }
                break;
        }
    }
}
