/*
 * Drives the line-entry step of a location adjustment document, where barcodes and quantities are
 * typed or scanned. getRowMap builds each scanned row from the form, the input fields, the unit,
 * three position slots, serials and common fields. setupListeners then turns the head JSON and the
 * scanned rows into one request sent through TransferHelper.addPosAdjust. Scanner results from
 * onActivityResult go to the barcode field when the barcode or quantity field has focus, and to
 * the position picker otherwise.
 */
package zaldetix.tsbarcode.modules.move.positionadjust;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.JsonObject;

import java.util.HashMap;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.abs.BaseBodyAct;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.transfer.TransferHelper;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.ui.EditTextWithDel;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

public class PositionAdjustBodyAct extends BaseBodyAct {

    /**
     * Replaced by a new instance on each getFormView call; it shares positionInfo with getRowMap
     * and onActivityResult.
     */
    private PositionPickerHandler presenter;

    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(2131297257)
    ImageView setting;
    @BindView(2131297388)
    Toolbar toolbar;
    @BindView(2131296707)
    EditTextWithDel edBarcode;
    @BindView(2131296856)
    ImageView imgScan;
    @BindView(2131297191)
    RecyclerView rv;
    @BindView(R.id.bt_task)
    Button btTask;
    @BindView(R.id.bt_detail)
    Button btDetail;

