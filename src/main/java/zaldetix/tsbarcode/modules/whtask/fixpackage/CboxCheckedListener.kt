/*
 * Keeps the box-code field in step with its checkbox: checking enables editing and autofocus, and
 * unchecking turns both off.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import android.widget.CompoundButton
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig

/**
 * 盒条码复选框选中状态变化监听器
 */
internal class CboxCheckedListener(
    private val act: FixPkgsBodyAct
) : CompoundButton.OnCheckedChangeListener {
    /**
     * 选中状态变化回调；取消选中时清空盒条码字段
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        act.module.autoFocus = isChecked
        if (isChecked) {
            act.formAdapter.setFieldEditable(true, "cboxcode")
        } else {
            // The stored content is cleared before editing is disabled, so the field ends up empty
            // as well as read-only.
            FormConfig.setEdContentByFieldname("cboxcode", act.formConfigs, "")
            act.formAdapter.setFieldEditable(false, "cboxcode")
        }
    }
}
