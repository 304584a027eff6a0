/*
 * On a successful check response this continues the scan of the stored barcode through
 * checkBoxScan with a new BillDocument. When the 自动封箱 module is open, tryFixBox on the activity's
 * head JSON runs first.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import android.content.Context
import com.google.gson.JsonObject
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao
import zaldetix.tsbarcode.communication.callback.BaseObserver
import zaldetix.tsbarcode.modules.common.BillDocument

class AutoBoxCheckSubscriber(private val act: FixPkgsBodyAct, private val barcode: String, context: Context, message: String) : BaseObserver<JsonObject>(context, message) {

    override fun onSuccess(checkResJson: JsonObject) {
        if (ModuleConfigDao.isModuleOpen("自动封箱")) {
            val headJson = act.actObiter.headJson
            // If tryFixBox returns false, the scan stops here and checkBoxScan is not called.
            if (act.tryFixBox(headJson)) {
                act.checkBoxScan(BillDocument(), barcode, 2, true, true)
            }
        } else {
            act.checkBoxScan(BillDocument(), barcode, 2, true, true)
        }
    }
}
