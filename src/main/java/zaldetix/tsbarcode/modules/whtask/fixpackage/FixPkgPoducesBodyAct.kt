package zaldetix.tsbarcode.modules.whtask.fixpackage

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zaldetix.bluetoothprintlib.CPCLPrinter
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import kotlinx.android.synthetic.main.activity_fix_pkgs_source_body.*
import org.greenrobot.eventbus.EventBus
import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.base.BaseKeyListener
import zaldetix.tsbarcode.base.ViewBinder
import zaldetix.tsbarcode.base.abs.BaseBodyAct
import zaldetix.tsbarcode.business.bean.Message
import zaldetix.tsbarcode.business.bean.Unit
import zaldetix.tsbarcode.business.bean.User
import zaldetix.tsbarcode.business.bean.scanbar
import zaldetix.tsbarcode.business.bean.xtBean
import zaldetix.tsbarcode.business.autoid.AutoIdHelper as C
import zaldetix.tsbarcode.business.config.BusinessState as Module
import zaldetix.tsbarcode.business.config.PrefConfig
import zaldetix.tsbarcode.communication.db.config.FormConfigDao
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig
import zaldetix.tsbarcode.communication.api.ServerApi
import zaldetix.tsbarcode.communication.callback.BaseObserver
import zaldetix.tsbarcode.communication.callback.CrashLogger
import zaldetix.tsbarcode.communication.callback.ErrorHandler
import zaldetix.tsbarcode.modules.common.BillDocument
import zaldetix.tsbarcode.modules.common.InvSerialInfo
import zaldetix.tsbarcode.modules.common.ShelfLifeInfo
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct
import zaldetix.tsbarcode.modules.menu.MenuNavigator
import zaldetix.tsbarcode.modules.whtask.fixpackage.bean.Box
import zaldetix.tsbarcode.util.NumberUtils
import zaldetix.tsbarcode.util.PrefUtil
import zaldetix.tsbarcode.util.StringUtils
import zaldetix.tsbarcode.util.CommonUtils
import zaldetix.tsbarcode.util.json.JsonUtils
import zaldetix.tsbarcode.util.ui.ActivityTransitions
import zaldetix.tsbarcode.util.ui.DialogUtils
import zaldetix.tsbarcode.util.ui.TextFieldUtils
import zaldetix.tsbarcode.util.ui.ToastUtils

class FixPkgPoducesBodyAct : BaseBodyAct(), View.OnClickListener {
    /**
     * Queue dialog for continuous scanning. processScan picks entries from
     * sessionStore.scanbarList, and checkScanLimitsNotify and onScanError remove or mark entries
     * in this dialog by sessionStore.lastIndex.
     */
    lateinit var fixscan: ScanDialog
    /**
     * Created in initBodyData and released in onDestroy. Its only other use is the printer list
     * opened from printer_setting, which initBodyData makes invisible.
     */
    lateinit var cpclPrinter: CPCLPrinter
    /**
     * showLoading must run before checkBatchRule, or the lateinit read throws.
     */
    private lateinit var qmuiTipDialog: com.xuexiang.xui.widget.dialog.LoadingDialog

    /**
     * 是否启用混装(多层箱)
     */
    var multilayer = false
        /**
         * Set once in initBodyData from head.bmultilayer and copied to sessionStore.multiLayer.
         * saveBoxes and the scan routing read this field, while resolveBarcode, addBoxBarcode, the
         * sealing code and buildScanRows read sessionStore.multiLayer, so the two values must not
         * be changed apart.
         */
        private set

    override fun initFields() {
        // loadFormConfigs and verifyFormValues both parse configs by getSourceType(), so this
        // value selects which form fields the screen works with.
        sessionStore.setSourceType("BCBOXUPB")
    }

    override fun getRecyclerView(): RecyclerView {
        return rv
    }

