/*
 * Adds no behavior of its own; it only builds a VoucherScanHelper from a FormAdapter inside this
 * package.
 */
package zaldetix.tsbarcode.modules.in.purchase;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormAdapter;

/**
 * 采购入库表单模块
 * 行为全部继承自 VoucherScanHelper
 */
class PurchaseBaseForm extends VoucherScanHelper {

    PurchaseBaseForm(FormAdapter formAdapter) {
        super(formAdapter);
    }
}
