/*
 * Runs the head screen of a 发货单 bill. It sets the bill config and session identifiers, and adds a
 * cwhcode warehouse field to the form if it is missing. The scCompat switch turns scan-refer mode
 * on or off. While cart rows exist, changing it asks for confirmation before the session is reset.
 * onActivityResult applies codes returned by refer pickers (801, 802, 804), scanner results, and
 * the head data returned from BCDispBodyAct (request 23, result 24). The pause and btScan buttons
 * save through ReferSaveJo; btScan then opens the body screen.
 */
package zaldetix.tsbarcode.modules.out.bcdisp

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import kotlinx.android.synthetic.main.activity_bcdisp_head.*
import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.base.BaseKeyListener
import zaldetix.tsbarcode.base.abs.BaseHeadAct
import zaldetix.tsbarcode.business.BillConfig
import zaldetix.tsbarcode.business.referbean.WareHouse
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig
import zaldetix.tsbarcode.communication.db.sqlitetable.ModuleConfig
import zaldetix.tsbarcode.modules.menu.MenuNavigator
import zaldetix.tsbarcode.util.CommonUtils
import zaldetix.tsbarcode.util.PrefUtil
import zaldetix.tsbarcode.util.json.JsonUtils
import zaldetix.tsbarcode.util.ui.ActivityTransitions
import zaldetix.tsbarcode.util.ui.TextFieldUtils

/**
 * 发货单单头Activity.
 */

class BCDispHeadAct : BaseHeadAct(), View.OnClickListener
{

    // Adds the codes of a refer result to the comma-separated content of targetField instead of
    // replacing it, then stores the result in noContent and the form config. Example: existing
    // "A,B" with selection "B,C" gives "A,B,C"; existing "A" with selection "A" stays "A".
    fun applyReferResult(intent: Intent?, targetField: String?, contentField: String?) {
        val existing = FormConfig.getEdContentByFieldname(targetField, formConfigs)
        val selection = referHelper.buildSelectionMap(intent, targetField, contentField)
        referHelper.handleIntentSelection(intent, targetField, contentField)
        var newValue = selection["no"].toString()
        if (newValue.contains(",")) {
            // When the field is empty, the selected list is kept as it is, duplicates included.
            if (existing != "") {
                var merged = existing
                val parts = existing.split(",")
                for (item in newValue.split(",")) {
                    // Each item is compared with whole entries, so "A1" is not present when the
                    // content is "A12".
                    if (!parts.contains(item)) {
                        merged = "$merged,$item"
                    }
                }
                newValue = merged
            }
        } else {
            // A single code is appended only if it is not already a whole entry: "A,B" plus "C"
            // gives "A,B,C", while "A,B" plus "B" stays "A,B".
            if (existing != "" && !existing.split(",").contains(newValue)) {
                newValue = "$existing,$newValue"
            }
        }
        noContent = newValue
        FormConfig.setEdContentByFieldname(targetField, formConfigs, newValue)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bcdisp_head
    }

    override fun getRecyclerView(): RecyclerView {
        return rv
    }

    // The bill config marks this as the head part, not red, with source 发货单, rdInOrOut 1 and bus
    // type "SA".
    override fun createBillConfig(): BillConfig {
        return BillConfig(BillConfig.BillPart.HEAD)
            .setBred(false)
            .setCsource("发货单")
            .setRdInOrOut(1)
            .setBusType("SA")!!
    }

    // Only session identifiers are set here; docType "BCDispH" is reused as the cardnumber of the
    // added warehouse field and as the moduleName saved by the switch.
    override fun initListeners() {
        sessionStore.billType = "发货单"
        sessionStore.docType = "BCDispH"
        sessionStore.billNo = "05"
        sessionStore.setDocNote("KC09")
    }

    override fun initHelpers() {
        // scanHandler's multiScan and mergeRefer flags later decide whether refer results are
        // merged or replace the content.
        scanHandler = VoucherReferPresenter(activity, referHelper)
    }

    /** 按开关状态 开启或关闭扫码参照     */
    override fun onInitComplete() {
        super.onInitComplete()
        // The starting switch state is kept in the session so that the toggle listener can tell
        // whether the mode really changes.
        sessionStore.ccodeMode = scCompat.isChecked
        if (!sessionStore.ccodeMode) {
            formAdapter.setFieldVisible("cRefDLCode", false)
        }
    }

