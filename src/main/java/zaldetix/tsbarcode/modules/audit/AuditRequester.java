/*
 * Fetches a bill by code from one of several services and loads the reply through the base helper.
 * Later, it builds a submit payload from the stored header row that matches a field value.
 * buildSubmitJson reads whichever header array was stored last, so it must run after the load for
 * the same bill and before any other load replaces that header. openCdefinePicker instead hands
 * its raw reply to the listener, so setListener must be called before it.
 */
package zaldetix.tsbarcode.modules.audit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.communication.network.api.materialout.MaterialOutRequests;
import zaldetix.tsbarcode.communication.otherin.OtherInRequests;
import zaldetix.tsbarcode.communication.otherout.OtherOutRequests;
import zaldetix.tsbarcode.communication.productin.ProductInRequests;
import zaldetix.tsbarcode.communication.purchasearrival.PurchaseArrivalRequests;
import zaldetix.tsbarcode.communication.purchasestockin.PurStockInHelper;
import zaldetix.tsbarcode.communication.saleout2.SaleOutHelper;
import zaldetix.tsbarcode.communication.transfer.TransferHelper;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;
import zaldetix.tsbarcode.modules.common.SubmitPayloadBuilder;
import zaldetix.tsbarcode.util.json.JsonUtils;

/**
 * Each open or load method sends ccode plus params.bred from dataMode to a different endpoint.
 * All but openCdefinePicker pass the reply to handleResponse, which replaces the shared header in
 * BusinessState, and buildSubmitJson later searches that header.
 */
public class AuditRequester extends ReferFieldHelper {
    /**
     * Used only by openCdefinePicker. Its callback calls this without a null check.
     */
    private AuditResultListener listener;

    public void setListener(AuditResultListener listener) {
        this.listener = listener;
    }

    /**
     * The header is stored before applyLoadedData runs, so anything that method reads from
     * BusinessState already reflects this response.
     */
    private void handleResponse(JsonObject response) {
        JsonArray head = JsonUtils.getArray(response, "head");
        BusinessState.getInstance().setHeaderJson(head);
        applyLoadedData(response);
    }

