/*
 * Builds the app's dialogs on the XUI library: a loading dialog the user cannot dismiss, and a
 * message dialog whose scrolling detail text can be toggled by long-pressing the title. A loading
 * dialog is closed through dismissLoadingDialog, and the detail dialog is returned for the caller
 * to show.
 */
package zaldetix.tsbarcode.util.ui;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.dialog.LoadingDialog;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import zaldetix.tsbarcode.R;

/**
 * 对话框工具类
 */
public class DialogUtils {

    /**
     * 创建加载对话框
     *
     * @param context 上下文
     * @param message 提示信息
     * @return LoadingDialog实例
     */
    public static LoadingDialog createLoadingDialog(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context, message);
        // The back key and taps outside are both blocked, so the dialog stays up until code
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 关闭加载对话框
     *
     * @param dialog 对话框实例
     */
    public static void dismissLoadingDialog(LoadingDialog dialog) {
        // Does nothing for null and dismisses only while isLoading reports true.
        if (dialog != null && dialog.isLoading()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示详情对话框
     *
     * @param context   上下文
     * @param error     错误标题
     * @param dtl       错误详情
     * @param callback  确认回调
     */
    public static MaterialDialog showDetailDialog(
            Context context,
            String error,
            String dtl,
            MaterialDialog.SingleButtonCallback callback) {
        // build() only creates the dialog. The caller must call show() on the returned dialog.
        MaterialDialog alertDialog = new MaterialDialog.Builder(context).customView(R.layout.item_dialog, true).positiveText(R.string.ok).onPositive(callback).build();
        View view = alertDialog.getCustomView();
        String dialogTitle = error;
        String dialogCnt = dtl;
        TextView tvDialogCnt = (TextView) view.findViewById(R.id.tv_contentDetail);
        // Caps the detail text at 200dp, converted to pixels for this screen, and lets it scroll
        // within that height.
        tvDialogCnt.setMaxHeight(DensityUtils.dp2px(context, 200.0F));
        tvDialogCnt.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_content);
        tvDialogTitle.setText(dialogTitle);
        tvDialogCnt.setText(dialogCnt);
        tvDialogTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Each long press switches the detail between shown and gone. Its starting state
                // comes from the item_dialog layout.
                if (tvDialogCnt.getVisibility() == View.GONE) {
                    tvDialogCnt.setVisibility(View.VISIBLE);
                } else {
                    tvDialogCnt.setVisibility(View.GONE);
                }

                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
        return alertDialog;
    }
}
