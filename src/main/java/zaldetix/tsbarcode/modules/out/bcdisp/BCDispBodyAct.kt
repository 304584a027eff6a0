/*
 * Runs the body screen of a BCDispD voucher: it scans barcodes, picks task rows, then saves and
 * audits them through DispatchRequests. A scan comes in by an Enter key in ScanKeyListener or
 * through onActivityResult. In continuous-save mode it goes to scanProcessor, otherwise to
 * queryBatches. Barcode results pass through saveDefaultWarehouse before the base class applies
 * them. Each row is built from dataManager, positionInfo, the head JSON held in actObiter and the
 * shared Module singleton, then collected in scannedRows. setupListeners sends the save,
 * onAfterSave sends the matching audit, and initBadges hands the updated head back to the caller
 * when the screen closes.
 */
package zaldetix.tsbarcode.modules.out.bcdisp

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
import com.google.gson.JsonParser
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import java.util.UUID
import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.base.BaseKeyListener
import zaldetix.tsbarcode.base.ViewBinder
import zaldetix.tsbarcode.base.abs.BaseBodyAct
import zaldetix.tsbarcode.business.autoid.AutoIdHelper
import zaldetix.tsbarcode.business.config.BusinessState as Module
import zaldetix.tsbarcode.business.config.PrefConfig
import zaldetix.tsbarcode.business.referbean.Position
import zaldetix.tsbarcode.business.referbean.WareHouse
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig
import zaldetix.tsbarcode.communication.network.api.dispatch.DispatchRequests
import zaldetix.tsbarcode.modules.common.BillDocument
import zaldetix.tsbarcode.modules.common.ReferFieldHelper
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct
import zaldetix.tsbarcode.modules.menu.MenuNavigator
import zaldetix.tsbarcode.ui.EditTextWithDel
import zaldetix.tsbarcode.util.CommonUtils
import zaldetix.tsbarcode.util.header.TableHelper
import zaldetix.tsbarcode.util.json.JsonUtils
import zaldetix.tsbarcode.util.ui.ActivityTransitions
import zaldetix.tsbarcode.util.ui.TextFieldUtils

/**
 * BCDispBodyAct — BCDispD 表体页：扫码、任务选择、保存与审核
 */
class BCDispBodyAct : BaseBodyAct(), View.OnClickListener {

    override fun initFields() {
        // Tags the session with this screen's source type before any data is loaded.
        sessionStore.setSourceType("BCDispD")
    }

    override fun getRecyclerView(): RecyclerView = findViewById(R.id.rv)

    override fun loadData() {
        setSupportActionBar(findViewById(R.id.toolbar))
        // The toolbar's back arrow does the same as the hardware back key: initBadges returns the
        // edited head to the caller and finishes the screen.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { initBadges() }

        findViewById<ImageView>(R.id.setting).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_scan).setOnClickListener(this)
        findViewById<Button>(R.id.btTask).setOnClickListener(this)
        findViewById<Button>(R.id.btDetail).setOnClickListener(this)
        findViewById<Button>(R.id.btSave).setOnClickListener(this)
        findViewById<ImageButton>(R.id.serial).setOnClickListener(this)

        // All four input fields share one listener type, so an Enter key on any of them goes
        // through ScanKeyListener.handleEnter.
        findViewById<EditTextWithDel>(R.id.ed_barcode).setOnKeyListener(ScanKeyListener())
        findViewById<EditText>(R.id.ed_num).setOnKeyListener(ScanKeyListener())
        findViewById<EditText>(R.id.ed_numpcs).setOnKeyListener(ScanKeyListener())
        findViewById<EditText>(R.id.ed_conversion).setOnKeyListener(ScanKeyListener())

