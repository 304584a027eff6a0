/*
 * Holds the editable scan settings for the current document type and writes them back on request.
 * Construction creates a ScanConfigHolder, which loads the stored values and pushes them to the
 * view; the presenter then keeps that same ScanConfig and each setter mutates one of its fields.
 * saveAll turns every field into a ModuleConfig record keyed by the current document type and a
 * description string, the same strings ScanConfigHolder reads.
 */
package zaldetix.tsbarcode.modules.common.setting.body

import zaldetix.tsbarcode.business.config.BusinessState
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig
import zaldetix.tsbarcode.modules.common.setting.ScanConfig

class SettingPresenterImpl(private val view: SettingContract.SettingView) : SettingContract.SettingPresenter {
    /**
     * Must stay above config, since property initialisers run in order and config reads
     * holder.config; pushConfig is already called from inside this line, while config is still
     * unassigned.
     */
    private val holder = ScanConfigHolder(this)
    private val config = holder.config

    override fun setAllowModifyLocation(boolean: Boolean) {
        config.isUpdatePosition = boolean
    }

    override fun setAutoSeal(boolean: Boolean) {
        config.isAutoFix = boolean
    }

    override fun setAutoFix(content: String) {
        config.autoFixType = content
    }

    override fun setDemandTrace(boolean: Boolean) {
        config.isCheckDemand = boolean
    }

    /**
     * Despite its name, this toggles isBoxPrefix, which saveAll stores under the box prefix key
     * along with prefixText.
     */
    override fun setAutoBoxNum(boolean: Boolean) {
        config.isBoxPrefix = boolean
    }

    override fun setBoxPrefix(content: String) {
        config.prefixText = content
    }

    /**
     * Maps to isScNotclear, saved under the production-order-line key.
     */
    override fun setOrderLineCheck(boolean: Boolean) {
        config.isScNotclear = boolean
    }

    override fun setStrictAdvice(boolean: Boolean) {
        config.isSuggest = boolean
    }

    override fun setBarcodeLinkInbound(boolean: Boolean) {
        config.isUpPositionLink = boolean
    }

    override fun setBoxNum(content: String) {
        config.boxNum = content
    }

    override fun setKeepBatch(boolean: Boolean) {
        config.isByRowCheck = boolean
    }

    override fun setScanAndStore(boolean: Boolean) {
        config.isScanSave = boolean
    }

    override fun setConcurrent(boolean: Boolean) {
        config.isConcurrent = boolean
    }

    override fun setBatchFifo(boolean: Boolean) {
        config.isCbatch = boolean
    }

    /**
     * Maps to isOpenTimeFilter, which is stored under the by-line inspection key, not a time key.
     */
    override fun setLineCheck(boolean: Boolean) {
        config.isOpenTimeFilter = boolean
    }

    override fun setPositionContent(content: String) {
        config.positionProject = content
    }

    override fun setBatchControl(boolean: Boolean) {
        config.isPc = boolean
    }

    override fun setBatchLookup(boolean: Boolean) {
        config.isCbatchGetCinvcode = boolean
    }

    /**
     * Not part of SettingContract; only ScanConfigHolder calls it, during construction.
     */
    fun pushConfig(scanConfigVM: ScanConfig) {
        view.showConfig(scanConfigVM)
    }

    override fun setStrictBatchControl(boolean: Boolean) {
        config.isPcyg = boolean
    }

    override fun setAllowRepeatScan(boolean: Boolean) {
        config.isRelation = boolean
    }

    /**
     * Each call builds one record; pure flags are saved with an empty content string.
     */
    override fun saveAll() {
        saveModuleConfig("扫码即存", config.isScanSave, "")
        saveModuleConfig("是否并发", config.isConcurrent, "")
        saveModuleConfig("批次控制", config.isPc, "")
        saveModuleConfig("扫描批号找存货", config.isCbatchGetCinvcode, "")
        saveModuleConfig("批次严格控制", config.isPcyg, "")
        saveModuleConfig("不清理批次", config.isByRowCheck, "")
        saveModuleConfig("自动封箱", config.isAutoFix, config.autoFixType)
        // The box count record reuses isAutoFix as its open flag, so turning auto seal off also
        // marks the count as closed, although its content is still read back.
        saveModuleConfig("自动封箱数", config.isAutoFix, config.boxNum)
        saveModuleConfig("箱码前缀", config.isBoxPrefix, config.prefixText)
        saveModuleConfig("验货允许修改货位", config.isUpdatePosition, "")
        saveModuleConfig("生产订单行不清", config.isScNotclear, "")
        saveModuleConfig("条码关联入库单", config.isUpPositionLink, "")
        saveModuleConfig("严格控制建议", config.isSuggest, "")
        saveModuleConfig("校验需求跟踪", config.isCheckDemand, "")
        saveModuleConfig("按行报检", config.isOpenTimeFilter, "")
        // Saved as always open, because ScanConfigHolder reads this key only through its content.
        saveModuleConfig("货位项", true, config.positionProject)
        saveModuleConfig("批次先进先出", config.isCbatch, "")
        saveModuleConfig("子条码是否允许重复扫描", config.isRelation, "")
    }

    /**
     * moduleName is read from BusinessState at save time, so records go to whichever docType is
     * current when saveAll runs, not when the config was loaded.
     */
    private fun saveModuleConfig(categoryDes: String, isOpen: Boolean, content: String) {
        val moduleConfig = ModuleConfig()
        moduleConfig.moduleName = BusinessState.getInstance().docType
        moduleConfig.categoryDescription = categoryDes
        moduleConfig.categoryContent = content
        moduleConfig.isOpen = isOpen
        ModuleConfigDao.saveConfig(moduleConfig)
    }
}
