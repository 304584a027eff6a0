/*
 * Sets the shared loading flag to true, calls getRowMap with -1, then closes the dialog.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import zaldetix.tsbarcode.business.config.BusinessState as Module

internal class ConfirmNewYesListener(
    private val act: FixPkgsBodyAct
) : MaterialDialog.SingleButtonCallback {
    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
        // Set before getRowMap, so anything reading the flag during that call sees true.
        Module.getInstance().setLoading(true)
        act.getRowMap(-1)
        materialDialog.dismiss()
    }
}
