/*
 * Adds nothing to BaseSaveJo; the given FormFiller goes straight to its constructor.
 */
package zaldetix.tsbarcode.modules.stocktracking;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.modules.common.FormFiller;

public class StockTrackingSaveJo extends BaseSaveJo {
    public StockTrackingSaveJo(FormFiller formFiller) {
        super(formFiller);
    }
}
