/*
 * Links one parent barcode to a list of child barcodes and uploads the relation to the server. A
 * parent barcode typed and confirmed with Enter, or returned from a scan, goes through
 * queryBarcode with isMain true; the server lookup fills headObject, disables the parent field and
 * moves focus to the child field. Each child barcode must first pass validateChildBarcode;
 * queryBarcode with isMain false then appends a display row to detailItems and the server record
 * to bodyList at the same index. Save wraps headObject and bodyList into one voucher and posts it,
 * and on success resetForm returns the screen to its starting state.
 */
package zaldetix.tsbarcode.modules.whtask.barrelation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.modules.common.detail.DetailExpandItem;
import zaldetix.tsbarcode.modules.common.detail.DetailItemTouchHelperCallback;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.setting.body.ScanConfigAct;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.ui.EditTextWithDel;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class BarRelationBody extends BaseAct {

    @BindView(R.id.setting)
    ImageView setting;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ed_barcode)
    EditTextWithDel edBarcode;
    @BindView(R.id.ll_text)
    LinearLayout ll_text;
    @BindView(R.id.tv_barcode)
    TextView tvBarcode;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.ed_barcode_child)
    EditText edBarcode_child;
    @BindView(R.id.img_scan_child)
    ImageView imgScan_child;
    @BindView(R.id.refer_zksx)
    ImageView refer_zksx;
    @BindView(R.id.zksx)
    EditText zksx;
    @BindView(R.id.rv)
    RecyclerView rv;


    LinearLayoutManager layoutManager;
    ExpandableAdapterImpl adapter;
    /**
     * detailItems and bodyList are parallel lists: entry i in one describes the same child barcode
     * as entry i in the other. Every add and remove in this class touches both lists.
     */
    List<DetailExpandItem> detailItems = new ArrayList<>();
    List<JsonObject> bodyList = new ArrayList<>();
    /**
     * An empty headObject means no parent barcode has been accepted; save and child validation
     * both check size() == 0 for this.
     */
    JsonObject headObject = new JsonObject();

    String pendingText = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_barrelationbody;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initToolbar();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // The adapter is given detailItems itself, so the add, remove and clear calls on that list
        // show up after notifyDataSetChanged.
        adapter = new ExpandableAdapterImpl(detailItems, activity);
        adapter.setTitleModelListener((originalPosition) -> {
            toggleExpand(originalPosition);
        });

        // Swipe handling goes through DetailItemTouchHelperCallback to the adapter's
        // OnSwipedListener below, which asks for confirmation before anything is removed.
        ItemTouchHelper.Callback callback = new DetailItemTouchHelperCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rv);

        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);
        rv.setAdapter(adapter);

        adapter.setOnSwipedListener(new ExpandableAdapterImpl.OnSwipedListener() {
            @Override
            public void onSwiped(int pos) {
                try {
                    deleteItem(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while deleting is shown in a dialog instead of crashing the
                    // screen.
                    showTextDialog(BarRelationBody.this, e.getMessage());
                }
            }
        });

        refer_zksx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon toggles zksx between the yes and no strings; saveData sends "1" when
                // the text equals yes and "0" for any other text, an empty field included.
                if (TextFieldUtils.getTrimmedText(zksx).equals(getString(R.string.yes))) {
                    zksx.setText(getString(R.string.no));
                } else {
                    zksx.setText(getString(R.string.yes));
                }
            }
        });

    }

    private void toggleExpand(int position) {
        // position is an index into detailItems, the same list the adapter displays.
        DetailExpandItem item = detailItems.get(position);
        if (item.isExpanded()) {
            adapter.collapse(position);
        } else {
            adapter.expand(position);
        }
    }

    private void initToolbar() {
        sessionStore.setBillType("条码关联");
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon follows the same exit path as the back key, so both ask
        // before dropping entered data.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initFields();
            }
        });

        // One listener class serves both fields and chooses its action by view id in handleEnter.
        edBarcode.setOnKeyListener( new BarcodeKeyListener() );
        edBarcode_child.setOnKeyListener( new BarcodeKeyListener() );

        edBarcode.requestFocus();
    }

    public void initFields() {
        // The prompt appears only if child rows exist or the parent field still holds text;
        // otherwise the screen closes at once.
        if (bodyList.size() > 0 || !edBarcode.getText().toString().equalsIgnoreCase("")) {
            showNoticeDialog(activity, false, getString(R.string.Exit_data_will_be_cleared), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    finish();
                }
            }, null);
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        initFields();
    }

    private class BarcodeKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.ed_barcode:
                    queryBarcode(TextFieldUtils.getTrimmedText(edBarcode), true);
                    return true;
                case R.id.ed_barcode_child:
                    // validateChildBarcode returns true when the child must be rejected, so the
                    // server lookup runs only on false. Returning true in both cases consumes the
                    // Enter key.
                    if (!validateChildBarcode(TextFieldUtils.getTrimmedText(edBarcode_child))) {
                        queryBarcode(TextFieldUtils.getTrimmedText(edBarcode_child), false);
                    }
                    return true;
            }
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 feeds the parent field and 2000 the child field. Both need result code
        // 201 and a non-null analyzeBarcode extra.
        if (requestCode == 200 && resultCode == 201) {
            String analyzeBarcode = data.getStringExtra("analyzeBarcode");
            if (analyzeBarcode != null) {
                edBarcode.setText(analyzeBarcode);
                queryBarcode(analyzeBarcode, true);
            }
        }
        if (requestCode == 2000 && resultCode == 201) {
            String analyzeBarcode = data.getStringExtra("analyzeBarcode");
            if (analyzeBarcode != null) {
                edBarcode_child.setText(analyzeBarcode);
                if (!validateChildBarcode(edBarcode_child.getText().toString())){
                    queryBarcode(analyzeBarcode, false);
                    // The child field is cleared right after the asynchronous lookup is issued,
                    // before any response arrives.
                    edBarcode_child.setText("");
                }
            }
        }
    }

    @OnClick({R.id.setting, R.id.save, R.id.img_scan, R.id.img_scan_child})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting:
                ActivityTransitions.startActivityWithAnimation(BarRelationBody.this, ScanConfigAct.class);
                break;
            case R.id.img_scan:
                MenuNavigator.startQRScan(activity);
                break;
            case R.id.img_scan_child:
                // A child scan is only started while the parent field has non-blank text.
                if (edBarcode.getText().toString().trim().equalsIgnoreCase("")) {
                    ToastUtils.showShortToast(getString(R.string.Parent_barcode_cannot_be_empty));
                } else {
                    MenuNavigator.startQRScanAlt(activity);
                }
                break;

            case R.id.save:
                // Saving needs an accepted parent (a non-empty headObject) and at least one child
                // record.
                if (headObject.size() == 0 || bodyList.size() == 0) {
                    ToastUtils.showShortToast(getString(R.string.Parent_and_child_barcode_cannot_be_empty));
                } else {
                    saveData();
                }
                break;
        }
    }

    /**
     * Returns true to reject the barcode, checking in this order: it matches a listed child title
     * (trimmed, case-insensitive), the parent field is blank, no parent has been accepted, or it
     * equals the parent text. For example, with "ABC" already listed, the text " abc " is rejected
     * as a duplicate. The first failing check shows its own toast.
     */
    public boolean validateChildBarcode(String text) {
        for (int i = 0; i < detailItems.size(); i++) {
            DetailExpandItem data = detailItems.get(i);
            if (data.title.equalsIgnoreCase(text.trim())) {
                ToastUtils.showShortToast(getString(R.string.barcode_scanned));
                return true;
            }
        }
        if (edBarcode.getText().toString().trim().equalsIgnoreCase("")) {
            ToastUtils.showShortToast(getString(R.string.Parent_barcode_cannot_be_empty));
            return true;
        }
        if (headObject.size() == 0) {
            ToastUtils.showShortToast(getString(R.string.The_mother_bar_code_is_not_scanned_into_the_details));
            return true;
        }
        // Only the parent text is trimmed here; the child text is compared as typed, ignoring
        // case.
        if (edBarcode.getText().toString().trim().equalsIgnoreCase(edBarcode_child.getText().toString())) {
            ToastUtils.showShortToast(getString(R.string.Child_barcode_cannot_be_same));
            return true;
        }
        return false;
    }

    public void saveData() {

        String zksx_text = TextFieldUtils.getTrimmedText(zksx);
        JsonObject jo = new JsonObject();
        if (zksx_text.equals(getString(R.string.yes))) {
            // bExpSub is written into headObject itself, so it stays there until resetForm
            // replaces the object.
            headObject.addProperty("bExpSub", "1");
        }else{
            headObject.addProperty("bExpSub", "0");
        }
        jo.add("head", headObject);
        JsonArray bodyArr = new JsonArray();
        for (int i = 0; i < bodyList.size(); i++) {
            JsonObject object = bodyList.get(i);
            bodyArr.add(object);
        }
        jo.add("body", bodyArr);
        // The request shape is {"vouchers":[{"head":{...},"body":[...]}]}, always holding a single
        // voucher.
        JsonArray ja = new JsonArray();
        ja.add(jo);
        JsonObject req = new JsonObject();
        req.add("vouchers", ja);

        System.out.println("savejo-->" + req.toString());

        ServerApi.addBarcodeRefInv(req, new BaseObserver<JsonObject>(activity,getString(R.string.uploading_data)) {
            @Override
            public void onSuccess(JsonObject obj) {
                System.out.println("obj-->" + obj.toString());
                try {
                    // A code of "0" means success. If code or msg is missing, or is not a string,
                    // the exception is caught and a generic server error toast is shown instead.
                    if (obj.get("code").getAsString().equalsIgnoreCase("0")) {
                        showTextDialog(activity, obj.get("msg").getAsString());
                        resetForm();
                    } else {
                        ToastUtils.showShortToast(obj.get("msg").getAsString());
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(getString(R.string.server_erroer));
                }
            }
        });
    }

    /**
     * Undoes everything a parent scan and child scans set up. Replacing headObject with a new
     * empty object makes size() == 0 again, so save and child validation treat the form as empty.
     */
    private void resetForm() {
        ll_text.setVisibility(View.INVISIBLE);
        tvBarcode.setText("");
        edBarcode.setEnabled(true);
        edBarcode.setText("");
        edBarcode_child.setText("");
        edBarcode.requestFocus();
        detailItems.clear();
        bodyList.clear();
        headObject = new JsonObject();
        adapter.notifyDataSetChanged();
    }

    public void queryBarcode(String barcode, boolean isMain) {

        // The text without line breaks is what gets sent to the server and later shown as the
        // parent or used as the child title.
        String text = TextFieldUtils.stripLineBreaks(barcode);
        if (isMain) {

            tvBarcode.setText("");
            // For a parent lookup, the previously shown parent is hidden before the response
            // arrives.
            ll_text.setVisibility(View.INVISIBLE);
        }

        // The module switch named here is read on every lookup and sent as isbarcodesubrescan.
        boolean isbarcodesubrescan = ModuleConfigDao.isModuleOpen("子条码是否允许重复扫描");

        JsonObject req = new JsonObject();
        req.addProperty("barcode", text);
        req.addProperty("ismain", isMain);
        req.addProperty("isbarcodesubrescan", isbarcodesubrescan);
        // The solution ids are converted by AutoIdHelper.JsonConverter.toJson and sent as the
        // value of the barsolution property.
        String[] bartypesolution = {"1", "3", "2"};
        req.addProperty("bred", false);
        req.addProperty("cvouchtype", "");
        req.addProperty("barsolution", AutoIdHelper.JsonConverter.toJson(bartypesolution));
        req.addProperty("isstockin", "1");

        ServerApi.getBarcodeForRefInv(req, new BaseObserver<JsonObject>(activity, this.getResources().getString(R.string.getting_ims)) {
            @Override
            public void onSuccess(JsonObject response) {
                String code = JsonUtils.getString(response, "code");
                if (code.equals("0")) {
                    if (isMain) {
                       String msg = JsonUtils.getString(response, "msg");
                        //判断是否为在其他单据的母条码中出现过
                        if(msg.contains("该条码在其他单据的母条码中出现过")) {
                            showNoticeDialog(activity, false, msg, getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Only the first element of datas.barcode is used; an empty or
                                    // missing array makes this line throw.
                                    JsonArray barcodeArr = response.getAsJsonObject("datas").getAsJsonArray("barcode");
                                    headObject = barcodeArr.get(0).getAsJsonObject();
                                    edBarcode.setEnabled(false);
                                    edBarcode.clearText();
                                    edBarcode_child.requestFocus();
                                    tvBarcode.setText(text);
                                    ll_text.setVisibility(View.VISIBLE);
                                    ToastUtils.showShortToast(getString(R.string.Code_scanning_succeeded));
                                    dialog.dismiss();
                                }
                            }, new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            });
                        }else {
                            tvBarcode.setText(text);
                            ll_text.setVisibility(View.VISIBLE);
                            JsonArray barcodeArr = response.getAsJsonObject("datas").getAsJsonArray("barcode");
                            headObject = barcodeArr.get(0).getAsJsonObject();
                            edBarcode.setEnabled(false);
                            edBarcode.clearText();
                            edBarcode_child.requestFocus();
                            ToastUtils.showShortToast(getString(R.string.Code_scanning_succeeded));
                        }
                    } else {
                        // The child's server record gets barcode and cbarcode set to the scanned
                        // text. It is appended to bodyList right after its row is added to
                        // detailItems, which keeps the two lists aligned by index.
                        DetailExpandItem item = new DetailExpandItem();
                        JsonArray barcodeArr = response.getAsJsonObject("datas").getAsJsonArray("barcode");
                        JsonObject jo = barcodeArr.get(0).getAsJsonObject();
                        item.title = text;
                        jo.addProperty("barcode",text);
                        jo.addProperty("cbarcode",text);
                        detailItems.add(item);
                        adapter.notifyDataSetChanged();
                        bodyList.add(jo);
                        edBarcode_child.requestFocus();
                        ToastUtils.showShortToast(getString(R.string.Code_scanning_succeeded));
                        edBarcode_child.setText("");
                    }
                } else {
                    if (isMain) {
                        // On failure the field's text is selected so the next scan or typing
                        // replaces it, and the server's msg is shown.
                        TextFieldUtils.selectAllText(edBarcode);
                    } else {
                        TextFieldUtils.selectAllText(edBarcode_child);
                    }
                    ToastUtils.showLongToast(JsonUtils.getString(response, "msg"));
                }

            }
        });

    }


    /**
     * pos indexes both detailItems and bodyList, so OK removes the same child from the display and
     * from the save payload. Cancel still calls notifyDataSetChanged so the row moved by the swipe
     * is drawn again.
     */
    private void deleteItem(final int pos) {
        showNoticeDialog(activity, false, getString(R.string.Delete_selected_record), getString(R.string.ok), getString(R.string.cancel), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                detailItems.remove(pos);
                bodyList.remove(pos);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });

    }

}
