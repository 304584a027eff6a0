/*
 * Shows the cached records stored under one head code as a single-choice table and returns the
 * chosen record's id to the calling screen. initData loads the CacheBean rows from CacheDatabase,
 * turns each into an UnPauseBean, and passes the row's stored form-field list to fillOrderValues.
 * That pass fills the row's order cells and also writes column headers into the shared orderValue
 * fields. initFields then adds only the order columns whose header ended up non-empty, so it has
 * to run after every row has been processed. Tapping the select column marks one row, and the
 * confirm button sends that row's id back with result code 121 and closes.
 */
package zaldetix.tsbarcode.modules.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.bin.david.form.core.SmartTable;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.bean.CacheBean;
import zaldetix.tsbarcode.business.bean.UnPauseBean;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.db.CacheDatabase;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Screen state is built once in initData and then only read by the click handlers and the draw
 * format. The column fields and the columns list are shared between initData and initFields.
 */
public class UnpauseAct extends BaseAct{

    /**
     * Table view found by R.id.table; it is assigned only after the row list has been built, just
     * before the columns are created.
     */
    SmartTable table;
    /**
     * Found by btn_cancel and btn_ok in the unpauseact layout; confirm returns the selected id,
     * and cancel only closes the screen.
     */
    Button cancelButton,confirmButton;

    /**
     * Checkbox column bound to the bean field isselect; its cells are drawn as one of two images
     * by the draw format set in initData, not as text.
     */
    com.bin.david.form.data.column.Column<Boolean> selectColumn;
    /**
     * Always-visible columns bound to the bean fields user and addtime, with headers taken from
     * string resources.
     */
    com.bin.david.form.data.column.Column<String> userColumn;
    com.bin.david.form.data.column.Column<String> timeColumn;

    /**
     * Eleven optional columns bound to the bean fields order and order2 to order11. Each header is
     * the orderValue string with the same number, and initFields adds a column only when that
     * string is non-empty.
     */
    com.bin.david.form.data.column.Column<String> orderColumn1;
    com.bin.david.form.data.column.Column<String> orderColumn2;
    com.bin.david.form.data.column.Column<String> orderColumn3;
    com.bin.david.form.data.column.Column<String> orderColumn4;
    com.bin.david.form.data.column.Column<String> orderColumn5;
    com.bin.david.form.data.column.Column<String> orderColumn6;
    com.bin.david.form.data.column.Column<String> orderColumn7;
    com.bin.david.form.data.column.Column<String> orderColumn8;
    com.bin.david.form.data.column.Column<String> orderColumn9;
    com.bin.david.form.data.column.Column<String> orderColumn10;
    com.bin.david.form.data.column.Column<String> orderColumn11;


    /**
     * The link type column shows either the csource value from the row's head JSON or a fixed
     * label written by fillOrderValues. The link number column shows the cache record's noContent.
     */
    com.bin.david.form.data.column.Column<String> linkTypeColumn;
    com.bin.david.form.data.column.Column<String> linkNumColumn;

    /**
     * Column headers shared by every row. Each time fillOrderValues meets a field name mapped to
     * slot N, it overwrites orderValueN with that config's cardformula1. After the row loop, each
     * slot holds the value from the last row that had such a field. An untouched slot stays empty,
     * and initFields then leaves its column out.
     */
    String orderValue1="", orderValue2="", orderValue3="", orderValue4="",
            orderValue5="", orderValue6="", orderValue7="", orderValue8="",
            orderValue9="", orderValue10="", orderValue11="", orderValue12="";
    /**
     * One UnPauseBean per cached record, in the order queryFullByHeadcode returned them; table row
     * positions index straight into this list in the draw format and the click handler.
     */
    List<UnPauseBean> beans;
    /**
     * Columns in display order: initData adds the select column first, then initFields appends the
     * fixed columns and the visible order columns.
     */
    List<com.bin.david.form.data.column.Column> columns;
    /**
     * Joins beans and columns; it is built with an empty title, and that title row is hidden
     * anyway by setShowTableTitle(false).
     */
    com.bin.david.form.data.table.TableData<UnPauseBean> tableData;
    /**
     * Database helper used only once, to read the cached records for headCode.
     */
    CacheDatabase dbHelper;
    /**
     * Head code passed by the caller under the extra key headcode; it decides which cached records
     * become rows.
     */
    String headCode;

