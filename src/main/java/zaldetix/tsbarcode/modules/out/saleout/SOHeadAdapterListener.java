/*
 * Adds nothing to VoucherScanHelper; it only passes the form adapter to the superclass
 * constructor.
 */
package zaldetix.tsbarcode.modules.out.saleout;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

class SOHeadAdapterListener extends VoucherScanHelper {

    SOHeadAdapterListener(FormAdapter adapter) {
        super(adapter);
    }


}
