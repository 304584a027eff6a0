/*
 * Passes its form adapter straight to VoucherScanHelper and adds no other-inbound scanning
 * behaviour of its own.
 */
package zaldetix.tsbarcode.modules.in.otherin;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

/**
 * 其他入库 扫码业务逻辑
 */
public class OtherInBusiness extends VoucherScanHelper {

    public OtherInBusiness(FormAdapter adapter) {
        super(adapter);
    }
}
