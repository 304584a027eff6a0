// Stand-in for BGAQRCode's ScanBoxView (cn.bingoogolapple.qrcode.core), which no registry serves: keeps the tip
// text shown under the scan box.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.view.View;

public class ScanBoxView extends View {
    private String tipText = "";

    public ScanBoxView(Context context) {
        super(context);
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }
}
