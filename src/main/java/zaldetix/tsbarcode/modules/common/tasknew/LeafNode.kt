package zaldetix.tsbarcode.modules.common.tasknew

//LeafNode - A terminal node, meaning it has no branches emanating from it
class LeafNode : TreeNode() {
    //isExpandable - Determines if the leaf can be expanded
    override fun isExpandable(): Boolean {
        // Leaves never expand; each one only shows a title and content pair.
        return false
    }
}
