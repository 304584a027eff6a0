package zaldetix.tsbarcode.modules.`in`.purrefuse

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.base.BaseKeyListener
import zaldetix.tsbarcode.base.abs.BaseHeadAct
import zaldetix.tsbarcode.business.BillConfig
import zaldetix.tsbarcode.business.referbean.Vendor
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig
import zaldetix.tsbarcode.modules.`in`.purarrival.PurArrivalSaveJson
import zaldetix.tsbarcode.modules.menu.MenuNavigator
import zaldetix.tsbarcode.ui.EditTextWithDel
import zaldetix.tsbarcode.util.ui.ActivityTransitions
import zaldetix.tsbarcode.util.ui.TextFieldUtils

/**
 * <pre>
 *     desc   : 采购拒收单表头
 * </pre>
 */
class PurRefuseHeadAct : BaseHeadAct(), View.OnClickListener {

    // ================================ 配置方法 ================================

    /**
     * 采购拒收单配置
     * - busType = "SA"
     * - bred = false: 非红单
     * - rdInOrOut = 1
     */
    override fun createBillConfig(): BillConfig {
        // The head of a purchase refuse bill is not a red bill. The `!!` throws if the chained
        // setter returns null.
        return BillConfig(BillConfig.BillPart.HEAD).setBusType("SA").setBred(false).setRdInOrOut(1)!!
    }

    /**
     * 配置模块信息
     */
    override fun initListeners() {
        // billNo "98" is the same vouchertype that PurRefuseHeadPresenter sends when it requests
        // the arrival reference.
        sessionStore.billType = "拒收单"
        sessionStore.docType = "BCArrH"
        sessionStore.billNo = "98"
    }

    /**
     * 处理表单配置：移除 cpocode，ccode 改为 refusecode 且仅该字段可修改
     */
    override fun loadFormConfigs() {
        super.loadFormConfigs()
        val index = FormConfig.getPosiByFieldName("cpocode", formConfigs)
        if (index >= 0) {
            formConfigs.removeAt(index)
        }

        // After this loop the renamed refusecode row is the only editable field. Every other row,
        // including any added later by the base class, is read-only.
        for (item in formConfigs) {
            when (item.fieldname) {
                "ccode" -> {
                    // The rename matters in two places. handleDetailNavigation reads REFUSE_CODE,
                    // and the presenter opens its picker only when "refusecode" is selected.
                    item.fieldname = "refusecode"
                    item.isCanmodify = true
                }
                else -> item.isCanmodify = false
            }
        }
    }

    override fun initHelpers() {
        scanHandler = PurRefuseHeadPresenter(activity, referHelper)
    }

    override fun getLayoutId(): Int = R.layout.activity_pur_refuse_head

    override fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            exitHelper.confirmExit()
        }

        findViewById<SwitchCompat>(R.id.scCompat).setOnCheckedChangeListener { _, isChecked -> setRedMode(isChecked, findViewById(R.id.toolbar), findViewById(R.id.btScan)) }
        findViewById<Button>(R.id.btScan).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_scan).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgFilter).setOnClickListener(this)
        findViewById<Button>(R.id.unpause).setOnClickListener(this)
        findViewById<Button>(R.id.pause).setOnClickListener(this)

        findViewById<EditTextWithDel>(R.id.ed_barcode).setOnKeyListener(BarcodeKeyListener())

        barcodeEdit = findViewById(R.id.ed_barcode)
        redSwitch = findViewById(R.id.scCompat)

        findViewById<EditTextWithDel>(R.id.ed_barcode).requestFocus()
    }

    /**
     * The view is looked up on every access. The getter throws if the layout has no rv.
     */
    override fun getRecyclerView(): RecyclerView = findViewById<RecyclerView>(R.id.rv)!!

    // ================================ 生命周期 ================================

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 602 is the request code the presenter uses to start the reference list.
        if (resultCode == 101 && requestCode == 602) {
            billInfo.setRefer(true)
            billInfo.setCsource("采购到货单")
            // The picked row's "ccode" value fills the "refusecode" field.
            noContent = referHelper.handleIntentSelection(data, "refusecode", "ccode")
            sessionStore.codeField = "refusecode"
            // Scans cached for the previous source bill are cleared once a new source is chosen.
            clearScanCache()
        }

        // 处理扫描结果
        val result = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "")
        // A scan goes into the barcode box only when that box has focus. Otherwise it becomes the
        // content of the selected reference field.
        if (result != null) {
            if (findViewById<EditTextWithDel>(R.id.ed_barcode).isFocused) {
                findViewById<EditTextWithDel>(R.id.ed_barcode).setText(result)
                TextFieldUtils.selectAllText(findViewById(R.id.ed_barcode))
                onBarcodeScanned(findViewById(R.id.ed_barcode))
            } else {
                referHelper.setSelectedContent(result)
            }
        }

        if (resultCode == 1002 && requestCode == 1001) {
            // This throws if the result arrives without data.
            val vendor = data!!.getSerializableExtra("data") as Vendor
            val index = FormConfig.getPosiByFieldName("cvencode", formConfigs)
            // If the form has no cvencode row, the vendor is ignored.
            if (index >= 0) {
                referHelper.selectedIndex = index
                referHelper.setVendorQuietly(vendor)
            }
        }
    }

    // ================================ 事件处理 ================================

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.unpause -> loadCachedBill(findViewById(R.id.scCompat))
            R.id.pause -> handleSave()
            R.id.img_scan -> MenuNavigator.startQRScan(activity)
            R.id.btScan -> handleDetailNavigation()
        }
    }

    private fun handleSave() {
        confirmSave(PurArrivalSaveJson(referHelper))
    }

    private fun handleDetailNavigation() {
        val refuseCode = FormConfig.getEdContentByFieldname(REFUSE_CODE, formConfigs)

        // The body screen needs a chosen source document, so an empty refuse code stops navigation
        // here.
        if (refuseCode.isEmpty()) {
            showMessageDialog(activity, R.string.select_in_order)
            return
        }

        // The head is saved first, then PurRefuseBodyAct opens with request code 23.
        saveAndJump(PurArrivalSaveJson(referHelper), this, PurRefuseBodyAct::class.java, 23)
    }

    /**
     * 条码键盘监听器
     */
    private inner class BarcodeKeyListener : BaseKeyListener() {
        override fun handleEnter(v: View): Boolean {
            when (v.id) {
                R.id.ed_barcode -> onBarcodeScanned(findViewById(R.id.ed_barcode))
                else -> return false
            }
            // Returning true consumes the key only for the barcode box. Keys from other views pass
            // through.
            return true
        }
    }

    companion object {
        private const val REFUSE_CODE = "refusecode"
    }
}
