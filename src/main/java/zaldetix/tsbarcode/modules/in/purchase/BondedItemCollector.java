/*
 * Picks out the rows whose "bgsp" value is 1 when constructed, then runs a quality-inspection
 * lookup for them and folds the result back into the caller's detail list and the shared cart
 * state. queryByCodes joins the distinct "ccode" values of the kept rows into one comma list and
 * hands it to PurchaseReferPresenter. When the reply arrives, mergeBondedItems normalizes
 * quantities, prunes the shared cartRowsB list, merges rows, and then rewrites the ActObiter head
 * JSON through applyBondedHeadJson. filterNonBonded performs the opposite split on a caller's
 * list. The kept maps are the same objects as in the constructor's list, so edits to them show in
 * both.
 */
package zaldetix.tsbarcode.modules.in.purchase;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.header.TableHelper;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 质检明细收集器
 * 负责收集 bgsp=1 的明细、按其单号查询检验单并合并明细
 */
public class BondedItemCollector {

    private Context context;
    /**
     * Holds the rows from the constructor list whose "bgsp" is 1; only the constructor adds to it.
     */
    private List<Map<String, Object>> bondedItems = new ArrayList<>();

    public BondedItemCollector(Context context, List<Map<String, Object>> mdata) {
        this.context = context;
        for (Map<String, Object> d : mdata) {
            // A row is kept only when its integer bgsp equals 1.
            if (CommonUtils.getIntValue(d, "bgsp") == 1) {
                bondedItems.add(d);
            }
        }
    }

    public boolean hasItems() { return bondedItems.size() > 0; }

    /**
     * The caller must pass a PurchaseReferPresenter, because the cast below is unchecked and any
     * other ReferFieldHelper throws ClassCastException.
     */
    public void queryByCodes(String doCode, ReferFieldHelper purchaseReferPresenter, Observer<JsonObject> emitter) {
        PurchaseReferPresenter referPresenter = (PurchaseReferPresenter) purchaseReferPresenter;
        StringBuilder barcodeNo = new StringBuilder();
        List<String> dcInvCode = new ArrayList<>();
        for (int i = 0; i < bondedItems.size(); i++) {
            String cinvcode = CommonUtils.getStringValue(bondedItems.get(i), "ccode");
            // Removes duplicate codes while keeping first-seen order; for example, rows with codes
            // A, B, A give the list [A, B] and the string "A,B".
            if (!dcInvCode.contains(cinvcode)) dcInvCode.add(cinvcode);
        }
        for (int i = 0; i < dcInvCode.size(); i++) {
            if (i == 0) barcodeNo.append(dcInvCode.get(i));
            else { barcodeNo.append(","); barcodeNo.append(dcInvCode.get(i)); }
        }
        // With no kept rows the string is empty, so a toast is shown, but the request below still
        // runs with the empty code.
        if (TextUtils.isEmpty(barcodeNo.toString())) {
            ToastUtils.showLongToast(context.getString(R.string.Quality_Inspection_No_not_obtained));
        }
        referPresenter.requestDetailByArrCode(barcodeNo.toString(), emitter, doCode);
    }

    /**
     * Marks each head row from the reply with isShuttle and appends it to cartRowsB unless a row
     * with the same sycode, compared ignoring case, is already present. It then rewrites the
     * obiter head so csource reads as an incoming inspection voucher, with the cchkcode conversion
     * SQL and brefer true. It returns at once when either argument is null.
     */
    protected void applyBondedHeadJson(JsonObject resjo, ActObiter obiter) {
        if (obiter == null || resjo == null) return;
        List<Map<String, Object>> lastest = JsonUtils.toMapList(JsonUtils.getArray(resjo, "head"));
        List<Map<String, Object>> datas = BusinessState.getInstance().cartRowsB;
        for (Map<String, Object> data : lastest) {
            String sycode = CommonUtils.getStringValue(data, "sycode");
            data.put("isShuttle", true);
            boolean bExist = false;
            for (Map<String, Object> d : datas) {
                if (CommonUtils.getStringValue(d, "sycode").equalsIgnoreCase(sycode)) { bExist = true; break; }
            }
            if (!bExist) BusinessState.getInstance().cartRowsB.add(data);
        }
        JsonObject jo = JsonUtils.parseObject(obiter.getHeadJson());
        JsonObject head = jo.getAsJsonObject("head");
        head.addProperty("csource", "来料检验单");
        jo.addProperty("headerConversionSql", SqlQueries.selectVoucherFields("cchkcode", "BCPurH"));
        // Round-trips the head through a string map before it replaces the old head node.
        JsonObject gson = JsonUtils.toJsonObject(JsonUtils.parseStringMap(head));
        jo.addProperty("brefer", true);
        jo.add("head", gson);
        obiter.setHeadJson(jo.toString());
    }

    /**
     * Runs in this order: drop cartRowsB entries lacking isShuttle, merge rows, set the code field
     * to "cchkcode", then update the head. With mergeToExist false the caller's list is replaced
     * outright. With true, an incoming row is appended only if no existing row has the same value
     * under the auto-id key from AutoIdHelper.
     */
    public void mergeBondedItems(JsonObject resjo, List<Map<String, Object>> responsedata,
                                  ActObiter actObiter, boolean mergeToExist) {
        List<Map<String, Object>> data = JsonUtils.toMapList(
                TableHelper.normalizeQuantityFields(resjo));
        // Removal goes through the iterator so the shared list can be pruned while it is walked,
        // without ConcurrentModificationException.
        for (Iterator iterator = BusinessState.getInstance().cartRowsB.iterator(); iterator.hasNext(); ) {
            Map<String, Object> f = (Map<String, Object>) iterator.next();
            if (!CommonUtils.getBooleanValue(f, "isShuttle")) iterator.remove();
        }
        if (!mergeToExist) {
            responsedata.clear();
            responsedata.addAll(data);
        } else {
            for (Map<String, Object> tempData : data) {
                // 为 true 表示该行尚未存在于已有明细中
                boolean bExist = true;
                tempData.put("isShuttle", true);
                // The key is resolved again for each row; an incoming id of 15 is skipped when
                // responsedata already holds a row with id 15.
                String id = CommonUtils.getStringValue(tempData, AutoIdHelper.resolveAutoIdMode());
                for (Map<String, Object> dc : responsedata) {
                    String idOld = CommonUtils.getStringValue(dc, AutoIdHelper.resolveAutoIdMode());
                    if (idOld.equals(id)) {
                        bExist = false;
                        break;
                    }
                }
                if (bExist) {
                    responsedata.add(tempData);
                }
            }
        }
        BusinessState.getInstance().setCodeField("cchkcode");
        applyBondedHeadJson(resjo, actObiter);
    }

    /**
     * Clears cartdata first, then copies in every row of mdata whose bgsp is not 1, the complement
     * of what the constructor keeps.
     */
    public void filterNonBonded(List<Map<String, Object>> cartdata, List<Map<String, Object>> mdata) {
        cartdata.clear();
        for (Map<String, Object> d : mdata) {
            if (CommonUtils.getIntValue(d, "bgsp") != 1) cartdata.add(d);
        }
    }
}
