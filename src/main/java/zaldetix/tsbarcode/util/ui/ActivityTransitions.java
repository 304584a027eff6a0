/*
 * Starts and finishes activities with fixed enter and exit animations from R.anim, and turns a
 * scan screen's result Intent into a barcode string. Each start method sets its animation right
 * after startActivity. The Context versions cast to Activity, so they need an Activity context.
 */
package zaldetix.tsbarcode.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import zaldetix.tsbarcode.R;

/**
 * Activity 过渡动画工具类
 */
public class ActivityTransitions {

    /**
     * 结束Activity并设置过渡动画
     */
    public static void finishActivityWithTransition(Activity activity) {
        ActivityCompat.finishAfterTransition(activity);
        // The slide animation is set after finishAfterTransition so it replaces the default
        // closing animation.
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static void startActivityWithAnimation(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // A non-Activity context makes the following cast throw ClassCastException after the
        // activity has already been started.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.item_act_in, R.anim.menu_act_out);
    }

    public static void startActivityWithSlide(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
    }

    public static void startIntentWithAnimation(Context context, Intent intent) {

        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.item_act_in, R.anim.menu_act_out);
    }

    public static void startActivityForResultWithAnimation(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.item_act_in, R.anim.menu_act_out);
    }

    public static String parseScanResult(int requestCode, int resultCode, Intent data, String locationCode) {
        // Request 200 counts only with result 201, and data must then be non-null. Request 900
        // accepts any result code but gives null when there is no data.
        if (requestCode == 200 && resultCode == 201) {
            String analyzeBarcode = data.getStringExtra("analyzeBarcode");
            locationCode = locationCode == null ? "" : locationCode;
            // The trimmed locationCode is appended, e.g. "ABC" and " 01 " give "ABC01". An empty
            // barcode gives "" whatever the location.
            return TextUtils.isEmpty(analyzeBarcode) ? "" : analyzeBarcode + locationCode.trim();
        }
        if (requestCode == 900) {
            if (data == null) {
                return null;
            }
            String analyzeBarcode = data.getStringExtra("analyzeBarcode");
            locationCode = locationCode == null ? "" : locationCode;
            return TextUtils.isEmpty(analyzeBarcode) ? "" : analyzeBarcode + locationCode.trim();
        }
        // Any other request gives null, which callers can tell apart from the "" of an empty
        // barcode.
        return null;
    }
}
