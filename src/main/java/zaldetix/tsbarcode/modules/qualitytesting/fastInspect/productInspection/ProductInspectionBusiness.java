/*
 * Defines no members; the constructor passes the form adapter unchanged to VoucherScanHelper,
 * inheriting everything else.
 */
package zaldetix.tsbarcode.modules.qualitytesting.fastInspect.productInspection;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

public class ProductInspectionBusiness extends VoucherScanHelper {
    public ProductInspectionBusiness(FormAdapter formAdapter) {
        super(formAdapter);
    }
}
