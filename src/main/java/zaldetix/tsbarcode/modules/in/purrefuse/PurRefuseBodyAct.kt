/*
 * Drives the line-item screen for refusing purchase arrivals, turning scanned barcodes and rows
 * picked from a task list into row maps. Scan results go through applyBarcodeResult and
 * saveDefaultWarehouse, which may first align the barcode's warehouse with the body warehouse
 * field, sometimes after a confirm dialog, before the base class applies them. Enter keys, button
 * clicks and results returned from the serial, scan and task screens all feed the same scan,
 * batch-query or save paths. getRowMap builds a row from dataManager helpers and then recalculates
 * amounts. dataManager is assigned in initBodyData here, so that must run before any dataManager
 * use, and setupListeners also needs actObiter to be set.
 */
package zaldetix.tsbarcode.modules.`in`.purrefuse

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import java.util.UUID
import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.base.BaseKeyListener
import zaldetix.tsbarcode.base.ViewBinder
import zaldetix.tsbarcode.base.abs.BaseBodyAct
import zaldetix.tsbarcode.business.autoid.AutoIdHelper
import zaldetix.tsbarcode.business.config.BusinessState
import zaldetix.tsbarcode.business.config.PrefConfig
import zaldetix.tsbarcode.business.referbean.WareHouse
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig
import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests
import zaldetix.tsbarcode.modules.`in`.purarrival.ArrivalFormAdapter
import zaldetix.tsbarcode.modules.common.BillDocument
import zaldetix.tsbarcode.modules.common.ReferFieldHelper
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct
import zaldetix.tsbarcode.modules.menu.MenuNavigator
import zaldetix.tsbarcode.ui.EditTextWithDel
import zaldetix.tsbarcode.util.CommonUtils
import zaldetix.tsbarcode.util.NumberUtils
import zaldetix.tsbarcode.util.json.JsonUtils
import zaldetix.tsbarcode.util.ui.ActivityTransitions
import zaldetix.tsbarcode.util.ui.TextFieldUtils

/**
 * 采购拒收 - 表体界面
 */
