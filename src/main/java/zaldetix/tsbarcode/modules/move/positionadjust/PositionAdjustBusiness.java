/*
 * Location-adjustment business helper that adds nothing to VoucherScanHelper beyond passing the
 * form adapter to it.
 */
package zaldetix.tsbarcode.modules.move.positionadjust;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

class PositionAdjustBusiness extends VoucherScanHelper {

    public PositionAdjustBusiness(FormAdapter formAdapter) {
        super(formAdapter);
    }
}
