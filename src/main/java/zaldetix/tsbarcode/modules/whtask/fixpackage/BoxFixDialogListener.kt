/*
 * Completes the current box from a dialog button. When the box's packingst list is empty, the box
 * must pass isBoxQuantityMatch; otherwise only a fix-failure warning appears and no state changes.
 * When packingst has any entries, the quantity check is skipped. Completion runs
 * setBoxesFixed(false), the finish warning, checkPosition and the clearing of cbatch in that
 * order. The dialog is always dismissed.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig
import zaldetix.tsbarcode.modules.whtask.fixpackage.bean.Box

internal class BoxFixDialogListener(private val act: FixPkgsBodyAct, private val box: Box) : MaterialDialog.SingleButtonCallback {
    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
        if (box.packingst.size == 0) {
            if (act.isBoxQuantityMatch(box)) {
                act.setBoxesFixed(false)
                act.showWarning("[" + box.boxBar + "]" + act.getString(R.string.toast_fix_finish))
                act.checkPosition()
                FormConfig.setEdContentByFieldname("cbatch", act.formConfigs, "")
            } else {
                act.showWarning(act.getString(R.string.toast_fix_fail) + ",[" + box.boxBar + "]" + act.getString(R.string.fix_numisFull))
            }
        } else {
            act.setBoxesFixed(false)
            act.showWarning("[" + box.boxBar + "]" + act.getString(R.string.toast_fix_finish))
            act.checkPosition()
            FormConfig.setEdContentByFieldname("cbatch", act.formConfigs, "")
        }
        materialDialog.dismiss()
    }
}
