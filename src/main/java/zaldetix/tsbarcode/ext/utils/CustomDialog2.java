/*
 * Builder collects a title, a message, and a text and listener for each button slot. build then
 * inflates the customdialog layout, fills in the texts, wires each visible button to its slot's
 * listener, and sets the layout as the dialog's content. Slots 0 and 1 are the positive and
 * negative buttons; slot 2 has no setter here. create makes the dialog and passes it to build.
 */
package zaldetix.tsbarcode.ext.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zaldetix.tsbarcode.R;

/**
 * Notice dialog of the fixed-asset screens: a title, a message and up to two buttons (layout
 * customdialog). Built through {@link Builder}; a button whose text was not set stays hidden.
 */
public class CustomDialog2 extends Dialog {

    public CustomDialog2(Context context) {
        // Every dialog of this kind uses the R.style.dialog theme.
        super(context, R.style.dialog);
    }

    public static class Builder {
        protected final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * Three slots, one per button, in the order positive, negative, neutral. A slot whose text
         * is null hides its button.
         */
        private final CharSequence[] texts = new CharSequence[3];
        private final DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[3];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Resolves the string resource id through the builder's context.
         */
        public Builder setTitle(int title) {
            return setTitle(context.getString(title));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getString(message));
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            return button(0, text, listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            return button(1, text, listener);
        }

        /**
         * A later call for the same index replaces the earlier text and listener.
         */
        protected Builder button(int index, String text, DialogInterface.OnClickListener listener) {
            texts[index] = text;
            listeners[index] = listener;
            return this;
        }

        public CustomDialog2 create() {
            return build(new CustomDialog2(context));
        }

        /**
         * Fills the layout into the dialog. A click passes the dialog and BUTTON_POSITIVE,
         * BUTTON_NEGATIVE or BUTTON_NEUTRAL to the button's listener; without a listener it closes
         * the dialog.
         */
        protected <D extends Dialog> D build(final D dialog) {
            View layout = LayoutInflater.from(context).inflate(R.layout.customdialog, null);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            // ids and which run parallel to texts and listeners: slot i is shown in the view
            // ids[i] and reports which[i] to its listener.
            int[] ids = {R.id.positiveButton, R.id.negativeButton, R.id.neutralButton};
            final int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
            for (int i = 0; i < ids.length; i++) {
                Button button = layout.findViewById(ids[i]);
                if (texts[i] == null) {
                    button.setVisibility(View.GONE);
                    continue;
                }
                button.setText(texts[i]);
                // The loop index is copied into a final local so the click handler can read the
                // slot it belongs to.
                final int k = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listeners[k] != null) {
                            // The listener decides whether to dismiss; the dialog stays open
                            // unless the listener closes it.
                            listeners[k].onClick(dialog, which[k]);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            // The views are filled in before setContentView, so create returns a dialog that is
            // ready to show.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
