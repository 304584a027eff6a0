/*
 * Gives the move-pick screen the voucher-scan handling of VoucherScanHelper, unchanged, through
 * the form adapter.
 */
package zaldetix.tsbarcode.modules.move.pick;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

public class MovePickForm extends VoucherScanHelper {
    public MovePickForm(FormAdapter adapter) {
        super(adapter);
    }
}
