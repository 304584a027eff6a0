/*
 * OK handler for BoxCheckSubscriber's error dialog. It reaches the activity through the
 * subscriber's act, clears the barcode field and then dismisses the dialog.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

internal class ClearBarcodeInputListener(private val subscriber: BoxCheckSubscriber) : MaterialDialog.SingleButtonCallback {
    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
        val edBarcode = subscriber.act.bodyViewModel.editText1
        edBarcode.text.clear()
        materialDialog.dismiss()
    }
}
