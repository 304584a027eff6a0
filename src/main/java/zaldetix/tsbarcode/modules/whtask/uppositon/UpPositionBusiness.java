/*
 * Inherits all behavior from VoucherScanHelper; the constructor only passes its FormAdapter to the
 * parent.
 */
package zaldetix.tsbarcode.modules.whtask.uppositon;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

public class UpPositionBusiness extends VoucherScanHelper {

    public UpPositionBusiness(FormAdapter activity) {
        super(activity);
    }
}
