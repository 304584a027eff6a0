/*
 * Checks that a box's two half labels belong to it. Every scan, whether typed and confirmed with
 * Enter or taken from the camera, goes through initFields. A code without '-' is looked up on the
 * server. On success it becomes the current box code, both halves are reset, and selected item
 * fields are listed in a collapsible panel. A code with '-' is split; its first part must equal
 * the box code, and a second part of L or R fills the left or right half once. Once both halves
 * are filled, a success sound follows. Sounds from cache signal each outcome.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.ext.utils.Tools;
import zaldetix.tsbarcode.ext.utils.ViewAnimation;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.ui.SmoothCheckBox;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class BoxCodeVerificationActivity extends BaseAct {

    /**
     * The arrow that shows and hides lyt_expand, which holds the item-detail rows built after a
     * box code lookup.
     */
    @BindView(R.id.img_down)
    ImageView imgDown;
    @BindView(R.id.lyt_expand)
    LinearLayout lyt_expand;
    @BindView(R.id.LL_barcode)
    LinearLayout LLBarcode;

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.ed_barcode) EditText edBarcode;
    /**
     * Holds the box code that was last accepted; every half-label scan is compared against it.
     */
    @BindView(R.id.ed_barcodes) EditText ed_barcodes;
    @BindView(R.id.img_scan) ImageView imgScan;

    /**
     * Hold the accepted L and R half codes. A non-empty field means that half is done, so a repeat
     * scan is rejected.
     */
    @BindView(R.id.ed_barcode1) EditText barcodeLeft;
    @BindView(R.id.ed_barcode2) EditText barcodeRight;
    @BindView(R.id.cb_barcode1) SmoothCheckBox cbBarcodeLeft;
    @BindView(R.id.cb_barcode2) SmoothCheckBox cbBarcodeRight;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_box_code_verification;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edBarcode.setOnKeyListener(new BarcodeKeyListener());
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel collapses only when it is VISIBLE; GONE and INVISIBLE both lead to an
                // expand.
                if (lyt_expand.getVisibility()==View.VISIBLE) {
                    toggleExpand(false, imgDown, lyt_expand);
                } else {
                    toggleExpand(true, imgDown, lyt_expand);
                }
            }
        });
    }

    private void onBackClicked(View view) {
        this.finish();
    }

    @OnClick({R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null scan result is used. The code is put into edBarcode and processed as if
        // Enter had been pressed.
        String barcode = ActivityTransitions.parseScanResult(requestCode, resultCode, data,"");
        if (barcode != null) {
            edBarcode.setText(barcode);
            edBarcode.requestFocus();
            initFields();
        }
    }

    /**
     * The trimmed input decides the path. With a '-', it is a half label checked against
     * ed_barcodes; without one, it is a box code sent to the server.
     */
    private void initFields() {
        String barcode = TextFieldUtils.getTrimmedText(edBarcode);
        if (barcode.contains("-")) {
            // A half label cannot be checked before a box code exists, so the user is told to scan
            // the box code first.
            if (TextUtils.isEmpty(TextFieldUtils.getTrimmedText(ed_barcodes))){
                ToastUtils.showLongToast("请先扫描盒码");
                return;
            }
            // Because the code contains '-', the array has at least two parts, so bar[1] always
            // exists. With limit -1, "BOX1-L" gives ["BOX1","L"], while "BOX1-" gives ["BOX1",""],
            // which matches neither side. Parts after the second are ignored.
            String[] bar = barcode.split("-", -1);
            if (bar.length > 0) {
                if (bar[0].equals(TextFieldUtils.getTrimmedText(ed_barcodes))) {
                    if (bar[1].equalsIgnoreCase("L")) {
                        // A second scan of a half that is already filled shows a dialog, selects
                        // the input so the next scan overwrites it, plays a warning and stops.
                        if (!TextUtils.isEmpty(TextFieldUtils.getTrimmedText(barcodeLeft))) {
                            showTextDialog(this,"该条码已扫描");
                            TextFieldUtils.selectAllText(edBarcode);
                            cache.playWarning();
                            return;
                        }
                        // An accepted half is stored and the input cleared. Its checkbox is shown
                        // ticked and disabled so the user cannot untick it.
                        barcodeLeft.setText(barcode);
                        edBarcode.getText().clear();
                        cbBarcodeLeft.setVisibility(View.VISIBLE);
                        cbBarcodeLeft.setChecked(true);
                        cbBarcodeLeft.setEnabled(false);
                        cache.playOk();
                    }
                    // A suffix other than L or R, in either case, passes both checks silently: no
                    // sound plays and the input stays.
                    if (bar[1].equalsIgnoreCase("R")){
                        if (!TextUtils.isEmpty(TextFieldUtils.getTrimmedText(barcodeRight))) {
                            showTextDialog(this,"该条码已扫描");
                            TextFieldUtils.selectAllText(edBarcode);
                            cache.playWarning();
                            return;
                        }
                        barcodeRight.setText(barcode);
                        edBarcode.getText().clear();
                        cbBarcodeRight.setVisibility(View.VISIBLE);
                        cbBarcodeRight.setChecked(true);
                        cbBarcodeRight.setEnabled(false);
                        cache.playOk();
                    }
                    // both halves of the box are scanned
                    if (!TextUtils.isEmpty(TextFieldUtils.getTrimmedText(barcodeLeft)) && !TextUtils.isEmpty(TextFieldUtils.getTrimmedText(barcodeRight))) {
                        // The completion sound is posted 1200 ms later, after the playOk just
                        // started for the accepted half. The Handler is created on the UI thread,
                        // so the sound runs there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cache.playSaveSuccess();
                            }
                        },1200);

                    }
                } else {
                    // The prefix does not match the current box code; the toast says so, and both
                    // halves stay unchanged.
                    ToastUtils.showLongToast("该条码与盒码条码不匹配");
                    cache.playWarning();
                }
            }
        } else {
            // The box code is passed as both of the first two arguments. The observer shows the
            // waiting message while the request runs.
            ServerApi.queryBarcodeStockIn(barcode, barcode, false, new BaseObserver<JsonObject>(activity, getString(R.string.please_waitting)) {
                @Override
                public void onSuccess(JsonObject result) {
                    // A newly accepted box code wipes both halves and hides their checkboxes, so
                    // any earlier pairing is dropped.
                    ed_barcodes.setText(barcode);//盒码
                    edBarcode.getText().clear();
                    barcodeLeft.getText().clear();
                    barcodeRight.getText().clear();
                    cbBarcodeLeft.setVisibility(View.INVISIBLE);
                    cbBarcodeRight.setVisibility(View.INVISIBLE);
                    cache.playOk();
                    // Maps the JSON keys to the display labels for the panel: the inventory code
                    // and free items 1 to 10.
                    Map<String,String> map = new HashMap<>();
                    map.put("cinvcode","存货编码");
                    map.put("cfree1","自由项1");
                    map.put("cfree2","自由项2");
                    map.put("cfree3","自由项3");
                    map.put("cfree4","自由项4");
                    map.put("cfree5","自由项5");
                    map.put("cfree6","自由项6");
                    map.put("cfree7","自由项7");
                    map.put("cfree8","自由项8");
                    map.put("cfree9","自由项9");
                    map.put("cfree10","自由项10");
                    // Rows from the previous box are removed before new ones are added.
                    lyt_expand.removeAllViews();
                    LayoutInflater inflater = getLayoutInflater();
                    // Only the first element of the "barcode" array is shown. A missing key or an
                    // empty array leaves the panel empty.
                    if (result.has("barcode")) {
                        JsonArray jsonArray=result.get("barcode").getAsJsonArray();
                        if (jsonArray.size() >0) {
                            JsonObject jsonObject = jsonArray.get(0).getAsJsonObject();
                            for (Map.Entry<String, String> entry : JsonUtils.<String>parseStringMap(jsonObject).entrySet()) {
                                // For each key in that record, the eleven labels are scanned; a
                                // row is added only when the key is one of them.
                                for (Map.Entry<String, String> entry1 : map.entrySet()) {
                                    if (entry.getKey().equals(entry1.getKey())) {
                                        LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.box_code_verfication_item,null);
                                        itemView.setLayoutParams(new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                                        TextView titleView = itemView.findViewById(R.id.title);
                                        TextView valueView = itemView.findViewById(R.id.value);
                                        titleView.setText(entry1.getValue()+"");
                                        // The value is read straight from the record by key, not
                                        // taken from the parsed string entry.
                                        valueView.setText(JsonUtils.getString(jsonObject,entry1.getKey()));
                                        lyt_expand.addView(itemView);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    cache.playWarning();
                }
            });
        }
    }



    /**
     * Rotates the arrow and animates the panel open or closed, then returns the requested state.
     */
    private boolean toggleExpand(boolean expand, View viewArrow, View viewContent) {
        Tools.toggleArrow(expand, viewArrow);
        if (expand) {
            ViewAnimation.expand(viewContent);
        } else {
            ViewAnimation.collapse(viewContent);
        }
        return expand;
    }


    /**
     * Enter on ed_barcode runs initFields and returns true to consume the key. Other views return
     * false, so their default handling runs.
     */
    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            if (v.getId() == R.id.ed_barcode) {
                BoxCodeVerificationActivity.this.initFields();
                return true;
            }
            return false;
        }
    }
}
