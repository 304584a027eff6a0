package zaldetix.tsbarcode.modules.whtask.fixpackage

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.xuexiang.xui.widget.dialog.LoadingDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_fix_pkgs_source_body.*
import org.greenrobot.eventbus.EventBus
import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.base.BaseKeyListener
import zaldetix.tsbarcode.base.ViewBinder
import zaldetix.tsbarcode.base.abs.BaseBodyAct
import zaldetix.tsbarcode.business.VoucherScanHelper
import zaldetix.tsbarcode.business.autoid.AutoIdHelper
import zaldetix.tsbarcode.business.bean.ActObiter
import zaldetix.tsbarcode.business.bean.Message
import zaldetix.tsbarcode.business.bean.User
import zaldetix.tsbarcode.business.bean.xtBean
import zaldetix.tsbarcode.business.bean.Unit as UnitBean
import zaldetix.tsbarcode.business.config.BusinessState
import zaldetix.tsbarcode.business.config.PrefConfig
import zaldetix.tsbarcode.business.config.SoundPlayer
import zaldetix.tsbarcode.communication.api.ServerApi
import zaldetix.tsbarcode.communication.callback.CrashLogger
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig
import zaldetix.tsbarcode.modules.common.BillDocument
import zaldetix.tsbarcode.modules.common.FormAdapter
import zaldetix.tsbarcode.modules.common.ReferFieldHelper
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct
import zaldetix.tsbarcode.modules.menu.MenuNavigator
import zaldetix.tsbarcode.modules.whtask.fixpackage.bean.Box
import zaldetix.tsbarcode.util.CommonUtils
import zaldetix.tsbarcode.util.NumberUtils
import zaldetix.tsbarcode.util.PrefUtil
import zaldetix.tsbarcode.util.json.JsonUtils
import zaldetix.tsbarcode.util.ui.ActivityTransitions
import zaldetix.tsbarcode.util.ui.DialogUtils
import zaldetix.tsbarcode.util.ui.TextFieldUtils
import zaldetix.tsbarcode.util.ui.ToastUtils

/**
 * Packing body for the other sources: FixPkgHeadAct opens FixPkgPoducesBodyAct for 生产订单, 发货单 and
 * 销售出库单, and this screen for any other head (no source bill, so no task rows). Scanning, the form and
 * the save checks are BaseBodyAct's; a confirmed scan is packed as it is into the open box, sealing a box
 * without a code asks the server for one (which prints its label), and Save sends the packed boxes to
 * BarcodeScan/BoxUp/Add. The listener and observer classes of this package take this screen as their act.
 */
class FixPkgsBodyAct : BaseBodyAct(), View.OnClickListener {
    lateinit var fixscan: ScanDialog

    /** The body's field handler; AllowMixedLabelCallback hands it the IsAllowMixed value. */
    lateinit var formHelper: FixFieldHandler

    /** showLoading must run before checkBatchRule dismisses it. */
    private lateinit var loadingDialog: LoadingDialog

    /** 是否启用混装(多层箱) */
    var multilayer = false
        private set

    /** The code sent with the last barcode request; BarResultCallback reads it with the reply. */
    var currentBarcode = ""

    // The inherited state, under the names the listener classes of this package use.
    val module: BusinessState get() = sessionStore
    val barSupporter: VoucherScanHelper get() = dataManager
    val bodyViewModel: ViewBinder get() = viewHolder
    val formConfigs: MutableList<FormConfig> get() = super.formConfigs
    val formAdapter: FormAdapter get() = super.formAdapter
    val barcode: String get() = super.barcode
    val scanTipHelper: SoundPlayer get() = cache
    val unit: UnitBean? get() = super.unit
    val activity: AppCompatActivity get() = super.activity
    val actObiter: ActObiter get() = super.actObiter
    var serialList: ArrayList<String>
        get() = fieldNames
        set(value) {
            fieldNames = value
        }

    /** 条码采集: a code that is no barcode is bound to the item scanned before it. */
    val isBarByCj: Boolean get() = isInsertBarCheck()

    override fun initFields() {
        module.setSourceType("BCBOXUPB")
    }