class PurRefuseBodyAct : BaseBodyAct(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_pur_refuse_body
    }

    /**
     * Sets the session's source type code to the purchase arrival document type, as the existing
     * note says, before other setup uses it.
     */
    override fun initFields() {
        //采购到货单
        sessionStore.setSourceType("BCArrD")
    }

    /**
     * The head helper is built around the shared positionInfo, so warehouse and position changes
     * made through it are the ones getRowMap and the task branch read later.
     */
    override fun getFormView(): ReferFieldHelper? {
        return PurRefuseHeadPresenter(activity, positionInfo)
    }

    /**
     * Slot order matters: editText1 is the barcode field read by the Enter handler, and
     * viewHolder.units is read in getRowMap.
     */
    override fun getViewHolder(): ViewBinder? {
        return ViewBinder()
                .setEditText1(findViewById(R.id.ed_barcode))
                .setEditText2(findViewById(R.id.ed_num))
                .setEditText3(findViewById(R.id.ed_numpcs))
                .setEditText4(findViewById(R.id.ed_conversion))
                .setImageButton(findViewById(R.id.serial))
                .setButton1(findViewById(R.id.btTask))
                .setButton2(findViewById(R.id.btDetail))
                .setButton3(findViewById(R.id.btn_unit))
    }

    override fun getRecyclerView(): RecyclerView? {
        // The !! throws if the layout has no rv view.
        return findViewById<RecyclerView>(R.id.rv)!!
    }

    /**
     * A null result is dropped. Any other result always goes through the warehouse check before
     * reaching the base class.
     */
    override fun applyBarcodeResult(barResultJson: JsonObject?, flag: Boolean) {
        if (barResultJson != null) {
            saveDefaultWarehouse(barResultJson, flag)
        }
    }

    /**
     * For example, if a barcode has no cwhcode or cwhname, the cdefwarehouse pair is used. If a
     * warehouse is needed and the body cwhcode field is empty, that warehouse is adopted without
     * asking. If the field differs and checkBarInWh is on, the user is asked. Every other case
     * passes straight to the base class.
     */
    override fun saveDefaultWarehouse(barResultJson: JsonObject, flag: Boolean) {
        val billDocument = BillDocument()
        billDocument.load(barResultJson)
        val content = billDocument.getJson()
        var whCode = JsonUtils.getString(content, "cwhcode")
        var whName = JsonUtils.getString(content, "cwhname")
        JsonUtils.getElement(content, "bBarCodeWhPos")
        // The fallback applies only when both code and name are empty. If either one is present,
        // the barcode's own pair is kept.
        if (TextUtils.isEmpty(whCode) && TextUtils.isEmpty(whName)) {
            // 条码未带仓库时取默认仓库
            whCode = JsonUtils.getString(content, "cdefwarehouse")
            whName = JsonUtils.getString(content, "cdefwarehousename")
            JsonUtils.getElement(content, "cdefwhpos")
        }
        if (BusinessState.getInstance().needsWarehouse()) {
            if (!TextUtils.isEmpty(whCode)) {
                // The comparison is by name: the field content is compared with the barcode's
                // whName. For example, body "A" against barcode "B" with checkBarInWh on opens the
                // dialog.
                val bodyWhName = FormConfig.getEdContentByFieldname("cwhcode", formConfigs)
                if (!TextUtils.isEmpty(bodyWhName)) {
                    if (PrefConfig.getInstance().checkBarInWh && bodyWhName != whName) {
                        // 条码仓库与表体仓库不一致时提示是否切换
                        val message = getString(R.string.wh_code) + "[" + whName + "]" + getString(R.string.and_body_wh) +
                                "[" + bodyWhName + "]" + getString(R.string.is_change_wh_code)
                        // Both buttons end in super.applyBarcodeResult, so the barcode is applied
                        // either way. Only the confirm button rewrites the cwhcode field and the
                        // positionInfo warehouse.
                        showNoticeDialog(activity, false, message, getString(R.string.ok), getString(R.string.cancel),
                                MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                                    FormConfig.setEdContentByFieldname("cwhcode", formConfigs, whName)
                                    positionInfo.setWarehouseQuietly(WareHouse(whCode, whName))
                                    super.applyBarcodeResult(barResultJson, flag)
                                    materialDialog.dismiss()
                                },
                                MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                                    super.applyBarcodeResult(barResultJson, flag)
                                    materialDialog.dismiss()
                                })
                        // The base handling now runs inside the dialog callbacks. Without this
                        // return the barcode would also be applied right away, and so twice.
                        return
                    }
                    super.applyBarcodeResult(barResultJson, flag)
                } else {
                    FormConfig.setEdContentByFieldname("cwhcode", formConfigs, whName)
                    positionInfo.setWarehouseQuietly(WareHouse(whCode, whName))
                    super.applyBarcodeResult(barResultJson, flag)
                }
            } else {
                super.applyBarcodeResult(barResultJson, flag)
            }
        } else {
            super.applyBarcodeResult(barResultJson, flag)
        }
    }

    /**
     * Each input gets its own ButtonActionListener. Focus goes to the barcode field so that the
     * first scan lands there.
     */
    override fun loadData() {
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<ImageView>(R.id.imgBtSetting).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_scan).setOnClickListener(this)
        findViewById<Button>(R.id.btTask).setOnClickListener(this)
        findViewById<Button>(R.id.btDetail).setOnClickListener(this)
        findViewById<Button>(R.id.btSave).setOnClickListener(this)
        findViewById<ImageButton>(R.id.serial).setOnClickListener(this)
        findViewById<EditTextWithDel>(R.id.ed_barcode).setOnKeyListener(ButtonActionListener())
        findViewById<EditText>(R.id.ed_num).setOnKeyListener(ButtonActionListener())
        findViewById<EditText>(R.id.ed_numpcs).setOnKeyListener(ButtonActionListener())
        findViewById<EditText>(R.id.ed_conversion).setOnKeyListener(ButtonActionListener())

        findViewById<EditTextWithDel>(R.id.ed_barcode).requestFocus()
    }

    /**
     * The task screen gets bodyRows and the detail screen gets scannedRows, both with
     * useCustomQty. The serial screen gets fieldNames and formConfigs. A null view or an unlisted
     * id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBtSetting -> ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct::class.java)
            R.id.img_scan -> MenuNavigator.startQRScan(activity)
            R.id.btTask -> MenuNavigator.startTaskAct(activity, bodyRows, useCustomQty)
            R.id.btDetail -> MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty)
            R.id.btSave -> save()
            R.id.serial -> MenuNavigator.startSerialAct(activity, fieldNames, formConfigs)
        }
    }

    private inner class ButtonActionListener : BaseKeyListener() {
        /**
         * Returning true consumes Enter on the handled fields. Any other view returns false, so
         * default key handling proceeds.
         */
        override fun handleEnter(v: View): Boolean {
            when (v.id) {
                R.id.ed_barcode -> {
                    // This scan-and-save path needs both the module flag and the continueFlag
                    // preference. Otherwise the barcode goes through queryBatches.
                    val moduleState = ModuleConfigDao.isModuleOpen("扫码即存")
                    val state = PrefConfig.getInstance().continueFlag
                    if (moduleState && state) {
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1)
                        // The field is cleared before queueing, so the next scan starts in an
                        // empty field while the value is kept in barcode.
                        viewHolder.editText1.setText("")
                        scanProcessor.showFullHeight()
                        scanProcessor.addBarcode(barcode)
                    } else {
                        queryBatches()
                    }
                    return true
                }
                R.id.ed_num, R.id.ed_numpcs, R.id.ed_conversion -> {
                    checkAndSave()
                    return true
                }
            }
            return false
        }
    }

    /**
     * The three result branches are checked one after another and are independent of each other.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 序列号录入返回
        if (requestCode == 22 && resultCode == 21) {
            // Each returned serial counts as one unit. For example, three serials put "3" into
            // ed_num, and syncQuantity then updates the linked quantity fields from it and unit.
            // The !! throws if the data or the extra is missing.
            val serials = data!!.getStringArrayListExtra("serials_back")
            fieldNames = serials
            val edNum = findViewById<EditText>(R.id.ed_num)
            edNum.setText(serials!!.size.toString())
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1),editTexts.get(2), edNum.id, unit)
        }

        // A null result means this was not a scan result. When the barcode or quantity field has
        // focus, the content is handled like an Enter on the barcode. Otherwise it goes to
        // positionInfo.setSelectedContent.
        val content = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "")
        if (content != null) {
            val edBarcode = findViewById<EditTextWithDel>(R.id.ed_barcode)
            val edNum = findViewById<EditText>(R.id.ed_num)
            if (edBarcode.isFocused || edNum.isFocused) {
                findViewById<EditTextWithDel>(R.id.ed_barcode).setText(content)
                val moduleState = ModuleConfigDao.isModuleOpen("扫码即存")
                val state = PrefConfig.getInstance().continueFlag
                if (moduleState && state) {
                    scanProcessor.showFullHeight()
                    scanProcessor.addBarcode(content)
                } else {
                    queryBatches()
                }
            } else {
                positionInfo.setSelectedContent(content)
            }
        }

        // 任务选择返回
        if (requestCode == 2001 && resultCode == 2002) {
            // Each selected index points into bodyRows, and each chosen row gets a fresh UUID scan
            // tag, so rows added together can still be told apart.
            val selectedIds = data!!.getIntegerArrayListExtra("taskIndex")!!
            val selectedSize = selectedIds.size
            for (j in 0 until selectedSize) {
                sessionStore.setScanValue(UUID.randomUUID().toString())
                val taskData = bodyRows[selectedIds.get(j)]
                val qty: String
                // Tracked-code mode takes iquantity. Otherwise inquantity is used, or the field
                // named by quantityType when useCustomQty is set. The chosen value is also written
                // into the source row's iscanedquantity.
                if (BusinessState.getInstance().isTrackedCode()) {
                    val quantity = CommonUtils.getStringValue(taskData, "iquantity")
                    qty = quantity
                    taskData.put("iscanedquantity", qty)
                } else {
                    var quantity = CommonUtils.getStringValue(taskData, "inquantity")
                    if (useCustomQty) {
                        quantity = CommonUtils.getStringValue(taskData, BusinessState.getInstance().quantityType)
                    }
                    qty = quantity
                    taskData.put("iscanedquantity", qty)
                }

                val id = CommonUtils.getStringValue(taskData, AutoIdHelper.resolveAutoIdMode())

                // This is a shallow copy, so overriding iquantity and the other keys leaves the
                // bodyRows entry alone. The same one-element list object serves as both srcbodyid
                // and taskId.
                val stringHashMap = HashMap(taskData)
                val list = ArrayList<String>()
                list.add(id)
                stringHashMap.put("iquantity", qty)
                stringHashMap.put("scanCodeTag", sessionStore.getScanValue())
                stringHashMap.put("srcbodyid", list)
                stringHashMap.put("taskId", list)

                // The positionInfo warehouse replaces the row's own warehouse only when one is
                // set. The arrival code comes from the head ccode only when actObiter exists.
                val wareHouse = positionInfo.warehouse
                if (wareHouse != null) {
                    stringHashMap.put("cwhcode", wareHouse.getCWhCode())
                    stringHashMap.put("cwhname", wareHouse.getCWhName())
                }
                if (actObiter != null) {
                    stringHashMap.put("carrivalcode", actObiter.getHeadStringOf("ccode"))
                }
                scannedRows.add(stringHashMap)
            }
        }
    }

    /**
     * The base setup runs first, then dataManager becomes an ArrivalFormAdapter around
     * formAdapter. The row, serial and save code below relies on this assignment.
     */
    override fun initBodyData() {
        super.initBodyData()
        dataManager = ArrivalFormAdapter(formAdapter)
    }

    /**
     * Later putAll calls overwrite earlier keys, so form values have the lowest priority. A
     * cwhcode returned by any later helper would replace the positionInfo warehouse. computeCosts
     * runs last so that amounts use the final iquantity.
     */
    override fun getRowMap(position: Int): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map.putAll(dataManager.getFormValues(formConfigs))

        val wareHouse = positionInfo.warehouse
        if (wareHouse != null) {
            map.put("cwhcode", wareHouse.getCWhCode())
            map.put("cwhname", wareHouse.getCWhName())
        }

        map.putAll(dataManager.getInputValues(
                findViewById(R.id.ed_barcode),
                findViewById(R.id.ed_num),
                findViewById(R.id.ed_numpcs)))
        map.putAll(dataManager.getRowFields(position))
        map.putAll(dataManager.getUnitValues(unit, viewHolder.units, findViewById(R.id.ed_conversion)))
        map.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs))
        map.putAll(dataManager.getSerialFields(fieldNames))
        map.putAll(dataManager.getCommonFields(commonHelper))
        if (actObiter != null) {
            map.put("carrivalcode", actObiter!!.getHeadStringOf("ccode"))
        }

        computeCosts(map)
        return map
    }

    /**
     * 根据扫码数量、单价、税率等字段重新计算无税/含税金额、税额及价税合计
     */
    private fun computeCosts(map: HashMap<String, Any>) {
        // For example, ioricost 10, itaxrate 13, quantity 5 and no ioritaxcost give a tax cost of
        // 11.3, iorimoney 50, ioritaxprice 6.5 and iorisum 56.5. Each is rounded to six places,
        // which removes floating-point residue.
        val iQuantity = CommonUtils.getDoubleValue(map, "iquantity")
        val iTaxRate = CommonUtils.getDoubleValue(map, "itaxrate")

        if (map.containsKey("ioricost")) {
            val iOriCost = CommonUtils.getDoubleValue(map, "ioricost")
            // An ioritaxcost already in the row is kept as given and rounded, not derived from the
            // rate.
            val iOriTaxCost = if (map.containsKey("ioritaxcost")) {
                CommonUtils.getDoubleValue(map, "ioritaxcost")
            } else {
                iOriCost * (1 + iTaxRate * 0.01)
            }
            val iOriMoney = iOriCost * iQuantity
            val iOriTaxPrice = (iOriTaxCost - iOriCost) * iQuantity
            val iOriSum = iOriTaxCost * iQuantity
            map.put("ioritaxcost", NumberUtils.round(iOriTaxCost, 6))
            map.put("iorimoney", NumberUtils.round(iOriMoney, 6))
            map.put("ioritaxprice", NumberUtils.round(iOriTaxPrice, 6))
            map.put("iorisum", NumberUtils.round(iOriSum, 6))
        }

        // The tax-inclusive cost is always derived from the rate here and only used in the sums.
        // For example, icost 8, rate 13 and quantity 2 give imoney 16, itaxprice 2.08 and isum
        // 18.08.
        if (map.containsKey("icost")) {
            val iCost = CommonUtils.getDoubleValue(map, "icost")
            val iTaxCost = iCost * (1 + iTaxRate * 0.01)
            val iMoney = iCost * iQuantity
            val iTaxPrice = (iTaxCost - iCost) * iQuantity
            val iSum = iTaxCost * iQuantity
            map.put("imoney", NumberUtils.round(iMoney, 6))
            map.put("itaxprice", NumberUtils.round(iTaxPrice, 6))
            map.put("isum", NumberUtils.round(iSum, 6))
        }
    }

    /**
     * Builds the save JSON from the head JSON plus every scanned row and sends it with this
     * activity as the second and third arguments. The !! throws if actObiter is null.
     */
    override fun setupListeners() {
        val params = dataManager.buildSaveJson(actObiter!!.getHeadJson(), scannedRows)
        PurchaseArrivalRequests.saveRefuseArrival(this, params, this)
    }
}
