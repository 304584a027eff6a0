/*
 * Scan helper for this form; it adds nothing to VoucherScanHelper and only hands it the
 * FormAdapter.
 */
package zaldetix.tsbarcode.modules.in.wisdom.om;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

public class WOMFormAdapter extends VoucherScanHelper {
  public WOMFormAdapter(FormAdapter adapter) {
    super(adapter);
  }
}