    override fun getRecyclerView(): RecyclerView {
        return rv
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fix_pkgs_source_body
    }

    override fun loadData() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finishWithResult() }
        scCompat.setOnCheckedChangeListener(CboxCheckedListener(this))
        ed_barcode.setOnKeyListener(ScanKeyListener())
        ed_num.setOnKeyListener(ScanKeyListener())
        ed_numpcs.setOnKeyListener(ScanKeyListener())
        ed_conversion.setOnKeyListener(ScanKeyListener())
        ed_num.setOnClickListener(SubmitClickListener(this))
        setting.setOnClickListener(this)
        btTask.setOnClickListener(this)
        btDetail.setOnClickListener(this)
        bt_save.setOnClickListener(this)
        serial.setOnClickListener(this)
        btn_unit.setOnClickListener(this)
        bt_seal_box.setOnClickListener(this)
        img_scan.setOnClickListener(this)
        printer_setting.visibility = View.INVISIBLE
        fixscan = ScanDialog(activity, ScanBarListCallback(this))
        ed_barcode.requestFocus()
    }

    override fun getViewHolder(): ViewBinder {
        return ViewBinder().setEditText1(ed_barcode)
                .setEditText2(ed_num).setEditText3(ed_numpcs).setEditText4(ed_conversion)
                .setImageButton(serial).setButton1(btTask).setButton2(btDetail)
                .setButton3(btn_unit)
    }

    override fun getFormView(): ReferFieldHelper {
        formHelper = FixFieldHandler(activity, positionInfo)
        formHelper.setListener(AllowMixedLabelCallback(this))
        return formHelper
    }

    override fun loadFormConfigs() {
        super.loadFormConfigs()
        // IsAllowMixed starts as "no" on every load of the form.
        FormConfig.setEdContentByFieldname("IsAllowMixed", formConfigs, getString(R.string.no))
    }

    override fun initBodyData() {
        super.initBodyData()
        // Without a source bill there are no task rows, so nothing restricts a scan to them
        // (BaseBodyAct reads a null list so).
        dataManager = object : FixFormAdapter(formAdapter) {
            override fun getSelectedIndices(): MutableList<Int>? = null
        }
        barSupporter.getGroupFields().add("cbarcode")
        barSupporter.getGroupFields().add("cboxcode")
        val headJo = JsonParser().parse(actObiter.headJson).asJsonObject
        multilayer = JsonUtils.getInt(headJo.getAsJsonObject("head"), "bmultilayer") == 1
        module.multiLayer = multilayer
        if (!multilayer) {
            scCompat.visibility = View.GONE
        } else {
            scCompat.isChecked = module.autoFocus
        }
    }

    // ---------------------------------------------------------------- scanning

    public override fun processScan(isLoaded: Boolean, flag: Boolean) {
        // A code with the box-code prefix names the open box instead of being looked up.
        if (ModuleConfigDao.isModuleOpen("箱码前缀")) {
            val scanned = TextFieldUtils.getTrimmedText(bodyViewModel.editText1)
            if (scanned.startsWith(ModuleConfigDao.getCurrentModuleContent("箱码前缀"))) {
                postBoxCode(scanned)
                return
            }
        }
        super.processScan(isLoaded, flag)
    }

    override fun requestBarcode(barcode: String, gtin: String, fg: Boolean, serviceCheck: Boolean) {
        currentBarcode = barcode
        val form = JsonObject()
        form.addProperty("whcode", if (positionInfo.warehouse != null) positionInfo.warehouse.cWhCode else "")
        form.addProperty("cowhcode", getHeadField("cowhcode"))
        form.addProperty("ciwhcode", getHeadField("ciwhcode"))
        val single = Ref.BooleanRef()
        single.element = fg
        ServerApi.queryBarcodeStockInWithForm(form, barcode, gtin, actObiter.isRed,
                BarResultCallback(this, single, serviceCheck, activity, getString(R.string.requestbarcode)))
    }

    /**
     * The barcode reply: an item whose inventory rights must be checked first goes through
     * UserInventoryAuth/Check.
     */
    fun handleBarcodeResult(code: String, barResultJson: JsonObject, single: Boolean, isboxscan: Boolean) {
        barSupporter.initFromHeader(barResultJson)
        if (barSupporter.voucherType == 0 && module.tableOptions.isOptionE()) {
            val cinvcodes = JsonArray()
            cinvcodes.add(JsonUtils.getString(barSupporter.jsonHelper.getBarcodeRow(), "cinvcode"))
            val params = JsonObject()
            params.add("cinvcodes", cinvcodes)
            ServerApi.checkUserInventoryAuth(params, RetryResultCallback(this, barResultJson, single, isboxscan, activity))
        } else {
            handleBarResultByMode(barResultJson, single, isboxscan)
        }
    }

    /**
     * A box code names the open box. An item already packed is refused; otherwise it is checked on the
     * server first (IsRepeat not "yes", or mixing switched off) or filled into the form at once.
     */
    fun handleBarResultByMode(barResultJson: JsonObject, single: Boolean, isboxscan: Boolean) {
        val document = BillDocument()
        document.load(barResultJson)
        val type = document.getBarcodeType()
        if (type == 6 || type == 2) {
            checkBoxScan(document, TextFieldUtils.getTrimmedText(bodyViewModel.editText1), 2, true, true)
            return
        }
        val localbarcode = JsonUtils.getString(document.getBarcodeRow(), "localbarcode")
        if (!module.tableOptions.isOptionU() && duplicateChecker.checkBarcodeScanned(PrefConfig.getInstance().localBarCheck, localbarcode, packedRows())) {
            scanTipHelper.playWarning()
            showTextDialog(activity, getString(R.string.bar_has_scan))
            TextFieldUtils.selectAllText(bodyViewModel.editText1)
            return
        }
        val isRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs)
        if (!TextUtils.isEmpty(isRepeat) && isRepeat != getString(R.string.yes) || isboxscan
                || multilayer && !scCompat.isChecked) {
            submitBarcode(barResultJson, TextFieldUtils.getTrimmedText(bodyViewModel.editText1), actObiter.isRed, single)
        } else {
            applyBarcodeResult(barResultJson, single)
        }
    }

    /** isboxin is "0" with mixing on and "1" with it off; without multilayer no params are sent. */
    override fun submitBarcode(obj: JsonObject, barcode: String, bRed: Boolean, checkInv: Boolean) {
        val params = JsonObject()
        params.addProperty("cvouchtype", module.getBillNo())
        params.addProperty("barcode", TextFieldUtils.stripLineBreaks(barcode))
        params.addProperty("bred", bRed)
        if (multilayer) {
            val box = JsonObject()
            box.addProperty("isboxin", if (scCompat.isChecked) "0" else "1")
            params.add("params", box)
        }
        ServerApi.checkBarcode(params, BoxCheckSubscriber(this, obj, checkInv, activity))
    }

    fun handleBarResult(checkResJson: JsonObject, requestJson: JsonObject, flag: Boolean) {
        handleSaveResult(checkResJson, requestJson, flag)
    }

    /** A failed server check: the scan step ends with the failure sound. */
    fun runScanStep() {
        dismissLoading()
        notifyFailure()
    }

    /** 条码采集: the scanned code is looked up; a code that is no barcode is bound to the last item. */
    override fun checkBarcodeArchive(barcode: String, gtin: String, fg: Boolean, flag: Boolean) {
        val form = JsonObject()
        form.addProperty("whcode", if (positionInfo.warehouse != null) positionInfo.warehouse.cWhCode else "")
        val loading = LoadingDialog(this, "正在获取条码信息...")
        ServerApi.queryBarcodeStockInWithForm(form, barcode, gtin, actObiter.isRed,
                BarcodeResultObserver(this, loading, fg, flag, barcode) as Observer<JsonObject>)
    }

    /** The item's barcode rule (serial numbers) is loaded for the bound codes that follow. */
    fun showBarcodeToast(cinvcode: String) {
        loadBarcodeRule(cinvcode)
        module.formData = module.getBarcodeRule()
    }

    fun handleUnit(value: UnitBean?) {
        if (value != null) {
            setUnit(value)
        }
    }

    /**
     * A queued entry is marked in this screen's own scan dialog, fixscan (the base marks its list dialog, which
     * this screen never shows), and the next pending entry is tried.
     */
    public override fun updateScanState(barcode: String) {
        if (module.lastIndex < 0) {
            super.updateScanState(barcode)
            return
        }
        fixscan.updateStatus(module.lastIndex, 1, barcode)
        if (module.scanbarList.any { it.status == 0 }) {
            processScan(ModuleConfigDao.isModuleOpen("扫码即存"), PrefConfig.getInstance().serviceBarCheck)
        }
    }

    public override fun countScanned(): Int {
        return super.countScanned()
    }

    /** The quantity field shows the custom default quantity of the scan settings again. */
    fun updateQuantityFromSetting() {
        if (ModuleConfigDao.isConfigEnabled("setting", "自定义数量")) {
            bodyViewModel.editText2.setText(ModuleConfigDao.getConfigContent("setting", "自定义数量"))
            barSupporter.syncQuantity(bodyViewModel.editText2, bodyViewModel.editText3, bodyViewModel.editText4,
                    bodyViewModel.editText2.id, super.unit)
        }
    }

    fun verifyGs1Barcode(message: String) {
        showTextDialog(activity, message)
    }

    // ---------------------------------------------------------------- packing a row

    override fun checkAndSave() {
        if (module.tableOptions.isOptionH()) {
            val cinvcodes = JsonArray()
            cinvcodes.add(JsonUtils.getString(barSupporter.getHeaderJson(), "cinvcode"))
            val params = JsonObject()
            params.add("cinvcodes", cinvcodes)
            ServerApi.checkUserInventoryAuth(params, FixPkgsResponseCallback(this, activity))
        } else {
            super.checkAndSave()
        }
    }

    /**
     * The confirmed scan goes into the open box. A whole package (isunpacking, unpackingtype 1) taken
     * with less than its quantity asks first whether it is unpacked.
     */
    override fun confirmAndSave2() {
        module.setScanValue(UUID.randomUUID().toString())
        val values = barSupporter.getFormValues()
        if ("true".equals(CommonUtils.getStringValue(values, "isunpacking"), ignoreCase = true)
                && CommonUtils.getStringValue(values, "unpackingtype") == "1") {
            val cbarcode = CommonUtils.getStringValue(values, "cbarcode")
            for (row in packedRows()) {
                if (CommonUtils.getStringValue(row, "cbarcode") == cbarcode && CommonUtils.getBooleanValue(row, "isunpacking")) {
                    ToastUtils.showShortToast(getString(R.string.Unpacking_barcode_already_exists_in_details))
                    return
                }
            }
            if (TextFieldUtils.getNumber(bodyViewModel.editText2) < CommonUtils.getDoubleValue(values, "iquantity")) {
                showNoticeDialog(activity, false, getString(R.string.Input_quantity_is_less_than_barcode_quantity),
                        getString(R.string.ok), getString(R.string.cancel), ConfirmNewYesListener(this), ConfirmNewNoListener(this))
                return
            }
        }
        module.setLoading(false)
        getRowMap(-1)
    }

    /**
     * Collects the row of the current scan (task row i, or none for -1) and packs it into the open box.
     */
    override fun getRowMap(i: Int): HashMap<String, Any?> {
        val row = barSupporter.getTaskRow(i, bodyRows)
        row.putAll(barSupporter.getFormValues(formConfigs))
        row.putAll(barSupporter.getInputValues(bodyViewModel.editText1, bodyViewModel.editText2, bodyViewModel.editText3))
        row.putAll(barSupporter.getRowFields(i))
        row.putAll(barSupporter.getUnitValues(super.unit, bodyViewModel.units, bodyViewModel.editText4))
        row.putAll(barSupporter.getPositionFields(positionInfo.currentPosition, formConfigs))
        row.putAll(barSupporter.getSerialFields(fieldNames))
        row.putAll(barSupporter.getCommonFields(commonHelper))
        fillScanParams(row)
        barSupporter.putRow(row)
        packRow(row)
        return row
    }

    /**
     * A row goes into the open detail box and into the task box it belongs to (a placeholder, there being
     * no source rows). Without an open detail box one is started, unless a box code must be scanned first
     * (queue mode or 自动封箱). With 自动封箱 the box is sealed once it holds the configured count.
     */
    private fun packRow(row: HashMap<String, Any?>) {
        val qty = CommonUtils.getDoubleValue(row, "iquantity")
        if (qty <= 0) {
            showWarning(getString(R.string.scan_num_not_correct))
            return
        }
        row["iquantity_ts"] = qty
        row["cinUUID"] = CommonUtils.newUuid()
        var taskBox = module.extraBoxes.lastOrNull { !it.isFix }
        if (taskBox == null) {
            taskBox = Box(isFront = false, type = 2, flag = CommonUtils.newUuid())
            module.extraBoxes.add(taskBox)
        }
        row["flag"] = taskBox.flag
        val isClose = ModuleConfigDao.isModuleOpen("自动封箱")
        var box = module.boxes.lastOrNull { !it.isFix }
        if (box == null) {
            if (module.confirmed || isClose) {
                formAdapter.setFieldEditable(true, "cboxcode")
                showWarning(getString(R.string.firstscanbox))
                updateScanState(getString(R.string.firstscanbox))
                return
            }
            box = Box(isFront = false, type = barSupporter.voucherType, flag = taskBox.flag)
            module.boxes.add(box)
        }
        taskBox.stocksList.add(row)
        taskBox.boxBar = box.boxBar
        box.stocksList.add(row)
        refreshBoxes()
        handleAction(0)
        if (isClose && isBoxFull(box)) {
            if (TextUtils.isEmpty(box.boxBar)) {
                requestBoxCode(actObiter.headJson)
            } else {
                tryFixBox(actObiter.headJson)
            }
        }
    }

    /** Whether the box holds the 自动封箱数 by the 自动封箱 rule (barcode count, quantity or pieces). */
    private fun isBoxFull(box: Box): Boolean {
        val boxNum = ModuleConfigDao.getCurrentModuleContent("自动封箱数")
        if (TextUtils.isEmpty(boxNum.trim())) {
            return false
        }
        return when (ModuleConfigDao.getCurrentModuleContent("自动封箱")) {
            "依据条码数" -> BigDecimal(boxNum.trim()).compareTo(BigDecimal(box.stocksList.size)) == 0
            "依据数量" -> BigDecimal(boxNum.trim()).compareTo(sum(box, "iquantity")) == 0
            "依据件数" -> BigDecimal(boxNum.trim()).compareTo(sum(box, "inum")) == 0
            else -> false
        }
    }

    private fun sum(box: Box, key: String): BigDecimal {
        var total = BigDecimal(0.0)
        for (map in box.stocksList) {
            total = NumberUtils.add(Math.abs(CommonUtils.getDoubleValue(map, key)), total)
        }
        return total
    }

    /** The packed rows of all boxes. */
    private fun packedRows(): List<Map<String, Any?>> {
        val list = ArrayList<Map<String, Any?>>()
        for (box in module.boxes) {
            list.addAll(box.stocksList)
        }
        return list
    }

    // ---------------------------------------------------------------- boxes

    /**
     * 校验箱码后作为箱条码处理: a scanned box code is checked on the server, then names the open box.
     */
    private fun postBoxCode(boxCode: String) {
        positionInfo.setFieldContent(boxCode, "cboxcode")
        val params = JsonObject()
        params.addProperty("cvouchtype", module.getBillNo())
        params.addProperty("barcode", TextFieldUtils.stripLineBreaks(boxCode))
        params.addProperty("bred", false)
        params.add("params", JsonObject())
        ServerApi.checkBarcode(params, AutoBoxCheckSubscriber(this, boxCode, activity, "正在校验..."))
    }

    /**
     * A box code for the open box: a code that is in use already is refused; an empty open box without
     * rows is replaced; a box with rows must be sealed first. onlyBoxBar names the box and adds nothing.
     */
    fun checkBoxScan(document: BillDocument, boxBar: String, type: Int, outerScan: Boolean, onlyBoxBar: Boolean): Boolean {
        for (box in module.boxes) {
            if (box.boxBar.equals(boxBar, ignoreCase = true)) {
                showWarning(getString(R.string.box_not_repeat))
                return false
            }
        }
        val last = module.boxes.lastOrNull { !it.isFix }
        if (last != null && last.stocksList.size != 0 && !TextUtils.isEmpty(last.boxBar)) {
            showWarning(getString(R.string.scanfail) + ",[" + last.boxBar + "]" + getString(R.string.box_notFix))
            return false
        }
        if (last != null) {
            last.boxBar = boxBar
        } else {
            val box = Box(boxBar = boxBar, isFront = false, type = type, flag = CommonUtils.newUuid())
            if (!onlyBoxBar && document.getBarcodeList() != null) {
                box.stocksList.addAll(JsonUtils.toMapList(document.getBarcodeList()))
            }
            module.boxes.add(box)
        }
        bodyViewModel.editText1.text.clear()
        ToastUtils.showShortToast("[" + boxBar + "]" + getString(if (outerScan) R.string.Outer_box_code else R.string.Inside_box_code))
        refreshBoxes()
        return true
    }

    /**
     * 整箱操作 (自动封箱): the open box is sealed when its rows match the 自动封箱数; when they do not, the user
     * is asked first. Returns whether the scan may go on.
     */
    fun tryFixBox(headJson: String): Boolean {
        val box = module.boxes.lastOrNull { !it.isFix } ?: return true
        if (box.stocksList.size == 0) {
            return true
        }
        val boxNum = ModuleConfigDao.getCurrentModuleContent("自动封箱数")
        val closeType = ModuleConfigDao.getCurrentModuleContent("自动封箱")
        if (TextUtils.isEmpty(boxNum) || closeType.isNullOrEmpty()) {
            return true
        }
        if (!isBoxFull(box)) {
            val message = "箱子[" + box.boxBar + "]未满足装箱数量，是否封箱？"
            when (closeType) {
                "依据条码数" -> showNoticeDialog(activity, true, message, getString(R.string.ok), getString(R.string.cancel),
                        BoxFixConfirmListener(this, box), DismissDialogListener)
                "依据数量" -> showNoticeDialog(activity, true, message, getString(R.string.ok), getString(R.string.cancel),
                        BoxFixConfirmSecondListener(this, box), DismissDialogSecondListener)
                else -> showNoticeDialog(activity, true, message, getString(R.string.ok), getString(R.string.cancel),
                        BoxFixConfirmThirdListener(this, box), DismissDialogThirdListener)
            }
            return false
        }
        if (TextUtils.isEmpty(box.boxBar)) {
            requestBoxCode(headJson)
            return false
        }
        setBoxesFixed(false)
        FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
        showWarning("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
        return true
    }

    /**
     * 手动封箱: an empty box is refused; a box short of the 自动封箱数 is sealed after the user agrees; a box
     * without a code gets one from the server.
     */
    private fun sealBox(headJson: String) {
        val box = module.boxes.lastOrNull { !it.isFix }
        if (box == null) {
            showWarning(getString(if (module.boxes.isEmpty()) R.string.scanbar_data_isnull else R.string.not_haveboxfix))
            return
        }
        if (box.stocksList.size == 0) {
            showWarning("[" + box.boxBar + "]" + getString(R.string.Quantity_isnull_notFix))
            return
        }
        if (TextUtils.isEmpty(box.boxBar)) {
            requestBoxCode(headJson)
            return
        }
        val boxNum = ModuleConfigDao.getCurrentModuleContent("自动封箱数")
        if (!TextUtils.isEmpty(boxNum) && !isBoxFull(box)) {
            showNoticeDialog(activity, true, getString(R.string.The_packing_quantity_is_not_met_Is_it_sealed),
                    getString(R.string.ok), getString(R.string.cancel), BoxFixDialogListener(this, box), DismissBoxFixDialogListener)
            return
        }
        setBoxesFixed(false)
        showWarning("[" + box.boxBar + "]" + getString(R.string.toast_fix_finish))
        FormConfig.setEdContentByFieldname("cbatch", formConfigs, "")
    }

    /** Whether the box's packed quantity equals that of its task box. */
    fun isBoxQuantityMatch(box: Box): Boolean {
        val taskBox = module.extraBoxes.lastOrNull() ?: return false
        var packed = 0.0
        for (map in box.stocksList) {
            packed = NumberUtils.add(CommonUtils.getDoubleValue(map, "iquantity_ts"), packed)
        }
        var task = 0.0
        for (map in taskBox.stocksList) {
            task = NumberUtils.add(CommonUtils.getDoubleValue(map, "iquantity"), task)
        }
        return packed == task
    }

    /** all: every box is sealed; otherwise the last detail box and the last task box. */
    fun setBoxesFixed(all: Boolean) {
        if (all) {
            for (box in module.boxes) {
                box.isFix = true
            }
            for (box in module.extraBoxes) {
                box.isFix = true
            }
        } else {
            module.extraBoxes.lastOrNull()?.isFix = true
            module.boxes.lastOrNull()?.isFix = true
        }
        refreshBoxes()
    }

    /** After a box changed: the detail rows and the box code field follow the boxes. */
    fun checkPosition() {
        refreshBoxes()
    }

    /**
     * After a box got its code: the detail rows are rebuilt from the boxes. Returns whether every box now
     * has its code.
     */
    fun confirmAndSave(): Boolean {
        refreshBoxes()
        return module.boxes.none { TextUtils.isEmpty(it.boxBar) }
    }

    /**
     * 从服务器获取新箱码并封箱: the open box's rows go with the head; with 打印箱贴 set the server also prints
     * the box label on the chosen printer and template.
     */
    private fun requestBoxCode(headJo: String) {
        val body = JsonArray()
        val box = module.boxes.lastOrNull { !it.isFix }
        if (box != null && TextUtils.isEmpty(box.boxBar)) {
            for (map in box.stocksList) {
                val rowJo = JsonObject()
                for (entry in map.entries) {
                    if (entry.value != null && !TextUtils.isEmpty(entry.value.toString())
                            && entry.key != "bvmiused" && entry.key != "iexpiratdatecalcu") {
                        rowJo.addProperty(entry.key, entry.value.toString())
                    }
                }
                body.add(rowJo)
            }
        }
        val headJson = JsonParser().parse(headJo).asJsonObject
        headJson.addProperty("printername", PrefUtil.getString("print"))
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
        headJson.add("body", body)
        headJson.add("context", AutoIdHelper.gson.toJsonTree(User.getInstance()).asJsonObject)
        val vouchers = JsonArray()
        vouchers.add(headJson)
        val params = JsonObject()
        params.add("vouchers", vouchers)
        ServerApi.getBoxCode(params, BoxStockObserver(this) as Observer<JsonObject>)
    }

    fun showLoading(d: Disposable, msg: String) {
        loadingDialog = DialogUtils.createLoadingDialog(activity, msg)
        loadingDialog.show()
    }

    /** The box-code request has ended: its loading dialog closes. */
    fun checkBatchRule() {
        if (::loadingDialog.isInitialized) {
            DialogUtils.dismissLoadingDialog(loadingDialog)
        }
    }

    fun showWarning(msg: String) {
        scanTipHelper.playWarning()
        ToastUtils.showLongToast(msg)
    }

    /** 刷新明细和页面数据 */
    private fun refreshBoxes() {
        scannedRows = buildScanRows()
        module.cartRowsC = scannedRows
        badgeView.setBadgeNumber(scannedRows.size)
    }

    /** The detail rows: a header row per box with a code, then its packed rows. */
    private fun buildScanRows(): MutableList<Map<String, Any?>> {
        val list = ArrayList<Map<String, Any?>>()
        for (box in module.boxes) {
            if (!TextUtils.isEmpty(box.boxBar)) {
                val boxRow = HashMap<String, Any?>()
                boxRow["boxbarcode"] = box.boxBar
                boxRow["flag"] = box.flag
                boxRow["isFix"] = box.isFix
                boxRow["ismultilayer"] = multilayer
                boxRow["boxNum"] = sum(box, "iquantity").toDouble()
                list.add(boxRow)
            }
            for (stock in box.stocksList) {
                val row = HashMap<String, Any?>(stock)
                row["isFix"] = box.isFix
                row["ismultilayer"] = multilayer
                list.add(row)
            }
        }
        return list
    }

    override fun refreshBadge() {
        badgeView.setBadgeNumber(scannedRows.size)
    }

    // ---------------------------------------------------------------- save

    /** Save: every box must be sealed (自动封箱 seals a full open box here); each row carries its box code. */
    override fun setupListeners() {
        val list = ArrayList<Map<String, Any?>>()
        val open = module.boxes.lastOrNull { !it.isFix }
        if (open != null) {
            if (!ModuleConfigDao.isModuleOpen("自动封箱") || TextUtils.isEmpty(open.boxBar) || !isBoxFull(open)) {
                module.setSaving(false)
                showWarning(getString(R.string.toast_fix))
                return
            }
            setBoxesFixed(false)
        }
        for (box in module.boxes) {
            for (map in box.stocksList) {
                val row = HashMap<String, Any?>(map)
                row.remove("bvmiused")
                row["cboxcode"] = box.boxBar
                list.add(row)
            }
        }
        if (list.isEmpty()) {
            module.setSaving(false)
            showWarning(getString(R.string.no_data_save))
            return
        }
        ServerApi.addBoxUp(this, barSupporter.buildSaveJson(actObiter.headJson, list), this)
    }

    /** A saved box-up empties both box lists and posts Message("1"). */
    override fun onDialogResult(message: String, isOk: Boolean, json: JsonObject) {
        module.setSaving(false)
        showErrorDialog(this, message, false)
        if (isOk) {
            module.extraBoxes.clear()
            module.boxes.clear()
            refreshBoxes()
            handleAction(1)
            EventBus.getDefault().post(Message("1"))
            notifySuccess()
        } else {
            CrashLogger().saveVoucher(message, json)
            notifyFailure()
        }
    }

    // ---------------------------------------------------------------- screen

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.btDetail -> MenuNavigator.startDetailAct(activity, scannedRows, useCustomQty)
            R.id.btTask -> MenuNavigator.startTaskAct(activity, bodyRows, useCustomQty)
            R.id.bt_save -> save()
            R.id.bt_seal_box -> sealBox(actObiter.headJson)
            R.id.img_scan -> MenuNavigator.startQRScan(activity)
            R.id.btn_unit -> showUnitPicker()
            R.id.serial -> MenuNavigator.startSerialAct(activity, fieldNames, formConfigs)
            R.id.setting -> ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct::class.java)
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val bar = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "")
        if (bar != null) {
            // A code scanned while neither barcode nor quantity has focus is taken as position.
            if (!ed_barcode.isFocused && !ed_num.isFocused) {
                positionInfo.setSelectedContent(bar)
                return
            }
            ed_barcode.setText(bar)
            queryBatches()
        }
    }

    override fun onRestart() {
        super.onRestart()
        refreshBoxes()
    }

    override fun onBackPressed() {
        finishWithResult()
        super.onBackPressed()
    }

    /** Returns result code 24 with the head JSON and brefer to the caller. */
    fun finishWithResult() {
        val headJo = JsonParser().parse(actObiter.headJson).asJsonObject
        val intent = Intent()
        intent.putExtra("head", headJo.getAsJsonObject("head").toString())
        intent.putExtra("brefer", JsonUtils.getString(headJo, "brefer"))
        setResult(24, intent)
        finish()
    }

    private inner class ScanKeyListener : BaseKeyListener() {
        override fun handleEnter(view: View): Boolean {
            return when (view.id) {
                // Scan-save in queue mode feeds the scan dialog's list; otherwise the scan runs at once.
                R.id.ed_barcode -> {
                    if (ModuleConfigDao.isModuleOpen("扫码即存") && PrefConfig.getInstance().continueFlag && !multilayer) {
                        val code = TextFieldUtils.getTrimmedText(bodyViewModel.editText1)
                        bodyViewModel.editText1.setText("")
                        fixscan.showFullHeight()
                        fixscan.clearAll()
                        fixscan.addBarcode(code)
                    } else {
                        queryBatches()
                    }
                    true
                }
                R.id.ed_conversion, R.id.ed_num, R.id.ed_numpcs -> {
                    checkAndSave()
                    true
                }
                else -> false
            }
        }
    }
}
