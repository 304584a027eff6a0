package zaldetix.tsbarcode.modules.common.tasknew

//TreeNode - A node is a connection point where data is stored/transmitted
abstract class TreeNode(//title/content - The data contained within the node
    var title: String = "",
    var content: String = ""
) {

    /**
     * This is true for GroupNode, which holds children, and false for LeafNode.
     */
    abstract fun isExpandable(): Boolean
}
