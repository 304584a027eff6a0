/*
 * Observes a request made before continuing with a barcode result: on response code "0" the JSON
 * and both flags go to handleBarResultByMode, and otherwise msg is toasted.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import android.content.Context
import com.google.gson.JsonObject
import zaldetix.tsbarcode.communication.callback.BaseObserver
import zaldetix.tsbarcode.util.json.JsonUtils
import zaldetix.tsbarcode.util.ui.ToastUtils

/**
 * 请求成功后按模式继续处理条码结果的回调
 */
class RetryResultCallback(
    private val act: FixPkgsBodyAct,
    private val barResult: JsonObject,
    private val modeFlag: Boolean,
    private val subFlag: Boolean,
    context: Context
) : BaseObserver<JsonObject>(context) {
    override fun onSuccess(response: JsonObject) {
        val code = JsonUtils.getString(response, "code")
        val msg = JsonUtils.getString(response, "msg")
        if (code == "0") {
            // barResult, modeFlag and subFlag were fixed when this callback was built, not read
            // from the response.
            act.handleBarResultByMode(barResult, modeFlag, subFlag)
        } else {
            ToastUtils.showLongToast(msg)
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        ToastUtils.showLongToast(e.message)
    }
}
