// Stand-in for XUI's MaterialDialog (com.xuexiang.xui.widget.dialog.materialdialog), which no registry serves: an
// android.app.AlertDialog underneath, with only the Builder options and members the app calls.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.Arrays;
import java.util.List;

public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        /**
         * @return true to accept the selection
         */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private final Builder builder;
    private View customView;
    private ListView listView;
    private int selectedIndex;
    private boolean cancelled;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.iconRes != 0) {
            setIcon(builder.iconRes);
        }
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.customViewRes != 0) {
            customView = LayoutInflater.from(builder.context).inflate(builder.customViewRes, null);
            if (builder.wrapInScrollView) {
                ScrollView scrollView = new ScrollView(builder.context);
                scrollView.addView(customView);
                setView(scrollView);
            } else {
                setView(customView);
            }
        } else if (builder.items != null) {
            selectedIndex = builder.selectedIndex;
            listView = new ListView(builder.context);
            // Item rows always use the platform single-choice layout, even without a single-choice
            // callback, while the library shows plain rows for such a list.
            listView.setAdapter(new ArrayAdapter<>(builder.context,
                    android.R.layout.simple_list_item_single_choice, builder.items));
            if (builder.singleChoiceCallback != null) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (selectedIndex >= 0 && selectedIndex < builder.items.size()) {
                    listView.setItemChecked(selectedIndex, true);
                }
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedIndex = position;
                    // Without a positive button the choice is delivered at once, as in the library.
                    if (builder.singleChoiceCallback != null && builder.positiveText == null) {
                        dismiss();
                        sendSingleChoice(view);
                    }
                }
            });
            setView(listView);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.singleChoiceCallback != null) {
                        sendSingleChoice(null);
                    }
                    if (builder.onPositive != null) {
                        builder.onPositive.onClick(MaterialDialog.this, DialogAction.POSITIVE);
                    }
                }
            });
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.onNegative != null) {
                        builder.onNegative.onClick(MaterialDialog.this, DialogAction.NEGATIVE);
                    }
                }
            });
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        setOnCancelListener(builder.cancelListener);
        if (!builder.autoDismiss) {
            // Without auto-dismiss a button only runs its callback and the dialog stays open.
            setOnShowListener(shown -> {
                if (builder.onPositive != null) {
                    getButton(BUTTON_POSITIVE).setOnClickListener(
                            v -> builder.onPositive.onClick(this, DialogAction.POSITIVE));
                }
                if (builder.onNegative != null) {
                    getButton(BUTTON_NEGATIVE).setOnClickListener(
                            v -> builder.onNegative.onClick(this, DialogAction.NEGATIVE));
                }
            });
        }
    }

    /**
     * The boolean that onSelection returns is ignored here, while the library uses it to accept or
     * refuse the selection.
     */
    private void sendSingleChoice(View itemView) {
        if (selectedIndex < 0 || builder.items == null || selectedIndex >= builder.items.size()) {
            builder.singleChoiceCallback.onSelection(this, itemView, -1, null);
            return;
        }
        builder.singleChoiceCallback.onSelection(this, itemView, selectedIndex, builder.items.get(selectedIndex));
    }

    public final View getCustomView() {
        return customView;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        cancelled = true;
        super.cancel();
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected int iconRes;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected int customViewRes;
        protected boolean wrapInScrollView;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;
        protected boolean cancelable = true;
        protected boolean autoDismiss = true;
        protected DialogInterface.OnCancelListener cancelListener;
        protected List<CharSequence> items;
        protected int selectedIndex = -1;
        protected ListCallbackSingleChoice singleChoiceCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder iconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        public Builder positiveText(CharSequence message) {
            this.positiveText = message;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            return negativeText(context.getText(negativeRes));
        }

        public Builder negativeText(CharSequence message) {
            this.negativeText = message;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            this.customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = Arrays.asList(items);
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
