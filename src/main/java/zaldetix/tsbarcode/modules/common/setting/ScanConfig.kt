package zaldetix.tsbarcode.modules.common.setting

/**
 * Mutable holder for scan settings. Every property defaults to false or an empty string, except
 * timeRange, which defaults to 1.
 */
class ScanConfig(
    var scanSave: Boolean = false,
    var relation: Boolean = false,
    var concurrent: Boolean = false,
    private var openTimeFilter: Boolean = false,
    var byRowCheck: Boolean = false,
    var noClearCbatch: Boolean = false,
    var autoFix: Boolean = false,
    var autoFixType: String = "",
    var checkDemand: Boolean = false,
    var boxPrefix: Boolean = false,
    var prefixText: String = "",
    var boxNum: String = "",
    var cbatch: Boolean = false,
    var scNotclear: Boolean = false,
    var suggest: Boolean = false,
    var pc: Boolean = false,
    var cbatchGetCinvcode: Boolean = false,
    var pcyg: Boolean = false,
    var upPositionLink: Boolean = false,
    var updatePosition: Boolean = false,
    var positionProject: String = "",
    private var timeRange: Int = 1,
    private var startTime: String = "",
    private var endTime: String = ""
) {
    /**
     * Value equality over all 24 properties, private ones included. A property added to the
     * constructor must also be added here, in hashCode and in toString; otherwise equal objects
     * could hash differently or compare equal while differing.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScanConfig) return false

        if (scanSave != other.scanSave) return false
        if (relation != other.relation) return false
        if (concurrent != other.concurrent) return false
        if (openTimeFilter != other.openTimeFilter) return false
        if (byRowCheck != other.byRowCheck) return false
        if (noClearCbatch != other.noClearCbatch) return false
        if (autoFix != other.autoFix) return false
        if (autoFixType != other.autoFixType) return false
        if (checkDemand != other.checkDemand) return false
        if (boxPrefix != other.boxPrefix) return false
        if (prefixText != other.prefixText) return false
        if (boxNum != other.boxNum) return false
        if (cbatch != other.cbatch) return false
        if (scNotclear != other.scNotclear) return false
        if (suggest != other.suggest) return false
        if (pc != other.pc) return false
        if (cbatchGetCinvcode != other.cbatchGetCinvcode) return false
        if (pcyg != other.pcyg) return false
        if (upPositionLink != other.upPositionLink) return false
        if (updatePosition != other.updatePosition) return false
        if (positionProject != other.positionProject) return false
        if (timeRange != other.timeRange) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false

        return true
    }

    /**
     * Each boolean adds 1 or 0, each string adds its own hash, and timeRange adds its raw value,
     * with the running result multiplied by 31 at every step using Int wrap-around. For an
     * all-default instance, everything up to timeRange is 0, then 0·31+1 = 1, then 1·31 = 31, then
     * 31·31 = 961.
     */
    override fun hashCode(): Int {
        var result = if (scanSave) 1 else 0
        result = 31 * result + if (relation) 1 else 0
        result = 31 * result + if (concurrent) 1 else 0
        result = 31 * result + if (openTimeFilter) 1 else 0
        result = 31 * result + if (byRowCheck) 1 else 0
        result = 31 * result + if (noClearCbatch) 1 else 0
        result = 31 * result + if (autoFix) 1 else 0
        result = 31 * result + autoFixType.hashCode()
        result = 31 * result + if (checkDemand) 1 else 0
        result = 31 * result + if (boxPrefix) 1 else 0
        result = 31 * result + prefixText.hashCode()
        result = 31 * result + boxNum.hashCode()
        result = 31 * result + if (cbatch) 1 else 0
        result = 31 * result + if (scNotclear) 1 else 0
        result = 31 * result + if (suggest) 1 else 0
        result = 31 * result + if (pc) 1 else 0
        result = 31 * result + if (cbatchGetCinvcode) 1 else 0
        result = 31 * result + if (pcyg) 1 else 0
        result = 31 * result + if (upPositionLink) 1 else 0
        result = 31 * result + if (updatePosition) 1 else 0
        result = 31 * result + positionProject.hashCode()
        result = 31 * result + timeRange
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        return result
    }

    /**
     * Lists every property, private ones included, so logged output shows the full configuration.
     */
    override fun toString(): String {
        return "ScanConfigVM(isScanSave=$scanSave, isrelation=$relation, isConcurrent=$concurrent, isOpenTimeFilter=$openTimeFilter, isByRowCheck=$byRowCheck, isNoClearCbatch=$noClearCbatch, isAutoFix=$autoFix, AutoFixType=$autoFixType, isCheckDemand=$checkDemand, isBoxPrefix=$boxPrefix, prefixText=$prefixText, boxNum=$boxNum, isCbatch=$cbatch, isScNotclear=$scNotclear, Suggest=$suggest, isPc=$pc, cbatchGetCinvcode=$cbatchGetCinvcode, isPcyg=$pcyg, upPositionLink=$upPositionLink, isUpdatePosition=$updatePosition, positionProject=$positionProject, timeRange=$timeRange, startTime=$startTime, endTime=$endTime)"
    }

}
