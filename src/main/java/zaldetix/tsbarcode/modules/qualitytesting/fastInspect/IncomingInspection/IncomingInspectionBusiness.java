/*
 * Adds no members of its own; the form adapter passed in goes unchanged to the VoucherScanHelper
 * constructor.
 */
package zaldetix.tsbarcode.modules.qualitytesting.fastInspect.IncomingInspection;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

public class IncomingInspectionBusiness extends VoucherScanHelper {
    public IncomingInspectionBusiness(FormAdapter formAdapter) {
        super(formAdapter);
    }
}
