package zaldetix.tsbarcode.base;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import zaldetix.tsbarcode.business.bean.Unit;

/**
 * Holds one screen or row's widgets and state. Setters return this for chaining and store values
 * unchecked, so any widget not set stays null.
 */
public class ViewBinder {
    // Body screens fill the slots as: editText1 barcode, editText2 quantity, editText3 pieces,
    // editText4 conversion rate, editText5 scan limit, textView scanned count, imageButton serial,
    // button1 task, button2 detail, button3 unit; units holds the scanned item's units, and
    // loading is on while the item is serial-managed (quantity held to the serial count).
    public EditText editText5;
    public EditText editText1;
    public EditText editText2;
    public EditText editText3;
    public EditText editText4;
    public TextView textView;
    public Button button1, button2, button3;
    public ImageButton imageButton;

    public List<Unit> units;

    /**
     * Starts false and changes only through setLoading.
     */
    private boolean loading = false;
    private boolean locked = false;

    public ViewBinder setEditText5(EditText editText5) {
        this.editText5 = editText5;
        return this;
    }

    public ViewBinder setEditText1(EditText editText1) {
        this.editText1 = editText1;
        return this;
    }

    public ViewBinder setEditText2(EditText editText2) {
        this.editText2 = editText2;
        return this;
    }

    public ViewBinder setEditText3(EditText editText3) {
        this.editText3 = editText3;
        return this;
    }

    public ViewBinder setEditText4(EditText editText4) {
        this.editText4 = editText4;
        return this;
    }

    public ViewBinder setTextView(TextView textView) {
        this.textView = textView;
        return this;
    }

    public ViewBinder setButton1(Button button1) {
        this.button1 = button1;
        return this;
    }

    public ViewBinder setButton2(Button button2) {
        this.button2 = button2;
        return this;
    }

    public ViewBinder setButton3(Button button3) {
        this.button3 = button3;
        return this;
    }

    public ViewBinder setImageButton(ImageButton imageButton) {
        this.imageButton = imageButton;
        return this;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
