/*
 * Defines the contract between the scan-configuration screen and its presenter: the view only
 * displays a ScanConfigVM, while the presenter takes time-filter edits and saves them on submit.
 */
package zaldetix.tsbarcode.modules.move.transfer.headsetting

interface ScanConfigContract {
    interface View {
        fun showScanConfig(scanConfigVM: ScanConfigVM)
    }

    interface Presenter {
        // 提交时提交数据库
        fun submit()

        // 开始
        fun setStartTime(start: String)
        // 结束
        fun setEndTime(end: String)

        // 设置是否开启时间筛选
        fun setTimeFilter(isFilter:Boolean)

        // 视图展示
        fun showScanConfig(scanConfigVM: ScanConfigVM)
    }
}
