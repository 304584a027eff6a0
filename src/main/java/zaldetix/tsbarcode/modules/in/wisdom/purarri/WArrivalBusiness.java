/*
 * Wraps VoucherScanHelper for arrival vouchers without adding behaviour and only passes the form
 * adapter up.
 */
package zaldetix.tsbarcode.modules.in.wisdom.purarri;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

public class WArrivalBusiness extends VoucherScanHelper {

  public WArrivalBusiness(FormAdapter adapter) {
    super(adapter);
  }
}
