/*
 * Edits from the screen are staged in the ScanConfigVM that the model owns. They are written as
 * module config records only when saveConfig runs; no setter persists anything.
 */
package zaldetix.tsbarcode.modules.`in`.purarrival.head

import zaldetix.tsbarcode.business.config.BusinessState as Module
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig

class ScanConfigPresenter( private val view: HeadScanConfigContract.View) : HeadScanConfigContract.Presenter {

    /**
     * The model calls onConfigLoaded while it is being built. That call uses only view, because
     * config is assigned only after the model returns.
     */
    private val model: ScanConfigModel = ScanConfigModel( this)
    private val config: ScanConfigVM = model.config

    override fun setTimeFilter(isOpen: Boolean) {
        config.timeFilter = isOpen
    }

    override fun setLinkedPurArr(isOpen: Boolean) {
        config.linkedPurArr = isOpen
    }

    override fun setLinkedPurOrder(isOpen: Boolean) {
        config.linkedPurOrder = isOpen
    }

    override fun setStartTime(start: String) {
        config.startTime = start
    }

    override fun setEndTime(end: String) {
        config.endTime = end
    }

    override fun setTimeRange(timeRange: Int) {
        config.timeRange = timeRange
    }

    override fun onConfigLoaded(scanConfigVM: ScanConfigVM) {
        view.showConfig(scanConfigVM)
    }

    override fun saveConfig() {
        saveModuleConfig("时间筛选", config.timeFilter, "")
        saveModuleConfig("起始时间", false, config.startTime)
        saveModuleConfig("截止时间", false, config.endTime)
        saveModuleConfig("默认天数", false, config.timeRange.toString())
        saveModuleConfig("盲目收货", config.linkedPurArr, "") //关联采购入库单
        saveModuleConfig("关联采购订单", config.linkedPurOrder, "")
    }

    /**
     * Each record is keyed by the current docType and the description. Flag records carry empty
     * content, and value records carry isOpen false.
     */
    private fun saveModuleConfig(descr: String, open: Boolean, value: String) {
        val moduleConfig = ModuleConfig()
        moduleConfig.moduleName = Module.getInstance().docType
        moduleConfig.categoryDescription = descr
        moduleConfig.categoryContent = value
        moduleConfig.isOpen = open
        ModuleConfigDao.saveConfig(moduleConfig)
    }
}