    @BindView(2131296437)
    Button btSave;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.textView4)
    TextView textView4;
    @BindView(R.id.textView2)
    TextView textView2;
    @BindView(R.id.textView3)
    TextView textView3;

    @BindView(2131297256)
    ImageButton serial;
    @BindView(R.id.editText4)
    LinearLayout editText4;
    @BindView(R.id.guideline3)
    Guideline guideline3;
    @BindView(R.id.textView7)
    TextView textView7;
    @BindView(R.id.textView10)
    TextView textView10;
    @BindView(R.id.ed_limit_num)
    EditText edLimitNum;
    @BindView(R.id.tv_had_scan)
    TextView tvHadScan;

    @BindView(2131296718)
    EditText edNum;
    @BindView(2131296482)
    Button btnUnit;
    @BindView(2131296713)
    EditText edConversion;
    @BindView(2131296719)
    EditText edNumpcs;



    @Override protected void initFields() {
        // Body-side document tag; the head screen stores its own tag, BCAdjustH, through
        // setDocType.
        sessionStore.setSourceType("BCAdjustD");
    }

    @Override public void loadData() {
        //设置toolbar
        setSupportActionBar(toolbar);
        // The back arrow only closes the screen; nothing is saved or submitted on this path.
        toolbar.setNavigationOnClickListener(view -> onConfirmClick(view));

        // Each field gets its own KeyHandler, but all of them dispatch on the view id, so one
        // class serves the four fields. Focus starts on the barcode field so the first scan lands
        // there.
        edBarcode.setOnKeyListener(new KeyHandler());
        edNum.setOnKeyListener(new KeyHandler());
        edNumpcs.setOnKeyListener(new KeyHandler());
        edConversion.setOnKeyListener(new KeyHandler());
        edBarcode.requestFocus();
    }
    private void onConfirmClick(View view) {
        finish();
    }

    @Override protected ViewBinder getViewHolder() {
        // Maps fields into numbered slots: editText1 is the barcode, editText2 the quantity,
        // editText3 the piece count, editText4 the conversion and editText5 the limit. KeyHandler
        // relies on editText1 being the barcode field.
        return new ViewBinder().setEditText1(edBarcode).setEditText2(edNum).setEditText3(edNumpcs).setEditText4(edConversion).setEditText5(edLimitNum)
                .setTextView(tvHadScan).setImageButton(serial).setButton1(btTask).setButton2(btDetail).setButton3(btnUnit);
    }


    @Override public void initBodyData() {
        super.initBodyData();
        // Assigned after super.initBodyData(), so these instances replace any that the base call
        // set.
        dataManager = new PositionAdjustBusiness(formAdapter);
        duplicateChecker = new PositionAdjustValidator();
    }

    @Override protected RecyclerView getRecyclerView() {
        return rv;
    }

    @Override protected ReferFieldHelper getFormView() {
        this.presenter = new PositionPickerHandler(this, positionInfo);
        return presenter;
    }

    /**
     * Later putAll calls overwrite earlier ones on a shared key, so the order sets precedence. For
     * example, a key returned by both getFormValues and getCommonFields ends up with the
     * common-field value.
     */
    @Override public HashMap<String, Object> getRowMap(int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.putAll(dataManager.getFormValues(formConfigs));
        map.putAll(dataManager.getInputValues(edBarcode, edNum, edNumpcs));
        map.putAll(dataManager.getUnitValues(unit, viewHolder.units, edConversion));
        // Three position slots: the current position read with formConfigs, then the before fields
        // from leaderPosition and the after fields from keeperPosition.
        map.putAll(dataManager.getPositionFields(positionInfo.currentPosition, formConfigs));
        map.putAll(dataManager.getBeforePositionFields(positionInfo.leaderPosition));
        map.putAll(dataManager.getAfterPositionFields(positionInfo.keeperPosition));
        map.putAll(dataManager.getSerialFields(fieldNames));
        map.putAll(dataManager.getCommonFields(commonHelper));
        return map;
    }

    @Override protected void setupListeners() {
        // The two position code keys go into the group field list before buildSaveJson is called
        // with the head JSON and every scanned row.
        dataManager.getGroupFields().add("cbposcode");
        dataManager.getGroupFields().add("caposcode");
        JsonObject json = dataManager.buildSaveJson(actObiter.getHeadJson(), scannedRows);
        System.out.println("货位调整提交json-->" + json.toString());
        TransferHelper.addPosAdjust(this, json, this);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //序列号录入返回
        if (requestCode == 22
                && resultCode == 21) {
            // The returned serial list replaces fieldNames and the quantity becomes its size.
            // Three serials set edNum to 3, then syncQuantity recalculates the linked fields with
            // edNum's id as the changed field.
            fieldNames = data.getStringArrayListExtra("serials_back");
            //数量跟新
            edNum.setText(String.valueOf(fieldNames.size()));
            dataManager.syncQuantity(editTexts.get(0), editTexts.get(1), editTexts.get(2), edNum.getId(), unit);
        }
        // Runs independently of the serial branch above; a null result means there is no scan text
        // to apply.
        String stringExtra = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (stringExtra != null){
            if (edBarcode.isFocused() || edNum.isFocused()){
                edBarcode.setText(stringExtra);
                // Same rule as Enter in the barcode field: the code goes straight to scanProcessor
                // only when the module flag and continueFlag are both on, otherwise queryBatches
                // runs. Unlike the Enter path, the scanned text stays in the field.
                if (ModuleConfigDao.isModuleOpen("扫码即存")
                        && PrefConfig.getInstance().continueFlag) {
                    scanProcessor.showFullHeight();
                    scanProcessor.addBarcode(stringExtra);
                } else queryBatches();
            }
            else positionInfo.setSelectedContent(stringExtra);
        }
    }
    /**
     * One handler for the six click targets; the binding class attaches it to each of them.
     */
    @OnClick({R.id.setting, 2131297256, R.id.bt_task, 2131296437,
            2131296856, R.id.bt_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting:
                ActivityTransitions.startActivityWithAnimation(this, ScanConfigAct.class);
                break;
            case 2131296437:
                save();
                break;
            case 2131296856:
                // The scanner's result comes back through onActivityResult.
                MenuNavigator.startQRScan(activity);
                break;
            case 2131297256:
                // Opens serial entry with the current list; its reply is read in onActivityResult.
                MenuNavigator.startSerialAct(activity,fieldNames,formConfigs);
                break;
            case R.id.bt_task:
                // The task view gets bodyRows, while the detail view gets scannedRows.
                MenuNavigator.startTaskAct(activity,bodyRows,useCustomQty);
                break;
            case R.id.bt_detail:
                MenuNavigator.startDetailAct(activity,scannedRows,useCustomQty);
                break;
        }
    }


    @Override protected int getLayoutId() {
        return R.layout.activity_position_adjust_body;
    }

    /**
     * Enter-key routing for the four input fields; it returns true when it handled the key and
     * false for any other view id.
     */
    private class KeyHandler extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            switch (view.getId()){
                case R.id.ed_barcode:
                    if (ModuleConfigDao.isModuleOpen("扫码即存")
                            && PrefConfig.getInstance().continueFlag) {
                        // Reads and clears the field before adding the code, so the field is empty
                        // for the next scan.
                        barcode = TextFieldUtils.getTrimmedText(viewHolder.editText1);
                        viewHolder.editText1.setText("");
                        scanProcessor.showFullHeight();
                        scanProcessor.addBarcode(barcode);
                    } else queryBatches();
                    return true;
                // Enter in any of the three quantity fields runs checkAndSave.
                case R.id.ed_qty:
                case R.id.ed_qtypcs:
                case R.id.ed_convert:
                    checkAndSave();
                    return true;

            }return false;
        }
    }
}
