/*
 * Defines the view and presenter pair for the scan settings screen. The view only ever receives a
 * whole ScanConfig to display. The presenter takes one setter per switch or text field plus
 * saveAll. In SettingPresenterImpl the setters change only the in-memory config, and nothing is
 * stored until saveAll runs.
 */
package zaldetix.tsbarcode.modules.common.setting.body

import zaldetix.tsbarcode.modules.common.setting.ScanConfig

interface SettingContract {
    interface SettingView {
        /**
         * Called once with the freshly loaded config while the presenter is being constructed.
         */
        fun showConfig(config: ScanConfig)
    }

    interface SettingPresenter {
        fun setConcurrent(isChecked: Boolean)
        fun setPositionContent(str: String)
        /**
         * Writes every setting at once, including fields no setter has touched.
         */
        fun saveAll()
        fun setStrictBatchControl(isChecked: Boolean)
        fun setBoxPrefix(str: String)
        fun setAutoFix(str: String)
        fun setAllowRepeatScan(isChecked: Boolean)
        fun setKeepBatch(isChecked: Boolean)
        fun setScanAndStore(isChecked: Boolean)
        fun setBoxNum(str: String)
        fun setBatchLookup(isChecked: Boolean)
        fun setAllowModifyLocation(isChecked: Boolean)
        fun setLineCheck(isChecked: Boolean)
        fun setAutoBoxNum(isChecked: Boolean)
        fun setStrictAdvice(isChecked: Boolean)
        fun setAutoSeal(isChecked: Boolean)
        fun setBatchFifo(isChecked: Boolean)
        fun setDemandTrace(isChecked: Boolean)
        fun setOrderLineCheck(isChecked: Boolean)
        fun setBatchControl(isChecked: Boolean)
        fun setBarcodeLinkInbound(isChecked: Boolean)
    }
}
