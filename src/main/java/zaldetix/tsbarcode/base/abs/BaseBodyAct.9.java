package zaldetix.tsbarcode.base.abs;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.m;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.ViewBinder;
import zaldetix.tsbarcode.base.cursor.DialogCallback;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.base.cursor.JsonResultCallback;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.business.bean.ActObiter;
import zaldetix.tsbarcode.business.bean.Unit;
import zaldetix.tsbarcode.business.bean.UnitCtrl;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.communication.db.config.BarcodeFlowDao;
import zaldetix.tsbarcode.communication.db.config.ModuleConfigDao;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.FormValidator;
import zaldetix.tsbarcode.modules.common.InvSerialInfo;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;
import zaldetix.tsbarcode.util.CommonUtils;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * Base screen for entering body rows of a bill. It refreshes the form from a scan result according
 * to the mode returned by dataManager.
 */
public abstract  class BaseBodyAct extends BaseAct

        implements View.OnFocusChangeListener, JsonResultCallback, InputConfirmListener,
        ItemActionListener, ItemSelectListener, DialogCallback {
    protected List<FormConfig> formConfigs;
    protected  FormAdapter formAdapter;
    protected ReferFieldHelper barcodeHelper;
    protected ScanOptions scanHelper;


    protected FormFiller positionInfo;
    protected VoucherScanHelper dataManager;
    protected int mode = 0;
    private boolean autoFill = true;

   protected ViewBinder viewHolder;
    protected Unit unit;
    protected  String barcodeText;
    protected ActObiter actObiter;
    protected List<Map<String,Object>> bodyRows;
    protected FormValidator duplicateChecker;
    /**
     * whPosEnabled gates the reference and current position filling. boWhPos gates the
     * transfer-bill sender and receiver positions, and either one enables the scan-detail
     * position.
     */
    protected boolean whPosEnabled=false;
    protected boolean boWhPos = false;

    protected List<EditText> editTexts;

    // 已扫描条码数据
    protected List<Map<String, Object>> scannedRows;




    protected void refreshFormByResult(m result) {
       // The returned mode selects the branch below. Modes 0, 1, 2, 4 and 5 are handled, and any
       // other value only refreshes units and positionInfo.
       mode=dataManager.initFromHeader(result);
        // positionInfo is reassigned on every call, before any branch reads the kept positions
        // from it.
        positionInfo=dataManager.clearLog();

        viewHolder.unitList = Unit.createUnitList(dataManager.getJsonArray());
        // Units are rebuilt and chosen for every mode, before the mode-specific filling.
        chooseUnit(viewHolder.unitList);

        switch (mode) {
            case 0:
                if (actObiter != null) {
                    // The overflow flag from the head JSON decides whether scanHelper is enabled.
                    // Without actObiter, the helper keeps its previous state.
                    boolean bolIsoverflow = JsonUtils.getBoolean(JsonUtils.parseObject(actObiter.getHeadJson()).e("head"), "isoverflow");
                    scanHelper.setEnabled(bolIsoverflow);
                }


                updateAmountDisplay(dataManager.getHeaderJson());
                barcodeHelper.setCurrentRow(dataManager.getHeaderJson());
                if (sessionStore.isRefer()) {
                    List<Integer> lstInteger = dataManager.findMatchingIndices();
                    // For the "调拨单" bill type, the reference position comes from "coutposname" of
                    // the first matching body row. Other bill types use "cposname", and only when
                    // whPosEnabled. Only index 0 of the matches is read.
                    if (sessionStore.getBillType().equals("调拨单")) {
                        if (lstInteger != null && lstInteger.size() > 0) {
                            String strCoutposname = CommonUtils.getStringValue(bodyRows.get(lstInteger.get(0)), "coutposname");
                            FormConfig.setEdContentByFieldname("cRefPosCode", formConfigs, strCoutposname);
                            int pos = FormConfig.getPosiByFieldName("cRefPosCode", formConfigs);
                            formAdapter.notifyItemChanged(pos);

                        }
                    } else {
                        if (whPosEnabled) {
                            if (lstInteger != null && lstInteger.size() > 0) {
                                String strCposname = CommonUtils.getStringValue(bodyRows.get(lstInteger.get(0)), "cposname");
                                FormConfig.setEdContentByFieldname("cRefPosCode", formConfigs, strCposname);
                                int pos = FormConfig.getPosiByFieldName("cRefPosCode", formConfigs);
                                formAdapter.notifyItemChanged(pos);

                            }
                        }
                    }
                } else {
                    // For "拣货单", the reference position field is not auto-selected.
                    if (!BusinessState.getInstance().getBillType().equals("拣货单")) {
                        barcodeHelper.onFieldSelected(formAdapter, "cRefPosCode");
                    }

                }


                // 是否是序列化商品
                InvSerialInfo invSerialInfoHead = new InvSerialInfo(dataManager.getHeaderJson());

                // Source type "BCArrD" always forces non-serialized handling, whatever the header
                // says.
                if (BusinessState.getInstance().getSourceType().equals("BCArrD")) {
                    invSerialInfoHead.setSerialized(false);

                }

                viewHolder.setSerialMode(invSerialInfoHead.serialized);
                if (invSerialInfoHead.serialized) {
                    // When the header already holds a serial number, it is filled in directly and
                    // the serial input is hidden. INVISIBLE keeps the layout's space, so the rows
                    // below do not shift.
                    if (invSerialInfoHead.hasInvSn) {
                        setScannedCode(invSerialInfoHead.getInvSn());
                        viewHolder.serialLayout.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.serialLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    viewHolder.serialLayout.setVisibility(View.INVISIBLE);
                }

                UnitCtrl unitCtrl = dataManager.getUnitCtrl();
                unitCtrl.unit = unit;
                unitCtrl.init(dataManager.getHeaderJson());

                // autoFill stays false while the quantity, assistant quantity and rate fields are
                // written below and updateQuantityFromSetting runs. It is set back to true only
                // after all of them.
                this.autoFill = false;

                // toPlainString avoids exponent notation before formatting. For example, new
                // BigDecimal("1E+3") gives "1000" rather than "1E+3".
                viewHolder.etQuantity.setText(CommonUtils.trimTrailingZeros(sessionStore.getQuantityFormat().format(new BigDecimal(unitCtrl.iquantity).toPlainString())));

                viewHolder.etQuantity.clearFocus();
                viewHolder.etAssistantQuantity.setText(CommonUtils.trimTrailingZeros(sessionStore.getNumFormat().format(new BigDecimal(unitCtrl.inum).toPlainString())));

                viewHolder.etAssistantQuantity.clearFocus();
                // Without a rate in the header, the conversion field keeps whatever text it had.
                if (!TextUtils.isEmpty(unitCtrl.ichangerate)) {
                    viewHolder.etAssistantConversion.setText(CommonUtils.trimTrailingZeros(sessionStore.getRateFormat().format(new BigDecimal(unitCtrl.ichangerate).toPlainString())));
                    viewHolder.etAssistantConversion.clearFocus();
                }

                // Values from the first source row with an assist unit override the header values
                // set above. The unit is switched only when a unit code equals "cassunit"; the
                // first match wins, and with no match the unit is unchanged. Each quantity field
                // is overwritten only when its source value is non-empty.
                if (sessionStore.fillFromSourceRow) {
                    List<Integer> lstAsInteger = dataManager.findAssistUnitIndices();
                    if (lstAsInteger != null && lstAsInteger.size() > 0) {
                        Map<String, Object> mapAss = bodyRows.get(lstAsInteger.get(0));
                        if (mapAss.containsKey("cassunit") && viewHolder.unitList != null) {
                            String strCcombcode = CommonUtils.getStringValue(mapAss, "cassunit");
                            // This loop variable hides the unit field; setUnit receives the list
                            // entry.
                            for (Unit unit : viewHolder.unitList) {
                                if (unit.getCComunitCode().equals(strCcombcode)) {
                                    setUnit(unit);
                                    break;
                                }
                            }

                        }
                        String inquantity = CommonUtils.getStringValue(mapAss, "inquantity");
                        String strInnum = CommonUtils.getStringValue(mapAss, "innum");
                        String strIinvexchrate = CommonUtils.getStringValue(mapAss, "iinvexchrate");
                        if (!TextUtils.isEmpty(inquantity)) {
                            viewHolder.etQuantity.setText(CommonUtils.trimTrailingZeros(sessionStore.getQuantityFormat().format(new BigDecimal(inquantity).toPlainString())));

                        }
                        if (!TextUtils.isEmpty(strInnum)) {
                            viewHolder.etAssistantQuantity.setText(CommonUtils.trimTrailingZeros(sessionStore.getNumFormat().format(new BigDecimal(strInnum).toPlainString())));

                        }
                        if (!TextUtils.isEmpty(strIinvexchrate)) {
                            viewHolder.etAssistantConversion.setText(CommonUtils.trimTrailingZeros(sessionStore.getRateFormat().format(new BigDecimal(strIinvexchrate).toPlainString())));

                        }
                    }
                }

                updateQuantityFromSetting();

                this.autoFill = true;

                TextFieldUtils.selectAllText(viewHolder.etQuantity);

                //是否开启扫码即存
                boolean openScanToStore = ModuleConfigDao.isModuleOpen("扫码即存");

                //设置默认焦点
                if (!PrefConfig.getInstance().focus) {
                    if (PrefConfig.getInstance().scanFixed) {
                        TextFieldUtils.selectAllText(viewHolder.etBarcode);
                    }
                } else {
                    if (openScanToStore) {
                        formAdapter.setFocusField("", false);
                    } else {
                        scrollToField(-1);
                    }
                }

                // setSelectedRow comes after quantities and focus are settled, and before the
                // insert-bar check clears them.
                barcodeHelper.setSelectedRow(result);

                // This runs last so it overrides the quantity filled above. The row's barcode and
                // quantity are emptied, and quantity stays disabled until something re-enables it.
                if (isInsertBarCheck()) {
                    //清空行条码，数量
                    viewHolder.etBarcode.getText().clear();
                    viewHolder.etQuantity.getText().clear();
                    viewHolder.etQuantity.setEnabled(false);
                    TextFieldUtils.selectAllText(viewHolder.etBarcode);
                }


                break;
            case 1:
            case 2:
            case 4:

                m jsonObject = dataManager.getHeaderJson();
                boolean isGetInvFromCustomerDetail = false;

                // Inventory code and name are copied from the header only when the parse type is 1
                // or 2 and the detail flag is 1. Otherwise those fields keep their current
                // content.
                if ((dataManager.jsonHelper.getParseType() == 1 ||
                        dataManager.jsonHelper.getParseType() == 2) && dataManager.jsonHelper.getDetailFlag() == 1) {
                    isGetInvFromCustomerDetail = true;
                }
                String strcInvCode = JsonUtils.getString(jsonObject, "cinvcode");
                String strcInvname = JsonUtils.getString(jsonObject, "cinvname");

                for (int i = 0; i < formConfigs.size(); i++) {
                    FormConfig formConfig = formConfigs.get(i);

                    if (formConfig.getFieldname().equals("cinvcode")) {
                        if (isGetInvFromCustomerDetail) {
                            formConfig.setEdContent(strcInvCode);
                            formAdapter.notifyItemChanged(i);
                        }

                    } else if (formConfig.getFieldname().equals("cinvname")) {
                        if (isGetInvFromCustomerDetail) {
                            formConfig.setEdContent(strcInvname);
                            formAdapter.notifyItemChanged(i);
                        }

                    } else if (formConfig.getFieldname().contains("cfree")) {
                        // 处理自由项更新
                        for (int j = 1; j <= 10; j++) {
                            if (formConfig.getFieldname().equals("cfree" + j)) {
                                boolean result1 = JsonUtils.getBoolean(dataManager.getHeaderJson(), "bfree" + j);
                                if (!result1) {
                                    // 自由项未启用，清空内容
                                    formConfig.setEdContent("");
                                    formAdapter.notifyItemChanged(i);
                                }
                                break;
                            }
                        }
                    }
                }
                String isscandetail = FormConfig.getEdContentByFieldname("IsGetPosFromScanDetail", formConfigs);

                String strdefaultvalue = FormConfig.getVvaluedefaultByFieldname("IsGetPosFromScanDetail", formConfigs);

                // Either the entered "IsGetPosFromScanDetail" value or its default being yes is
                // enough. The position is taken only when both "cInposcode" and "cInposname" are
                // non-empty.
                if ((whPosEnabled || boWhPos) && PrefConfig.getInstance().getPos && (isscandetail.equals(getString(R.string.yes)) || strdefaultvalue.equals(getString(R.string.yes)))) {
                    int pos = FormConfig.getPosiByFieldName("cRefPosCode", formConfigs);
                    String strCInposcode = JsonUtils.getString(jsonObject, "cInposcode");
                    String strCInposname = JsonUtils.getString(jsonObject, "cInposname");
                    if (!TextUtils.isEmpty(strCInposcode) && !TextUtils.isEmpty(strCInposname)) {
                        positionInfo.setSelectedIndex(pos);
                        positionInfo.setSelectedContent(strCInposname);
                    }
                }

                if (BusinessState.getInstance().getBillType().equals("货位调整")) {

                    // Sources for "cbposition" are tried in a fixed priority. First the kept last
                    // leader position, then "cInposcode" from the scan when getPos and the yes
                    // flag allow it, then the header "cposcode", then the default "cdefposcode".
                    // Each break stops at the first source with both code and name non-empty. The
                    // final break ends the loop after the first "cbposition" field even when
                    // nothing matched.
                    for (int i = 0; i < formConfigs.size(); i++) {
                        if (formConfigs.get(i).getFieldname().equals("cbposition")) {
                            //先判断是否开启保持上次内容
                            if (ModuleConfigDao.getCurrentModuleContent("货位项").equals(APP.getInstance().getString(R.string.Keep_last))) {
                                // The kept value is only shown as the selected content. Neither
                                // the field's content nor the leader position is rewritten here.
                                if (positionInfo.getLeaderPosition() != null && !TextUtils.isEmpty(positionInfo.getLeaderPosition().posiCode)) {

                                    positionInfo.setSelectedIndex(i);
                                    positionInfo.setSelectedContent(positionInfo.getLeaderPosition().posiName);
                                    break;
                                }
                            }

                            if (PrefConfig.getInstance().getPos) {
                                if (isscandetail.equals(APP.getInstance().getString(R.string.yes)) || strdefaultvalue.equals(APP.getInstance().getString(R.string.yes))) {
                                    String strCInposcode = JsonUtils.getString(jsonObject, "cInposcode");
                                    String strCInposname = JsonUtils.getString(jsonObject, "cInposname");

                                    if (!TextUtils.isEmpty(strCInposcode) && !TextUtils.isEmpty(strCInposname)) {
                                        formConfigs.get(i).setEdContent(strCInposname);
                                        positionInfo.setSelectedIndex(i);
                                        positionInfo.setLeaderPosition(new Position(strCInposname, strCInposcode));
                                        break;
                                    }
                                }
                            }

                            String strScanDetailcPosCode = JsonUtils.getString(jsonObject, "cposcode");
                            String strScanDetailcPosName = JsonUtils.getString(jsonObject, "cposname");
                            if (!TextUtils.isEmpty(strScanDetailcPosCode) && !TextUtils.isEmpty(strScanDetailcPosName)) {
                                formConfigs.get(i).setEdContent(strScanDetailcPosName);
                                positionInfo.setSelectedIndex(i);
                                positionInfo.setLeaderPosition(new Position(strScanDetailcPosName, strScanDetailcPosCode));
                                break;
                            }

                            //根据主档有无默认货位  赋值货位
                            String strCdefposcode = JsonUtils.getString(jsonObject, "cdefposcode");
                            String strCdefposname = JsonUtils.getString(jsonObject, "cdefposname");
                            if (!TextUtils.isEmpty(strCdefposcode) && !TextUtils.isEmpty(strCdefposname)) {
                                formConfigs.get(i).setEdContent(strCdefposname);
                                positionInfo.setSelectedIndex(i);
                                positionInfo.setLeaderPosition(new Position(strCdefposname, strCdefposcode));
                                break;
                            }

                            break;
                        }
                    }
                } else {
                    if (BusinessState.getInstance().getBillType().equals("调拨单")) {  //专用于调拨单
                        for (int i = 0; i < formConfigs.size(); i++) {
                            // Sender position is filled only when boWhPos is set. Priority: kept
                            // last sender, then the first detail row's "cposcode1", then
                            // "cInposcode", then header "cposcode", then "cdefposcode".
                            if (formConfigs.get(i).getFieldname().equalsIgnoreCase("coutposcode") && boWhPos) {

                                //先判断是否开启保持上次内容
                                if (ModuleConfigDao.getCurrentModuleContent("货位项").equals(APP.getInstance().getString(R.string.Keep_last))) {
                                    if (positionInfo.getSenderPosition() != null && !TextUtils.isEmpty(positionInfo.getSenderPosition().posiCode)) {

                                        positionInfo.setSelectedIndex(i);
                                        positionInfo.setSelectedContent(positionInfo.getSenderPosition().posiName);
                                        break;
                                    }
                                }


                                boolean bolGetfromd = false;

                                com.google.gson.g detailArray = dataManager.getDetailJsonArray();
                                for (int j = 0; j < detailArray.a(); j++) {
                                    m detailObject = detailArray.a(j).l();
                                    String strScanDetailcPosCode1 = JsonUtils.getString(detailObject, "cposcode1");
                                    String strScanDetailcPosName1 = JsonUtils.getString(detailObject, "cposname1");
                                    if (!TextUtils.isEmpty(strScanDetailcPosCode1)) {
                                        positionInfo.setSelectedIndex(i);
                                        positionInfo.setSenderPosition(new Position(strScanDetailcPosName1, strScanDetailcPosCode1));
                                        bolGetfromd = true;
                                        break;

                                    }
                                }
                                // Breaking here ends the walk over formConfigs, not just this
                                // field. A "cinposcode" field after "coutposcode" is then not
                                // filled on this pass. This applies to every break in this branch.
                                if (bolGetfromd) {
                                    break;
                                }

                                //更具扫描标签，自适应取仓库
                                if (PrefConfig.getInstance().getPos) {
                                    if (isscandetail.equals(APP.getInstance().getString(R.string.yes)) || strdefaultvalue.equals(APP.getInstance().getString(R.string.yes))) {
                                        String strCInposcode = JsonUtils.getString(jsonObject, "cInposcode");
                                        String strCInposname = JsonUtils.getString(jsonObject, "cInposname");

                                        if (!TextUtils.isEmpty(strCInposcode) && !TextUtils.isEmpty(strCInposname)) {
                                            formConfigs.get(i).setEdContent(strCInposname);
                                            positionInfo.setSelectedIndex(i);
                                            positionInfo.setSenderPosition(new Position(strCInposname, strCInposcode));
                                            break;
                                        }
                                    }
                                }

                                String strScanDetailcPosCode = JsonUtils.getString(jsonObject, "cposcode");
                                String strScanDetailcPosName = JsonUtils.getString(jsonObject, "cposname");

                                if (!TextUtils.isEmpty(strScanDetailcPosCode) && !TextUtils.isEmpty(strScanDetailcPosName)) {
                                    formConfigs.get(i).setEdContent(strScanDetailcPosName);
                                    positionInfo.setSelectedIndex(i);
                                    positionInfo.setSenderPosition(new Position(strScanDetailcPosName, strScanDetailcPosCode));
                                    break;
                                }

                                //根据主档有无默认货位  赋值货位
                                String strCdefposcode = JsonUtils.getString(jsonObject, "cdefposcode");
                                String strCdefposname = JsonUtils.getString(jsonObject, "cdefposname");
                                if (!TextUtils.isEmpty(strCdefposcode) && !TextUtils.isEmpty(strCdefposname)) {
                                    formConfigs.get(i).setEdContent(strCdefposname);
                                    positionInfo.setSelectedIndex(i);
                                    positionInfo.setSenderPosition(new Position(strCdefposname, strCdefposcode));
                                    break;
                                }

                            } else if (formConfigs.get(i).getFieldname().equalsIgnoreCase("cinposcode") && boWhPos) {
                                boolean bolget = false;
                                com.google.gson.g detailArray = dataManager.getDetailJsonArray();
                                for (int j = 0; j < detailArray.a(); j++) {
                                    m detailObject = detailArray.a(j).l();
                                    String strScanDetailcPosCode1 = JsonUtils.getString(detailObject, "cposcode2");
                                    String strScanDetailcPosName1 = JsonUtils.getString(detailObject, "cposname2");
                                    if (!TextUtils.isEmpty(strScanDetailcPosCode1)) {
                                        positionInfo.setSelectedIndex(i);
                                        positionInfo.setReceiverPosition(new Position(strScanDetailcPosName1, strScanDetailcPosCode1));
                                        bolget = true;
                                        break;

                                    }
                                }

                                if (bolget) {
                                    break;
                                }

                            }


                        }


                    } else {
                        if (whPosEnabled) {
                            for (int i = 0; i < formConfigs.size(); i++) {
                                // The field name match ignores case. The priority order is the
                                // same as for the sender position, but it writes currentPosition.
                                if (formConfigs.get(i).getFieldname().equalsIgnoreCase("cposition")) {
                                    //先判断是否开启保持上次内容
                                    if (ModuleConfigDao.getCurrentModuleContent("货位项").equals(APP.getInstance().getString(R.string.Keep_last))) {

                                        if (positionInfo.currentPosition != null && !TextUtils.isEmpty(positionInfo.currentPosition.posiCode)) {
                                            positionInfo.setSelectedIndex(i);
                                            positionInfo.setSelectedContent(positionInfo.currentPosition.posiName);
                                            break;
                                        }
                                    }




                                    boolean bolget = false;
                                    com.google.gson.g detailArray = dataManager.getDetailJsonArray();
                                    for (int j = 0; j < detailArray.a(); j++) {
                                        m detailObject = detailArray.a(j).l();
                                        String strScanDetailcPosCode = JsonUtils.getString(detailObject, "cposcode1");
                                        String strScanDetailcPosName = JsonUtils.getString(detailObject, "cposname1");
                                        if (!TextUtils.isEmpty(strScanDetailcPosCode)) {
                                            positionInfo.setSelectedIndex(i);
                                            positionInfo.setCurrentPosition(new Position(strScanDetailcPosName, strScanDetailcPosCode));
                                            bolget = true;
                                            break;

                                        }
                                    }


                                    if (bolget) {
                                        break;
                                    }


                                    //更具扫描标签，自适应取仓库
                                    if (PrefConfig.getInstance().getPos) {
                                        if (isscandetail.equals(APP.getInstance().getString(R.string.yes)) || strdefaultvalue.equals(APP.getInstance().getString(R.string.yes))) {
                                            String strCInposcode = JsonUtils.getString(jsonObject, "cInposcode");
                                            String strCInposname = JsonUtils.getString(jsonObject, "cInposname");

                                            if (!TextUtils.isEmpty(strCInposcode) && !TextUtils.isEmpty(strCInposname)) {
                                                formConfigs.get(i).setEdContent(strCInposname);
                                                positionInfo.setSelectedIndex(i);
                                                positionInfo.setCurrentPosition(new Position(strCInposname, strCInposcode));
                                                break;
                                            }
                                        }
                                    }

                                    String strScanDetailcPosCode = JsonUtils.getString(jsonObject, "cposcode");
                                    String strScanDetailcPosName = JsonUtils.getString(jsonObject, "cposname");

                                    if (!TextUtils.isEmpty(strScanDetailcPosCode) && !TextUtils.isEmpty(strScanDetailcPosName)) {
                                        formConfigs.get(i).setEdContent(strScanDetailcPosName);
                                        positionInfo.setSelectedIndex(i);
                                        positionInfo.setCurrentPosition(new Position(strScanDetailcPosName, strScanDetailcPosCode));
                                        break;
                                    }

                                    //根据主档有无默认货位  赋值货位
                                    String strCdefposcode = JsonUtils.getString(jsonObject, "cdefposcode");
                                    String strCdefposname = JsonUtils.getString(jsonObject, "cdefposname");
                                    if (!TextUtils.isEmpty(strCdefposcode) && !TextUtils.isEmpty(strCdefposname)) {
                                        formConfigs.get(i).setEdContent(strCdefposname);
                                        positionInfo.setSelectedIndex(i);
                                        positionInfo.setCurrentPosition(new Position(strCdefposname, strCdefposcode));
                                        break;
                                    }


                                    // Only the first "cposition" field is processed, whether or
                                    // not a source matched.
                                    break;
                                }
                            }
                        }

                    }


                }

                // Row selection runs after positions are set so that it sees the final field
                // contents.
                barcodeHelper.setSelectedRow(result);
                break;
            case 5:
                Boolean bolTrbar = false;

                // Only these three bill types accept a pallet scan, each gated by its own flow key
                // pair. Any other bill type shows a toast and returns, leaving the form as it was
                // after the unit refresh.
                if (sessionStore.getBillType().equals("采购入库")) {
                    if (BarcodeFlowDao.hasFlowByKey("KC02", "KC0202")) {
                        bolTrbar = true;
                    }

                } else if (sessionStore.getBillType().equals("成品入库")) {
                    if (BarcodeFlowDao.hasFlowByKey("KC03", "KC0302")) {
                        bolTrbar = true;
                    }
                } else if (sessionStore.getBillType().equals("其他入库")) {
                    if (BarcodeFlowDao.hasFlowByKey("KC08", "KC0802")) {
                        bolTrbar = true;
                    }

                } else {
                    ToastUtils.showLongToast(R.string.Scan_bracket_is_not_supported);
                                        return;
                }


                if (bolTrbar) {
                    String strTuoBar = JsonUtils.getString(dataManager.getHeaderJson(), "localbarcode");


                    // With "IsScanTBarIn" set to yes, the pallet code is not stored. The "TuoBar"
                    // selection is blanked, unit and quantity inputs are disabled, and the method
                    // returns before setSelectedRow.
                    boolean isScanTBarIn = FormConfig.getEdContentByFieldname("IsScanTBarIn", formConfigs).equals(getString(R.string.yes));
                    if (isScanTBarIn) {
                        ToastUtils.showLongToast(getString(R.string.toast_pop_notfix));
                        int pos = FormConfig.getPosiByFieldName("TuoBar", formConfigs);
                        if (pos >= 0) {
                            positionInfo.setSelectedIndex(pos);
                            positionInfo.setSelectedContent("");
                        }

                        TextFieldUtils.selectAllText(viewHolder.etBarcode);
                        viewHolder.unitView.setEnabled(false);
                        viewHolder.etQuantity.setEnabled(false);
                        viewHolder.etAssistantQuantity.setEnabled(false);
                        viewHolder.etAssistantConversion.setEnabled(false);

                        return;
                    }

                    //拖码重复性扫描
                    String strRepeat = FormConfig.getEdContentByFieldname("IsRepeat", formConfigs); //有值则按照配置的是否重复扫码 没有配置则按照拆分设置的重复扫码

                    // Duplicate checks run only when the scan option forbids repeats. A non-empty
                    // "IsRepeat" config takes precedence: only its "no" value triggers a strict
                    // check, and any other value skips the check. An empty config falls back to
                    // the localBarCheck preference.
                    if (!sessionStore.scanOption.allowRepeat()) {
                        if (!TextUtils.isEmpty(strRepeat)) {
                            if (strRepeat.equals(getString(R.string.no))) {
                                if (duplicateChecker.checkTuoBarScanned(true, strTuoBar, scannedRows)) {
                                    dismissLoading();
                                    showTextDialog(activity, getString(R.string.bar_has_scan));
                                    TextFieldUtils.selectAllText(viewHolder.etBarcode);
                                                                        return;
                                }
                            }
                        } else {
                            if(duplicateChecker.checkTuoBarScanned(PrefConfig.getInstance().localBarCheck, strTuoBar, scannedRows)){
                                dismissLoading();
                                showMessageDialog(activity, R.string.bar_has_scan);
                                TextFieldUtils.selectAllText(viewHolder.etBarcode);
                                                                return;
                            }
                        }
                    }


                    // The "TuoBar" field shows the scanned "localbarcode" from the header.
                    int pos = FormConfig.getPosiByFieldName("TuoBar", formConfigs);
                    positionInfo.setSelectedIndex(pos);
                    positionInfo.setSelectedContent(strTuoBar);

                    viewHolder.etBarcode.getText().clear();
                    viewHolder.etQuantity.getText().clear();

                    TextFieldUtils.focusAndMoveToEnd(viewHolder.etBarcode);

                    // The unit is reset after a pallet scan, and unit and quantity inputs are then
                    // disabled.
                    setUnit(new Unit());

                    //设置拖码  1 找出弹出框的框号为空的行，设置拖码

                    for (int i = 0; i < scannedRows.size(); i++) {
                        Map<String, Object> mapItem = scannedRows.get(i);
                        if (TextUtils.isEmpty(CommonUtils.getStringValue(mapItem, "TuoBar")) && !CommonUtils.getBooleanValue(mapItem, "isPopUp")
                                && TextUtils.isEmpty(CommonUtils.getStringValue(mapItem, "GeneratingBoxCode"))) {
                            mapItem.put("TuoBar", strTuoBar);
                        }


                    }

                    viewHolder.unitView.setEnabled(false);
                    viewHolder.etQuantity.setEnabled(false);
                    viewHolder.etAssistantQuantity.setEnabled(false);
                    viewHolder.etAssistantConversion.setEnabled(false);

                    barcodeHelper.setSelectedRow(result);
                } else {
                    // With no flow configured for the bill type, only a toast is shown and no
                    // field changes.
                    ToastUtils.showLongToast(getString(R.string.toast_pop));
                }

                break;
            default:
                break;
              }
           }
}
