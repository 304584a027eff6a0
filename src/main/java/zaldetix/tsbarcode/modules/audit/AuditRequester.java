package zaldetix.tsbarcode.modules.audit;

import com.google.gson.g;
import com.google.gson.m;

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
 * Each open or load method sends ccode plus params.bred from billState to a different endpoint.
 * All but openCdefinePicker pass the reply to handleResponse, which replaces the shared header in
 * BusinessState, and buildAuditParams later searches that header.
 */
public class AuditRequester extends ReferFieldHelper {
    private AuditResultListener listener;

    public void setListener(AuditResultListener listener) {
        this.listener = listener;
    }

    /**
     * The head is stored before applyLoadedData runs, so it is already in place during loading.
     */
    private void handleResponse(m response) {
        g head = JsonUtils.getArray(response, "head");
        BusinessState.getInstance().setHeaderJson(head);
        applyLoadedData(response);
    }

    public void openFieldPicker(String ccode) {
        m request = new m();
        request.a("ccode", ccode);
        m params = new m();
        params.a("bred", billState.getBred());
        request.a("params", params);
        TransferHelper.audit(request, new BaseObserver<m>(this.activity) {
            @Override
            public void onSuccess(m response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    public void openVendorPicker(String ccode) {
        m request = new m();
        request.a("ccode", ccode);
        m params = new m();
        params.a("bred", billState.getBred());
        request.a("params", params);
        PurStockInHelper.audit(request, new BaseObserver<m>(this.activity) {
            @Override
            public void onSuccess(m response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    public void openCustomerPicker(String ccode) {
        m request = new m();
        request.a("cgettype", "DETAIL");
        request.a("ccode", ccode);
        m params = new m();
        params.a("bred", billState.getBred());
        request.a("params", params);
        request.a("istatus", "开立");
        // These DETAIL requests also send the istatus filter; the transfer, stock-in, sale-out and
        // material-out requests send neither.
        ProductInRequests.getProductIn(request, new BaseObserver<m>(this.activity) {
            @Override
            public void onSuccess(m response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    public void openPurTypePicker(String ccode) {
        m request = new m();
        request.a("cgettype", "DETAIL");
        request.a("ccode", ccode);
        m params = new m();
        params.a("bred", billState.getBred());
        request.a("params", params);
        request.a("istatus", "开立");
        PurchaseArrivalRequests.getPurchaseArrival(request, new BaseObserver<m>(this.activity) {
            @Override
            public void onSuccess(m response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    public void openBusTypePicker(String ccode) {
        m request = new m();
        request.a("cgettype", "DETAIL");
        request.a("ccode", ccode);
        m params = new m();
        params.a("bred", billState.getBred());
        request.a("params", params);
        // Only this request sends parastring, and always empty.
        request.a("parastring", "");
        request.a("istatus", "开立");
        OtherInRequests.getOtherIn(request, new BaseObserver<m>(this.activity) {
            @Override
            public void onSuccess(m response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    public void openSaTypePicker(String ccode) {
        m request = new m();
        request.a("cgettype", "DETAIL");
        request.a("ccode", ccode);
        m params = new m();
        params.a("bred", billState.getBred());
        request.a("params", params);
        request.a("istatus", "开立");
        OtherOutRequests.saveOtherOutGet(request, new BaseObserver<m>(this.activity) {
            @Override
            public void onSuccess(m response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    public void loadDetail(String ccode) {
        m request = new m();
        request.a("ccode", ccode);
        m params = new m();
        params.a("bred", billState.getBred());
        request.a("params", params);
        SaleOutHelper.get(request, new BaseObserver<m>(this.activity) {
            @Override
            public void onSuccess(m response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    public void queryHeadByBarcode(String ccode) {
        m request = new m();
        request.a("ccode", ccode);
        m params = new m();
        params.a("bred", billState.getBred());
        request.a("params", params);
        MaterialOutRequests.getMaterialOut(request, new BaseObserver<m>(this.activity) {
            @Override
            public void onSuccess(m response) {
                AuditRequester.this.handleResponse(response);
            }
        });
    }

    /**
     * Sends no bred and skips handleResponse, so BusinessState keeps its previous head.
     * setListener must be called first, or onSuccess fails on a null listener.
     */
    public void openCdefinePicker(String ccode) {
        m request = new m();
        request.a("ccode", ccode);
        TransferHelper.getReferDetail(request, new BaseObserver<m>(this.activity) {
            @Override
            public void onSuccess(m response) {
                AuditRequester.this.listener.onResult(response);
            }
        });
    }

    /**
     * A null fieldName means matching on ccode. For example, value "A1" with a null fieldName
     * selects the first header row whose ccode is "A1".
     */
    public m buildAuditParams(String value, String fieldName, List<Map<String, Object>> detailList) {
        if (fieldName == null) {
            fieldName = "ccode";
        }

        m container = new m();
        m matched = null;
        g headerArray = BusinessState.getInstance().getHeaderJson();

        // Stops at the first match, so duplicate keys in the header resolve to the earliest row.
        for (int i = 0; i < headerArray.a(); ++i) {
            m item = headerArray.a(i).l();
            if (JsonUtils.getString(item, fieldName).equals(value)) {
                matched = item;
                break;
            }
        }

        // With no match, the container holds none of these header fields, only the scan details
        // added below.
        if (matched != null) {
            container.a("id", JsonUtils.getString(matched, "id"));
            container.a("ufts", JsonUtils.getString(matched, "ufts"));
            container.a("ccode", value);
            String wfControlled = JsonUtils.getString(matched, "iswfcontrolled");
            container.a("cwhcode", JsonUtils.getString(matched, "cwhcode"));
            container.a("iswfcontrolled", wfControlled);
        }

        // The header fields are added before the container reaches the builder, so prepareDetails
        // and buildScanDetails already see them.
        SubmitPayloadBuilder builder = new SubmitPayloadBuilder();
        builder.prepareDetails(detailList, container, false, false);
        container.a("barcodescandetails", builder.buildScanDetails(detailList, container, container));
        return container;
    }
}
