/*
 * Mutable box model: boxList holds child Box objects, so boxes nest as a tree, and every field has
 * a default.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage.bean

data class Box(
    var boxBar: String = "",
    var stocksList: MutableList<Map<String, Any?>> = ArrayList(),
    var boxList: MutableList<Box> = ArrayList(),
    var isFront: Boolean = true,
    var isOutBar: Boolean = false,
    var type: Int = 0,
    var isFix: Boolean = false,
    var flag: String = "",
    var packingst: List<Map<String, Any>> = ArrayList(),
    var boxNum: Double = 0.0
)
