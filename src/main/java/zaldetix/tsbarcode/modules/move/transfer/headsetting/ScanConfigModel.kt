/*
 * Builds a fresh ScanConfigVM as soon as it is constructed, filling the time-filter switch and the
 * start and end strings from ModuleConfigDao. It then hands that object to the presenter so the
 * view can show it.
 */
package zaldetix.tsbarcode.modules.move.transfer.headsetting

import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao

class ScanConfigModel(presenter: ScanConfigContract.Presenter) {
    val configVM: ScanConfigVM

    init {
        configVM = ScanConfigVM()

        configVM.timeFilterEnabled = ModuleConfigDao.isModuleOpen("时间筛选")
        configVM.startTime = ModuleConfigDao.getCurrentModuleContent("起始时间")
        configVM.endTime = ModuleConfigDao.getCurrentModuleContent("截止时间")
        presenter.showScanConfig(configVM)
    }
}
