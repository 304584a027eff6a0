/*
 * Sets the shared loading flag to true, loads the row at the first existing index, then closes the
 * dialog.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import zaldetix.tsbarcode.business.config.BusinessState as Module

internal class ConfirmExistYesListener(
    private val act: FixPkgsBodyAct,
    private val existIndexes: List<*>
) : MaterialDialog.SingleButtonCallback {
    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
        Module.getInstance().setLoading(true)
        // Differs from the No variant only in the loading flag; an empty list or a non-Number
        // first element throws.
        act.getRowMap((existIndexes[0] as Number).toInt())
        materialDialog.dismiss()
    }
}
