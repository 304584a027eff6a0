/*
 * Stateless button callback that only dismisses the dialog it is attached to; it has no other
 * effect on the activity.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

internal object DismissBoxFixDialogListener : MaterialDialog.SingleButtonCallback {
    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
        materialDialog.dismiss()
    }
}
