/*
 * Mutable settings shared by the model, presenter and view; timeRange starts at 1 and both dates
 * start empty.
 */
package zaldetix.tsbarcode.modules.`in`.purarrival.head

class ScanConfigVM(

       var timeFilter: Boolean = false,
       var linkedPurArr: Boolean = false,
       var linkedPurOrder: Boolean = false,

        var timeRange: Int = 1,

        var startTime: String = "",    //起始时间
        var endTime: String = ""       //截止时间

)
