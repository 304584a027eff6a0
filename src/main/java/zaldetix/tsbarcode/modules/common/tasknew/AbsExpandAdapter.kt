/*
 * Base RecyclerView adapter that shows a flat list of TreeNode items as a two-level tree:
 * expandable nodes render as group rows, the rest as leaf rows. The layout resource ids double as
 * view types, so getItemViewType and onCreateViewHolder choose the holder class by comparing
 * against treeLayoutId. onBindViewHolder casts the node and holder to match, then hands off to the
 * subclass's bindTree or bindLeaf. Callers expand and collapse groups by splicing child nodes in
 * and out with insertItems and removeItems.
 */
package zaldetix.tsbarcode.modules.common.tasknew

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import zaldetix.tsbarcode.R

abstract class AbsExpandAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * List order is display order; an expandable item must be a GroupNode and any other a
     * LeafNode, or the casts in onBindViewHolder fail.
     */
    var items: ArrayList<TreeNode> = ArrayList<TreeNode>()


    interface ExpandClickListener {
        fun onTreeClick(holder:TreeViewHolder,position: Int,node:GroupNode)
        fun onLeafClick(holder:LeafViewHolder,position: Int,node: LeafNode)
    }

    /**
     * These two ids must differ, since they serve as view types; if they were equal every row
     * would get a TreeViewHolder.
     */
    abstract val treeLayoutId: Int

    abstract val leafLayoutId: Int


    abstract fun bindTree(holder: TreeViewHolder, position: Int, node: GroupNode)
    abstract fun bindLeaf(holder: LeafViewHolder, position: Int, node: LeafNode)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Any view type other than treeLayoutId falls through to a leaf holder.
        if (viewType == treeLayoutId) {
            holder = TreeViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(treeLayoutId, parent, false)
            )
        } else {
            holder = LeafViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(leafLayoutId, parent, false)
            )
        }
        return holder
    }

    override fun getItemCount(): Int = items.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on isExpandable agreeing with the type returned by getItemViewType for
        // the same position.
        if (items[position].isExpandable()) {
            val treeHolder = holder as TreeViewHolder
            val node = items[position] as GroupNode
            bindTree(treeHolder, position, node)

        } else {
            val leafHolder = holder as LeafViewHolder
            val node = items[position] as LeafNode
            bindLeaf(leafHolder, position, node)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position].isExpandable()) treeLayoutId else leafLayoutId
    }

    /**
     * The tree layout must contain the ids cb, invname, had_scan, must_scan, iv_arrow and group;
     * each is looked up once when the holder is created.
     */
    inner class TreeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBox: CheckBox
        val invNameView: TextView
        val hadScanView: TextView
        val mustScanView: TextView
        val arrowView: ImageView
        val groupView: ConstraintLayout
         init {
             checkBox=itemView.findViewById(R.id.cb)
             invNameView = itemView.findViewById(R.id.invname)
             hadScanView = itemView.findViewById(R.id.had_scan)
             mustScanView = itemView.findViewById(R.id.must_scan)
             arrowView=itemView.findViewById(R.id.iv_arrow)
             groupView = itemView.findViewById(R.id.group)
         }

    }

    /**
     * The leaf layout must contain dec, content and layout.
     */
    inner class LeafViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val decView= itemView.findViewById<TextView>(R.id.dec)
        val contentView= itemView.findViewById<TextView>(R.id.content)
        val layoutView=itemView.findViewById<ConstraintLayout>(R.id.layout)
    }

    /**
     * Example: with 5 items, inserting 3 at position 2 gives 8, notifies rows 2 to 4 as inserted,
     * then 6 rows from 2 as changed, so later rows rebind with their new positions.
     */
    fun insertItems(position: Int, items: ArrayList<TreeNode>) {
        this.items.addAll(position, items)
        notifyItemRangeInserted(position, items.size)
        notifyItemRangeChanged(position, this.items.size - position)
    }

    // 从列表中删除节点
    fun removeItems(position: Int, items: ArrayList<TreeNode>) {
        // removeAll drops the given nodes wherever they sit in the list, but the notifications
        // assume they were contiguous from position; with 8 items, removing 3 at 2 leaves 5 and
        // marks rows 2 to 4 changed.
        this.items.removeAll(items)
        notifyItemRangeRemoved(position, items.size)
        notifyItemRangeChanged(position, this.items.size - position)
    }

}
