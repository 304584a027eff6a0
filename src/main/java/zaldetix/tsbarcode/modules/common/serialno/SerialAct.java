/*
 * Lets the user scan or type serial numbers for one inventory item, checks each against the
 * current list and the bill rows, optionally trims configured prefixes, suffixes and lengths, and
 * shows the list in a swipe-to-delete RecyclerView. The starting list comes from the
 * "serials_back" extra and is also kept in serialsBack, so back navigation can detect changes. OK
 * returns the list with result code 21 and, when type is 1, writes quantity, composite number and
 * serials into row pos of cartRowsC. When the "st" extra is not -1 the screen is read-only: adding
 * is refused, and a confirmed swipe deletion goes to the server through uploadSerial and is
 * applied locally only after a success reply.
 */
package zaldetix.tsbarcode.modules.common.serialno;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.Stockbean;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.modules.common.detail.DetailItemTouchHelperCallback;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.StringUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 序列号 扫描 录入
 */
public class SerialAct extends BaseAct {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.tv_invcode)
    TextView tvInvcode;
    @BindView(R.id.tv_invname)
    TextView tvInvname;
    @BindView(R.id.ed_scan)
    EditText edScan;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.img_scan)
    ImageView imgScan;

    /**
     * Item name, scanned barcode and item code from the intent; the header shows the barcode, or
     * the code when the barcode is empty.
     */
    String invName;
    String barcode;
    String invCode;

    /**
     * Working list that the adapter is built on; adds, removals and the OK result all use it.
     */
    ArrayList<String> serials = new ArrayList<>();
    /**
     * Snapshot of the incoming list, compared against serials in handleBack and returned unchanged
     * when the user discards edits.
     */
    final ArrayList<String> serialsBack = new ArrayList<>();

    SerialRvAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * 1 when this screen edits row pos of cartRowsC; only then are pos and exchRate read and the
     * row updated on OK.
     */
    int type = 0;
    int pos = 0;
    int state = -1;   //不为-1时只能查看或删除已有序列号
    /**
     * Read from the row's iinvexchrate; while it is 0 no composite number is written on OK.
     */
    double exchRate = 0;
    /**
     * From the "isxm" extra; when true, both adding and swipe deletion are refused.
     */
    boolean isBox = false;
    /**
     * When true only the scan field is disabled; swipe deletion and OK still work.
     */
    boolean hasTaskSerial = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_serial;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Intent data must load first, because initRecyclerView builds the adapter on serials,
        // which initIntentData fills.
        initIntentData();
        initRecyclerView();
    }

    private void initIntentData() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        invName = getIntent().getStringExtra("cinvname");
        barcode = getIntent().getStringExtra("barcode");
        invCode = getIntent().getStringExtra("cinvcode");

        isBox = getIntent().getBooleanExtra("isxm", false);
        type = getIntent().getIntExtra("type", 0);
        state = getIntent().getIntExtra("st", -1);
        hasTaskSerial = getIntent().getBooleanExtra("taskhasaserial", false);
        // pos and exchRate are read only for type 1; exchRate stays 0 when the cart is empty or
        // the row lacks iinvexchrate.
        if (type == 1) {
            pos = getIntent().getIntExtra("pos", 0);
            if (BusinessState.getInstance().cartRowsC != null && BusinessState.getInstance().cartRowsC.size() > 0) {
                if (BusinessState.getInstance().cartRowsC.get(pos).containsKey("iinvexchrate")) {
                    exchRate = CommonUtils.getDoubleValue(BusinessState.getInstance().cartRowsC.get(pos), "iinvexchrate");
                }
            }
        }

        // Both lists start with the same serials, so an untouched session compares equal in
        // handleBack.
        ArrayList<String> serialsTemp = getIntent().getStringArrayListExtra("serials_back");
        if (serialsTemp != null && serialsTemp.size() > 0) {
            serials.addAll(serialsTemp);
            serialsBack.addAll(serialsTemp);
        }
        if (state != -1) {
            //只读模式
            btnCancel.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
            edScan.setEnabled(false);
        }

        if (hasTaskSerial) {
            edScan.setEnabled(false);
        }

        tvInvname.setText(invName);
        tvInvcode.setText(barcode);
        if (TextUtils.isEmpty(barcode)) {
            tvInvcode.setText(invCode);
        }
        // Enter in the scan field runs initFields through ScanKeyListener.
        edScan.setOnKeyListener(new ScanKeyListener());
        edScan.requestFocus();
    }

    private void onNavigationClick(View view) {
        handleBack();
    }

    private void initRecyclerView() {
        adapter = new SerialRvAdapter(serials, R.layout.item_serial);
        layoutManager = new LinearLayoutManager(SerialAct.this);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);
        DetailItemTouchHelperCallback callback = new DetailItemTouchHelperCallback(adapter);
        new ItemTouchHelper(callback).attachToRecyclerView(rv);
        rv.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));

        adapter.setOnSwipedListener(new SerialRvAdapter.OnSwipedListener() {
            @Override
            public void onSwiped(int position) {
                // Box serials cannot be removed; notifyDataSetChanged redraws the swiped row back
                // into place.
                if (isBox) {
                    ToastUtils.showShortToast(getString(R.string.box_cannot_be_deleted));
                    adapter.notifyDataSetChanged();
                    return;
                }
                showDeleteConfirm(position);
            }
        });
    }

    //扫描操作过程中，删除操作
    private void showDeleteConfirm(int position) {
        // The serial is read before the dialog opens, and both removal paths work by value rather
        // than by position.
        String serialTemp = serials.get(position);
        showNoticeDialog(activity, true,
                getString(R.string.Delete_serial_number),
                getString(R.string.ok),
                getString(R.string.cancel),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (state != -1) {//只读模式下删除时上传到服务器
                            uploadSerial(serialTemp);
                        } else {
                            // In editable mode removal is local only; the caller sees it when OK
                            // returns the list.
                            adapter.removeItem(serialTemp);
                        }
                        dialog.dismiss();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancelling redraws the list so the swiped row reappears.
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                });
    }


    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Decides whether leaving needs a warning; the outer test passes only when both lists have the
     * same size. With equal non-zero sizes, tempIndex counts every pair whose serials match
     * ignoring case, and if it equals serialsBack.size() the list is treated as unchanged and the
     * screen closes. Example: back [A, B] and current [A, C] give tempIndex 1, not 2, so the
     * discard dialog appears. When both lists are empty the screen closes at once.
     */
    private void handleBack() {
        if (serials.size() <= serialsBack.size() && serials.size() >= serialsBack.size()) {
            if (serialsBack.size() != 0 && serials.size() == serialsBack.size()) {
                int tempIndex = 0;
                for (int k = 0; k < serialsBack.size(); k++) {
                    for (int l = 0; l < serials.size(); l++) {
                        if (serialsBack.get(k).equalsIgnoreCase(serials.get(l))) {
                            tempIndex++;
                        }
                    }
                }
                if (tempIndex == serialsBack.size()) {
                    if (serials.size() == 0) {
                        showTextDialog(activity, getString(R.string.serials_can_not_null));
                    } else {
                        finish();
                    }
                } else {
                    //有数据变更未保存, 返回原来的序列号
                    showNoticeDialog(this, false,
                            getString(R.string.have_data_not_save),
                            getString(R.string.ok),
                            getString(R.string.cancel),
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent();
                                    // Confirming discards the edits: the original list goes back
                                    // under result code 21, and no cancel callback is passed.
                                    intent.putStringArrayListExtra("serials_back", serialsBack);
                                    setResult(21, intent);
                                    finish();
                                }
                            }, null);
                }
            } else {
                finish();
            }
        } else {
            //有数据变更未保存, 返回原来的序列号
            showNoticeDialog(this, false,
                    getString(R.string.have_data_not_save),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("serials_back", serialsBack);
                            setResult(21, intent);
                            finish();
                        }
                    }, null);
        }
    }


    @OnClick({R.id.btn_cancel, R.id.btn_ok, R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                handleBack();
                break;
            case R.id.btn_ok:
                // An empty list cannot be confirmed.
                if (serials.size() == 0) {
                    showTextDialog(activity, getString(R.string.serials_can_not_null));
                    return;
                }
                if (type == 1) {
                    // Only an existing cart row is updated; with an empty cart nothing is written
                    // but the result is still returned.
                    if (BusinessState.getInstance().cartRowsC.size() > 0) {
                        // The quantity becomes the serial count.
                        BusinessState.getInstance().cartRowsC.get(pos).put("iquantity", serials.size());
                        /* 同步复合单位数 */
                        if (exchRate != 0) {
                            // The composite number is the count divided by the exchange rate,
                            // formatted by getCreditAcc; e.g. 6 serials at rate 3 give 2 before
                            // formatting.
                            String num = BusinessState.getInstance().getCreditAcc().format(serials.size() * (1 / exchRate));
                            BusinessState.getInstance().cartRowsC.get(pos).put("inum", num);
                        }
                        BusinessState.getInstance().cartRowsC.get(pos).put("serials", serials);
                    }
                }

                Intent intentOK = new Intent();
                // The same result code 21 carries the original list on the discard path in
                // handleBack, so the extra holds whichever list applies.
                intentOK.putStringArrayListExtra("serials_back", serials);
                setResult(21, intentOK);
                finish();

                break;
            case R.id.img_scan:
                // The scanned value comes back through onActivityResult.
                MenuNavigator.startQRScan(activity);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When parseScanResult yields a non-null value, it is put into the scan field and
        // processed like a typed entry ended with Enter.
        String result = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "");
        if (result != null) {
            edScan.setText(result);
            initFields();
        }
    }

    /**
     * Validates and adds one serial from the scan field, showing a dialog and stopping at the
     * first failed check; every path returns true. Checks run in order: read-only mode, empty
     * text, duplicate in this list, same serial for the same item code in cartRowsA, box item,
     * then trimming, a second duplicate check, and for one bill type a check against cartRowsC.
     */
    public boolean initFields() {
        // Selecting all text first means the next scan replaces the field even when validation
        // fails.
        TextFieldUtils.selectAllText(edScan);
        String content = TextFieldUtils.getTrimmedText(edScan);

        if (state != -1) {//只读模式下不可添加
            showTextDialog(activity, getString(R.string.details_not_add_serial));
            return true;
        }
        if (TextUtils.isEmpty(content)) {
            showMessageDialog(activity, R.string.serials_can_not_null);
            return true;
        }

        // Duplicates are checked on the trimmed scan text here, and again after the prefix, suffix
        // and length rules below alter it.
        if (serials.contains(content)) {
            showMessageDialog(activity, R.string.serilas_can_not_repeat);
            return true;
        }

        /*     判断是否单据中已经存在此条序列号    */
        if (sessionStore.cartRowsA != null) {
            if (sessionStore.cartRowsA.size() > 0) {
                // Serials must match exactly while item codes match ignoring case; rows without a
                // serials list are skipped.
                for (Map<String, Object> map : sessionStore.cartRowsA) {
                    ArrayList<String> tempsn = (ArrayList<String>) map.get("serials");
                    String cinvcode = CommonUtils.getStringValue(map, "cinvcode");
                    if (tempsn != null && tempsn.size() > 0) {
                        if (tempsn.contains(content) && cinvcode.equalsIgnoreCase(invCode)) {
                            showMessageDialog(activity, R.string.serial_already_exists_in_detail);
                            return true;
                        }
                    }
                }
            }
        }

        // Box items accept no new serials; this runs after the duplicate tests, so duplicates are
        // reported first.
        if (isBox) {
            showTextDialog(activity, getString(R.string.not_add_box_serial_number));
            return true;
        }
        // 去处前中后缀
        if (PrefConfig.getInstance().strOpen || PrefConfig.getInstance().openLength) {
            if (PrefConfig.getInstance().strOpen) {
                String thestr = PrefConfig.getInstance().strStart1;
                String thestr2 = PrefConfig.getInstance().strEnd1;
                String thestr3 = PrefConfig.getInstance().strStart2;
                String thestr4 = PrefConfig.getInstance().strEnd2;
                String thestr5 = PrefConfig.getInstance().strStart3;

                // A non-empty setting that is not an integer is logged and read as 0, like the
                // length settings below.
                int NoFirst = 0;
                try {
                    if (!thestr3.equalsIgnoreCase("")) {
                        NoFirst = Integer.valueOf(thestr3);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                int NoLast = 0;
                try {
                    if (!thestr4.equalsIgnoreCase("")) {
                        NoLast = Integer.valueOf(thestr4);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                int NoLength = 0;
                try {
                    if (!thestr5.equalsIgnoreCase("")) {
                        NoLength = Integer.valueOf(thestr5);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Length rule: on a prefix match the prefix is dropped and the first NoLength
                // characters are kept when enough remain; otherwise only the prefix is dropped.
                // Example: prefix "SN", NoLength 4, "SN123456" becomes "123456", then "1234".
                if (NoLength != 0 && !TextUtils.isEmpty(thestr) && content.startsWith(thestr) && content.length() >= thestr.length()) {
                    if (content.length() - thestr.length() >= NoLength) {
                        content = content.substring(thestr.length(), content.length());
                        content = content.substring(0, NoLength);
                    } else {
                        content = content.substring(thestr.length(), content.length());
                    }
                }

                // Skip rule, tested on the already trimmed text, so after the length rule removed
                // the prefix it fires only if the rest starts with the prefix again. Example:
                // prefix "SN", NoFirst 2, no length rule, "SN99ABC" becomes "99ABC", then "ABC".
                if (NoFirst != 0 && !TextUtils.isEmpty(thestr) && content.startsWith(thestr) && content.length() >= thestr.length()) {
                    if (content.length() - thestr.length() >= NoFirst) {
                        content = content.substring(thestr.length(), content.length());
                        content = content.substring(NoFirst, content.length());
                    } else {
                        content = content.substring(thestr.length(), content.length());
                    }
                }
                // Suffix rule: drops the suffix, then NoLast more characters from the end when
                // enough remain. Example: suffix "X", NoLast 2, "ABC12X" becomes "ABC12", then
                // "ABC"; with NoLast 0 only the suffix goes.
                if (!TextUtils.isEmpty(thestr2) && content.endsWith(thestr2) && content.length() >= thestr2.length()) {
                    if (content.length() - thestr2.length() >= NoLast) {
                        content = content.substring(0, content.length() - thestr2.length());
                        content = content.substring(0, content.length() - NoLast);
                    } else {
                        content = content.substring(0, content.length() - thestr2.length());
                    }
                }
            }

            if (PrefConfig.getInstance().openLength) {
                String str1 = PrefConfig.getInstance().length;
                try {
                    if (!TextUtils.isEmpty(str1)) {
                        Integer valueInt1 = Integer.valueOf(str1);
                        // Applied only when the text is at least that long;
                        // StringUtils.cutToLength does the cut.
                        if (content.length() >= valueInt1) {
                            content = StringUtils.cutToLength(content, valueInt1);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                String str2 = PrefConfig.getInstance().length2;
                try {
                    if (!TextUtils.isEmpty(str2)) {
                        Integer valueInt2 = Integer.valueOf(str2);
                        System.out.println("value-->" + valueInt2);
                        // Drops the last valueInt2 characters when the text is long enough; e.g. 2
                        // turns "ABCDEF" into "ABCD".
                        if (content.length() >= valueInt2) {
                            content = content.substring(0, content.length() - valueInt2);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }

        // Checked again because trimming can turn a new scan into a listed serial, e.g. "SN1234"
        // ending as an existing "1234".
        if (serials.contains(content)) {
            showMessageDialog(activity, R.string.serilas_can_not_repeat);
            return true;
        }

        // Only for the bill type named by this literal, each cartRowsC row with the same item code
        // is searched; both code and serial must match exactly.
        if (BusinessState.getInstance().getBillType().equalsIgnoreCase("盘点单")) {
            for (int i = 0; i < BusinessState.getInstance().cartRowsC.size(); i++) {
                if (BusinessState.getInstance().cartRowsC.get(i).get("cinvcode").equals(invCode)) {
                    ArrayList<String> serialstemps = (ArrayList<String>) BusinessState.getInstance().cartRowsC.get(i).get("serials");
                    for (int j = 0; j < serialstemps.size(); j++) {
                        if (serialstemps.get(j).equals(content)) {
                            showTextDialog(activity, getString(R.string.already_exists_in_the_details));
                            return true;
                        }
                    }
                }
            }
        }

        // Added only after every check passed; the field is then cleared for the next scan and the
        // list scrolls to its first row.
        adapter.addItem(content);//放在逻辑的最后
        edScan.getText().clear();
        cache.playOk();
        layoutManager.scrollToPosition(0);
        return true;
    }

    //上传删除的序列号
    private void uploadSerial(String content) {
        // Sends one deletion to the server in read-only mode. The request body is the cart row at
        // pos with fields mapped to the server's cv-prefixed names, plus editprop "D", the serial
        // in cinvsn and, when a header matches, the header id. The local lists change only after a
        // code "0" reply.
        Stockbean bean = new Stockbean();
        // The supplier name serves as the voucher code ccode and is matched against each header's
        // ccvcode below.
        String date = BusinessState.getInstance().getSupplierName();
        bean.ccode = date;
        List<JsonObject> body = new ArrayList<>();
        // temp is a copy of the cart row, so the keys written below, including cinvsn, do not
        // change cartRowsC.
        Map<String, Object> temp = new LinkedHashMap<>(BusinessState.getInstance().cartRowsC.get(pos));
        temp.put("cinvsn", content);
        // Quantity is sent as a string, or empty when the row has none; inum is copied only when
        // present and non-null.
        if (temp.containsKey("iquantity")) {
            temp.put("icvcquantity", temp.get("iquantity").toString());
        } else {
            temp.put("icvcquantity", "");
        }

        if (temp.containsKey("inum") && temp.get("inum") != null) {
            temp.put("icvcnum", temp.get("inum").toString());
        }

        if (temp.containsKey("cbatch") && temp.get("cbatch") != null) {
            temp.put("ccvbatch", temp.get("cbatch").toString());
        } else {
            temp.put("ccvbatch", "");
        }
        // cposition is sent as the row's cposcode when cposition is set; a null cposcode or a
        // missing cposition sends an empty string.
        if (temp.containsKey("cposition") && temp.get("cposition") != null) {
            if (temp.get("cposcode") != null) {
                temp.put("cposition", temp.get("cposcode").toString());
            } else {
                temp.put("cposition", "");
            }
        } else {
            temp.put("cposition", "");
        }
        // Each of these fields becomes a string, with an empty string for missing or null values,
        // so every key is present in the request.
        if (temp.containsKey("cassunit") && temp.get("cassunit") != null) {
            temp.put("cassunit", temp.get("cassunit").toString());
        } else {
            temp.put("cassunit", "");
        }
        if (temp.containsKey("cfree1") && temp.get("cfree1") != null) {
            temp.put("cfree1", temp.get("cfree1").toString());
        } else {
            temp.put("cfree1", "");
        }
        if (temp.containsKey("cfree2") && temp.get("cfree2") != null) {
            temp.put("cfree2", temp.get("cfree2").toString());
        } else {
            temp.put("cfree2", "");
        }
        if (temp.containsKey("cfree3") && temp.get("cfree3") != null) {
            temp.put("cfree3", temp.get("cfree3").toString());
        } else {
            temp.put("cfree3", "");
        }
        if (temp.containsKey("cfree4") && temp.get("cfree4") != null) {
            temp.put("cfree4", temp.get("cfree4").toString());
        } else {
            temp.put("cfree4", "");
        }
        if (temp.containsKey("cfree5") && temp.get("cfree5") != null) {
            temp.put("cfree5", temp.get("cfree5").toString());
        } else {
            temp.put("cfree5", "");
        }
        if (temp.containsKey("cfree6") && temp.get("cfree6") != null) {
            temp.put("cfree6", temp.get("cfree6").toString());
        } else {
            temp.put("cfree6", "");
        }

        if (temp.containsKey("cfree7") && temp.get("cfree7") != null) {
            temp.put("cfree7", temp.get("cfree7").toString());
        } else {
            temp.put("cfree7", "");
        }

        if (temp.containsKey("cfree8") && temp.get("cfree8") != null) {
            temp.put("cfree8", temp.get("cfree8").toString());
        } else {
            temp.put("cfree8", "");
        }
        if (temp.containsKey("cfree9") && temp.get("cfree9") != null) {
            temp.put("cfree9", temp.get("cfree9").toString());
        } else {
            temp.put("cfree9", "");
        }
        if (temp.containsKey("cfree10") && temp.get("cfree10") != null) {
            temp.put("cfree10", temp.get("cfree10").toString());
        } else {
            temp.put("cfree10", "");
        }
        // Non-null values map to "1" for the literal checked here and "2" for anything else;
        // missing or null sends an empty string.
        if (temp.containsKey("iexpiratdatecalcu") && temp.get("iexpiratdatecalcu") != null) {
            if (temp.get("iexpiratdatecalcu").toString().equalsIgnoreCase("按月")) {
                temp.put("iexpiratdatecalcu", "1");
            } else {
                temp.put("iexpiratdatecalcu", "2");
            }
        } else {
            temp.put("iexpiratdatecalcu", "");
        }
        JsonObject json = AutoIdHelper.gson.toJsonTree(temp).getAsJsonObject();
        json.addProperty("editprop", "D");
        json.addProperty("ccvcode", bean.ccode);
        System.out.println("detailact-map-->" + temp);

        // 行id
        if (temp.get("autoid") != null) {
            json.addProperty("autoid", temp.get("autoid").toString());
        }

        // Every header whose ccvcode equals the supplier name sets the id, so with several matches
        // the last one wins; with none, no id is sent.
        for (int i = 0; i < BusinessState.getInstance().getHeaderJson().size(); i++) {
            if (BusinessState.getInstance().getHeaderJson().get(i).getAsJsonObject().get("ccvcode").getAsString().equals(BusinessState.getInstance().getSupplierName())) {
                bean.id = BusinessState.getInstance().getHeaderJson().get(i).getAsJsonObject().get("id").getAsString();
                json.addProperty("id", BusinessState.getInstance().getHeaderJson().get(i).getAsJsonObject().get("id").getAsString());
            }
        }
        body.add(json);
        bean.body = body;

        // The bean is serialized and parsed back because updateVoucherReal takes a JsonObject.
        Gson gson = new Gson();
        String str = gson.toJson(bean);
        JsonParser parser = new JsonParser();
        JsonObject objs = parser.parse(str).getAsJsonObject();
        System.out.println("objs-->" + objs);

        //将修改信息上传到服务器端
        ServerApi.updateVoucherReal(objs, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject json) {
                System.out.println("json-->" + json.toString());
                //上传成功
                if (json.get("code").getAsString().equals("0")) {
                    // The serial leaves both lists, so a later back press does not treat the
                    // deletion as a pending change.
                    adapter.removeItem(content);
                    serialsBack.remove(content);
                    // The caller gets the list without the deleted serial and reloads.
                    setResult(21, new Intent().putStringArrayListExtra("serials_back", serials));
                    // The row quantity drops by one and is stored as a string of the double, e.g.
                    // "5" becomes "4.0".
                    Double valueint = Double.valueOf(BusinessState.getInstance().cartRowsC.get(pos).get("iquantity").toString()) - 1;
                    BusinessState.getInstance().cartRowsC.get(pos).put("iquantity", "" + valueint);
                    BusinessState.getInstance().cartRowsC.get(pos).put("serials", serials);
                    // When the last serial is gone, the row is removed from the cart and the
                    // screen closes.
                    if (valueint == 0) {
                        BusinessState.getInstance().cartRowsC.remove(pos);
                        finish();
                    }
                }
                // Runs on every reply, and the server's msg is shown whether or not the code is
                // "0".
                adapter.notifyDataSetChanged();
                String msg = json.get("msg").getAsString();
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Enter in the scan field runs initFields and returns true; for any other view it returns
     * false.
     */
    private class ScanKeyListener extends BaseKeyListener {

        @Override
        public boolean handleEnter(View v) {
            switch (v.getId()) {
                case R.id.ed_scan:
                    initFields();
                    break;
                default:
                    return false;
            }
            return true;
        }
    }
}
