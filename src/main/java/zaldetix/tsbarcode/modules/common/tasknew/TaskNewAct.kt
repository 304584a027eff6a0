/*
 * Shows the cart rows held in BusinessState as an expandable list. Each row becomes a GroupNode
 * whose child LeafNodes are the columns that the grid configuration marks as shown. onCreate must
 * load gridData and create the adapter before loadItems runs, since loadItems reads both. Tapping
 * a group either collapses it, by removing the child rows right after it, or expands it. On the
 * first expansion it asks the server for stock, adds a header leaf and one leaf per returned entry
 * to the children, then inserts them. The isExpand and loaded flags on each GroupNode carry state
 * between taps and the server reply.
 */
package zaldetix.tsbarcode.modules.common.tasknew

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_task_new.*
import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.business.config.BusinessState
import zaldetix.tsbarcode.business.parse.CursorBeanLoader
import zaldetix.tsbarcode.communication.api.ServerApi
import zaldetix.tsbarcode.communication.callback.BaseObserver
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig
import zaldetix.tsbarcode.modules.common.RFConfig
import zaldetix.tsbarcode.modules.common.billcode.DocumentType
import zaldetix.tsbarcode.modules.common.referpart.referconfig.ReferConfigAct
import zaldetix.tsbarcode.util.CommonUtils
import zaldetix.tsbarcode.util.json.JsonUtils

/**
 * Registers itself as the adapter's click listener, so it receives both group and leaf taps.
 */
class TaskNewAct : AppCompatActivity(), AbsExpandAdapter.ExpandClickListener {
    //data - the initial data source for the adapter
    private lateinit var data: ArrayList<TreeNode>

    //expandAdapter - the adapter for the expandable TreeView
    private lateinit var expandAdapter: TaskExpandAdapter
    /**
     * Kept as a field so expandNode can find the last visible row and scroll to it.
     */
    private lateinit var layoutManager: LinearLayoutManager

