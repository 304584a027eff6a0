/*
 * Flips the IsAllowMixed field by opening the field picker with the opposite of its current
 * content; the callback's value argument is unused.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig

/**
 * 允许混放字段回调：在"是"和"否"之间切换
 */
internal class AllowMixedLabelCallback(
    private val act: FixPkgsBodyAct
) : FixFieldHandler.FieldListener {
    override fun onValueChanged(value: String) {
        // Only an exact "no" leads to "yes"; empty or any other content leads to "no".
        if (FormConfig.getEdContentByFieldname("IsAllowMixed", act.formConfigs) == act.activity.getString(R.string.no)) {
            act.formHelper.openFieldPicker(act.activity.getString(R.string.yes))
        } else {
            act.formHelper.openFieldPicker(act.activity.getString(R.string.no))
        }
    }
}
