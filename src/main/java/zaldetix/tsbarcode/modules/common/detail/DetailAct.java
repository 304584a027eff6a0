/*
 * Shows the cart rows of the current bill as an expandable list, lets the user edit a row's
 * quantity and delete rows, and keeps the quantity and piece totals up to date. The rows are the
 * maps in the business state's cartRowsC list. loadDetails turns each map into one
 * DetailExpandItem whose child columns come from the grid configuration loaded by loadGridConfig,
 * so the configuration must be loaded first. A tap on a row title opens showEditDialog, which
 * writes straight into that row's map after checking it against the source rows in cartRowsA. A
 * swipe goes to deleteItem, which removes rows or, for the boxing bill, changes the session boxes
 * and rebuilds the rows from them through buildBoxDetailList. Every change ends with refreshList
 * followed by updateTotals, so the list and the totals panel are redrawn from the changed data.
 */
package zaldetix.tsbarcode.modules.common.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.ScanBean;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.referpart.referconfig.ReferConfigAct;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.modules.whtask.fixpackage.bean.Box;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.NumberUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 单据明细列表
 */
public class DetailAct extends BaseAct {
    /**
     * Created in initRecyclerView from detailItems; refreshList later hands it each rebuilt item
     * list through setData, and onActivityResult replaces it with a new adapter.
     */
    ExpandableAdapterImpl expandableAdapter;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.img_delete)
    ImageView img_delete;
    @BindView(R.id.config)
    ImageView config;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.tv_apply_num)
    TextView tvApplyNum;
    @BindView(R.id.tv_apply_numpc)
    TextView tvApplyNumPc;
    @BindView(R.id.scanlist)
    ImageView scanlist;

    LinearLayoutManager layoutManager;
    /**
     * Holds one item per map in detailMaps, in the same order, and each item's position is its
     * index there, so an item index also indexes detailMaps.
     */
    List<DetailExpandItem> detailItems;
    /**
     * Rows of the grid configuration for the current bill type in the "detail" scope; loadDetails
     * walks it for every cart row to build the child columns.
     */
    List<GridConfig> gridConfigs;
    /**
     * Panel holding the two totals; updateTotals hides it when both sums are zero.
     */
    @BindView(R.id.llNum)
    RelativeLayout llNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    /**
     * The order matters: loadGridConfig must run before loadDetails, which reads gridConfigs, and
     * loadDetails must run before initRecyclerView, which builds the adapter from detailItems.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initFields();
        loadGridConfig();
        loadDetails();
        initRecyclerView();
        updateTotals();
    }

    /**
     * Wires the toolbar and buttons and reads the "bred" extra that showEditDialog later uses to
     * choose the limit field and to turn off the overflow allowance.
     */
    private void initFields() {
        toolbar.setTitle(getString(R.string.detail_list));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        config.setOnClickListener(this::onConfigClick);
        bredFlag = getIntent().getBooleanExtra("bred", false);
        // The scan-list button is shown only when scanning is on, the session is in tracked-code
        // mode and the bill type is one of the six listed; in tracked-code mode with any other
        // bill type its visibility is not touched and stays as the layout sets it.
        if (PrefConfig.getInstance().scanOpen) {
            if (sessionStore.isTrackedCode()) {
                if (BusinessState.getInstance().getBillType().equals("采购入库") || BusinessState.getInstance().getBillType().equals("成品入库")
                        || BusinessState.getInstance().getBillType().equals("其他入库")
                        || BusinessState.getInstance().getBillType().equals("其他出库")
                        || BusinessState.getInstance().getBillType().equals("材料出库")
                        || BusinessState.getInstance().getBillType().equals("销售出库")) {
                    scanlist.setVisibility(View.VISIBLE);
                }
            } else {
                scanlist.setVisibility(View.GONE);
            }
        } else {
            scanlist.setVisibility(View.GONE);
        }
        scanlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no scanned codes a message dialog appears; otherwise the scan beans and the
                // current cart rows travel as Serializable extras to ShowScanList.
                List<ScanBean> scanBeans = sessionStore.getScanBeans();
                if (scanBeans.size() == 0) {
                    showTextDialog(activity, getString(R.string.list_not_data));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("list", (Serializable) scanBeans);
                    intent.putExtra("detail", (Serializable) detailMaps);
                    intent.setClass(DetailAct.this, ShowScanList.class);
                    startActivity(intent);
                }

            }
        });
        // The clear-all icon is always shown, but a tap does nothing while there are no cart rows.
        img_delete.setVisibility(View.VISIBLE);
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailMaps == null || detailMaps.size() <= 0) {
                    return;
                }
                showNoticeDialog(DetailAct.this, false, getString(R.string.Are_you_sure_to_clear_all_details), getString(R.string.ok), getString(R.string.cancel)
                        , new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Confirming empties the cart rows and the session boxes, then
                                // rebuilds the list and the totals from the emptied data.
                                BusinessState.getInstance().cartRowsC.clear();
                                sessionStore.boxes.clear();
                                sessionStore.boxes.clear();
                                refreshList();
                                updateTotals();
                                dialog.dismiss();
                            }
                        }
                        , null
                );

            }
        });
    }

    /**
     * Closes the screen and reports result code 1002 with an empty Intent to the screen that
     * started it.
     */
    private void onBackClick(View view) {
        setResult(1002, new Intent());
        finish();
    }

    /**
     * Opens the column configuration screen with an RFConfig of type 103; the changed
     * configuration is only read again when loadGridConfig runs.
     */
    private void onConfigClick(View view) {
        Intent intent = new Intent(this, ReferConfigAct.class);
        RFConfig rfConfig = new RFConfig().setType(103);
        intent.putExtra("rfconfig", rfConfig);
        startActivity(intent);
    }

    /**
     * Rebuilds detailItems from the cart rows: buildRowTexts gives the title, quantity text and
     * subtitle, and the shown grid columns become the children. Rows with GeneratingBoxCode hide
     * the arrow and get no children, rows with either box code are marked special, and rows
     * carrying serials are highlighted.
     */
    private void loadDetails() {
        // The field takes the same list object as the business state, so a removal or edit through
        // detailMaps changes the cart rows themselves.
        detailMaps = BusinessState.getInstance().cartRowsC;
        detailItems = new ArrayList<>();
        if (detailMaps != null && detailMaps.size() > 0) {
            int detailSize = 0;
            for (Map<String, Object> detailMap : detailMaps) {
                DetailExpandItem item;
                item = new DetailExpandItem();
                // This local list shadows the field of the same name, which is why the item is
                // added through this.detailItems below.
                List<String> detailItems = buildRowTexts(detailMap);
                String boxCode = CommonUtils.getStringValue(detailMap, "GeneratingBoxCode");
                String boxCodeChild = CommonUtils.getStringValue(detailMap, "GeneratingBoxCodeChild");
                if (!TextUtils.isEmpty(boxCode)) {
                    item.setHideArrow(true);
                }
                if (!TextUtils.isEmpty(boxCode) || !TextUtils.isEmpty(boxCodeChild)) {
                    item.setSpecial(true);
                }
                item.title = detailItems.get(0);
                // The quantity text is parsed again so that toPlainString removes exponent
                // notation; for example "1.0E7" from Double.toString is shown as "10000000".
                BigDecimal bigDecimal = new BigDecimal(detailItems.get(1));
                item.date = bigDecimal.toPlainString();
                item.subtitle = detailItems.get(2);
                item.code = CommonUtils.getStringValue(detailMap, "cinvcode");
                // Stores the row's index in detailMaps; the title click listener passes it to
                // showEditDialog, which reads the map at that index.
                item.setPosition(detailSize);
                if (detailMap.get("serials") != null) {
                    item.setHighlighted(true);
                    item.setSerials((ArrayList) detailMap.get("serials"));
                }
                List<ReferColumnItem> columnItems = new ArrayList<>();
                // Only columns with isShow equal to 1 become children, in the order the
                // configuration lists them, each carrying its text, index and column id.
                for (GridConfig config : gridConfigs) {
                    boolean isShow = config.getIsShow() == 1;
                    if (!isShow) continue;
                    ReferColumnItem columnItem = new ReferColumnItem();
                    columnItem.text = config.getColumnTextMod();
                    columnItem.index = config.getIn_dex();
                    columnItem.tag = config.getColumnId();

                    // Piece counts (inum) are formatted with the credit formatter and quantities
                    // (iquantity) with the debit formatter, then trailing zeros are trimmed; an
                    // empty value leaves the column value unset instead of failing BigDecimal
                    // parsing.
                    switch (columnItem.tag) {
                        case "inum":
                            String inum =
                                    CommonUtils.getStringValue(detailMap, columnItem.tag);
                            if (!TextUtils.isEmpty(inum)) {
                                BigDecimal bgDecimalInum = new BigDecimal(inum);
                                columnItem.value =
                                        CommonUtils.trimTrailingZeros(BusinessState.getInstance().getCreditAcc().format(bgDecimalInum.toPlainString()));
                            }
                            break;
                        case "iquantity":
                            String iquantity =
                                    CommonUtils.getStringValue(detailMap, columnItem.tag);
                            if (!TextUtils.isEmpty(iquantity)) {
                                BigDecimal bgDecimalInum = new BigDecimal(iquantity);
                                columnItem.value =
                                        CommonUtils.trimTrailingZeros(BusinessState.getInstance().getDebitAcc().format(bgDecimalInum.toPlainString()));
                            }
                            break;
                        // The cbarcode column is filled from the row's "barcode" key, not from a
                        // key named cbarcode.
                        case "cbarcode":
                            String cbarcode =
                                    CommonUtils.getStringValue(detailMap, "barcode");
                            columnItem.value = cbarcode;
                            break;
                        default:
                            columnItem.value =
                                    CommonUtils.getStringValue(detailMap, columnItem.tag);
                            break;

                    }

                    columnItems.add(columnItem);
                }

                // Box header rows, those with GeneratingBoxCode, get an empty child list, which
                // matches their hidden arrow, so they have nothing to expand.
                item.children = columnItems;
                if (!TextUtils.isEmpty(
                        CommonUtils.getStringValue(detailMap, "GeneratingBoxCode"))) {
                    item.children = new ArrayList<>();
                }
                this.detailItems.add(item);
                detailSize++;
            }
        }
    }

    /**
     * Builds the adapter and attaches swipe handling: a title click opens the quantity editor, and
     * a swipe goes through the adapter's swipe listener to deleteItem. Any exception thrown during
     * deletion is printed and shown in a dialog rather than ending the screen. onActivityResult
     * calls this again, which creates a new adapter and attaches a new touch helper.
     */
    private void initRecyclerView() {
        expandableAdapter = new ExpandableAdapterImpl(detailItems, activity);
        expandableAdapter.setTitleModelListener(new ExpandableAdapterImpl.OnTitleModelClickListener() {
            @Override
            public void OnTitleModelClick(int detailPoi) {
                // detailItems here is read from the activity field when the click happens, so it
                // sees the list that the latest refreshList produced.
                showEditDialog(detailItems.get(detailPoi).position);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(expandableAdapter);

        DetailItemTouchHelperCallback callback = new DetailItemTouchHelperCallback(expandableAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rv);
        expandableAdapter.setOnSwipedListener(new ExpandableAdapterImpl.OnSwipedListener() {
            @Override
            public void onSwiped(int position) {
                //根据position获取删除项
                try {
                    deleteItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    showTextDialog(DetailAct.this, e.getMessage());
                }
            }
        });
    }

    /**
     * Shared with BusinessState.cartRowsC through loadDetails; removals here change the bill's
     * cart.
     */
    List<Map<String, Object>> detailMaps;
    private boolean bredFlag;

    /**
     * Converts the swiped adapter position into an index in detailMaps, then deletes according to
     * the row kind. The code assumes every expanded row before the swiped one takes up parentSize
     * extra adapter rows, parentSize being the child count of the first row without a box code.
     * Popped-up rows, boxes under the BCBOXUPH doc type, the boxing bill and other bills each
     * follow their own path, and most paths ask for confirmation first.
     */
    private void deleteItem(int position) {
        int index = -1;
        int complatePC = 0;
        int parentSize = 0;
        // parentSize stays 0 when every row has a GeneratingBoxCode, so no shift is applied below.
        for (int i = 0; i < detailMaps.size(); i++) {
            //判断非盒码的第一行
            if (TextUtils.isEmpty(
                    CommonUtils.getStringValue(detailMaps.get(i), "GeneratingBoxCode")
            )) {
                parentSize = detailItems.get(i).children.size();
                break;
            }
        }

        int complatePCPostion = 0;
        // Counts how many items before the swiped position are expanded; each of them pushes later
        // rows down by its children.
        for (int i = 0; i < position; i++) {
            Object expandableListItem = detailItems.get(i);
            if (expandableListItem instanceof DetailExpandItem) {
                boolean expanded = ((DetailExpandItem) expandableListItem).isExpanded();
                if (expanded) {
                    complatePCPostion++;
                }
            }
        }

        // For a parent item the index starts at the swiped position; otherwise the code looks for
        // the parent whose children contain the swiped entry.
        Object expandableListItem = detailItems.get(position);
        if (expandableListItem instanceof DetailExpandItem) {
            index = position;
        } else {
            for (int i = 0; i < position; i++) {
                Object listItem = detailItems.get(i);
                if (listItem instanceof DetailExpandItem) {
                    boolean contains =
                            ((DetailExpandItem) listItem).children.contains(expandableListItem);
                    if (contains) {
                        index = i;
                        break;
                    }
                }
            }
        }
        // Removes the rows taken up by expanded children. For example, with 3 shown columns and
        // one expanded item before a parent swiped at position 5, the index becomes 5 - 1 * 3 = 2;
        // for a child entry one expanded item fewer is counted, because its own parent is among
        // those counted.
        if (complatePCPostion > 0) {
            if (index == position) {
                index = index - (complatePCPostion * parentSize);
            } else {
                index = index - ((complatePCPostion - 1) * parentSize);
            }
        }
        complatePC = index;

        // A row marked isPopUp belongs to a pallet, so deleting it is offered only together with
        // every row that has the same TuoBar value. notifyDataSetChanged first brings the swiped
        // row back into view while the dialog is open.
        if (CommonUtils.getBooleanValue(detailMaps.get(complatePC), "isPopUp")) {
            String tuoBar = CommonUtils.getStringValue(detailMaps.get(complatePC), "TuoBar");
            expandableAdapter.notifyDataSetChanged();
            showNoticeDialog(this, true, getString(R.string.This_detail_has_been_delegated),
                    getString(R.string.yes),
                    getString(R.string.no), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The iterator's remove is used because rows are removed while the
                            // list is being walked.
                            Iterator<Map<String, Object>> iterator = detailMaps.iterator();
                            while (iterator.hasNext()) {
                                Map<String, Object> next = iterator.next();
                                String stringValue = CommonUtils.getStringValue(next, "TuoBar");
                                if (tuoBar.equals(stringValue)) {
                                    iterator.remove();
                                }
                            }
                            refreshList();
                            updateTotals();
                            dialog.dismiss();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }
            );
            return;
        }
        /*=====================================扫码盒装上盒==================================*/
        if (sessionStore.getDocType().equalsIgnoreCase("BCBOXUPH")) {
            Map<String, Object> map = detailMaps.get(complatePC);
            boolean ismultilayer = CommonUtils.getBooleanValue(map, "ismultilayer");
            // A multilayer inner box is matched by its flag against the child boxes of each
            // session box; outer boxes (isOutBox) skip this check.
            if (ismultilayer) {
                boolean isOutBox = CommonUtils.getBooleanValue(map, "isOutBox");
                if (!isOutBox) {
                    String flag = CommonUtils.getStringValue(map, "flag");
                    boolean isCanClear = false;
                    for (int i = 0; i < sessionStore.boxes.size(); i++) {
                        Box box = sessionStore.boxes.get(i);
                        List<Box> boxList = box.getBoxList();
                        for (Box boxI : boxList) {
                            String flagI = boxI.getFlag();
                            if (flagI.equals(flag)) {
                                //判断是否有锁定
                                if (!box.isFix()) {
                                    isCanClear = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!isCanClear) {
                        expandableAdapter.notifyDataSetChanged();
                        ToastUtils.showLongToast(getString(R.string.sealed_in_box_not_delete));
                        return;
                    }
                }
            } else {
                // A single-layer item row, one without boxbarcode, is matched by cinUUID against
                // the stocks of each session box; box header rows skip this check.
                if (!map.containsKey("boxbarcode")) {
                    String cinUUID = CommonUtils.getStringValue(map, "cinUUID");
                    boolean isCanClear = false;
                    for (int i = 0; i < sessionStore.boxes.size(); i++) {
                        Box box = sessionStore.boxes.get(i);
                        List<Map<String, Object>> stocksList = box.getStocksList();
                        for (Map<String, Object> stockes : stocksList) {
                            String uuid = CommonUtils.getStringValue(stockes, "cinUUID");
                            if (uuid.equals(cinUUID)) {
                                //判断是否有锁定
                                if (!box.isFix()) {
                                    isCanClear = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!isCanClear) {
                        expandableAdapter.notifyDataSetChanged();
                        ToastUtils.showLongToast(getString(R.string.sealed_box_not_delete));
                        return;
                    }
                }
            }
        }
        // Outside BCBOXUPH, a row with neither a GeneratingBoxCode nor a scanCodeTag cannot be
        // deleted on its own, so the list is rebuilt to undo the swipe and a toast is shown.
        Map<String, Object> map = detailMaps.get(complatePC);
        String deleteBoxcode = CommonUtils.getStringValue(map, "GeneratingBoxCode");
        String scanCodeTag = CommonUtils.getStringValue(map, "scanCodeTag");
        if (!sessionStore.getDocType().equalsIgnoreCase("BCBOXUPH") && TextUtils.isEmpty(deleteBoxcode) &&
                TextUtils.isEmpty(scanCodeTag)) {
            refreshList();
            ToastUtils.showLongToast(getString(R.string.boxcode_not_separate_deletion));
            return;
        }
        // Copied into an effectively final local so the dialog callback can use it.
        int finalComplatePC = complatePC;
        showNoticeDialog(activity, false, getString(R.string.Delete_selected_record), getString(R.string.ok), getString(R.string.cancel)
                , new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // For the boxing bill the session boxes are edited first and the cart rows
                        // are then rebuilt from them by buildBoxDetailList, so the rows always
                        // mirror the box tree rather than being removed one by one.
                        if (sessionStore.getBillType().equals("装箱")) {
                            /*==================================装箱==========================*/
                            Map<String, Object> map = detailMaps.get(finalComplatePC);
                            boolean ismultilayer = CommonUtils.getBooleanValue(map, "ismultilayer");
                            if (ismultilayer) {
                                boolean isOutBox = CommonUtils.getBooleanValue(map, "isOutBox");
                                /*==================================扫码生码多层装箱==========================*/
                                if (isOutBox) {
                                    String flag = CommonUtils.getStringValue(map, "flag");
                                    Iterator<Box> iterator = sessionStore.boxes.iterator();
                                    while (iterator.hasNext()) {
                                        Box next = iterator.next();
                                        String flagO = next.getFlag();
                                        if (flagO.equals(flag)) {
                                            iterator.remove();
                                        }
                                    }
                                } else {
                                    // Deleting an inner box removes matching child boxes only from
                                    // parents that are not locked, and any parent left with no
                                    // child boxes is dropped. For example, a parent holding A and
                                    // B keeps B after A is deleted, but a parent holding only A
                                    // disappears.
                                    String flag = CommonUtils.getStringValue(map, "flag");
                                    List<Box> newboxs = new ArrayList();
                                    for (int i = 0; i < sessionStore.boxes.size(); i++) {
                                        Box box = sessionStore.boxes.get(i);
                                        List<Box> boxList = box.getBoxList();
                                        Iterator<Box> iteratorI = boxList.iterator();
                                        while (iteratorI.hasNext()) {
                                            Box boxI = iteratorI.next();
                                            String flagI = boxI.getFlag();
                                            if (flagI.equals(flag)) {
                                                //判断是否有锁定
                                                if (!box.isFix()) {
                                                    iteratorI.remove();
                                                }
                                            }
                                        }
                                        if (boxList.size() != 0) {
                                            box.setBoxList(boxList);
                                            newboxs.add(box);
                                        }
                                    }
                                    sessionStore.boxes = newboxs;
                                }
                                List<Map<String, Object>> detailC = buildBoxDetailList();
                                sessionStore.cartRowsC = detailC;
                            } else {
                                /*==================================扫码生码单层装箱==========================*/
                                if (map.containsKey("boxbarcode")) {
                                    String flag = CommonUtils.getStringValue(map, "flag");
                                    Iterator<Box> iterator = sessionStore.boxes.iterator();
                                    while (iterator.hasNext()) {
                                        Box next = iterator.next();
                                        String flagO = next.getFlag();
                                        if (flagO.equals(flag)) {
                                            iterator.remove();
                                        }
                                    }
                                    Iterator<Box> iteratorM = sessionStore.boxes.iterator();
                                    while (iteratorM.hasNext()) {
                                        Box next = iteratorM.next();
                                        String flagO = next.getFlag();
                                        if (flagO.equals(flag)) {
                                            iteratorM.remove();
                                        }
                                    }
                                } else {
                                    // An item row is removed by cinUUID from the stock lists of
                                    // unlocked boxes; a box stays if it is marked front or still
                                    // holds stock, so emptied non-front boxes disappear.
                                    String cinUUID = CommonUtils.getStringValue(map, "cinUUID");
                                    List<Box> newboxs = new ArrayList();
                                    List<Box> newboxsm = new ArrayList();
                                    for (int i = 0; i < sessionStore.boxes.size(); i++) {
                                        Box box = sessionStore.boxes.get(i);
                                        List<Map<String, Object>> stocksList = box.getStocksList();
                                        Iterator<Map<String, Object>> iteratorI = stocksList.iterator();
                                        while (iteratorI.hasNext()) {
                                            Map<String, Object> next = iteratorI.next();
                                            String uuid = CommonUtils.getStringValue(next, "cinUUID");
                                            if (uuid.equals(cinUUID)) {
                                                //判断是否有锁定
                                                if (!box.isFix()) {
                                                    iteratorI.remove();
                                                }
                                            }
                                        }
                                        boolean isFront = box.isFront();
                                        if (isFront || stocksList.size() != 0) {
                                            box.setStocksList(stocksList);
                                            newboxs.add(box);
                                        }
                                    }
                                    for (int i = 0; i < sessionStore.boxes.size(); i++) {
                                        Box box = sessionStore.boxes.get(i);
                                        List<Map<String, Object>> stocksList = box.getStocksList();
                                        Iterator<Map<String, Object>> iteratorI = stocksList.iterator();
                                        while (iteratorI.hasNext()) {
                                            Map<String, Object> next = iteratorI.next();
                                            String uuid = CommonUtils.getStringValue(next, "cinUUID");
                                            if (uuid.equals(cinUUID)) {
                                                //判断是否有锁定
                                                if (!box.isFix()) {
                                                    iteratorI.remove();
                                                }
                                            }
                                        }
                                        boolean isFront = box.isFront();
                                        if (isFront || stocksList.size() != 0) {
                                            box.setStocksList(stocksList);
                                            newboxsm.add(box);
                                        }
                                    }
                                    sessionStore.boxes = newboxs;
                                    sessionStore.boxes = newboxsm;
                                }
                                List<Map<String, Object>> detailC = buildBoxDetailList();
                                sessionStore.cartRowsC = detailC;
                            }
                            refreshList();
                            updateTotals();
                            dialog.dismiss();
                        } else {
                            // For other bills, rows created together share a randomRelevance value
                            // and are all removed as a group, for example three rows from one
                            // scan; a row without that key is removed alone at its index.
                            Map<String, Object> map = detailMaps.get(finalComplatePC);
                            if (map.containsKey("randomRelevance")) {
                                String randomRelevance = CommonUtils.getStringValue(map,
                                        "randomRelevance");
                                Iterator<Map<String, Object>> iterator = detailMaps.iterator();
                                while (iterator.hasNext()) {
                                    Map<String, Object> next = iterator.next();
                                    String randomRe = CommonUtils.getStringValue(next,
                                            "randomRelevance");
                                    if (randomRelevance.equals(randomRe)) {
                                        iterator.remove();
                                    }

                                }
                            }else {
                                detailMaps.remove(finalComplatePC);
                            }
                            refreshList();
                            updateTotals();
                            dialog.dismiss();
                        }
                    }
                }
                , new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        refreshList();
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Flattens the session boxes into display rows in box order. Each header row carries
     * boxbarcode, and usually flag, isFix and boxNum, which is the sum of iquantity over the box's
     * stocks; for stocks of 2 and 3.5, boxNum is 5.5. Stock rows are new HashMap copies, so adding
     * isFix and ismultilayer leaves the box's own stock maps unchanged. Boxes of any type other
     * than 0, 1 or 2 add no rows.
     */
    private List<Map<String, Object>> buildBoxDetailList() {
        List<Map<String, Object>> detailMaps = new ArrayList<>();
        for (int i = 0; i < sessionStore.boxes.size(); i++) {
            Box box = sessionStore.boxes.get(i);
            int type = box.getType();
            switch (type) {
                // Material collection: for each stock a header is added only while no earlier row
                // is found carrying this box's bar code and the bar code is not empty; the stock
                // copy follows it.
                case 0:   //物料集合
                    Map<String, Object> stockes = new HashMap<>();
                    for (Map<String, Object> stockesl : box.getStocksList()) {
                        boolean hasTitile = true;
                        for (Map<String, Object> detail : detailMaps) {
                            String boxbarcode = CommonUtils.getStringValue(detail, "boxbarcode");
                            if (boxbarcode == box.getBoxBar()) {
                                hasTitile = false;
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(box.getBoxBar()) && hasTitile) {
                            stockes.put("boxbarcode", box.getBoxBar());
                            stockes.put("flag", box.getFlag());
                            stockes.put("isFix", box.isFix());
                            double boxNums = 0;
                            for (Map<String, Object> stockChild : box.getStocksList()) {
                                double iquantity = CommonUtils.getDoubleValue(stockChild, "iquantity");
                                boxNums += iquantity;
                            }
                            stockes.put("boxNum", boxNums);
                            detailMaps.add(stockes);
                        }
                        stockes = new HashMap<>(stockesl);
                        stockes.put("isFix", box.isFix());
                        detailMaps.add(stockes);
                    }
                    break;
                // Multilayer box: one header, then a row per child box with that child's own
                // quantity sum (child rows carry no flag or isFix), then copies of the box's own
                // stocks.
                case 1:  //多层
                    Map<String, Object> boxAndMaterialList = new HashMap<>();
                    boxAndMaterialList.put("boxbarcode", box.getBoxBar());
                    boxAndMaterialList.put("flag", box.getFlag());
                    boxAndMaterialList.put("isFix", box.isFix());
                    boxAndMaterialList.put("ismultilayer", sessionStore.multiLayer);
                    double boxNums = 0;
                    for (Map<String, Object> stockChild : box.getStocksList()) {
                        double iquantity = CommonUtils.getDoubleValue(stockChild, "iquantity");
                        boxNums += iquantity;
                    }
                    boxAndMaterialList.put("boxNum", boxNums);
                    detailMaps.add(boxAndMaterialList);
                    if (box.getBoxList().size() != 0) {
                        for (Box childBox : box.getBoxList()) {
                            Map<String, Object> boxList = new HashMap<>();
                            boxList.put("boxbarcode", childBox.getBoxBar());
                            boxList.put("ismultilayer", sessionStore.multiLayer);
                            double boxboxNums = 0;
                            for (Map<String, Object> stockChild : childBox.getStocksList()) {
                                double iquantity = CommonUtils.getDoubleValue(stockChild, "iquantity");
                                boxboxNums += iquantity;
                            }
                            boxList.put("boxNum", boxboxNums);
                            detailMaps.add(boxList);
                        }
                    }
                    for (Map<String, Object> stockesl : box.getStocksList()) {
                        Map<String, Object> stockesQ = new HashMap<>(stockesl);
                        stockesQ.put("isFix", box.isFix());
                        stockesQ.put("ismultilayer", sessionStore.multiLayer);
                        detailMaps.add(stockesQ);
                    }
                    break;
                // Single-layer box: in multilayer sessions a header is added only when the box has
                // a bar code, and its boxNum counts child boxes rather than quantities (3 child
                // boxes give 3), followed by child rows with quantity sums; otherwise a
                // quantity-summed header comes first, followed by the stock copies.
                case 2:   //单层
                    Map<String, Object> boxAndMaterialListCi = new HashMap<>();

                    if (sessionStore.multiLayer) {
                        if (!TextUtils.isEmpty(box.getBoxBar())) {
                            boxAndMaterialListCi.put("boxbarcode", box.getBoxBar());
                            boxAndMaterialListCi.put("boxNum", box.getBoxList().size());
                            boxAndMaterialListCi.put("flag", box.getFlag());
                            boxAndMaterialListCi.put("isFix", box.isFix());
                            boxAndMaterialListCi.put("ismultilayer", sessionStore.multiLayer);
                            detailMaps.add(boxAndMaterialListCi);
                        }
                        for (Box childBox : box.getBoxList()) {
                            Map<String, Object> boxListCi = new HashMap<>();
                            boxListCi.put("boxbarcode", childBox.getBoxBar());
                            boxListCi.put("flag", childBox.getFlag());
                            boxListCi.put("isFix", childBox.isFix());
                            boxListCi.put("ismultilayer", sessionStore.multiLayer);
                            double boxboxNums = 0;
                            for (Map<String, Object> stockChild : childBox.getStocksList()) {
                                double iquantity = CommonUtils.getDoubleValue(stockChild, "iquantity");
                                boxboxNums += iquantity;
                            }
                            boxListCi.put("boxNum", boxboxNums);
                            detailMaps.add(boxListCi);
                        }
                    } else {
                        boxAndMaterialListCi.put("boxbarcode", box.getBoxBar());
                        boxAndMaterialListCi.put("flag", box.getFlag());
                        boxAndMaterialListCi.put("isFix", box.isFix());
                        boxAndMaterialListCi.put("ismultilayer", sessionStore.multiLayer);
                        double boxNum = 0;
                        for (Map<String, Object> stock : box.getStocksList()) {
                            double iquantity = CommonUtils.getDoubleValue(stock, "iquantity");
                            boxNum += iquantity;
                        }
                        boxAndMaterialListCi.put("boxNum", boxNum);
                        detailMaps.add(boxAndMaterialListCi);
                        for (Map<String, Object> stockesl : box.getStocksList()) {
                            Map<String, Object> stockesQ = new HashMap<>(stockesl);
                            stockesQ.put("isFix", box.isFix());
                            stockesQ.put("ismultilayer", sessionStore.multiLayer);
                            detailMaps.add(stockesQ);
                        }
                    }
                    break;
            }
        }
        return detailMaps;
    }

    /**
     * Rebuilds the items from the current cart rows and hands them to the adapter; it leaves the
     * totals alone, so callers follow it with updateTotals.
     */
    private void refreshList() {
        loadDetails();
        expandableAdapter.setData(detailItems);
    }

    /**
     * Adds up iquantity and inum over sessionStore.cartRowsC with NumberUtils.add. For example,
     * rows with quantities 2 and 3 and no piece counts show 5 and "0". When both sums are zero the
     * whole panel is hidden.
     */
    private void updateTotals() {
        List<Map<String, Object>> detailMaps = sessionStore.cartRowsC;
        Double detaSumiquantity = 0.0;
        Double detaSuminum = 0.0;
        for (Map<String, Object> map : detailMaps) {
            double iquantity = CommonUtils.getDoubleValue(map, "iquantity");
            double inum = CommonUtils.getDoubleValue(map, "inum");
            //数量求和
            detaSumiquantity =
                    NumberUtils.add(detaSumiquantity, iquantity);
            //件数求和
            detaSuminum =
                    NumberUtils.add(detaSuminum, inum);
        }
        if (detaSumiquantity == 0 && detaSuminum == 0) {
            llNum.setVisibility(View.GONE);
        } else {
            // new BigDecimal of a double keeps its exact binary value (0.1 becomes
            // 0.1000000000000000055511151231257827...), so the debit formatter and
            // trimTrailingZeros decide the digits that are shown.
            BigDecimal bigDecimalSumNum = new BigDecimal(detaSumiquantity);
            String s =
                    CommonUtils.trimTrailingZeros(BusinessState.getInstance().getDebitAcc()
                            .format(bigDecimalSumNum.toPlainString()));
            tvApplyNum.setText(s);
            if (detaSuminum != 0) {
                BigDecimal bigDecimalSumNumPc = new BigDecimal(detaSuminum);
                String spc =
                        CommonUtils.trimTrailingZeros(BusinessState.getInstance().getCreditAcc()
                                .format(bigDecimalSumNumPc.toPlainString()));
                tvApplyNumPc.setText(spc);
            } else {
                tvApplyNumPc.setText("0");
            }
        }
    }

    /**
     * 重量管理单位和重量单位
     */
    private void showEditDialog(final int detailPoi) {
        Log.e("position", "" + detailPoi);
        if (sessionStore.getDocType().equalsIgnoreCase("BCBOXUPH")) {
            ToastUtils.showLongToast(getString(R.string.boxing_not_operation));
            return;
        }
        if (sessionStore.getBillType().contains("检验")) {
            return;
        }
        // Leaves the editor closed when the index is above the size of detailMaps.
        if (detailPoi > detailMaps.size()) {
            return;
        }
        String boxCodeChildParent =
                CommonUtils.getStringValue(detailMaps.get(detailPoi),
                        "GeneratingBoxCodeChild");
        String boxCode =
                CommonUtils.getStringValue(detailMaps.get(detailPoi), "GeneratingBoxCode");
        if (!TextUtils.isEmpty(boxCode)) {
            ToastUtils.showLongToast(getString(R.string.boxcode_not_update_num));
            return;
        }
        if (!TextUtils.isEmpty(boxCodeChildParent)) {
            ToastUtils.showLongToast(getString(R.string.boxcode_cinvcode_not_update_num));
            return;
        }
        if (sessionStore.getBillType().equalsIgnoreCase("拆箱")) {
            ToastUtils.showLongToast(getString(R.string.openpackage_not_allowed));
            return;
        }
        // The dialog callbacks hold this map itself, so a confirmed edit changes the cart row in
        // place.
        Map<String, Object> currentMap = detailMaps.get(detailPoi);
        boolean isPopUp = CommonUtils.getBooleanValue(currentMap, "isPopUp");
        if (isPopUp) {
            ToastUtils.showLongToast("该明细行已上托，不能修改数量");
            return;
        }
        int igrouptype = CommonUtils.getIntValue(currentMap, "igrouptype");
        CommonUtils.getDoubleValue(currentMap, "barcodeNumber");
        boolean isunpacking =
                CommonUtils.getBooleanValue(currentMap, "isunpacking");
        if (isunpacking) {
            ToastUtils.showLongToast("拆包条码不支持修改数量");
            return;
        }
        if (currentMap.get("serials") != null) {
            ArrayList serials = (ArrayList) currentMap.get("serials");
            if (serials != null && serials.size() > 0) {
                ToastUtils.showLongToast("序列号条码无法修改,请点击序列号进入界面修改");
                return;
            }
        }

        Double iquantity = CommonUtils.getDoubleValue(currentMap, "iquantity");

        Double inum = CommonUtils.getDoubleValue(currentMap, "inum");


        MaterialDialog.Builder builden;
        Double iinvexchrate = CommonUtils.getDoubleValue(currentMap, "iinvexchrate");
        // The custom layout supplies tv_num (piece count), tv_changerate (conversion rate) and
        // ed_quantity, and the positive callback reads all three back.
        builden = new MaterialDialog.Builder(activity)
                .customView(R.layout.layout_detail_delete_dialog, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onNegative(null)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        View view = dialog.getCustomView();
                        TextView tvnum = view.findViewById(R.id.tv_num);
                        TextView tvchangerate = view.findViewById(R.id.tv_changerate);
                        EditText edquantity = view.findViewById(R.id.ed_quantity);

                        // The box-merging bill only rejects a zero quantity and applies no limit
                        // against the source rows.
                        if (sessionStore.getBillType().equals("并箱")) {
                            double quantity = TextFieldUtils.getNumber(edquantity);
                            if (quantity == 0) {
                                ToastUtils.showShortToast(getString(R.string.Illegal_quantity));
                                return;
                            }
                            currentMap.put("iquantity", quantity);
                            String strnum = tvnum.getText().toString();
                            if (TextUtils.isEmpty(strnum)) {
                                currentMap.put("inum", null);
                            } else {
                                currentMap.put("inum", strnum);
                            }
                            String strchangerate = tvchangerate.getText().toString();
                            currentMap.put("iinvexchrate", strchangerate);
                            refreshList();
                            updateTotals();
                        } else {
                            double quantity = TextFieldUtils.getNumber(edquantity);
                            if (quantity == 0) {
                                ToastUtils.showShortToast(getString(R.string.Illegal_quantity));
                                return;
                            }
                            //要修改的行的条码
                            Map<String, Object> currentrowmap = detailMaps.get(detailPoi);
                            String currentrowbarcode =
                                    CommonUtils.getStringValue(currentrowmap,
                                            AutoIdHelper.resolveAutoIdMode());
                            String currentrowcbarcode =
                                    CommonUtils.getStringValue(currentrowmap, "cbarcode");
                            Double currentrowiquantity =
                                    CommonUtils.getDoubleValue(currentrowmap, "iquantity");
                            boolean is_overflow =
                                    CommonUtils.getBooleanValue(currentrowmap, "isoverflow");
                            Double fin_excess =
                                    CommonUtils.getDoubleValue(currentrowmap, "finexcess");
                            /*==========================处理开启手持限制数量*========================*/
                            String ReceivedQtyStr = "inquantity";
                            if (bredFlag) {
                                ReceivedQtyStr = BusinessState.getInstance().quantityType;
                            }
                            if (BusinessState.getInstance().isTrackedCode()) {
                                ReceivedQtyStr = "iquantity";
                            }
                            // The overflow allowance is switched off for picking, e-commerce
                            // orders, shelving and location adjustment. Transfer orders keep it
                            // only when the code field is ctranrequestcode and the stock setting
                            // is true. Other bills lose it in the bred flow or in tracked-code
                            // mode.
                            if (!BusinessState.getInstance().getBillType().equals("拣货单") && !BusinessState.getInstance().getBillType().equals("电商订单") && !BusinessState.getInstance().getBillType().equals("上架") && !BusinessState.getInstance().getBillType().equals("货位调整")) {
                                if (BusinessState.getInstance().getBillType().equals("调拨单")) {
                                    String value = BusinessState.getInstance().getStockAcc().getCvalue();
                                    String rdCodeField =
                                            BusinessState.getInstance().getCodeField();
                                    if (!rdCodeField.equals("ctranrequestcode") || (!CommonUtils.toBoolean(value))) {
                                        is_overflow = false;
                                        fin_excess = 0.0;
                                    }
                                } else {
                                    if (bredFlag) {
                                        is_overflow = false;
                                        fin_excess = 0.0;
                                    } else {
                                        if (BusinessState.getInstance().isTrackedCode()) {
                                            is_overflow = false;
                                            fin_excess = 0.0;
                                        }
                                    }
                                }
                            } else {
                                is_overflow = false;
                                fin_excess = 0.0;
                            }
                            //数量超收控制
                            Double overQtyOld = 0.0;
                            // overQtyOld is the total iquantity of every cart row sharing this
                            // row's barcode key, including the row being edited.
                            for (int i = 0; i < detailMaps.size(); i++) {
                                Map<String, Object> detailRowMap = detailMaps.get(i);
                                String detailRowBarcodeTemp =
                                        CommonUtils.getStringValue(detailRowMap,
                                                AutoIdHelper.resolveAutoIdMode());
                                String detailRowBarcodeCtemp =
                                        CommonUtils.getStringValue(detailRowMap, "cbarcode");
                                boolean detailRowIsunpackingTemp =
                                        CommonUtils.getBooleanValue(detailRowMap, "isunpacking");
                                if (currentrowbarcode.equals(detailRowBarcodeTemp)) {
                                    overQtyOld =
                                            NumberUtils.add(overQtyOld,
                                                    CommonUtils.getDoubleValue(detailRowMap, "iquantity"));
                                }
                            }

                            List<Map<String, Object>> cartRowsA =
                                    BusinessState.getInstance().cartRowsA;
                            // With no source rows there is nothing to limit against, so the
                            // quantity is accepted as entered.
                            if (cartRowsA == null || cartRowsA.size() == 0) {

                            } else {
                                //单据数量
                                double iqty = 0.0;
                                //上限数量
                                double limitQty = 0.0;
                                //已经接受的数量
                                double ireceivedqty = 0.0;
                                // Adds up the bill quantity, the limit field and the
                                // already-received quantity over every source row with the same
                                // barcode key.
                                for (int i = 0; i < cartRowsA.size(); i++) {
                                    Map<String, Object> cartRowA = cartRowsA.get(i);
                                    String cartRowABarcodeTemp =
                                            CommonUtils.getStringValue(cartRowA,
                                                    AutoIdHelper.resolveAutoIdMode());
                                    if (currentrowbarcode.equals(cartRowABarcodeTemp)) {
                                        iqty = NumberUtils.add(iqty,
                                                CommonUtils.getDoubleValue(cartRowA, "iqty"));
                                        limitQty = NumberUtils.add(limitQty,
                                                CommonUtils.getDoubleValue(cartRowA, ReceivedQtyStr));
                                        ireceivedqty = NumberUtils.add(ireceivedqty,
                                                CommonUtils.getDoubleValue(cartRowA, "ireceivedqty"));
                                    }
                                }
                                // The new total is overQtyOld minus this row's old quantity plus
                                // the entered one. With the allowance, for iqty 100, finexcess 0.1
                                // and 20 received, the cap is 100 * 1.1 - 20 = 90, and changing a
                                // row from 10 to 70 when the rows total 40 gives 40 - 10 + 70 =
                                // 100, which is refused. Without the allowance the total is
                                // compared to the summed limit field.
                                if (is_overflow && fin_excess > 0) {
                                    if ((overQtyOld - currentrowiquantity +
                                            quantity) >
                                            (iqty * (1 + fin_excess) - ireceivedqty)) {
                                        showMessageDialog(activity, R.string.num_over_flow);
                                        return;
                                    }
                                } else {
                                    if ((overQtyOld - currentrowiquantity +
                                            quantity) >
                                            limitQty) {
                                        showMessageDialog(activity, R.string.num_over_flow);
                                        return;
                                    }
                                }
                            }

                            // The quantity is stored as a double while inum and iinvexchrate are
                            // stored as the shown text, or inum as null when tv_num is empty.
                            currentMap.put("iquantity", quantity);
                            String strnum = tvnum.getText().toString();
                            if (TextUtils.isEmpty(strnum)) {
                                currentMap.put("inum", null);
                            } else {
                                currentMap.put("inum", strnum);
                            }
                            String strchangerate = tvchangerate.getText().toString();
                            currentMap.put("iinvexchrate", strchangerate);
                            refreshList();
                            updateTotals();
                        }
                    }
                });
        // The dialog is built before it is shown so its views can be filled; the conversion fields
        // are filled only when the row has a non-zero conversion rate.
        MaterialDialog dialog = builden.build();
        View view = dialog.getCustomView();
        TextView tvnum = view.findViewById(R.id.tv_num);
        TextView tvchangerate = view.findViewById(R.id.tv_changerate);
        //换算率锁定为管理单位  判断的依据是看换算率是不是有值 如果是0标示则不需要
        if (iinvexchrate != 0) {
            BigDecimal bginum = new BigDecimal(inum);
            String s = BusinessState.getInstance().getCreditAcc().format(bginum.toPlainString());
            tvnum.setText(CommonUtils.trimTrailingZeros(s));
            BigDecimal bgChangeRate = new BigDecimal(iinvexchrate);
            String sChangeRate = BusinessState.getInstance().getCashAcc().format(bgChangeRate.toPlainString());
            tvchangerate.setText(CommonUtils.trimTrailingZeros(sChangeRate));
        }
        EditText edquantity = view.findViewById(R.id.ed_quantity);
        BigDecimal bgquantity = new BigDecimal(iquantity);
        String s = BusinessState.getInstance().getDebitAcc().format(bgquantity.toPlainString());
        edquantity.setText(CommonUtils.trimTrailingZeros(s));
        // Each edit of the quantity recomputes the linked field from the piece count and
        // conversion rate read when the dialog opened.
        edquantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A zero reading leaves the derived fields as they are, which also keeps the
                // divisions below from running on an empty or zero entry.
                double newnum = TextFieldUtils.getNumber(edquantity);
                if (newnum == 0) {
                    return;
                }
                // For weight-group rows (igrouptype 2) under the floating-rate rule the rate is
                // recomputed, for example 10 / 4 pieces = 2.5; in every other case the piece count
                // is recomputed, for example 36 / rate 12 = 3.
                if (igrouptype == 2) {
                    //重量单位
                    if (BusinessState.getInstance().soundSettings.isFloatRateRuleZero()) {
                        if (inum != 0) {
                            double changeqty =
                                    NumberUtils.divide(newnum, inum);
                            BigDecimal biginum = new BigDecimal(changeqty);
                            tvchangerate.setText(CommonUtils.trimTrailingZeros(BusinessState.getInstance().getCashAcc().format(biginum.toPlainString())));
                        }
                    } else {
                        //管理单位
                        if (iinvexchrate != 0) {
                            double changenum =
                                    NumberUtils.divide(newnum, iinvexchrate);
                            BigDecimal biginum = new BigDecimal(changenum);
                            tvnum.setText(CommonUtils.trimTrailingZeros(BusinessState.getInstance().getCreditAcc().format(biginum.toPlainString())));
                        }
                    }
                } else {
                    //管理单位
                    if (iinvexchrate != 0) {
                        double changenum =
                                NumberUtils.divide(newnum, iinvexchrate);
                        BigDecimal biginum = new BigDecimal(changenum);
                        tvnum.setText(CommonUtils.trimTrailingZeros(BusinessState.getInstance().getCreditAcc().format(biginum.toPlainString())));
                    }
                }

            }
        });
        dialog.show();
        // Runs after show so the cursor ends up after the prefilled quantity.
        TextFieldUtils.moveCursorToEnd(edquantity);
    }

    /**
     * Reads the grid configuration rows for the current bill type in the "detail" scope into
     * GridConfig beans through CursorBeanLoader.
     */
    private void loadGridConfig() {
        String billType = BusinessState.getInstance().getBillType();
        String sql = SqlQueries.selectGridConfig(billType, "detail");
        CursorBeanLoader loader = new CursorBeanLoader();
        List<GridConfig> configs = loader.loadList(sql, GridConfig.class);
        gridConfigs = configs;
    }

    /**
     * Returns exactly three strings in every branch: title, quantity text and subtitle.
     * loadDetails reads them by index and parses the second with BigDecimal, so it must stay a
     * number such as the Double.toString output used here.
     */
    private List<String> buildRowTexts(Map<String, Object> map) {
        List<String> texts = new ArrayList<>();
        switch (BusinessState.getInstance().getBillType()) {
            // For the boxing bill, rows without a box bar code show the item, its quantity and
            // cbarcode; box rows show the box code and boxNum, or iquantity when boxNum is empty,
            // with an empty subtitle.
            case "装箱":
                String boxBar =
                        CommonUtils.getStringValue(map, "boxbarcode");
                if (TextUtils.isEmpty(boxBar)) {
                    texts.add(CommonUtils.getStringValue(map, "cinvcode") + " - " + CommonUtils.getStringValue(map, "cinvname"));
                    texts.add(CommonUtils.getDoubleValue(map, "iquantity").toString());
                    texts.add(CommonUtils.getStringValue(map, "cbarcode"));
                } else {
                    texts.add(getString(R.string.box_code) + "-" + boxBar);
                    String boxNum =
                            CommonUtils.getStringValue(map, "boxNum");
                    if (TextUtils.isEmpty(boxNum)) {
                        texts.add(CommonUtils.getDoubleValue(map, "iquantity").toString());
                    } else {
                        texts.add(CommonUtils.getDoubleValue(map, "boxNum").toString());
                    }
                    String defaultbarcode = "";
                    texts.add(defaultbarcode);
                }
                break;
            case "来料检验":
            case "成品检验":
                texts.add(CommonUtils.getStringValue(map, "cinvcode") + " - " + CommonUtils.getStringValue(map, "cinvname"));
                // Inspection rows show iquantity when the selectType key is present; otherwise an
                // iteststyle of "0" shows fquantity and any other value shows fdtquantity.
                if(map.containsKey("selectType")){
                    texts.add(CommonUtils.getDoubleValue(map, "iquantity").toString());
                }else {
                    if (CommonUtils.getStringValue(map, "iteststyle").equals("0")) {
                        texts.add(CommonUtils.getDoubleValue(map, "fquantity").toString());
                    } else {
                        texts.add(CommonUtils.getDoubleValue(map, "fdtquantity").toString());
                    }
                }
                texts.add(CommonUtils.getStringValue(map, "cbarcode"));
                break;

            default:
                // Box header rows show the box bar code and boxNum; item rows show cbarcode as the
                // subtitle, or "barcode" when the row belongs to a child box.
                if (!TextUtils.isEmpty(
                        CommonUtils.getStringValue(map, "GeneratingBoxCode"))) {
                    texts.add(getString(R.string.box_code) + "-" + CommonUtils.getStringValue(map, "boxbarcode"));
                    texts.add(CommonUtils.getDoubleValue(map, "boxNum").toString());
                    texts.add("");
                } else {
                    texts.add(CommonUtils.getStringValue(map, "cinvcode") + " - " + CommonUtils.getStringValue(map, "cinvname"));
                    texts.add(CommonUtils.getDoubleValue(map, "iquantity").toString());
                    texts.add(
                            TextUtils.isEmpty(
                                    CommonUtils.getStringValue(map, "GeneratingBoxCodeChild")
                            ) ? CommonUtils.getStringValue(map, "cbarcode") :
                                    CommonUtils.getStringValue(map, "barcode")
                    );
                }
                break;
        }
        return texts;
    }

    /**
     * When request 22 comes back with result 21, the rows, a new adapter and the totals are
     * rebuilt; the grid configuration is not reloaded here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 22 && resultCode == 21) {
            loadDetails();
            initRecyclerView();
            updateTotals();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
