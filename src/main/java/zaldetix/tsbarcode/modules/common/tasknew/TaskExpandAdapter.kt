/*
 * Concrete expandable adapter for task lists: group rows show a selection checkbox, a title and
 * scanned versus total quantities, while leaf rows show a label and value. Clicking a group row
 * toggles its selection locally. Arrow and leaf clicks are forwarded to clickListener so the owner
 * can insert or remove children. The adapter never changes node.isExpand itself.
 */
package zaldetix.tsbarcode.modules.common.tasknew

import android.animation.ObjectAnimator
import android.view.View
import zaldetix.tsbarcode.R

class TaskExpandAdapter() : AbsExpandAdapter() {

   /**
    * When null, arrow clicks still animate and leaf clicks do nothing.
    */
   var clickListener:ExpandClickListener? = null

    override val treeLayoutId: Int
        get() = R.layout.task_header
    override val leafLayoutId: Int
        get() =  R.layout.refer_list_child

    override fun bindTree(holder: TreeViewHolder, position: Int, node: GroupNode) {
        holder.groupView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               holder.checkBox.isChecked = !node.isSelect
               node.isSelect = holder.checkBox.isChecked
            }

        })
        holder.checkBox.isChecked = node.isSelect
        holder.invNameView.text = node.title
        holder.hadScanView.text = node.scannedQuantity.toString()
        holder.mustScanView.text = node.totalQuantity.toString()
        holder.arrowView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The rotation is chosen from isExpand as it stands before the listener runs.
                toggleArrow(v!!, node.isExpand)
                // The position was captured at bind time, which is why insertItems and removeItems
                // rebind the rows after a change.
                clickListener?.onTreeClick(holder,position,node)
            }

        })

    }

    override fun bindLeaf(holder: LeafViewHolder, position: Int, node: LeafNode) {
        holder.layoutView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                 clickListener?.onLeafClick(holder,position,node)
               }

        })
        holder.decView.text = node.title
        holder.contentView.text = node.content
    }



    //箭头动画
    private fun toggleArrow(view: View, isExpanded: Boolean) {
        // Starts from a fixed angle, not the view's current rotation: expanded rotates 180 to 0,
        // collapsed 0 to 180.
        ObjectAnimator.ofFloat(
            view,
            View.ROTATION,
            if (isExpanded) 180f else 0f,
            if (isExpanded) 0f else 180f
        ).apply {
            duration = 300 // 设置动画持续时间
            start()
        }
    }
}
