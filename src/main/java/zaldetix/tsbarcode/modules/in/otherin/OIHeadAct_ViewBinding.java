/*
 * Connects OIHeadAct's annotated fields to the views of its laid-out screen and routes clicks on
 * the scan, pause, unpause, scan-image and filter views to onViewClicked. The constructor looks up
 * each view by id and fails at once, naming the field, if a view is missing or has the wrong type.
 * unbind reverses all of this: it clears every field and click listener and may be called only
 * once per binding.
 */
package zaldetix.tsbarcode.modules.in.otherin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

/**
 * 其他入库单 - 头部Activity ViewBinding
 */
public class OIHeadAct_ViewBinding implements Unbinder {
    /**
     * This holds the activity until unbind; a null value marks the binding as already cleared.
     */
    private OIHeadAct target;

    /**
     * The clickable views are kept here so that unbind can detach their listeners after the
     * activity's typed fields have been nulled.
     */
    private View viewBtScan;
    private View viewBtPause;
    private View viewBtUnpause;
    private View viewImgScan;
    private View viewImgFilter;

    /**
     * This must run on the main thread, because it reads views and sets listeners on them.
     */
    @UiThread
    public OIHeadAct_ViewBinding(OIHeadAct target, View source) {
        this.target = target;

        target.scCompat = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'scCompat'", SwitchCompat.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        
        // Each clickable view is fetched as a plain View, stored, and then cast into the typed
        // field, so one lookup serves both the field and the listener.
        viewBtScan = Utils.findRequiredView(source, R.id.bt_scan, "field 'btScan' and method 'onViewClicked'");
        target.btScan = Utils.castView(viewBtScan, R.id.bt_scan, "field 'btScan'", Button.class);
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread runs the re-enable it posts. A fast double tap therefore reaches onViewClicked
        // once.
        viewBtScan.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        viewBtPause = Utils.findRequiredView(source, R.id.bt_pause, "field 'btPause' and method 'onViewClicked'");
        target.btPause = Utils.castView(viewBtPause, R.id.bt_pause, "field 'btPause'", Button.class);
        viewBtPause.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        viewBtUnpause = Utils.findRequiredView(source, R.id.bt_unpause, "field 'btUnpause' and method 'onViewClicked'");
        target.btUnpause = Utils.castView(viewBtUnpause, R.id.bt_unpause, "field 'btUnpause'", Button.class);
        viewBtUnpause.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        viewImgScan = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
        target.imgScan = Utils.castView(viewImgScan, R.id.img_scan, "field 'imgScan'", ImageView.class);
        viewImgScan.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        
        viewImgFilter = Utils.findRequiredView(source, R.id.img_filter, "field 'imgFilter' and method 'onViewClicked'");
        target.imgFilter = Utils.castView(viewImgFilter, R.id.img_filter, "field 'imgFilter'", ImageView.class);
        viewImgFilter.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OIHeadAct target = this.target;
        // A second call throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scCompat = null;
        target.toolbar = null;
        target.edBarcode = null;
        target.rv = null;
        target.btScan = null;
        target.btPause = null;
        target.btUnpause = null;
        target.imgScan = null;
        target.imgFilter = null;

        // The anonymous listeners capture the activity, so detaching them drops the views'
        // references back to it.
        viewBtScan.setOnClickListener(null);
        viewBtScan = null;
        viewBtPause.setOnClickListener(null);
        viewBtPause = null;
        viewBtUnpause.setOnClickListener(null);
        viewBtUnpause = null;
        viewImgScan.setOnClickListener(null);
        viewImgScan = null;
        viewImgFilter.setOnClickListener(null);
        viewImgFilter = null;
    }
}
