// Stand-in for XUI's WidgetUtils (com.xuexiang.xui.utils), which no registry serves: only the bottom-sheet helper.
package com.xuexiang.xui.utils;

import android.graphics.Color;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class WidgetUtils {
    private WidgetUtils() {
    }

    /**
     * Makes the sheet's own background transparent, so the content view's rounded background shows.
     */
    public static void transparentBottomSheetDialogBackground(BottomSheetDialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // the Material library's R.id.design_bottom_sheet, merged into the app's resources
        int id = dialog.getContext().getResources().getIdentifier("design_bottom_sheet", "id",
                dialog.getContext().getPackageName());
        View bottomSheet = dialog.getWindow().findViewById(id);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
