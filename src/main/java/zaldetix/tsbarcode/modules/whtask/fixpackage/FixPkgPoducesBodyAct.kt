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
import zaldetix.tsbarcode.base.BodyViewModel
import zaldetix.tsbarcode.base.abs.BaseBodyAct
import zaldetix.tsbarcode.business.bean.Message
import zaldetix.tsbarcode.business.bean.Unit
import zaldetix.tsbarcode.business.bean.User
import zaldetix.tsbarcode.business.bean.scanbar
import zaldetix.tsbarcode.business.bean.xtBean
import zaldetix.tsbarcode.business.core.constant.C
import zaldetix.tsbarcode.business.core.state.Module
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
import zaldetix.tsbarcode.util.Arith
import zaldetix.tsbarcode.util.PrefUtil
import zaldetix.tsbarcode.util.StringUtils
import zaldetix.tsbarcode.util.Utils
import zaldetix.tsbarcode.util.json.JsonUtils
import zaldetix.tsbarcode.util.ui.ActivityTransitions
import zaldetix.tsbarcode.util.ui.DialogUtils
import zaldetix.tsbarcode.util.tools.EditUtils
import zaldetix.tsbarcode.util.ui.ToastUtils

class FixPkgPoducesBodyAct : BaseBodyAct(), View.OnClickListener {
    lateinit var fixscan: ScanDialog
    lateinit var cpclPrinter: CPCLPrinter
    /**
     * showLoading must run before dismissLoading, or the lateinit read throws.
     */
    private lateinit var qmuiTipDialog: com.xuexiang.xui.widget.dialog.b_2

    /**
     * 是否启用混装(多层箱)
     */
    var multilayer = false
        private set

    override fun initFields() {
        module.setBodyJson("BCBOXUPB")
    }

    override fun getRecyclerView(): RecyclerView {
        return rv
    }

