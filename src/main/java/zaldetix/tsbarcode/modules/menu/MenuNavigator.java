/*
 * Maps a menu title shown to the user onto a screen of the barcode app and starts it. Where a
 * screen needs them, it first checks the user's flow permissions or module settings. A title goes
 * through resolveTitle, which compares it with localized string resources and yields a fixed
 * Chinese key; openMenuItem switches on that key, shows a toast or dialog when a check fails, and
 * otherwise launches the target through openActivity or openActivityWithTransition.
 * dispatchWithIntent lends a caller's Intent to that path through the pendingIntent field for the
 * length of one openMenuItem call. The static helpers start task, detail, QR scan and
 * serial-number screens for result, each with its own request code, and show a dialog instead when
 * their input is empty or the camera permission is refused.
 */
package zaldetix.tsbarcode.modules.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.User;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.FormConfigDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.ext.FixMenu;
import zaldetix.tsbarcode.modules.audit.AuditAct;
import zaldetix.tsbarcode.modules.common.detail.DetailAct;
import zaldetix.tsbarcode.modules.common.detail.DetailAct_Stock;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;
import zaldetix.tsbarcode.modules.common.serialno.SerialAct;
import zaldetix.tsbarcode.modules.common.task.TaskAct;
import zaldetix.tsbarcode.modules.in.otherin.OIHeadAct;
import zaldetix.tsbarcode.modules.in.outsource.OMHeadAct;
import zaldetix.tsbarcode.modules.in.outsourcingrejection.OutsourcingRejectionHeadAct;
import zaldetix.tsbarcode.modules.in.product.PrdIHeadAct;
import zaldetix.tsbarcode.modules.in.purarrival.ArrivalHeadAct;
import zaldetix.tsbarcode.modules.in.purchase.PurIHeadAct;
import zaldetix.tsbarcode.modules.in.purrefuse.PurRefuseHeadAct;
import zaldetix.tsbarcode.modules.in.wisdom.om.WOMHeadAct;
import zaldetix.tsbarcode.modules.in.wisdom.purarri.WArrivalHeadAct;
import zaldetix.tsbarcode.modules.move.downposition.DownPositionBodyAct;
import zaldetix.tsbarcode.modules.move.pick.PickBodyAct;
import zaldetix.tsbarcode.modules.move.positionadjust.PositionAdjustHeadAct;
import zaldetix.tsbarcode.modules.move.transfer.TraHeadAct;
import zaldetix.tsbarcode.modules.move.transfer.TraHead2143Activity;
import zaldetix.tsbarcode.modules.out.bcdisp.BCDispHeadAct;
import zaldetix.tsbarcode.modules.out.matout.MOHeadAct;
import zaldetix.tsbarcode.modules.out.otherout.OOHeadAct;
import zaldetix.tsbarcode.modules.out.saleout.SOHeadAct;
import zaldetix.tsbarcode.modules.print.InKuPrintActivity;
import zaldetix.tsbarcode.modules.pushtask.PushSettingAct;
import zaldetix.tsbarcode.modules.pushtask.ReferListRequester;
import zaldetix.tsbarcode.modules.query.BoxMasterQueryActActivity;
import zaldetix.tsbarcode.modules.query.InvQueryAct;
import zaldetix.tsbarcode.modules.query.InventoryledgerActivity;
import zaldetix.tsbarcode.modules.query.MasterQueryAct;
import zaldetix.tsbarcode.modules.query.WhQueryAct;
import zaldetix.tsbarcode.modules.query.positonQuery.PositionQuerysAct;
import zaldetix.tsbarcode.modules.query.productionRecord.ProductionRecordActivity;
import zaldetix.tsbarcode.modules.query.scandetail.BarcodeQueryActivity;
import zaldetix.tsbarcode.modules.setting.defaultconfig.NewSettingsAct;
import zaldetix.tsbarcode.modules.stocktracking.StockTrackingHeadAct;
import zaldetix.tsbarcode.modules.whtask.barrelation.BarRelationBody;
import zaldetix.tsbarcode.modules.whtask.combineCases.CombineCasesActivity;
import zaldetix.tsbarcode.modules.whtask.fixpackage.BoxCodeVerificationActivity;
import zaldetix.tsbarcode.modules.whtask.fixpackage.FixPkgHeadAct;
import zaldetix.tsbarcode.modules.whtask.openpackage.OpenPkActivity;
import zaldetix.tsbarcode.modules.whtask.uppositon.UpPositionAct;
import zaldetix.tsbarcode.ui.barscan.QRScanAct;
import zaldetix.tsbarcode.util.RxPermissions;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 菜单导航器，负责处理菜单项点击和导航逻辑
 */
