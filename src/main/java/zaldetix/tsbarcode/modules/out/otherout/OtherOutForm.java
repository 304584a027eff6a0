/*
 * Other-out form helper that reuses VoucherScanHelper unchanged, only passing it the form adapter.
 */
package zaldetix.tsbarcode.modules.out.otherout;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

@SuppressWarnings("unchecked")
public class OtherOutForm extends VoucherScanHelper {
    public OtherOutForm(FormAdapter formAdapter){
        super(formAdapter);
    }
}