    override fun loadFormConfigs() {
        super.loadFormConfigs()
        // The warehouse field is added only when absent, so repeated loads do not create
        // duplicates; onActivityResult relies on this row to show the restored warehouse name.
        if (FormConfig.getItemByFieldName("cwhcode",formConfigs) == null){
            val  config  =  FormConfig()
            config.fieldname = "cwhcode"
            config. cardformula1 =  "仓库"
            config.cardnumber = "BCDispH"
            config.isShowit = true
            config.isCanmodify = true
            formConfigs.add(config)
        }

    }

    override fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Back navigation goes through exitHelper's confirmation rather than closing the screen
        // directly.
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                exitHelper.confirmExit()
            }
        })

        scCompat.setOnCheckedChangeListener { _, isChecked ->

            if (isChecked) {
                formAdapter.setFieldVisible("cRefDLCode", true)
                img_filter.visibility = View.VISIBLE
                // When turning the switch on and neither module is open, an open ModuleConfig for
                // "未开发票退货" is saved under the current docType.
                val openStatus1 = ModuleConfigDao.isModuleOpen("已开发票退货")
                val openStatus2 = ModuleConfigDao.isModuleOpen("未开发票退货")
                if (!openStatus1 && !openStatus2) {
                    val config = ModuleConfig()
                    config.moduleName = sessionStore.docType
                    config.categoryDescription = "未开发票退货"
                    config.isOpen = true
                    ModuleConfigDao.saveConfig(config)
                }
            } else {
                img_filter.visibility = View.GONE
                formAdapter.setFieldVisible("cRefDLCode", false)
            }
            // Confirmation is asked only when the new state differs from the session mode and
            // either cart has rows; otherwise the red mode is applied at once.
            if(sessionStore.ccodeMode != isChecked &&(sessionStore.cartRowsC.size > 0||sessionStore.cartRowsA.size > 0)){
                showNoticeDialog(activity,false, getString(R.string.Do_you_want_to_toggle_the_switch) ,getString(R.string.ok),getString(R.string.cancel),object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction){
                        // Confirming drops the session data and reinitialises the fields before
                        // applying the new mode.
                        sessionStore.reset()
                        initFields()
                        setRedMode(isChecked,toolbar,btScan)
                        dialog.dismiss()
                    } },object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction){
                        // Cancelling sets the switch back, which runs this listener again with the
                        // old value and so restores the field and filter icon visibility.
                        scCompat.isChecked = !isChecked
                        setRedMode(!isChecked,toolbar,btScan)
                        dialog.dismiss()
                    } })

            }else{
                setRedMode(isChecked,toolbar,btScan)
            }

        }

        img_filter.setOnClickListener(this)
        btScan.setOnClickListener(this)
        img_scan.setOnClickListener(this)
        unpause.setOnClickListener(this)
        pause.setOnClickListener(this)

        // Pressing Enter in the barcode field processes it as a scan, through BarcodeKeyListener.
        ed_barcode.setOnKeyListener(BarcodeKeyListener())


        // The barcode field and switch are handed to inherited fields so that base-class logic can
        // use them.
        barcodeEdit = ed_barcode
        redSwitch = scCompat

        ed_barcode.requestFocus()
    }

    // Three checks run in turn: refer picker results (result 101), a scanner result, and the
    // return from the body screen (23/24).
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == 101) {
            when (requestCode) {
                801 -> {
                    // Request 801 always replaces the refer content with the cdlcode selection; no
                    // merging is done.
                    billInfo.setRefer(true)
                    billInfo.setCsource("发货单")
                    noContent = referHelper.handleIntentSelection(data, "cdlcode", "cdlcode")
                    sessionStore.codeField = "cdlcode"
                    clearScanCache()
                }
                802 -> {
                    billInfo.setRefer(true)
                    billInfo.setCsource("销售订单")
                    selectSql = SqlQueries.selectVoucherFields("csocode", "BCDispH")
                    val isManyScan = PrefUtil.getBoolean(
                        "pref_scanbar_many",
                        false
                    )
                    // Merging happens only when the pref_scanbar_many preference and both
                    // scanHandler flags are on; otherwise the selection replaces the content.
                    if (isManyScan && scanHandler.multiScan && scanHandler.mergeRefer) {
                        applyReferResult(data, "csocode", "csocode")
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "csocode", "csocode")
                    }
                    // Each refer branch records which field holds the codes and then clears the
                    // scan cache.
                    sessionStore.codeField = "csocode"
                    clearScanCache()
                }
                804 -> {
                    billInfo.setRefer(true)
                    billInfo.setCsource("退货单")
                    val isManyScan = PrefUtil.getBoolean(
                        "pref_scanbar_many",
                        false
                    )
                    if (isManyScan && scanHandler.multiScan && scanHandler.mergeRefer) {
                        // The selection is read from cdlcode but written into the cRefDLCode
                        // field.
                        applyReferResult(data, "cRefDLCode", "cdlcode")
                    } else {
                        noContent = referHelper.handleIntentSelection(data, "cRefDLCode", "cdlcode")
                    }
                    sessionStore.codeField = "cRefDLCode"
                    clearScanCache()
                }
            }
        }

        val barcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "")
        // If the barcode field has focus, the scan fills it, selects its text and is processed;
        // otherwise it becomes the refer helper's selected content.
        if (barcode != null) {
            if (ed_barcode.isFocused) {
                ed_barcode.setText(barcode)
                TextFieldUtils.selectAllText(ed_barcode)
                onBarcodeScanned(ed_barcode)
            } else {
                referHelper.setSelectedContent(barcode)
            }
        }

        if (23 == requestCode && resultCode == 24) {

            // The data intent is assumed to be present for this request/result pair.
            val headFields = data!!.getStringExtra("head")
            val breferField = data.getStringExtra("brefer")
            val headObj = JsonUtils.parseObject(headFields)
            billInfo.setRefer(CommonUtils.toBoolean(breferField))
            billInfo.setCsource(JsonUtils.getString(headObj, "csource"))
            val cwhname = JsonUtils.getString(headObj, "cwhname")
            val cwhcode = JsonUtils.getString(headObj, "cwhcode")
            val bWhPos = JsonUtils.getBoolean(headObj, "bWhPos")
            val bProxyWh = JsonUtils.getBoolean(headObj, "bProxyWh")
            // The warehouse is restored only when a code came back; the form row then shows the
            // name, not the code.
            if (!TextUtils.isEmpty(cwhcode)) {
                val warehouse = WareHouse()
                warehouse.cWhCode = cwhcode
                warehouse.cWhName = cwhname
                warehouse.isBProxyWh = bProxyWh
                warehouse.isBWhPos = bWhPos
                referHelper.setWarehouseQuietly(warehouse)
                val size = formConfigs.size
                for (i in 0 until size) {
                    val config = formConfigs[i]
                    if (config.fieldname == "cwhcode"){
                        config.edContent = cwhname
                        // Only the changed row is refreshed.
                        formAdapter.notifyItemChanged(i)
                    }
                }
            }
        }
    }

    // pause saves the bill and unpause loads the cached one. btScan saves and opens the body
    // screen with request 23, whose result is handled in onActivityResult.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.pause -> {
                confirmSave(ReferSaveJo(referHelper))
            }
            R.id.img_scan -> {
                MenuNavigator.startQRScan(activity)
            }
            R.id.img_filter -> {
                startActivity(Intent(this, BCDispHeadSettingActivity::class.java))
            }
            R.id.unpause -> {
                loadCachedBill(scCompat)
            }
            R.id.btScan -> {
                saveAndJump(ReferSaveJo(referHelper),this,BCDispBodyAct::class.java,23)
            }
        }
    }

    private inner class BarcodeKeyListener  : BaseKeyListener() {
        /**
         * Enter is consumed only for ed_barcode; other views report it as not handled.
         */
        override fun handleEnter(v: View) : Boolean {
            when (v.id) {
                R.id.ed_barcode -> {
                    onBarcodeScanned(ed_barcode)
                    return true
                }
                else -> return false
            }
        }

    }

}
