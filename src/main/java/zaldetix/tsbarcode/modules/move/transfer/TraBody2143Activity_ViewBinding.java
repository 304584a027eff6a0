/*
 * Connects an activity's layout views to its fields and sends clicks on six of them to a single
 * handler, then later undoes that connection. The constructor looks up each view by id under the
 * given root, checks it against the field's type, and stores it on the target. For each clickable
 * view it also keeps its own reference, so that unbind can detach the listener after the target's
 * fields are already null. The constructor runs once per binding, and unbind may then be called at
 * most once.
 */
package zaldetix.tsbarcode.modules.move.transfer;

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

public class TraBody2143Activity_ViewBinding implements Unbinder {
    /**
     * Set back to null by unbind, and then used as the marker that this binding has already been
     * cleared.
     */
    private TraBody2143Activity target;

    /**
     * The six clickable views are held here as well as in the target, because unbind nulls the
     * target's fields before it removes the listeners.
     */
    private View viewSetting;
    private View viewImgScan;
    private View viewBtTask;
    private View viewBtDetail;
    private View viewBtSave;
    private View viewSerial;

    /**
     * This must run on the UI thread with the target's inflated root as source. A missing id or a
     * view of the wrong class throws an exception whose message is built from the description
     * string passed in.
     */
    @UiThread
    public TraBody2143Activity_ViewBinding(final TraBody2143Activity target, View source) {
        this.target = target;

        View view;
        // Clickable views take two steps, a lookup and then a cast, because the uncast view is
        // needed both for the field and for the listener reference. Views without a click handler
        // use the single findRequiredViewAsType call instead.
        view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onViewClicked'");
        target.setting = Utils.castView(view, R.id.setting, "field 'setting'", ImageView.class);
        viewSetting = view;
        // The debouncing listener drops further clicks until the main thread runs its re-enable
        // post. Every clickable view calls the same target.onViewClicked, so that method has to
        // tell the views apart by v's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.edBarcode = Utils.findRequiredViewAsType(source, R.id.ed_barcode, "field 'edBarcode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.imgScan, "field 'imgScan' and method 'onViewClicked'");
        target.imgScan = Utils.castView(view, R.id.imgScan, "field 'imgScan'", ImageView.class);
        viewImgScan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.bt_task, "field 'btTask' and method 'onViewClicked'");
        target.btTask = Utils.castView(view, R.id.bt_task, "field 'btTask'", Button.class);
        viewBtTask = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_detail, "field 'btDetail' and method 'onViewClicked'");
        target.btDetail = Utils.castView(view, R.id.bt_detail, "field 'btDetail'", Button.class);
        viewBtDetail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_save, "field 'btSave' and method 'onViewClicked'");
        target.btSave = Utils.castView(view, R.id.bt_save, "field 'btSave'", Button.class);
        viewBtSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // These input fields get no listener, so they exist only as target fields and need no
        // cleanup beyond being set to null.
        target.edNumpcs = Utils.findRequiredViewAsType(source, R.id.ed_numpcs, "field 'edNumpcs'", EditText.class);
        target.edConversion = Utils.findRequiredViewAsType(source, R.id.ed_conversion, "field 'edConversion'", EditText.class);
        target.edNum = Utils.findRequiredViewAsType(source, R.id.ed_num, "field 'edNum'", EditText.class);
        view = Utils.findRequiredView(source, R.id.serial, "field 'serial' and method 'onViewClicked'");
        target.serial = Utils.castView(view, R.id.serial, "field 'serial'", ImageButton.class);
        viewSerial = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.btnUnit = Utils.findRequiredViewAsType(source, R.id.btn_unit, "field 'btnUnit'", Button.class);
        target.edLimitNum = Utils.findRequiredViewAsType(source, R.id.ed_limit_num, "field 'edLimitNum'", EditText.class);
        target.tvHadScan = Utils.findRequiredViewAsType(source, R.id.tv_had_scan, "field 'tvHadScan'", TextView.class);
    }

    /**
     * This clears all fifteen target fields and all six listeners. Calling it a second time throws
     * instead of doing nothing.
     */
    @Override
    @CallSuper
    public void unbind() {
        TraBody2143Activity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the other work so that a repeated call hits the guard
        // above.
        this.target = null;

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

        // Each listener is set to null so the views no longer hold the anonymous listener, and
        // through it this binding and the target.
        viewSetting.setOnClickListener(null);
        viewSetting = null;
        viewImgScan.setOnClickListener(null);
        viewImgScan = null;
        viewBtTask.setOnClickListener(null);
        viewBtTask = null;
        viewBtDetail.setOnClickListener(null);
        viewBtDetail = null;
        viewBtSave.setOnClickListener(null);
        viewBtSave = null;
        viewSerial.setOnClickListener(null);
        viewSerial = null;
    }
}
