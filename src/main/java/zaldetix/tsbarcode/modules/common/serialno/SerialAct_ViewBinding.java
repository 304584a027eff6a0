/*
 * Connects SerialAct's annotated fields to views found by id in a source view, and sends clicks on
 * the cancel, OK and scan views to onViewClicked. References to the three clickable views are kept
 * so unbind can detach their listeners; unbind clears every field and works only once.
 */
package zaldetix.tsbarcode.modules.common.serialno;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class SerialAct_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind, which is how a second unbind is detected.
     */
    private SerialAct target;

    private View viewBtnCancel;
    private View viewBtnOk;
    private View viewImgScan;

    @UiThread
    public SerialAct_ViewBinding(final SerialAct target, View source) {
        this.target = target;

        View view;
        // Each lookup throws when the id is missing from source or the view has another type, so
        // the layout must contain all of these views.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
        target.tvInvcode = Utils.findRequiredViewAsType(source, R.id.tv_invcode, "field 'tvInvcode'", TextView.class);
        target.tvInvname = Utils.findRequiredViewAsType(source, R.id.tv_invname, "field 'tvInvname'", TextView.class);
        target.edScan = Utils.findRequiredViewAsType(source, R.id.ed_scan, "field 'edScan'", EditText.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        viewBtnCancel = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
        // been handled, so a quick double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
        target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
        viewBtnOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_scan, "field 'imgScan' and method 'onViewClicked'");
        target.imgScan = Utils.castView(view, R.id.img_scan, "field 'imgScan'", ImageView.class);
        viewImgScan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SerialAct target = this.target;
        // A second call fails here instead of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.textView = null;
        target.tvInvcode = null;
        target.tvInvname = null;
        target.edScan = null;
        target.rv = null;
        target.btnCancel = null;
        target.btnOk = null;
        target.imgScan = null;

        // Listeners are removed so the views no longer hold the activity through the click
        // callbacks, which capture target.
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
        viewBtnOk.setOnClickListener(null);
        viewBtnOk = null;
        viewImgScan.setOnClickListener(null);
        viewImgScan = null;
    }
}
