/*
 * Presenter for combining cases; it adds nothing to ReferFieldHelper, to which it passes the
 * activity and form filler.
 */
package zaldetix.tsbarcode.modules.whtask.combineCases;

import androidx.appcompat.app.AppCompatActivity;

import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.common.ReferFieldHelper;

public class CombineCasesPresenter extends ReferFieldHelper {
    public CombineCasesPresenter(AppCompatActivity activity, FormFiller formFiller) {
        super(activity, formFiller);
    }

    @Override
    public void dispatchFieldAction() {
        // The override only calls the parent, so field actions behave exactly as in
        // ReferFieldHelper.
        super.dispatchFieldAction();
    }
}
