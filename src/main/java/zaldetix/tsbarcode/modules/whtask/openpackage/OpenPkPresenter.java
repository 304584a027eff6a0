/*
 * Extends ReferFieldHelper without changing it: the constructor forwards the activity and
 * FormFiller, and dispatchFieldAction only calls the parent's version.
 */
package zaldetix.tsbarcode.modules.whtask.openpackage;

import androidx.appcompat.app.AppCompatActivity;

import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;

public class OpenPkPresenter extends ReferFieldHelper {


    public OpenPkPresenter(AppCompatActivity activity, FormFiller resultHandler) {
        super(activity,resultHandler);
    }



    @Override
    public void dispatchFieldAction() {
        super.dispatchFieldAction();
    }

}
