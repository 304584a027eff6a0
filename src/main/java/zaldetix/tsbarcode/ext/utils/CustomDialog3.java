/*
 * Adds the neutral button slot to the CustomDialog2 builder and makes create produce a
 * CustomDialog3, so all three buttons can show.
 */
package zaldetix.tsbarcode.ext.utils;

import android.content.Context;
import android.content.DialogInterface;

/**
 * CustomDialog2 with a third, neutral button (e.g. "details" beside OK and cancel).
 */
public class CustomDialog3 extends CustomDialog2 {

    public CustomDialog3(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog2.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            // Slot 2 maps to R.id.neutralButton and BUTTON_NEUTRAL in build.
            button(2, text, listener);
            return this;
        }

        @Override
        public CustomDialog3 create() {
            return build(new CustomDialog3(context));
        }
    }
}
