/*
 * A button callback that calls saveBoxes(false) on the activity it was built with, then dismisses
 * the dialog.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

internal class SetCheckedFalseListener(private val activity: FixPkgPoducesBodyAct) : MaterialDialog.SingleButtonCallback {

    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
        // saveBoxes finishes before the dialog is closed.
        activity.saveBoxes(false)
        materialDialog.dismiss()
    }
}
