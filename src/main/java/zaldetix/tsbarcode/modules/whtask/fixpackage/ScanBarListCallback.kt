/*
 * Marks the module confirmed and runs processScan whenever the scan dialog reports a non-empty
 * list.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage

import zaldetix.tsbarcode.business.bean.scanbar
import zaldetix.tsbarcode.business.config.PrefConfig
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao

/**
 * 扫描弹窗列表监听回调
 */
internal class ScanBarListCallback(
    private val act: FixPkgsBodyAct
) : ScanDialog.ScanListener {
    /**
     * 列表项变化回调
     */
    override fun onListChanged(list: List<scanbar>) {
        if (list.size > 0) {
            act.module.confirmed = true
            // Both settings are read anew on each list change, not cached in this callback.
            act.processScan(ModuleConfigDao.isModuleOpen("扫码即存"), PrefConfig.getInstance().serviceBarCheck)
        }
    }
}
