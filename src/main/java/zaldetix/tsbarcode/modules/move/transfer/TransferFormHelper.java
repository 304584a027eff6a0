/*
 * A form helper for transfer bills that adds nothing to VoucherScanHelper and passes its
 * FormAdapter to the base constructor.
 */
package zaldetix.tsbarcode.modules.move.transfer;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

public class TransferFormHelper extends VoucherScanHelper {
    public TransferFormHelper(FormAdapter fra) {
        super(fra);
    }
}
