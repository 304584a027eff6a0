/*
 * Handles the field action on a purchase refusal head form: when the active field is "refusecode",
 * it asks for purchase arrival reference data. If the bill part is the head, the returned "head"
 * rows are stored in BusinessState. A single row is then reported through requestCallback with
 * code 602. Otherwise a ReferListAct picker opens, and its result also comes back as 602. For
 * other bill parts, the response is handed to applyLoadedData.
 */
package zaldetix.tsbarcode.modules.`in`.purrefuse

import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.business.BillConfig
import zaldetix.tsbarcode.business.config.BusinessState
import zaldetix.tsbarcode.communication.callback.BaseObserver
import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests
import zaldetix.tsbarcode.modules.common.FormFiller
import zaldetix.tsbarcode.modules.common.RFConfig
import zaldetix.tsbarcode.modules.common.ReferFieldHelper
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct
import zaldetix.tsbarcode.util.json.JsonUtils

/**
 * 采购拒收单表头 Presenter
 * 选择 refusecode 字段时请求采购到货单参照
 */
class PurRefuseHeadPresenter(activity: AppCompatActivity, receiver: FormFiller) : ReferFieldHelper(activity, receiver) {

    override fun dispatchFieldAction() {
        // Base handling runs before the field-specific dispatch below.
        super.dispatchFieldAction()
        if (fieldName.isNullOrEmpty()) {
            return
        }
        when (fieldName) {
            "refusecode" -> openFieldPicker("4")
        }
    }

    /**
     * The parameter shadows the inherited fieldName and carries the source type; "4" is the only
     * value passed here.
     */
    private fun openFieldPicker(fieldName: String) {
        val map1 = JsonObject()
        map1.addProperty("vouchertype", "98")
        map1.addProperty("sourcetype", fieldName)
        map1.addProperty("gettype", "detail")

        val map2 = JsonObject()
        map2.addProperty("bred", dataMode.isBred())
        if ("4" == fieldName) {
            // The inherited content value is sent as carrcode only for source type "4".
            map2.addProperty("carrcode", content)
        }

        map1.add("params", map2)

        PurchaseArrivalRequests.getPurchaseArrivalRefer(map1, object : BaseObserver<JsonObject>(activity) {
            override fun onSuccess(jsonObject: JsonObject) {
                Log.d("到货", "rxOnNext: $jsonObject")
                if (dataMode.getBill() == BillConfig.BillPart.HEAD) {
                    val jsonArray = JsonUtils.getArray(jsonObject, "head")
                    // Stored before either branch, so it is set whether the single row is reported
                    // directly or the picker opens.
                    BusinessState.getInstance().setHeaderJson(jsonArray)

                    // Zero rows, several rows, or a null callback all fall through to the picker.
                    if (jsonArray.size() == 1 && requestCallback != null) {
                        // Stays 0 for any source type other than "4".
                        var code = 0
                        if ("4" == fieldName) {
                            code = 602
                        }
                        requestCallback!!.onResultSelected(code)
                        return
                    }

                    val intent = Intent(activity, ReferListAct::class.java)
                    if ("4" == fieldName) {
                        val returnFields = ArrayList<String>()
                        returnFields.add("iflowid")
                        returnFields.add("cbustype")
                        returnFields.add("cvencode")
                        returnFields.add("cexch_name")
                        intent.putExtra("rfconfig", RFConfig("ccode", returnFields, activity.getString(R.string.not_merge_orders)))
                        // Uses request code 602, matching the code passed on the single-row path.
                        activity.startActivityForResult(intent, 602)
                    }
                } else {
                    // 非表头时交由基类处理
                    applyLoadedData(jsonObject)
                }
            }
        })
    }
}
