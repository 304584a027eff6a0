/*
 * Connects BarcodePrintActivity to its layout. The constructor looks up each required view by id
 * and stores it in the activity's fields. It also gives the four clickable views a debouncing
 * click listener that forwards to onViewClicked, where the switch on view id picks the action.
 * unbind reverses this, nulling the fields and detaching the listeners, and works only once.
 */
package zaldetix.tsbarcode.modules.print;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class BarcodePrintActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, which is how a second unbind call is detected.
     */
    private BarcodePrintActivity target;

    /**
     * Clickable views are kept so that unbind can detach their listeners after the activity's
     * fields are cleared.
     */
    private View imgScanView;
    private View printerSettingView;
    private View templateSettingView;
    private View btPrintView;

    @UiThread
    public BarcodePrintActivity_ViewBinding(final BarcodePrintActivity target, View source) {
        this.target = target;

        View view;
        // The findRequiredView helpers throw when an id is missing from the layout, naming the
        // field in the message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.template_setting, "field 'templateSetting' and method 'onViewClicked'");
        target.templateSetting = Utils.castView(view, R.id.template_setting, "field 'templateSetting'", ImageView.class);
        templateSettingView = view;
        // DebouncingOnClickListener drops clicks that follow one another too quickly, so a double
        // tap does not run the same action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.printer_setting, "field 'printerSetting' and method 'onViewClicked'");
        target.printerSetting = Utils.castView(view, R.id.printer_setting, "field 'printerSetting'", ImageView.class);
        printerSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
        target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
        imgScanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_print, "field 'btPrint' and method 'onViewClicked'");
        target.btPrint = Utils.castView(view, R.id.bt_print, "field 'btPrint'", Button.class);
        btPrintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mProgressLarge = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'mProgressLarge'", ProgressBar.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        target.selectAll = Utils.findRequiredViewAsType(source, R.id.selectAll, "field 'selectAll'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BarcodePrintActivity target = this.target;
        // A second unbind fails here instead of clearing an activity that was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.templateSetting = null;
        target.printerSetting = null;
        target.edBarcode = null;
        target.imgScan = null;
        target.btPrint = null;
        target.mProgressLarge = null;
        target.rv = null;
        target.selectAll = null;

        // Removing the listeners means these views no longer call back into the activity after
        // unbinding.
        imgScanView.setOnClickListener(null);
        imgScanView = null;
        printerSettingView.setOnClickListener(null);
        printerSettingView = null;
        templateSettingView.setOnClickListener(null);
        templateSettingView = null;
        btPrintView.setOnClickListener(null);
        btPrintView = null;
    }
}
