/*
 * Object callback whose only action is to dismiss the MaterialDialog; it reads and writes no
 * activity state.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

internal object DismissDialogSecondListener : MaterialDialog.SingleButtonCallback {
    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
        materialDialog.dismiss()
    }
}
