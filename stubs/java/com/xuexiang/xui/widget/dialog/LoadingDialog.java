// Stand-in for XUI's LoadingDialog (com.xuexiang.xui.widget.dialog), which no registry serves: a plain Dialog with
// a spinner and a message.
package com.xuexiang.xui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A plain dialog with a spinner over a centred message and 24 dp padding; isLoading just reports
 * isShowing.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context, String tipMessage) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        layout.addView(messageView);
        setContentView(layout);
        updateMessage(tipMessage);
    }

    public void updateMessage(String tipMessage) {
        messageView.setText(tipMessage);
    }

    public boolean isLoading() {
        return isShowing();
    }
}
