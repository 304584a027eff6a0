/*
 * The view only displays the loaded values. The presenter stages edits through its setters, relays
 * the loaded values with onConfigLoaded and persists them in saveConfig.
 */
package zaldetix.tsbarcode.modules.`in`.purarrival.head

interface HeadScanConfigContract{

    interface Presenter{

        fun setTimeFilter(isOpen: Boolean)

        fun setLinkedPurArr(isOpen: Boolean)

        fun setLinkedPurOrder(isOpen: Boolean)

        fun setStartTime(start: String)

        fun setEndTime(end: String)

        fun setTimeRange(timeRange: Int)
        fun onConfigLoaded(scanConfigVM: ScanConfigVM)

        fun saveConfig()

    }

    interface View {

        fun showConfig(scanConfigVM: ScanConfigVM)

    }

}
