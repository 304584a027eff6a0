/*
 * Button callback that finishes a box only when isBoxQuantityMatch accepts it. In that case it
 * calls setBoxesFixed(false), blanks the cbatch form field and shows a finish message naming the
 * box bar in brackets. Otherwise a scan-fail message with the box bar is both shown as a warning
 * and written through updateScanState. The dialog is dismissed on either outcome.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig
import zaldetix.tsbarcode.modules.whtask.fixpackage.bean.Box

internal class BoxFixConfirmListener(private val act: FixPkgsBodyAct, private val box: Box) : MaterialDialog.SingleButtonCallback {
    override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
        if (act.isBoxQuantityMatch(box)) {
            act.setBoxesFixed(false)
            FormConfig.setEdContentByFieldname("cbatch", act.formConfigs, "")
            act.showWarning("[" + box.boxBar + "]" + act.getString(R.string.toast_fix_finish))
        } else {
            act.showWarning(act.getString(R.string.scanfail) + ",[" + box.boxBar + "]" + act.getString(R.string.boxnum_notFull))
            act.updateScanState(act.getString(R.string.scanfail) + ",[" + box.boxBar + "]" + act.getString(R.string.boxnum_notFull))
        }
        materialDialog.dismiss()
    }
}
