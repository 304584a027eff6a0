package zaldetix.tsbarcode.modules.qualitytesting.fastInspect.IncomingInspection;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.modules.common.FormFiller;
import zaldetix.tsbarcode.modules.qualitytesting.fastInspect.productInspection.ProductInspectRefer;

/**
 * Reference-field handler for the incoming inspection form. The pickers are those of the product
 * inspection form; only the host callbacks and the detail request (voucher type 104) differ in name.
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

    public void setDataRows(List<Map<String, Object>> rows) {
        setRows(rows);
    }

    /**
     * Loads the lines of the inspection voucher code of the voucher type.
     */
    public void openDepartmentPicker(String voucherType, String code) {
        loadDetail(voucherType, code);
    }
}
