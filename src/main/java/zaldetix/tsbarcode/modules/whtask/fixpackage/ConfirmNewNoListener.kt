/*
 * Clears the shared loading flag, calls getRowMap with -1 instead of an index from a list, then
 * closes the dialog.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import zaldetix.tsbarcode.business.config.BusinessState as Module

internal class ConfirmNewNoListener(
    private val act: FixPkgsBodyAct
) : MaterialDialog.SingleButtonCallback {
    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
        // The flag is set before getRowMap runs, so anything reading it during that call sees
        // false.
        Module.getInstance().setLoading(false)
        act.getRowMap(-1)
        materialDialog.dismiss()
    }
}
