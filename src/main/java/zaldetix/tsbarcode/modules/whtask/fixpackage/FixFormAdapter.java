/*
 * Adds no behaviour; it only passes the given FormAdapter to the VoucherScanHelper constructor.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

public class FixFormAdapter extends VoucherScanHelper {
    public FixFormAdapter(FormAdapter adapter) {
        super(adapter);
    }
}
