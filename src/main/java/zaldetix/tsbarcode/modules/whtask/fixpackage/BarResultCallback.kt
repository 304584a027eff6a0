/*
 * Observer for the barcode request: success hands the JSON to handleBarcodeResult, and failure
 * toasts, selects the input text, plays a warning and updates the scan state.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import kotlin.jvm.internal.Ref
import android.content.Context
import com.google.gson.JsonObject
import zaldetix.tsbarcode.communication.callback.BaseObserver
import zaldetix.tsbarcode.util.ui.ToastUtils

class BarResultCallback(
    private val act: FixPkgsBodyAct,
    private val flagRef: Ref.BooleanRef,
    private val flag: Boolean,
    context: Context,
    loadingText: String
) : BaseObserver<JsonObject>(context, loadingText) {
    override fun onSuccess(barResultJson: JsonObject) {
        val code = act.currentBarcode
        // flagRef is read here, when the response arrives, so changes made to the shared ref after
        // the request still count; flag is fixed when this callback is built.
        act.handleBarcodeResult(code, barResultJson, flagRef.element, flag)
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        ToastUtils.showLongToast(act.barcode + e.message)
        act.bodyViewModel.editText1.selectAll()
        act.scanTipHelper.playWarning()
        val message = e.message
        if (message != null) {
            act.updateScanState(message)
        }
    }
}
