/*
 * Passes the given FormAdapter to VoucherScanHelper's constructor and adds no behaviour of its
 * own.
 */
package zaldetix.tsbarcode.modules.qualitytesting.rejects.IncomingRejects;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

public class RejectsBusinessAdapter extends VoucherScanHelper {

    public RejectsBusinessAdapter(FormAdapter adapter) {
        super(adapter);
    }
}