    override fun loadData() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finishWithResult() }
        // The switch state is stored in sessionStore.autoFocus, which resolveBarcode and
        // applyBarcodeResultWithFlags later read as the mixed flag. Turning the switch off also
        // empties the cboxcode field before locking it, so a box code typed for mixed packing does
        // not stay in the form.
        scCompat.setOnCheckedChangeListener { _, isChecked ->
            sessionStore.autoFocus = isChecked
            if (isChecked) { //箱码可以编辑
                formAdapter.setFieldEditable(true, "cboxcode")
            } else { //箱码不可以编辑
                FormConfig.setEdContentByFieldname("cboxcode", formConfigs, "")
                formAdapter.setFieldEditable(false, "cboxcode")
            }
        }
        // Enter in the barcode field starts a scan, and Enter in the three quantity fields starts
        // a save; the split is made in ScanKeyListener.
        ed_barcode.setOnKeyListener(ScanKeyListener())
        ed_num.setOnKeyListener(ScanKeyListener())
        ed_numpcs.setOnKeyListener(ScanKeyListener())
        ed_conversion.setOnKeyListener(ScanKeyListener())
        ed_barcode.setOnClickListener(this)
        setting.setOnClickListener(this)
        btTask.setOnClickListener(this)
        btDetail.setOnClickListener(this)
        bt_save.setOnClickListener(this)
        serial.setOnClickListener(this)
        btn_unit.setOnClickListener(this)
        bt_seal_box.setOnClickListener(this)
        img_scan.setOnClickListener(this)
        // Called when the queue list changes. A non-empty list sets sessionStore.confirmed, which
        // puts the screen in queue mode; processScan then takes the first entry whose status is 0
        // instead of the typed text.
        fixscan = ScanDialog(activity, object : ScanDialog.ScanListener {
            override fun onListChanged(list: List<scanbar>) {
                if (list.size > 0) {
                    sessionStore.confirmed = true
                    processScan(ModuleConfigDao.isModuleOpen("扫码即存"), PrefConfig.getInstance().serviceBarCheck)
                }
            }
        })
        // Focus starts on the barcode field so the first scan lands there.
        ed_barcode.requestFocus()
    }

    override fun getViewHolder(): ViewBinder {
        // editText1 is the barcode field, editText2 the quantity, editText3 the piece count and
        // editText4 the conversion. The checks below read fields only through these slots, so
        // reordering them here changes which field each check validates.
        return ViewBinder().setEditText1(ed_barcode)
                .setEditText2(ed_num).setEditText3(ed_numpcs).setEditText4(ed_conversion)
                .setImageButton(serial).setButton1(btTask).setButton2(btDetail)
                .setButton3(btn_unit)
    }

    /**
     * 初始化表体数据
     */
    override fun initBodyData() {
        super.initBodyData()
        // From here on, dataManager wraps formAdapter, and every form read, task match and save
        // JSON in this class goes through it.
        dataManager = FixFormAdapter(formAdapter)
        // cbarcode is added to dataManager's group fields right after the adapter is created,
        // before any rows are set.
        dataManager.getGroupFields().add("cbarcode")
        val headJo = JsonParser().parse(actObiter.headJson)
        // Only the integer 1 under head.bmultilayer turns mixed (multilayer) packing on. headJson
        // must carry a "head" object for this read.
        multilayer = JsonUtils.getInt(headJo.asJsonObject.getAsJsonObject("head"), "bmultilayer") == 1
        sessionStore.multiLayer = multilayer
        // Without mixed packing the switch is hidden. With it, the switch is restored from the
        // stored sessionStore.autoFocus value.
        if (!multilayer) { //没有启用混装
            scCompat.visibility = View.GONE
        } else {
            scCompat.isChecked = sessionStore.autoFocus
        }
        // checkRepeat gates the duplicate inner-box and box-code checks in addBoxBarcode.
        sessionStore.checkRepeat = PrefConfig.getInstance().localBarCheck
        cpclPrinter = CPCLPrinter(this)
        // The printer-list button stays hidden, so onClick's printer_setting branch is not reached
        // from the visible UI.
        printer_setting.visibility = View.INVISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // The printer is released after the base teardown has run.
        cpclPrinter.destroy()
    }

    /**
     * 加载表体配置
     */
    override fun loadFormConfigs() {
        // Each call reparses the configs for the current source type, which drops any values typed
        // into the previous list.
        formConfigs = FormConfigDao.parseFormConfigs(sessionStore.getSourceType())
        val size = formConfigs.size
        for (i in 0 until size) {
            if (formConfigs[i].fieldname.equals("IsAllowMixed", ignoreCase = true)) { //混装
                // IsAllowMixed always starts as the "no" string. postBoxCode later sets
                // IsAllowMixed to "yes" through positionInfo when a box code is entered without
                // mixed packing.
                formConfigs[i].setEdContent(getString(R.string.no))
            }
        }
    }

    /**
     * 获取弹窗录入的数据源
     */
    override fun getFormView(): FixFieldHandler {
        // The handler is built around the current positionInfo, and its picker is opened with the
        // head value of ioccas.
        val handler = FixFieldHandler(activity, positionInfo)
        handler.openFieldPicker(getHeadField("ioccas"))
        handler.setListener(object : FixFieldHandler.FieldListener {
            override fun onValueChanged(value: String) {
                FormConfig.getEdContentByFieldname("IsAllowMixed", formConfigs)
            }
        })
        return handler
    }

    /**
     * 验证表体数值并保存单据
     */
    override fun checkAndSave() {
        if (verifyFormValues()) {
            val positions = dataManager.getSelectedIndices()
            // isOverLimit is asked twice on the same rows and quantity. The first call uses
            // scanHelper's overflow ratio, and going past that stops the save with a message. The
            // second call uses a ratio of 0.0, so going past only the plain task amount asks the
            // user; if they agree, confirmAndSave2 runs.
            val confirmQty = TextFieldUtils.getTrimmedText(viewHolder.editText2)
            //判断任务量是否大于可录入量
            if (dataManager.isOverLimit(bodyRows, positions, confirmQty, scanHelper.getRatio(), useCustomQty)) {
                showMessageDialog(activity, R.string.num_over_flow)
                return
            }
            //判断如果用量大于任务量
            if (dataManager.isOverLimit(bodyRows, positions, confirmQty, 0.0, useCustomQty)) {
                // invcode is taken from the current form values and is used only in the question
                // text.
                val invcode = dataManager.getFieldValue("cinvcode")
                showNoticeDialog(activity, false, "存货" + invcode + "超出上游单据" + confirmQty + "，是否录入?",
                        getString(R.string.yes), getString(R.string.no),
                        MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                            confirmAndSave2()
                            materialDialog.dismiss()
                        },
                        MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
                return
            }
            // Within both limits the save goes straight on without a dialog.
            confirmAndSave2()
        }
    }

    /**
     * Unpacking applies only when the form values hold isunpacking "true" (in any case) and
     * unpackingtype exactly "1". A barcode already present in scannedRows with isunpacking true is
     * refused. An entered quantity below the barcode's iquantity asks whether to continue, and
     * both answers save: OK passes unpack true, Cancel passes false. Example: a barcode of 12 with
     * 5 entered asks; with 12 entered it saves with false.
     */
    override fun confirmAndSave2() { //判断是否拆箱
        var isunpacking = ""
        var unpackingtype = ""
        // A missing key leaves the string empty, which sends the save down the normal path.
        if (dataManager.getFormValues()["isunpacking"] != null) {
            isunpacking = dataManager.getFormValues()["isunpacking"].toString()
        }
        if (dataManager.getFormValues()["unpackingtype"] != null) {
            unpackingtype = dataManager.getFormValues()["unpackingtype"].toString()
        }
        if (isunpacking.equals("true", ignoreCase = true) && unpackingtype == "1") {
            val size = scannedRows.size
            for (i in 0 until size) {
                val cbarcode = scannedRows[i]["cbarcode"].toString()
                if (cbarcode == dataManager.getFormValues()["cbarcode"].toString()
                        && scannedRows[i]["isunpacking"] != null
                        && scannedRows[i]["isunpacking"].toString().equals("true", ignoreCase = true)) { //已经拆装过
                    ToastUtils.showShortToast(getString(R.string.detail_have_upacking))
                    return
                }
            }
            val iquantity = dataManager.getFormValues()["iquantity"].toString().toDouble()
            if (viewHolder.editText2.text.toString().toDouble() < iquantity) { //拆后箱有零头件是否继续
                showNoticeDialog(activity, false, getString(R.string.Input_quantity_is_less_than_barcode_quantity),
                        getString(R.string.ok),
                        getString(R.string.cancel),
                        MaterialDialog.SingleButtonCallback { dialog, _ ->
                            dialog.dismiss()
                            saveBoxes(true)
                        },
                        MaterialDialog.SingleButtonCallback { dialog, _ ->
                            dialog.dismiss()
                            saveBoxes(false)
                        })
            } else {
                saveBoxes(false)
            }
        } else { // 正常的保存单据
            saveBoxes(false)
        }
    }

    /**
     * Each call starts a new bill number from a random UUID. The scan quantity, piece count and
     * exchange rate are read from the current form and input fields, and an empty value counts as
     * 0.0.
     */
    fun saveBoxes(unpack: Boolean) {
        sessionStore.setBillNo(UUID.randomUUID().toString())
        val dqty = CommonUtils.getStringValue(buildScanHeaderMap(), "iquantity")
        val dnum = CommonUtils.getStringValue(buildScanHeaderMap(), "inum")
        val iInvExchRate = CommonUtils.getStringValue(buildScanHeaderMap(), "iinvexchrate")
        val scanQty = if (!TextUtils.isEmpty(dqty)) BigDecimal(dqty).toDouble() else 0.0
        var inum = if (!TextUtils.isEmpty(dnum)) BigDecimal(dnum).toDouble() else 0.0
        val invExChRate = if (!TextUtils.isEmpty(iInvExchRate)) BigDecimal(iInvExchRate).toDouble() else 0.0

        //获取本次扫描的物料下标
        val positons = dataManager.getSelectedIndices()
        // With no selected task rows, nothing is filled, and only the totals are refreshed at the
        // end.
        if (positons != null && positons.size > 0) {
            // First pass: each selected task row, in order, is filled up to what it still needs,
            // inquantity minus iscanedquantity. Example: a scan of 15 with rows needing 10 and 8
            // gives the first row 10 and carries 5; the second row gets those 5, and the pass
            // ends.
            var iquantity = scanQty
            //按任务量填充
            for (index in positons) {
                val matchedMap = bodyRows[index]
                val inQty = CommonUtils.getDoubleValue(matchedMap, "inquantity")
                val iScanedQty = CommonUtils.getDoubleValue(matchedMap, "iscanedquantity")
                val matchData = getRowMap(index)
                //任务量为0或已扫满直接跳过
                if (inQty == 0.0 || iScanedQty >= inQty || !(iScanedQty < inQty)) {
                    // Rows with no task amount, or with their task already scanned full, take
                    // nothing.
                    continue
                }
                val needQTY = NumberUtils.subtract(inQty, iScanedQty)
                // The rest fits in this row, so the row takes all of it and the pass ends with
                // nothing over.
                if (!(iquantity > needQTY)) {
                    // The piece count is recomputed only after part of the scan has gone to
                    // earlier rows, so a scan that lands whole in one row keeps the inum that was
                    // entered.
                    if (iquantity != scanQty) {
                        inum = calcNumber(invExChRate, iquantity)
                    }
                    matchData!!["iquantity"] = iquantity
                    matchData["inum"] = inum
                    matchData["iinvexchrate"] = invExChRate
                    matchData["isunpacking"] = unpack
                    // fillRowFromServer stores the row only when multilayer is off; in mixed mode
                    // these fields are set on the row map and nothing else.
                    fillRowFromServer(matchData, multilayer)
                    // Zero tells the overflow pass below that nothing is left to place.
                    iquantity = 0.0
                    break
                }
                // The row takes its full need, and the remainder moves on to the next row. inum is
                // recomputed from the exchange rate for the amount this row took.
                iquantity = NumberUtils.subtract(iquantity, needQTY)
                inum = calcNumber(invExChRate, needQTY)
                matchData!!["iquantity"] = needQTY
                matchData["inum"] = inum
                matchData["iinvexchrate"] = invExChRate
                matchData["isunpacking"] = unpack
                fillRowFromServer(matchData, multilayer)
            }

            //按溢余上限填充剩余数量
            for (index in positons) {
                // Second pass: quantity still left after every task row is full goes to overflow.
                // Each row is capped at iqty × (1 + finexcess) minus iscanedquantity. Example:
                // iqty 100 with finexcess 0.05 and 100 already scanned gives a cap of 105 and room
                // for 5.
                if (iquantity == 0.0) { //说明已经填充完毕,跳出循环
                    break
                }
                val matchMap = bodyRows[index]
                // These two keys are written into the task row itself and read back a few lines
                // below. The ceiling therefore always comes from scanHelper, not from the task data.
                matchMap["isoverflow"] = scanHelper.isEnabled() //超收标志
                // The task row's own keys are overwritten on every pass, so any earlier finexcess
                // value in the row does not survive.
                matchMap["finexcess"] = scanHelper.getRatio() //溢余上限
                // The row's id is read under the key that C.resolveAutoIdMode() gives. It is
                // matched against the first srcbodyid entry of stock rows already in boxes.
                val cgroupbarcode = CommonUtils.getStringValue(matchMap, C.resolveAutoIdMode())
                val matchData = getRowMap(index)
                // To merge, a stored row must carry the same scanCodeTag as well as the same id.
                val scanCodeCode = CommonUtils.getStringValue(matchData, "scanCodeTag") //区分款码或包条码
                val finexcess = CommonUtils.getDoubleValue(matchMap, "finexcess")
                val originalQty = CommonUtils.getDoubleValue(matchMap, "iqty")           //订单上的数量
                val inQuantity = CommonUtils.getDoubleValue(matchMap, "inquantity")      //任务量
                val iScanedQty = CommonUtils.getDoubleValue(matchMap, "iscanedquantity") //已扫量
                val maxQty = NumberUtils.multiply(originalQty, 1 + finexcess) //计算最大数量
                // Only rows that have a task amount and are still below their cap take overflow.
                if (inQuantity > 0 && iScanedQty != maxQty && iScanedQty < maxQty) {
                    val rowQty = NumberUtils.subtract(maxQty, iScanedQty) //需要填充的行数量
                    // The leftover fits within this row's room.
                    if (!(iquantity > rowQty)) {
                        var isContaionsPack = false //判断未封箱中是否已经有对应的款的数量
                        // Each unsealed box's stock list is copied map by map into mutable
                        // HashMaps and reassigned. Every stock row with the same id and
                        // scanCodeTag gets the leftover added in place, so no new row is made.
                        // Example: a stored row of 4 plus a leftover of 3 becomes 7, with inum
                        // recomputed from that stored row's own exchange rate.
                        for (boxView in sessionStore.boxes) {
                            if (!boxView.isFix) { //封箱,不允许改数量
                                val list = boxView.stocksList
                                val boxList: MutableList<Map<String, Any?>> = ArrayList()
                                for (map in list) {
                                    val allviews: MutableMap<String, Any?> = HashMap(map)
                                    val localQty = CommonUtils.getDoubleValue(allviews, "iquantity") //本地保存的数量
                                    val localInvExchRate = CommonUtils.getDoubleValue(allviews, "iinvexchrate")
                                    val localscanCodeCode = CommonUtils.getStringValue(allviews, "scanCodeTag") //本地保存的码标识
                                    if (allviews.containsKey("srcbodyid")) { //包含源id,取出源id
                                        val idList = allviews["srcbodyid"] as ArrayList<String>
                                        if (!idList.isNullOrEmpty()) {
                                            val autoId = idList[0]
                                            if (cgroupbarcode.equals(autoId, ignoreCase = true)
                                                    && localscanCodeCode == scanCodeCode) {
                                                val changeQty = NumberUtils.add(iquantity, localQty)
                                                val changeTessum = calcNumber(localInvExchRate, changeQty)
                                                allviews["iquantity"] = changeQty
                                                allviews["inum"] = changeTessum
                                                isContaionsPack = true
                                            }
                                        }
                                    }
                                    boxList.add(allviews)
                                }
                                boxView.stocksList = boxList
                            }
                        }
                        // No unsealed box held this item, so the leftover becomes a new row
                        // through fillRowFromServer.
                        if (!isContaionsPack) {
                            if (scanQty != iquantity) {
                                inum = calcNumber(invExChRate, iquantity)
                            }
                            matchData!!["iquantity"] = iquantity
                            matchData["inum"] = inum
                            matchData["iinvexchrate"] = invExChRate
                            matchData["isunpacking"] = unpack
                            fillRowFromServer(matchData, multilayer)
                            break
                        }
                        // After an in-place merge, the list is rebuilt and the scan queue is
                        // advanced here, because fillRowMap, which would otherwise do both, is not
                        // called.
                        refreshBoxes()
                        checkScanLimitsNotify()
                        break
                    }
                    // The leftover is larger than this row's room, so the row takes its room and
                    // the rest tries the next row. Example: room 5 with a leftover of 8 puts 5
                    // here and carries 3.
                    iquantity = NumberUtils.subtract(iquantity, rowQty)
                    inum = calcNumber(invExChRate, rowQty)
                    var isContaionsPack = false
                    // Same merge as above, but the amount added to the stored row is this row's
                    // room (rowQty), not the whole leftover.
                    for (boxView in sessionStore.boxes) {
                        if (!boxView.isFix) {
                            val list = boxView.stocksList
                            val boxList: MutableList<Map<String, Any?>> = ArrayList()
                            for (map in list) {
                                val allviews: MutableMap<String, Any?> = HashMap(map)
                                val localQty = CommonUtils.getDoubleValue(allviews, "iquantity")
                                val localInvExchRate = CommonUtils.getDoubleValue(allviews, "iinvexchrate")
                                val localscanCodeCode = CommonUtils.getStringValue(allviews, "scanCodeTag")
                                if (allviews.containsKey("srcbodyid")) {
                                    val idList = allviews["srcbodyid"] as ArrayList<String>
                                    if (!idList.isNullOrEmpty()) {
                                        val autoId = idList[0]
                                        if (cgroupbarcode.equals(autoId, ignoreCase = true)
                                                && localscanCodeCode == scanCodeCode) {
                                            val changeQty = NumberUtils.add(rowQty, localQty)
                                            val changeTessum = calcNumber(localInvExchRate, changeQty)
                                            allviews["iquantity"] = changeQty
                                            allviews["inum"] = changeTessum
                                            isContaionsPack = true
                                        }
                                    }
                                }
                                boxList.add(allviews)
                            }
                            boxView.stocksList = boxList
                        }
                    }
                    // Without a match the room amount becomes a new row; with a match the boxes
                    // were already changed, so only the list and the queue are refreshed.
                    if (!isContaionsPack) {
                        matchData!!["iquantity"] = rowQty
                        matchData["inum"] = inum
                        matchData["iinvexchrate"] = invExChRate
                        matchData["isunpacking"] = unpack
                        fillRowFromServer(matchData, multilayer)
                    } else {
                        refreshBoxes()
                        checkScanLimitsNotify()
                    }
                }
            }
        }
        // Totals are refreshed whether or not anything was placed.
        refreshSummary()
    }

    /**
     * Save entry. getScanBoxList shows its own reason and returns an empty list when an open box
     * blocks saving, which ends the save here.
     */
    override fun setupListeners() {
        val mutableListOf = getScanBoxList()
        if (mutableListOf.isEmpty()) {
            return
        }
        // For the "销售出库单" source, the total of inquantity over all task rows must equal the total
        // of iscanedquantity. Example: tasks of 10 and 5 against scans of 10 and 4 give 15 against
        // 14, and the save is refused.
        if (getHeadField("csource") == "销售出库单") { //销售出库单需要任务量扫满才能保存
            var zsl = 0.0
            var sysl = 0.0
            val size = bodyRows.size
            for (i in 0 until size) {
                val items = bodyRows[i]
                zsl += CommonUtils.getDoubleValue(items, "inquantity")
                sysl += CommonUtils.getDoubleValue(items, "iscanedquantity")
            }
            if (zsl != sysl) {
                showToastMessage("任务数量未扫满，不能保存装箱单")
                return
            }
        }
        // The head JSON and the flattened box rows become the voucher, which is posted to addBoxUp
        // with this screen passed as the callback.
        val em = dataManager.buildSaveJson(actObiter.headJson, mutableListOf)
        ServerApi.addBoxUp(this, em, this)
    }

    /**
     * 参照界面和表体配置，收集一行的信息
     */
    override fun getRowMap(i: Int): HashMap<String, Any?>? {
        // The sources are merged in order with putAll, so a key present in several of them ends
        // with the last value. The task row is overridden by form values, then by the typed
        // inputs, row fields, unit values, position fields, serial fields and shelf-life fields,
        // and fillScanParams runs last. saveOutOfTask passes -1 for a scan with no task row.
        val rowMap = dataManager.getTaskRow(i, bodyRows)
        rowMap.putAll(dataManager.getFormValues(formConfigs))
        rowMap.putAll(dataManager.getInputValues(ed_barcode, ed_num, ed_numpcs))
        rowMap.putAll(dataManager.getRowFields(i))
        rowMap.putAll(dataManager.getUnitValues(unit, viewHolder.units, ed_conversion))
        rowMap.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs))
        rowMap.putAll(dataManager.getSerialFields(fieldNames))
        rowMap.putAll(dataManager.getCommonFields(commonHelper))
        fillScanParams(rowMap)
        return rowMap
    }

    /**
     * Uses the same sources as getRowMap but leaves out the task row and the row fields. saveBoxes
     * reads the scanned quantity, piece count and exchange rate from this map.
     */
    private fun buildScanHeaderMap(): HashMap<String, Any?> {
        val allviews = HashMap<String, Any?>()
        allviews.putAll(dataManager.getFormValues(formConfigs))
        allviews.putAll(dataManager.getInputValues(ed_barcode, ed_num, ed_numpcs))
        allviews.putAll(dataManager.getUnitValues(unit, viewHolder.units, ed_conversion))
        allviews.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs))
        allviews.putAll(dataManager.getSerialFields(fieldNames))
        allviews.putAll(dataManager.getCommonFields(commonHelper))
        return allviews
    }

    /**
     * submitted reuses the shared detail rows; otherwise they are rebuilt from the boxes and
     * shared.
     */
    override fun onInitComplete() {
        super.onInitComplete()
        if (Module.getInstance().submitted) {
            scannedRows = Module.getInstance().cartRowsC
        } else {
            scannedRows = buildScanRows()
            Module.getInstance().cartRowsC = scannedRows
        }
        // The badge counts every row that buildScanRows produced, box header rows included.
        badgeView.setBadgeNumber(scannedRows.size)
    }

    /**
     * 刷新明细和页面数据
     */
    private fun refreshBoxes() {
        // Runs after box changes so that scannedRows and the shared cartRowsC match sessionStore's
        // boxes. handleAction(0) follows, and box-code entry is opened again.
        scannedRows = buildScanRows()
        Module.getInstance().cartRowsC = scannedRows
        handleAction(0)
        formAdapter.setFieldEditable(true, "cboxcode")
    }

    /**
     * 由条码扫描界面得到条码
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result means no barcode came back, and nothing happens.
        val bar = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "")
        if (bar != null) {
            if (!ed_barcode.isFocused && !ed_num.isFocused) { //焦点不在条码和数量上时作为位置信息
                positionInfo.setSelectedContent(bar)
                return
            }
            // The barcode is placed in the field first, so both paths below read it from there.
            ed_barcode.setText(bar)
            // Queue mode needs the "扫码即存" module on, continueFlag set and no mixed packing. In
            // that mode the code starts a fresh queue in the dialog; otherwise queryBatches
            // handles it at once.
            if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag && !multilayer) {
                fixscan.showFullHeight()
                fixscan.clearAll()
                fixscan.addBarcode(bar)
            } else {
                queryBatches()
            }
        }
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.btDetail -> {
                // Rows are rebuilt from the boxes first, so the detail screen gets current data
                // through cartRowsC.
                sessionStore.cartRowsC = buildScanRows()
                MenuNavigator.startDetailAct(activity, sessionStore.cartRowsC, useCustomQty)
            }
            // The task screen gets the rows kept in cartRowsA; they are not rebuilt here.
            R.id.btTask -> MenuNavigator.startTaskAct(activity, sessionStore.cartRowsA, useCustomQty)
            R.id.bt_save -> save()
            R.id.bt_seal_box -> sealBox(actObiter.headJson)
            R.id.img_scan -> MenuNavigator.startQRScan(activity)
            R.id.printer_setting -> cpclPrinter.showPrinterList(this)
            R.id.setting -> {
                // The current InsertBarCheck form value is handed to the session before the
                // settings screen opens.
                sessionStore.setInsertBarCheck(FormConfig.getEdContentByFieldname("InsertBarCheck", formConfigs))
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct::class.java)
            }
            else -> {
            }
        }
    }

    override fun onDialogResult(message: String, isOk: Boolean, json: JsonObject) {
        // The session lock is released whatever the result.
        sessionStore.setLocked(false)
        showErrorDialog(this, message, isOk)
        // On success, both box lists are cleared so the next packing starts empty, EventBus
        // subscribers get Message("1"), and the note is reset. On failure, the message and the
        // voucher JSON are stored by CrashLogger.saveVoucher.
        if (isOk) {
            handleAction(1)
            sessionStore.extraBoxes.clear()
            sessionStore.boxes.clear()
            EventBus.getDefault().post(Message("1"))
            Module.getInstance().setNote("")
            notifySuccess()
        } else {
            CrashLogger().saveVoucher(message, json)
            notifyFailure()
        }
    }

    /**
     * 校验箱码后作为箱条码处理
     */
    fun postBoxCode(edContent: String, cboxcode: String) {
        // The code is written to the cboxcode position field before the server check, so it shows
        // even if the check fails.
        positionInfo.setFieldContent(edContent, cboxcode)
        if (!multilayer) {
            positionInfo.setFieldContent(activity.getString(R.string.yes), "IsAllowMixed")
        }
        // The server check sends bred false and an empty params object; submitBarcodeOut, by
        // contrast, sends isboxin.
        val downloadParams = JsonObject()
        downloadParams.addProperty("cvouchtype", Module.getInstance().getBillNo())
        downloadParams.addProperty("barcode", TextFieldUtils.stripLineBreaks(edContent))
        downloadParams.addProperty("bred", false)
        downloadParams.add("params", JsonObject())
        ServerApi.checkBarcode(downloadParams, object : BaseObserver<JsonObject>(activity, "正在校验...") {
            override fun onSuccess(checkResJson: JsonObject) {
                // With "自动封箱" on, the new box is added only when closeBoxByHead returns true. An
                // open box that still needs a confirmation dialog, or that fails its count check,
                // therefore blocks the new code.
                if (ModuleConfigDao.isModuleOpen("自动封箱")) {
                    if (closeBoxByHead(actObiter.headJson)) {
                        // The code is added as a type 2 box code from an outer scan, carrying only
                        // the box bar and no stock.
                        addBoxBarcode(BillDocument(), edContent, 2, true, true)
                    }
                } else {
                    addBoxBarcode(BillDocument(), edContent, 2, true, true)
                }
            }
        })
    }

    /**
     * 箱码录入后提交服务器校验
     */
    override fun onItemAction(view: View, position: Int, edContent: String) {
        // Only a non-empty entry in the cboxcode field goes to the box-code check; all other
        // fields keep the base behavior.
        if ("cboxcode".equals(formConfigs[position].fieldname, ignoreCase = true) && !TextUtils.isEmpty(edContent)) {
            postBoxCode(edContent, "cboxcode")
        } else {
            super.onItemAction(view, position, edContent)
        }
    }

    fun processBarcodeResult(barResultJson: JsonObject, isboxscan: Boolean) {
        // The save runs once, from saveIfAllowed at the end, after this screen's own checks.
        applyBarcodeResult(barResultJson, false)
        // The raw barcode text is kept before resolveBarcode and the form refresh change the form.
        val barQty = TextFieldUtils.getTrimmedText(ed_barcode)
        dataManager.bindPositionInfo(positionInfo)
        val barResolver = BillDocument() // 条码解析对象
        barResolver.load(barResultJson)
        // With isOptionF, a commodity barcode (type 0) needs a whcodelimit, a chosen warehouse,
        // and a limit text that contains the warehouse code. contains is a plain substring test,
        // so a limit of "01,02" accepts warehouse "02".
        if (sessionStore.tableOptions.isOptionF() && barResolver.getBarcodeType() == 0) {
            val cWhCodeLimit = JsonUtils.getString(barResolver.getBarcodeRow(), "whcodelimit")
            val wareHouse = positionInfo.getWarehouse()
            if (TextUtils.isEmpty(cWhCodeLimit)) {
                ToastUtils.showLongToast(resources.getString(R.string.checkWareInv_toast))
                return
            }
            if (wareHouse == null) {
                ToastUtils.showLongToast(getString(R.string.warehouse_toast))
                return
            }
            if (!cWhCodeLimit.contains(wareHouse.cWhCode)) {
                ToastUtils.showLongToast(resources.getString(R.string.checkWareInv_toast))
                return
            }
        }
        //自动封箱
        if (ModuleConfigDao.isModuleOpen("自动封箱") && (barResolver.getBarcodeType() == 6 || barResolver.getBarcodeType() == 1)) {
            // The close attempt's result is not checked, so scanning goes on even if the box stays
            // open.
            closeBoxByHead(actObiter.headJson)
        }
        // A type 6 barcode goes to addBoxBarcode as an outer scan carrying only the box bar, and
        // processing stops here.
        if (barResolver.getBarcodeType() == 6) {
            val cBarcode = JsonUtils.getString(barResolver.getBarcodeRow(), "barcode")
            addBoxBarcode(barResolver, cBarcode, 6, true, true)
            dataManager.getFilteredRecords().clear()
            return
        }
        // The shelf-life handling below reads this barcode's row through commonHelper.
        commonHelper = ShelfLifeInfo(barResolver.getBarcodeRow())
        val mGtin = JsonUtils.getString(barResolver.getBarcodeRow(), "localbarcode")
        // resolveBarcode runs first for every barcode and updates voucherType, the form values and
        // the boxes. The form refresh below runs only when it succeeds for an unmixed commodity
        // barcode (voucherType 0).
        if (resolveBarcode(barResultJson, barQty) && !multilayer && dataManager.voucherType == 0) {
            // The scan fails when nothing is displayed, localbarcode differs from cinvcode
            // (ignoring case), and checkNotInTask returns false.
            if (displayRows.size == 0 && !mGtin.equals(JsonUtils.getString(barResolver.getBarcodeRow(), "cinvcode"), ignoreCase = true) && !checkNotInTask()) {
                notifyFailure()
                return
            }
            // The duplicate check runs only outside insert-bar mode, without isOptionU, and with
            // nothing displayed. A set IsRepeat refuses repeats only when it equals the "no"
            // string; a blank IsRepeat uses the localBarCheck preference as the first argument
            // instead.
            if (!isInsertBarCheck()) {
                //限制扫描重复
                val isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs)
                // Duplicates are checked against rows freshly built from the boxes, not against
                // the cached scannedRows.
                val scanBoxList = buildScanRows()
                if (!sessionStore.tableOptions.isOptionU() && displayRows.size == 0) {
                    if (!TextUtils.isEmpty(isRepeat)) {
                        if (isRepeat == getString(R.string.no)
                                && duplicateChecker.checkBarcodeScanned(true, mGtin, scanBoxList)) {
                            notifyFailure()
                            showTextDialog(activity, getString(R.string.bar_has_scan))
                            TextFieldUtils.selectAllText(viewHolder.editText1)
                            return
                        }
                    } else if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, mGtin, scanBoxList)) {
                        notifyFailure()
                        showTextDialog(activity, getString(R.string.bar_has_scan))
                        TextFieldUtils.selectAllText(viewHolder.editText1)
                        return
                    }
                }
            }
            // On success the form is refilled from the result, the totals are refreshed, the
            // serial button is hidden and the cboxcode field is locked; GS1 fields are applied
            // only when the readScan preference is on.
            refreshFormByResult(barResultJson)
            refreshSummary()
            serial.visibility = View.INVISIBLE
            formAdapter.setFieldEditable(false, "cboxcode")
            if (PrefConfig.getInstance().readScan) {
                applyGs1Fields()
            }
        }
        // The date handling runs only when commonHelper.getInvQuality() is true for this barcode.
        if (commonHelper.getInvQuality()) {
            // With the productionDate preference, the login date becomes the production date. With
            // quality also on, the valid and expiry fields are emptied so the block below rebuilds
            // them from that date.
            if (PrefConfig.getInstance().productionDate) { //生产日期取登录日期
                val loginDate = User.getInstance().login_date
                FormConfig.setEdContentByFieldname("dmadedate", formConfigs, loginDate)
                commonHelper.setProductionDate(loginDate)
                formAdapter.refreshField("dmadedate")
                if (PrefConfig.getInstance().quality) {
                    commonHelper.setValidDate("")
                    FormConfig.setEdContentByFieldname("dvdate", formConfigs, "")
                    FormConfig.setEdContentByFieldname("dexpirationdate", formConfigs, "")
                    FormConfig.setEdContentByFieldname("cexpirationdate", formConfigs, "")
                }
            }
            // The recalculation runs only when loadDatesFrom accepts the current form dates.
            if (PrefConfig.getInstance().quality && commonHelper.loadDatesFrom(formConfigs)) {
                // An e thrown by recalcExpiryFromValid is printed, and the fields keep their previous values.
                try {
                    commonHelper.recalcExpiryFromValid()
                    commonHelper.syncDatesToForm(formConfigs, formAdapter)
                } catch (ex: org.threeten.bp.format.DateTimeParseException) {
                    ex.printStackTrace()
                }
            }
        }
        // Form state and field visibility are reset for this barcode before saveIfAllowed gets
        // isboxscan.
        duplicateChecker.resetFormState(commonHelper.getInvQuality(), formAdapter)
        duplicateChecker.updateFieldVisibility(actObiter.headJson, formAdapter, positionInfo)
        duplicateChecker.setBatchFreeVisibility(barResolver.getBarcodeRow(), formAdapter)
        saveIfAllowed(isboxscan)
    }

    /**
     * 更新任务量和已扫量显示
     */
    override fun refreshSummary() {
        // Sums only the selected task rows; with no selection the labels keep their old text.
        // Example: rows with tasks of 10 and 5 and scans of 3 and 0 show 15 and 3.
        val positons = dataManager.getSelectedIndices()
        if (positons != null && positons.size > 0) {
            var zsl = 0.0
            var ysl = 0.0
            for (index in positons) {
                val matchedMap = bodyRows[index]
                zsl = NumberUtils.add(CommonUtils.getDoubleValue(matchedMap, "inquantity"), zsl)
                ysl = NumberUtils.add(CommonUtils.getDoubleValue(matchedMap, "iscanedquantity"), ysl)
            }
            // Totals are shown in the double's shortest decimal form, without trailing zeros.
            tv_yinsao.setText(BigDecimal.valueOf(zsl).stripTrailingZeros().toPlainString())
            tv_yisao.setText(BigDecimal.valueOf(ysl).stripTrailingZeros().toPlainString())
        }
    }

    /**
     * 加载任务数据
     */
    override fun onJsonResult(json: JsonObject, body: JsonArray) {
        // For the "销售出库单" source, the task amount inquantity is copied from the row's iquantity
        // string.
        val docType = getHeadField("csource")
        for (data in JsonUtils.toMapList(body)) {
            if (docType == "销售出库单") {
                val dnum = CommonUtils.getStringValue(data, "iquantity")
                data["inquantity"] = dnum
            }
            // Rows whose bodyautoid is already in bodyRows are skipped, so loading the same body
            // twice adds nothing. The merged list is then handed to dataManager.
            val bodyautoid = CommonUtils.getStringValue(data, "bodyautoid") //获取表身id
            var isHave = false
            for (task in bodyRows) {
                Log.e("-----任务----", task.toString())
                if (CommonUtils.getStringValue(task, "bodyautoid") == bodyautoid) {
                    isHave = true
                    break
                }
            }
            if (!isHave) {
                bodyRows.add(data)
            }
        }
        dataManager.setRows(bodyRows)
        refreshBadge()
    }

    fun showToastMessage(msg: String) {
        // The name says toast, but the message is shown in a text dialog.
        showTextDialog(activity, msg)
    }

    fun showLoading(d: Disposable, msg: String) {
        // Each call builds a new loading dialog and replaces the stored reference; d is not used.
        qmuiTipDialog = DialogUtils.createLoadingDialog(activity, msg)
        qmuiTipDialog.show()
    }

    fun checkBatchRule() {
        // Only dismisses the dialog from showLoading; requestBoxCode calls this on completion and
        // on error.
        DialogUtils.dismissLoadingDialog(qmuiTipDialog)
    }

    private fun clearBarcodeInput(msg: String) {
        // The barcode field is emptied after the message so the next scan starts from a blank
        // field.
        ToastUtils.showShortToast(msg)
        val text = ed_barcode.text
        text!!.clear()
    }

    fun showToast(msg: String) {
        ToastUtils.showLongToast(msg)
    }

    /**
     * 验证表体数值是否正确
     */
    fun verifyFormValues(): Boolean {
        //自由项非空验证
        val tempdatabody = FormConfigDao.parseFormConfigs(sessionStore.getSourceType())
        // The checks run in a fixed order, and the first failure shows its message and returns
        // false. First come the required free items: the configs are parsed afresh for their
        // isIsnull flag, while the values come from the live formConfigs. An empty cfree field
        // that can be modified fails.
        val size = tempdatabody.size
        for (i in 0 until size) {
            val fieldname = tempdatabody[i].fieldname
            if (fieldname.contains("cfree") && tempdatabody[i].isIsnull) {
                val edContents = FormConfig.getEdContentByFieldname(tempdatabody[i].fieldname, formConfigs)
                val formConfig = FormConfig.getItemByFieldName(tempdatabody[i].fieldname, formConfigs)
                if (edContents == "") {
                    if (formConfig!!.isCanmodify) {
                        showTextDialog(activity, tempdatabody[i].cardformula1 + getString(R.string.not_null))
                        return false
                    }
                }
            }
        }
        //条码是否为空
        val barcodeText = TextFieldUtils.getTrimmedText(viewHolder.editText1)
        // An empty barcode is accepted as long as dataManager already holds a header JSON from an
        // earlier scan.
        if (!duplicateChecker.isNotEmpty(barcodeText)) {
            if (dataManager.getHeaderJson() == null) {
                showMessageDialog(activity, R.string.edbarcode_not_null)
                return false
            }
        }
        //数量是否为空
        val qty = TextFieldUtils.getTrimmedText(viewHolder.editText2)
        // The quantity must be a positive number within the allowed length, and a non-empty piece
        // count must pass isShortCode.
        if (!duplicateChecker.isPositiveNumber(qty)) {
            showMessageDialog(activity, R.string.num_not_null)
            return false
        }
        //数量是否超长
        if (!duplicateChecker.isValidLength(qty)) {
            showMessageDialog(activity, R.string.num_not_over)
            return false
        }
        //件数限制长度
        val num = TextFieldUtils.getTrimmedText(viewHolder.editText3)
        if (!TextUtils.isEmpty(num) && !duplicateChecker.isShortCode(num)) {
            showMessageDialog(activity, R.string.num_over)
            return false
        }
        //批次是否正确
        if (!duplicateChecker.checkBatchFilled(dataManager.getFormValues(), formConfigs)) {
            showMessageDialog(activity, R.string.batch_not_correct)
            return false
        }
        //序列号是否为空
        if (!duplicateChecker.checkQuantityMatchesList(viewHolder.isLoading(), fieldNames, TextFieldUtils.getTrimmedText(viewHolder.editText2))) {
            showMessageDialog(activity, R.string.serial_not_null)
            return false
        }
        // Built once here and used later for the serial duplicate check.
        val scanBarList = buildScanRows()
        //判断条码是否重复
        val localbarcode = CommonUtils.getStringValue(dataManager.getFormValues(), "localbarcode")
        val isSpecialCode = StringUtils.isGs1Barcode(localbarcode)
        val isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs)
        // National codes are compared by sessionStore's GTIN, other barcodes by localbarcode, both
        // against scannedRows.
        if (PrefConfig.getInstance().readScan && isSpecialCode) {
            // isOptionU turns duplicate checks off. The same IsRepeat rule as in
            // processBarcodeResult applies: "no" forces the check, and a blank value falls back to
            // localBarCheck.
            if (!sessionStore.tableOptions.isOptionU()) {
                if (!TextUtils.isEmpty(isRepeat)) {
                    if (isRepeat == getString(R.string.no)
                            && duplicateChecker.checkBarcodeScanned(true, sessionStore.getScanBarcode(), scannedRows)) {
                        notifyFailure()
                        showMessageDialog(activity, R.string.bar_has_scan)
                        TextFieldUtils.selectAllText(viewHolder.editText1)
                        return false
                    }
                } else if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, sessionStore.getScanBarcode(), scannedRows)) {
                    notifyFailure()
                    showMessageDialog(activity, R.string.bar_has_scan)
                    TextFieldUtils.selectAllText(viewHolder.editText1)
                    return false
                }
            }
        } else if (!sessionStore.tableOptions.isOptionU()) {
            if (!TextUtils.isEmpty(isRepeat)) {
                if (isRepeat == getString(R.string.no) && duplicateChecker.checkBarcodeScanned(true, localbarcode, scannedRows)) {
                    notifyFailure()
                    showMessageDialog(activity, R.string.bar_has_scan)
                    TextFieldUtils.selectAllText(viewHolder.editText1)
                    return false
                }
            } else if (duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, localbarcode, scannedRows)) {
                notifyFailure()
                showMessageDialog(activity, R.string.bar_has_scan)
                TextFieldUtils.selectAllText(viewHolder.editText1)
                return false
            }
        }
        //判断序列号是否有相同
        val invJson = dataManager.getHeaderJson()
        val serialInfo = InvSerialInfo(invJson)
        // Serial numbers are checked only when the item is serialized and refers to a serial; the
        // scanned code is set from that serial first.
        if (serialInfo.serialized && serialInfo.hasInvSn) { //序列号启用并且参照
            setScannedCode(serialInfo.getInvSn())
            if (!duplicateChecker.checkSerialsNotDuplicate(dataManager.getHeaderJson(), serialInfo.serialized, fieldNames, scanBarList)) {
                showMessageDialog(activity, R.string.serial_already_exists_in_detail)
                return false
            }
        }
        //需要判断分装条码是否为空,或者已经扫过
        if (isInsertBarCheck()) {
            // In insert-bar mode the code being bound must be present, and it must not match any
            // cbarcode already in scannedRows (ignoring case).
            val mGtin = sessionStore.getScanBarcode()
            if (TextUtils.isEmpty(mGtin)) {
                showTextDialog(activity, getString(R.string.Collection_barcode_cannot_be_empty))
                TextFieldUtils.selectAllText(viewHolder.editText1)
                return false
            }
            for (map in scannedRows) {
                if (CommonUtils.getStringValue(map, "cbarcode").equals(mGtin, ignoreCase = true)) {
                    showTextDialog(activity, getString(R.string.The_barcode_has_been_scanned_please_do_not_bind_repeatedly))
                    TextFieldUtils.selectAllText(viewHolder.editText1)
                    return false
                }
            }
        }
        // When commonHelper.getInvQuality() is true, the dates must load, an expiry must be
        // derivable and the valid date must not be empty; only then are the dates written back to
        // the form.
        if (commonHelper.getInvQuality()) {
            if (!commonHelper.loadDatesFrom(formConfigs)) {
                showTextDialog(activity, getString(R.string.toast_bzqerror))
                return false
            }
            try {
                // recalcExpiryFromValid must yield an expire date. An e from it means the date text is
                // invalid.
                commonHelper.recalcExpiryFromValid()
                if (TextUtils.isEmpty(commonHelper.getValidDate())) {
                    showTextDialog(activity, getString(R.string.toast_sxrinotnull))
                    return false
                }
            } catch (ex: org.threeten.bp.format.DateTimeParseException) {
                ex.printStackTrace()
                showTextDialog(activity, getString(R.string.toast_riqigeshierror))
                return false
            }
            commonHelper.syncDatesToForm(formConfigs, formAdapter)
        }
        //不在任务中
        val positions = dataManager.getSelectedIndices()
        // A non-null but empty selection means the scan matches no task row. The user may pack it
        // anyway through saveOutOfTask, but this method returns false either way, so the normal
        // save never runs for it. A null selection passes.
        if (positions != null && positions.size == 0) {
            showNoticeDialog(activity, false, activity.getString(R.string.not_in_task),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                        materialDialog.dismiss()
                        saveOutOfTask()
                    }, null)
            viewHolder.editText1.requestFocus()
            return false
        }
        return true
    }

    /**
     * The scan matches no task row: after the user agreed it is packed as it is.
     */
    private fun saveOutOfTask() {
        // Index -1 stands for no task row in getRowMap; the row is stored through the same
        // fillRowFromServer path.
        fillRowFromServer(getRowMap(-1)!!, multilayer)
        refreshSummary()
    }

    /** The unit chosen before stays chosen; there is none before the first item. */
    private fun selectUnit(value: Unit?) {
        if (value != null) {
            setUnit(value)
        }
    }

    fun checkHeadRemake(): Boolean {
        // Returns false with a message whenever duplicateChecker's flag is set.
        if (duplicateChecker.isFlagSet()) {
            showMessageDialog(activity, R.string.return_head_remake)
            return false
        }
        return true
    }

    fun saveWithStockCheck() {
        // With isOptionE, the server must confirm the user's right to the barcode's inventory code
        // before checkAndSave runs; a result code other than "0" shows the server message instead.
        if (sessionStore.tableOptions.isOptionE()) {
            val cinvcode = JsonUtils.getString(dataManager.jsonHelper.getBarcodeRow(), "cinvcode")
            val cinvcodes = JsonArray()
            cinvcodes.add(cinvcode)
            val params = JsonObject()
            params.add("cinvcodes", cinvcodes)
            ServerApi.checkUserInventoryAuth(params, object : BaseObserver<JsonObject>(activity) {
                override fun onSuccess(t: JsonObject) {
                    val resultCode = JsonUtils.getString(t, "code")
                    val msg = JsonUtils.getString(t, "msg")
                    if (resultCode == "0") {
                        checkAndSave()
                    } else {
                        ToastUtils.showLongToast(msg)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils.showLongToast(e.message)
                }
            })
        } else {
            checkAndSave()
        }
    }

    /**
     * 处理扫码结果
     */
    override fun processScan(isScanSave: Boolean, singleMode: Boolean) {
        // singleModes starts as isScanSave and is forced to false below for GS1 codes when the
        // isSegmentScan preference (default true) is on.
        var singleModes = isScanSave
        // A barcode starting with the "箱码前缀" module content is treated as a box code and leaves
        // the item path at once.
        if (ModuleConfigDao.isModuleOpen("箱码前缀")) { // 启用箱条码前缀
            val moduleConfigContent = ModuleConfigDao.getCurrentModuleContent("箱码前缀")
            val scanBarcode = viewHolder.editText1.text.toString()
            if (scanBarcode.startsWith(moduleConfigContent)) {
                postBoxCode(scanBarcode, "cboxcode")
                return
            }
        }
        val config = PrefConfig.getInstance()
        // With positionStart, a code whose prefix matches startChar (ignoring case) becomes a
        // location. Example: startChar "P" and scan "p12" set cposition to "12" and clear the
        // field. Without a cposition field config, the code falls through to the item path.
        if (config.positionStart) { //扫描条码校验货位
            val startChar = config.startChar
            var cposition = TextFieldUtils.getTrimmedText(viewHolder.editText1)
            if (cposition.toUpperCase().startsWith(startChar.toUpperCase())) {
                cposition = cposition.substring(startChar.length)
                val fieldposition = FormConfig.getPosiByFieldName("cposition", formConfigs)
                if (fieldposition >= 0) {
                    updateField(fieldposition, cposition, true, "barcode")
                    viewHolder.editText1.setText("")
                    return
                }
            }
        }
        // The task rows are handed to dataManager again before every scan.
        if (bodyRows != null) {
            dataManager.setRows(bodyRows)
        }
        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1)
        // lastIndex is reset to -1 on every scan, so a typed scan is not tied to a queue entry.
        sessionStore.lastIndex = -1
        // In queue mode the first entry with status 0 replaces the typed text, and its index is
        // kept for checkScanLimitsNotify and onScanError.
        if (sessionStore.confirmed && isScanSave && sessionStore.scanbarList.size > 0) {
            val size = sessionStore.scanbarList.size
            for (i in 0 until size) {
                val scanbar = sessionStore.scanbarList[i]
                if (scanbar.status == 0) { // 未扫描
                    sessionStore.lastIndex = i
                    barcode = scanbar.barcode
                    break
                }
            }
        }
        // The cleaned code is written back to the field, and the GTIN sent to the server starts as
        // the whole barcode.
        barcode = CommonUtils.stripBarcodeAffixes(barcode)
        viewHolder.editText1.setText(barcode)
        gtin = barcode
        if (PrefConfig.getInstance().readScan) {
            val test = StringUtils.isGs1Barcode(barcode)
            if (displayRows.size != 0) {
                // Rows left displayed from the previous scan are dropped before a new code is
                // parsed.
                displayRows.clear()
            }
            if (test) { //国标码
                val isSegmentScan = PrefUtil.getBoolean("isSegmentScan", true)
                if (isSegmentScan) {
                    singleModes = false
                }
                // A GS1 code that fails to parse ends the scan here.
                if (!parseGs1Barcode()) {
                    return
                }
            }
        }
        if (TextUtils.isEmpty(gtin)) {
            ToastUtils.showLongToast(getString(R.string.edbarcode_not_null))
            return
        }
        // Insert-bar mode uses loadBindBarcode, whose error path binds the code to the last item;
        // otherwise the code goes to queryBarcodeStockIn.
        if (isInsertBarCheck()) {
            loadBindBarcode(gtin, barcode, singleModes, singleMode)
        } else {
            ServerApi.queryBarcodeStockIn(gtin, barcode, actObiter.isRed, object : BaseObserver<JsonObject>(activity, "请等待...") {
                override fun onSuccess(barResultJson: JsonObject) {
                    // The GTIN is read from the field when the answer arrives, not from the value
                    // at send time.
                    handleScanResult(this@FixPkgPoducesBodyAct.gtin, barResultJson, singleModes, singleMode)
                }

                // A failed lookup warns, selects the field text for rescanning and marks the queue
                // entry through onScanError.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils.showLongToast(this@FixPkgPoducesBodyAct.barcode + e.message)
                    viewHolder.editText1.selectAll()
                    cache.playWarning()
                    val message = e.message
                    if (message != null) {
                        onScanError(message)
                    }
                }
            })
        }
    }

    /**
     * 提交条码
     */
    fun handleScanResult(code: String, barResultJson: JsonObject, singleModes: Boolean, isboxscan: Boolean) {
        // initFromHeader sets voucherType. Non-zero types go through the inventory-rights check in
        // showCodeResult; type 0 is applied at once.
        dataManager.initFromHeader(barResultJson)
        if (dataManager.voucherType != 0) {
            showCodeResult(barResultJson, singleModes, isboxscan)
        } else {
            applyBarcodeResultWithFlags(barResultJson, singleModes, isboxscan)
        }
    }

    fun loadBindBarcode(code: String, barcode: String, singleModes: Boolean, isboxscan: Boolean) {
        val loadingDialog = com.xuexiang.xui.widget.dialog.LoadingDialog(this, "正在获取条码信息...")
        // The loading dialog opens on subscribe. In RxJava, onError and onComplete never both run,
        // so each of them dismisses the dialog itself.
        ServerApi.queryBarcodeStockInWithForm(null, code, barcode, actObiter.isRed, object : Observer<JsonObject> {
            override fun onSubscribe(d: Disposable) {
                loadingDialog.show()
            }

            override fun onNext(barResultJson: JsonObject) {
                val barResolver = BillDocument()
                barResolver.load(barResultJson)
                // For types 1 and 0 the stored barcode rule is reset and reloaded for the row's
                // inventory code. In insert-bar mode both fields are then emptied and the quantity
                // is disabled until the code to bind is scanned.
                if (barResolver.getBarcodeType() == 1) {
                    sessionStore.setBarcodeRule(null)
                    applyBarcodeResultWithFlags(barResultJson, singleModes, isboxscan)
                    loadBarcodeRule(JsonUtils.getString(barResolver.getBarcodeRow(), "cinvcode"))
                    if (isInsertBarCheck()) {
                        viewHolder.editText1.text.clear()
                        viewHolder.editText2.text.clear()
                        viewHolder.editText2.isEnabled = false
                        TextFieldUtils.selectAllText(viewHolder.editText1)
                    }
                } else if (barResolver.getBarcodeType() == 0) {
                    sessionStore.setBarcodeRule(null)
                    applyBarcodeResultWithFlags(barResultJson, singleModes, isboxscan)
                    loadBarcodeRule(JsonUtils.getString(barResolver.getBarcodeRow(), "cinvcode"))
                    if (isInsertBarCheck()) {
                        viewHolder.editText1.text.clear()
                        viewHolder.editText2.text.clear()
                        viewHolder.editText2.isEnabled = false
                        TextFieldUtils.selectAllText(viewHolder.editText1)
                    }
                } else {
                    applyBarcodeResultWithFlags(barResultJson, singleModes, isboxscan)
                }
            }

            override fun onError(e: Throwable) {
                DialogUtils.dismissLoadingDialog(loadingDialog)
                viewHolder.editText1.selectAll()
                // The error path binds the scanned code to the previous item. That needs at least
                // one task box and current form values; without them the user is asked to scan the
                // item first.
                val taskBoxes = sessionStore.extraBoxes
                if (taskBoxes.isEmpty()) {
                    cache.playWarning()
                    showTextDialog(activity, "请先扫描需要绑定的条码")
                    return
                }
                if (dataManager.getFormValues().isEmpty()) {
                    cache.playWarning()
                    showTextDialog(activity, "请先扫描需要绑定的条码")
                } else {
                    if (!taskBoxes.isEmpty()) {
                        // A sealed last task box is refused with the collection-complete message,
                        // and the queue entry is marked failed.
                        val box = sessionStore.extraBoxes.last()
                        if (box.isFix) {
                            cache.playWarning()
                            showToastMessage(getString(R.string.box_code) + box.boxBar
                                    + getString(R.string.the_collection_has_been_completed))
                            onScanError(getString(R.string.box_code) + box.boxBar
                                    + getString(R.string.the_collection_has_been_completed))
                            return
                        }
                    }
                    // For a serial item whose barcode rule sets bInvSN, the code becomes the
                    // single serial.
                    if (CommonUtils.getBooleanValue(dataManager.getFormValues(), "bserial")) {
                        if (sessionStore.getBarcodeRule() != null) {
                            if (JsonUtils.getBoolean(sessionStore.getBarcodeRule(), "bInvSN")) {
                                fieldNames = ArrayList()
                                fieldNames.add(code)
                            }
                        }
                    }
                    // The code is stored as the scan barcode, the quantity is set to 1, and the
                    // piece count follows the unit's conversion rate when that rate is positive.
                    sessionStore.setScanBarcode(code)
                    viewHolder.editText2.isEnabled = true
                    viewHolder.editText2.setText("1")
                    selectUnit(unit)
                    if (unit != null) {
                        if (unit.iChangRate > 0) {
                            val pcs = calcNumber(unit.iChangRate, 1.0)
                            viewHolder.editText3.setText(pcs.toString())
                        }
                    }
                    viewHolder.editText2.requestFocus()
                    viewHolder.editText2.selectAll()
                }
            }

            override fun onComplete() {
                DialogUtils.dismissLoadingDialog(loadingDialog)
            }
        })
    }

    /**
     * 校验存货后处理扫描结果
     */
    fun showCodeResult(barResultJson: JsonObject, singleModes: Boolean, isboxscan: Boolean) {
        // With isOptionE, the inventory codes in the result are deduplicated in order and checked
        // for the user's rights before the result is applied.
        if (sessionStore.tableOptions.isOptionE()) {
            val barcodeJa = dataManager.jsonHelper.getBarcodeList()
            val jsonArrays = JsonArray()
            val size = barcodeJa.size()
            for (i in 0 until size) {
                val cinvcode = JsonUtils.getString(barcodeJa[i].asJsonObject, "cinvcode")
                val count = jsonArrays.size()
                var isNew = true
                for (j in 0 until count) {
                    if (cinvcode == jsonArrays[j].asString) {
                        isNew = false
                        break
                    }
                }
                if (isNew) {
                    jsonArrays.add(cinvcode)
                }
            }
            val params = JsonObject()
            params.add("cinvcodes", jsonArrays)
            ServerApi.checkUserInventoryAuth(params, object : BaseObserver<JsonObject>(activity) {
                override fun onSuccess(t: JsonObject) {
                    val resultCode = JsonUtils.getString(t, "code")
                    val msg = JsonUtils.getString(t, "msg")
                    if (resultCode == "0") {
                        applyBarcodeResultWithFlags(barResultJson, singleModes, isboxscan)
                    } else {
                        ToastUtils.showLongToast(msg)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils.showLongToast(e.message)
                }
            })
        } else {
            applyBarcodeResultWithFlags(barResultJson, singleModes, isboxscan)
        }
    }

    /**
     * 处理扫描结果-单条数据
     */
    fun applyBarcodeResultWithFlags(barResultJson: JsonObject, singleModes: Boolean, isboxscan: Boolean) {
        // Routing: type 4 with multilayer and the mixed switch on is handled locally. Otherwise a
        // non-empty IsRepeat of "yes" goes to the server only for multilayer with the switch off,
        // and any other non-empty IsRepeat goes to the server. With IsRepeat blank, isboxscan or
        // multilayer with the switch off goes to the server, and the rest is handled locally.
        val voucherType = dataManager.voucherType
        val mixedChecked = sessionStore.autoFocus
        if (voucherType == 4 && multilayer && mixedChecked) {
            processBarcodeResult(barResultJson, singleModes)
            return
        }
        // The parsed document is not kept; routing depends only on the form settings.
        BillDocument().load(barResultJson)
        val isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs)
        if (!TextUtils.isEmpty(isRepeat)) {
            if (isRepeat == getString(R.string.yes)) {
                if (multilayer && !scCompat.isChecked) {
                    submitBarcode(barResultJson, TextFieldUtils.getTrimmedText(viewHolder.editText1), actObiter.isRed, singleModes)
                    return
                }
                processBarcodeResult(barResultJson, singleModes)
            } else {
                submitBarcode(barResultJson, TextFieldUtils.getTrimmedText(viewHolder.editText1), actObiter.isRed, singleModes)
            }
        } else if (isboxscan) {
            // The server path is submitBarcode, then checkBarcode, then handleSaveResult.
            submitBarcode(barResultJson, TextFieldUtils.getTrimmedText(viewHolder.editText1), actObiter.isRed, singleModes)
        } else {
            if (multilayer && !scCompat.isChecked) {
                submitBarcode(barResultJson, TextFieldUtils.getTrimmedText(viewHolder.editText1), actObiter.isRed, singleModes)
                return
            }
            processBarcodeResult(barResultJson, singleModes)
        }
    }

    override fun submitBarcode(resultBarcodeJo: JsonObject, barcode: String, single: Boolean, boxscan: Boolean) {
        // isboxin is "0" with the mixed switch on, "1" with it off, and empty without multilayer.
        if (multilayer) {
            if (scCompat.isChecked) { //选中混装,0:混装 1:非混装
                submitBarcodeOut(resultBarcodeJo, barcode, single, boxscan, "0")
            } else {
                submitBarcodeOut(resultBarcodeJo, barcode, single, boxscan, "1")
            }
        } else {
            submitBarcodeOut(resultBarcodeJo, barcode, single, boxscan, "")
        }
    }

    /**
     * 指定isboxin调用服务校验条码
     */
    fun submitBarcodeOut(resultBarcodeJo: JsonObject, barcode: String, single: Boolean, boxscan: Boolean, isOut: String) {
        val downloadParams = JsonObject()
        downloadParams.addProperty("cvouchtype", Module.getInstance().getBillNo())
        downloadParams.addProperty("barcode", TextFieldUtils.stripLineBreaks(barcode))
        // bred carries the `single` argument.
        downloadParams.addProperty("bred", single)
        val params = JsonObject()
        params.addProperty("isboxin", isOut)
        // An empty isboxin leaves params out of the request entirely.
        if (!TextUtils.isEmpty(isOut)) {
            downloadParams.add("params", params)
        }
        ServerApi.checkBarcode(downloadParams, object : BaseObserver<JsonObject>(activity) {
            override fun onSuccess(checkResJson: JsonObject) {
                handleSaveResult(checkResJson, resultBarcodeJo, boxscan)
            }

            override fun onError(e: Throwable) {
                // The error dialog's OK button empties the barcode field for the next scan.
                notifyFailure()
                showNoticeDialog(activity, true, e.message, getString(R.string.ok),
                        "", MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                    viewHolder.editText1.text.clear()
                    materialDialog.dismiss()
                }, null)
                super.onError(e)
            }
        })
    }

    /**
     * 依据条码解析结果，更新条码及状态值
     */
    private fun resolveBarcode(barResultJson: JsonObject, scanBoxBar: String): Boolean {
        // cboxcode is copied to cboxid before the result is parsed. Then voucherType and the form
        // values come from the barcode row.
        val barResolver = BillDocument()
        barResolver.load(copyBoxCodeToId(barResultJson))
        dataManager.voucherType = barResolver.getBarcodeType()
        dataManager.setFormValues(JsonUtils.parseStringMap(barResolver.getBarcodeRow()))
        // A pack barcode (type 1) also reloads mode, positionInfo and the unit list, and a unit is
        // chosen from the new list.
        if (barResolver.getBarcodeType() == 1) { //包条码需要刷新位置信息和单位
            mode = dataManager.initFromHeader(barResultJson)
            positionInfo = dataManager.getPositionInfo()
            viewHolder.units = Unit.createUnitList(dataManager.getUnitJsonArray())
            chooseUnit(viewHolder.units)
        }
        dataManager.getFilteredRecords().clear()
        // With multilayer, the outerScan flag passed to addBoxBarcode is the mixed switch state
        // from sessionStore.autoFocus; without it, the barcode goes to the task-box logic. The
        // Boolean result decides whether processBarcodeResult goes on.
        return if (sessionStore.multiLayer) {
            addBoxBarcode(barResolver, scanBoxBar, dataManager.voucherType, sessionStore.autoFocus, false)
        } else {
            addTaskBarcode(barResolver, scanBoxBar, dataManager.voucherType)
        }
    }

    /**
     * 把条码中的箱码复制到 cboxid
     */
    private fun copyBoxCodeToId(json: JsonObject): JsonObject {
        // Changes the result JSON in place and returns the same object. A response without a
        // "barcode" member makes get return null, and the call throws.
        json.get("barcode").asJsonArray.forEach {
            val barcodeJo = it.asJsonObject
            if (JsonUtils.hasNonNullValue(barcodeJo, "cboxcode")) {
                barcodeJo.addProperty("cboxid", JsonUtils.getString(barcodeJo, "cboxcode"))
            }
        }
        return json
    }

    /**
     * 箱条码扫描后加入明细箱
     */
    fun addBoxBarcode(barResolver: BillDocument, scanBoxBar: String, barType: Int, outerScan: Boolean, onlyBoxBar: Boolean): Boolean {
        // Type codes at or below 0 are not box codes. An outer scan of a type 4 code is refused
        // too.
        if (barType <= 0) {
            cache.playWarning()
            showToastMessage(getString(R.string.barcodeNotXm))
            return false
        }
        if (outerScan && barType == 4) {
            cache.playWarning()
            showToastMessage(getString(R.string.barcodeNotoutXm))
            return false
        }
        // Without multilayer, a type 2 box code must be new among the detail boxes. An empty,
        // unsealed type 2 last box is dropped so the new code replaces it; a last box that is
        // unsealed and holds stock must be sealed first.
        if (barType == 2 && !sessionStore.multiLayer && !sessionStore.boxes.isEmpty()) {
            for (boxView in sessionStore.boxes) { //箱码已经存在
                if (boxView.boxBar == scanBoxBar) {
                    showToastMessage(getString(R.string.box_not_repeat))
                    return false
                }
            }
            val last = sessionStore.boxes.last()
            if (!last.isFix && last.stocksList.size == 0 && last.type == 2) {
                //移除空的未封箱
                val iterator = sessionStore.boxes.iterator()
                while (iterator.hasNext()) {
                    val boxSave = iterator.next()
                    if (!boxSave.isFix && boxSave.boxBar == last.boxBar && last.stocksList.size == 0) {
                        iterator.remove()
                    }
                }
            } else if (!last.isFix && last.stocksList.size != 0) { //上一箱还没有封箱
                showToast(getString(R.string.scanfail) + ",[" + last.boxBar + "]" + getString(R.string.box_notFix))
                return false
            }
        }
        // Without multilayer, type 6 creates a task box in extraBoxes holding the barcode's stock,
        // plus the packing list when there is one. It is refused when the code already exists or
        // when an unsealed type 1 task box is still open.
        if (barType == 6 && !sessionStore.multiLayer) {
            val saved = sessionStore.extraBoxes.firstOrNull { it.boxBar == scanBoxBar }
            if (saved != null) {
                cache.playWarning()
                showToastMessage(getString(R.string.box_not_repeat))
                return false
            }
            val last = sessionStore.extraBoxes.firstOrNull { !it.isFix }
            if (last != null && last.type == 1) {
                cache.playWarning()
                showToast(getString(R.string.scanfail) + ",[" + last.boxBar + "]" + getString(R.string.box_notFix))
                return false
            }
            val boxStocks = JsonUtils.toMapList(barResolver.getBarcodeList())
            if (barResolver.getPackingList() != null && barResolver.getPackingList().size() > 0) {
                val packingStocks = JsonUtils.toMapList(barResolver.getPackingList())
                val cidentbarcode = CommonUtils.newUuid()
                val boxInfo = Box(boxBar = scanBoxBar, stocksList = boxStocks, isFront = true, type = 1,
                        flag = cidentbarcode, packingst = packingStocks)
                sessionStore.extraBoxes.add(boxInfo)
            } else {
                val cidentbarcode = CommonUtils.newUuid()
                val boxInfo = Box(boxBar = scanBoxBar, stocksList = boxStocks, isFront = true, type = 1,
                        flag = cidentbarcode)
                sessionStore.extraBoxes.add(boxInfo)
            }
            clearBarcodeInput("[" + scanBoxBar + "]" + getString(R.string.box_code_scanSuccess)) //箱码扫描成功
            refreshBoxes()
            checkScanLimitsNotify()
            return true
        }
        // 箱码保存，封箱等逻辑
        val last = sessionStore.boxes.firstOrNull { !it.isFix }
        // From here on, last is the first unsealed detail box. With none, a new type 2 outer box
        // is started.
        var boxQty = 0.0
        if (last == null) { // 第一箱或者已经封箱
            val cidentbarcode = CommonUtils.newUuid()
            val boxFirst = Box(isOutBar = true, type = 2, flag = cidentbarcode)
            // Outer scan: the new box is marked front, keeps the code as its bar, and boxNum is
            // the sum of the barcode list's iquantity. Example: items of 6 and 4 give 10. Unless
            // onlyBoxBar is set, the stock goes into one inner box.
            if (outerScan) { //外箱扫描
                if (barResolver.getBarcodeList() != null) {
                    for (bar in barResolver.getBarcodeList()) {
                        boxQty += JsonUtils.getDouble(bar.asJsonObject, "iquantity")
                    }
                }
                boxFirst.boxNum = boxQty
                boxFirst.isFront = true
                boxFirst.boxBar = scanBoxBar
                if (!onlyBoxBar) {
                    val innerBox = Box(isOutBar = false, type = 1, flag = boxFirst.flag)
                    val boxStocks = innerBox.stocksList
                    boxStocks.addAll(JsonUtils.toMapList(barResolver.getBarcodeList()))
                    boxFirst.boxList.add(innerBox)
                }
                sessionStore.boxes.add(boxFirst)
                clearBarcodeInput("[" + scanBoxBar + "]" + getString(R.string.Outer_box_code)) //外箱码扫码成功
                return true
            }
            // Inner scan with no open outer box: the outer box stays without a bar and not front,
            // and the scanned code becomes its first inner box. The stock in that inner box is
            // tagged with a unit code.
            boxFirst.isFront = false
            if (!onlyBoxBar) {
                val cuuid = boxFirst.flag
                val box = Box(boxBar = scanBoxBar, isOutBar = false, type = 1, flag = cuuid)
                val boxstocks = JsonUtils.toMapList(barResolver.getBarcodeList())
                addUnitCode(boxstocks, barResolver.getUnitList())
                box.stocksList.addAll(boxstocks)
                boxFirst.boxList.add(box)
            }
            sessionStore.boxes.add(boxFirst)
            clearBarcodeInput("[" + scanBoxBar + "]" + getString(R.string.Inside_box_code)) //内箱码扫码成功
            return true
        }
        when (barType) {
            1 -> { //商品条码
                // A type 1 code joins the open outer box as an inner box. With checkRepeat, an
                // inner box with the same code is refused.
                if (sessionStore.checkRepeat) { //重码验证
                    if (last.boxList.any { it.boxBar == scanBoxBar }) {
                        cache.playWarning()
                        showToastMessage("[" + scanBoxBar + "]" + getString(R.string.bar_has_scan))
                        return false
                    }
                }
                val cuuid = last.flag
                val box = Box(boxBar = scanBoxBar, isOutBar = false, type = 1, flag = cuuid)
                val boxstocks = JsonUtils.toMapList(barResolver.getBarcodeList())
                addUnitCode(boxstocks, barResolver.getUnitList())
                box.stocksList.addAll(boxstocks)
                last.boxList.add(box)
                clearBarcodeInput("[" + scanBoxBar + "]" + getString(R.string.Inside_box_code)) //内箱码扫码成功
                return true
            }
            2 -> { //箱码
                // A type 2 code with onlyBoxBar names the open outer box. Otherwise it becomes an
                // inner box whose boxNum is the sum of its items; with checkRepeat it must match
                // neither the outer bar (ignoring case) nor any inner bar.
                if (onlyBoxBar) {
                    last.boxBar = scanBoxBar //设置箱条码
                } else {
                    if (sessionStore.checkRepeat) { //重码验证
                        if (last.boxBar.equals(scanBoxBar, ignoreCase = true)) {
                            cache.playWarning()
                            showToastMessage("[" + scanBoxBar + "]" + getString(R.string.bar_has_scan))
                            return false
                        }
                        if (last.boxList.any { it.boxBar == scanBoxBar }) {
                            cache.playWarning()
                            showToastMessage("[" + scanBoxBar + "]" + getString(R.string.bar_has_scan))
                            return false
                        }
                    }
                    if (barResolver.getBarcodeList() != null) {
                        for (bar in barResolver.getBarcodeList()) {
                            boxQty += JsonUtils.getDouble(bar.asJsonObject, "iquantity")
                        }
                    }
                    val cidentbarcode = CommonUtils.newUuid()
                    val boxInfo = Box(boxBar = scanBoxBar, isOutBar = false, type = 1, flag = cidentbarcode, boxNum = boxQty)
                    val boxstocks = boxInfo.stocksList
                    boxstocks.addAll(JsonUtils.toMapList(barResolver.getBarcodeList()))
                    last.boxList.add(boxInfo)
                }
                if (outerScan) {
                    clearBarcodeInput("[" + scanBoxBar + "]" + getString(R.string.Outer_box_code)) //外箱码扫码成功
                } else {
                    clearBarcodeInput("[" + scanBoxBar + "]" + getString(R.string.Inside_box_code)) //内箱码扫码成功
                }
                return true
            }
            else -> return false
        }
    }

    /**
     * 取单位组中第一个非主单位作为 cinva_unit
     */
    private fun addUnitCode(boxstocks: List<MutableMap<String, Any?>>, unitJa: JsonArray?) {
        // Takes the first unit that is not the main unit, deserialized with C.gson. Its
        // cComunitCode is written as cinva_unit on every stock row. A null list or a group with
        // only the main unit leaves the rows unchanged.
        var unit: Unit? = null
        if (unitJa == null) return
        for (obj in unitJa) {
            val item = C.gson.fromJson(obj.asJsonObject, Unit::class.java)
            if (!item.isBMainUnit) {
                unit = item
                break
            }
        }
        if (unit == null) return
        for (map in boxstocks) {
            map["cinva_unit"] = unit.cComunitCode
        }
    }

    /**
     * 非混装时条码扫描后的箱处理
     */
    private fun addTaskBarcode(barResolver: BillDocument, scanBoxBar: String, barType: Int): Boolean {
        when (barType) {
            // A commodity barcode with no unsealed task box first creates a type 2 placeholder
            // that is not front, and returns true so the item is still processed.
            0 -> { //商品条码
                val last = sessionStore.extraBoxes.firstOrNull { !it.isFix }
                if (last == null) { //先生成一箱
                    val cidentbarcode = CommonUtils.newUuid()
                    sessionStore.extraBoxes.add(Box(isFront = false, type = 2, flag = cidentbarcode))
                    return true
                }
                // For a front task box with the "不清理批次" module on, a barcode without a batch takes
                // the batch still shown in the form.
                if (last.isFront) {
                    //条码中没有批次时使用表体上的批次
                    val pBatch = CommonUtils.getStringValue(dataManager.getFormValues(), "cbatch")
                    val blocalView = ModuleConfigDao.isModuleOpen("不清理批次")
                    val cbatchView = FormConfig.getEdContentByFieldname("cbatch", formConfigs)
                    if (TextUtils.isEmpty(pBatch) && !TextUtils.isEmpty(cbatchView) && blocalView) {
                        dataManager.getFormValues()["cbatch"] = cbatchView
                    }
                }
            }
            1 -> { //包条码
                // A pack barcode is refused when its code already exists among the task boxes, or
                // when an unsealed type 1 task box is still open.
                if (sessionStore.extraBoxes.firstOrNull { it.boxBar == scanBoxBar } != null) {
                    cache.playWarning()
                    showToastMessage(getString(R.string.box_not_repeat)) //箱码已经存在
                    return false
                }
                val last = sessionStore.extraBoxes.firstOrNull { !it.isFix }
                if (last != null) {
                    when (last.type) {
                        1 -> { //上一箱还未封箱
                            cache.playWarning()
                            showToast(getString(R.string.scanfail) + ",[" + last.boxBar + "]"
                                    + getString(R.string.box_notFix))
                            return false
                        }
                        // An unsealed placeholder takes the pack code as an inner box without
                        // stock, and no new task box is made.
                        2 -> {
                            val boxInfo = Box(type = 1)
                            boxInfo.boxBar = scanBoxBar
                            last.boxList.add(boxInfo)
                            return true
                        }
                        else -> {
                        }
                    }
                }
                // Otherwise a new front type 1 task box holds the barcode's stock, plus its
                // packing list when there is one.
                val boxStocks = JsonUtils.toMapList(barResolver.getBarcodeList())
                if (barResolver.getPackingList() != null && barResolver.getPackingList().size() > 0) {
                    val packingStocks = JsonUtils.toMapList(barResolver.getPackingList())
                    val cidentbarcode = CommonUtils.newUuid()
                    val boxInfo = Box(boxBar = scanBoxBar, stocksList = boxStocks, isFront = true, type = 1,
                            flag = cidentbarcode, packingst = packingStocks)
                    sessionStore.extraBoxes.add(boxInfo)
                } else {
                    val cidentbarcode = CommonUtils.newUuid()
                    val boxInfo = Box(boxBar = scanBoxBar, stocksList = boxStocks, isFront = true, type = 1,
                            flag = cidentbarcode)
                    sessionStore.extraBoxes.add(boxInfo)
                }
                clearBarcodeInput("[" + scanBoxBar + "]" + getString(R.string.box_code_scanSuccess)) //箱码扫描成功
                refreshBoxes()
                checkScanLimitsNotify()
            }
            2 -> { //箱条码
                // Box codes (type 2) are refused outside mixed packing.
                cache.playWarning()
                showToastMessage(getString(R.string.px_box))
                return false
            }
            else -> {
            }
        }
        return true
    }

    /**
     * 扫码即存时标记当前条码并继续处理下一个未扫描条码
     */
    fun checkScanLimitsNotify() {
        // Queue mode only. The processed entry is removed, and while any entry still has status 0,
        // processScan runs again. Each finished scan therefore starts the next one, and
        // processScan resets lastIndex before picking.
        if (sessionStore.confirmed) {
            if (sessionStore.lastIndex >= 0) {
                fixscan.removeAt(sessionStore.lastIndex)
            }
            if (sessionStore.scanbarList.size > 0) {
                val flag = sessionStore.scanbarList.any { it.status == 0 }
                if (flag) {
                    processScan(ModuleConfigDao.isModuleOpen("扫码即存"), PrefConfig.getInstance().serviceBarCheck)
                }
            }
        }
    }

    /**
     * Queue mode: marks the current entry failed and moves on to the next pending barcode. A scan
     * not taken from the queue marks every entry failed, so the queue stops.
     */
    fun onScanError(error: String) {
        if (sessionStore.confirmed) {
            if (sessionStore.lastIndex >= 0) {
                // The entry is kept in the list with status 1 and the error text.
                fixscan.updateStatus(sessionStore.lastIndex, 1, error)
            } else {
                fixscan.setAllStatus(1, error)
            }
            if (sessionStore.scanbarList.size > 0) {
                val flag = sessionStore.scanbarList.any { it.status == 0 }
                if (flag) {
                    processScan(ModuleConfigDao.isModuleOpen("扫码即存"), PrefConfig.getInstance().serviceBarCheck)
                }
            }
        }
    }

    fun fillRowFromServer(map: MutableMap<String, Any?>, isMultilayer: Boolean) {
        // Without multilayer the row is packed by fillRowMap; with multilayer the call does
        // nothing.
        if (!isMultilayer) { //保存明细
            fillRowMap(map)
        }
    }

    /**
     * 把一行数据装入当前箱
     */
    private fun fillRowMap(temRow: MutableMap<String, Any?>) {
        // The row is built from the form values overlaid with temRow. iquantity_ts records the
        // packed quantity, and cinUUID gives each packed row its own id.
        val isClose = ModuleConfigDao.isModuleOpen("自动封箱")
        val idueqty = CommonUtils.getDoubleValue(temRow, "iquantity")
        // A zero or negative quantity is refused.
        if (idueqty <= 0) {
            cache.playWarning()
            showToastMessage(getString(R.string.scan_num_not_correct))
            return
        }
        val dueRow = HashMap<String, Any?>(dataManager.getFormValues())
        dueRow.putAll(temRow)
        dueRow["iquantity_ts"] = idueqty
        dueRow["cinUUID"] = CommonUtils.newUuid()
        // last() throws NoSuchElementException when extraBoxes is empty.
        val taskBox = sessionStore.extraBoxes.last()
        // Front task box (one that carries expected stock): the packed item must match its stock,
        // and taskQty is the sum of the matching rows' iquantity.
        if (taskBox.isFront) {
            if (dataManager.matchRows(taskBox.stocksList, dueRow, false, "", false).isEmpty()) { //箱内没有此存货
                cache.playWarning()
                showToastMessage(getString(R.string.not_box_cinv))
                onScanError(getString(R.string.not_box_cinv))
                return
            }
            var taskQty = 0.0
            for (i in dataManager.matchRows(taskBox.stocksList, dueRow, false, "", false)) {
                taskQty += CommonUtils.getDoubleValue(taskBox.stocksList[i], "iquantity")
            }
            dueRow["idueqty"] = idueqty
            val detailBox = sessionStore.boxes.lastOrNull { !it.isFix }
            // With no open detail box, a new one is made with the task box's bar. A quantity equal
            // to taskQty seals it and the task box at once; a larger one is refused.
            if (detailBox == null) {
                if (idueqty > taskQty) {
                    cache.playWarning()
                    showToastMessage(getString(R.string.num_exceed))
                    onScanError(getString(R.string.num_exceed))
                    return
                }
                if (idueqty == taskQty) { //数量刚好，直接封箱
                    taskBox.isFix = true
                    val box = Box(boxBar = taskBox.boxBar, isFront = true, type = taskBox.type, isFix = true)
                    dueRow["flag"] = taskBox.flag
                    box.stocksList.add(dueRow)
                    sessionStore.boxes.add(box)
                    refreshBoxes()
                    showToast(getString(R.string.scanfinish_fix) + "[" + taskBox.boxBar + "]")
                    checkScanLimitsNotify()
                } else {
                    val box = Box(boxBar = taskBox.boxBar, isFront = true, type = taskBox.type, flag = taskBox.flag)
                    dueRow["flag"] = box.flag
                    box.stocksList.add(dueRow)
                    sessionStore.boxes.add(box)
                    refreshBoxes()
                    checkScanLimitsNotify()
                }
                return
            }
            // The department code must match the first row of the last detail box.
            if (sessionStore.boxes.size > 0 && sessionStore.boxes.last().stocksList.size > 0) {
                val firstRow = sessionStore.boxes.last().stocksList[0]
                dataManager.getFormValues()
                if (!CommonUtils.getStringValue(firstRow, "cdepcode").equals(CommonUtils.getStringValue(dueRow, "cdepcode"), ignoreCase = true)) {
                    showToast(getString(R.string.dedpartment_inconsistency))
                    onScanError(getString(R.string.dedpartment_inconsistency))
                    return
                }
            }
            // detailQty sums iquantity_ts of the matching rows already packed. Example: a task of
            // 12 with 5 packed and a scan of 7 reaches 12, which seals both boxes and clears the
            // batch field; a scan of 8 reaches 13 and is refused.
            val stocksList = sessionStore.boxes.last().stocksList
            var detailQty = 0.0
            for (i in dataManager.matchRows(stocksList, dueRow, false, "", false)) {
                detailQty += CommonUtils.getDoubleValue(stocksList[i], "iquantity_ts")
            }
            val totalQty = detailQty + idueqty
            if (totalQty > taskQty) {
                cache.playWarning()
                showToastMessage(getString(R.string.num_exceed))
                onScanError(getString(R.string.num_exceed))
                return
            }
            if (totalQty == taskQty) {
                taskBox.isFix = true
                detailBox.isFix = true
                dueRow["flag"] = detailBox.flag
                stocksList.add(dueRow)
                showToast(getString(R.string.scanfinish_fix) + "[" + detailBox.boxBar + "]")
                refreshBoxes()
                FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
                checkScanLimitsNotify()
                return
            }
            stocksList.add(dueRow)
            refreshBoxes()
            checkScanLimitsNotify()
            return
        }
        // Task box without stock: the row takes the task box's flag, and the department code must
        // again match the last detail box.
        dueRow["flag"] = taskBox.flag
        if (sessionStore.boxes.size > 0 && sessionStore.boxes.last().stocksList.size > 0) {
            val lastDep = CommonUtils.getStringValue(sessionStore.boxes.last().stocksList[0], "cdepcode")
            val dep = CommonUtils.getStringValue(dueRow, "cdepcode")
            if (!TextUtils.equals(lastDep, dep)) {
                cache.playWarning()
                clearBarcodeInput(getString(R.string.dedpartment_inconsistency))
                onScanError(getString(R.string.dedpartment_inconsistency))
                return
            }
        }
        // With no open detail box, queue mode and the "自动封箱" module each demand a box scan first.
        // Otherwise a new open detail box of the current voucherType is made, and the row is added
        // to it and to the task box.
        if (sessionStore.boxes.firstOrNull { !it.isFix } == null) {
            if (sessionStore.confirmed) {
                cache.playWarning()
                showToast(getString(R.string.firstscanbox))
                onScanError(getString(R.string.firstscanbox))
                return
            }
            if (isClose) {
                cache.playWarning()
                formAdapter.setFieldEditable(true, "cboxcode")
                showToast("自动封箱已打开，" + getString(R.string.firstscanbox))
                onScanError("自动封箱已打开，" + getString(R.string.firstscanbox))
                return
            }
            taskBox.stocksList.add(dueRow)
            val box = Box(isFront = false, type = dataManager.voucherType, isFix = false, flag = taskBox.flag)
            dueRow["flag"] = box.flag
            box.stocksList.add(dueRow)
            sessionStore.boxes.add(box)
            refreshBoxes()
        } else {
            // With an open box, the row goes to both lists, and the last detail box and the task
            // box share flag and bar.
            taskBox.stocksList.add(dueRow)
            sessionStore.boxes.last().flag = taskBox.flag
            taskBox.boxBar = sessionStore.boxes.last().boxBar
            sessionStore.boxes.last().stocksList.add(dueRow)
            refreshBoxes()
            checkScanLimitsNotify()
        }
        //自动封箱
        if (isClose) {
            // Auto-close reads a threshold from "自动封箱数" and a mode from "自动封箱". The first mode
            // counts rows, the second sums |iquantity|, and the third sums |inum|. Only an exact
            // match closes the box: without a bar, a box code is requested from the server;
            // otherwise closeBoxByHead runs. Example: threshold 10 by quantity with rows of 4 and
            // 6 closes.
            val boxNum = ModuleConfigDao.getCurrentModuleContent("自动封箱数")
            if (!TextUtils.isEmpty(boxNum.trim())) {
                val closeType = ModuleConfigDao.getCurrentModuleContent("自动封箱")
                if (!closeType.isNullOrEmpty()) {
                    if (closeType == "依据条码数") {
                        // The threshold must be an integer here, or parseInt throws.
                        val count = Integer.parseInt(boxNum)
                        if (sessionStore.boxes.last().stocksList.size == count) {
                            if (TextUtils.isEmpty(sessionStore.boxes.last().boxBar)) {
                                requestBoxCode(actObiter.headJson)
                            } else {
                                closeBoxByHead(actObiter.headJson)
                            }
                        }
                    } else if (closeType == "依据数量") {
                        var inquantity = BigDecimal(0.0)
                        val limit = BigDecimal(boxNum)
                        for (map in sessionStore.boxes.last().stocksList) {
                            inquantity = NumberUtils.add(Math.abs(CommonUtils.getDoubleValue(map, "iquantity")), inquantity)
                        }
                        if (limit.compareTo(inquantity) == 0) {
                            if (TextUtils.isEmpty(sessionStore.boxes.last().boxBar)) {
                                requestBoxCode(actObiter.headJson)
                            } else {
                                closeBoxByHead(actObiter.headJson)
                            }
                        }
                    } else if (closeType == "依据件数") {
                        val limit = BigDecimal(boxNum)
                        var inum = BigDecimal(0.0)
                        for (map in sessionStore.boxes.last().stocksList) {
                            inum = NumberUtils.add(Math.abs(CommonUtils.getDoubleValue(map, "inum")), inum)
                        }
                        if (limit.compareTo(inum) == 0) {
                            if (TextUtils.isEmpty(sessionStore.boxes.last().boxBar)) {
                                requestBoxCode(actObiter.headJson)
                            } else {
                                closeBoxByHead(actObiter.headJson)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * all 为 true 时封全部箱，否则只封最后一箱
     */
    private fun setBoxesFixed(all: Boolean) {
        // Sealing everything also seals the task boxes. Sealing only the last box seals the last
        // of each list, whether or not they belong together.
        if (all) {
            for (box in sessionStore.boxes) {
                box.isFix = true
            }
            for (box in sessionStore.extraBoxes) {
                box.isFix = true
            }
        } else {
            sessionStore.extraBoxes.lastOrNull()?.isFix = true
            sessionStore.boxes.lastOrNull()?.isFix = true
        }
    }

    /**
     * 整箱操作
     */
    fun closeBoxByHead(headJo: String): Boolean {
        // No detail box at all returns true. In multilayer mode the rows and badge are rebuilt
        // first and the result is always true; a box is sealed only when it has inner boxes and is
        // front or has a bar.
        val box = sessionStore.boxes.lastOrNull()
        if (box != null) {
            if (sessionStore.multiLayer) {
                scannedRows = buildScanRows()
                refreshBadge()
                if (box.isFix) {
                    return true
                }
                if (box.boxList.size == 0) {
                    return true
                }
                if (box.isFront) {
                    box.isFix = true
                    return true
                }
                if (!box.boxBar.isEmpty()) {
                    box.isFix = true
                }
                return true
            }
            // Non-multilayer: only an open front box with stock is checked. A non-front box
            // returns true without being sealed.
            if (box.isFront) {
                if (!box.isFix && box.stocksList.size != 0) {
                    // With a threshold, the count or sum for the configured mode must equal it. A
                    // mismatch opens a confirmation and returns false; when confirmed, the box is
                    // sealed only if isBoxQuantityMatched passes. A matching count still needs
                    // isBoxQuantityMatched, or false is returned with an error. A threshold with
                    // an unknown mode seals nothing and returns true.
                    val boxNum = ModuleConfigDao.getCurrentModuleContent("自动封箱数")
                    if (!TextUtils.isEmpty(boxNum)) {
                        val closeType = ModuleConfigDao.getCurrentModuleContent("自动封箱")
                        if (!closeType.isNullOrEmpty()) {
                            if (closeType == "依据条码数") {
                                val limit = BigDecimal(boxNum)
                                if (sessionStore.boxes.last().stocksList.size != limit.toInt()) {
                                    showNoticeDialog(activity, true,
                                            "箱子[" + box.boxBar + "]未满足装箱数量，是否封箱？",
                                            getString(R.string.ok), getString(R.string.cancel),
                                            MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                                                if (isBoxQuantityMatched(box)) {
                                                    setBoxesFixed(false)
                                                    FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
                                                    showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
                                                } else {
                                                    showToast(getString(R.string.scanfail) + ",[" + box.boxBar + "]"
                                                            + getString(R.string.boxnum_notFull))
                                                    onScanError(getString(R.string.scanfail) + ",[" + box.boxBar + "]"
                                                            + getString(R.string.boxnum_notFull))
                                                }
                                                materialDialog.dismiss()
                                            },
                                            MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
                                    return false
                                }
                                if (isBoxQuantityMatched(box)) {
                                    setBoxesFixed(false)
                                    FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
                                    showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
                                    return true
                                }
                                showToast(getString(R.string.scanfail) + ",[" + box.boxBar + "]"
                                        + getString(R.string.boxnum_notFull))
                                onScanError(getString(R.string.scanfail) + ",[" + box.boxBar + "]"
                                        + getString(R.string.boxnum_notFull))
                                return false
                            }
                            if (closeType == "依据数量") {
                                var inquantity = BigDecimal(0.0)
                                val limit = BigDecimal(boxNum)
                                for (map in sessionStore.boxes.last().stocksList) {
                                    inquantity = NumberUtils.add(Math.abs(CommonUtils.getDoubleValue(map, "iquantity")), inquantity)
                                }
                                if (limit.compareTo(inquantity) != 0) {
                                    showNoticeDialog(activity, true,
                                            "箱子[" + box.boxBar + "]未满足装箱数量，是否封箱？",
                                            getString(R.string.ok), getString(R.string.cancel),
                                            MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                                                if (isBoxQuantityMatched(box)) {
                                                    setBoxesFixed(false)
                                                    FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
                                                    showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
                                                } else {
                                                    showToast(getString(R.string.scanfail) + ",[" + box.boxBar + "]"
                                                            + getString(R.string.boxnum_notFull))
                                                    onScanError(getString(R.string.scanfail) + ",[" + box.boxBar + "]"
                                                            + getString(R.string.boxnum_notFull))
                                                }
                                                materialDialog.dismiss()
                                            },
                                            MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
                                    return false
                                }
                                if (isBoxQuantityMatched(box)) {
                                    setBoxesFixed(false)
                                    FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
                                    showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
                                    return true
                                }
                                showToast(getString(R.string.scanfail) + ",[" + box.boxBar + "]"
                                        + getString(R.string.boxnum_notFull))
                                onScanError(getString(R.string.scanfail) + ",[" + box.boxBar + "]"
                                        + getString(R.string.boxnum_notFull))
                                return false
                            }
                            if (closeType == "依据件数") {
                                val limit = BigDecimal(boxNum)
                                var inum = BigDecimal(0.0)
                                for (map in sessionStore.boxes.last().stocksList) {
                                    inum = NumberUtils.add(Math.abs(CommonUtils.getDoubleValue(map, "inum")), inum)
                                }
                                if (limit.compareTo(inum) != 0) {
                                    showNoticeDialog(activity, true,
                                            "箱子[" + box.boxBar + "]未满足装箱数量，是否封箱？",
                                            getString(R.string.ok), getString(R.string.cancel),
                                            MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                                                if (isBoxQuantityMatched(box)) {
                                                    setBoxesFixed(false)
                                                    FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
                                                    showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
                                                } else {
                                                    showToast(getString(R.string.scanfail) + ",[" + box.boxBar + "]"
                                                            + getString(R.string.boxnum_notFull))
                                                    onScanError(getString(R.string.scanfail) + ",[" + box.boxBar + "]"
                                                            + getString(R.string.boxnum_notFull))
                                                }
                                                materialDialog.dismiss()
                                            },
                                            MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
                                    return false
                                }
                                if (isBoxQuantityMatched(box)) {
                                    setBoxesFixed(false)
                                    FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
                                    showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
                                    return true
                                }
                                showToast(getString(R.string.scanfail) + ",[" + box.boxBar + "]"
                                        + getString(R.string.boxnum_notFull))
                                onScanError(getString(R.string.scanfail) + ",[" + box.boxBar + "]"
                                        + getString(R.string.boxnum_notFull))
                                return false
                            }
                        }
                    } else {
                        // Without a threshold, a box with no packing list is sealed only when its
                        // quantity matches the task box. A box with a packing list is sealed
                        // directly.
                        if (box.packingst.size == 0) {
                            if (isBoxQuantityMatched(box)) {
                                setBoxesFixed(false)
                                FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
                                showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
                                return true
                            }
                            showToast(getString(R.string.scanfail) + ",[" + box.boxBar + "]"
                                    + getString(R.string.boxnum_notFull))
                            onScanError(getString(R.string.scanfail) + ",[" + box.boxBar + "]"
                                    + getString(R.string.boxnum_notFull))
                            return false
                        }
                        setBoxesFixed(false)
                        showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
                        refreshBoxes()
                        FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
                    }
                } else {
                    FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
                }
                return true
            }
            box.isFix
            return true
        }
        return true
    }

    /**
     * 手动封箱
     */
    fun sealBox(headJo: String) {
        // Manual sealing starts from the last detail box; with none, the user is told there is no
        // scan data.
        val box = sessionStore.boxes.lastOrNull()
        if (box == null) {
            showToastMessage(getString(R.string.scanbar_data_isnull))
            return
        }
        if (sessionStore.multiLayer) {
            if (box.isFix) {
                showToast(getString(R.string.Sealed_box))
                return
            }
            if (box.boxList.size == 0) {
                showToast("[" + box.boxBar + "]" + getString(R.string.Quantity_isnull_notFix2))
                return
            }
            // Multilayer: an outer boxNum above 0 must equal the sum of the inner boxNum values.
            // Example: an outer box of 10 with inner boxes of 6 and 3 is refused.
            val outerNum = BigDecimal(box.boxNum)
            var innerSum = 0.0
            for (innerBox in box.boxList) {
                innerSum += innerBox.boxNum
            }
            val innerNum = BigDecimal(innerSum)
            if (outerNum.toDouble() > 0 && outerNum.toDouble() != innerNum.toDouble()) {
                showToast("外箱码数量与内箱码数量不一致")
                return
            }
            if (box.isFront) {
                box.isFix = true
                showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
                return
            }
            // An outer box that is not front and has no bar gets its bar from the server, which
            // seals it; one with a bar is sealed here.
            if (box.boxBar.isEmpty()) { //没有箱码时从服务器获取
                requestBoxCode(headJo)
            } else {
                box.isFix = true
                showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
            }
            return
        }
        if (box.isFront) {
            if (!box.isFix) {
                // An empty type 2 box cannot be sealed.
                if (box.stocksList.size == 0 && box.type == 2) {
                    showToast("[" + box.boxBar + "]" + getString(R.string.Quantity_isnull_notFix))
                    return
                }
                // When "自动封箱数" is set and the row count differs, the user must confirm; either
                // way, sealing also needs isBoxQuantityMatched.
                val edContentByFieldname = ModuleConfigDao.getCurrentModuleContent("自动封箱数")
                if (!TextUtils.isEmpty(edContentByFieldname)) {
                    if (Integer.parseInt(edContentByFieldname) != box.stocksList.size) {
                        showNoticeDialog(activity, true, getString(R.string.The_packing_quantity_is_not_met_Is_it_sealed),
                                getString(R.string.ok), getString(R.string.cancel),
                                MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                                    if (isBoxQuantityMatched(box)) {
                                        setBoxesFixed(false)
                                        showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
                                        refreshBoxes()
                                        FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
                                    } else {
                                        showToast(getString(R.string.toast_fix_fail) + ",[" + box.boxBar + "]"
                                                + getString(R.string.fix_numisFull))
                                    }
                                    materialDialog.dismiss()
                                },
                                MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
                    } else if (isBoxQuantityMatched(box)) {
                        setBoxesFixed(false)
                        showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
                        refreshBoxes()
                        FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
                    } else {
                        showToast(getString(R.string.toast_fix_fail) + ",[" + box.boxBar + "]"
                                + getString(R.string.fix_numisFull))
                    }
                } else if (isBoxQuantityMatched(box)) {
                    setBoxesFixed(false)
                    showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
                    refreshBoxes()
                    FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
                } else {
                    showToast(getString(R.string.toast_fix_fail) + ",[" + box.boxBar + "]"
                            + getString(R.string.fix_numisFull))
                }
                return
            }
            // A sealed front box with an open task box: if no detail box shares the task box's
            // bar, the user is told it holds no quantity.
            val taskBox = sessionStore.extraBoxes.lastOrNull { !it.isFix }
            if (taskBox != null) {
                var found = false
                for (detailBox in sessionStore.boxes) {
                    if (detailBox.boxBar == taskBox.boxBar) {
                        found = true
                        break
                    }
                }
                if (!found) {
                    showToast("[" + taskBox.boxBar + "]" + getString(R.string.Quantity_isnull_notFix))
                }
                return
            }
            showToast(getString(R.string.not_haveboxfix))
            return
        }
        // A sealed non-front last box only reports when no detail box is open; an open one is
        // sealed through the server box code.
        if (box.isFix) {
            if (sessionStore.boxes.lastOrNull { !it.isFix } == null) {
                showToast(getString(R.string.not_haveboxfix))
                return
            }
            return
        }
        requestBoxCode(headJo)
    }

    /**
     * 箱内已扫量是否等于任务箱的数量
     */
    private fun isBoxQuantityMatched(box: Box): Boolean {
        // Compares the box's packed sum of iquantity_ts with the iquantity sum of the last task
        // box. Example: packed 5 + 7 against a task of 12 matches. With no task box the result is
        // false.
        val taskBox = sessionStore.extraBoxes.lastOrNull()
        if (taskBox != null) {
            return sumQuantity(box.stocksList, "iquantity_ts") == sumQuantity(taskBox.stocksList, "iquantity")
        }
        return false
    }

    /**
     * Adds through NumberUtils.add in list order.
     */
    private fun sumQuantity(list: List<Map<String, Any?>>, key: String): Double {
        var sum = 0.0
        for (map in list) {
            sum = NumberUtils.add(CommonUtils.getDoubleValue(map, key), sum)
        }
        return sum
    }

    /**
     * 从服务器获取新箱码并封箱
     */
    private fun requestBoxCode(headJo: String) {
        // The body is filled only when the last open box has no bar. Each row keeps its non-empty
        // values as strings, leaving out bvmiused and iexpiratdatecalcu.
        val list = ArrayList<HashMap<String, Any?>>()
        val body = JsonArray()
        val box = sessionStore.boxes.lastOrNull { !it.isFix }
        if (box != null && TextUtils.isEmpty(box.boxBar)) {
            for (map in box.stocksList) {
                val item = HashMap<String, Any?>(map)
                list.add(item)
            }
        }
        for (map in list) {
            val rowJo = JsonObject()
            for (entry in map.entries) {
                if (entry.value != null && !TextUtils.isEmpty(entry.value.toString())
                        && entry.value != null
                        && !TextUtils.isEmpty("" + entry.value.toString())) {
                    val key = entry.key
                    if (key != "bvmiused" && key != "iexpiratdatecalcu") {
                        rowJo.addProperty(entry.key, "" + entry.value.toString())
                    }
                }
            }
            body.add(rowJo)
        }
        // The head gets the saved printer name and the label settings from the "打印箱贴" preference;
        // without that setting, label printing is off and the printer and label are empty.
        val printName = PrefUtil.getString("print")
        val headJson = JsonParser().parse(headJo).asJsonObject
        headJson.addProperty("printername", printName)
        val bean = PrefUtil.getObject("打印箱贴") as xtBean?
        if (bean != null && bean.isPrintXt) {
            headJson.addProperty("isPrintBoxCode", true)
            headJson.addProperty("printer", bean.printer)
            headJson.addProperty("labelcode", bean.labelcode)
        } else {
            headJson.addProperty("isPrintBoxCode", false)
            headJson.addProperty("printer", "")
            headJson.addProperty("labelcode", "")
        }
        // The current user is attached as context, and the voucher is wrapped in a one-element
        // vouchers array.
        val context = C.gson.toJsonTree(User.getInstance()).asJsonObject
        headJson.add("body", body)
        headJson.add("context", context)
        val vouchers = JsonArray()
        vouchers.add(headJson)
        val params = JsonObject()
        params.add("vouchers", vouchers)
        ServerApi.getBoxCode(params, object : Observer<JsonObject> {
            override fun onSubscribe(d: Disposable) {
                showLoading(d, getString(R.string.getbox))
            }

            override fun onNext(t: JsonObject) {
                // The server's msg is the new box code. It goes to the open box only if that box
                // still has no bar; the box is sealed, and the last task box gets the same bar and
                // is sealed too.
                val newBoxBar = JsonUtils.getString(t, "msg")
                val lastBox = sessionStore.boxes.lastOrNull { !it.isFix }
                if (lastBox != null) {
                    if (TextUtils.isEmpty(lastBox.boxBar)) {
                        lastBox.boxBar = newBoxBar
                        lastBox.isFix = true
                        showToastMessage("[" + newBoxBar + "]" + getString(R.string.toast_fix_finish))
                        sessionStore.extraBoxes.lastOrNull()?.isFix = true
                        sessionStore.extraBoxes.lastOrNull()?.boxBar = newBoxBar
                    } else {
                        showToast(getString(R.string.toast_fix_fail2))
                    }
                } else {
                    showToast(getString(R.string.toast_fix_fail))
                }
                // Rows and the badge are rebuilt after every answer, even when nothing was sealed.
                scannedRows = buildScanRows()
                refreshBadge()
            }

            override fun onComplete() {
                checkBatchRule()
            }

            override fun onError(e: Throwable) {
                checkBatchRule()
                ErrorHandler(e)
            }
        })
    }

    /**
     * 生成保存用的明细
     */
    fun getScanBoxList(): MutableList<MutableMap<String, Any?>> {
        // Gatekeeping comes before the rows are built. With "自动封箱" on, an open non-multilayer box
        // must be front and match its task quantity, and is then sealed; an open multilayer box
        // must be front and hold inner boxes. With the module off, any open box blocks. A block
        // releases the lock and returns an empty list.
        val list = ArrayList<MutableMap<String, Any?>>()
        val box = sessionStore.boxes.lastOrNull { !it.isFix }
        if (ModuleConfigDao.isModuleOpen("自动封箱")) {
            if (box != null && !sessionStore.multiLayer) {
                if (!box.isFront) {
                    sessionStore.setLocked(false)
                    showToast(getString(R.string.toast_fix))
                    return list
                }
                if (!isBoxQuantityMatched(box)) {
                    sessionStore.setLocked(false)
                    showToast("[" + box.boxBar + "]" + getString(R.string.Quantity_is_full))
                    return list
                }
                setBoxesFixed(false)
            }
            if (box != null && sessionStore.multiLayer) {
                if (!box.isFront) {
                    sessionStore.setLocked(false)
                    showToast(getString(R.string.toast_fix))
                    return list
                }
                if (box.boxList.size == 0) {
                    sessionStore.setLocked(false)
                    showToast("[" + box.boxBar + "]" + getString(R.string.box_null_notsave))
                    return list
                }
            }
        } else if (box != null) {
            sessionStore.setLocked(false)
            showToast(getString(R.string.toast_fix))
            return list
        }
        // Multilayer saves only type 2 outer boxes: each inner stock row gets the outer bar as
        // cboxcode and the inner bar as cbarcode.
        if (sessionStore.multiLayer) {
            for (outerBox in sessionStore.boxes) {
                if (outerBox.type != 2) {
                    continue
                }
                for (innerBox in outerBox.boxList) {
                    for (map in innerBox.stocksList) {
                        val row = HashMap<String, Any?>(map)
                        row["cboxcode"] = outerBox.boxBar
                        row["cbarcode"] = innerBox.boxBar
                        list.add(row)
                    }
                }
            }
        } else {
            // Otherwise each stock row gets its own box's bar as cboxcode, and bvmiused is
            // removed. Rows are copied, so the boxes themselves stay unchanged.
            for (detailBox in sessionStore.boxes) {
                for (map in detailBox.stocksList) {
                    val row = HashMap<String, Any?>(map)
                    row.remove("bvmiused")
                    row["cboxcode"] = detailBox.boxBar
                    list.add(row)
                }
            }
        }
        return list
    }

    /**
     * 生成明细列表显示的数据
     */
    fun buildScanRows(): MutableList<MutableMap<String, Any?>> {
        // Each box gives a header row with its bar, flag, sealed state and total, followed by its
        // rows. Example: a type 2 box with stock of 3 and 4 gives a header with boxNum 7 and two
        // rows.
        val list = ArrayList<MutableMap<String, Any?>>()
        if (sessionStore.boxes.size > 0) {
            for (box in sessionStore.boxes) {
                when (box.type) {
                    0 -> {
                        for (map in box.stocksList) {
                            if (!TextUtils.isEmpty(box.boxBar)) {
                                val boxRow = HashMap<String, Any?>()
                                boxRow["boxbarcode"] = box.boxBar
                                boxRow["flag"] = box.flag
                                boxRow["isFix"] = box.isFix
                                boxRow["ismultilayer"] = sessionStore.multiLayer
                                var boxNum = 0.0
                                for (stock in box.stocksList) {
                                    boxNum += CommonUtils.getDoubleValue(stock, "iquantity")
                                }
                                boxRow["boxNum"] = boxNum
                                //同一箱码只加一行
                                if (list.none { CommonUtils.getStringValue(it, "boxbarcode") == box.boxBar }) {
                                    // A type 0 box adds its header only when it has a bar, and
                                    // only once per bar, before its stock rows.
                                    list.add(boxRow)
                                }
                            }
                            val row = HashMap<String, Any?>(map)
                            row["isFix"] = box.isFix
                            row["ismultilayer"] = sessionStore.multiLayer
                            list.add(row)
                        }
                    }
                    // A type 1 box lists its header, then one header per inner box, then its own
                    // stock rows.
                    1 -> {
                        val boxRow = HashMap<String, Any?>()
                        boxRow["boxbarcode"] = box.boxBar
                        boxRow["flag"] = box.flag
                        boxRow["isFix"] = box.isFix
                        boxRow["ismultilayer"] = sessionStore.multiLayer
                        var boxNum = 0.0
                        for (stock in box.stocksList) {
                            boxNum += CommonUtils.getDoubleValue(stock, "iquantity")
                        }
                        boxRow["boxNum"] = boxNum
                        list.add(boxRow)
                        if (!box.boxList.isEmpty()) {
                            for (innerBox in box.boxList) {
                                val innerRow = HashMap<String, Any?>()
                                innerRow["boxbarcode"] = innerBox.boxBar
                                innerRow["ismultilayer"] = sessionStore.multiLayer
                                var innerNum = 0.0
                                for (stock in innerBox.stocksList) {
                                    innerNum += CommonUtils.getDoubleValue(stock, "iquantity")
                                }
                                innerRow["boxNum"] = innerNum
                                list.add(innerRow)
                            }
                        }
                        for (stock in box.stocksList) {
                            val row = HashMap<String, Any?>(stock)
                            row["isFix"] = box.isFix
                            list.add(row)
                        }
                    }
                    2 -> {
                        val boxRow = HashMap<String, Any?>()
                        // In multilayer, a type 2 box's header shows the inner-box count as boxNum
                        // and its own quantity as idueqty. Only inner-box headers follow, and only
                        // when the outer box has a bar is its own header shown.
                        if (sessionStore.multiLayer) {
                            if (!TextUtils.isEmpty(box.boxBar)) {
                                boxRow["isOutBox"] = true
                                boxRow["boxbarcode"] = box.boxBar
                                boxRow["boxNum"] = box.boxList.size
                                boxRow["flag"] = box.flag
                                boxRow["isFix"] = box.isFix
                                boxRow["idueqty"] = box.boxNum
                                boxRow["ismultilayer"] = sessionStore.multiLayer
                                list.add(boxRow)
                            }
                            for (innerBox in box.boxList) {
                                val innerRow = HashMap<String, Any?>()
                                innerRow["boxbarcode"] = innerBox.boxBar
                                innerRow["ismultilayer"] = sessionStore.multiLayer
                                innerRow["flag"] = innerBox.flag
                                innerRow["isFix"] = innerBox.isFix
                                var innerNum = 0.0
                                for (stock in innerBox.stocksList) {
                                    innerNum += CommonUtils.getDoubleValue(stock, "iquantity")
                                }
                                innerRow["boxNum"] = innerNum
                                list.add(innerRow)
                            }
                            continue
                        }
                        boxRow["boxbarcode"] = box.boxBar
                        boxRow["flag"] = box.flag
                        boxRow["isFix"] = box.isFix
                        boxRow["ismultilayer"] = sessionStore.multiLayer
                        var boxNum = 0.0
                        for (stock in box.stocksList) {
                            boxNum += CommonUtils.getDoubleValue(stock, "iquantity")
                        }
                        boxRow["boxNum"] = boxNum
                        list.add(boxRow)
                        for (stock in box.stocksList) {
                            val row = HashMap<String, Any?>(stock)
                            row["isFix"] = box.isFix
                            row["ismultilayer"] = sessionStore.multiLayer
                            list.add(row)
                        }
                    }
                    else -> {
                    }
                }
            }
        } else {
            // With no detail boxes yet, only the type 1 task boxes appear, each as a header with
            // boxNum 0.0.
            for (box in sessionStore.extraBoxes) {
                when (box.type) {
                    1 -> {
                        val boxRow = HashMap<String, Any?>()
                        boxRow["boxbarcode"] = box.boxBar
                        boxRow["flag"] = box.flag
                        boxRow["isFix"] = box.isFix
                        boxRow["ismultilayer"] = sessionStore.multiLayer
                        boxRow["boxNum"] = 0.0
                        list.add(boxRow)
                    }
                    else -> {
                    }
                }
            }
        }
        return list
    }

    override fun refreshBadge() {
        badgeView.setBadgeNumber(scannedRows.size)
    }

    override fun onRestart() {
        // Rows are rebuilt from the boxes each time the screen comes back to the foreground.
        super.onRestart()
        scannedRows = buildScanRows()
        refreshBadge()
    }

    override fun onBackPressed() {
        finishWithResult()
        super.onBackPressed()
    }

    /**
     * The head object and brefer from headJson are returned with result code 24 before the screen
     * closes.
     */
    fun finishWithResult() {
        val headJo = JsonParser().parse(actObiter.headJson).asJsonObject
        val head = headJo.getAsJsonObject("head")
        val brefer = JsonUtils.getString(headJo, "brefer")
        val intent = Intent()
        intent.putExtra("head", head.toString())
        intent.putExtra("brefer", brefer)
        setResult(24, intent)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fix_pkgs_source_body
    }

    fun onDataLoaded() {
    }

    private inner class ScanKeyListener : BaseKeyListener() {
        /**
         * Returning true consumes the Enter key. The barcode field either hands its text to a
         * fresh queue (queue mode, without multilayer) or scans it at once; the three quantity
         * fields start saveWithStockCheck.
         */
        override fun handleEnter(view: View): Boolean {
            when (view.id) {
                R.id.ed_barcode -> {
                    if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag && !multilayer) {
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1)
                        viewHolder.editText1.setText("")
                        fixscan.showFullHeight()
                        fixscan.clearAll()
                        fixscan.addBarcode(barcode)
                    } else {
                        processScan(ModuleConfigDao.isModuleOpen("扫码即存"), PrefConfig.getInstance().serviceBarCheck)
                    }
                    return true
                }
                R.id.ed_conversion, R.id.ed_num, R.id.ed_numpcs -> {
                    saveWithStockCheck()
                    return true
                }
                else -> return false
            }
        }
    }
}