    //gridData - a list of GridConfig objects loaded from the database at initialization
    private lateinit var gridData: List<GridConfig>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_new)
        setupToolbar()

        // Must run before loadItems, which builds each group's leaves from gridData.
        loadGridConfig()

        // Creates expandAdapter, which loadItems later fills with items.
        setupRecyclerView()

        val cartRows = BusinessState.getInstance().cartRowsA
        loadItems(cartRows)
    }

    /**
     * Rebuilds data from scratch, one group per map, with the title "code - name"; for example,
     * cinvcode A1 and cinvname Bolt give "A1 - Bolt".
     */
    private fun loadItems(cartRows: MutableList<MutableMap<String, Any>>) {
        data = ArrayList()
        for (map in cartRows) {
            val group = GroupNode()

            group.title = CommonUtils.getStringValue(map, "cinvcode")+" - "+ CommonUtils.toSafeString(map["cinvname"])

            group.invcode = CommonUtils.getStringValue(map, "cinvcode")
            group.cwhcode = CommonUtils.getStringValue(map, "cwhcode")
            // The scanned and total quantities come from the row's iscanedquantity and inquantity
            // keys.
            group.scannedQuantity = CommonUtils.getDoubleValue(map, "iscanedquantity")
            group.totalQuantity = CommonUtils.getDoubleValue(map, "inquantity")

            val children = ArrayList<LeafNode>()

            for (i in gridData.indices) {
                val gridItem = gridData[i]

                // Only columns whose isShow equals 1 become leaves, in gridData order; each leaf's
                // content is the row's value under that column id.
                if (gridItem.isShow == 1) {
                    val leaf = LeafNode()
                    leaf.title = gridItem.columnTextMod
                    leaf.content = CommonUtils.getStringValue(map, gridItem.getColumnId())

                    children.add(leaf)
                }
            }

            group.child = children
            data.add(group)
        }

        // Groups start collapsed, so at first the list holds only group rows.
        expandAdapter.items = data
        expandAdapter.notifyDataSetChanged()
    }

    //setupToolbar - Setup the toolbar
    private fun setupToolbar() {
        toolbar.title = "列表"
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Opens ReferConfigAct, passing an RFConfig under the "rfconfig" extra.
        config.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val i = Intent(
                    this@TaskNewAct,
                    ReferConfigAct::class.java
                )
                val rf = RFConfig().setType(101)
                i.putExtra("rfconfig", rf)
                startActivity(i)
            }
        })
    }

    //setupRecyclerView - Initialize all components of the RecyclerView
    private fun setupRecyclerView() {
        expandAdapter = TaskExpandAdapter()

        layoutManager = LinearLayoutManager(this)
        rv.layoutManager = layoutManager
        rv.adapter = expandAdapter
        // Setting the listener routes the adapter's taps to onTreeClick and onLeafClick.
        expandAdapter.clickListener = this
    }

    //onTreeClick - Overridden function from the ExpandClickListener interface
    //Used within the Adapter to handle expanding / collapsing the row
    override fun onTreeClick(
        holder: AbsExpandAdapter.TreeViewHolder,
        position: Int,
        tree: GroupNode
    ) {
        //Expand Row
        if (tree.isExpand) {
            // The children sit directly after the group, so removing from position + 1 drops
            // exactly the rows that expandNode inserted, as long as child has not changed since
            // then.
            expandAdapter.removeItems(position + 1, tree.child as ArrayList<TreeNode>)
            tree.isExpand = false
        } else {
            // The first expansion fetches stock; later expansions reuse the children built at that
            // point.
            if (!tree.loaded) {
                loadStock(tree, position)
            } else {
                expandNode(position, tree)
            }
        }

        // The expand flag is set only when expandNode inserts the child rows, so it stays false
        // while loadStock is still waiting.
    }

    //onLeafClick - Used to handle the onClick event for a leaf node
    override fun onLeafClick(
        holder: AbsExpandAdapter.LeafViewHolder,
        position: Int,
        leaf: LeafNode
    ) { }

    //loadGridConfig - Loads the necessary Grid Configuration from the database
    private fun loadGridConfig() {
        // The bill type, together with the task code derived from codeField, selects which grid
        // configuration rows apply.
        val type = BusinessState.getInstance().billType
        val code = DocumentType.getTask(BusinessState.getInstance().codeField)

        val cursor = SqlQueries.selectGridConfig(type, code)
        gridData = CursorBeanLoader<GridConfig>().loadList(cursor, GridConfig::class.java)
    }

    //loadStock - Load the stock amount for the specific GroupNode
    private fun loadStock(node: GroupNode, position: Int) {
        // The query is keyed by the group's item code and warehouse code, with bflag set to true.
        val param = JsonObject()
        param.addProperty("cinvcode", node.invcode)
        param.addProperty("bflag", true)
        param.addProperty("cwhcode", node.cwhcode)

        ServerApi.getPositionInv(param, object : BaseObserver<JsonObject>(
            this@TaskNewAct,
            "正在查询存货"
        ) {
            override fun onSuccess(jsonObject: JsonObject) {
                // An earlier reply for the same group has already been applied.
                if (node.isExpand || node.loaded) return
                // When the "Table" array is empty, loaded stays false, so the next expansion
                // queries again, and this one shows only the grid-column leaves.
                val data = JsonUtils.getArray(jsonObject, "Table")
                if (data.size() > 0) {
                    val childNodes = node.child

                    // A header leaf comes before the stock leaves; both are appended after the
                    // grid-column leaves already in child.
                    val titleNode = LeafNode()
                    titleNode.title = "货位"
                    titleNode.content = "数量"
                    childNodes.add(titleNode)

                    // Each returned entry becomes one leaf, titled with its cposname and showing
                    // its iquantity.
                    for (item in data) {
                        val childNode = LeafNode()
                        val title = JsonUtils.getString(
                            item.asJsonObject,
                            "cposname"
                        )
                        childNode.title = title

                        val content = JsonUtils.getString(
                            item.asJsonObject,
                            "iquantity"
                        )
                        childNode.content = content

                        childNodes.add(childNode)
                    }

                    node.child = childNodes
                    node.loaded = true
                }
                // Runs whether or not any rows came back, so every successful reply ends in an
                // expansion.
                expandNode(position, node)
            }
        })
    }

    //expandNode - Expand a GroupNode in the RecyclerView
    fun expandNode(position: Int, tree: GroupNode) {
        // The rows below shift down by the number of children; for example, a group at 3 with 5
        // children fills positions 4 to 8.
        expandAdapter.insertItems(position + 1, tree.child as ArrayList<TreeNode>)
        tree.isExpand = true
        // If the group is the last visible row, scrolls to its last child so the new rows come
        // into view; for example, position 3 with 5 children scrolls to 8.
        if (position == layoutManager.findLastVisibleItemPosition()) {
            layoutManager.scrollToPosition(position + tree.child.size)
        }
    }
}
