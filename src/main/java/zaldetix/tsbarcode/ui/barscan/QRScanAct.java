/*
 * Full-screen camera scanner that reads a QR code or barcode with a ZBarView and returns the first
 * result to the calling activity. initData must have set up the view before onStart starts the
 * preview and recognition; onStop stops them and onDestroy destroys the view. A successful read
 * shows the text, vibrates, sets result code 201 with the text under "analyzeBarcode" and
 * finishes. Buttons switch between QR and barcode styles and toggle the torch.
 */
package zaldetix.tsbarcode.ui.barscan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;

public class QRScanAct extends BaseAct implements View.OnClickListener,QRCodeView.Delegate {

    ImageView qrcodeButton,barcodeButton,flashlightButton;
    /**
     * Torch state as tracked by this activity; onStop resets it to false, so the next press after
     * returning calls openFlashlight.
     */
    boolean flashlightOn = false;

    private ZBarView zbarView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrscan;
    }

    @Override
    protected void onStart() {
        super.onStart();
        zbarView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        zbarView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        zbarView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        flashlightOn = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zbarView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        zbarView = (ZBarView) findViewById(R.id.zbarview);
        zbarView.setDelegate(this);

        qrcodeButton = (ImageView) findViewById(R.id.btn_qrcode);
        barcodeButton = (ImageView) findViewById(R.id.btn_barcode);
        flashlightButton = (ImageView) findViewById(R.id.btn_flashlight);

        qrcodeButton.setOnClickListener(this);
        barcodeButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);

        // The camera permission is requested whenever it has not been granted yet.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    /**
     * Vibrates for 200 ms when a vibrator service is available.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator!=null)
        {
            vibrator.vibrate(200);//短暂震动
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    /**
     * Called by the ZBarView delegate with the decoded text; the activity finishes after the first
     * result, so only that one is returned.
     */
    @Override
    public void onScanQRCodeSuccess(String barcode) {

        Log.i("TAG", "saveResultCallback:" + barcode);
        Toast.makeText(this, barcode, Toast.LENGTH_SHORT).show();


        vibrate();


        Intent intent = new Intent();
        intent.putExtra("analyzeBarcode", barcode);
        setResult(201, intent);
        finish();
    }

    /**
     * Appends a flash hint line to the scan box tip when the scene is dark and strips it when it
     * is light; the contains checks keep the hint from being added twice, and cutting at indexOf
     * restores the text before it, e.g. "Scan" plus the hint line becomes "Scan" again.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        String tipText = zbarView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n" + getString(R.string.Please_turn_on_the_flash);
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                zbarView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                zbarView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_barcode:
                zbarView.changeToScanBarcodeStyle(); // 切换到条形码扫码并开始识别
                break;
            case R.id.btn_qrcode:
                zbarView.changeToScanQRCodeStyle(); // 切换到二维码扫码并开始识别
                break;
            case R.id.btn_flashlight:
                // The torch state is tracked here only, starting off. The button toggles between
                // openFlashlight() and closeFlashlight().
                if (flashlightOn){
                    flashlightOn = false;
                    zbarView.closeFlashlight();
                }else {
                    flashlightOn = true;
                    zbarView.openFlashlight();
                }

                break;
        }
    }
}
