package zaldetix.tsbarcode.modules.common.tasknew

/**
 * Each group is one cart row. child starts with the shown grid columns, and loadStock appends a
 * header plus one leaf per stock row. It sets loaded only when rows came back.
 */
class GroupNode(
    //scannedQuantity/totalQuantity - The number of items scanned vs. the total number of items for that GroupNode
    var scannedQuantity: Double = 0.0,
    var totalQuantity: Double = 0.0,

    //invcode - The item code
    var invcode: String = "",

    //cwhcode - The warehouse code
    var cwhcode: String = "",

    //isExpand - Boolean indicator of whether the Node is expanded / collapsed
    var isExpand: Boolean = false,

    //isSelect - Boolean indicator of whether the Node is currently Selected
    var isSelect: Boolean = false,

    //loaded - Boolean indicator of whether the stock amount for the GroupNode has been loaded
    var loaded: Boolean = false,

    //child - Within the GroupNode's expanded view, they will be displayed using a LeafNode
    var child: ArrayList<LeafNode> = ArrayList(),

    ) : TreeNode() {
    //isExpandable - Determines if the node is able to be expanded
    override fun isExpandable(): Boolean {
        return true
    }
}
