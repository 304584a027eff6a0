/*
 * Clears the shared loading flag, loads the row at the first existing index, then closes the
 * dialog.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import zaldetix.tsbarcode.business.config.BusinessState as Module

internal class ConfirmExistNoListener(
    private val act: FixPkgsBodyAct,
    private val existIndexes: List<*>
) : MaterialDialog.SingleButtonCallback {
    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
        Module.getInstance().setLoading(false)
        // Only element 0 is read; an empty list or a non-Number element throws.
        act.getRowMap((existIndexes[0] as Number).toInt())
        materialDialog.dismiss()
    }
}
