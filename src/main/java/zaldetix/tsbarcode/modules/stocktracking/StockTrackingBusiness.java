/*
 * Adds nothing to VoucherScanHelper. Its package-private constructor only passes the FormAdapter
 * up.
 */
package zaldetix.tsbarcode.modules.stocktracking;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

class StockTrackingBusiness extends VoucherScanHelper {

    StockTrackingBusiness(FormAdapter formAdapter) {
        super(formAdapter);
    }
}
