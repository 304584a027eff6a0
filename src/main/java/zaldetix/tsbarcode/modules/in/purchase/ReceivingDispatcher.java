/*
 * Routes blind receiving to the PurchaseReferPresenter request that fits the order type, then
 * merges the returned receiving lines into the caller's list and the shared cart state.
 * mergeReceiveItems normalizes the reply, prunes cartRowsB, appends new lines while checking
 * vendors, and shows dialogs for vendor mismatches. It then sets the code field to "cchkcode" and
 * rewrites the ActObiter head through applyInspectionSource. The Context is used only to build
 * those dialogs.
 */
package zaldetix.tsbarcode.modules.in.purchase;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import io.reactivex.Observer;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 到货单据分发处理器
 * 负责按订单类型分发收货逻辑、处理关联单据来源和合并收货明细
 */
public class ReceivingDispatcher {

    private Context context;

    public ReceivingDispatcher(Context context) {
        this.context = context;
    }

    /**
     * 收货判断并分发处理，仅处理盲目收货
     *
     * @param doCode          单据编号
     * @param cordertype      单据类型（采购订单/采购到货单/委外到货单）
     * @param source          收货方式
     * @param purchaseReferPresenter 采购参照模块
     * @param emitter         查询结果回调
     */
    public void dispatchReceive(String doCode, String cordertype, String dataCsmcomunit,
                                String invTypeName, String source,
                                ReferFieldHelper purchaseReferPresenter, Observer<JsonObject> emitter) {
        // The caller must pass a PurchaseReferPresenter, because this unchecked cast throws
        // ClassCastException for any other ReferFieldHelper.
        PurchaseReferPresenter referPresenter = (PurchaseReferPresenter) purchaseReferPresenter;
        // An empty document number stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(doCode)) {
            ToastUtils.showLongToast("未获取到订单号");
            return;
        }
        // Any source other than "盲目收货", or an empty or unlisted order type, does nothing, so the
        // emitter receives no result.
        if (source.equals("盲目收货")) {
            if (!TextUtils.isEmpty(cordertype)) {
                switch (cordertype) {
                    case "采购订单":
                        referPresenter.requestDetailByInvVendor(doCode, dataCsmcomunit, invTypeName, emitter);
                        break;
                    case "采购到货单":
                        referPresenter.requestDetailByArrCodeVendor(doCode, dataCsmcomunit, invTypeName, emitter);
                        break;
                    case "委外到货单":
                        // The outsourced arrival request takes the emitter before the unit and
                        // passes no inventory type name.
                        referPresenter.requestDetailByCcode(doCode, emitter, dataCsmcomunit);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 设置关联单据类型方法（来料检验单）
     */
    protected void applyInspectionSource(String value, JsonObject resjo, ActObiter obiter, List<Map<String, Object>> responsedata) {
        if (obiter == null) return;
        List<Map<String, Object>> latest = JsonUtils.toMapList(JsonUtils.getArray(resjo, "head"));
        List<Map<String, Object>> datas = BusinessState.getInstance().cartRowsB;
        for (Map<String, Object> data : latest) {
            String sycode = CommonUtils.getStringValue(data, "sycode");
            data.put("isShuttle", true);
            boolean bExist = false;
            for (Map<String, Object> d : datas) {
                if (CommonUtils.getStringValue(d, "sycode").equalsIgnoreCase(sycode)) {
                    bExist = true;
                    break;
                }
            }
            if (!bExist) {
                BusinessState.getInstance().cartRowsB.add(data);
            }
        }
        JsonObject jo = JsonUtils.parseObject(obiter.getHeadJson());
        JsonObject head = jo.getAsJsonObject("head");
        head.addProperty("csource", "来料检验单");
        jo.addProperty("headerConversionSql", SqlQueries.selectVoucherFields("cchkcode", "BCPurH"));
        jo.add("head", JsonUtils.toJsonObject(JsonUtils.parseStringMap(head)));
        jo.addProperty("brefer", true);
        obiter.setHeadJson(jo.toString());
    }

    /**
     * 合并收货明细
     *
     * @param doCode         单据编号
     * @param resjo          返回的明细json
     * @param responsedata   已有明细列表
     * @param actObiter      待更新表头的对象
     */
    public void mergeReceiveItems(String doCode, JsonObject resjo,
                                  List<Map<String, Object>> responsedata, ActObiter actObiter) {
        List<Map<String, Object>> data = JsonUtils.toMapList(TableHelper.normalizeQuantityFields(resjo));
        // Entries in cartRowsB that lack isShuttle are dropped first, so only rows added by these
        // merges remain.
        for (Iterator iterator = BusinessState.getInstance().cartRowsB.iterator(); iterator.hasNext(); ) {
            Map<String, Object> f = (Map<String, Object>) iterator.next();
            if (!CommonUtils.getBooleanValue(f, "isShuttle")) {
                iterator.remove();
            }
        }
        // check records whether every incoming row has the same vendor as row 0; c records whether
        // an incoming row's vendor differs from that of an existing line.
        boolean check = true;//关联的来源单据中记录的供应商都一致
        boolean c = false;
        for (Map<String, Object> tempData : data) {
            tempData.put("isShuttle", true);
            tempData.put("imergecheckautoid", -1);
            boolean bExist = false;
            String bodyautoid = CommonUtils.getStringValue(tempData, "bodyautoid");
            String cvencode = CommonUtils.getStringValue(tempData, "cvencode");
            String cvencode0 = CommonUtils.getStringValue(data.get(0), "cvencode");
            // The inner walk stops at the first existing line that either has the same bodyautoid,
            // which marks a duplicate to skip, or has a different vendor, which sets c. Lines with
            // the same vendor and another bodyautoid let the walk continue.
            for (Map<String, Object> dc : responsedata) {
                Log.e("-----任务----", dc.toString());
                String bodyautoid2 = CommonUtils.getStringValue(dc, "bodyautoid");
                String cvencode2 = CommonUtils.getStringValue(dc, "cvencode");
                if (bodyautoid2.equalsIgnoreCase(bodyautoid)) {
                    bExist = true;
                    break;
                } else if (!cvencode.equalsIgnoreCase(cvencode2)) {
                    // c is never reset, so once a vendor conflict is seen, no later incoming row
                    // is appended either.
                    c = true;
                    break;
                }
            }
            // The first incoming row whose vendor differs from row 0's ends the loop, and rows
            // after it are neither marked nor added. For vendors V1, V1, V2, V1, the first two can
            // be added, the third sets check false, and the fourth is never reached. With empty
            // data the body never runs, so data.get(0) is not called.
            if (!cvencode0.equalsIgnoreCase(cvencode)) {
                check = false;
                break;
            }
            if (!bExist && !c) {
                responsedata.add(tempData);
            }
        }
        // Both dialogs can appear on the same call.
        if (c) {
            new MaterialDialog.Builder(context)
                    .content("当前供应商和任务里的供应商不一致")
                    .positiveText(R.string.ok).show();
        }
        if (!check) {
            new MaterialDialog.Builder(context)
                    .content("来源单据里供应商不一致")
                    .positiveText(R.string.ok).show();
        }
        BusinessState.getInstance().setCodeField("cchkcode");
        applyInspectionSource(doCode, resjo, actObiter, data);
    }
}
