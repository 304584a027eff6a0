// Stand-in for BGAQRCode's ZBarView (cn.bingoogolapple.qrcode.zbar), which no registry serves: the ZBar-decoding
// QRCodeView; as a camera view it is a plain stand-in (see QRCodeView).
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
