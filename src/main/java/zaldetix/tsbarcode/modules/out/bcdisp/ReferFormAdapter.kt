/*
 * A VoucherScanHelper subclass, built from a FormAdapter, that adds nothing.
 */
package zaldetix.tsbarcode.modules.out.bcdisp

import zaldetix.tsbarcode.business.VoucherScanHelper
import zaldetix.tsbarcode.modules.common.FormAdapter

class ReferFormAdapter(formAdapter: FormAdapter) : VoucherScanHelper(formAdapter) {}
