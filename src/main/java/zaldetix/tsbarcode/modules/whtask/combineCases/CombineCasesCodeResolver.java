/*
 * Turns a scanned code's header JSON into a voucher type. It returns that type as a code that
 * tells the caller how to handle the scan. It also loads the header row into formValues and
 * records the type in the shared BusinessState.
 */
package zaldetix.tsbarcode.modules.whtask.combineCases;

import com.google.gson.JsonObject;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.business.bean.UnitCtrl;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.modules.common.FormAdapter;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class CombineCasesCodeResolver extends VoucherScanHelper {

    public CombineCasesCodeResolver(FormAdapter formAdapter) {
        super(formAdapter);
    }

    @Override
    public int initFromHeader(JsonObject headerJson) {
        jsonHelper.load(headerJson);
        unitCtrl = new UnitCtrl();
        voucherType = jsonHelper.getBarcodeType();
        BusinessState.getInstance().scanCount = voucherType;
        this.headerJson = jsonHelper.getBarcodeRow();
        formValues = JsonUtils.parseStringMap(this.headerJson);

        // the code type decides how the scan is handled; -1 means it could not be resolved
        switch (voucherType) {
            // Type 0 is the only case that fills the form configs from the loaded values before it
            // returns.
            case 0:
                fillFormConfigs();
                return 0;
            case 1:
            // Types 1 and 6 both return 1, so the caller cannot tell them apart from the result.
            case 6:
                return 1;
            case 2:
                return 2;
            case 4:
                return 4;
            case 5:
                return 5;
            case 10:
                return 10;
            // Any other type, for example 3 or 7, falls through to a long failure toast and
            // returns -1. The state set above stays in place.
            default:
                break;
        }
        ToastUtils.showLongToast(APP.getInstance().getString(R.string.code_resover_failed));
        return -1;
    }
}
