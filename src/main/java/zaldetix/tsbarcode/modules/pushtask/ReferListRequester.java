/*
 * Fetches header data for a reference list and opens ReferListAct set up for one of six source
 * types. The constructor writes the document type and key field into the shared BusinessState
 * singleton. openReferList then requests a DETAIL list for voucher type "01" and stores the
 * returned head array in BusinessState. It then starts ReferListAct with an RFConfig and a request
 * code chosen by sourcetype.
 */
package zaldetix.tsbarcode.modules.pushtask;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.purchasestockin.PurStockInHelper;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferListAct;

public class ReferListRequester {
    /**
     * Passed to BaseObserver and used to build and start the ReferListAct intent.
     */
    private Activity activity;

    public ReferListRequester(Activity activity, String docType, String docKey) {
        this.activity = activity;
        // These are shared singleton values, so creating a requester changes them for every
        // reader, even if openReferList is never called.
        BusinessState.getInstance().setBillType(docType);
        BusinessState.getInstance().setCodeField(docKey);
    }

    public void openReferList(String sourcetype) {

        JsonObject params = new JsonObject();
        params.addProperty("vouchertype", "01");
        params.addProperty("gettype", "DETAIL");
        params.addProperty("sourcetype", sourcetype);

        PurStockInHelper.getList(params, new BaseObserver<JsonObject>(activity) {
            @Override
            public void onSuccess(JsonObject result) {

                // head is stored before the switch, so it is updated even when sourcetype matches
                // no case. A result without a head array fails here before anything is stored.
                JsonArray head = result.get("head").getAsJsonArray();
                BusinessState.getInstance().setHeaderJson(head);
                Intent intent = new Intent(activity, ReferListAct.class);

                // Only "0" to "5" open the list, with request codes 27 to 32 in that order; any
                // other value starts nothing. The code is sent as an intent extra, because
                // startActivity is used rather than startActivityForResult.
                switch (sourcetype) {
                    case "0":
                        // Example: "0" builds an RFConfig from cpoid and cvencode with status 1
                        // and sends request code 27.
                        RFConfig config0 = new RFConfig("cpoid", "cvencode");
                        config0.setStatus(1);
                        intent.putExtra("rfconfig", config0);
                        intent.putExtra("request_code", 27);
                        activity.startActivity(intent);
                        break;
                    case "1":
                        List<String> columns1 = new ArrayList<>();
                        columns1.add("cbustype");
                        columns1.add("cvencode");
                        columns1.add("cdepcode");
                        columns1.add("cpersoncode");
                        columns1.add("cptcode");
                        columns1.add("cexch_name");
                        columns1.add("idiscounttaxtype");

                        // Source type 1 passes a column list and a message string instead of a
                        // single second field, and it also sets the reference code to carvcode.
                        RFConfig config = new RFConfig("ccode", columns1,
                                "\u53ea\u80fd\u540c\u65f6\u9009\u62e9\u4f9b\u5e94\u5546\u3001\u90e8\u95e8\u3001\u4e1a\u52a1\u5458\u3001\u4e1a\u52a1\u7c7b\u578b\u3001\u91c7\u8d2d\u7c7b\u578b\u3001\u6263\u7a0e\u7c7b\u522b\u3001\u5e01\u79cd\u3001\u6d41\u7a0b\u6a21\u5f0f\u76f8\u540c\u7684\u884c");
                        config.setStatus(1);
                        BusinessState.getInstance().setRefCode("carvcode");
                        intent.putExtra("rfconfig", config);
                        intent.putExtra("request_code", 28);
                        activity.startActivity(intent);
                        break;
                    case "2":
                        RFConfig config2 = new RFConfig("ccode", "cvencode");
                        config2.setStatus(1);
                        intent.putExtra("rfconfig", config2);
                        intent.putExtra("request_code", 29);
                        activity.startActivity(intent);
                        break;
                    case "3":
                        RFConfig config3 = new RFConfig("ccode", "cvencode");
                        config3.setStatus(1);
                        intent.putExtra("rfconfig", config3);
                        intent.putExtra("request_code", 30);
                        activity.startActivity(intent);
                        break;
                    case "4":
                        // Source type 4 is the only other case that sets the reference code, here
                        // to cchkcode. Cases 0, 2, 3 and 5 keep whatever refCode was set earlier.
                        RFConfig config4 = new RFConfig("ccheckcode", "cvencode");
                        config4.setStatus(1);
                        BusinessState.getInstance().setRefCode("cchkcode");
                        intent.putExtra("rfconfig", config4);
                        intent.putExtra("request_code", 31);
                        activity.startActivity(intent);
                        break;
                    case "5":
                        RFConfig config5 = new RFConfig("mocode", "cvencode");
                        config5.setStatus(1);
                        intent.putExtra("rfconfig", config5);
                        intent.putExtra("request_code", 32);
                        activity.startActivity(intent);
                        break;
                }
            }
        });
    }
}