    override fun loadData() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finishWithResult() }
        // Turning mixing off clears the box code before locking the field, so no old code is left
        // in it.
        scCompat.setOnCheckedChangeListener { _, isChecked ->
            module.mixedChecked = isChecked
            if (isChecked) { //箱码可以编辑
                formAdapter.setFieldEditable(true, "cboxcode")
            } else { //箱码不可以编辑
                FormConfig.setEdContentByFieldname("cboxcode", rvData, "")
                formAdapter.setFieldEditable(false, "cboxcode")
            }
        }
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
        // Any non-empty queue switches to queue mode and starts scanning. An empty list changes
        // nothing.
        fixscan = ScanDialog(activity, object : ScanDialog.ScanListener {
            override fun onListChanged(list: List<scanbar>) {
                if (list.size > 0) {
                    module.scanQueueMode = true
                    processScan(ModuleConfigDao.isModuleOpen("扫码即存"), PrefConfig.getInstance().segmentMode)
                }
            }
        })
        ed_barcode.requestFocus()
    }

    override fun getViewHolder(): BodyViewModel {
        return BodyViewModel().edBarcode(ed_barcode)
                .edNum(ed_num).edNumPcs(ed_numpcs).edConversion(ed_conversion)
                .ibSerial(serial).btTask(btTask).btDetail(btDetail)
                .btnUnit(btn_unit)
    }

    /**
     * 初始化表体数据
     */
    override fun initBodyData() {
        // multilayer is on only when head.bmultilayer is 1. Without it the mixed switch is hidden;
        // otherwise the switch restores the last choice.
        super.initBodyData()
        barSupporter = FormFieldSupporter(formAdapter)
        barSupporter.getVisibleFields().add("cbarcode")
        val headJo = JsonParser().parse(actObiter.headJson)
        multilayer = JsonUtils.getIntOrDefault(headJo.asJsonObject.getAsJsonObject("head"), "bmultilayer") == 1
        module.multilayer = multilayer
        if (!multilayer) { //没有启用混装
            scCompat.visibility = View.GONE
        } else {
            scCompat.isChecked = module.mixedChecked
        }
        module.checkRepeat = PrefConfig.getInstance().checkRepeat
        cpclPrinter = CPCLPrinter(this)
        printer_setting.visibility = View.INVISIBLE
    }

    /**
     * cpclPrinter is set in initBodyData, which must have run before this.
     */
    override fun onDestroy() {
        super.onDestroy()
        cpclPrinter.destroy()
    }

    /**
     * 加载表体配置
     */
    override fun loadFormConfigs() {
        // IsAllowMixed is reset to "no" on every load of the form.
        rvData = FormConfigDao.parseFormConfigs(module.getBodyJson())
        val size = rvData.size
        for (i in 0 until size) {
            if (rvData[i].fieldname.equals("IsAllowMixed", ignoreCase = true)) { //混装
                rvData[i].setEdContent(getString(R.string.no))
            }
        }
    }

    /**
     * 获取弹窗录入的数据源
     */
    override fun getEditTexts(): FixFieldHandler {
        val handler = FixFieldHandler(activity, positionInfo)
        handler.setOccasion(getHeadValue("ioccas"))
        handler.setListener(object : FixFieldHandler.FieldListener {
            override fun onValueChanged(value: String) {
                FormConfig.getEdContentByFieldname("IsAllowMixed", rvData)
            }
        })
        return handler
    }

    /**
     * 验证表体数值并保存单据
     */
    override fun checkAndSave() {
        if (verifyFormValues()) {
            val positions = barSupporter.getMatchedPositions()
            val confirmQty = EditUtils.getTrimmedText(bodyViewModel.edNum)
            //判断任务量是否大于可录入量
            if (barSupporter.isOverflow(taskLM, positions, confirmQty, u8Config.getFinexcess(), useCustomQty)) {
                showMessageChFastDialog(activity, R.string.num_over_flow)
                return
            }
            //判断如果用量大于任务量
            if (barSupporter.isOverflow(taskLM, positions, confirmQty, 0.0, useCustomQty)) {
                val invcode = barSupporter.getBarValue("cinvcode")
                showNoticeDialog(activity, false, "存货" + invcode + "超出上游单据" + confirmQty + "，是否录入?",
                        getString(R.string.yes), getString(R.string.no),
                        MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                            confirmAndSave2()
                            materialDialog.dismiss()
                        },
                        MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
                return
            }
            confirmAndSave2()
        }
    }

    fun confirmAndSave2() { //判断是否拆箱
        var isunpacking = ""
        var unpackingtype = ""
        if (barSupporter.getBarMap()["isunpacking"] != null) {
            isunpacking = barSupporter.getBarMap()["isunpacking"].toString()
        }
        if (barSupporter.getBarMap()["unpackingtype"] != null) {
            unpackingtype = barSupporter.getBarMap()["unpackingtype"].toString()
        }
        if (isunpacking.equals("true", ignoreCase = true) && unpackingtype == "1") {
            val size = detailLM.size
            for (i in 0 until size) {
                val cbarcode = detailLM[i]["cbarcode"].toString()
                if (cbarcode == barSupporter.getBarMap()["cbarcode"].toString()
                        && detailLM[i]["isunpacking"] != null
                        && detailLM[i]["isunpacking"].toString().equals("true", ignoreCase = true)) { //已经拆装过
                    ToastUtils.showShortToast(getString(R.string.detail_have_upacking))
                    return
                }
            }
            val iquantity = barSupporter.getBarMap()["iquantity"].toString().toDouble()
            // Less than the barcode quantity asks the user. Both buttons save: OK marks the rows
            // as unpacked, Cancel saves without the mark.
            if (bodyViewModel.edNum.text.toString().toDouble() < iquantity) { //拆后箱有零头件是否继续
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
     * Splits one scanned quantity across the matched task rows. A new random bill number is set on
     * every call. A blank header value counts as 0; text that is not a number makes BigDecimal
     * throw. Pass one fills each row only up to its remaining task quantity. Pass two places
     * whatever is left within the overflow ceiling.
     */
    fun saveBoxes(unpack: Boolean) {
        module.setBillNo(UUID.randomUUID().toString())
        val dqty = Utils.MapStringValueOf(buildScanHeaderMap(), "iquantity")
        val dnum = Utils.MapStringValueOf(buildScanHeaderMap(), "inum")
        val iInvExchRate = Utils.MapStringValueOf(buildScanHeaderMap(), "iinvexchrate")
        val scanQty = if (!TextUtils.isEmpty(dqty)) BigDecimal(dqty).toDouble() else 0.0
        var inum = if (!TextUtils.isEmpty(dnum)) BigDecimal(dnum).toDouble() else 0.0
        val invExChRate = if (!TextUtils.isEmpty(iInvExchRate)) BigDecimal(iInvExchRate).toDouble() else 0.0

        //获取本次扫描的物料下标
        val positons = barSupporter.getMatchedPositions()
        if (positons != null && positons.size > 0) {
            var iquantity = scanQty
            //按任务量填充
            for (index in positons) {
                val matchedMap = taskLM[index]
                val inQty = Utils.MapDoubleValueOf(matchedMap, "inquantity")
                val iScanedQty = Utils.MapDoubleValueOf(matchedMap, "iscanedquantity")
                val matchData = getRowMap(index)
                //任务量为0或已扫满直接跳过
                if (inQty == 0.0 || iScanedQty >= inQty || !(iScanedQty < inQty)) {
                    continue
                }
                // Example: task 50 with 30 already scanned gives a need of 20. If 30 were scanned
                // into rows needing 20 and then 15, the first row gets 20, and the second row gets
                // the remaining 10 through the branch below.
                val needQTY = Arith.sub(inQty, iScanedQty)
                // The remainder fits this row. It goes here in full and distribution stops. The
                // entered inum is kept only when the whole scan lands on one row; once the scan is
                // split, inum is recalculated from the exchange rate.
                if (!(iquantity > needQTY)) {
                    if (iquantity != scanQty) {
                        inum = calcNumber(invExChRate, iquantity)
                    }
                    matchData!!["iquantity"] = iquantity
                    matchData["inum"] = inum
                    matchData["iinvexchrate"] = invExChRate
                    matchData["isunpacking"] = unpack
                    fillRowFromServer(matchData, multilayer)
                    iquantity = 0.0
                    break
                }
                // Only the row's need is booked here, and the rest carries on to the next matched
                // row. This path runs only when more than the need remains, so it never leaves
                // exactly zero.
                iquantity = Arith.sub(iquantity, needQTY)
                inum = calcNumber(invExChRate, needQTY)
                matchData!!["iquantity"] = needQTY
                matchData["inum"] = inum
                matchData["iinvexchrate"] = invExChRate
                matchData["isunpacking"] = unpack
                fillRowFromServer(matchData, multilayer)
            }

            //按溢余上限填充剩余数量
            for (index in positons) {
                // Exact zero comes only from the reset in the first pass, so any positive leftover
                // reaches the overflow pass.
                if (iquantity == 0.0) { //说明已经填充完毕,跳出循环
                    break
                }
                val matchMap = taskLM[index]
                // These two keys are written into the task row itself and read back a few lines
                // below. The ceiling therefore always comes from u8Config, not from the task data.
                matchMap["isoverflow"] = u8Config.getIsOverflow() //超收标志
                matchMap["finexcess"] = u8Config.getFinexcess() //溢余上限
                val cgroupbarcode = Utils.MapStringValueOf(matchMap, C.getAutoIdKey())
                val matchData = getRowMap(index)
                val scanCodeCode = Utils.MapStringValueOf(matchData, "scanCodeTag") //区分款码或包条码
                val finexcess = Utils.MapDoubleValueOf(matchMap, "finexcess")
                val originalQty = Utils.MapDoubleValueOf(matchMap, "iqty")           //订单上的数量
                val inQuantity = Utils.MapDoubleValueOf(matchMap, "inquantity")      //任务量
                val iScanedQty = Utils.MapDoubleValueOf(matchMap, "iscanedquantity") //已扫量
                // Ceiling is order quantity times (1 + finexcess). For example, iqty 100 with
                // finexcess 0.1 gives 110; with 104 already scanned, 6 more may be placed on this
                // row.
                val maxQty = Arith.mul(originalQty, 1 + finexcess) //计算最大数量
                if (inQuantity > 0 && iScanedQty != maxQty && iScanedQty < maxQty) {
                    val rowQty = Arith.sub(maxQty, iScanedQty) //需要填充的行数量
                    if (!(iquantity > rowQty)) {
                        // If an unsealed detail box already holds a row for the same source line
                        // and the same scanCodeTag, the extra quantity is merged into that row
                        // instead of adding a new one. Sealed boxes are never touched. The box's
                        // list is replaced with fresh map copies carrying the new iquantity and
                        // inum.
                        var isContaionsPack = false //判断未封箱中是否已经有对应的款的数量
                        for (boxView in module.detailBoxStocks) {
                            if (!boxView.isFix) { //封箱,不允许改数量
                                val list = boxView.stocksList
                                val boxList: MutableList<Map<String, Any?>> = ArrayList()
                                for (map in list) {
                                    val allviews: MutableMap<String, Any?> = HashMap(map)
                                    val localQty = Utils.MapDoubleValueOf(allviews, "iquantity") //本地保存的数量
                                    val localInvExchRate = Utils.MapDoubleValueOf(allviews, "iinvexchrate")
                                    val localscanCodeCode = Utils.MapStringValueOf(allviews, "scanCodeTag") //本地保存的码标识
                                    // The source line is matched on the first srcbodyid only,
                                    // compared case-insensitively with the task row's auto id.
                                    if (allviews.containsKey("srcbodyid")) { //包含源id,取出源id
                                        val idList = allviews["srcbodyid"] as ArrayList<String>
                                        if (!idList.isNullOrEmpty()) {
                                            val autoId = idList[0]
                                            if (cgroupbarcode.equals(autoId, ignoreCase = true)
                                                    && localscanCodeCode == scanCodeCode) {
                                                val changeQty = Arith.add(iquantity, localQty)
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
                        // No existing row took the quantity, so it is booked as a new row through
                        // fillRowFromServer.
                        if (!isContaionsPack) {
                            if (scanQty != iquantity) {
                                inum = calcNumber(invExChRate, iquantity)
                            }
                            matchData!!["iquantity"] = iquantity
                            matchData["inum"] = inum
                            matchData["iinvexchrate"] = invExChRate
                            fillRowFromServer(matchData, multilayer)
                            break
                        }
                        // Merged rows bypass fillRowMap, so the detail view and the scan queue are
                        // refreshed here instead.
                        refreshBoxes()
                        checkScanLimitsNotify()
                        break
                    }
                    // More is left than this row's headroom: book the headroom and carry the rest
                    // to the next matched row.
                    iquantity = Arith.sub(iquantity, rowQty)
                    inum = calcNumber(invExChRate, rowQty)
                    var isContaionsPack = false
                    for (boxView in module.detailBoxStocks) {
                        if (!boxView.isFix) {
                            val list = boxView.stocksList
                            val boxList: MutableList<Map<String, Any?>> = ArrayList()
                            for (map in list) {
                                val allviews: MutableMap<String, Any?> = HashMap(map)
                                val localQty = Utils.MapDoubleValueOf(allviews, "iquantity")
                                val localInvExchRate = Utils.MapDoubleValueOf(allviews, "iinvexchrate")
                                val localscanCodeCode = Utils.MapStringValueOf(allviews, "scanCodeTag")
                                if (allviews.containsKey("srcbodyid")) {
                                    val idList = allviews["srcbodyid"] as ArrayList<String>
                                    if (!idList.isNullOrEmpty()) {
                                        val autoId = idList[0]
                                        if (cgroupbarcode.equals(autoId, ignoreCase = true)
                                                && localscanCodeCode == scanCodeCode) {
                                            val changeQty = Arith.add(rowQty, localQty)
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
        // Runs even when nothing matched, so the totals line always reflects the current task
        // rows.
        refreshSummary()
    }

    /**
     * Save entry. An empty list already showed its reason in getScanBoxList. For "销售出库单", total
     * scanned must exactly equal total task quantity across all task rows.
     */
    override fun setupListeners() {
        val mutableListOf = getScanBoxList()
        if (mutableListOf.isEmpty()) {
            return
        }
        if (getHeadValue("csource") == "销售出库单") { //销售出库单需要任务量扫满才能保存
            var zsl = 0.0
            var sysl = 0.0
            val size = taskLM.size
            for (i in 0 until size) {
                val items = taskLM[i]
                zsl += Utils.MapDoubleValueOf(items, "inquantity")
                sysl += Utils.MapDoubleValueOf(items, "iscanedquantity")
            }
            if (zsl != sysl) {
                showToastMessage("任务数量未扫满，不能保存装箱单")
                return
            }
        }
        val em = barSupporter.buildSaveJson(actObiter.headJson, mutableListOf)
        ServerApi.postSaveDocument(this, em, this)
    }

    /**
     * 参照界面和表体配置，收集一行的信息
     */
    override fun getRowMap(i: Int): HashMap<String, Any?>? {
        val rowMap = barSupporter.getTaskRow(i, taskLM)
        rowMap.putAll(barSupporter.getFormValues(rvData))
        rowMap.putAll(barSupporter.getInputValues(ed_barcode, ed_num, ed_numpcs))
        rowMap.putAll(barSupporter.getPositionValues(i))
        rowMap.putAll(barSupporter.getUnitValues(currentUnit, bodyViewModel.unitList, ed_conversion))
        rowMap.putAll(barSupporter.getLocationValues(positionInfo.selectedPositions, rvData))
        rowMap.putAll(barSupporter.getSerialValues(fieldNames))
        rowMap.putAll(barSupporter.getQualityValues(qualityDate))
        fillScanParams(rowMap)
        return rowMap
    }

    /**
     * Same merge order as getRowMap, without task row and position values. It is rebuilt on every
     * call.
     */
    private fun buildScanHeaderMap(): HashMap<String, Any?> {
        val allviews = HashMap<String, Any?>()
        allviews.putAll(barSupporter.getFormValues(rvData))
        allviews.putAll(barSupporter.getInputValues(ed_barcode, ed_num, ed_numpcs))
        allviews.putAll(barSupporter.getUnitValues(currentUnit, bodyViewModel.unitList, ed_conversion))
        allviews.putAll(barSupporter.getLocationValues(positionInfo.selectedPositions, rvData))
        allviews.putAll(barSupporter.getSerialValues(fieldNames))
        allviews.putAll(barSupporter.getQualityValues(qualityDate))
        return allviews
    }

    /**
     * keepDetail reuses the shared detail rows; otherwise they are rebuilt from the boxes and
     * shared.
     */
    override fun onInitComplete() {
        super.onInitComplete()
        if (Module.getInstance().keepDetail) {
            detailLM = Module.getInstance().detailData
        } else {
            detailLM = buildScanRows()
            Module.getInstance().detailData = detailLM
        }
        detailBadgeView.setBadgeNumber(detailLM.size)
    }

    /**
     * 刷新明细和页面数据
     */
    private fun refreshBoxes() {
        detailLM = buildScanRows()
        Module.getInstance().detailData = detailLM
        notifyLoaded(0)
        formAdapter.setFieldEditable(true, "cboxcode")
    }

    /**
     * 由条码扫描界面得到条码
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val bar = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "")
        if (bar != null) {
            // A scan that arrives while neither barcode nor quantity has focus is taken as
            // position information.
            if (!ed_barcode.isFocused && !ed_num.isFocused) { //焦点不在条码和数量上时作为位置信息
                positionInfo.setScanResult(bar)
                return
            }
            ed_barcode.setText(bar)
            // Scan-save outside multilayer replaces the queue with this one barcode, and the queue
            // listener then runs the scan.
            if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().scanSave && !multilayer) {
                fixscan.clear()
                fixscan.addBarcode(bar)
            } else {
                checkBarcodeAndSave()
            }
        }
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.btDetail -> {
                // Rebuilt before opening, so the detail screen sees the current boxes.
                module.detailData = buildScanRows()
                MenuNavigator.startDetailAct(activity, module.detailData, useCustomQty)
            }
            R.id.btTask -> MenuNavigator.startTaskAct(activity, module.taskData, useCustomQty)
            R.id.bt_save -> onSaveClick()
            R.id.bt_seal_box -> sealBox(actObiter.headJson)
            R.id.img_scan -> MenuNavigator.startScan(activity)
            R.id.printer_setting -> cpclPrinter.showPrinterList(this)
            R.id.setting -> {
                module.setInsertBarCheck(FormConfig.getEdContentByFieldname("InsertBarCheck", rvData))
                ActivityTransitions.startActivity(this, ScanConfigAct::class.java)
            }
            else -> {
            }
        }
    }

    /**
     * Unlocks in both cases. Success clears both box lists and posts Message("1").
     */
    override fun onSuccess(message: String, isOk: Boolean, json: JsonObject) {
        module.setLocked(false)
        showMessageText(this, message, isOk)
        if (isOk) {
            notifyLoaded(1)
            module.taskBoxStocks.clear()
            module.detailBoxStocks.clear()
            EventBus.getDefault().post(Message("1"))
            Module.getInstance().setNote("")
            notifySuccess()
        } else {
            CrashLogger().log(message, json)
            notifySaveFailure()
        }
    }

    /**
     * 校验箱码后作为箱条码处理
     */
    fun postBoxCode(edContent: String, cboxcode: String) {
        positionInfo.setFieldValue(edContent, cboxcode)
        if (!multilayer) {
            positionInfo.setFieldValue(activity.getString(R.string.yes), "IsAllowMixed")
        }
        val downloadParams = JsonObject()
        downloadParams.addProperty("cvouchtype", Module.getInstance().getDocType())
        downloadParams.addProperty("barcode", EditUtils.trimText(edContent))
        downloadParams.addProperty("bred", false)
        downloadParams.add("params", JsonObject())
        ServerApi.postDownload(downloadParams, object : BaseObserver<JsonObject>(activity, "正在校验...") {
            override fun onSuccess(checkResJson: JsonObject) {
                if (ModuleConfigDao.isModuleOpen("自动封箱")) {
                    if (closeBoxByHead(actObiter.headJson)) {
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
        // Only a non-empty box code field goes to the server; other fields keep the default
        // handling.
        if ("cboxcode".equals(rvData[position].fieldname, ignoreCase = true) && !TextUtils.isEmpty(edContent)) {
            postBoxCode(edContent, "cboxcode")
        } else {
            super.onItemAction(view, position, edContent)
        }
    }

    /**
     * A type 0 barcode under warehouse management must list the selected warehouse in whcodelimit.
     * This is a substring test, so "01" also matches inside "101".
     */
    override fun processBarcodeResult(barResultJson: JsonObject, isboxscan: Boolean) {
        applyBarcodeResult(barResultJson, isboxscan)
        val barQty = EditUtils.getTrimmedText(ed_barcode)
        barSupporter.setPositionInfo(positionInfo)
        val barResolver = BillDocument() // 条码解析对象
        barResolver.load(barResultJson)
        if (module.config.isWarehouseManagement() && barResolver.getType() == 0) {
            val cWhCodeLimit = JsonUtils.getJsonStringSafe(barResolver.getBarcodeJo(), "whcodelimit")
            val wareHouse = positionInfo.getWareHouse()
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
        if (ModuleConfigDao.isModuleOpen("自动封箱") && (barResolver.getType() == 6 || barResolver.getType() == 1)) {
            closeBoxByHead(actObiter.headJson)
        }
        if (barResolver.getType() == 6) {
            val cBarcode = JsonUtils.getJsonStringSafe(barResolver.getBarcodeJo(), "barcode")
            addBoxBarcode(barResolver, cBarcode, 6, true, true)
            barSupporter.resetScan()
            return
        }
        qualityDate = ShelfLifeInfo(barResolver.getBarcodeJo())
        val mGtin = JsonUtils.getJsonStringSafe(barResolver.getBarcodeJo(), "localbarcode")
        // resolveBarcode is called first in this condition, so its box changes happen even when
        // the checks after it are skipped.
        if (resolveBarcode(barResultJson, barQty) && !multilayer && barSupporter.voucherType == 0) {
            // The GTIN check is skipped when segments are in use or when localbarcode equals
            // cinvcode, ignoring case.
            if (segmentList.size == 0 && !mGtin.equals(JsonUtils.getJsonStringSafe(barResolver.getBarcodeJo(), "cinvcode"), ignoreCase = true) && !checkGtinCode()) {
                notifyFailure()
                return
            }
            if (!isMultilayerScan()) {
                //限制扫描重复
                val isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", rvData)
                val scanBoxList = buildScanRows()
                if (!module.config.isMultipleWp() && segmentList.size == 0) {
                    if (!TextUtils.isEmpty(isRepeat)) {
                        if (isRepeat == getString(R.string.no)
                                && validator.isRepeated(true, mGtin, scanBoxList)) {
                            notifyFailure()
                            showMessageText(activity, getString(R.string.bar_has_scan))
                            EditUtils.focusSelectAll(bodyViewModel.edBarcode)
                            return
                        }
                    } else if (validator.isRepeated(PrefConfig.getInstance().checkRepeat, mGtin, scanBoxList)) {
                        notifyFailure()
                        showMessageText(activity, getString(R.string.bar_has_scan))
                        EditUtils.focusSelectAll(bodyViewModel.edBarcode)
                        return
                    }
                }
            }
            applyBarcodeResultList(barResultJson)
            refreshSummary()
            serial.visibility = View.INVISIBLE
            formAdapter.setFieldEditable(false, "cboxcode")
            if (PrefConfig.getInstance().nationalCode) {
                fillGs1Fields()
            }
        }
        if (qualityDate.isEnabled()) {
            if (PrefConfig.getInstance().autoMadeDate) { //生产日期取登录日期
                val loginDate = User.getInstance().login_date
                FormConfig.setEdContentByFieldname("dmadedate", rvData, loginDate)
                qualityDate.setMadeDate(loginDate)
                formAdapter.refreshField("dmadedate")
                // A made date set from the login date makes the old valid and expiration dates
                // stale, so they are cleared before recalculating.
                if (PrefConfig.getInstance().batchByMadeDate) {
                    qualityDate.setValidDate("")
                    FormConfig.setEdContentByFieldname("dvdate", rvData, "")
                    FormConfig.setEdContentByFieldname("dexpirationdate", rvData, "")
                    FormConfig.setEdContentByFieldname("cexpirationdate", rvData, "")
                }
            }
            if (PrefConfig.getInstance().batchByMadeDate && qualityDate.checkFields(rvData)) {
                // An e thrown by calculate is printed, and the fields keep their previous values.
                try {
                    qualityDate.calculate()
                    qualityDate.fillFields(rvData, formAdapter)
                } catch (ex: org.b.a.b.e) {
                    ex.printStackTrace()
                }
            }
        }
        validator.setQualityFieldsEnabled(qualityDate.isEnabled(), formAdapter)
        validator.applyHeadFields(actObiter.headJson, formAdapter, positionInfo)
        validator.applyBarcodeFields(barResolver.getBarcodeJo(), formAdapter)
        notifySuccess2(isboxscan)
    }

    /**
     * 更新任务量和已扫量显示
     */
    fun refreshSummary() {
        val positons = barSupporter.getMatchedPositions()
        if (positons != null && positons.size > 0) {
            var zsl = 0.0
            var ysl = 0.0
            for (index in positons) {
                val matchedMap = taskLM[index]
                zsl = Arith.add(Utils.MapDoubleValueOf(matchedMap, "inquantity"), zsl)
                ysl = Arith.add(Utils.MapDoubleValueOf(matchedMap, "iscanedquantity"), ysl)
            }
            // BigDecimal of a double prints its exact binary value; 0.1 shows as
            // 0.1000000000000000055511151231257827021181583404541015625.
            tv_yinsao.setText(BigDecimal(zsl).toPlainString())
            tv_yisao.setText(BigDecimal(ysl).toPlainString())
        }
    }

    /**
     * 加载任务数据
     */
    override fun onJsonResult(json: JsonObject, body: JsonArray) {
        val docType = getHeadValue("csource")
        for (data in JsonUtils.jsonArrayToMap(body)) {
            if (docType == "销售出库单") {
                val dnum = Utils.MapStringValueOf(data, "iquantity")
                data["inquantity"] = dnum
            }
            val bodyautoid = Utils.MapStringValueOf(data, "bodyautoid") //获取表身id
            var isHave = false
            for (task in taskLM) {
                Log.e("-----任务----", task.toString())
                if (Utils.MapStringValueOf(task, "bodyautoid") == bodyautoid) {
                    isHave = true
                    break
                }
            }
            if (!isHave) {
                taskLM.add(data)
            }
        }
        barSupporter.setTaskList(taskLM)
        refreshForm()
    }

    fun showToastMessage(msg: String) {
        showMessageText(activity, msg)
    }

    fun showLoading(d: Disposable, msg: String) {
        qmuiTipDialog = DialogUtils.digLoading(activity, msg)
        qmuiTipDialog.show()
    }

    fun dismissLoading() {
        DialogUtils.dismiss(qmuiTipDialog)
    }

    private fun clearBarcodeInput(msg: String) {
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
        val tempdatabody = FormConfigDao.parseFormConfigs(module.getBodyJson())
        val size = tempdatabody.size
        for (i in 0 until size) {
            val fieldname = tempdatabody[i].fieldname
            // Free fields with isIsnull set must be filled, but only when they are editable.
            if (fieldname.contains("cfree") && tempdatabody[i].isIsnull) {
                val edContents = FormConfig.getEdContentByFieldname(tempdatabody[i].fieldname, rvData)
                val formConfig = FormConfig.getItemByFieldName(tempdatabody[i].fieldname, rvData)
                if (edContents == "") {
                    if (formConfig!!.isCanmodify) {
                        showMessageText(activity, tempdatabody[i].cardformula1 + getString(R.string.not_null))
                        return false
                    }
                }
            }
        }
        //条码是否为空
        val barcodeText = EditUtils.getTrimmedText(bodyViewModel.edBarcode)
        // A blank barcode is accepted when an item is already loaded.
        if (!validator.isBarcodeValid(barcodeText)) {
            if (barSupporter.getInvJson() == null) {
                showMessageChFastDialog(activity, R.string.edbarcode_not_null)
                return false
            }
        }
        //数量是否为空
        val qty = EditUtils.getTrimmedText(bodyViewModel.edNum)
        if (!validator.isNumNotEmpty(qty)) {
            showMessageChFastDialog(activity, R.string.num_not_null)
            return false
        }
        //数量是否超长
        if (!validator.isNumLengthValid(qty)) {
            showMessageChFastDialog(activity, R.string.num_not_over)
            return false
        }
        //件数限制长度
        val num = EditUtils.getTrimmedText(bodyViewModel.edNumPcs)
        if (!TextUtils.isEmpty(num) && !validator.isPcsLengthValid(num)) {
            showMessageChFastDialog(activity, R.string.num_over)
            return false
        }
        //批次是否正确
        if (!validator.isBatchValid(barSupporter.getBarMap(), rvData)) {
            showMessageChFastDialog(activity, R.string.batch_not_correct)
            return false
        }
        //序列号是否为空
        if (!validator.isSerialValid(bodyViewModel.getSerialData(), fieldNames, EditUtils.getTrimmedText(bodyViewModel.edNum))) {
            showMessageChFastDialog(activity, R.string.serial_not_null)
            return false
        }
        val scanBarList = buildScanRows()
        //判断条码是否重复
        val localbarcode = Utils.MapStringValueOf(barSupporter.getBarMap(), "localbarcode")
        val isSpecialCode = StringUtils.isNationalCode(localbarcode)
        val isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", rvData)
        // National codes are compared by module's GTIN, other barcodes by localbarcode, both
        // against detailLM.
        if (PrefConfig.getInstance().nationalCode && isSpecialCode) {
            if (!module.config.isMultipleWp()) {
                if (!TextUtils.isEmpty(isRepeat)) {
                    if (isRepeat == getString(R.string.no)
                            && validator.isRepeated(true, module.getGtinCode(), detailLM)) {
                        notifyFailure()
                        showMessageChFastDialog(activity, R.string.bar_has_scan)
                        EditUtils.focusSelectAll(bodyViewModel.edBarcode)
                        return false
                    }
                } else if (validator.isRepeated(PrefConfig.getInstance().checkRepeat, module.getGtinCode(), detailLM)) {
                    notifyFailure()
                    showMessageChFastDialog(activity, R.string.bar_has_scan)
                    EditUtils.focusSelectAll(bodyViewModel.edBarcode)
                    return false
                }
            }
        } else if (!module.config.isMultipleWp()) {
            if (!TextUtils.isEmpty(isRepeat)) {
                if (isRepeat == getString(R.string.no) && validator.isRepeated(true, localbarcode, detailLM)) {
                    notifyFailure()
                    showMessageChFastDialog(activity, R.string.bar_has_scan)
                    EditUtils.focusSelectAll(bodyViewModel.edBarcode)
                    return false
                }
            } else if (validator.isRepeated(PrefConfig.getInstance().checkRepeat, localbarcode, detailLM)) {
                notifyFailure()
                showMessageChFastDialog(activity, R.string.bar_has_scan)
                EditUtils.focusSelectAll(bodyViewModel.edBarcode)
                return false
            }
        }
        //判断序列号是否有相同
        val invJson = barSupporter.getInvJson()
        val serialInfo = InvSerialInfo(invJson)
        if (serialInfo.isSerial && serialInfo.isRefer) { //序列号启用并且参照
            // The batch is set before the uniqueness check, so it stays set even when the check
            // fails.
            setBatchNo(serialInfo.getBatchNo())
            if (!validator.isSerialUnique(barSupporter.getInvJson(), serialInfo.getSerialNo(), fieldNames, scanBarList)) {
                showMessageChFastDialog(activity, R.string.serial_already_exists_in_detail)
                return false
            }
        }
        //需要判断分装条码是否为空,或者已经扫过
        if (isMultilayerScan()) {
            val mGtin = module.getCollectBarcode()
            if (TextUtils.isEmpty(mGtin)) {
                showMessageText(activity, getString(R.string.Collection_barcode_cannot_be_empty))
                EditUtils.focusSelectAll(bodyViewModel.edBarcode)
                return false
            }
            for (map in detailLM) {
                if (Utils.MapStringValueOf(map, "cbarcode").equals(mGtin, ignoreCase = true)) {
                    showMessageText(activity, getString(R.string.The_barcode_has_been_scanned_please_do_not_bind_repeatedly))
                    EditUtils.focusSelectAll(bodyViewModel.edBarcode)
                    return false
                }
            }
        }
        if (qualityDate.isEnabled()) {
            if (!qualityDate.checkFields(rvData)) {
                showMessageText(activity, getString(R.string.toast_bzqerror))
                return false
            }
            try {
                // calculate must yield an expire date. An e from it means the date text is
                // invalid.
                qualityDate.calculate()
                if (TextUtils.isEmpty(qualityDate.getExpireDate())) {
                    showMessageText(activity, getString(R.string.toast_sxrinotnull))
                    return false
                }
            } catch (ex: org.b.a.b.e) {
                ex.printStackTrace()
                showMessageText(activity, getString(R.string.toast_riqigeshierror))
                return false
            }
            qualityDate.fillFields(rvData, formAdapter)
        }
        //不在任务中
        val positions = barSupporter.getMatchedPositions()
        if (positions != null && positions.size == 0) {
            showNoticeDialog(activity, false, activity.getString(R.string.not_in_task),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                        materialDialog.dismiss()
                        saveOutOfTask()
                    }, null)
            bodyViewModel.edBarcode.requestFocus()
            return false
        }
        return true
    }

    override fun checkHeadRemake(): Boolean {
        if (module.isHeadChanged()) {
            showMessageChFastDialog(activity, R.string.return_head_remake)
            return false
        }
        return true
    }

    override fun saveWithStockCheck() {
        // With inventory checking on, the server must answer code "0" before the normal checks
        // run.
        if (module.config.isCheckInventory()) {
            val cinvcode = JsonUtils.getJsonStringSafe(barSupporter.barResolver.getBarcodeJo(), "cinvcode")
            val cinvcodes = JsonArray()
            cinvcodes.add(cinvcode)
            val params = JsonObject()
            params.add("cinvcodes", cinvcodes)
            ServerApi.postCheckInventory(params, object : BaseObserver<JsonObject>(activity) {
                override fun onSuccess(t: JsonObject) {
                    val resultCode = JsonUtils.getJsonStringSafe(t, "code")
                    val msg = JsonUtils.getJsonStringSafe(t, "msg")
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
        var singleModes = singleMode
        if (ModuleConfigDao.isModuleOpen("箱码前缀")) { // 启用箱条码前缀
            val moduleConfigContent = ModuleConfigDao.getCurrentModuleContent("箱码前缀")
            val scanBarcode = bodyViewModel.edBarcode.text.toString()
            if (scanBarcode.startsWith(moduleConfigContent)) {
                postBoxCode(scanBarcode, "cboxcode")
                return
            }
        }
        val config = PrefConfig.getInstance()
        if (config.checkPosition) { //扫描条码校验货位
            val startChar = config.positionPrefix
            val cposition = EditUtils.getTrimmedText(bodyViewModel.edBarcode)
            if (cposition.toUpperCase().startsWith(startChar.toUpperCase())) {
                cposition.substring(startChar.length)
                val fieldposition = FormConfig.getPosiByFieldName("cposition", rvData)
                if (fieldposition >= 0) {
                    scanBarcode(fieldposition, cposition, true, "barcode")
                    bodyViewModel.edBarcode.setText("")
                    return
                }
            }
        }
        if (taskLM != null) {
            barSupporter.setTaskList(taskLM)
        }
        barcode = EditUtils.getTrimmedText(bodyViewModel.edBarcode)
        module.currentIndex = -1
        // In queue mode, the first pending entry is taken, and its index is kept so
        // checkScanLimitsNotify can mark it.
        if (module.scanQueueMode && singleModes && module.barData.size > 0) {
            val size = module.barData.size
            for (i in 0 until size) {
                val scanbar = module.barData[i]
                if (scanbar.status == 0) { // 未扫描
                    module.currentIndex = i
                    barcode = scanbar.barcode
                    break
                }
            }
        }
        barcode = Utils.trimBarcode(barcode)
        bodyViewModel.edBarcode.setText(barcode)
        code = barcode
        if (PrefConfig.getInstance().nationalCode) {
            val test = StringUtils.isNationalCode(barcode)
            // Segments are cleared for every scan. When the segment scan setting is on (default
            // true), a national code turns single mode off, and a failed parse stops the scan.
            if (segmentList.size != 0) {
                segmentList.clear()
            }
            if (test) { //国标码
                val isSegmentScan = PrefUtil.getBoolean("isSegmentScan", true)
                if (isSegmentScan) {
                    singleModes = false
                }
                if (!parseGs1Barcode()) {
                    return
                }
            }
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLongToast(getString(R.string.edbarcode_not_null))
            return
        }
        if (isMultilayerScan()) {
            requestBindBarcode(code, barcode, singleModes, isScanSave)
        } else {
            ServerApi.postScan(code, barcode, actObiter.isRed, object : BaseObserver<JsonObject>(activity, "请等待...") {
                override fun onSuccess(barResultJson: JsonObject) {
                    handleScanResult(this@FixPkgPoducesBodyAct.code, barResultJson, singleModes, isScanSave)
                }

                // onScanError lets the queue go on with the next pending barcode after a failure.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils.showLongToast(this@FixPkgPoducesBodyAct.barcode + e.message)
                    bodyViewModel.edBarcode.selectAll()
                    voicePlayer.playFail()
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
        barSupporter.parseBarResult(barResultJson)
        if (barSupporter.voucherType != 0) {
            showCodeResult(barResultJson, singleModes, isboxscan)
        } else {
            applyBarcodeResultWithFlags(barResultJson, singleModes, isboxscan)
        }
    }

    /**
     * A server error here means the scanned code becomes the collect barcode for the current item.
     * This needs a task box, a loaded item, and an open last task box. Quantity is set to 1, and
     * for serial items the serial list becomes just this code.
     */
    override fun loadBindBarcode(code: String, barcode: String, singleModes: Boolean, isboxscan: Boolean) {
        val loadingDialog = com.xuexiang.xui.widget.dialog.b_2(this, "正在获取条码信息...")
        ServerApi.postBindScan(null, code, barcode, actObiter.isRed, object : Observer<JsonObject> {
            override fun onSubscribe(d: Disposable) {
                loadingDialog.show()
            }

            override fun onNext(barResultJson: JsonObject) {
                val barResolver = BillDocument()
                barResolver.load(barResultJson)
                if (barResolver.getType() == 1) {
                    module.setInvConfig(null)
                    applyBarcodeResultWithFlags(barResultJson, singleModes, isboxscan)
                    loadInventory(JsonUtils.getJsonStringSafe(barResolver.getBarcodeJo(), "cinvcode"))
                    // After an item in multilayer scanning, the inputs are cleared and quantity is
                    // locked, so the next scan is the barcode to bind.
                    if (isMultilayerScan()) {
                        bodyViewModel.edBarcode.text.clear()
                        bodyViewModel.edNum.text.clear()
                        bodyViewModel.edNum.isEnabled = false
                        EditUtils.focusSelectAll(bodyViewModel.edBarcode)
                    }
                } else if (barResolver.getType() == 0) {
                    module.setInvConfig(null)
                    applyBarcodeResultWithFlags(barResultJson, singleModes, isboxscan)
                    loadInventory(JsonUtils.getJsonStringSafe(barResolver.getBarcodeJo(), "cinvcode"))
                    if (isMultilayerScan()) {
                        bodyViewModel.edBarcode.text.clear()
                        bodyViewModel.edNum.text.clear()
                        bodyViewModel.edNum.isEnabled = false
                        EditUtils.focusSelectAll(bodyViewModel.edBarcode)
                    }
                } else {
                    applyBarcodeResultWithFlags(barResultJson, singleModes, isboxscan)
                }
            }

            override fun onError(e: Throwable) {
                DialogUtils.dismiss(loadingDialog)
                bodyViewModel.edBarcode.selectAll()
                val taskBoxes = module.taskBoxStocks
                if (taskBoxes.isEmpty()) {
                    voicePlayer.playFail()
                    showMessageText(activity, "请先扫描需要绑定的条码")
                    return
                }
                if (barSupporter.getBarMap().isEmpty()) {
                    voicePlayer.playFail()
                    showMessageText(activity, "请先扫描需要绑定的条码")
                } else {
                    if (!taskBoxes.isEmpty()) {
                        val box = module.taskBoxStocks.last()
                        if (box.isFix) {
                            voicePlayer.playFail()
                            showToastMessage(getString(R.string.box_code) + box.boxBar
                                    + getString(R.string.the_collection_has_been_completed))
                            onScanError(getString(R.string.box_code) + box.boxBar
                                    + getString(R.string.the_collection_has_been_completed))
                            return
                        }
                    }
                    if (Utils.MapBooleanValueOf(barSupporter.getBarMap(), "bserial")) {
                        if (module.getInvConfig() != null) {
                            if (JsonUtils.getBoolean(module.getInvConfig(), "bInvSN")) {
                                fieldNames = ArrayList()
                                fieldNames.add(code)
                            }
                        }
                    }
                    module.setCollectBarcode(code)
                    bodyViewModel.edNum.isEnabled = true
                    bodyViewModel.edNum.setText("1")
                    selectUnit(currentUnit)
                    if (currentUnit != null) {
                        if (currentUnit.iChangRate > 0) {
                            val pcs = calcNumber(currentUnit.iChangRate, 1.0)
                            bodyViewModel.edNumPcs.setText(pcs.toString())
                        }
                    }
                    bodyViewModel.edNum.requestFocus()
                    bodyViewModel.edNum.selectAll()
                }
            }

            // RxJava delivers only one of onError and onComplete, so the dialog is closed in both.
            override fun onComplete() {
                DialogUtils.dismiss(loadingDialog)
            }
        })
    }

    /**
     * 校验存货后处理扫描结果
     */
    fun showCodeResult(barResultJson: JsonObject, singleModes: Boolean, isboxscan: Boolean) {
        // Each item code is sent once. For example, rows A, B, A send ["A", "B"]. Only a code of
        // "0" continues.
        if (module.config.isCheckInventory()) {
            val barcodeJa = barSupporter.barResolver.getBarcodeJa()
            val jsonArrays = JsonArray()
            val size = barcodeJa.size()
            for (i in 0 until size) {
                val cinvcode = JsonUtils.getJsonStringSafe(barcodeJa[i].asJsonObject, "cinvcode")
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
            ServerApi.postCheckInventory(params, object : BaseObserver<JsonObject>(activity) {
                override fun onSuccess(t: JsonObject) {
                    val resultCode = JsonUtils.getJsonStringSafe(t, "code")
                    val msg = JsonUtils.getJsonStringSafe(t, "msg")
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
        val voucherType = barSupporter.voucherType
        val mixedChecked = module.mixedChecked
        if (voucherType == 4 && multilayer && mixedChecked) {
            processBarcodeResult(barResultJson, singleModes)
            return
        }
        BillDocument().load(barResultJson)
        val isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", rvData)
        if (!TextUtils.isEmpty(isRepeat)) {
            if (isRepeat == getString(R.string.yes)) {
                if (multilayer && !scCompat.isChecked) {
                    submitBarcode(barResultJson, EditUtils.getTrimmedText(bodyViewModel.edBarcode), actObiter.isRed, singleModes)
                    return
                }
                processBarcodeResult(barResultJson, singleModes)
            } else {
                submitBarcode(barResultJson, EditUtils.getTrimmedText(bodyViewModel.edBarcode), actObiter.isRed, singleModes)
            }
        } else if (isboxscan) {
            submitBarcode(barResultJson, EditUtils.getTrimmedText(bodyViewModel.edBarcode), actObiter.isRed, singleModes)
        } else {
            if (multilayer && !scCompat.isChecked) {
                submitBarcode(barResultJson, EditUtils.getTrimmedText(bodyViewModel.edBarcode), actObiter.isRed, singleModes)
                return
            }
            processBarcodeResult(barResultJson, singleModes)
        }
    }

    /**
     * isboxin is "0" with mixing on and "1" with it off. Outside multilayer the value is empty, so
     * no params object is sent.
     */
    override fun submitBarcode(resultBarcodeJo: JsonObject, barcode: String, single: Boolean, boxscan: Boolean) {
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
        downloadParams.addProperty("cvouchtype", Module.getInstance().getDocType())
        downloadParams.addProperty("barcode", EditUtils.trimText(barcode))
        downloadParams.addProperty("bred", single)
        val params = JsonObject()
        params.addProperty("isboxin", isOut)
        if (!TextUtils.isEmpty(isOut)) {
            downloadParams.add("params", params)
        }
        ServerApi.postDownload(downloadParams, object : BaseObserver<JsonObject>(activity) {
            override fun onSuccess(checkResJson: JsonObject) {
                onBarcodeChecked(checkResJson, resultBarcodeJo, boxscan)
            }

            override fun onError(e: Throwable) {
                notifyFailure()
                showNoticeDialog(activity, true, e.message, getString(R.string.ok),
                        "", MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                    bodyViewModel.edBarcode.text.clear()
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
        val barResolver = BillDocument()
        barResolver.load(copyBoxCodeToId(barResultJson))
        barSupporter.voucherType = barResolver.getType()
        barSupporter.setBarMap(JsonUtils.jsonToMap(barResolver.getBarcodeJo()))
        if (barResolver.getType() == 1) { //包条码需要刷新位置信息和单位
            barcodeInfo = barSupporter.parseBarResult(barResultJson)
            positionInfo = barSupporter.getPositionInfo()
            bodyViewModel.unitList = Unit.createUnitList(barSupporter.getUnitJa())
            setUnit(bodyViewModel.unitList)
        }
        barSupporter.resetScan()
        return if (module.multilayer) {
            addBoxBarcode(barResolver, scanBoxBar, barSupporter.voucherType, module.mixedChecked, false)
        } else {
            addTaskBarcode(barResolver, scanBoxBar, barSupporter.voucherType)
        }
    }

    /**
     * 把条码中的箱码复制到 cboxid
     */
    private fun copyBoxCodeToId(json: JsonObject): JsonObject {
        json.get("barcode").asJsonArray.forEach {
            val barcodeJo = it.asJsonObject
            if (JsonUtils.has(barcodeJo, "cboxcode")) {
                barcodeJo.addProperty("cboxid", JsonUtils.getJsonStringSafe(barcodeJo, "cboxcode"))
            }
        }
        return json
    }

    /**
     * 箱条码扫描后加入明细箱
     */
    fun addBoxBarcode(barResolver: BillDocument, scanBoxBar: String, barType: Int, outerScan: Boolean, onlyBoxBar: Boolean): Boolean {
        if (barType <= 0) {
            voicePlayer.playFail()
            showToastMessage(getString(R.string.barcodeNotXm))
            return false
        }
        if (outerScan && barType == 4) {
            voicePlayer.playFail()
            showToastMessage(getString(R.string.barcodeNotoutXm))
            return false
        }
        // A box code outside multilayer mode must be new, and the previous box must be sealed
        // first. Only an empty, unsealed type 2 box is dropped and replaced; one that already
        // holds rows blocks the scan.
        if (barType == 2 && !module.multilayer && !module.detailBoxStocks.isEmpty()) {
            for (boxView in module.detailBoxStocks) { //箱码已经存在
                if (boxView.boxBar == scanBoxBar) {
                    showToastMessage(getString(R.string.box_not_repeat))
                    return false
                }
            }
            val last = module.detailBoxStocks.last()
            if (!last.isFix && last.stocksList.size == 0 && last.type == 2) {
                //移除空的未封箱
                val iterator = module.detailBoxStocks.iterator()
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
        // Type 6 goes into the task box list as a front type 1 box, with its packing rows when the
        // server sent any. It is refused when the bar repeats or when the first unsealed task box
        // is still an open type 1 box.
        if (barType == 6 && !module.multilayer) {
            val saved = module.taskBoxStocks.firstOrNull { it.boxBar == scanBoxBar }
            if (saved != null) {
                voicePlayer.playFail()
                showToastMessage(getString(R.string.box_not_repeat))
                return false
            }
            val last = module.taskBoxStocks.firstOrNull { !it.isFix }
            if (last != null && last.type == 1) {
                voicePlayer.playFail()
                showToast(getString(R.string.scanfail) + ",[" + last.boxBar + "]" + getString(R.string.box_notFix))
                return false
            }
            val boxStocks = JsonUtils.jsonArrayToMap(barResolver.getBarcodeJa())
            if (barResolver.getPackingJa() != null && barResolver.getPackingJa().size() > 0) {
                val packingStocks = JsonUtils.jsonArrayToMap(barResolver.getPackingJa())
                val cidentbarcode = Utils.getUUID()
                val boxInfo = Box(boxBar = scanBoxBar, stocksList = boxStocks, isFront = true, type = 1,
                        flag = cidentbarcode, packingst = packingStocks)
                module.taskBoxStocks.add(boxInfo)
            } else {
                val cidentbarcode = Utils.getUUID()
                val boxInfo = Box(boxBar = scanBoxBar, stocksList = boxStocks, isFront = true, type = 1,
                        flag = cidentbarcode)
                module.taskBoxStocks.add(boxInfo)
            }
            clearBarcodeInput("[" + scanBoxBar + "]" + getString(R.string.box_code_scanSuccess)) //箱码扫描成功
            refreshBoxes()
            checkScanLimitsNotify()
            return true
        }
        // 箱码保存，封箱等逻辑
        val last = module.detailBoxStocks.firstOrNull { !it.isFix }
        var boxQty = 0.0
        // No open detail box exists, so a new outer type 2 box is started.
        if (last == null) { // 第一箱或者已经封箱
            val cidentbarcode = Utils.getUUID()
            val boxFirst = Box(isOutBox = true, type = 2, flag = cidentbarcode)
            // Outer scan: the box quantity is the sum of iquantity over the barcode rows. For
            // example, rows of 10 and 15 give boxNum 25. The box becomes a front box under the
            // scanned bar.
            if (outerScan) { //外箱扫描
                if (barResolver.getBarcodeJa() != null) {
                    for (bar in barResolver.getBarcodeJa()) {
                        boxQty += JsonUtils.getDouble(bar.asJsonObject, "iquantity")
                    }
                }
                boxFirst.boxNum = boxQty
                boxFirst.isFront = true
                boxFirst.boxBar = scanBoxBar
                if (!onlyBoxBar) {
                    val boxStocks = Box(isOutBox = false, type = 1).stocksList
                    boxStocks.addAll(JsonUtils.jsonArrayToMap(barResolver.getBarcodeJa()))
                }
                module.detailBoxStocks.add(boxFirst)
                clearBarcodeInput("[" + scanBoxBar + "]" + getString(R.string.Outer_box_code)) //外箱码扫码成功
                return true
            }
            // Inner scan on a fresh outer box: the outer box stays without a bar, and the scanned
            // code becomes its first inner box, sharing the outer box's flag.
            boxFirst.isFront = false
            if (!onlyBoxBar) {
                val cuuid = boxFirst.flag
                val box = Box(boxBar = scanBoxBar, isOutBox = false, type = 1, flag = cuuid)
                val boxstocks = JsonUtils.jsonArrayToMap(barResolver.getBarcodeJa())
                addUnitCode(boxstocks, barResolver.getUnitJa())
                box.stocksList.addAll(boxstocks)
                boxFirst.boxList.add(box)
            }
            module.detailBoxStocks.add(boxFirst)
            clearBarcodeInput("[" + scanBoxBar + "]" + getString(R.string.Inside_box_code)) //内箱码扫码成功
            return true
        }
        when (barType) {
            // Item barcode into the open outer box. With repeat checking on, the same inner bar
            // may appear only once in that box.
            1 -> { //商品条码
                if (module.checkRepeat) { //重码验证
                    if (last.boxList.any { it.boxBar == scanBoxBar }) {
                        voicePlayer.playFail()
                        showToastMessage("[" + scanBoxBar + "]" + getString(R.string.bar_has_scan))
                        return false
                    }
                }
                val cuuid = last.flag
                val box = Box(boxBar = scanBoxBar, isOutBox = false, type = 1, flag = cuuid)
                val boxstocks = JsonUtils.jsonArrayToMap(barResolver.getBarcodeJa())
                addUnitCode(boxstocks, barResolver.getUnitJa())
                box.stocksList.addAll(boxstocks)
                last.boxList.add(box)
                clearBarcodeInput("[" + scanBoxBar + "]" + getString(R.string.Inside_box_code)) //内箱码扫码成功
                return true
            }
            2 -> { //箱码
                // With onlyBoxBar set, this scan only names the open outer box; no inner box is
                // added.
                if (onlyBoxBar) {
                    last.boxBar = scanBoxBar //设置箱条码
                } else {
                    if (module.checkRepeat) { //重码验证
                        // With repeat checking on, the code may not equal the outer bar or any
                        // inner bar already in the box.
                        if (last.boxBar.equals(scanBoxBar, ignoreCase = true)) {
                            voicePlayer.playFail()
                            showToastMessage("[" + scanBoxBar + "]" + getString(R.string.bar_has_scan))
                            return false
                        }
                        if (last.boxList.any { it.boxBar == scanBoxBar }) {
                            voicePlayer.playFail()
                            showToastMessage("[" + scanBoxBar + "]" + getString(R.string.bar_has_scan))
                            return false
                        }
                    }
                    if (barResolver.getBarcodeJa() != null) {
                        for (bar in barResolver.getBarcodeJa()) {
                            boxQty += JsonUtils.getDouble(bar.asJsonObject, "iquantity")
                        }
                    }
                    val cidentbarcode = Utils.getUUID()
                    val boxInfo = Box(boxBar = scanBoxBar, isOutBox = false, type = 1, flag = cidentbarcode, boxNum = boxQty)
                    val boxstocks = boxInfo.stocksList
                    boxstocks.addAll(JsonUtils.jsonArrayToMap(barResolver.getBarcodeJa()))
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
        var unit: Unit? = null
        if (unitJa == null) return
        for (obj in unitJa) {
            val item = C.GSON.fromJson(obj.asJsonObject, Unit::class.java)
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
            0 -> { //商品条码
                val last = module.taskBoxStocks.firstOrNull { !it.isFix }
                // An item scanned with no open task box starts a type 2 placeholder box and
                // returns true, so the row is still applied.
                if (last == null) { //先生成一箱
                    val cidentbarcode = Utils.getUUID()
                    module.taskBoxStocks.add(Box(isFront = false, type = 2, flag = cidentbarcode))
                    return true
                }
                if (last.isFront) {
                    //条码中没有批次时使用表体上的批次
                    val pBatch = Utils.MapStringValueOf(barSupporter.getBarMap(), "cbatch")
                    // With "不清理批次" on, a barcode without a batch takes the batch still shown in
                    // the form.
                    val blocalView = ModuleConfigDao.isModuleOpen("不清理批次")
                    val cbatchView = FormConfig.getEdContentByFieldname("cbatch", rvData)
                    if (TextUtils.isEmpty(pBatch) && !TextUtils.isEmpty(cbatchView) && blocalView) {
                        barSupporter.getBarMap()["cbatch"] = cbatchView
                    }
                }
            }
            1 -> { //包条码
                if (module.taskBoxStocks.firstOrNull { it.boxBar == scanBoxBar } != null) {
                    voicePlayer.playFail()
                    showToastMessage(getString(R.string.box_not_repeat)) //箱码已经存在
                    return false
                }
                // An open type 1 package must be sealed first. An open type 2 box takes this
                // package as an inner box instead of a new task box.
                val last = module.taskBoxStocks.firstOrNull { !it.isFix }
                if (last != null) {
                    when (last.type) {
                        1 -> { //上一箱还未封箱
                            voicePlayer.playFail()
                            showToast(getString(R.string.scanfail) + ",[" + last.boxBar + "]"
                                    + getString(R.string.box_notFix))
                            return false
                        }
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
                val boxStocks = JsonUtils.jsonArrayToMap(barResolver.getBarcodeJa())
                if (barResolver.getPackingJa() != null && barResolver.getPackingJa().size() > 0) {
                    val packingStocks = JsonUtils.jsonArrayToMap(barResolver.getPackingJa())
                    val cidentbarcode = Utils.getUUID()
                    val boxInfo = Box(boxBar = scanBoxBar, stocksList = boxStocks, isFront = true, type = 1,
                            flag = cidentbarcode, packingst = packingStocks)
                    module.taskBoxStocks.add(boxInfo)
                } else {
                    val cidentbarcode = Utils.getUUID()
                    val boxInfo = Box(boxBar = scanBoxBar, stocksList = boxStocks, isFront = true, type = 1,
                            flag = cidentbarcode)
                    module.taskBoxStocks.add(boxInfo)
                }
                clearBarcodeInput("[" + scanBoxBar + "]" + getString(R.string.box_code_scanSuccess)) //箱码扫描成功
                refreshBoxes()
                checkScanLimitsNotify()
            }
            // Plain box codes are not accepted in this mode.
            2 -> { //箱条码
                voicePlayer.playFail()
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
    override fun checkScanLimitsNotify() {
        if (module.scanQueueMode) {
            if (module.currentIndex >= 0) {
                fixscan.markScanned(module.currentIndex)
            }
            if (module.barData.size > 0) {
                val flag = module.barData.any { it.status == 0 }
                if (flag) {
                    processScan(ModuleConfigDao.isModuleOpen("扫码即存"), PrefConfig.getInstance().segmentMode)
                }
            }
        }
    }

    /**
     * Queue mode: records the error and moves on to the next pending barcode.
     */
    override fun onScanError(error: String) {
        if (module.scanQueueMode) {
            fixscan.markError(1, error)
            if (module.barData.size > 0) {
                val flag = module.barData.any { it.status == 0 }
                if (flag) {
                    processScan(ModuleConfigDao.isModuleOpen("扫码即存"), PrefConfig.getInstance().segmentMode)
                }
            }
        }
    }

    /**
     * Multilayer rows are never added here; they go into boxes through addBoxBarcode.
     */
    fun fillRowFromServer(map: MutableMap<String, Any?>, isMultilayer: Boolean) {
        if (!isMultilayer) { //保存明细
            fillRowMap(map)
        }
    }

    /**
     * 把一行数据装入当前箱
     */
    private fun fillRowMap(temRow: MutableMap<String, Any?>) {
        val isClose = ModuleConfigDao.isModuleOpen("自动封箱")
        val idueqty = Utils.MapDoubleValueOf(temRow, "iquantity")
        if (idueqty <= 0) {
            voicePlayer.playFail()
            showToastMessage(getString(R.string.scan_num_not_correct))
            return
        }
        val dueRow = HashMap<String, Any?>(barSupporter.getBarMap())
        dueRow.putAll(temRow)
        dueRow["iquantity_ts"] = idueqty
        dueRow["cinUUID"] = Utils.getUUID()
        val taskBox = module.taskBoxStocks.last()
        // A front task box came from a scanned package barcode that lists its contents. The item
        // must appear in that list, and the box may not receive more than the listed quantity.
        if (taskBox.isFront) {
            if (!barSupporter.containsStock(taskBox.stocksList, dueRow, false)) { //箱内没有此存货
                voicePlayer.playFail()
                showToastMessage(getString(R.string.not_box_cinv))
                onScanError(getString(R.string.not_box_cinv))
                return
            }
            var taskQty = 0.0
            // Listed quantity of this item in the task box. For example, two matching rows of 12
            // give a taskQty of 24.
            for (i in barSupporter.findStockPositions(taskBox.stocksList, dueRow, false)) {
                taskQty += Utils.MapDoubleValueOf(taskBox.stocksList[i], "iquantity")
            }
            dueRow["idueqty"] = idueqty
            val detailBox = module.detailBoxStocks.lastOrNull { !it.isFix }
            // First row for this package. More than the listed quantity is refused. Exactly the
            // listed quantity seals both the task box and a new detail box at once. Anything less
            // opens an unsealed detail box sharing the task box's bar and flag.
            if (detailBox == null) {
                if (idueqty > taskQty) {
                    voicePlayer.playFail()
                    showToastMessage(getString(R.string.num_exceed))
                    onScanError(getString(R.string.num_exceed))
                    return
                }
                if (idueqty == taskQty) { //数量刚好，直接封箱
                    taskBox.isFix = true
                    val box = Box(boxBar = taskBox.boxBar, isFront = true, type = taskBox.type, isFix = true)
                    dueRow["flag"] = taskBox.flag
                    box.stocksList.add(dueRow)
                    module.detailBoxStocks.add(box)
                    refreshBoxes()
                    showToast(getString(R.string.scanfinish_fix) + "[" + taskBox.boxBar + "]")
                    checkScanLimitsNotify()
                } else {
                    val box = Box(boxBar = taskBox.boxBar, isFront = true, type = taskBox.type, flag = taskBox.flag)
                    dueRow["flag"] = box.flag
                    box.stocksList.add(dueRow)
                    module.detailBoxStocks.add(box)
                    refreshBoxes()
                    checkScanLimitsNotify()
                }
                return
            }
            if (module.detailBoxStocks.size > 0 && module.detailBoxStocks.last().stocksList.size > 0) {
                val firstRow = module.detailBoxStocks.last().stocksList[0]
                barSupporter.getBarMap()
                if (!Utils.MapStringValueOf(firstRow, "cdepcode").equals(Utils.MapStringValueOf(dueRow, "cdepcode"), ignoreCase = true)) {
                    showToast(getString(R.string.dedpartment_inconsistency))
                    onScanError(getString(R.string.dedpartment_inconsistency))
                }
            }
            val stocksList = module.detailBoxStocks.last().stocksList
            var detailQty = 0.0
            // Quantity of this item already in the open detail box, summed from iquantity_ts.
            for (i in barSupporter.findStockPositions(stocksList, dueRow, false)) {
                detailQty += Utils.MapDoubleValueOf(stocksList[i], "iquantity_ts")
            }
            val totalQty = detailQty + idueqty
            // Example: listed 24, already 18. Scanning 6 reaches 24 and seals both boxes. Scanning
            // 8 would make 26 and is refused.
            if (totalQty > taskQty) {
                voicePlayer.playFail()
                showToastMessage(getString(R.string.num_exceed))
                onScanError(getString(R.string.num_exceed))
                return
            }
            // When the package is exactly filled, both boxes are sealed and the batch field is
            // cleared for the next box.
            if (totalQty == taskQty) {
                taskBox.isFix = true
                detailBox.isFix = true
                dueRow["flag"] = detailBox.flag
                stocksList.add(dueRow)
                showToast(getString(R.string.scanfinish_fix) + "[" + detailBox.boxBar + "]")
                refreshBoxes()
                FormConfig.setEdContentByFieldname("cbatch", rvData, "")
                checkScanLimitsNotify()
                return
            }
            stocksList.add(dueRow)
            refreshBoxes()
            checkScanLimitsNotify()
            return
        }
        // Task box without a content list: rows are collected freely and tied to the task box by
        // its flag.
        dueRow["flag"] = taskBox.flag
        if (module.detailBoxStocks.size > 0 && module.detailBoxStocks.last().stocksList.size > 0) {
            val lastDep = Utils.MapStringValueOf(module.detailBoxStocks.last().stocksList[0], "cdepcode")
            val dep = Utils.MapStringValueOf(dueRow, "cdepcode")
            if (!TextUtils.equals(lastDep, dep)) {
                voicePlayer.playFail()
                clearBarcodeInput(getString(R.string.dedpartment_inconsistency))
                onScanError(getString(R.string.dedpartment_inconsistency))
            }
        }
        // No open detail box exists. In queue mode, or with the "自动封箱" module on, a box code must
        // be scanned first, and the box code field is reopened for that. Otherwise a detail box
        // without a bar is opened, typed with the current voucher type.
        if (module.detailBoxStocks.firstOrNull { !it.isFix } == null) {
            if (module.scanQueueMode) {
                voicePlayer.playFail()
                showToast(getString(R.string.firstscanbox))
                onScanError(getString(R.string.firstscanbox))
                return
            }
            if (isClose) {
                voicePlayer.playFail()
                formAdapter.setFieldEditable(true, "cboxcode")
                showToast("自动封箱已打开，" + getString(R.string.firstscanbox))
                onScanError("自动封箱已打开，" + getString(R.string.firstscanbox))
                return
            }
            taskBox.stocksList.add(dueRow)
            val box = Box(isFront = false, type = barSupporter.voucherType, isFix = false, flag = taskBox.flag)
            dueRow["flag"] = box.flag
            box.stocksList.add(dueRow)
            module.detailBoxStocks.add(box)
            refreshBoxes()
        } else {
            // The open box takes the task box's flag, and the task box takes over the detail box's
            // bar, so both lists point at the same physical box.
            taskBox.stocksList.add(dueRow)
            module.detailBoxStocks.last().flag = taskBox.flag
            taskBox.boxBar = module.detailBoxStocks.last().boxBar
            module.detailBoxStocks.last().stocksList.add(dueRow)
            refreshBoxes()
            checkScanLimitsNotify()
        }
        //自动封箱
        if (isClose) {
            val boxNum = ModuleConfigDao.getCurrentModuleContent("自动封箱数")
            if (!TextUtils.isEmpty(boxNum.trim())) {
                val closeType = ModuleConfigDao.getCurrentModuleContent("自动封箱")
                if (!closeType.isNullOrEmpty()) {
                    if (closeType == "依据条码数") {
                        val count = Integer.parseInt(boxNum)
                        if (module.detailBoxStocks.last().stocksList.size == count) {
                            if (TextUtils.isEmpty(module.detailBoxStocks.last().boxBar)) {
                                requestBoxCode(actObiter.headJson)
                            } else {
                                closeBoxByHead(actObiter.headJson)
                            }
                        }
                    } else if (closeType == "依据数量") {
                        var inquantity = BigDecimal(0.0)
                        val limit = BigDecimal(boxNum)
                        for (map in module.detailBoxStocks.last().stocksList) {
                            inquantity = Arith.add(Math.abs(Utils.MapDoubleValueOf(map, "iquantity")), inquantity)
                        }
                        if (limit.compareTo(inquantity) == 0) {
                            if (TextUtils.isEmpty(module.detailBoxStocks.last().boxBar)) {
                                requestBoxCode(actObiter.headJson)
                            } else {
                                closeBoxByHead(actObiter.headJson)
                            }
                        }
                    } else if (closeType == "依据件数") {
                        val limit = BigDecimal(boxNum)
                        var inum = BigDecimal(0.0)
                        for (map in module.detailBoxStocks.last().stocksList) {
                            inum = Arith.add(Math.abs(Utils.MapDoubleValueOf(map, "inum")), inum)
                        }
                        if (limit.compareTo(inum) == 0) {
                            if (TextUtils.isEmpty(module.detailBoxStocks.last().boxBar)) {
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
        // With all false, the last box of each list is sealed, whether or not it was the open one.
        if (all) {
            for (box in module.detailBoxStocks) {
                box.isFix = true
            }
            for (box in module.taskBoxStocks) {
                box.isFix = true
            }
        } else {
            module.taskBoxStocks.lastOrNull()?.isFix = true
            module.detailBoxStocks.lastOrNull()?.isFix = true
        }
    }

    /**
     * 整箱操作
     */
    fun closeBoxByHead(headJo: String): Boolean {
        val box = module.detailBoxStocks.lastOrNull()
        if (box != null) {
            // Multilayer: a sealed or empty box needs nothing more. A front box, or one that
            // already has a bar, is sealed now. A box without a bar stays open but still returns
            // true.
            if (module.multilayer) {
                detailLM = buildScanRows()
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
            // Only front boxes are checked against a threshold or against their task box. A
            // non-front box returns true without being sealed here.
            if (box.isFront) {
                if (!box.isFix && box.stocksList.size != 0) {
                    val boxNum = ModuleConfigDao.getCurrentModuleContent("自动封箱数")
                    if (!TextUtils.isEmpty(boxNum)) {
                        val closeType = ModuleConfigDao.getCurrentModuleContent("自动封箱")
                        if (!closeType.isNullOrEmpty()) {
                            if (closeType == "依据条码数") {
                                val limit = BigDecimal(boxNum)
                                // Row count differs from the configured count, so the user is
                                // asked. Even after OK, the box is sealed only if its quantity
                                // equals the task box quantity.
                                if (module.detailBoxStocks.last().stocksList.size != limit.toInt()) {
                                    showNoticeDialog(activity, true,
                                            "箱子[" + box.boxBar + "]未满足装箱数量，是否封箱？",
                                            getString(R.string.ok), getString(R.string.cancel),
                                            MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                                                if (isBoxQuantityMatched(box)) {
                                                    setBoxesFixed(false)
                                                    FormConfig.setEdContentByFieldname("cbatch", rvData, "")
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
                                    FormConfig.setEdContentByFieldname("cbatch", rvData, "")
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
                                for (map in module.detailBoxStocks.last().stocksList) {
                                    inquantity = Arith.add(Math.abs(Utils.MapDoubleValueOf(map, "iquantity")), inquantity)
                                }
                                if (limit.compareTo(inquantity) != 0) {
                                    showNoticeDialog(activity, true,
                                            "箱子[" + box.boxBar + "]未满足装箱数量，是否封箱？",
                                            getString(R.string.ok), getString(R.string.cancel),
                                            MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                                                if (isBoxQuantityMatched(box)) {
                                                    setBoxesFixed(false)
                                                    FormConfig.setEdContentByFieldname("cbatch", rvData, "")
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
                                    FormConfig.setEdContentByFieldname("cbatch", rvData, "")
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
                                for (map in module.detailBoxStocks.last().stocksList) {
                                    inum = Arith.add(Math.abs(Utils.MapDoubleValueOf(map, "inum")), inum)
                                }
                                if (limit.compareTo(inum) != 0) {
                                    showNoticeDialog(activity, true,
                                            "箱子[" + box.boxBar + "]未满足装箱数量，是否封箱？",
                                            getString(R.string.ok), getString(R.string.cancel),
                                            MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                                                if (isBoxQuantityMatched(box)) {
                                                    setBoxesFixed(false)
                                                    FormConfig.setEdContentByFieldname("cbatch", rvData, "")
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
                                    FormConfig.setEdContentByFieldname("cbatch", rvData, "")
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
                        // No threshold configured. A box without packing rows must match its task
                        // quantity; a box with packing rows is sealed directly.
                        if (box.packingst.size == 0) {
                            if (isBoxQuantityMatched(box)) {
                                setBoxesFixed(false)
                                FormConfig.setEdContentByFieldname("cbatch", rvData, "")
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
                        FormConfig.setEdContentByFieldname("cbatch", rvData, "")
                    }
                } else {
                    FormConfig.setEdContentByFieldname("cbatch", rvData, "")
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
        val box = module.detailBoxStocks.lastOrNull()
        if (box == null) {
            showToastMessage(getString(R.string.scanbar_data_isnull))
            return
        }
        if (module.multilayer) {
            if (box.isFix) {
                showToast(getString(R.string.Sealed_box))
                return
            }
            if (box.boxList.size == 0) {
                showToast("[" + box.boxBar + "]" + getString(R.string.Quantity_isnull_notFix2))
                return
            }
            // An outer box with a scanned quantity must equal the sum of its inner boxes. For
            // example, 25 with inners of 10 and 15 passes, while 10 and 10 is refused. An outer
            // quantity of 0, as with a box started from an inner scan, skips this check.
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
            // A box without a bar has its bar and seal set only when the server replies in
            // requestBoxCode.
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
                if (box.stocksList.size == 0 && box.type == 2) {
                    showToast("[" + box.boxBar + "]" + getString(R.string.Quantity_isnull_notFix))
                    return
                }
                val edContentByFieldname = ModuleConfigDao.getCurrentModuleContent("自动封箱数")
                if (!TextUtils.isEmpty(edContentByFieldname)) {
                    // Row count differs from "自动封箱数", so the user must confirm. The OK button
                    // still requires the quantity to match the task box.
                    if (Integer.parseInt(edContentByFieldname) != box.stocksList.size) {
                        showNoticeDialog(activity, true, getString(R.string.The_packing_quantity_is_not_met_Is_it_sealed),
                                getString(R.string.ok), getString(R.string.cancel),
                                MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                                    if (isBoxQuantityMatched(box)) {
                                        setBoxesFixed(false)
                                        showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
                                        refreshBoxes()
                                        FormConfig.setEdContentByFieldname("cbatch", rvData, "")
                                    } else {
                                        showToast(getString(R.string.toast_fix_fail) + ",[" + box.boxBar + "]"
                                                + getString(R.string.fix_numisFull))
                                    }
                                    materialDialog.dismiss()
                                },
                                MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })
                    }
                } else if (isBoxQuantityMatched(box)) {
                    setBoxesFixed(false)
                    showToast("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
                    refreshBoxes()
                    FormConfig.setEdContentByFieldname("cbatch", rvData, "")
                } else {
                    showToast(getString(R.string.toast_fix_fail) + ",[" + box.boxBar + "]"
                            + getString(R.string.fix_numisFull))
                }
                return
            }
            // The front detail box is already sealed. Report an open task box that has no detail
            // box sharing its bar.
            val taskBox = module.taskBoxStocks.lastOrNull { !it.isFix }
            if (taskBox != null) {
                var found = false
                for (detailBox in module.detailBoxStocks) {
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
        if (box.isFix) {
            if (module.detailBoxStocks.lastOrNull { !it.isFix } == null) {
                showToast(getString(R.string.not_haveboxfix))
                return
            }
            return
        }
        // An open non-front box gets its code from the server and is sealed in the reply.
        requestBoxCode(headJo)
    }

    /**
     * 箱内已扫量是否等于任务箱的数量
     */
    private fun isBoxQuantityMatched(box: Box): Boolean {
        val taskBox = module.taskBoxStocks.lastOrNull()
        if (taskBox != null) {
            return sumQuantity(box.stocksList, "iquantity_ts") == sumQuantity(taskBox.stocksList, "iquantity")
        }
        return false
    }

    private fun sumQuantity(list: List<Map<String, Any?>>, key: String): Double {
        var sum = 0.0
        for (map in list) {
            sum = Arith.add(Utils.MapDoubleValueOf(map, key), sum)
        }
        return sum
    }

    /**
     * 从服务器获取新箱码并封箱
     */
    private fun requestBoxCode(headJo: String) {
        val list = ArrayList<HashMap<String, Any?>>()
        val body = JsonArray()
        val box = module.detailBoxStocks.lastOrNull { !it.isFix }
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
        val context = C.GSON.toJsonTree(User.getInstance()).asJsonObject
        headJson.add("body", body)
        headJson.add("context", context)
        val vouchers = JsonArray()
        vouchers.add(headJson)
        val params = JsonObject()
        params.add("vouchers", vouchers)
        ServerApi.postGetBoxCode(params, object : Observer<JsonObject> {
            override fun onSubscribe(d: Disposable) {
                showLoading(d, getString(R.string.getbox))
            }

            override fun onNext(t: JsonObject) {
                // The reply's msg field holds the new code. It is applied only if the last open
                // box still lacks a bar; the last task box is then sealed and given the same code.
                val newBoxBar = JsonUtils.getJsonStringSafe(t, "msg")
                val lastBox = module.detailBoxStocks.lastOrNull { !it.isFix }
                if (lastBox != null) {
                    if (TextUtils.isEmpty(lastBox.boxBar)) {
                        lastBox.boxBar = newBoxBar
                        lastBox.isFix = true
                        showToastMessage("[" + newBoxBar + "]" + getString(R.string.toast_fix_finish))
                        module.taskBoxStocks.lastOrNull()?.isFix = true
                        module.taskBoxStocks.lastOrNull()?.boxBar = newBoxBar
                    } else {
                        showToast(getString(R.string.toast_fix_fail2))
                    }
                } else {
                    showToast(getString(R.string.toast_fix_fail))
                }
                // Rebuilt on every reply, so the badge counts rows even when nothing was assigned.
                detailLM = buildScanRows()
                refreshBadge()
            }

            override fun onComplete() {
                dismissLoading()
            }

            override fun onError(e: Throwable) {
                dismissLoading()
                ErrorHandler(e)
            }
        })
    }

    /**
     * 生成保存用的明细
     */
    fun getScanBoxList(): MutableList<MutableMap<String, Any?>> {
        val list = ArrayList<MutableMap<String, Any?>>()
        val box = module.detailBoxStocks.lastOrNull { !it.isFix }
        if (ModuleConfigDao.isModuleOpen("自动封箱")) {
            if (box != null && !module.multilayer) {
                if (!box.isFront) {
                    module.setLocked(false)
                    showToast(getString(R.string.toast_fix))
                    return list
                }
                if (!isBoxQuantityMatched(box)) {
                    module.setLocked(false)
                    showToast("[" + box.boxBar + "]" + getString(R.string.Quantity_is_full))
                    return list
                }
                setBoxesFixed(false)
            }
            if (box != null && module.multilayer) {
                if (!box.isFront) {
                    module.setLocked(false)
                    showToast(getString(R.string.toast_fix))
                    return list
                }
                if (box.boxList.size == 0) {
                    module.setLocked(false)
                    showToast("[" + box.boxBar + "]" + getString(R.string.box_null_notsave))
                    return list
                }
            }
        } else if (box != null) {
            module.setLocked(false)
            showToast(getString(R.string.toast_fix))
            return list
        }
        // Multilayer saves only rows of type 2 outer boxes. Each row carries the outer bar as
        // cboxcode and its inner bar as cbarcode.
        if (module.multilayer) {
            for (outerBox in module.detailBoxStocks) {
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
            for (detailBox in module.detailBoxStocks) {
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
        val list = ArrayList<MutableMap<String, Any?>>()
        if (module.detailBoxStocks.size > 0) {
            for (box in module.detailBoxStocks) {
                when (box.type) {
                    0 -> {
                        for (map in box.stocksList) {
                            // Type 0 gets a header only when it has a bar, and only one header per
                            // bar, even though this sits inside the row loop.
                            if (!TextUtils.isEmpty(box.boxBar)) {
                                val boxRow = HashMap<String, Any?>()
                                boxRow["boxbarcode"] = box.boxBar
                                boxRow["flag"] = box.flag
                                boxRow["isFix"] = box.isFix
                                boxRow["ismultilayer"] = module.multilayer
                                var boxNum = 0.0
                                for (stock in box.stocksList) {
                                    boxNum += Utils.MapDoubleValueOf(stock, "iquantity")
                                }
                                boxRow["boxNum"] = boxNum
                                //同一箱码只加一行
                                if (list.none { Utils.MapStringValueOf(it, "boxbarcode") == box.boxBar }) {
                                    list.add(boxRow)
                                }
                            }
                            val row = HashMap<String, Any?>(map)
                            row["isFix"] = box.isFix
                            row["ismultilayer"] = module.multilayer
                            list.add(row)
                        }
                    }
                    1 -> {
                        val boxRow = HashMap<String, Any?>()
                        boxRow["boxbarcode"] = box.boxBar
                        boxRow["flag"] = box.flag
                        boxRow["isFix"] = box.isFix
                        boxRow["ismultilayer"] = module.multilayer
                        var boxNum = 0.0
                        for (stock in box.stocksList) {
                            boxNum += Utils.MapDoubleValueOf(stock, "iquantity")
                        }
                        boxRow["boxNum"] = boxNum
                        list.add(boxRow)
                        if (!box.boxList.isEmpty()) {
                            for (innerBox in box.boxList) {
                                val innerRow = HashMap<String, Any?>()
                                innerRow["boxbarcode"] = innerBox.boxBar
                                innerRow["ismultilayer"] = module.multilayer
                                var innerNum = 0.0
                                for (stock in innerBox.stocksList) {
                                    innerNum += Utils.MapDoubleValueOf(stock, "iquantity")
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
                        // In multilayer, boxNum holds the count of inner boxes, and idueqty holds
                        // the outer box's scanned quantity.
                        if (module.multilayer) {
                            if (!TextUtils.isEmpty(box.boxBar)) {
                                boxRow["isOutBox"] = true
                                boxRow["boxbarcode"] = box.boxBar
                                boxRow["boxNum"] = box.boxList.size
                                boxRow["flag"] = box.flag
                                boxRow["isFix"] = box.isFix
                                boxRow["idueqty"] = box.boxNum
                                boxRow["ismultilayer"] = module.multilayer
                                list.add(boxRow)
                            }
                            for (innerBox in box.boxList) {
                                val innerRow = HashMap<String, Any?>()
                                innerRow["boxbarcode"] = innerBox.boxBar
                                innerRow["ismultilayer"] = module.multilayer
                                innerRow["flag"] = innerBox.flag
                                innerRow["isFix"] = innerBox.isFix
                                var innerNum = 0.0
                                for (stock in innerBox.stocksList) {
                                    innerNum += Utils.MapDoubleValueOf(stock, "iquantity")
                                }
                                innerRow["boxNum"] = innerNum
                                list.add(innerRow)
                            }
                            continue
                        }
                        boxRow["boxbarcode"] = box.boxBar
                        boxRow["flag"] = box.flag
                        boxRow["isFix"] = box.isFix
                        boxRow["ismultilayer"] = module.multilayer
                        var boxNum = 0.0
                        for (stock in box.stocksList) {
                            boxNum += Utils.MapDoubleValueOf(stock, "iquantity")
                        }
                        boxRow["boxNum"] = boxNum
                        list.add(boxRow)
                        for (stock in box.stocksList) {
                            val row = HashMap<String, Any?>(stock)
                            row["isFix"] = box.isFix
                            row["ismultilayer"] = module.multilayer
                            list.add(row)
                        }
                    }
                    else -> {
                    }
                }
            }
        } else {
            for (box in module.taskBoxStocks) {
                when (box.type) {
                    1 -> {
                        val boxRow = HashMap<String, Any?>()
                        boxRow["boxbarcode"] = box.boxBar
                        boxRow["flag"] = box.flag
                        boxRow["isFix"] = box.isFix
                        boxRow["ismultilayer"] = module.multilayer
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

    override fun refreshBadge(): Int {
        detailBadgeView.setBadgeNumber(detailLM.size)
        return detailLM.size
    }

    /**
     * Rebuilt on return so the badge matches the box lists.
     */
    override fun onRestart() {
        super.onRestart()
        detailLM = buildScanRows()
        refreshBadge()
    }

    override fun onBackPressed() {
        finishWithResult()
        super.onBackPressed()
    }

    /**
     * Returns result code 24 with the head JSON and brefer to the caller.
     */
    fun finishWithResult() {
        val headJo = JsonParser().parse(actObiter.headJson).asJsonObject
        val head = headJo.getAsJsonObject("head")
        val brefer = JsonUtils.getJsonStringSafe(headJo, "brefer")
        val intent = Intent()
        intent.putExtra("head", head.toString())
        intent.putExtra("brefer", brefer)
        setResult(24, intent)
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fix_pkgs_source_body
    }

    override fun onDataLoaded() {
    }

    private inner class ScanKeyListener : BaseKeyListener() {
        override fun onKey(view: View): Boolean {
            when (view.id) {
                R.id.ed_barcode -> {
                    // Enter on the barcode field: scan-save feeds the queue and clears the input,
                    // otherwise the scan runs at once. Enter on any quantity field starts the
                    // save.
                    if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().scanSave && !multilayer) {
                        barcode = EditUtils.getTrimmedText(bodyViewModel.edBarcode)
                        bodyViewModel.edBarcode.setText("")
                        fixscan.clear()
                        fixscan.addBarcode(barcode)
                    } else {
                        processScan(ModuleConfigDao.isModuleOpen("扫码即存"), PrefConfig.getInstance().segmentMode)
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
