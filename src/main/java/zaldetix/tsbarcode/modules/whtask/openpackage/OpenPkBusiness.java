/*
 * Adds nothing to VoucherScanHelper; the constructor only passes the given FormAdapter to it, so
 * all behavior is inherited.
 */
package zaldetix.tsbarcode.modules.whtask.openpackage;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

public class OpenPkBusiness extends VoucherScanHelper {

    public OpenPkBusiness(FormAdapter activity) {
        super(activity);
    }
}
