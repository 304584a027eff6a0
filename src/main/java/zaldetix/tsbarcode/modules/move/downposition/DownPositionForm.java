/*
 * Subclasses VoucherScanHelper without changes, only handing the FormAdapter to its constructor.
 */
package zaldetix.tsbarcode.modules.move.downposition;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

/**
 * @Description: 下架单扫码处理协助类
 */
public class DownPositionForm extends VoucherScanHelper {
    public DownPositionForm(FormAdapter adapter) {
        super(adapter);
    }
}
