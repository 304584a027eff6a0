/*
 * Lets the user set document screening options: a time filter with start and end dates, a default
 * day count, and two link options that exclude each other. Building ScanConfigPresenter loads the
 * stored values and pushes them back through showConfig before any listener is attached. The
 * checkbox and button handlers stage values in the presenter. OK checks the dates and the day
 * count, and asks before clearing the cart rows if a link option changed while either cart holds
 * rows; only then does it save.
 */
package zaldetix.tsbarcode.modules.`in`.purarrival.head

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.TextView
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import kotlinx.android.synthetic.main.activity_head_scan_config.*
import org.threeten.bp.LocalDate
import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.base.abs.BaseAct
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao
import zaldetix.tsbarcode.modules.common.LoginDatePicker
import zaldetix.tsbarcode.util.ui.ActivityTransitions
import zaldetix.tsbarcode.util.ui.ToastUtils

class HeadScanConfigAct : BaseAct(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, HeadScanConfigContract.View {

    /**
     * Assigned in initFields, and both listener methods use it, so it must be set before any
     * listener can fire.
     */
    lateinit var presenter: HeadScanConfigContract.Presenter

    override fun getLayoutId(): Int {
        return R.layout.activity_head_scan_config
    }

    override fun initData(bundle: Bundle?) {
        initFields()
    }

    private fun initFields() {
        // Building the presenter loads the config and calls showConfig before this assignment
        // finishes; the listeners are attached only afterwards, so the isChecked assignments in
        // showConfig never reach onCheckedChanged.
        presenter = ScanConfigPresenter(this)
        toolbar.title = getString(R.string.Document_screening)
                toolbar.setNavigationOnClickListener(View.OnClickListener {
            ActivityTransitions.finishActivityWithTransition(this@HeadScanConfigAct)
        })

                btnOk.setOnClickListener(this)
                btnCancel.setOnClickListener(this)
                btnStartTime.setOnClickListener(this)
                btnEndTime.setOnClickListener(this)
                cbTimeFilter.setOnCheckedChangeListener(this)
                cbLinkedPurArr.setOnCheckedChangeListener(this)
                cbLinkedPurOrder.setOnCheckedChangeListener(this)
    }

    /**
     * A checked time filter hides the day-count row here, the same way onCheckedChanged does.
     */
    override fun showConfig(scanConfigVM: ScanConfigVM) {
        cbTimeFilter.isChecked = scanConfigVM.timeFilter
        if (scanConfigVM.timeFilter) {
            layoutTimeRange.visibility = View.GONE
        }
        btnStartTime.text = scanConfigVM.startTime
        btnEndTime.text = scanConfigVM.endTime
        edTimeRange.setText(scanConfigVM.timeRange.toString())
        cbLinkedPurArr.isChecked = scanConfigVM.linkedPurArr
        cbLinkedPurOrder.isChecked = scanConfigVM.linkedPurOrder
    }

    /**
     * The two link branches act only on a checked box, so the programmatic unchecking below
     * re-enters this method without further effect.
     */
    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        val id = button?.id
        when (id) {
            cbTimeFilter.id -> {
                        // Only the time-filter flag is staged at once; the link flags are staged
                        // in saveAndClose.
                        presenter.setTimeFilter(cbTimeFilter.isChecked)
                        if (cbTimeFilter.isChecked) {
                    layoutTimeRange.visibility = View.GONE
                            // Checking the filter resets the hidden day count to 1, so
                            // parseTimeRange still finds a positive number on OK.
                            edTimeRange.setText("1")
                        } else {
                    layoutTimeRange.visibility = View.VISIBLE
                        }
                    }
            cbLinkedPurArr.id -> {
                        if (cbLinkedPurArr.isChecked) {
                            // In ccodeMode no link option may be on, so the box is turned back off
                            // after the message.
                            if (sessionStore.ccodeMode) {
                                showTextDialog(
                                    this,
                                    getString(R.string.Red_letter_receipts_do_not_support_association_and_blind_receipt)
                                )
                                cbLinkedPurArr.isChecked = false
                            } else {
                                // Choosing this link option clears the purchase-order link.
                                cbLinkedPurOrder.isChecked = false
                            }
                        }
                    }
            cbLinkedPurOrder.id -> {
                        if (cbLinkedPurOrder.isChecked) {
                            if (sessionStore.ccodeMode) {
                                showTextDialog(
                                    this,
                                    getString(R.string.Red_letter_receipts_do_not_support_association_and_blind_receipt)
                                )
                                cbLinkedPurOrder.isChecked = false
                            } else {
                                // The purchase-order link is kept only if
                                // BarcodeFlowDao.hasFlowByUser reports this flow; then the other
                                // link option is cleared, and otherwise this box is reverted with
                                // a toast.
                                if (BarcodeFlowDao.hasFlowByUser("KC01", "KC010102")) {
                                    //检查
                                    cbLinkedPurArr.isChecked = false
                                } else {
                                    cbLinkedPurOrder.isChecked = false
                                    ToastUtils.showShortToast(getString(R.string.Inspection_not_opened))
                                }
                            }
                        }
                    }
            else -> {
                }
            }
    }

    /**
     * Stateless callback that only closes the dialog; passed as the second callback, it leaves the
     * carts and the screen as they are.
     */
    private object DismissClickListener : MaterialDialog.SingleButtonCallback {

        override fun onClick(materialDialog: MaterialDialog, dialogAction: DialogAction) {
            materialDialog.dismiss()
        }

    }

    override fun onClick(v: View?) {

        val id = v?.id
        when (id) {
            btnOk.id -> {
                        // Each check shows its own dialog and returns false on failure; together
                        // they stage the start, end and day count before anything is saved.
                        if (!validateTimes()) return
                        if (!parseTimeRange()) return

                        val modelConfigCurrentA = ModuleConfigDao.isModuleOpen("关联采购订单")

                        // If both link options match the stored flags, the cart rows are left
                        // alone and the config is saved at once.
                        if (modelConfigCurrentA == cbLinkedPurOrder.isChecked
                            && ModuleConfigDao.isModuleOpen("盲目收货") == cbLinkedPurArr.isChecked
                        ) {
                            saveAndClose()
                            return
                        }

                        // A link option changed, but with both carts empty there is nothing to
                        // clear.
                        if (sessionStore.cartRowsA.size <= 0 && sessionStore.cartRowsC.size <= 0) {
                    saveAndClose()
                        } else {
                            //是否移除明细
                            showNoticeDialog(
                                activity,
                                true,
                                getString(R.string.This_detail_has_been_delegated),
                                getString(R.string.yes),
                                getString(R.string.no),
                                MaterialDialog.SingleButtonCallback { materialDialog, _ ->
                                    sessionStore.cartRowsC.clear()
                                    // Confirming clears both carts, then saves and closes.
                                    sessionStore.cartRowsA.clear()
                                    saveAndClose()
                                    materialDialog.dismiss()
                                },
                                DismissClickListener
                            )
                        }
                    }
            btnCancel.id -> ActivityTransitions.finishActivityWithTransition(this)
            btnStartTime.id -> showDatePicker(btnStartTime)
            btnEndTime.id -> showDatePicker(btnEndTime)
            else -> {
                }
            }
    }

    /**
     * Stages the two link flags and writes the whole config. The time values must already be
     * staged by validateTimes and parseTimeRange.
     */
    private fun saveAndClose() {
        presenter.setLinkedPurOrder(cbLinkedPurOrder.isChecked)
        presenter.setLinkedPurArr(cbLinkedPurArr.isChecked)
        presenter.saveConfig()
        ActivityTransitions.finishActivityWithTransition(this)
    }

    /**
     * The chosen date goes straight into the given button's text, which validateTimes reads later.
     */
    private fun showDatePicker(textView: TextView) {
        val loginDatePicker = LoginDatePicker(this, DateSetListener(textView))
        loginDatePicker.showDialog()
    }

    private class DateSetListener( private val textView: TextView )
                                    : DatePickerDialog.OnDateSetListener{
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            // DatePickerDialog counts months from 0, so month 0 becomes January.
            // LocalDate.toString gives yyyy-MM-dd text, the form LocalDate.parse expects in
            // validateTimes.
            val localDate = LocalDate.of(year, month + 1, dayOfMonth)
            val localDateStr = localDate.toString()
            textView.text = localDateStr
        }

    }

    /**
     * With the filter on, an empty date or a start after the end shows a dialog and returns false;
     * equal dates pass. With the filter off nothing is checked, and both texts are staged as they
     * are, even when empty.
     */
    private fun validateTimes(): Boolean {
        if (cbTimeFilter.isChecked) {
            val startStr = btnStartTime.text.toString()
            val endStr = btnEndTime.text.toString()
            if (TextUtils.isEmpty(startStr)) {
                showMessageDialog(this, R.string.Incorrect_time_selection)
                return false
            }
            if (TextUtils.isEmpty(endStr)) {
                showMessageDialog(this, R.string.Incorrect_time_selection)
                return false
            }

            val startTime = LocalDate.parse(startStr)
            val endTime = LocalDate.parse(endStr)
            if (startTime.isAfter(endTime)) {
                showMessageDialog(this, R.string.start_time_is_later_than_endtime)
                return false
            }
        }

        presenter.setStartTime(btnStartTime.text.toString())
        presenter.setEndTime(btnEndTime.text.toString())
        return true
    }

    /**
     * Accepts only a whole number above zero: "7" stages 7, "0" or "-3" shows the dialog, and ""
     * or "7.5" throws NumberFormatException, caught below with the same dialog.
     */
    private fun parseTimeRange(): Boolean {
        return try {
            val days = Integer.parseInt(edTimeRange.text.toString())
            if (days <= 0) {
                showMessageDialog(this, R.string.Incorrect_default_time_setting)
                false
            } else {
                presenter.setTimeRange(days)
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showMessageDialog(this, R.string.Incorrect_default_time_setting)
            false
        }
    }

}
