/*
 * Subclasses VoucherScanHelper without adding behaviour; the constructor only passes formAdapter
 * to the parent.
 */
package zaldetix.tsbarcode.modules.in.purarrival;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

public class ArrivalFormAdapter extends VoucherScanHelper {

  public ArrivalFormAdapter(FormAdapter formAdapter) {
    super(formAdapter);
  }
}
