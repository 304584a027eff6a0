/*
 * Observes a request: a response code of "0" continues into checkRepeatAndSave, any other code
 * toasts msg, and errors toast the exception message.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import android.content.Context
import com.google.gson.JsonObject
import zaldetix.tsbarcode.communication.callback.BaseObserver
import zaldetix.tsbarcode.util.json.JsonUtils
import zaldetix.tsbarcode.util.ui.ToastUtils

class FixPkgsResponseCallback(
    private val act: FixPkgsBodyAct,
    context: Context
) : BaseObserver<JsonObject>(context) {
    override fun onSuccess(response: JsonObject) {
        val code = JsonUtils.getString(response, "code")
        val msg = JsonUtils.getString(response, "msg")
        if (code == "0") {
            act.checkRepeatAndSave()
        } else {
            ToastUtils.showLongToast(msg)
        }
    }

    override fun onError(e: Throwable) {
        // super.onError runs first, so the base observer's error handling comes before the toast.
        super.onError(e)
        ToastUtils.showLongToast(e.message)
    }
}
