package zaldetix.tsbarcode.modules.qualitytesting.fastInspect.IncomingInspection;

import androidx.appcompat.app.AppCompatActivity;

import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.qualitytesting.fastInspect.productInspection.ProductInspectRefer;

/**
 * Reference-field handler for the incoming inspection form. The pickers are those of the product
 * inspection form; only the host callbacks differ in name.
 */
public class IncomingInspectionForm extends ProductInspectRefer {

    /**
     * Host callbacks. onValueSelectedWithName receives the picker type key with the chosen code and
     * name; onValueSelected receives a tapped quantity field.
     */
    public interface FormValueListener {
        void onValueSelectedWithName(String fieldName, String selectedValue, String selectedName);

        void onValueSelected(String fieldName, String fieldValue);
    }

    public IncomingInspectionForm(AppCompatActivity activity, FormFiller formFiller) {
        super(activity, formFiller);
    }

    public void setListener(final FormValueListener listener) {
        super.setListener(new ValueListener() {
            @Override
            public void onFieldClick(String keytilte, String value) {
                listener.onValueSelected(keytilte, value);
            }

            @Override
            public void onValueSelected(String keytilte, String vvalue, String nvalue) {
                listener.onValueSelectedWithName(keytilte, vvalue, nvalue);
            }
        });
    }
}
