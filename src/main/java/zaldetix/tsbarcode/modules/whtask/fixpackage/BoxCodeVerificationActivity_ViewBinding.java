/*
 * Connects the box-verification layout's views to BoxCodeVerificationActivity's fields and sends
 * img_scan clicks to the activity's onViewClicked. unbind reverses this. Every lookup is required,
 * so a missing id or a wrong view type makes the constructor fail. img_scan is the only view given
 * a click listener, so it is the only view kept for unbind.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ui.SmoothCheckBox;

public class BoxCodeVerificationActivity_ViewBinding implements Unbinder {
    /**
     * The activity being filled; unbind nulls it, and a second unbind then throws.
     */
    private BoxCodeVerificationActivity target;

    /**
     * Kept only so that unbind can remove the click listener from img_scan.
     */
    private View imgScanView;

    @UiThread
    public BoxCodeVerificationActivity_ViewBinding(BoxCodeVerificationActivity target, View source) {
        this.target = target;

        View view;
        target.imgDown = Utils.findRequiredViewAsType(source, R.id.img_down, "field 'imgDown'", ImageView.class);
        target.lyt_expand = Utils.findRequiredViewAsType(source, R.id.lyt_expand, "field 'lyt_expand'", LinearLayout.class);
        target.LLBarcode = Utils.findRequiredViewAsType(source, R.id.LL_barcode, "field 'LLBarcode'", LinearLayout.class);
        target.toolbar =  Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
        target.ed_barcodes = Utils.findRequiredViewAsType(source, R.id.ed_barcodes, "field 'ed_barcodes'", EditText.class);
        target.barcodeLeft = Utils.findRequiredViewAsType(source, R.id.ed_barcode1, "field 'barcodeLeft'", EditText.class);
        target.barcodeRight = Utils.findRequiredViewAsType(source, R.id.ed_barcode2, "field 'barcodeRight'", EditText.class);
        // Fetched as a plain View and then cast, so the same reference becomes the typed field and
        // the holder of the listener.
        view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
        target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
        imgScanView = view;
        // A debounced click on img_scan is forwarded to the activity's onViewClicked, which starts
        // the camera scan.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.cbBarcodeLeft = Utils.findRequiredViewAsType(source, R.id.cb_barcode1, "field 'cbBarcodeLeft'", SmoothCheckBox.class);
        target.cbBarcodeRight = Utils.findRequiredViewAsType(source, R.id.cb_barcode2, "field 'cbBarcodeRight'", SmoothCheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is nulled before its fields are cleared, so a repeated call is caught by the
        // null check.
        BoxCodeVerificationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views.
        target.imgDown = null;
        target.lyt_expand = null;
        target.LLBarcode = null;
        target.toolbar = null;
        target.edBarcode = null;
        target.ed_barcodes = null;
        target.barcodeLeft = null;
        target.barcodeRight = null;
        target.imgScan = null;
        target.cbBarcodeLeft = null;
        target.cbBarcodeRight = null;

        // Removing the listener drops the view's reference to the anonymous listener that holds
        // the activity.
        imgScanView.setOnClickListener(null);
        imgScanView = null;
    }
}
