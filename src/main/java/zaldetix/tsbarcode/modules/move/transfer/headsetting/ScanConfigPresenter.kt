/*
 * Keeps one ScanConfigVM as the editable state of the screen. The model fills it during
 * construction, and the setters change it in memory only. submit writes its three values back
 * through ModuleConfigDao as separate rows.
 */
package zaldetix.tsbarcode.modules.move.transfer.headsetting

import zaldetix.tsbarcode.business.config.BusinessState as Module
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig

class ScanConfigPresenter(private val view: ScanConfigContract.View):ScanConfigContract.Presenter {
    /**
     * This is built before configVM below, and the model calls showScanConfig inside this
     * constructor. That works because showScanConfig only uses view, which the constructor
     * parameter has already set.
     */
    private val model: ScanConfigModel = ScanConfigModel(this)
    private val configVM = model.configVM

    override fun setTimeFilter(isFilter: Boolean) {
        configVM.timeFilterEnabled = isFilter
    }

    override fun setStartTime(start: String) {
        configVM.startTime = start
    }

    override fun setEndTime(end: String) {
        configVM.endTime = end
    }

    // 模型 → 视图
    override fun showScanConfig(scanConfigVM: ScanConfigVM) {
        view.showScanConfig(scanConfigVM)
    }

    // ---------- 操作
    override fun submit() {
        // 存入数据库
        saveModuleConfig("时间筛选", configVM.timeFilterEnabled, "")
        saveModuleConfig("起始时间", false, configVM.startTime)
        saveModuleConfig("截止时间", false, configVM.endTime)
    }

    // 存入数据库
    private fun saveModuleConfig(moduleName: String, isOpen: Boolean, content: String) {
        val currentModuleConfig = ModuleConfig()

        val businessState = Module.getInstance()
        // Each row is keyed by the current business document type plus the description, so these
        // settings are stored per document type.
        currentModuleConfig.setModuleName(businessState.docType)
        currentModuleConfig.setCategoryDescription(moduleName)
        currentModuleConfig.setCategoryContent(content)
        currentModuleConfig.setOpen(isOpen)
        ModuleConfigDao.saveConfig(currentModuleConfig)
    }
}
