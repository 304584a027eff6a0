/*
 * Handles the result of a barcode lookup for FixPkgsBodyAct, routing it by the barcodeType read
 * into a BillDocument. For types 0 and 1 it clears the module's formData, passes the JSON to
 * handleBarResultByMode and shows a toast with the barcode row's cinvcode. Other types only go to
 * handleBarResultByMode. A failed lookup takes the error path: after checks on extra boxes and
 * form values, the raw barcode becomes partnerName and the quantity field opens with 1. The
 * loading dialog is shown on subscribe and dismissed on error or completion.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import com.google.gson.JsonObject
import com.xuexiang.xui.widget.dialog.LoadingDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.modules.common.BillDocument
import zaldetix.tsbarcode.util.CommonUtils
import zaldetix.tsbarcode.util.json.JsonUtils
import zaldetix.tsbarcode.util.ui.DialogUtils
import zaldetix.tsbarcode.util.ui.TextFieldUtils

/**
 * flag1 and flag2 are not read here; they are passed unchanged to handleBarResultByMode.
 */
class BarcodeResultObserver(private val act: FixPkgsBodyAct, private val loadingDialog: LoadingDialog, private val flag1: Boolean, private val flag2: Boolean, private val barcode: String) : Observer<Any> {
    override fun onNext(o: Any) {
        // The cast is unchecked, so an item that is not a JsonObject throws ClassCastException.
        handleBarcodeResult(o as JsonObject)
    }

    override fun onSubscribe(d: Disposable) {
        loadingDialog.show()
    }

    fun handleBarcodeResult(barResultJson: JsonObject) {
        val document = BillDocument()
        document.load(barResultJson)
        val type = document.barcodeType
        if (type == 1) {
            act.module.formData = null
            act.handleBarResultByMode(barResultJson, flag1, flag2)
            act.showBarcodeToast(JsonUtils.getString(document.barcodeRow, "cinvcode"))

            // 清空条码和数量
            if (act.isBarByCj) {
                val edBarcode = act.bodyViewModel.editText1
                edBarcode.text.clear()
                val edNum = act.bodyViewModel.editText2
                edNum.text.clear()
                edNum.isEnabled = false
                TextFieldUtils.focusAndMoveToEnd(edBarcode)
            }
            return
        }

        if (type == 0) {
            act.module.formData = null
            act.handleBarResultByMode(barResultJson, flag1, flag2)
            act.showBarcodeToast(JsonUtils.getString(document.barcodeRow, "cinvcode"))

            // 清空条码和数量
            if (act.isBarByCj) {
                val edBarcode = act.bodyViewModel.editText1
                edBarcode.text.clear()
                val edNum = act.bodyViewModel.editText2
                edNum.text.clear()
                edNum.isEnabled = false
                TextFieldUtils.focusAndMoveToEnd(edBarcode)
            }
            return
        }
        // Any other type skips the formData reset, the toast and the field reset.
        act.handleBarResultByMode(barResultJson, flag1, flag2)
    }

    override fun onError(e: Throwable) {
        DialogUtils.dismissLoadingDialog(loadingDialog)
        var required: String
        // Selecting the barcode text lets the next scan replace it.
        act.bodyViewModel.editText1.selectAll()
        val boxes = act.module.extraBoxes
        // Without an extra box, or without form values, the barcode is refused with a warning
        // sound and a dialog.
        if (boxes.isEmpty()) {
            act.scanTipHelper.playWarning()
            act.showTextDialog(act.activity, "请先扫描需要绑定的条码")
            return
        }
        val barSupporter = act.barSupporter
        if (barSupporter.formValues.isEmpty()) {
            act.scanTipHelper.playWarning()
            act.showTextDialog(act.activity, "请先扫描需要绑定的条码")
            return
        }

        if (!boxes.isEmpty()) {
            // If the newest extra box is already fixed, the barcode is not stored. The scan state
            // instead reports that box's bar as finished collecting.
            val box = boxes.last()
            if (box.isFix) {
                act.scanTipHelper.playWarning()
                required = act.getString(R.string.box_code) + box.boxBar + act.getString(R.string.the_collection_has_been_completed)

                act.verifyGs1Barcode(required)
                act.updateScanState(required)
                return
            }
        }
        // Serial numbers are kept only when both bserial in the form values and bInvSN in formData
        // are true. The list is replaced each time, so it holds only this barcode.
        val bserial = CommonUtils.getBooleanValue(barSupporter.formValues, "bserial")
        if (bserial) {
            val formData = act.module.formData
            if (formData != null && JsonUtils.getBoolean(formData, "bInvSN")) {
                val serialList = ArrayList<String>()
                act.serialList = serialList

                run {
                    act.serialList.add(barcode)
                }
            }
        }
        act.module.partnerName = barcode
        val edNum = act.bodyViewModel.editText2
        edNum.setEnabled(true)
        // Quantity starts at 1. With a positive iChangRate, editText3 gets calcNumber(rate, 1.0);
        // for example, rate 12 passes 12.0 and 1.0. A rate of zero or less leaves editText3
        // unchanged.
        edNum.setText(1.toString())
        act.handleUnit(act.unit)
        act.unit?.let {
            if (it.iChangRate > 0) {
                val changRate: Double = it.iChangRate.toDouble()
                val calculatedNum = act.calcNumber(changRate, 1.0)
                act.bodyViewModel.editText3.setText(calculatedNum.toString())
            }
        }
        // Focus and selection move to the quantity so that typing replaces the 1.
        edNum.requestFocus()
        edNum.selectAll()
    }

    override fun onComplete() {
        DialogUtils.dismissLoadingDialog(loadingDialog)
    }
}
