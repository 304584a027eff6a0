/*
 * Holds one set of scan settings as mutable flags and text values, with value-based equals,
 * hashCode and toString written out by hand. All three methods cover all 24 constructor
 * properties, including the three private time-filter ones, which are otherwise only set through
 * the constructor.
 */
package zaldetix.tsbarcode.modules.common.setting

/**
 * Every property is a mutable var, so changing one after using the instance as a hash key or set
 * element makes later lookups miss it.
 */
class ScanConfig(
    var isScanSave: Boolean = false,
    var isRelation: Boolean = false,
    var isConcurrent: Boolean = false,
    var isOpenTimeFilter: Boolean = false,
    var isByRowCheck: Boolean = false,
    var noClearCbatch: Boolean = false,
    var isAutoFix: Boolean = false,
    var autoFixType: String = "",
    var isCheckDemand: Boolean = false,
    var isBoxPrefix: Boolean = false,
    var prefixText: String = "",
    var boxNum: String = "",
    var isCbatch: Boolean = false,
    var isScNotclear: Boolean = false,
    var isSuggest: Boolean = false,
    var isPc: Boolean = false,
    var isCbatchGetCinvcode: Boolean = false,
    var isPcyg: Boolean = false,
    var isUpPositionLink: Boolean = false,
    var isUpdatePosition: Boolean = false,
    var positionProject: String = "",
    private var timeRange: Int = 1,
    private var startTime: String = "",
    private var endTime: String = ""
) {
    /**
     * Compares the current values property by property; any property added to the class must be
     * added here and in hashCode together.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this accepts only ScanConfig instances and never a subclass.
        if (other !is ScanConfig) return false

        if (isScanSave != other.isScanSave) return false
        if (isRelation != other.isRelation) return false
        if (isConcurrent != other.isConcurrent) return false
        if (isOpenTimeFilter != other.isOpenTimeFilter) return false
        if (isByRowCheck != other.isByRowCheck) return false
        if (noClearCbatch != other.noClearCbatch) return false
        if (isAutoFix != other.isAutoFix) return false
        if (autoFixType != other.autoFixType) return false
        if (isCheckDemand != other.isCheckDemand) return false
        if (isBoxPrefix != other.isBoxPrefix) return false
        if (prefixText != other.prefixText) return false
        if (boxNum != other.boxNum) return false
        if (isCbatch != other.isCbatch) return false
        if (isScNotclear != other.isScNotclear) return false
        if (isSuggest != other.isSuggest) return false
        if (isPc != other.isPc) return false
        if (isCbatchGetCinvcode != other.isCbatchGetCinvcode) return false
        if (isPcyg != other.isPcyg) return false
        if (isUpPositionLink != other.isUpPositionLink) return false
        if (isUpdatePosition != other.isUpdatePosition) return false
        if (positionProject != other.positionProject) return false
        if (timeRange != other.timeRange) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next value, with booleans counted as 1 or 0. For
        // all defaults, every term is 0 until timeRange adds 1, and the two empty strings that
        // follow give 31, then 961.
        var result = if (isScanSave) 1 else 0
        result = 31 * result + if (isRelation) 1 else 0
        result = 31 * result + if (isConcurrent) 1 else 0
        result = 31 * result + if (isOpenTimeFilter) 1 else 0
        result = 31 * result + if (isByRowCheck) 1 else 0
        result = 31 * result + if (noClearCbatch) 1 else 0
        result = 31 * result + if (isAutoFix) 1 else 0
        result = 31 * result + autoFixType.hashCode()
        result = 31 * result + if (isCheckDemand) 1 else 0
        result = 31 * result + if (isBoxPrefix) 1 else 0
        result = 31 * result + prefixText.hashCode()
        result = 31 * result + boxNum.hashCode()
        result = 31 * result + if (isCbatch) 1 else 0
        result = 31 * result + if (isScNotclear) 1 else 0
        result = 31 * result + if (isSuggest) 1 else 0
        result = 31 * result + if (isPc) 1 else 0
        result = 31 * result + if (isCbatchGetCinvcode) 1 else 0
        result = 31 * result + if (isPcyg) 1 else 0
        result = 31 * result + if (isUpPositionLink) 1 else 0
        result = 31 * result + if (isUpdatePosition) 1 else 0
        result = 31 * result + positionProject.hashCode()
        result = 31 * result + timeRange
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        return result
    }

    override fun toString(): String {
        // Some printed labels differ from the property names, for example noClearCbatch appears as
        // isNoClearCbatch and isSuggest as Suggest, so search logs by these labels.
        return "ScanConfigVM(isScanSave=$isScanSave, isrelation=$isRelation, isConcurrent=$isConcurrent, isOpenTimeFilter=$isOpenTimeFilter, isByRowCheck=$isByRowCheck, isNoClearCbatch=$noClearCbatch, isAutoFix=$isAutoFix, AutoFixType=$autoFixType, isCheckDemand=$isCheckDemand, isBoxPrefix=$isBoxPrefix, prefixText=$prefixText, boxNum=$boxNum, isCbatch=$isCbatch, isScNotclear=$isScNotclear, Suggest=$isSuggest, isPc=$isPc, cbatchGetCinvcode=$isCbatchGetCinvcode, isPcyg=$isPcyg, upPositionLink=$isUpPositionLink, isUpdatePosition=$isUpdatePosition, positionProject=$positionProject, timeRange=$timeRange, startTime=$startTime, endTime=$endTime)"
    }

}
