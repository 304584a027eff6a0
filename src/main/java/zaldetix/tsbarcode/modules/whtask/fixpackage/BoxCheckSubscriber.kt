/*
 * Passes a box check response, together with the original requestJson and flag, to
 * handleBarResult. On failure it runs runScanStep, then shows the error message in a notice dialog
 * whose OK button clears the barcode field, and finally defers to BaseObserver.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import android.content.Context
import com.google.gson.JsonObject
import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.communication.callback.BaseObserver

class BoxCheckSubscriber(val act: FixPkgsBodyAct, private val requestJson: JsonObject, private val flag: Boolean, context: Context) : BaseObserver<JsonObject>(context) {
    override fun onSuccess(checkResJson: JsonObject) {
        act.handleBarResult(checkResJson, requestJson, flag)
    }

    override fun onError(e: Throwable) {
        act.runScanStep()
        act.showNoticeDialog(act.activity, true, e.message, act.getString(R.string.ok), "", ClearBarcodeInputListener(this), null)
        super.onError(e)
    }
}
