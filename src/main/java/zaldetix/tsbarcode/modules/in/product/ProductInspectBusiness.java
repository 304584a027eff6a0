/*
 * Gives product inspection a VoucherScanHelper bound to the given FormAdapter, adding no behaviour
 * of its own.
 */
package zaldetix.tsbarcode.modules.in.product;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

public class ProductInspectBusiness extends VoucherScanHelper {

    public ProductInspectBusiness(FormAdapter adapter) {
        super(adapter);
    }
}
