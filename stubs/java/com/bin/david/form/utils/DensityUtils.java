// Stand-in for SmartTable's DensityUtils (com.bin.david.form.utils), which no registry serves: only dp2px.
package com.bin.david.form.utils;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
