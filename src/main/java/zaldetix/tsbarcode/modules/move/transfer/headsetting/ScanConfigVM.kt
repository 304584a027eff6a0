package zaldetix.tsbarcode.modules.move.transfer.headsetting

// 扫码配置
// 时间筛选
class ScanConfigVM(
    var timeFilterEnabled: Boolean = false,    // 是否开启时间筛选
    var startTime: String = "",   // 开始时间
    var endTime: String = ""   // 结束时间
)
