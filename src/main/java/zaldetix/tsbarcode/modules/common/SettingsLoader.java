/*
 * Loads app settings in two ways: default preference values come from the bundled preferences
 * resource, and server-side parameters for a given sysid are copied into the shared BusinessState
 * singleton. fetchSettings builds a JSON request holding the sysid and a list of parameter names,
 * sends it through ServerApi.queryRaw, and handles the reply in an anonymous RxJava Observer. Each
 * entry in the reply is matched on its cname, which picks the BusinessState field or soundSettings
 * flag that receives it. Nothing is returned, so callers see the results only by reading
 * BusinessState once the reply has been applied, and failures go to ErrorHandler.
 */
package zaldetix.tsbarcode.modules.common;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.business.bean.AccInformation;
import zaldetix.tsbarcode.business.autoid.AutoIdHelper;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.ErrorHandler;

public class SettingsLoader {

    /**
     * Passing false for readAgain means the XML defaults are applied only the first time, and
     * later calls leave stored preferences as they are.
     */
    public static void loadDefaultPreferences() {
        PreferenceManager.setDefaultValues(APP.getAppContext(), R.xml.preferences_settings, false);
    }

    // 按 sysid 请求参数，结果写入 BusinessState
    public static void fetchSettings(final String sysid) {
        // The sysid goes in as a plain string property, next to the names array added below.
        JsonObject request = new JsonObject();
        request.addProperty("sysid", sysid);
        // Seventeen names are requested, and their order is irrelevant to the handler, which
        // dispatches on each reply entry's cname rather than on its position.
        List<String> namesList = new ArrayList<>();
        namesList.add("iStrsQuanDecDgt");
        namesList.add("iNumDecDgt");
        namesList.add("iExchRateDecDgt");
        namesList.add("iQuanDecDgt");
        namesList.add("iMoneyDecDgt");
        namesList.add("iStrsPriDecDgt");
        namesList.add("iVolumeDecDgt");
        namesList.add("iWeightDecDgt");
        namesList.add("iPriceDecDgt");
        namesList.add("iRateDecDgt");
        namesList.add("bOverTransRequestTransfer");
        namesList.add("bKCScanBoxOnces");
        namesList.add("iFloatRateRule");
        namesList.add("iOMControlTypeOfIn");
        namesList.add("dSaleStartDate");
        namesList.add("bCheckWareInv");
        namesList.add("dGSPStartDate");
        // The names go out as one JSON array field rather than as separate entries.
        request.add("names", AutoIdHelper.gson.toJsonTree(namesList));
        // Results arrive only through these callbacks. onSubscribe and onComplete do nothing, so
        // the Disposable is not kept and completion needs no extra step.
        ServerApi.queryRaw(request, new io.reactivex.Observer<Object>() {

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onNext(Object o) {
                // The emitted object is cast straight to JsonArray, so a reply of any other shape
                // throws ClassCastException inside onNext.
                applySettingsResponse((JsonArray) o);
            }

            @SuppressWarnings("all")
            public void applySettingsResponse(JsonArray response) {
                // Every element must be a JSON object with a string cname, and an empty array
                // leaves BusinessState untouched.
                int size = response.size();
                BusinessState businessState = BusinessState.getInstance();
                for (int i = 0; i < size; i++) {
                    JsonObject obj = response.get(i).getAsJsonObject();
                    // These are scratch variables, declared once per element so that each case can
                    // assign them.
                    AccInformation accInformation;
                    Boolean cvalue;
                    // Several cases handle names that are not in the request list, so they apply
                    // only if the reply carries those entries anyway.
                    switch (obj.get("cname").getAsString()) {
                        case "iStrsQuanDecDgt":
                            // This case, the next two and bOverTransRequestTransfer store the
                            // whole parsed AccInformation object in BusinessState rather than just
                            // its cvalue.
                            businessState.setDebitAcc(AutoIdHelper.gson.fromJson(obj, AccInformation.class));
                            break;

                        case "iNumDecDgt":
                            businessState.setCreditAcc(AutoIdHelper.gson.fromJson(obj, AccInformation.class));
                            break;

                        case "iExchRateDecDgt":
                            businessState.setCashAcc(AutoIdHelper.gson.fromJson(obj, AccInformation.class));
                            break;

                        case "bOverOrder":
                            // Boolean.valueOf(String) yields true only for "true" in any letter
                            // case, so "1", an empty string or a null cvalue all give false.
                            cvalue = Boolean.valueOf(AutoIdHelper.gson.fromJson(obj, AccInformation.class).getCvalue());
                            businessState.soundSettings.setOverOrder(cvalue);
                            break;

                        case "bOverDispOut":
                            cvalue = Boolean.valueOf(AutoIdHelper.gson.fromJson(obj, AccInformation.class).getCvalue());
                            businessState.soundSettings.setOverDispOut(cvalue);
                            break;

                        case "bBarWriteSN":
                            cvalue = Boolean.valueOf(AutoIdHelper.gson.fromJson(obj, AccInformation.class).getCvalue());
                            businessState.soundSettings.setBarWriteSn(cvalue);
                            break;

                        case "bOverTransRequestTransfer":
                            businessState.setStockAcc(AutoIdHelper.gson.fromJson(obj, AccInformation.class));
                            break;

                        case "bSMAddLine":
                            cvalue = Boolean.valueOf(AutoIdHelper.gson.fromJson(obj, AccInformation.class).getCvalue());
                            businessState.soundSettings.setSmAddLine(cvalue);
                            // Each time this entry is applied, smAddLineFlag is reset to false
                            // alongside the stored value.
                            businessState.soundSettings.setSmAddLineFlag(false);
                            break;

                        case "bSMBOXAddLine":
                            cvalue = Boolean.valueOf(AutoIdHelper.gson.fromJson(obj, AccInformation.class).getCvalue());
                            businessState.soundSettings.setSmBoxAddLine(cvalue);
                            break;

                        case "bAllowZero":
                            cvalue = Boolean.valueOf(AutoIdHelper.gson.fromJson(obj, AccInformation.class).getCvalue());
                            businessState.soundSettings.setAllowZero(cvalue);
                            break;

                        case "iFloatRateRule":
                            // "0" is compared as text, so "00", any other value or a null cvalue
                            // all set the flag false.
                            accInformation = AutoIdHelper.gson.fromJson(obj, AccInformation.class);
                            // 规则值为 "0" 时置为 true
                            if ("0".equals(accInformation.getCvalue())) {
                                businessState.soundSettings.setFloatRateRuleZero(true);
                            } else {
                                businessState.soundSettings.setFloatRateRuleZero(false);
                            }
                            break;

                        case "iOMControlTypeOfIn":
                            // This entry and dSaleStartDate keep the raw cvalue string without
                            // converting it.
                            accInformation = AutoIdHelper.gson.fromJson(obj, AccInformation.class);
                            businessState.soundSettings.setOmControlTypeOfIn(accInformation.getCvalue());
                            break;

                        case "dSaleStartDate":
                            accInformation = AutoIdHelper.gson.fromJson(obj, AccInformation.class);
                            businessState.soundSettings.setSaleStartDate(accInformation.getCvalue());
                            break;

                        case "bCheckWareInv":
                            cvalue = Boolean.valueOf(AutoIdHelper.gson.fromJson(obj, AccInformation.class).getCvalue());
                            businessState.soundSettings.setCheckWareInv(cvalue);
                            break;

                        case "bCheckInvPos":
                            cvalue = Boolean.valueOf(AutoIdHelper.gson.fromJson(obj, AccInformation.class).getCvalue());
                            businessState.soundSettings.setCheckInvPos(cvalue);
                            break;

                        case "dGSPStartDate":
                            // 设置了 GSP 启用日期即视为启用
                            if (!TextUtils.isEmpty(AutoIdHelper.gson.fromJson(obj, AccInformation.class).getCvalue())) {
                                // TextUtils.isEmpty treats both null and a zero-length string as
                                // empty, so only a non-empty value turns GSP on.
                                businessState.soundSettings.setGspEnabled(true);
                            } else {
                                businessState.soundSettings.setGspEnabled(false);
                            }
                            break;

                        case "bInventoryCheck":
                            // csysid must be non-null here, because equals is called on it, and
                            // entries from other systems leave the inventoryCheck flag unchanged.
                            accInformation = AutoIdHelper.gson.fromJson(obj, AccInformation.class);
                            // 只接受 ST 系统的设置
                            if (accInformation.getCsysid().equals("ST")) {
                                cvalue = Boolean.valueOf(accInformation.getCvalue());
                                businessState.soundSettings.setInventoryCheck(cvalue);
                            }
                            break;

                        case "ballowSuperSede":
                            accInformation = AutoIdHelper.gson.fromJson(obj, AccInformation.class);
                            cvalue = Boolean.valueOf(accInformation.getCvalue());
                            businessState.soundSettings.setAllowSuperSede(cvalue);
                            break;

                        case "bKCScanBoxOnces":
                            accInformation = AutoIdHelper.gson.fromJson(obj, AccInformation.class);
                            businessState.soundSettings.setKcScanBoxOnces(Boolean.valueOf(accInformation.getCvalue()));
                            break;

                        case "bKCScanOnces":
                            accInformation = AutoIdHelper.gson.fromJson(obj, AccInformation.class);
                            businessState.soundSettings.setKcScanOnces(Boolean.valueOf(accInformation.getCvalue()));
                            break;

                        case "bOverPuArrivalIn":
                            accInformation = AutoIdHelper.gson.fromJson(obj, AccInformation.class);
                            businessState.soundSettings.setOverPuArrivalIn(Boolean.valueOf(accInformation.getCvalue()));
                            break;

                        case "bOverOmArrivalIn":
                            accInformation = AutoIdHelper.gson.fromJson(obj, AccInformation.class);
                            businessState.soundSettings.setOverOmArrivalIn(Boolean.valueOf(accInformation.getCvalue()));
                            break;

                        case "bOverCommissionIn":
                            accInformation = AutoIdHelper.gson.fromJson(obj, AccInformation.class);
                            businessState.soundSettings.setOverCommissionIn(Boolean.valueOf(accInformation.getCvalue()));
                            break;

                        case "bOverMPOut":
                            accInformation = AutoIdHelper.gson.fromJson(obj, AccInformation.class);
                            businessState.soundSettings.setOverMpOut(Boolean.valueOf(accInformation.getCvalue()));
                            break;

                        case "bOverMPIn":
                            accInformation = AutoIdHelper.gson.fromJson(obj, AccInformation.class);
                            businessState.soundSettings.setOverMpIn(Boolean.valueOf(accInformation.getCvalue()));
                            break;

                        case "calmassdays":
                            accInformation = AutoIdHelper.gson.fromJson(obj, AccInformation.class);
                            // calmassdays is stored as a Boolean, so its cvalue must read "true"
                            // to set the flag.
                            businessState.soundSettings.setCalMassDays(Boolean.valueOf(accInformation.getCvalue()));
                            break;

                        // Unmatched names are skipped without error, and that includes the
                        // requested decimal-digit names that no case handles, such as iQuanDecDgt
                        // and iPriceDecDgt.
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures are handed to ErrorHandler by constructing it. This callback changes no
                // BusinessState field, so earlier values remain.
                new ErrorHandler(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