public class MenuNavigator {

    /**
     * The activity whose strings resolve titles and which launches every screen opened by the
     * instance methods; the constructor stores it as given.
     */
    private Activity activity;

    /** 打开菜单项时需携带数据的 Intent */
    private Intent pendingIntent;

    public MenuNavigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * 携带 Intent 打开菜单项
     */
    public void dispatchWithIntent(String menuTitle, Intent dataIntent) {
        // Stores the caller's Intent so the switch in openMenuItem can read it; only the 采购入库 and
        // 销售出库 branches use it, redirecting it to their head screen with setClass so its extras
        // travel along, while every other title opens as it would without it.
        this.pendingIntent = dataIntent;
        openMenuItem(menuTitle);
        // Clearing afterwards keeps a later plain openMenuItem call from reusing this Intent and
        // its extras for another purchase-in or sales-out launch.
        this.pendingIntent = null;
    }

    /**
     * 统一错误提示对话框
     */
    public void showErrorDialog(Context context, String msg) {
        // Any exception from building or showing the dialog is printed and swallowed, so the flow
        // that called this carries on with no dialog rather than failing.
        try {
            new MaterialDialog.Builder(context)
                    .content(msg)
                    .positiveText(R.string.ok)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据菜单名称打开对应的功能页面
     */
    public void openMenuItem(String menuTitle) {
        // 将菜单标题转换为内部使用的中文标题
        switch (resolveTitle(menuTitle)) {
            // resolveTitle calls equals on the title, so menuTitle must be non-null; an
            // unrecognised title becomes an empty string and reaches default, opening nothing. In
            // the permission-gated branches the booleans named error hold true when the user has
            // that flow, so a screen opens when at least one check is true, and the no-permission
            // toast appears only when every check is false.
            case "采购入库": {
                // 校验采购入库的权限
                boolean error0 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020101");
                // Every query is evaluated before the if, so all eight codes are looked up even
                // when the first one already grants access.
                boolean error1 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020102");
                boolean error2 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020103");
                boolean error3 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020104");
                boolean error4 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020105");
                boolean error5 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020106");
                boolean error6 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020107");
                boolean error7 = BarcodeFlowDao.hasFlowByUser("KC02", "KC020108");
                // For example, if of the eight codes KC020101 to KC020108 only KC020105 is
                // granted, error4 is true, the chain of negations is false and the purchase-in
                // head screen opens.
                if (!error0 && !error1 && !error2 && !error3 && !error4 && !error5 && !error6 && !error7) {
                    // The toast text comes from the stored activity's resources, and nothing is
                    // launched in this case.
                    ToastUtils.showLongToast(activity.getString(R.string.no_operation_permission));
                } else {
                    // 如果有传入的 Intent，携带数据跳转；否则直接打开入库
                    if (pendingIntent != null) {
                        // setClass retargets the borrowed Intent while keeping whatever extras the
                        // caller put on it, and ActivityTransitions then starts it; without a
                        // borrowed Intent the branch opens the screen empty through openActivity.
                        pendingIntent.setClass(activity, PurIHeadAct.class);
                        ActivityTransitions.startIntentWithAnimation(activity, pendingIntent);
                    } else {
                        openActivity(PurIHeadAct.class);
                    }
                }
                break;
            }
            case "其他入库": {
                // 校验其他入库的权限
                boolean error0 = BarcodeFlowDao.hasFlowByUser("KC08", "KC080101");
                boolean error1 = BarcodeFlowDao.hasFlowByUser("KC08", "KC080105");
                boolean error2 = BarcodeFlowDao.hasFlowByUser("KC08", "KC080103");
                boolean error3 = BarcodeFlowDao.hasFlowByUser("KC08", "KC080104");
                boolean error4 = BarcodeFlowDao.hasFlowByUser("KC08", "KC080102");
                // The five codes are tested in a different order from their numbering, but because
                // the negations are all ANDed the order does not change the outcome; any single
                // granted code opens the other-in screen.
                if (!error0 && !error4 && !error2 && !error3 && !error1) {
                    ToastUtils.showLongToast(activity.getString(R.string.no_operation_permission));
                } else {
                    openActivity(OIHeadAct.class);
                }
                break;
            }
            case "产成品入库": {
                // 校验产成品入库的权限
                boolean error0 = BarcodeFlowDao.hasFlowByUser("KC03", "KC030101");
                boolean error1 = BarcodeFlowDao.hasFlowByUser("KC03", "KC030102");
                boolean error2 = BarcodeFlowDao.hasFlowByUser("KC03", "KC030103");
                boolean error3 = BarcodeFlowDao.hasFlowByUser("KC03", "KC030104");
                if (!error0 && !error1 && !error2 && !error3) {
                    ToastUtils.showLongToast(activity.getString(R.string.no_operation_permission));
                } else {
                    openActivity(PrdIHeadAct.class);
                }
                break;
            }
            case "委外到货": {
                // 校验委外到货的权限
                boolean error0 = BarcodeFlowDao.hasFlowByUser("KC010510", "KC0105100102");
                boolean error1 = BarcodeFlowDao.hasFlowByUser("KC010510", "KC0105100101");
                // Both codes sit under KC010510, and either one grants access to the outsourcing
                // arrival screen.
                if (!error0 && !error1) {
                    ToastUtils.showLongToast(activity.getString(R.string.no_operation_permission));
                } else {
                    openActivity(OMHeadAct.class);
                }
                break;
            }
            case "采购到货": {
                // 校验采购到货的权限
                boolean error0 = BarcodeFlowDao.hasFlowByUser("KC01", "KC010101");
                boolean error1 = BarcodeFlowDao.hasFlowByUser("KC01", "KC010103");
                boolean error2 = BarcodeFlowDao.hasFlowByUser("KC01", "KC010102");
                // For instance, with KC010101 and KC010102 refused and KC010103 granted, error1 is
                // true and the arrival head screen opens.
                if (!error0 && !error1 && !error2) {
                    ToastUtils.showLongToast(activity.getString(R.string.no_operation_permission));
                } else {
                    openActivity(ArrivalHeadAct.class);
                }
                break;
            }
            // The two rejection screens open with no permission check and make no use of
            // pendingIntent.
            case "采购拒收": {
                openActivity(PurRefuseHeadAct.class);
                break;
            }
            case "委外拒收": {
                openActivity(OutsourcingRejectionHeadAct.class);
                break;
            }
            case "销售出库": {
                // 校验销售出库的权限
                boolean error0 = BarcodeFlowDao.hasFlowByOwner("KC10", "KC100103");
                boolean error1 = BarcodeFlowDao.hasFlowByUser("KC10", "KC100104");
                boolean error2 = BarcodeFlowDao.hasFlowByUser("KC10", "KC100101");
                boolean error3 = BarcodeFlowDao.hasFlowByUser("KC10", "KC100102");
                if (!error2 && !error3 && !error0 && !error1) {
                    ToastUtils.showLongToast(activity.getString(R.string.no_operation_permission));
                } else {
                    // 如果有传入的 Intent，携带数据跳转；否则直接打开销售出库
                    if (pendingIntent != null) {
                        // The same borrowing as in the purchase-in branch: the caller's Intent is
                        // pointed at SOHeadAct and started with its extras intact.
                        pendingIntent.setClass(activity, SOHeadAct.class);
                        ActivityTransitions.startIntentWithAnimation(activity, pendingIntent);
                    } else {
                        openActivity(SOHeadAct.class);
                    }
                }
                break;
            }
            case "材料出库": {
                // 校验材料出库的权限
                boolean error0 = BarcodeFlowDao.hasFlowByUser("KC11", "KC110101");
                boolean error1 = BarcodeFlowDao.hasFlowByUser("KC11", "KC110104");
                boolean error2 = BarcodeFlowDao.hasFlowByUser("KC11", "KC110102");
                // Two of the six codes, KC11010201 and KC11010301, are two digits longer than the
                // rest; they are tested the same way, and any one that is true opens material-out.
                boolean error3 = BarcodeFlowDao.hasFlowByUser("KC11", "KC11010201");
                boolean error4 = BarcodeFlowDao.hasFlowByUser("KC11", "KC110103");
                boolean error5 = BarcodeFlowDao.hasFlowByUser("KC11", "KC11010301");
                if (!error0 && !error1 && !error2 && !error3 && !error4 && !error5) {
                    ToastUtils.showLongToast(activity.getString(R.string.no_operation_permission));
                } else {
                    openActivity(MOHeadAct.class);
                }
                break;
            }
            case "其他出库": {
                // 校验其他出库的权限
                boolean error0 = BarcodeFlowDao.hasFlowByUser("KC16", "KC160102");
                boolean error1 = BarcodeFlowDao.hasFlowByUser("KC16", "KC160101");
                if (!error0 && !error1) {
                    ToastUtils.showLongToast(activity.getString(R.string.no_operation_permission));
                } else {
                    openActivity(OOHeadAct.class);
                }
                break;
            }
            // This case and the ones after it have no braces, so error0, error1 and error2
            // declared here stay in scope for the following cases in the same switch block.
            case "发货":
                // 校验发货的权限
                boolean error0 = BarcodeFlowDao.hasFlowByUser("KC09", "KC090103");
                boolean error1 = BarcodeFlowDao.hasFlowByUser("KC09", "KC090102");
                boolean error2 = BarcodeFlowDao.hasFlowByUser("KC09", "KC090101");
                if (!error0 && !error1 && !error2) {
                    ToastUtils.showLongToast(activity.getString(R.string.no_operation_permission));
                } else {
                    openActivity(BCDispHeadAct.class);
                }
                break;
            // A single code decides access here, so the pick screen opens only when KC210101 is
            // granted.
            case "电商订单":
                // 校验是否有拣货权限
                boolean error00 = BarcodeFlowDao.hasFlowByUser("KC21", "KC210101");
                if (!error00) {
                    ToastUtils.showLongToast(activity.getString(R.string.no_operation_permission));
                } else {
                    openActivity(PickBodyAct.class);
                }
                break;
            case "调拨":
                // 校验调拨的权限
                boolean errorTrs0 = BarcodeFlowDao.hasFlowByUser("KC17", "KC170101");
                boolean errorTrs1 = BarcodeFlowDao.hasFlowByUser("KC17", "KC170104");
                boolean errorTrs2 = BarcodeFlowDao.hasFlowByUser("KC17", "KC170103");
                boolean errorTrs3 = BarcodeFlowDao.hasFlowByUser("KC17", "KC170102");
                // Any of the four transfer codes passes the gate; only after that is the form
                // configuration consulted to choose between the two transfer head screens.
                if (!errorTrs0 && !errorTrs1 && !errorTrs2 && !errorTrs3) {
                    ToastUtils.showLongToast(activity.getString(R.string.no_operation_permission));
                } else if (FormConfig.getPosiByFieldName("PurInCode", FormConfigDao.parseFormConfigs("BCTransH")) >= 0) {
                    // A transfer form with the purchase-receipt source: its picker answers with request 504 and its
                    // date window, which only TraHead2143Activity handles and sets.
                    openActivity(TraHead2143Activity.class);
                } else {
                    // Without a PurInCode field in the parsed BCTransH form configuration, the
                    // position lookup is negative and the ordinary transfer head screen opens.
                    openActivity(TraHeadAct.class);
                }
                break;
            case "货位调整":// 校验货位调整的权限
                // error0 is the variable declared under 发货, assigned afresh here; Java allows this
                // because that declaration precedes this case in the same switch block, and the
                // value from the 发货 branch is never read.
                error0 = BarcodeFlowDao.hasFlowByUser("KC19", "KC190101");
                if (!error0) {
                    ToastUtils.showLongToast(activity.getString(R.string.no_operation_permission));
                } else {
                    openActivity(PositionAdjustHeadAct.class);
                }
                break;
            // This branch and the query, box and shelving branches after it open their screens
            // directly, with no flow check.
            case "拣货":
                openActivity(DownPositionBodyAct.class);
                break;
            case "存货查询":
                openActivity(InvQueryAct.class);
                break;
            case "仓库查询":
                openActivity(WhQueryAct.class);
                break;
            case "货位查询":
                openActivity(PositionQuerysAct.class);
                break;
            case "箱码档案查询":
                openActivity(BoxMasterQueryActActivity.class);
                break;
            case "条码主档查询":
                openActivity(MasterQueryAct.class);
                break;
            case "生单记录查询":
                openActivity(ProductionRecordActivity.class);
                break;
            case "货位台账查询":
                openActivity(InventoryledgerActivity.class);
                break;
            // This key is produced only by the literal comparison in resolveTitle, not by a string
            // resource.
            case "盒码校验":
                openActivity(BoxCodeVerificationActivity.class);
                break;
            case "装箱":
                openActivity(FixPkgHeadAct.class);
                break;
            case "拆箱":
                openActivity(OpenPkActivity.class);
                break;
            case "并箱":
                openActivity(CombineCasesActivity.class);
                break;
            case "盘点":
                openActivity(StockTrackingHeadAct.class);
                break;
            case "上架":
                openActivity(UpPositionAct.class);
                break;
            case "条码关联":
                openActivity(BarRelationBody.class);
                break;
            case "采购任务":
                // If any of the seven BCPurH module options is switched on, the purchase task list
                // is refused with a dialog; it is offered only when all seven are off. The same
                // seven-option test guards 检验任务 below.
                if (ModuleConfigDao.isConfigOpen("BCPurH", "盲目收货")
                        || ModuleConfigDao.isConfigOpen("BCPurH", "盲目委外收货")
                        || ModuleConfigDao.isConfigOpen("BCPurH", "关联检验单")
                        || ModuleConfigDao.isConfigOpen("BCPurH",  "关联采购订单")
                        || ModuleConfigDao.isConfigOpen("BCPurH",  "关联到货单")
                        || ModuleConfigDao.isConfigOpen("BCPurH", "关联委外订单")
                        || ModuleConfigDao.isConfigOpen("BCPurH", "关联委外到货单")) {
                    // The dialog goes through showErrorDialog, so a failure to show it is
                    // swallowed and the menu stays usable.
                    showErrorDialog(activity, activity.getString(R.string.Document_has_been_associated));
                } else {
                    // Both task branches open the reference list for the 采购入库 business with their
                    // own field and argument: carvcode with "1" here, and cchkcode with "4" for
                    // the inspection task.
                    ReferListRequester requester = new ReferListRequester(activity, "采购入库", "carvcode");
                    requester.openReferList("1");
                }
                break;
            case "检验任务":
                if (ModuleConfigDao.isConfigOpen("BCPurH", "盲目收货")
                        || ModuleConfigDao.isConfigOpen("BCPurH", "盲目委外收货")
                        || ModuleConfigDao.isConfigOpen("BCPurH", "关联检验单")
                        || ModuleConfigDao.isConfigOpen("BCPurH",  "关联采购订单")
                        || ModuleConfigDao.isConfigOpen("BCPurH",  "关联到货单")
                        || ModuleConfigDao.isConfigOpen("BCPurH", "关联委外订单")
                        || ModuleConfigDao.isConfigOpen("BCPurH", "关联委外到货单")) {
                    showErrorDialog(activity, activity.getString(R.string.Document_has_been_associated));
                } else {
                    // Same requester as the purchase task, differing only in the field name and
                    // the argument passed to openReferList.
                    ReferListRequester requester = new ReferListRequester(activity, "采购入库", "cchkcode");
                    requester.openReferList("4");
                }
                break;
            case "审核单据":
                openActivity(AuditAct.class);
                break;
            case "固定资产":
                // This branch and the three other openActivityWithTransition branches start their
                // screen directly with the menu's own enter and exit animations, rather than
                // through ActivityTransitions.
                openActivityWithTransition(activity, FixMenu.class);
                break;
            case "质检管理":
                // 判断用户模块中有没有质量检验模块
                String fuuid = User.getInstance().getModule();
                if (fuuid != null && fuuid.contains("质量检验")) {
                    openActivityWithTransition(activity, CheckMainMenu.class);
                } else
                    showErrorDialog(activity, activity.getString(R.string.Please_register_and_use));
                break;
            case "条码扫描明细":
                openActivityWithTransition(activity, BarcodeQueryActivity.class);
                break;
            case "移动打印":
                openActivityWithTransition(activity, InKuPrintActivity.class);
                break;
            case "条码方案":
                openActivity(NewSettingsAct.class);
                break;
            case "推送设置":
                openActivity(PushSettingAct.class);
                break;
            case "备料任务":
                // The preparation, rejection and return task titles all open ReferListAct through
                // the same call, so the launch itself carries no title.
                openActivity(ReferListAct.class);
                break;
            case "拒收任务":
                openActivity(ReferListAct.class);
                break;
            case "退货任务":
                openActivity(ReferListAct.class);
                break;
            // The two 智汇 arrival screens open without the flow checks used by the ordinary arrival
            // branches.
            case "采购到货(智汇)":
                openActivity(WArrivalHeadAct.class);
                break;
            case "委外到货(智汇)":
                openActivity(WOMHeadAct.class);
                break;
            // Reached for the empty key that resolveTitle returns for unrecognised titles and for
            // any key without its own case; nothing opens and no message is shown.
            default:
                break;
        }
    }

    /**
     * Routes through ActivityTransitions, so screens opened this way share that helper's launch
     * and animation; it always starts from the stored activity field.
     */
    private void openActivity(Class activityClass) {
        ActivityTransitions.startActivityWithAnimation(activity, activityClass);
    }

    /**
     * Takes the source activity as a parameter rather than using the field;
     * overridePendingTransition is called right after startActivity so the main_menu_in and
     * login_act_out animations apply to this launch.
     */
    private void openActivityWithTransition(Activity sourceActivity, Class targetClass) {
        sourceActivity.startActivity(new Intent(sourceActivity, targetClass));
        sourceActivity.overridePendingTransition(R.anim.main_menu_in, R.anim.login_act_out);
    }

    // ========== 静态工具方法 ==========

    public static void startTaskAct(AppCompatActivity activity, List<Map<String, Object>> listData, boolean noneSerialLink) {
        // The rows reach TaskAct through the shared BusinessState singleton's cartRowsA rather
        // than as an extra, so that field is set before the activity starts; the result returns to
        // the caller under request code 2001. A null or empty list shows the No_task_data dialog
        // and starts nothing.
        if (listData != null && !listData.isEmpty()) {
            BusinessState.getInstance().cartRowsA = listData;
            Intent intent = new Intent(activity, TaskAct.class);
            // The bred extra carries noneSerialLink into TaskAct.
            intent.putExtra("bred", noneSerialLink);
            activity.startActivityForResult(intent, 2001);
        } else {
            try {
                // Dialog failures are printed and swallowed, as in showErrorDialog.
                new MaterialDialog.Builder(activity)
                        .content(R.string.No_task_data)
                        .positiveText(R.string.ok)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same flow as startTaskAct, adding the warehouse position and code as bwhpos and
     * cwhcode extras alongside bred; both strings are put as given.
     */
    public static void startTaskActWithWarehouse(AppCompatActivity activity, List<Map<String, Object>> listData, boolean noneSerialLink, String warehousePosition, String warehouseCode) {
        if (listData != null && !listData.isEmpty()) {
            BusinessState.getInstance().cartRowsA = listData;
            Intent intent = new Intent(activity, TaskAct.class);
            intent.putExtra("bred", noneSerialLink);
            intent.putExtra("bwhpos", warehousePosition);
            intent.putExtra("cwhcode", warehouseCode);
            activity.startActivityForResult(intent, 2001);
        } else {
            try {
                new MaterialDialog.Builder(activity)
                        .content(R.string.No_task_data)
                        .positiveText(R.string.ok)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The list only gates the launch: a non-empty selection opens DetailAct for result 2001 with
     * the bred flag, and the rows themselves are not placed in the Intent. A null or empty list
     * shows the no-detail dialog.
     */
    public static void startDetailAct(AppCompatActivity activity, List selectList, boolean noneSerialLink) {
        if (selectList != null && !selectList.isEmpty()) {
            Intent intent = new Intent(activity, DetailAct.class);
            intent.putExtra("bred", noneSerialLink);
            activity.startActivityForResult(intent, 2001);
        } else {
            try {
                new MaterialDialog.Builder(activity)
                        .content(R.string.no_detail_data)
                        .positiveText(R.string.ok)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the stock detail screen with no emptiness check, passing bred and num extras and
     * returning under request code 1001, unlike the 2001 used by the task and detail launches.
     */
    public static void startDetailStockAct(AppCompatActivity activity, List selectList, boolean noneSerialLink, String num) {
        Intent intent = new Intent(activity, DetailAct_Stock.class);
        intent.putExtra("bred", noneSerialLink);
        intent.putExtra("num", num);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * On API 23 and later the context is cast to AppCompatActivity for RxPermissions, so callers
     * must pass one; below that the runtime permission step is skipped and the scanner starts at
     * once. Either way the scan result returns under request code 200.
     */
    public static void startQRScan(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions((AppCompatActivity) context);
            // The callback passed to subscribe hands the granted flag to onCameraPermissionResult
            // when the request completes.
            rxPermissions.request(new String[]{"android.permission.CAMERA"})
                    .subscribe(granted -> onCameraPermissionResult(context, granted));
        } else {
            ((Activity) context).startActivityForResult(new Intent(context, QRScanAct.class), 200);
        }
    }

    /**
     * A granted permission starts QRScanAct for result 200 on the context, which must be an
     * Activity; a refused permission shows the camera permission dialog and starts nothing.
     */
    private static void onCameraPermissionResult(Context context, Boolean granted) throws Exception {
        if (granted) {
            ((Activity) context).startActivityForResult(new Intent(context, QRScanAct.class), 200);
        } else {
            new MaterialDialog.Builder(context)
                    .content(R.string.camera_permission_msg)
                    .positiveText(R.string.ok)
                    .show();
        }
    }

    /**
     * Identical to startQRScan except that the scan returns under request code 2000, so
     * onActivityResult can tell it apart from a scan started by startQRScan.
     */
    public static void startQRScanAlt(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions((AppCompatActivity) context);
            rxPermissions.request(new String[]{"android.permission.CAMERA"})
                    .subscribe(granted -> onCameraPermissionResultAlt(context, granted));
        } else {
            ((Activity) context).startActivityForResult(new Intent(context, QRScanAct.class), 2000);
        }
    }

    /**
     * Same handling as onCameraPermissionResult, with request code 2000.
     */
    private static void onCameraPermissionResultAlt(Context context, Boolean granted) throws Exception {
        if (granted) {
            ((Activity) context).startActivityForResult(new Intent(context, QRScanAct.class), 2000);
        } else {
            new MaterialDialog.Builder(context)
                    .content(R.string.camera_permission_msg)
                    .positiveText(R.string.ok)
                    .show();
        }
    }

    /**
     * A null configuration list returns silently with no dialog.
     */
    public static void startSerialAct(Activity activity, ArrayList<String> serialsBack, List<FormConfig> formConfigList) {
        if (formConfigList == null) {
            return;
        }
        String goodsId = "";
        String goodsName = "";
        // Scans every field for cinvname and cinvcode and keeps their edited contents; if a field
        // name appears twice, the later one wins. For example, a field cinvcode holding A01 and a
        // field cinvname holding Bolt give goodsId A01 and goodsName Bolt.
        for (FormConfig config : formConfigList) {
            if ("cinvname".equals(config.getFieldname())) {
                goodsName = config.getEdContent();
            } else if ("cinvcode".equals(config.getFieldname())) {
                goodsId = config.getEdContent();
            }
        }
        // Both values are required: if either field is absent or its content is empty, the
        // Material_code_or_name_is_empty dialog appears and SerialAct is not started.
        if (TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(goodsName)) {
            try {
                new MaterialDialog.Builder(activity)
                        .content(R.string.Material_code_or_name_is_empty)
                        .positiveText(R.string.ok)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Intent intent = new Intent(activity, SerialAct.class);
        intent.putExtra("cinvname", goodsName);
        intent.putExtra("cinvcode", goodsId);
        // The serials scanned earlier go along as serials_back, and SerialAct answers under
        // request code 22.
        intent.putStringArrayListExtra("serials_back", serialsBack);
        activity.startActivityForResult(intent, 22);
    }

    /**
     * 将本地化的菜单标题转换为内部使用的中文标题
     */
    private String resolveTitle(String menuTitle) {
        // Branches are tested top to bottom, and the first resource whose text equals the title
        // wins, so if two resources share the same text in a locale the earlier key is chosen.
        // Each comparison reads the string from the stored activity, so matching follows that
        // activity's current locale.
        if (menuTitle.equals(activity.getString(R.string.title_barcode_scheme))) {
            return "条码方案";
        } else if (menuTitle.equals(activity.getString(R.string.title_process_setting))) {
            return "流程设置";
        } else if (menuTitle.equals(activity.getString(R.string.title_push_setting))) {
            return "推送设置";
        } else if (menuTitle.equals(activity.getString(R.string.title_purchase_arrival_head))) {
            return "采购到货";
        } else if (menuTitle.equals(activity.getString(R.string.purchase))) {
            return "采购入库";
        } else if (menuTitle.equals(activity.getString(R.string.pro_in))) {
            return "产成品入库";
        } else if (menuTitle.equals(activity.getString(R.string.os_in))) {
            return "委外到货";
        } else if (menuTitle.equals(activity.getString(R.string.refuse))) {
            return "采购拒收";
        } else if (menuTitle.equals(activity.getString(R.string.OutsourcingRejection))) {
            return "委外拒收";
        } else if (menuTitle.equals(activity.getString(R.string.pur_in_z))) {
            return "采购到货(智汇)";
        } else if (menuTitle.equals(activity.getString(R.string.os_in_z))) {
            return "委外到货(智汇)";
        } else if (menuTitle.equals(activity.getString(R.string.other_in))) {
            return "其他入库";
        } else if (menuTitle.equals(activity.getString(R.string.purchase_task))) {
            return "采购任务";
        } else if (menuTitle.equals(activity.getString(R.string.mat_out))) {
            return "材料出库";
        } else if (menuTitle.equals(activity.getString(R.string.saleout))) {
            return "销售出库";
        } else if (menuTitle.equals(activity.getString(R.string.other_out))) {
            return "其他出库";
        } else if (menuTitle.equals(activity.getString(R.string.out))) {
            return "发货";
        } else if (menuTitle.equals(activity.getString(R.string.transfer))) {
            return "调拨";
        } else if (menuTitle.equals(activity.getString(R.string.back_task))) {
            return "备料任务";
        } else if (menuTitle.equals(activity.getString(R.string.refuse_task))) {
            return "拒收任务";
        } else if (menuTitle.equals(activity.getString(R.string.return_goods))) {
            return "退货任务";
        } else if (menuTitle.equals(activity.getString(R.string.checks))) {
            return "盘点";
        } else if (menuTitle.equals(activity.getString(R.string.pull_box))) {
            return "装箱";
        } else if (menuTitle.equals(activity.getString(R.string.open_box))) {
            return "拆箱";
        } else if (menuTitle.equals(activity.getString(R.string.up))) {
            return "上架";
        } else if (menuTitle.equals(activity.getString(R.string.position_adjust))) {
            return "货位调整";
        } else if (menuTitle.equals(activity.getString(R.string.productionRecord))) {
            return "生单记录查询";
        } else if (menuTitle.equals(activity.getString(R.string.wh_query))) {
            return "存货查询";
        } else if (menuTitle.equals(activity.getString(R.string.warehouse_query))) {
            return "仓库查询";
        } else if (menuTitle.equals(activity.getString(R.string.po_query))) {
            return "货位查询";
        } else if (menuTitle.equals(activity.getString(R.string.down))) {
            return "拣货";
        } else if (menuTitle.equals(activity.getString(R.string.title_pick))) {
            return "电商订单";
        } else if (menuTitle.equals(activity.getString(R.string.check))) {
            return "审核单据";
        } else if (menuTitle.equals(activity.getString(R.string.fix_money))) {
            return "固定资产";
        } else if (menuTitle.equals(activity.getString(R.string.code_main))) {
            return "条码主档查询";
        } else if (menuTitle.equals(activity.getString(R.string.boxCode_main))) {
            return "箱码档案查询";
        } else if (menuTitle.equals(activity.getString(R.string.code_link))) {
            return "条码关联";
        } else if (menuTitle.equals(activity.getString(R.string.check_task))) {
            return "检验任务";
        } else if (menuTitle.equals(activity.getString(R.string.check_manage))) {
            return "质检管理";
        } else if (menuTitle.equals(activity.getString(R.string.Barcode_scanning_details))) {
            return "条码扫描明细";
        } else if (menuTitle.equals(activity.getString(R.string.come_check))) {
            return "来料检验";
        } else if (menuTitle.equals(activity.getString(R.string.pro_check))) {
            return "成品检验";
        } else if (menuTitle.equals(activity.getString(R.string.wh_check))) {
            return "在库检验";
        } else if (menuTitle.equals(activity.getString(R.string.other_check))) {
            return "其他检验";
        } else if (menuTitle.equals(activity.getString(R.string.pullback_check))) {
            return "发退货检验";
        } else if (menuTitle.equals(activity.getString(R.string.GSP_check))) {
            return "GSP检验单";
        } else if (menuTitle.equals(activity.getString(R.string.comefail_check))) {
            return "来料不良品处理";
        } else if (menuTitle.equals(activity.getString(R.string.profail_check))) {
            return "产品不良品处理";
        } else if (menuTitle.equals(activity.getString(R.string.whfail_check))) {
            return "在库不良品处理";
        } else if (menuTitle.equals(activity.getString(R.string.otherfail_check))) {
            return "其他不良品处理";
        } else if (menuTitle.equals(activity.getString(R.string.pullbackfail_check))) {
            return "发退货不良品处理";
        } else if (menuTitle.equals(activity.getString(R.string.gspfail_check))) {
            return "GSP不良品处理";
        } else if (menuTitle.equals("盒码校验")) {
            return "盒码校验";
        } else if (menuTitle.equals(activity.getString(R.string.Combine))) {
            return "并箱";
        } else if (menuTitle.equals(activity.getString(R.string.MobilePrinting))) {
            return "移动打印";
        } else if (menuTitle.equals(activity.getString(R.string.Location_ledger_query))) {
            return "货位台账查询";
        }
        // The empty string signals no match, and openMenuItem's default branch absorbs it.
        return "";
    }
}
