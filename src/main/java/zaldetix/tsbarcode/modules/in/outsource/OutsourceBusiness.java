/*
 * Scan helper for outsource orders that only forwards its FormAdapter to VoucherScanHelper and
 * adds nothing of its own.
 */
package zaldetix.tsbarcode.modules.in.outsource;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

/**
 * 委外订单
 */
public class OutsourceBusiness extends VoucherScanHelper {

    public OutsourceBusiness(FormAdapter formAdapter) {
        super(formAdapter);
    }

}
