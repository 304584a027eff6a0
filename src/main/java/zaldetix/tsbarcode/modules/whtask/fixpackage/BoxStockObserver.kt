/*
 * Applies the box code returned by a box request. The code from the msg field is assigned to the
 * newest unfixed box in module.boxes, which is then marked fixed, and to the last entry of
 * extraBoxes. Whatever the outcome, confirmAndSave's result goes to setBoxesFixed and countScanned
 * runs. checkBatchRule follows on completion or on error, after any result handling.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import com.google.gson.JsonObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.communication.callback.ErrorHandler
import zaldetix.tsbarcode.modules.whtask.fixpackage.bean.Box
import zaldetix.tsbarcode.util.json.JsonUtils
import android.text.TextUtils

class BoxStockObserver(private val act: FixPkgsBodyAct) : Observer<Any> {
    override fun onNext(o: Any) {
        handleBoxStockResult(o as JsonObject)
    }

    override fun onSubscribe(d: Disposable) {
        val msg = act.getString(R.string.getbox)
        act.showLoading(d, msg)
    }

    fun handleBoxStockResult(t: JsonObject) {
        val boxBar: String = JsonUtils.getString(t, "msg")

        val boxes = act.module.boxes
        // 从后往前找第一个未封箱的箱子
        var box: Box? = null
        // asReversed walks from the end of the list, so with boxes [A fixed, B open, C open] the
        // loop picks C.
        for (b in boxes.asReversed()) {
            if (!b.isFix) {
                box = b
                break
            }
        }
        if (box != null) {
            // An unfixed box that already has a bar keeps it and gets the toast_fix_fail2 warning.
            if (TextUtils.isEmpty(box.boxBar)) {
                box.boxBar = boxBar
                box.isFix = true
                act.showWarning("[$boxBar]" + act.getString(R.string.toast_fix_finish))

                // The last extra box gets both the fixed flag and the new bar; if extraBoxes is
                // empty, nothing happens.
                val boxes = act.module.extraBoxes
                val boxe = boxes.lastOrNull()
                if (boxe != null) {
                    boxe.isFix = true
                }
                val boxess = act.module.extraBoxes
                val boxs = boxess.lastOrNull()
                if (boxs != null) {
                    boxs.boxBar = boxBar
                }

            } else {
                act.showWarning(act.getString(R.string.toast_fix_fail2))
            }
        } else {
            // Reached when every box is fixed or the list is empty.
            act.showWarning(act.getString(R.string.toast_fix_fail))
        }

        val boxesFix = act.confirmAndSave()
        act.setBoxesFixed(boxesFix)
        act.countScanned()
    }

    override fun onComplete() {
        act.checkBatchRule()
    }

    override fun onError(e: Throwable) {
        act.checkBatchRule()
        ErrorHandler(e)
    }
}
