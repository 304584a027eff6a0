/*
 * Connects the views of a CombineCasesActivity layout to the activity's fields and sends clicks
 * from six of them to the activity's onViewClicked. unbind later undoes all of this. The
 * constructor looks up each view by id under the source root. Each lookup is required, so the
 * constructor fails as soon as an id is missing or the view has the wrong type. Each clickable
 * view is also kept in a private field so that unbind can detach its listener. unbind clears the
 * target first, so it works once; a second call throws.
 */
package zaldetix.tsbarcode.modules.whtask.combineCases;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class CombineCasesActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private CombineCasesActivity target;

    /**
     * These six fields exist only so that unbind can reach the views that got click listeners and
     * remove them.
     */
    private View imgScanView;
    private View btTaskView;
    private View btDetailView;
    private View btSaveView;
    private View settingView;
    private View serialView;

    @UiThread
    public CombineCasesActivity_ViewBinding(CombineCasesActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
        // The view is first fetched as a plain View and then cast. This lets one reference serve
        // both as the typed activity field and as the view that holds the listener.
        view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
        target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
        imgScanView = view;
        // Clicks pass through ButterKnife's debouncing listener. All six listeners call the same
        // onViewClicked, which must tell the views apart by the View it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.bt_task, "field 'btTask' and method 'onViewClicked'");
        target.btTask = Utils.castView(view, R.id.bt_task, "field 'btTask'", Button.class);
        btTaskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_detail, "field 'btDetail' and method 'onViewClicked'");
        target.btDetail = Utils.castView(view, R.id.bt_detail, "field 'btDetail'", Button.class);
        btDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_save, "field 'btSave' and method 'onViewClicked'");
        target.btSave = Utils.castView(view, R.id.bt_save, "field 'btSave'", Button.class);
        btSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.edNumpcs = Utils.findRequiredViewAsType(source, R.id.ed_numpcs, "field 'edNumpcs'", EditText.class);
        target.edConversion = Utils.findRequiredViewAsType(source, R.id.ed_conversion, "field 'edConversion'", EditText.class);
        target.edNum = Utils.findRequiredViewAsType(source, R.id.ed_num, "field 'edNum'", EditText.class);
        // The switch with id sc_compat fills the field isOut; here the field name and the id
        // differ.
        target.isOut = Utils.findRequiredViewAsType(source, R.id.sc_compat, "field 'isOut'", SwitchCompat.class);
        view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
        target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // btnUnit, btPause and btUnpause are bound as fields only; this binding gives them no
        // click listener.
        target.btnUnit = Utils.findRequiredViewAsType(source, R.id.btn_unit, "field 'btnUnit'", Button.class);
        view = Utils.findRequiredView(source, R.id.serial, "field 'serial' and method 'onViewClicked'");
        target.serial = Utils.castView(view, R.id.serial, "field 'serial'", ImageButton.class);
        serialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.btPause = Utils.findRequiredViewAsType(source, R.id.bt_pause, "field 'btPause'", Button.class);
        target.btUnpause = Utils.findRequiredViewAsType(source, R.id.bt_unpause, "field 'btUnpause'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local and the field is nulled before any other work. Any later
        // call therefore hits the null check and throws instead of clearing twice.
        CombineCasesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to the views, so the views do not
        // outlive the binding through the activity.
        target.toolbar = null;
        target.edBarcode = null;
        target.imgScan = null;
        target.recyclerView = null;
        target.btTask = null;
        target.btDetail = null;
        target.btSave = null;
        target.edNumpcs = null;
        target.edConversion = null;
        target.edNum = null;
        target.isOut = null;
        target.setting = null;
        target.btnUnit = null;
        target.serial = null;
        target.btPause = null;
        target.btUnpause = null;

        // Each listener is removed before its field is dropped, because the anonymous listeners
        // hold the activity.
        imgScanView.setOnClickListener(null);
        imgScanView = null;
        btTaskView.setOnClickListener(null);
        btTaskView = null;
        btDetailView.setOnClickListener(null);
        btDetailView = null;
        btSaveView.setOnClickListener(null);
        btSaveView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        serialView.setOnClickListener(null);
        serialView = null;
    }
}
