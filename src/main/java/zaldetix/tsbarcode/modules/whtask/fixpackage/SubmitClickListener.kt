/*
 * Each click, from any view, just calls updateQuantityFromSetting on the activity.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import android.view.View

/**
 * 按钮点击监听器
 */
internal class SubmitClickListener(
    private val act: FixPkgsBodyAct
) : View.OnClickListener {
    override fun onClick(view: View) {
        act.updateQuantityFromSetting()
    }
}
