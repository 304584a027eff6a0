/*
 * Reads the stored screening settings for the current document type into a new ScanConfigVM. It
 * hands that object to the presenter from its init block, so the view is filled while the
 * presenter is still being built.
 */
package zaldetix.tsbarcode.modules.`in`.purarrival.head

import zaldetix.tsbarcode.business.config.BusinessState as Module
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao

class ScanConfigModel(presenter: HeadScanConfigContract.Presenter) {

    val config: ScanConfigVM

    init {
        config = ScanConfigVM()

        config.timeFilter = ModuleConfigDao.isModuleOpen("时间筛选")
        config.linkedPurOrder = ModuleConfigDao.isModuleOpen("关联采购订单")
        config.linkedPurArr = ModuleConfigDao.isModuleOpen("盲目收货")

        config.startTime = ModuleConfigDao.getCurrentModuleContent("起始时间")
        config.endTime = ModuleConfigDao.getCurrentModuleContent("截止时间")

        val docType = Module.getInstance().docType
        // The day count is looked up under the current docType. If no record exists or its content
        // is not an integer, timeRange keeps its default of 1.
        val rangeConfig = ModuleConfigDao.findConfig(docType, "默认天数")
        if (rangeConfig != null) {
            try {
                val timeRangeStr = rangeConfig.categoryContent
                val timeRange = Integer.parseInt(timeRangeStr)
                config.timeRange = timeRange
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        presenter.onConfigLoaded(config)
    }
}
