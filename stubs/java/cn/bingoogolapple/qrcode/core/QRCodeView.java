// Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple.qrcode.core), which no registry serves. A camera: this
// plain stand-in has no preview, decoder or torch; a decoded code is handed in through onPostParseData (what the
// library's decoder calls), which passes it to the Delegate while spotting is on.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    protected boolean mSpotAble;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /**
     * No preview in the stand-in.
     */
    public void startCamera() {
    }

    /**
     * Shows the scan box and starts recognizing.
     */
    public void startSpotAndShowRect() {
        mSpotAble = true;
        mScanBoxView.setVisibility(VISIBLE);
    }

    /**
     * Closes the preview and hides the scan box.
     */
    public void stopCamera() {
        mSpotAble = false;
        mScanBoxView.setVisibility(GONE);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public void changeToScanBarcodeStyle() {
        startSpotAndShowRect();
    }

    public void changeToScanQRCodeStyle() {
        startSpotAndShowRect();
    }

    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    /**
     * A decoded code: passed to the delegate when recognition is on. The library stops recognizing after a hit
     * until startSpot is called again.
     */
    public void onPostParseData(String result) {
        if (mSpotAble && mDelegate != null && result != null && result.length() > 0) {
            mSpotAble = false;
            mDelegate.onScanQRCodeSuccess(result);
        }
    }
}
