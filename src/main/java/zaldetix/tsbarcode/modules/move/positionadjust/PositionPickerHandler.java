/*
 * Handles taps on position-adjustment form fields. cwhcode opens a warehouse picker, caposition
 * and cbposition open a position picker, and any other field goes to the base class. Both pickers
 * fetch their lists from ServerApi asynchronously and show them in a BottomSheetFragment. A pick
 * is written back to the form filler: setWarehouse for warehouses, setLeaderPosition for
 * cbposition and setKeeperPosition for caposition. Each position pick is compared with the
 * position already stored for the other field, so the position before and the position after the
 * adjustment can never be the same.
 */
package zaldetix.tsbarcode.modules.move.positionadjust;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * 仓库，库位，存货管理库位 弹窗处理
 */
public class PositionPickerHandler extends ReferFieldHelper {



    /**
     * Leader position code, read just before a caposition pick is compared with it. It is
     * overwritten only when the controller holds a leader position, so a code from an earlier pick
     * stays here if that position is later null.
     */
    private String beforePosCode = null;    // 调整前库位code
    /**
     * Keeper position code, read just before a cbposition pick is compared with it. Like
     * beforePosCode, it keeps its old value when the controller has no keeper position.
     */
    private String afterPosCode = null;     // 调整后库位code




    public PositionPickerHandler(AppCompatActivity activity, FormFiller controller) {
        super(activity, controller);
    }

    @Override
    public void dispatchFieldAction(){
        // Does nothing when no field is selected; the inherited fieldName decides the route.
        if(TextUtils.isEmpty(fieldName))
            return ;
        // Only fields outside these three reach the base handling. For those fields the switch
        // below matches no case, so each tap is handled exactly once.
        if(!fieldName.equals("cwhcode")&&!fieldName.equals("caposition")&&!fieldName.equals("cbposition")){
            super.dispatchFieldAction();
        }


        // The inherited content, the text already typed in the field, serves as the search key for
        // both pickers.
        switch (fieldName) {
            case "cwhcode":
                openFieldPicker(content);
                break;
            case "caposition":
            case "cbposition":
                loadPositions(content,false);
                break;
        }

    }


    /**
     * 加载字段控制(仓库),只允许绑定仓库管理库位的
     */
    private void openFieldPicker(String cwhcode) {
        // The request searches by the given warehouse code with a blank name and a blank bwhpos.
        // Filtering on position management is done on the client after the reply arrives.
        JsonObject whParams = new JsonObject();
        whParams.addProperty("cwhcode", cwhcode);
        whParams.addProperty("cwhname", "");
        whParams.addProperty("bwhpos", "");
        ServerApi.getWarehouse(whParams, new BaseObserver<JsonObject>(activity, activity.getString(R.string.getting_wh)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // The reply's "Table" array is parsed into WareHouse beans.
                List<WareHouse> houses = new ReferParser.ReferListParser(jsonObject).parseList("Table", WareHouse.class);
                final List<WareHouse> houseList=new ArrayList<>();
                // Only warehouses that manage positions are offered, because the position pickers
                // below refuse warehouses without position management.
                for (WareHouse house:houses){
                    if(house.isBWhPos()){
                        houseList.add(house);
                    }
                }

                List<Ritem> ritems = Stream.of(houseList).map((item) -> toRitem(item)).collect(Collectors.toList());
                // Each row stores its index in houseList. A click then maps back to the right
                // warehouse through ritem.postion even when the displayed list differs from
                // houseList in order or length.
                for (int i = 0; i < houseList.size(); i++) {
                    ritems.get(i).setPostion(i);
                }
                RItemAdapter adapter = new RItemAdapter(ritems, R.layout.activity_refer_item_list_view);
                BottomSheetFragment dialog = new BottomSheetFragment(adapter, ritems);
                dialog.setTitle(activity.getString(R.string.wh)).
                        setCode(activity.getString(R.string.string_code)).
                        setName(activity.getString(R.string.string_name)).
                        setSearchable(true, activity.getString(R.string.find_wh));

                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View v, int position) {
                        Ritem ritem;
                        // The row is taken from the adapter's current data list, and its stored
                        // index picks the warehouse.
                        ritem = adapter.getDataList().get(position);
                        formController.setWarehouse(houseList.get(ritem.postion));
                        dialog.dismiss();//  item点击就关闭dialog
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), "dialog");
            }

