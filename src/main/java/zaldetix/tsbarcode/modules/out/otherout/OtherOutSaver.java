/*
 * Passes the form filler to BaseSaveJo and adds no behaviour of its own.
 */
package zaldetix.tsbarcode.modules.out.otherout;

import zaldetix.tsbarcode.business.BaseSaveJo;
import zaldetix.tsbarcode.modules.common.FormFiller;

@SuppressWarnings("unchecked")
public class OtherOutSaver extends BaseSaveJo {
    OtherOutSaver(FormFiller filler){
        super(filler);
    }
}
