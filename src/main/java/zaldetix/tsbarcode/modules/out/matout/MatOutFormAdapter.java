/*
 * Wraps the given FormAdapter as a VoucherScanHelper for the material-out body; the constructor
 * only hands the adapter up.
 */
package zaldetix.tsbarcode.modules.out.matout;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

/**
 * 材料出库表体的扫描表单。All behaviour comes from VoucherScanHelper.
 */
public class MatOutFormAdapter extends VoucherScanHelper {

    public MatOutFormAdapter(FormAdapter formAdapter) {
        super(formAdapter);
    }
}