    /**
     * The BaseObserver is built with the base helper's activity. Only the success path is handled
     * here, and failures are left to BaseObserver.
     */
    public void openFieldPicker(String ccode) {
        JsonObject request = new JsonObject();
        request.addProperty("ccode", ccode);
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        request.add("params", params);
        TransferHelper.get(request, new BaseObserver<JsonObject>(this.activity) {
            @Override
            public void onSuccess(JsonObject response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    public void openVendorPicker(String ccode) {
        JsonObject request = new JsonObject();
        request.addProperty("ccode", ccode);
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        request.add("params", params);
        PurStockInHelper.getByCode(request, new BaseObserver<JsonObject>(this.activity) {
            @Override
            public void onSuccess(JsonObject response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    /**
     * Unlike openFieldPicker and openVendorPicker, this request also asks for DETAIL rows and
     * filters by the fixed istatus value.
     */
    public void openCustomerPicker(String ccode) {
        JsonObject request = new JsonObject();
        request.addProperty("cgettype", "DETAIL");
        request.addProperty("ccode", ccode);
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        request.add("params", params);
        request.addProperty("istatus", "开立");
        ProductInRequests.getProductIn(request, new BaseObserver<JsonObject>(this.activity) {
            @Override
            public void onSuccess(JsonObject response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    public void openPurTypePicker(String ccode) {
        JsonObject request = new JsonObject();
        request.addProperty("cgettype", "DETAIL");
        request.addProperty("ccode", ccode);
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        request.add("params", params);
        request.addProperty("istatus", "开立");
        PurchaseArrivalRequests.getPurchaseArrival(request, new BaseObserver<JsonObject>(this.activity) {
            @Override
            public void onSuccess(JsonObject response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    public void openBusTypePicker(String ccode) {
        JsonObject request = new JsonObject();
        request.addProperty("cgettype", "DETAIL");
        request.addProperty("ccode", ccode);
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        request.add("params", params);
        // Only the other-in request carries parastring, which is sent empty.
        request.addProperty("parastring", "");
        request.addProperty("istatus", "开立");
        OtherInRequests.getOtherIn(request, new BaseObserver<JsonObject>(this.activity) {
            @Override
            public void onSuccess(JsonObject response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    public void openSaTypePicker(String ccode) {
        JsonObject request = new JsonObject();
        request.addProperty("cgettype", "DETAIL");
        request.addProperty("ccode", ccode);
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        request.add("params", params);
        request.addProperty("istatus", "开立");
        OtherOutRequests.getOtherOut(request, new BaseObserver<JsonObject>(this.activity) {
            @Override
            public void onSuccess(JsonObject response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    public void loadDetail(String ccode) {
        JsonObject request = new JsonObject();
        request.addProperty("ccode", ccode);
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        request.add("params", params);
        SaleOutHelper.get(request, new BaseObserver<JsonObject>(this.activity) {
            @Override
            public void onSuccess(JsonObject response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    public void queryHeadByBarcode(String ccode) {
        JsonObject request = new JsonObject();
        request.addProperty("ccode", ccode);
        JsonObject params = new JsonObject();
        params.addProperty("bred", dataMode.getBredFlag());
        request.add("params", params);
        MaterialOutRequests.getMaterialOut(request, new BaseObserver<JsonObject>(this.activity) {
            @Override
            public void onSuccess(JsonObject response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    /**
     * Sends ccode with no params block. The reply skips handleResponse, so the shared header and
     * the loaded data stay unchanged.
     */
    public void openCdefinePicker(String ccode) {
        JsonObject request = new JsonObject();
        request.addProperty("ccode", ccode);
        TransferHelper.getOtherInOut(request, new BaseObserver<JsonObject>(this.activity) {
            @Override
            public void onSuccess(JsonObject response) {
                AuditRequester.this.listener.onResult(response);
            }
        });
    }

    /**
     * Picks the first header row whose fieldName value equals value, and copies that row's id,
     * ufts, ccode, cwhcode and iswfcontrolled into the container. For example, with fieldName null
     * and value "A01", the row whose ccode is "A01" is copied. If no row matches, the container
     * gets no header fields but still gets barcodescandetails.
     */
    public JsonObject buildSubmitJson(String value, String fieldName, List<Map<String, Object>> detailList) {
        if (fieldName == null) {
            fieldName = "ccode";
        }

        JsonObject container = new JsonObject();
        JsonObject matched = null;
        JsonArray headerArray = BusinessState.getInstance().getHeaderJson();

        // The scan stops at the first match, so if several rows share the same value, the earliest
        // one in the header wins.
        for (int i = 0; i < headerArray.size(); ++i) {
            JsonObject item = headerArray.get(i).getAsJsonObject();
            if (JsonUtils.getString(item, fieldName).equals(value)) {
                matched = item;
                break;
            }
        }

        if (matched != null) {
            container.addProperty("id", JsonUtils.getString(matched, "id"));
            container.addProperty("ufts", JsonUtils.getString(matched, "ufts"));
            container.addProperty("ccode", JsonUtils.getString(matched, "ccode"));
            // Gson's JsonObject keeps insertion order, so cwhcode comes before iswfcontrolled in
            // the serialized payload even though iswfcontrolled is read first.
            String wfControlled = JsonUtils.getString(matched, "iswfcontrolled");
            container.addProperty("cwhcode", JsonUtils.getString(matched, "cwhcode"));
            container.addProperty("iswfcontrolled", wfControlled);
        }

        // The header fields are added before the container reaches the builder, so addSerials
        // and buildRequestWithSource already see them.
        SubmitPayloadBuilder builder = new SubmitPayloadBuilder();
        builder.addSerials(detailList, container, false, false);
        // The same container is passed as both trailing arguments. The detail list built from it
        // is stored under barcodescandetails in that container.
        container.add("barcodescandetails", builder.buildRequestWithSource(detailList, container, container));
        return container;
    }
}
