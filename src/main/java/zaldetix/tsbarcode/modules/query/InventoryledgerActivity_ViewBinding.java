/*
 * Wires InventoryledgerActivity's views and click handlers to a layout. The constructor looks up
 * each required view in source, casts it into the matching field of target, and for seven
 * clickable views attaches a DebouncingOnClickListener that forwards to target.onViewClicked.
 * Those seven views are also kept here so unbind can detach their listeners. unbind nulls the
 * activity's view fields and the listeners, and throws IllegalStateException if called a second
 * time.
 */
package zaldetix.tsbarcode.modules.query;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bin.david.form.core.SmartTable;

import zaldetix.tsbarcode.R;

public class InventoryledgerActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private InventoryledgerActivity target;

    /**
     * Each of these view fields keeps one clickable view so unbind can remove its listener; the
     * number in the name is not used elsewhere.
     */
    private View view2131297388;

    private View view2131296396;

    private View view2131296740;

    private View view2131296881;

    private View view2131296880;

    private View view2131296877;

    private View view2131296477;

    @UiThread
    public InventoryledgerActivity_ViewBinding(final InventoryledgerActivity target, View source) {
        this.target = target;

        View view;
        // The description text is used in the error raised when the required view is absent from
        // source.
        view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
        target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view2131297388 = view;
        // The debouncing listener stops a quick double tap from running onViewClicked twice, which
        // would open two dialogs or start two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.beginTime, "field 'beginTime' and method 'onViewClicked'");
        target.beginTime = Utils.castView(view, R.id.beginTime, "field 'beginTime'", TextView.class);
        view2131296396 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.endTime, "field 'endTime' and method 'onViewClicked'");
        target.endTime = Utils.castView(view, R.id.endTime, "field 'endTime'", TextView.class);
        view2131296740 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The input fields get no click handler here; their Enter handling is set in the
        // activity's initData.
        target.etCwhcode = Utils.findRequiredViewAsType(source, R.id.et_cwhcode, "field 'etCwhcode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_cwhcode, "field 'ivCwhcode' and method 'onViewClicked'");
        target.ivCwhcode = Utils.castView(view, R.id.iv_cwhcode, "field 'ivCwhcode'", ImageView.class);
        view2131296881 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etCpo = Utils.findRequiredViewAsType(source, R.id.et_cpo, "field 'etCpo'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_cpo, "field 'ivCpo' and method 'onViewClicked'");
        target.ivCpo = Utils.castView(view, R.id.iv_cpo, "field 'ivCpo'", ImageView.class);
        view2131296880 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etCinvcode = Utils.findRequiredViewAsType(source, R.id.et_cinvcode, "field 'etCinvcode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_cinvcode, "field 'ivCinvcode' and method 'onViewClicked'");
        target.ivCinvcode = Utils.castView(view, R.id.iv_cinvcode, "field 'ivCinvcode'", ImageView.class);
        view2131296877 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_serach, "field 'btnSerach' and method 'onViewClicked'");
        target.btnSerach = Utils.castView(view, R.id.btn_serach, "field 'btnSerach'", Button.class);
        view2131296477 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The table is bound without a click handler.
        target.table = Utils.findRequiredViewAsType(source, R.id.table, "field 'table'", SmartTable.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InventoryledgerActivity target = this.target;
        // Guards against a second unbind, which would otherwise reach the listener removal below
        // with null views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields means the activity no longer holds its views once bindings are
        // released.
        target.toolbar = null;
        target.beginTime = null;
        target.endTime = null;
        target.etCwhcode = null;
        target.ivCwhcode = null;
        target.etCpo = null;
        target.ivCpo = null;
        target.etCinvcode = null;
        target.ivCinvcode = null;
        target.btnSerach = null;
        target.table = null;

        // Each listener holds target, so removing it drops that reference from the view as well.
        view2131297388.setOnClickListener(null);
        view2131297388 = null;
        view2131296396.setOnClickListener(null);
        view2131296396 = null;
        view2131296740.setOnClickListener(null);
        view2131296740 = null;
        view2131296881.setOnClickListener(null);
        view2131296881 = null;
        view2131296880.setOnClickListener(null);
        view2131296880 = null;
        view2131296877.setOnClickListener(null);
        view2131296877 = null;
        view2131296477.setOnClickListener(null);
        view2131296477 = null;
    }
}