            // A row shows the warehouse code in the first column and its name in the second.
            private  Ritem toRitem(WareHouse house) {
                Ritem re = new Ritem();
                re.colunm1 = house.getCWhCode();
                re.colunm2 = house.getCWhName();
                return re;
            }
        });

    }

    /**
     * Queries the positions of the head's warehouse, with key as the code and name filter. When
     * invcode is true (the dialog switch is on) and key is empty, the inventory and code filters
     * are cleared. When it is false, results are filtered by the form's cinvcode.
     */
    protected void loadPositions(final String key, boolean invcode){
        boolean wh_is_pos = JsonUtils.getBoolean(headData, "bWhPos");
        String cwhcode = JsonUtils.getString(headData, "cwhcode");
        String msg = activity.getString(R.string.wh_has_no_position);
        // A warehouse has to be chosen first; without one, a message is shown and no request is
        // sent.
        if ( TextUtils.isEmpty(cwhcode)) {
            showMessageById(activity, R.string.wh_is_null_cannot_get_postion);
            return;
        }
        // A warehouse that does not manage positions has nothing to list, so the text message is
        // shown instead.
        if (!wh_is_pos) {
            showMessageText(activity, msg);
            return;
        }
        //获取批次信息
        String code = FormConfig.getEdContentByFieldname("cbatch", formController.getFormConfigs());
        // Every free-item key is first sent as blank, so the request always carries cfree1 to
        // cfree10.
        JsonObject posuri = new JsonObject();
        posuri.addProperty("warehouse", cwhcode);
        posuri.addProperty("poscode", key);
        posuri.addProperty("posname", key);
        posuri.addProperty("barcode", "");
        posuri.addProperty("cbatch", code);
        posuri.addProperty("cfree1", "");
        posuri.addProperty("cfree2", "");
        posuri.addProperty("cfree3", "");
        posuri.addProperty("cfree4", "");
        posuri.addProperty("cfree5", "");
        posuri.addProperty("cfree6", "");
        posuri.addProperty("cfree7", "");
        posuri.addProperty("cfree8", "");
        posuri.addProperty("cfree9", "");
        posuri.addProperty("cfree10", "");
        // Only the source field, cbposition, narrows the query by the form's cfree1 to cfree10
        // values. The target field keeps the blanks.
        if(fieldName.equals("cbposition")) {
            posuri.addProperty("cfree1", FormConfig.getEdContentByFieldname("cfree1", formController.getFormConfigs()));
            posuri.addProperty("cfree2", FormConfig.getEdContentByFieldname("cfree2", formController.getFormConfigs()));
            posuri.addProperty("cfree3", FormConfig.getEdContentByFieldname("cfree3", formController.getFormConfigs()));
            posuri.addProperty("cfree4", FormConfig.getEdContentByFieldname("cfree4", formController.getFormConfigs()));
            posuri.addProperty("cfree5", FormConfig.getEdContentByFieldname("cfree5", formController.getFormConfigs()));
            posuri.addProperty("cfree6", FormConfig.getEdContentByFieldname("cfree6", formController.getFormConfigs()));
            posuri.addProperty("cfree7", FormConfig.getEdContentByFieldname("cfree7", formController.getFormConfigs()));
            posuri.addProperty("cfree8", FormConfig.getEdContentByFieldname("cfree8", formController.getFormConfigs()));
            posuri.addProperty("cfree9", FormConfig.getEdContentByFieldname("cfree9", formController.getFormConfigs()));
            posuri.addProperty("cfree10", FormConfig.getEdContentByFieldname("cfree10", formController.getFormConfigs()));

        }

        String invcode_1 = FormConfig.getEdContentByFieldname("cinvcode", formController.getFormConfigs());
        //如果没有输入，且清空存货选项为false，需要根据存货进行过滤
        if(TextUtils.isEmpty(key)){
            if(invcode){
                //传空存货
                posuri.addProperty("invcode", "");
                posuri.addProperty("poscode", "");
            }else{
                //传存货
                posuri.addProperty("invcode", invcode_1);
            }
        }else{
            posuri.addProperty("invcode",invcode_1);
        }
        PrefConfig config=PrefConfig.getInstance();
        // For caposition the inventory filter is always cleared, overriding the choice above, so
        // target positions are not restricted by item.
        if ("caposition".equals(fieldName)) {
            posuri.addProperty("invcode", "");
        }
        /**
         * 判断库位编码头部规则，符合规则库位带出存货信息
         */
        if (config.positionStart){
            String checkStart=config.startChar;
            String pos=key;
            boolean isRequest=pos.toUpperCase().startsWith(checkStart.toUpperCase());

            if(isRequest){
                posuri.addProperty("barcode", key);
                posuri.remove("poscode");
            }
        }


        ServerApi.getPosition(posuri, new BaseObserver<JsonObject>(activity,activity.getString(R.string.getting_pos_im)) {
            @Override
            public void onSuccess(JsonObject jsonObject) {
                // The reply is parsed with the POSITIONINFO type into Position beans.
                final List<Position> positions = new ReferParser.ReferListParser(ReferParser.ParseType.POSITIONINFO).parseByType(jsonObject);
                //获取库位为空时
                if (positions.size() == 0) {
                    ToastUtils.showShortToast(R.string.postion_isnull);
                    formController.setCurrentPosition(new Position());
                    return;
                }

                // In pending mode, a single match is assigned directly without showing the dialog.
                // Two or more matches fall through to the list.
                if (isPending) {
                    if (positions.size() == 0) {
                        return;
                    }
                    if (positions.size() == 1) {
                        switch (fieldName) {
                            case "cinposcode":
                                formController.setPosition(positions.get(0));
                                break;
                            // The source position must differ from the stored target. On a match a
                            // toast is shown and nothing is assigned; otherwise the position's
                            // stock count is also copied into CurrentStock.
                            case "cbposition":
                                if(formController.getKeeperPosition()!=null){
                                    afterPosCode = formController.getKeeperPosition().posiCode;
                                }
                                if(afterPosCode != null && afterPosCode.equals(positions.get(0).posiCode)){
                                    ToastUtils.showLongToast(R.string.Location_before_and_after_adjustment_cannot_same);
                                    return;
                                }
                                //透传原仓数量
                                formController.setFieldContent(positions.get(0).posiSumNum, "CurrentStock");
                                formController.setLeaderPosition(positions.get(0));
                                break;
                            // The target position must differ from the stored source position. A
                            // clash is rejected with its own toast.
                            case "caposition":
                                if(formController.getLeaderPosition()!=null){
                                    beforePosCode = formController.getLeaderPosition().posiCode;;
                                }
                                if(beforePosCode != null && beforePosCode.equals(positions.get(0).posiCode)){
                                    ToastUtils.showLongToast(R.string.location_after_adjustment_cannot_be_same);
                                    return;
                                }
                                formController.setKeeperPosition(positions.get(0));
                                break;
                            default:
                                formController.setCurrentPosition(positions.get(0));
                                break;
                        }
                        return;
                    }
                }
                // Example row: code "A01", name "Shelf" and stock "5" give column2 "Shelf(5)".
                // Without a stock value, column2 holds the name alone. Column3 holds the batch.
                final List<Ritem> ritems = new ArrayList<>(16);
                for (Position position : positions) {
                    Ritem ritem = new Ritem();
                    ritem.colunm1 = position.posiCode;
                    if (!TextUtils.isEmpty(position.posiSumNum))
                        ritem.colunm2 = position.posiName + "(" + position.posiSumNum + ")";
                    else
                        ritem.colunm2 = position.posiName;


                    ritem.colunm3 = position.cBatch;
                    ritems.add(ritem);
                }
                // As in the warehouse picker, rows keep their index into positions so that a click
                // maps back correctly.
                for (int i = 0; i < positions.size(); i++) {
                    ritems.get(i).setPostion(i);
                }

                RItemAdapter adapter = new RItemAdapter(ritems, R.layout.activity_refer_item_list_view,1);
                // The dialog title is the cardformula1 of the current field's form config.
                FormConfig config = FormConfig.getItemByFieldName(fieldName, formController.getFormConfigs());
                BottomSheetFragment dialog = new BottomSheetFragment(adapter, ritems);
                dialog.setTitle(config.getCardformula1())
                        .setCode(activity.getString(R.string.string_code)).
                        setName(activity.getString(R.string.string_name)).setTime(activity.getString(R.string.card_cbatch))
                        .setSearchable(true, activity.getString(R.string.find_position));
                // The switch shows the current invcode mode.
                dialog.setShowSwitch(true);
                dialog.setChecked(invcode);
                // Toggling the switch closes the dialog and reloads the list. On, it calls
                // loadPositions("", true) without inventory or code filters; off, it reloads with
                // the typed content and the form's item.
                dialog.setCheckedListener(new BottomSheetFragment.CheckedChangeListener() {
                    @Override
                    public void onCheckedChangeListener(CompoundButton buttonView, boolean isChecked) {
                        dialog.dismiss();
                        if (isChecked) {
                            loadPositions("",true);
                        } else {
                            loadPositions(content,false);
                        }

                    }
                });
                // The assignment rules match the single-result path. On a before/after clash, the
                // method returns before dismiss, so the dialog stays open for another pick.
                adapter.setOnRvItemClickListener(new ItemSelectListener() {
                    @Override
                    public void onItemSelect(View v, int position) {
                        Ritem ritem;
                        ritem = adapter.getDataList().get(position);
                        switch (fieldName) {
                            case "cinposcode":
                                formController.setPosition(positions.get(ritem.postion));
                                break;
                            case "cbposition":
                                if(formController.getKeeperPosition()!=null){
                                    afterPosCode = formController.getKeeperPosition().posiCode;
                                }
                                if(afterPosCode != null && afterPosCode.equals(positions.get(ritem.postion).posiCode)){
                                    ToastUtils.showLongToast(R.string.Location_before_and_after_adjustment_cannot_same);
                                    return;
                                }
                                //透传原仓数量
                                formController.setFieldContent(positions.get(ritem.postion).posiSumNum, "CurrentStock");
                                formController.setLeaderPosition(positions.get(ritem.postion));
                                break;
                            case "caposition":
                                if(formController.getLeaderPosition()!=null){
                                    beforePosCode = formController.getLeaderPosition().posiCode;;
                                }
                                if(beforePosCode != null && beforePosCode.equals(positions.get(ritem.postion).posiCode)){
                                    ToastUtils.showLongToast(R.string.location_after_adjustment_cannot_be_same);
                                    return;
                                }
                                formController.setKeeperPosition(positions.get(ritem.postion));
                                break;
                            default:
                                formController.setCurrentPosition(positions.get(ritem.postion));
                                break;
                        }
                        // The dialog is closed only after a pick is accepted.
                        dialog.dismiss();//  item点击就关闭dialog
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), "dialog");
            }
        });
    }
}
