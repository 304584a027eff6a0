/*
 * Builds a ScanConfig from the settings stored through ModuleConfigDao and hands it to the
 * presenter as soon as it is constructed. Each boolean flag is looked up by its description key
 * with isModuleOpen, and four text values come from getCurrentModuleContent. The keys match the
 * ones SettingPresenterImpl.saveAll writes, so a save followed by a new holder reads the same
 * values back. Because init ends by calling presenter.pushConfig, the presenter's view must
 * already accept showConfig when the holder is created.
 */
package zaldetix.tsbarcode.modules.common.setting.body

import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao
import zaldetix.tsbarcode.modules.common.setting.ScanConfig

/**
 * The presenter is used only once, at the end of init, and is not kept as a field.
 */
class ScanConfigHolder(presenter: SettingPresenterImpl) {
    val config = ScanConfig()

    init {
        config.isUpdatePosition = ModuleConfigDao.isModuleOpen("验货允许修改货位")
        config.isUpPositionLink = ModuleConfigDao.isModuleOpen("条码关联入库单")
        config.isByRowCheck = ModuleConfigDao.isModuleOpen("不清理批次")
        config.isPcyg = ModuleConfigDao.isModuleOpen("批次严格控制")
        config.isAutoFix = ModuleConfigDao.isModuleOpen("自动封箱")
        config.isBoxPrefix = ModuleConfigDao.isModuleOpen("箱码前缀")
        config.isRelation = ModuleConfigDao.isModuleOpen("子条码是否允许重复扫描")
        config.isCbatchGetCinvcode = ModuleConfigDao.isModuleOpen("扫描批号找存货")
        config.isSuggest = ModuleConfigDao.isModuleOpen("严格控制建议")
        config.isOpenTimeFilter = ModuleConfigDao.isModuleOpen("按行报检")
        config.isCheckDemand = ModuleConfigDao.isModuleOpen("校验需求跟踪")
        config.isScNotclear = ModuleConfigDao.isModuleOpen("生产订单行不清")
        config.isPc = ModuleConfigDao.isModuleOpen("批次控制")
        config.isConcurrent = ModuleConfigDao.isModuleOpen("是否并发")
        config.isScanSave = ModuleConfigDao.isModuleOpen("扫码即存")
        config.isCbatch = ModuleConfigDao.isModuleOpen("批次先进先出")
        // A null or empty stored content leaves the default that ScanConfig() already holds, so a
        // blank text setting never overwrites it.
        ModuleConfigDao.getCurrentModuleContent("货位项")?.let {
            if (it.isNotEmpty()) config.positionProject = it
        }
        ModuleConfigDao.getCurrentModuleContent("自动封箱数")?.let {
            if (it.isNotEmpty()) config.boxNum = it
        }
        ModuleConfigDao.getCurrentModuleContent("箱码前缀")?.let {
            if (it.isNotEmpty()) config.prefixText = it
        }
        ModuleConfigDao.getCurrentModuleContent("自动封箱")?.let {
            if (it.isNotEmpty()) config.autoFixType = it
        }
        // This runs while SettingPresenterImpl is still initialising its holder field, so
        // pushConfig must rely only on its argument.
        presenter.pushConfig(config)
    }
}