    /**
     * Builds the whole screen in one pass: toolbar and buttons, row beans from the cache, columns,
     * table data and then the click handlers. This order is required. Order column headers come
     * from orderValue fields that only the row loop fills, and TableData needs the finished
     * columns list. Constructing the columns or calling initFields before the loop would leave
     * every order header empty and hide all order columns.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        Toolbar toolbar =  findViewById(R.id.unpauseact_toolbar);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_ok);
        // Installing the toolbar as the action bar and enabling home-as-up shows an up arrow; its
        // click arrives in onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        headCode = getIntent().getStringExtra("headcode");

        dbHelper = new CacheDatabase(this);
        // Every cached record for this head code becomes one table row; if the list is empty, the
        // loop is skipped and beans stays empty.
        List<CacheBean> cacheList= dbHelper.queryFullByHeadcode(headCode);

        beans=new ArrayList<>();
        columns = new ArrayList<>();

        // One Gson instance is reused for every row's form-field list.
        Gson gson = new Gson();
        // For each cached record, copy the user, time and id, work out a default link type, and
        // then map its stored form fields into order cells.
        for (int i=0;i<cacheList.size();i++){
            UnPauseBean bean = new UnPauseBean();
            bean.setUser(cacheList.get(i).user);
            bean.setAddtime(cacheList.get(i).addtime);
            // No column is bound to id; the confirm handler reads it from whichever bean is
            // selected.
            bean.setId(cacheList.get(i).getId());//不显示,用于回传

            // headjson may be null, in which case the link type starts as the empty string below.
            String headjson=cacheList.get(i).getHeadjson();

            String contentTitle="";
            if (headjson != null) {
                // When present, headjson must parse to a JSON object whose head member is itself
                // an object; the csource value read from it becomes the row's default link type.
                contentTitle=JsonUtils.getString(new JsonParser().parse(headjson).getAsJsonObject().get("head").getAsJsonObject(),"csource");
            }

            // Deserializes the row's stored form configuration list. The anonymous TypeToken
            // subclass keeps the List<FormConfig> element type, which a plain List.class would
            // lose, so each element comes back as a FormConfig.
            List<FormConfig> headRvdata=gson.fromJson(cacheList.get(i).getHeadrvdata(), new com.google.gson.reflect.TypeToken<List<FormConfig>>(){}.getType());

            // The record's noContent is shown in the related-document-number column.
            bean.setLinknum(cacheList.get(i).noContent);

            // Set before fillOrderValues so that the fixed labels written there for some bill
            // types replace this default rather than being replaced by it.
            bean.setLinktype(contentTitle);

            // Rows without form data keep blank order cells and leave the shared header slots as
            // they are.
            if (headRvdata != null) {
                fillOrderValues(headRvdata,bean);
            }

            // Rows are appended in query order, so index i in beans matches index i of cacheList
            // and the table row position.
            beans.add(bean);
        }


        // The table is looked up only after the row loop, since nothing before this point needs
        // it.
        table=findViewById(R.id.table);

        // In each Column constructor, the second argument is the name of the UnPauseBean field the
        // cells read, and the first is the header text. These raw constructor calls are assigned
        // to the typed fields as unchecked assignments.
        selectColumn=new com.bin.david.form.data.column.Column(getString(R.string.Choice),"isselect");

        // User and creation-time headers come from string resources and do not depend on the row
        // data.
        userColumn=new com.bin.david.form.data.column.Column(getString(R.string.user),"user");
        timeColumn=new com.bin.david.form.data.column.Column(getString(R.string.Creation_time),"addtime");

        // Each order header is read from its orderValue field at this moment, which is why these
        // constructors come after the row loop. A later change to orderValue1 would not update
        // this header.
        orderColumn1=new com.bin.david.form.data.column.Column(orderValue1,"order");

        orderColumn2=new com.bin.david.form.data.column.Column(orderValue2,"order2");

        orderColumn3=new com.bin.david.form.data.column.Column(orderValue3,"order3");

        orderColumn4=new com.bin.david.form.data.column.Column(orderValue4,"order4");

        orderColumn5=new com.bin.david.form.data.column.Column(orderValue5,"order5");

        orderColumn6=new com.bin.david.form.data.column.Column(orderValue6,"order6");

        orderColumn7=new com.bin.david.form.data.column.Column(orderValue7,"order7");

        orderColumn8=new com.bin.david.form.data.column.Column(orderValue8,"order8");

        orderColumn9=new com.bin.david.form.data.column.Column(orderValue9,"order9");

        orderColumn10=new com.bin.david.form.data.column.Column(orderValue10,"order10");

        orderColumn11=new com.bin.david.form.data.column.Column(orderValue11,"order11");

        // Link type and link number headers come from string resources, like the user and time
        // headers.
        linkTypeColumn=new com.bin.david.form.data.column.Column(getString(R.string.Association_type),"linktype");

        linkNumColumn=new com.bin.david.form.data.column.Column(getString(R.string.Related_document_No),"linknum");

        // Hide the title row and both sequence rulers, keep the header row fixed while scrolling,
        // and turn off pinch zoom so cell positions stay stable under taps.
        table.getConfig().setShowTableTitle(false);
        table.getConfig().setShowXSequence(false);
        table.getConfig().setShowYSequence(false);
        table.getConfig().setFixedXSequence(true);
        table.getConfig().setFixedTitle(true);
        table.setZoom(false);
        // Fixed so the checkbox stays in view while the other columns scroll sideways.
        selectColumn.setFixed(true);
        // Added before initFields runs, so it is always the leftmost column.
        columns.add(selectColumn);

        // The return value is ignored because initFields appends straight to the shared columns
        // list.
        initFields();

        // TableData receives the beans list itself, and the draw format below also reads that
        // list. Toggling a flag and invalidating is therefore enough to change the image, with no
        // new TableData.
        tableData = new com.bin.david.form.data.table.TableData<>("",beans,columns);

        table.setTableData(tableData);

        // Checkbox image edge of 20 dp in pixels; at a screen density of 3.0 this gives 60 px for
        // both width and height.
        int size = com.bin.david.form.utils.DensityUtils.dp2px(this, 20);

        // Replaces the default text drawing of the Boolean column with one of two mipmap images
        // per cell.
        selectColumn.setDrawFormat(new com.bin.david.form.data.format.draw.ImageResDrawFormat(size,size) {
            @Override
            protected int getResourceID(Object value, String extra, int position) {
                // Delegates to a, which ignores the cell's own value and looks at the bean at the
                // row position instead.
                return a((Boolean) value, extra, position);
            }

            @Override
            protected Context getContext() {
                // Context the format uses to load the image resources chosen by getResourceID.
                return UnpauseAct.this;
            }

            // Picks the checked or unchecked image from beans.get(position).isIsselect(), so the
            // table's row position must equal the index in beans.
            protected int a(Boolean isSelect, String extra, int position) {
                if(beans.get(position).isIsselect()){
                    return R.mipmap.ic_select_check;
                }else{
                    return R.mipmap.ic_unselect_check;
                }
            }
        });

        // Tap handler for the checkbox column; position is the tapped row, used as an index into
        // beans.
        selectColumn.setOnColumnItemClickListener(new com.bin.david.form.listener.OnColumnItemClickListener<Boolean>() {
            @Override
            public void onClick(com.bin.david.form.data.column.Column<Boolean> column, String value, Boolean aBoolean, int position) {

                // Clearing every row first means at most one bean is selected at any time; the
                // confirm handler depends on this when it picks a single id.
                for (int i=0;i<beans.size();i++){
                    beans.get(i).setIsselect(false);
                }

                if (beans.get(position).isIsselect()) {
                    beans.get(position).setIsselect(false);
                }else {
                    beans.get(position).setIsselect(true);
                }

                // Redraw so the image format reads the updated flags; neither the table data nor
                // the columns are rebuilt.
                table.refreshDrawableState();
                table.invalidate();
            }
        });

        // Confirm looks for the selected row and hands its id back to the caller.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty string stands for no selection. The loop keeps the id of the last
                // selected bean, and that is the only one, because the tap handler clears all the
                // others first.
                String selectId="";
                for (int i=0;i<beans.size();i++){
                    if (beans.get(i).isIsselect()) {
                        selectId=beans.get(i).id;
                    }
                }

                // Any non-empty id is returned under the extra key id with result code 121, and
                // finish hands control back to the caller.
                if (!selectId.equalsIgnoreCase("")) {
                    Intent intent=new Intent();
                    intent.putExtra("id",selectId);
                    setResult(121,intent);
                    finish();
                }else{
                    // With nothing selected, the screen stays open and only a short toast is
                    // shown.
                    ToastUtils.showShortToast(getString(R.string.Please_select_the_document_first));
                }
            }
        });

        // Closes without calling setResult, so the caller gets the default cancelled result and no
        // id.
        cancelButton.setOnClickListener(new View.OnClickListener() {//取消
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Layout that supplies the toolbar, the two buttons and the table looked up in initData.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.unpauseact;
    }

    /**
     * The toolbar up arrow closes the screen just like cancel. The method returns false in every
     * case, so the item is never reported as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }

    /**
     * Copies one row's form fields into the bean and into the shared header slots. For each
     * FormConfig, the current bill type from BusinessState selects a mapping from field name to
     * slot N. The config's cardformula1 goes into orderValueN, the column header, and its
     * edContent goes into the bean's orderN cell. Field names and bill types with no case are
     * ignored. Example: bill type 采购入库 with a config named carvcode, cardformula1 H and edContent
     * C sets orderValue2 to H and order2 to C.
     */
    public void fillOrderValues (List<FormConfig> headRvdata,UnPauseBean bean) {
            // An empty list changes nothing; configs are applied in list order, so a later config
            // for the same slot overwrites an earlier one.
            for (int i=0;i<headRvdata.size();i++){
                FormConfig config = headRvdata.get(i);


                // The bill type is read afresh for every config, and String switch uses equals, so
                // the label must match a case exactly for anything to be copied.
                switch (BusinessState.getInstance().getBillType()) {
                    // In this branch and the 上架 branch, a non-empty edContent also replaces the
                    // row's link type with a fixed label. If several such fields are filled, the
                    // one that comes last in list order decides the label.
                    case "拣货单":
                        switch (config.getFieldname()) {
                            // downOrder fills slot 1; the header is written even when the content
                            // is blank, so the column can appear with an empty cell for this row.
                            case "downOrder"://下架单id
                                orderValue1=config.getCardformula1();
                                // Both null and empty content are skipped here, so the cell and
                                // link type stay as they were. Most other branches skip only null.
                                if (config.getEdContent() != null) {
                                    if (!TextUtils.isEmpty(config.getEdContent())) {
                                        bean.setLinktype("拣货单");
                                        bean.setOrder(config.getEdContent());
                                    }
                                }
                                break;
                            // SaOut, OtOut, MaOut and PurIn fill slots 2 to 5 in case order, each
                            // with its own fixed link-type label.
                            case "SaOut":
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    if (!TextUtils.isEmpty(config.getEdContent())) {
                                        bean.setLinktype("销售出库单");
                                        bean.setOrder2(config.getEdContent());
                                    }
                                }
                                break;
                            case "OtOut":
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    if (!TextUtils.isEmpty(config.getEdContent())) {
                                        bean.setLinktype("其他出库单");
                                        bean.setOrder3(config.getEdContent());
                                    }
                                }
                                break;
                            case "MaOut":
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    if (!TextUtils.isEmpty(config.getEdContent())) {
                                        bean.setLinktype("材料出库单");
                                        bean.setOrder4(config.getEdContent());
                                    }
                                }
                                break;
                            case "PurIn":
                                orderValue5=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    if (!TextUtils.isEmpty(config.getEdContent())) {
                                        bean.setLinktype("采购入库单");
                                        bean.setOrder5(config.getEdContent());
                                    }
                                }
                                break;
                        }
                        break;
                    // Five field names map to slots 1 to 5 in case order; the link type keeps the
                    // csource default for this bill type.
                    case "装箱":
                        switch (config.getFieldname()) {
                            case "cwhname"://装箱单 cwhname
                                orderValue1=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    // Only null is skipped, so an empty edContent still replaces
                                    // anything an earlier config wrote into this cell.
                                    bean.setOrder(config.getEdContent());
                                }

                                break;
                            case "ddate":
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder2(config.getEdContent());
                                }
                                break;
                            case "scCode":
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder3(config.getEdContent());
                                }
                                break;
                            case "fhCode":
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder4(config.getEdContent());
                                }
                                break;
                            case "bmultilayer":
                                orderValue5=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder5(config.getEdContent());
                                }
                                break;
                        }
                        break;
                    // The only branch besides 销售出库 that reaches slot 11, so every order column can
                    // appear for this bill type.
                    case "采购入库":

                        switch (config.getFieldname()) {
                            case "cordercode": // 订单号
                                orderValue1=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder(config.getEdContent());
                                }
                                break;
                            case "carvcode": // 到货单号
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder2(config.getEdContent());
                                }
                                break;
                            case "Outsourcing": // 委外单号
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder3(config.getEdContent());
                                }
                                break;
                            case "OutsourcingArrival": // 委外到货单号
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder4(config.getEdContent());
                                }
                                break;
                            case "cchkcode": // 检验单号
                                orderValue5=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder5(config.getEdContent());
                                }
                                break;
                            // cUnGoodCode onward take slots 6 to 11 in the order the cases are
                            // written.
                            case "cUnGoodCode":
                                orderValue6=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder6(config.getEdContent());
                                }
                                break;
                            case "ccode":
                                orderValue7=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder7(config.getEdContent());
                                }
                                break;
                            case "crdcode":
                                orderValue8=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder8(config.getEdContent());
                                }
                                break;
                            case "cwhcode":
                                orderValue9=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder9(config.getEdContent());
                                }
                                break;
                            case "cptcode":
                                orderValue10=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder10(config.getEdContent());
                                }
                                break;
                            case "cpersoncode":
                                orderValue11=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder11(config.getEdContent());
                                }
                                break;
                        }
                        break;
                    // Eight field names map to slots 1 to 8 in case order.
                    case "到货单":

                        switch (config.getFieldname()) {
                            case "ccode":
                                orderValue1=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder(config.getEdContent());
                                }
                                break;
                            case "ddate":
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder2(config.getEdContent());
                                }
                                break;
                            case "cvencode":
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder3(config.getEdContent());
                                }
                                break;
                            case "cdepcode":
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder4(config.getEdContent());
                                }
                                break;
                            case "cbustype":
                                orderValue5=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder5(config.getEdContent());
                                }
                                break;
                            case "cptcode":
                                orderValue6=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder6(config.getEdContent());
                                }
                                break;
                            case "cpocode":
                                orderValue7=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder7(config.getEdContent());
                                }
                                break;
                            case "cpersoncode":
                                orderValue8=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder8(config.getEdContent());
                                }
                                break;
                        }
                        break;
                    // Slots do not follow case order here: StockInReject goes to slot 7 and
                    // BlackReject to slot 6. Each case writes the header and the cell for the same
                    // number, so columns and data stay aligned.
                    case "其他入库":

                        switch (config.getFieldname()) {
                            case "ccode":
                                orderValue1=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder(config.getEdContent());
                                }
                                break;
                            case "cwhcode":
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder2(config.getEdContent());
                                }
                                break;
                            case "cdepcode":
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder3(config.getEdContent());
                                }
                                break;
                            case "crdcode":
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder4(config.getEdContent());
                                }
                                break;
                            case "StockOutReject":
                                orderValue5=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder5(config.getEdContent());
                                }
                                break;
                            case "StockInReject":
                                orderValue7=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder7(config.getEdContent());
                                }
                                break;
                            case "cpersoncode":
                                orderValue8=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder8(config.getEdContent());
                                }
                                break;
                            case "BlackReject":
                                orderValue6=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder6(config.getEdContent());
                                }
                                break;
                        }

                        break;
                    // Seven fields fill slots 1 to 7. cpocode goes to slot 6 here but slot 7 under
                    // 到货单, so a column's header comes only from cardformula1 and never from the
                    // field name.
                    case "委外到货单":

                        switch (config.getFieldname()) {
                            case "ccode":
                                orderValue1=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder(config.getEdContent());
                                }
                                break;
                            case "ddate":
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder2(config.getEdContent());
                                }
                                break;
                            case "cvencode":
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder3(config.getEdContent());
                                }
                                break;
                            case "cdepcode":
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder4(config.getEdContent());
                                }
                                break;
                            case "cbustype":
                                orderValue5=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder5(config.getEdContent());
                                }
                                break;
                            case "cpocode":
                                orderValue6=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder6(config.getEdContent());
                                }
                                break;
                            case "cpersoncode":
                                orderValue7=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder7(config.getEdContent());
                                }
                                break;
                        }
                        break;
                    // Mapping is not in case order: cmpocode goes to slot 6, MaterialApp to 3,
                    // Outsourcing to 7, crdcode to 4, cwhcode to 5 and cpersoncode to 8.
                    case "材料出库":

                        switch (config.getFieldname()) {
                            case "ccode":
                                orderValue1=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder(config.getEdContent());
                                }

                                break;
                            case "cdepcode":
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder2(config.getEdContent());
                                }

                                break;
                            case "cmpocode":
                                orderValue6=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder6(config.getEdContent());
                                }

                                break;
                            case "MaterialApp":
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder3(config.getEdContent());
                                }

                                break;
                            case "Outsourcing":
                                orderValue7=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder7(config.getEdContent());
                                }

                                break;
                            case "crdcode":
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder4(config.getEdContent());
                                }
                                break;
                            case "cwhcode":
                                orderValue5=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder5(config.getEdContent());
                                }
                                break;
                            case "cpersoncode":
                                orderValue8=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder8(config.getEdContent());
                                }
                                break;
                           }

                        break;
                    // ccode starts at slot 2 here; slot 1 belongs to bUpdDispathlist further down,
                    // and crdcode and cpersoncode take slots 10 and 11.
                    case "销售出库":


                        switch (config.getFieldname()) {

                            case "ccode":
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder2(config.getEdContent());
                                }
                                break;

                            case "ddate":
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder3(config.getEdContent());
                                }
                                break;

                            case "ccuscode":
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder4(config.getEdContent());
                                }
                                break;

                            case "cdepcode":
                                orderValue5=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder5(config.getEdContent());
                                }
                                break;

                            case "cbustype":
                                orderValue6=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder6(config.getEdContent());
                                }
                                break;

                            case "cstcode":
                                orderValue7=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder7(config.getEdContent());
                                }
                                break;

                            // cwhcode takes slot 9 while iarriveid, which comes after it, takes
                            // slot 8; the header and cell numbers still match inside each case.
                            case "cwhcode":
                                orderValue9=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder9(config.getEdContent());
                                }
                                break;

                            case "iarriveid":
                                orderValue8=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder8(config.getEdContent());
                                }
                                break;

                            case "bUpdDispathlist":
                                orderValue1=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder(config.getEdContent());
                                }
                                break;

                            case "crdcode":
                                orderValue10=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder10(config.getEdContent());
                                }
                                break;

                            case "cpersoncode":
                                orderValue11=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder11(config.getEdContent());
                                }
                                break;
                        }


                        break;
                    // As in the picking branch, non-empty content also sets a fixed link-type
                    // label. The four slots are out of case order: ProCode 1, OtCode 2, PuCode 3
                    // and SaCode 4.
                    case "上架":
                        switch (config.getFieldname()) {
                            case "ProCode":// 成品入库单
                                orderValue1=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    if (!TextUtils.isEmpty(config.getEdContent())) {
                                        bean.setLinktype("成品入库单");
                                        bean.setOrder(config.getEdContent());
                                    }
                                }
                                break;
                            case "SaCode":
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    if (!TextUtils.isEmpty(config.getEdContent())) {
                                        bean.setLinktype("红字销售出库单");
                                        bean.setOrder4(config.getEdContent());
                                    }
                                }
                                break;
                            case "PuCode":
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    if (!TextUtils.isEmpty(config.getEdContent())) {
                                        bean.setLinktype("采购入库单");
                                        bean.setOrder3(config.getEdContent());
                                    }
                                }
                                break;
                            case "OtCode":
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    if (!TextUtils.isEmpty(config.getEdContent())) {
                                        bean.setLinktype("其他入库单");
                                        bean.setOrder2(config.getEdContent());
                                    }
                                }
                                break;
                        }
                        break;
                    // cdlcode to cbustype fill slots 1 to 5; after that, cstcode goes to 6,
                    // csocode to 7, cwhcode to 8 and cpersoncode to 9.
                    case "发货单":
                        switch (config.getFieldname()) {
                            case "cdlcode":// 发货单 cdlcode
                                orderValue1=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder(config.getEdContent());
                                }

                                break;
                            case "ddate":// 发货单 ddate
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder2(config.getEdContent());
                                }

                                break;
                            case "ccuscode":// 发货单 ccuscode
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder3(config.getEdContent());
                                }

                                break;
                            case "cdepcode":// 发货单 cdepcode
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder4(config.getEdContent());
                                }

                                break;
                            case "cbustype":
                                orderValue5=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder5(config.getEdContent());
                                }
                                break;
                            case "csocode":
                                orderValue7=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder7(config.getEdContent());
                                }
                                break;
                            case "cstcode":
                                orderValue6=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder6(config.getEdContent());
                                }
                                break;
                            case "cwhcode":
                                orderValue8=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder8(config.getEdContent());
                                }
                                break;
                            case "cpersoncode":
                                orderValue9=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder9(config.getEdContent());
                                }
                                break;
                        }
                        break;
                    // Seven fields fill slots 1 to 7, but cdepcode goes to 6, crdcode to 4, ccode
                    // to 5 and cpersoncode to 7.
                    case "成品入库":
                        switch (config.getFieldname()) {
                            case "cmpocode": // 生产订单号
                                orderValue1=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder(config.getEdContent());
                                }
                                break;
                            case "ddate": // 日期
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder2(config.getEdContent());
                                }
                                break;
                            case "cwhcode": // 仓库
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder3(config.getEdContent());
                                }

                                break;
                            case "cdepcode": // 部门
                                orderValue6=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder6(config.getEdContent());
                                }
                                break;
                            case "crdcode": // 收发类别
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder4(config.getEdContent());
                                }
                                break;
                            case "ccode": // 入库单号
                                orderValue5=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder5(config.getEdContent());
                                }
                                break;
                            case "cpersoncode":
                                orderValue7=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder7(config.getEdContent());
                                }
                                break;
                        }
                        break;
                    // Six fields fill slots 1 to 6, with ccode in slot 1 even though it appears
                    // near the end of the cases.
                    case "其他出库":
                        switch (config.getFieldname()) {
                            case "cdepcode":
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder3(config.getEdContent());
                                }
                                break;
                            case "ddate":
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder2(config.getEdContent());
                                }
                                break;
                            case "cwhcode":
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder4(config.getEdContent());
                                }
                                break;
                            case "crdcode":
                                orderValue5=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder5(config.getEdContent());
                                }
                                break;
                            case "ccode":
                                orderValue1=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder(config.getEdContent());
                                }
                                break;
                            case "cpersoncode":
                                orderValue6=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder6(config.getEdContent());
                                }
                                break;
                        }
                        break;
                    // Seven fields fill slots 1 to 7 in case order.
                    case "调拨单":
                        switch (config.getFieldname()) {
                            case "ctranrequestcode": // 调拨单号
                                orderValue1=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder(config.getEdContent());
                                }
                                break;
                            case "cowhcode": // 出库仓库
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder2(config.getEdContent());
                                }
                                break;
                            case "ciwhcode": // 入库仓库
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder3(config.getEdContent());
                                }
                                break;
                            case "cordcode": // 出库类别
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder4(config.getEdContent());
                                }
                                break;
                            case "cirdcode": // 入库类别
                                orderValue5=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder5(config.getEdContent());
                                }
                                break;
                            case "cidepcode": // 到货部门
                                orderValue6=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder6(config.getEdContent());
                                }
                                break;
                            case "codepcode": // 出货部门
                                orderValue7=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder7(config.getEdContent());
                                }
                                break;
                        }
                        break;
                    // Five fields fill slots 1 to 5 in case order.
                    case "货位调整":
                        switch (config.getFieldname()) {
                            case "cdepcode": // 货位调整 cdepcode
                                orderValue1=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder(config.getEdContent());
                                }
                                break;
                            case "cwhcode": // 货位调整 cwhcode
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder2(config.getEdContent());
                                }
                                break;
                            case "ddate": // 货位调整 ddate
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder3(config.getEdContent());
                                }
                                break;
                            case "cpersoncode": // 货位调整 cpersoncode
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder4(config.getEdContent());
                                }
                                break;
                            case "cmemo": // 货位调整 cmemo
                                orderValue5=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder5(config.getEdContent());
                                }
                                break;
                        }
                        break;
                    // Five fields fill slots 1 to 5 in reverse order of the cases: ccvcode 1,
                    // cordcode 2, cirdcode 3, cdepcode 4 and cwhcode 5.
                    case "盘点单":
                        switch (config.getFieldname()) {
                            case "cdepcode":
                                orderValue4=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder4(config.getEdContent());
                                }
                                break;
                            case "cirdcode":
                                orderValue3=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder3(config.getEdContent());
                                }
                                break;
                            case "cordcode":
                                orderValue2=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder2(config.getEdContent());
                                }
                                break;
                            case "cwhcode":
                                orderValue5=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder5(config.getEdContent());
                                }
                                break;
                            case "ccvcode":
                                orderValue1=config.getCardformula1();
                                if (config.getEdContent() != null) {
                                    bean.setOrder(config.getEdContent());
                                }
                                break;
                        }
                        break;
                }
            }
    }

    /**
     * Appends the four fixed columns and then, in slot order, each order column whose header slot
     * is non-empty, and returns the same shared list. Example: if the rows set only orderValue1
     * and orderValue3, the list becomes select, user, time, link type, link number, order and
     * order3, which is seven columns. It adds to the list without clearing it, so it is meant to
     * be called once.
     */
    public List<com.bin.david.form.data.column.Column> initFields() {
        // These follow the select column that initData already added.
        columns.add(userColumn);
        columns.add(timeColumn);
        columns.add(linkTypeColumn);
        columns.add(linkNumColumn);

        // Comparing with the empty string tests whether any row set this slot; a slot still at its
        // initial value keeps the column out even if some bean holds data in it.
        if (!orderValue1.equalsIgnoreCase("")) {
            columns.add(orderColumn1);
        }

        if (!orderValue2.equalsIgnoreCase("")) {
            columns.add(orderColumn2);
        }

        if (!orderValue3.equalsIgnoreCase("")) {
            columns.add(orderColumn3);
        }

        if (!orderValue4.equalsIgnoreCase("")) {
            columns.add(orderColumn4);
        }

        if (!orderValue5.equalsIgnoreCase("")) {
            columns.add(orderColumn5);
        }

        if (!orderValue6.equalsIgnoreCase("")) {
            columns.add(orderColumn6);
        }

        if (!orderValue7.equalsIgnoreCase("")) {
            columns.add(orderColumn7);
        }

        if (!orderValue8.equalsIgnoreCase("")) {
            columns.add(orderColumn8);
        }

        // Slot 9 is reached only by the 采购入库, 销售出库 and 发货单 mappings.
        if (!orderValue9.equalsIgnoreCase("")) {
            columns.add(orderColumn9);
        }

        // Slot 10 is set only under 采购入库 and 销售出库.
        if (!orderValue10.equalsIgnoreCase("")) {
            columns.add(orderColumn10);
        }

        // Slot 11 is set only under 采购入库 and 销售出库, so for other bill types this column never
        // appears.
        if (!orderValue11.equalsIgnoreCase("")) {
            columns.add(orderColumn11);
        }

        // Returns the same list object that initData passes to TableData.
        return columns;
    }

}