        // Focuses the barcode field so that the first scanner input lands there; onActivityResult
        // also checks this focus when it routes a scan result.
        findViewById<EditTextWithDel>(R.id.ed_barcode).requestFocus()
    }

    /**
     * Binds the inputs in a fixed order. ScanKeyListener reads the barcode through
     * viewHolder.editText1, so that order must stay as it is.
     */
    override fun getViewHolder(): ViewBinder = ViewBinder()
        .setEditText1(findViewById(R.id.ed_barcode))
        .setEditText2(findViewById(R.id.ed_num))
        .setEditText3(findViewById(R.id.ed_numpcs))
        .setEditText4(findViewById(R.id.ed_conversion))
        .setEditText5(findViewById(R.id.edLimitNum))
        .setTextView(findViewById(R.id.tvHadScan))
        .setImageButton(findViewById(R.id.serial))
        .setButton1(findViewById(R.id.btTask))
        .setButton2(findViewById(R.id.btDetail))
        .setButton3(findViewById(R.id.btn_unit))

    override fun initBodyData() {
        super.initBodyData()
        // 覆盖为 ReferFormAdapter
        dataManager = ReferFormAdapter(formAdapter)
        // Writes the named module switch each time the body data is set up.
        ModuleConfigDao.saveModuleSwitch("校验需求跟踪", true, false)
    }

    /** BCDispD 使用 VoucherReferPresenter 处理仓库与仓位联动 */
    override fun getFormView(): ReferFieldHelper {
        // The presenter shares positionInfo with this activity, so a warehouse picked in the form
        // is the same one that getRowMap and initBadges read later.
        val presenter = VoucherReferPresenter(activity, positionInfo)
        presenter.setListener(object : VoucherReferPresenter.WareHouseListener {
            override fun onWareHouseChanged(fiildName: String, warehouse: WareHouse?) {
                // Only fields whose name contains cwhcode react. Changes to other fields leave the
                // head untouched.
                if (fiildName.contains("cwhcode")) {
                    val cwhcode = warehouse?.cWhCode
                    val cwhname = warehouse?.cWhName
                    val bWhPos = warehouse?.isBWhPos
                    val bProxyWh = warehouse?.isBProxyWh

                    // Position entry is allowed only when the warehouse says it uses positions. A
                    // null warehouse or a false flag clears the current position and locks the
                    // cposition field, so no position from the previous warehouse stays behind.
                    if (bWhPos == true) {
                        formAdapter.setFieldEditable(true, "cposition")
                    } else {
                        positionInfo.currentPosition = Position()
                        positionInfo.setFieldContent("", "cposition")
                        formAdapter.setFieldEditable(false, "cposition")
                    }

                    // 写入 headJson
                    val root = JsonParser().parse(actObiter.headJson).asJsonObject
                    val head = root.getAsJsonObject("head")
                    head.addProperty("cwhcode", cwhcode)
                    head.addProperty("cwhname", cwhname)
                    head.addProperty("bWhPos", bWhPos)
                    head.addProperty("bProxyWh", bProxyWh)
                    root.add("head", head)
                    actObiter.headJson = root.toString()
                    // The barcode helper gets the same updated head, so later barcode parsing sees
                    // the new warehouse.
                    barcodeHelper.loadHeadJson(root.toString())
                }
            }
        })
        return presenter
    }

    /**
     * Builds one scanned row by merging several maps. Later putAll calls overwrite earlier keys,
     * so a field returned by both the form values and a later source keeps the later value.
     */
    override fun getRowMap(i: Int): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map.putAll(dataManager.getFormValues(formConfigs))
        val isTrackedCode = Module.getInstance().isTrackedCode
        // With tracked codes, cwhcode becomes the distinct non-empty warehouse codes of cartRowsA
        // joined by commas, in first-seen order. For example, rows with 01, 02, 01 and an empty
        // code give "01,02".
        if (isTrackedCode) {
            if (Module.getInstance().cartRowsA != null && Module.getInstance().cartRowsA.size > 0) {
                val taskLM = Module.getInstance().cartRowsA
                val cwhname = StringBuilder()
                val cwhcodeS = ArrayList<String>()
                for (i2 in taskLM.indices) {
                    val cwhnameItem = CommonUtils.getStringValue(Module.getInstance().cartRowsA[i2], "cwhcode")
                    if (!TextUtils.isEmpty(cwhnameItem) && !cwhcodeS.contains(cwhnameItem)) {
                        cwhcodeS.add(cwhnameItem)
                    }
                }
                for (i2 in cwhcodeS.indices) {
                    if (i2 == 0) {
                        cwhname.append(cwhcodeS[i2])
                    } else {
                        cwhname.append(",").append(cwhcodeS[i2])
                    }

                }
                if (!TextUtils.isEmpty(cwhname)) {
                    map["cwhcode"] = cwhname.toString()
                }
            }
        }
        // A warehouse chosen on this screen replaces the joined list built above.
        val cwh = positionInfo.warehouse
        if (cwh != null) {
            map["cwhcode"] = cwh.cWhCode
        }
        map.putAll(
            dataManager.getInputValues(
                findViewById(R.id.ed_barcode),
                findViewById(R.id.ed_num),
                findViewById(R.id.ed_numpcs)
            )
        )
        map.putAll(dataManager.getRowFields(i))
        map.putAll(
            dataManager.getUnitValues(
                unit,
                viewHolder.units,
                findViewById(R.id.ed_conversion)
            )
        )
        // Position fields are taken from the current position, which the warehouse listener resets
        // to an empty Position when the warehouse does not use positions.
        map.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs))
        map.putAll(dataManager.getSerialFields(fieldNames))
        map.putAll(dataManager.getCommonFields(commonHelper))
        // The row always carries a ccusname key, holding an empty string when the head has no
        // customer name.
        if (TextUtils.isEmpty(TableHelper.getHeadValue(actObiter.headJson, "ccusname"))) {
            map["ccusname"] = ""
        } else {
            map["ccusname"] = TableHelper.getHeadValue(actObiter.headJson, "ccusname")
        }
        return map
    }

    override fun setupListeners() {
        // Packs the head JSON and every row in scannedRows into one request body.
        val map = dataManager.buildSaveJson(
            actObiter.headJson,
            scannedRows
        )
        // && binds tighter than ||, so addDispatch is used when ccodeMode is off, or when the code
        // field is not cdlcode and bodyRows is not empty. Only the remaining cases call addRtn.
        if (!sessionStore.codeField.equals("cdlcode") && bodyRows.size != 0 || !sessionStore.ccodeMode) {
            DispatchRequests.addDispatch(this, map, this)
        } else {
            DispatchRequests.addRtn(this, map, this)
        }
    }

    override fun onAfterSave() {
        // The audit uses the document number held in actObiter after the save.
        val orderNo = actObiter.noContent
        val audit = dataManager.buildAuditParams(
            orderNo, actObiter.headJson,
            "cdlcode", this.scannedRows, this.scannedRows
        )
        // auditRtn is chosen only when the code field is cRefDLCode and ccodeMode is on. Every
        // other combination audits as a dispatch.
        if (sessionStore.codeField.equals("cRefDLCode")) {
            if (sessionStore.ccodeMode) {
                DispatchRequests.auditRtn(this, audit, this)
            } else {
                DispatchRequests.auditDispatch(this, audit, this)
            }
        } else {
            DispatchRequests.auditDispatch(this, audit, this)
        }


    }

    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        super.onActivityResult(i, i2, intent)

        // 序列号返回
        if (i == 0x16 && i2 == 0x15) {
            // The returned serial list replaces fieldNames. Its size becomes the quantity, and
            // syncQuantity then recomputes the related quantity fields from the edited ed_num
            // field.
            this.fieldNames = intent!!.getStringArrayListExtra("serials_back")
            val editText = findViewById<EditText>(R.id.ed_num)
            editText.setText(this.fieldNames.size.toString())
            dataManager.syncQuantity(
                this.editTexts[0],
                this.editTexts[1],
                this.editTexts[2],
                editText.id, this.unit
            )
        }
        // This check runs even after the serial branch above, so one result is first tested as a
        // serial return and then as a scan result.
        val strext = ActivityTransitions.parseScanResult(i, i2, intent, "")
        if (null != strext) {
            val edt: EditTextWithDel = findViewById(R.id.ed_barcode)
            val ednum: EditText = findViewById(R.id.ed_num)
            // A scan received while the barcode or quantity field has focus is treated as a
            // barcode. With focus anywhere else it is passed to the position selector instead.
            if (edt.isFocused || ednum.isFocused) {
                findViewById<EditTextWithDel>(R.id.ed_barcode).setText(strext)
                if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                    scanProcessor.showFullHeight()
                    scanProcessor.addBarcode(strext)
                } else {
                    queryBatches()
                }
            } else {
                positionInfo.setSelectedContent(strext)
            }
        }


        // Each selected task index becomes one scanned row with its own random scan tag, so rows
        // from the same selection stay distinct.
        if (i == 2001 && i2 == 2002) {
            val index: ArrayList<Int> = intent!!.getIntegerArrayListExtra("taskIndex")
            for (i3 in index.indices) {
                sessionStore.setScanValue(UUID.randomUUID().toString())
                // task is the element inside bodyRows itself. Setting iscanedquantity and inum
                // below changes the task list as well as the row copied from it.
                val task = bodyRows[index[i3]]
                var qty: String
                // Tracked codes take the full iquantity. Otherwise inquantity is used, or, with
                // useCustomQty, the field named by Module.quantityType.
                if (Module.getInstance().isTrackedCode) {
                    qty = CommonUtils.getStringValue(task, "iquantity")
                    task["iscanedquantity"] = qty
                } else {
                    qty = CommonUtils.getStringValue(task, "inquantity")
                    // 自定义数量经过单位换算处理
                    if (useCustomQty) {
                        qty = CommonUtils.getStringValue(task, Module.getInstance().quantityType)
                        val iinvexchrate = CommonUtils.getDoubleValue(task, "iinvexchrate")
                        // inum is recomputed only for a positive quantity and a positive exchange
                        // rate. An empty or zero quantity keeps the task's existing inum.
                        if (!TextUtils.isEmpty(qty) && qty.toDouble() > 0 && iinvexchrate > 0) {
                            val calNum: Double = calcNumber(iinvexchrate, qty.toDouble())
                            task["inum"] = sessionStore.getCreditAcc().format(calNum)
                        }
                    }
                    task["iscanedquantity"] = qty
                }
                val orderNo = CommonUtils.getStringValue(task, AutoIdHelper.resolveAutoIdMode())
                // A copy of the task map. srcbodyid and taskId below both point to the same
                // one-element list holding the task's auto-id value.
                val map = HashMap(task)
                val srcBodyIds = ArrayList<String>()
                srcBodyIds.add(orderNo)
                map["iquantity"] = qty
                map["scanCodeTag"] = sessionStore.getScanValue()
                map["srcbodyid"] = srcBodyIds
                map["taskId"] = srcBodyIds
                // The same warehouse and customer overrides as getRowMap apply, so task rows and
                // scanned rows carry matching cwhcode and ccusname.
                val cwh = positionInfo.warehouse
                if (cwh != null) {
                    map["cwhcode"] = cwh.cWhCode
                }
                if (TextUtils.isEmpty(TableHelper.getHeadValue(actObiter.headJson, "ccusname"))) {
                    map["ccusname"] = ""
                } else {
                    map["ccusname"] = TableHelper.getHeadValue(actObiter.headJson, "ccusname")
                }
                this.scannedRows.add(map)
            }
        }

    }

    /**
     * Sends every non-null barcode result through the warehouse check below. A null result is
     * ignored.
     */
    override fun applyBarcodeResult(result: JsonObject?, isContinueScan: Boolean) {
        result?.let {
            saveDefaultWarehouse(result, isContinueScan)
        }
    }

    /**
     * barcode 结果写回时，默认仓库与已选仓库不一致时提示是否更改
     */
    override fun saveDefaultWarehouse(barResultJson: JsonObject, isContinueScan: Boolean) {
        val billDocument = BillDocument()
        billDocument.load(barResultJson)
        var cwhcode: String?
        var cwhname: String?
        var cwhpos: Boolean
        val barcodePartRow = billDocument.getBarcodeRow()
        // The barcode row's own warehouse is used first. The default warehouse fields are read
        // only when both its code and its name are empty.
        cwhcode = JsonUtils.getString(barcodePartRow, "cwhcode")
        cwhname = JsonUtils.getString(barcodePartRow, "cwhname")
        cwhpos = JsonUtils.getBoolean(barcodePartRow, "bBarCodeWhPos")
        if (TextUtils.isEmpty(cwhcode) && TextUtils.isEmpty(cwhname)) {
            cwhcode = JsonUtils.getString(barcodePartRow, "cdefwarehouse")
            cwhname = JsonUtils.getString(barcodePartRow, "cdefwarehousename")
            cwhpos = JsonUtils.getBoolean(barcodePartRow, "cdefwhpos")
        }
        // When the barcode names no warehouse, the result goes straight to the base class.
        if (!TextUtils.isEmpty(cwhcode)) {
            val defaultWarehouseCode: String? = FormConfig.getEdContentByFieldname("cwhcode", formConfigs)
            if (!TextUtils.isEmpty(defaultWarehouseCode)) {
                val finalCwh = cwhcode
                val finalCwhname = cwhname
                // The dialog is shown only when checkBarInWh is set and the two values differ.
                // Applying the barcode is put off until the user answers.
                if (PrefConfig.getInstance().checkBarInWh && defaultWarehouseCode != finalCwhname) {
                    val msg = getString(R.string.wh_code) + "[" + finalCwhname + "]" +
                            getString(R.string.and_body_wh) +
                            "[" + defaultWarehouseCode + "]" + getString(R.string.is_change_wh_code)
                    showNoticeDialog(activity, true, msg, getString(R.string.yes), getString(R.string.no),
                        object : MaterialDialog.SingleButtonCallback {
                            override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
                                FormConfig.setEdContentByFieldname("cwhcode", formConfigs, finalCwhname)
                                val warehouse = WareHouse(finalCwh, finalCwhname)
                                positionInfo.setWarehouse(warehouse)
                                // super@BCDispBodyAct calls the base applyBarcodeResult, not this
                                // class's override, so the result is not routed back into
                                // saveDefaultWarehouse.
                                super@BCDispBodyAct.applyBarcodeResult(barResultJson, isContinueScan)
                                materialDialog.dismiss()
                            }
                        },
                        object : MaterialDialog.SingleButtonCallback {
                            // Answering no keeps the form's warehouse but still applies the
                            // barcode result.
                            override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
                                super@BCDispBodyAct.applyBarcodeResult(barResultJson, isContinueScan)
                                materialDialog.dismiss()
                            }
                        })
                } else {
                    super.applyBarcodeResult(barResultJson, isContinueScan)
                }
            } else {
                // With no warehouse yet in the form, the barcode's warehouse is adopted silently
                // for both the form and positionInfo.
                FormConfig.setEdContentByFieldname("cwhcode", formConfigs, cwhname)
                val warehouse1 = WareHouse(cwhcode, cwhname)
                positionInfo.setWarehouse(warehouse1)
                super.applyBarcodeResult(barResultJson, isContinueScan)
            }
        } else {
            super.applyBarcodeResult(barResultJson, isContinueScan)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_bcdisp_body

    private inner class ScanKeyListener : BaseKeyListener() {
        /**
         * Returning true consumes the key. Keys from any other view return false and are left to
         * other handlers.
         */
        override fun handleEnter(v: View): Boolean {
            when (v.id) {
                R.id.ed_barcode -> {
                    if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag) {
                        // In continuous-save mode the barcode field is cleared right after its
                        // trimmed text is read, ready for the next scan while scanProcessor
                        // handles this one.
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1)
                        viewHolder.editText1.setText("")
                        scanProcessor.showFullHeight()
                        scanProcessor.addBarcode(barcode)
                    } else {
                        queryBatches()
                    }
                    return true
                }
                R.id.ed_conversion, R.id.ed_num, R.id.ed_numpcs -> {
                    // Enter on any quantity or conversion field validates and saves the current
                    // row.
                    this@BCDispBodyAct.checkAndSave()
                    return true
                }
            }
            return false
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.setting -> ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct::class.java)
            R.id.img_scan -> MenuNavigator.startQRScan(activity)
            R.id.btTask -> {
                // The task screen gets the head's bWhPos and cwhcode, together with the current
                // body rows and the custom-quantity flag.
                val checkrequest = getHeadField("bWhPos")
                val cwarehouse = getHeadField("cwhcode")
                MenuNavigator.startTaskActWithWarehouse(
                    activity, bodyRows, useCustomQty, checkrequest, cwarehouse
                )
            }
            // The detail screen shows what has been collected in scannedRows so far.
            R.id.btDetail -> MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty)
            R.id.btSave -> this@BCDispBodyAct.save()
            R.id.serial -> MenuNavigator.startSerialAct(activity, fieldNames, formConfigs)
        }
    }

    override fun onBackPressed() {
        // initBadges sets the result and finishes before the default back handling runs.
        initBadges()
        super.onBackPressed()
    }

    /**
     * 重写表头数据
     */
    fun initBadges() {
        // Copies the current warehouse from positionInfo into the head. If no warehouse is set,
        // the head is returned as stored.
        val root = JsonParser().parse(actObiter.headJson).asJsonObject
        val head = root.getAsJsonObject("head")

        val cwh = positionInfo.getWarehouse()
        if (cwh != null) {
            head.addProperty("cwhcode", cwh.cWhCode)
            head.addProperty("cwhname", cwh.cWhName)
            head.addProperty("bWhPos", cwh.isBWhPos)
            head.addProperty("bProxyWh", cwh.isBProxyWh)
        }

        // 取消或者关闭 把更新的字段传回
        val breferValue = JsonUtils.getString(root, "brefer")
        val intent = Intent()
        intent.putExtra("head", head.toString())
        intent.putExtra("brefer", breferValue)
        // The caller receives the head object and the root-level brefer value under result code
        // 24.
        setResult(24, intent)
        finish()
    }

}
