/*
 * Overrides checkScanQuantity so that every scan passes: it returns true whatever the options,
 * barcode, lines, positions or write flag, so no quantity check can reject a scan here.
 */
package zaldetix.tsbarcode.modules.stocktracking;

import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.business.VoucherScanHelper;
import zaldetix.tsbarcode.modules.common.FormValidator;
import zaldetix.tsbarcode.modules.common.keyboard.ScanOptions;

public class StockTrackingValidator extends FormValidator {



    @Override
    public boolean checkScanQuantity(ScanOptions scanOptions, String barcodeValue, VoucherScanHelper scanHelper, List<Map<String, Object>> scanLineDoc, List<Integer> positions, boolean isWrite) {
       return true;
    }
}
