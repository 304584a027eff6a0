/*
 * Edits the document time filter through a checkbox and two buttons whose text holds the start and
 * end dates. Creating ScanConfigPresenter loads the stored values and shows them here. The
 * checkbox reports changes to the presenter at once, but the date pickers only change button text.
 * OK validates, copies both dates into the presenter, submits and closes. Cancel and navigation
 * close without saving, so changes held in memory are dropped.
 */
package zaldetix.tsbarcode.modules.move.transfer.headsetting

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.TextView

import kotlinx.android.synthetic.main.activity_tra_head_scan_config.*

import org.threeten.bp.LocalDate

import zaldetix.tsbarcode.R
import zaldetix.tsbarcode.base.abs.BaseAct
import zaldetix.tsbarcode.modules.common.LoginDatePicker
import zaldetix.tsbarcode.util.ui.ActivityTransitions

//查看扫码配置-表头
class TraHeadConfigAct : BaseAct(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, ScanConfigContract.View {

    lateinit var presenter: ScanConfigContract.Presenter

    override fun initData(savedInstanceState: Bundle?) {
        initFields()
    }

    private fun initFields() {

        // This must run before the listeners below are attached. Building the presenter sets
        // cbTimeFilter.isChecked, and with no listener yet, that does not call back into presenter
        // before this lateinit field is assigned.
        presenter = ScanConfigPresenter(this)

        toolbar.title = getString(R.string.Document_screening)
        toolbar.setNavigationOnClickListener { ActivityTransitions.finishActivityWithTransition(this) }

        btnOk.setOnClickListener(this)
        btnCancel.setOnClickListener(this)
        btnStartTime.setOnClickListener(this)
        btnEndTime.setOnClickListener(this)
        cbTimeFilter.setOnCheckedChangeListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tra_head_scan_config
    }

    // 显示扫码配置信息
    override fun showScanConfig(scanConfigVM: ScanConfigVM) {
        // 时间筛选
        cbTimeFilter.isChecked = scanConfigVM.timeFilterEnabled
        btnStartTime.text = scanConfigVM.startTime
        btnEndTime.text = scanConfigVM.endTime
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView?.id == cbTimeFilter.id) {
            presenter.setTimeFilter(cbTimeFilter.isChecked)
        }
    }

    override fun onClick(v: View?) {
        val vid = v?.id
        // validateTimeRange both checks the dates and copies them into the presenter, so it has to
        // run before submit.
        if (vid == btnOk.id) {
            if (!validateTimeRange())
                return

            presenter.submit()
            ActivityTransitions.finishActivityWithTransition(this)
        } else if (vid == btnCancel.id) {
            ActivityTransitions.finishActivityWithTransition(this)
        } else if(vid == btnStartTime.id) {
            showDatePicker(btnStartTime)
        } else if(vid == btnEndTime.id) {
            showDatePicker(btnEndTime)
        }
    }

    // 显示时间选择框
    private fun showDatePicker(view: TextView) {
        LoginDatePicker(
            this@TraHeadConfigAct, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(
                    view2: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int
                ) {
                    // The picker's month is zero-based, hence the +1, so 0 becomes January.
                    // toString gives the ISO year-month-day form that validateTimeRange later
                    // parses back.
                    val date =
                        LocalDate.of(year, monthOfYear + 1, dayOfMonth)
                    val strDate = date.toString()
                    view.text = strDate
                }
            }).showDialog()
    }


    // 验证时间范围
    private fun validateTimeRange(): Boolean {
        // Dates are checked only when the filter is enabled. Equal start and end dates pass,
        // because isAfter is false for them.
        if (cbTimeFilter.isChecked) {
            val startTimeStr = btnStartTime.text.toString()
            val endTimeStr = btnEndTime.text.toString()

            if (TextUtils.isEmpty(startTimeStr)) {
                showMessageDialog(this, R.string.Incorrect_time_selection)
                return false
            }

            if (TextUtils.isEmpty(endTimeStr)) {
                showMessageDialog(this, R.string.Incorrect_time_selection)
                return false
            }

            val startDate = LocalDate.parse(startTimeStr)
            val endDate = LocalDate.parse(endTimeStr)

            if (startDate.isAfter(endDate)) {
                showMessageDialog(this, R.string.start_time_is_later_than_endtime)
                return false
            }
        }


        // This runs whether or not the filter is on, so the button texts, which may be empty, are
        // what submit stores.
        presenter.setStartTime(btnStartTime.text.toString())
        presenter.setEndTime(btnEndTime.text.toString())

        return true
    }
}
