/*
 * Connects SOBodyAct's fields to the views of its inflated layout. The constructor looks up each
 * view by id, casts it to the field's type and assigns it. For the six clickable views it also
 * installs a listener that forwards to onViewClicked, and it keeps each of those views so unbind
 * can detach the listener. unbind may run once: it nulls the target's fields, removes the six
 * listeners and drops its own references, and a second call throws.
 */
package zaldetix.tsbarcode.modules.out.saleout;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

public class SOBodyAct_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null to mark the bindings as cleared.
     */
    private SOBodyAct target;

    /**
     * These views are kept only so unbind can remove their click listeners.
     */
    private View settingView;
    private View imgScanView;
    private View btTaskView;
    private View btDetailView;
    private View btSaveView;
    private View serialView;

    @UiThread
    public SOBodyAct_ViewBinding(SOBodyAct target, View source) {
        this.target = target;

        // findRequiredView fails if the layout has no view with this id, and the description
        // string names the field and method in that error.
        View view = Utils.findRequiredView(source, 2131297257, "field 'setting' and method 'onViewClicked'");
        target.setting = Utils.castView(view, 2131297257, "field 'setting'", ImageView.class);
        settingView = view;
        // DebouncingOnClickListener ignores further clicks that arrive before it re-enables, so a
        // quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // findRequiredViewAsType combines the lookup and the cast for views that need no listener.
        target.toolbar = Utils.findRequiredViewAsType(source, 2131297388, "field 'toolbar'", Toolbar.class);
        target.edBarcode = Utils.findRequiredViewAsType(source, 2131296707, "field 'edBarcode'", EditText.class);
        view = Utils.findRequiredView(source, 2131296856, "field 'imgScan' and method 'onViewClicked'");
        target.imgScan = Utils.castView(view, 2131296856, "field 'imgScan'", ImageView.class);
        imgScanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rv = Utils.findRequiredViewAsType(source, 2131297191, "field 'rv'", RecyclerView.class);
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
        view = Utils.findRequiredView(source, 2131296437, "field 'btSave' and method 'onViewClicked'");
        target.btSave = Utils.castView(view, 2131296437, "field 'btSave'", Button.class);
        btSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.edNumpcs = Utils.findRequiredViewAsType(source, 2131296719, "field 'edNumpcs'", EditText.class);
        target.edConversion = Utils.findRequiredViewAsType(source, 2131296713, "field 'edConversion'", EditText.class);
        target.edNum = Utils.findRequiredViewAsType(source, 2131296718, "field 'edNum'", EditText.class);
        view = Utils.findRequiredView(source, 2131297256, "field 'serial' and method 'onViewClicked'");
        target.serial = Utils.castView(view, 2131297256, "field 'serial'", ImageButton.class);
        serialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.btnUnit = Utils.findRequiredViewAsType(source, 2131296482, "field 'btnUnit'", Button.class);
        target.edLimitNum = Utils.findRequiredViewAsType(source, R.id.ed_limit_num, "field 'edLimitNum'", EditText.class);
        target.tvHadScan = Utils.findRequiredViewAsType(source, R.id.tv_had_scan, "field 'tvHadScan'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SOBodyAct target = this.target;
        // Guards against a second unbind.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields releases the views from the activity.
        target.setting = null;
        target.toolbar = null;
        target.edBarcode = null;
        target.imgScan = null;
        target.rv = null;
        target.btTask = null;
        target.btDetail = null;
        target.btSave = null;
        target.edNumpcs = null;
        target.edConversion = null;
        target.edNum = null;
        target.serial = null;
        target.btnUnit = null;
        target.edLimitNum = null;
        target.tvHadScan = null;

        // The listeners are removed so the views no longer hold the activity through their
        // callbacks.
        settingView.setOnClickListener(null);
        settingView = null;
        imgScanView.setOnClickListener(null);
        imgScanView = null;
        btTaskView.setOnClickListener(null);
        btTaskView = null;
        btDetailView.setOnClickListener(null);
        btDetailView = null;
        btSaveView.setOnClickListener(null);
        btSaveView = null;
        serialView.setOnClickListener(null);
        serialView = null;
    }
}
