/*
 * Connects a ScanConfigAct's view fields to the views in its inflated layout, and sends clicks on
 * chosen checkboxes and buttons to the activity's onViewClicked. The constructor looks up each
 * required view by resource id, casts it to the field's type and assigns it into the activity. For
 * each clickable view it also keeps the view in a private field and attaches a debouncing click
 * listener. unbind should run once after construction: it clears the activity's fields and
 * detaches each listener it attached, and a second call throws.
 */
package zaldetix.tsbarcode.modules.common.setting.body;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zaldetix.tsbarcode.R;

/**
 * Implements ButterKnife's Unbinder, so the activity releases its view references through a single
 * unbind call.
 */
public class ScanConfigAct_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and unbind reads null here as a sign that it has
     * already run.
     */
    private ScanConfigAct target;

    /**
     * Each clickable view is also kept here because unbind nulls the activity's fields first but
     * still needs these views to remove their listeners.
     */
    private View viewBtSave;
    private View viewCbConcurrent;
    private View viewBtnCancel;
    private View viewBtnOk;
    private View viewCbByrowCheck;
    private View viewCBPc;
    private View viewCbatchGetCinvcode;
    private View viewBtnPositionProject;
    private View viewYgpc;
    private View viewCbNoClearCbatch;
    private View viewCbAutoFix;
    private View viewCbBoxCodePrefix;
    private View viewCbRelation;
    private View viewCbCbatchIo;
    private View viewUploadPosition;
    private View viewCbScrow;
    private View viewCbCheckDemand;
    private View viewCbSuggest;
    private View viewReceiptDoc;

    /**
     * Runs on the UI thread because it reads and changes views. source is the root of the
     * activity's inflated layout, and every id looked up here must exist under it.
     */
    @UiThread
    public ScanConfigAct_ViewBinding(ScanConfigAct target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type. The
        // quoted description only feeds that exception message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view;
        // For clickable views, lookup and cast are separate steps: the untyped View gets the
        // listener and is kept for unbind, and the cast one goes into the activity field.
        view = Utils.findRequiredView(source, R.id.barcode_save, "field 'btSave' and method 'onViewClicked'");
        target.btSave = Utils.castView(view, R.id.barcode_save, "field 'btSave'", CheckBox.class);
        viewBtSave = view;
        // ButterKnife's debouncing listener ignores a repeat tap that arrives before the previous
        // one has been handled, so a quick double tap is not processed twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All clickable views share this one handler, so the activity must tell them apart
                // by v's id. The anonymous listener captures target, which is why unbind detaches
                // it.
                target.onViewClicked(v);
            }
        });

        // Same steps as above: find the view, cast it into the activity field, remember it, and
        // attach a listener that forwards to onViewClicked.
        view = Utils.findRequiredView(source, R.id.cb_concurrent, "field 'cbConcurrent' and method 'onViewClicked'");
        target.cbConcurrent = Utils.castView(view, R.id.cb_concurrent, "field 'cbConcurrent'", CheckBox.class);
        viewCbConcurrent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
        target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
        viewBtnCancel = view;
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

        view = Utils.findRequiredView(source, R.id.cb_byrowcheck, "field 'cbByrowCheck' and method 'onViewClicked'");
        target.cbByrowCheck = Utils.castView(view, R.id.cb_byrowcheck, "field 'cbByrowCheck'", CheckBox.class);
        viewCbByrowCheck = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.cb_pc, "field 'cBPc' and method 'onViewClicked'");
        target.cBPc = Utils.castView(view, R.id.cb_pc, "field 'cBPc'", CheckBox.class);
        viewCBPc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.cb_cbatchGetCinvcode, "field 'cb_cbatchGetCinvcode' and method 'onViewClicked'");
        target.cb_cbatchGetCinvcode = Utils.castView(view, R.id.cb_cbatchGetCinvcode, "field 'cb_cbatchGetCinvcode'", CheckBox.class);
        viewCbatchGetCinvcode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // Buttons use the same forwarding as the checkboxes; only the cast type differs.
        view = Utils.findRequiredView(source, R.id.btn_position_project, "field 'btnPositionProject' and method 'onViewClicked'");
        target.btnPositionProject = Utils.castView(view, R.id.btn_position_project, "field 'btnPositionProject'", Button.class);
        viewBtnPositionProject = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The field here is ygpc while the layout id is cb_ygpc. The quoted text names the field,
        // so a missing view is reported as 'ygpc'.
        view = Utils.findRequiredView(source, R.id.cb_ygpc, "field 'ygpc' and method 'onViewClicked'");
        target.ygpc = Utils.castView(view, R.id.cb_ygpc, "field 'ygpc'", CheckBox.class);
        viewYgpc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // Views bound without a listener, like this layout, are only assigned into the activity
        // and need no private holder field.
        target.llPos = Utils.findRequiredViewAsType(source, R.id.llPos, "field 'llPos'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.cb_noClearCbatch, "field 'cbNoClearCbatch' and method 'onViewClicked'");
        target.cbNoClearCbatch = Utils.castView(view, R.id.cb_noClearCbatch, "field 'cbNoClearCbatch'", CheckBox.class);
        viewCbNoClearCbatch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.cb_autoFix, "field 'cbAutoFix' and method 'onViewClicked'");
        target.cbAutoFix = Utils.castView(view, R.id.cb_autoFix, "field 'cbAutoFix'", CheckBox.class);
        viewCbAutoFix = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // This printing group is bound as plain fields, and no click listener is attached to any
        // of its views here.
        target.cbPrintXT = Utils.findRequiredViewAsType(source, R.id.cb_printXT, "field 'cbPrintXT'", CheckBox.class);
        target.llPrintXT = Utils.findRequiredViewAsType(source, R.id.ll_printXT, "field 'llPrintXT'", LinearLayout.class);
        target.referPrinter = Utils.findRequiredViewAsType(source, R.id.refer_printer, "field 'referPrinter'", ImageButton.class);
        target.referMb = Utils.findRequiredViewAsType(source, R.id.refer_mb, "field 'referMb'", ImageButton.class);
        target.tvPrintMb = Utils.findRequiredViewAsType(source, R.id.tv_printMb, "field 'tvPrintMb'", TextView.class);
        target.tvPrinter = Utils.findRequiredViewAsType(source, R.id.tv_printer, "field 'tvPrinter'", TextView.class);

        // These layouts, checkboxes and text inputs are also bound without listeners.
        target.fixType = Utils.findRequiredViewAsType(source, R.id.fixType, "field 'fixType'", LinearLayout.class);
        target.ll_fixNum = Utils.findRequiredViewAsType(source, R.id.ll_fixNum, "field 'll_fixNum'", LinearLayout.class);
        target.cbTms = Utils.findRequiredViewAsType(source, R.id.cb_tms, "field 'cbTms'", CheckBox.class);
        target.cbSl = Utils.findRequiredViewAsType(source, R.id.cb_sl, "field 'cbSl'", CheckBox.class);
        target.cbJs = Utils.findRequiredViewAsType(source, R.id.cb_js, "field 'cbJs'", CheckBox.class);
        target.ll_BoxCodePrefix = Utils.findRequiredViewAsType(source, R.id.ll_BoxCodePrefix, "field 'll_BoxCodePrefix'", LinearLayout.class);

        // Only the prefix checkbox in this area is clickable; the container and text inputs bound
        // around it are not.
        view = Utils.findRequiredView(source, R.id.cb_BoxCodePrefix, "field 'cbBoxCodePrefix' and method 'onViewClicked'");
        target.cbBoxCodePrefix = Utils.castView(view, R.id.cb_BoxCodePrefix, "field 'cbBoxCodePrefix'", CheckBox.class);
        viewCbBoxCodePrefix = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // Both edit fields are plain bindings, and their contents are left for the activity to
        // read.
        target.eTPrefixText = Utils.findRequiredViewAsType(source, R.id.et_PrefixText, "field 'eTPrefixText'", EditText.class);
        target.fixNum = Utils.findRequiredViewAsType(source, R.id.fixNum, "field 'fixNum'", EditText.class);

        view = Utils.findRequiredView(source, R.id.cb_relation, "field 'cb_relation' and method 'onViewClicked'");
        target.cb_relation = Utils.castView(view, R.id.cb_relation, "field 'cb_relation'", CheckBox.class);
        viewCbRelation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.cb_cbatch_io, "field 'cb_cbatch_io' and method 'onViewClicked'");
        target.cb_cbatch_io = Utils.castView(view, R.id.cb_cbatch_io, "field 'cb_cbatch_io'", CheckBox.class);
        viewCbCbatchIo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.upload_position, "field 'uploadPosition' and method 'onViewClicked'");
        target.uploadPosition = Utils.castView(view, R.id.upload_position, "field 'uploadPosition'", CheckBox.class);
        viewUploadPosition = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.cb_scrow, "field 'cbScrow' and method 'onViewClicked'");
        target.cbScrow = Utils.castView(view, R.id.cb_scrow, "field 'cbScrow'", CheckBox.class);
        viewCbScrow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.cb_checkDemand, "field 'cb_checkDemand' and method 'onViewClicked'");
        target.cb_checkDemand = Utils.castView(view, R.id.cb_checkDemand, "field 'cb_checkDemand'", CheckBox.class);
        viewCbCheckDemand = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.cb_Suggest, "field 'cbSuggest' and method 'onViewClicked'");
        target.cbSuggest = Utils.castView(view, R.id.cb_Suggest, "field 'cbSuggest'", CheckBox.class);
        viewCbSuggest = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // This view is kept in viewReceiptDoc, which unbind detaches along with the others.
        view = Utils.findRequiredView(source, R.id.barcode_associated_receipt_doc, "field 'barcode_associated_receipt_doc' and method 'onViewClicked'");
        target.barcode_associated_receipt_doc = Utils.castView(view, R.id.barcode_associated_receipt_doc, "field 'barcode_associated_receipt_doc'", CheckBox.class);
        viewReceiptDoc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * CallSuper requires any overriding subclass to call this; otherwise the fields and listeners
     * stay attached.
     */
    @CallSuper
    @Override
    public void unbind() {
        // Copied into a local so the field can be cleared first while the activity's fields are
        // still reachable for nulling.
        ScanConfigAct target = this.target;
        // A second unbind finds null here and throws instead of touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other cleanup, so a nested call made during it is rejected by the
        // check above.
        this.target = null;

        // Nulling the activity's view fields lets the views be collected even if the activity
        // object lives on. Any field added in the constructor needs a matching line here.
        target.toolbar = null;
        target.btSave = null;
        target.cbConcurrent = null;
        target.btnCancel = null;
        target.btnOk = null;
        target.cbByrowCheck = null;
        target.cBPc = null;
        target.cb_cbatchGetCinvcode = null;
        target.btnPositionProject = null;
        target.ygpc = null;
        target.llPos = null;
        target.cbNoClearCbatch = null;
        target.cbAutoFix = null;
        target.cbPrintXT = null;
        target.llPrintXT = null;
        target.referPrinter = null;
        target.referMb = null;
        target.tvPrintMb = null;
        target.tvPrinter = null;

        target.fixType = null;
        target.ll_fixNum = null;
        target.cbTms = null;
        target.cbSl = null;
        target.cbJs = null;
        target.ll_BoxCodePrefix = null;
        target.cbBoxCodePrefix = null;
        target.eTPrefixText = null;
        target.fixNum = null;
        target.cb_relation = null;
        target.cb_cbatch_io = null;
        target.uploadPosition = null;
        target.cbScrow = null;
        target.cb_checkDemand = null;
        target.cbSuggest = null;
        target.barcode_associated_receipt_doc =null;
        // Removing each listener breaks the reference from the view to the activity held by the
        // anonymous listener. Every holder was set by the constructor, so none is null on the
        // first unbind.
        viewBtSave.setOnClickListener(null);
        viewBtSave = null;
        viewCbConcurrent.setOnClickListener(null);
        viewCbConcurrent = null;
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
        viewBtnOk.setOnClickListener(null);
        viewBtnOk = null;
        viewCbByrowCheck.setOnClickListener(null);
        viewCbByrowCheck = null;
        viewCBPc.setOnClickListener(null);
        viewCBPc = null;
        viewCbatchGetCinvcode.setOnClickListener(null);
        viewCbatchGetCinvcode = null;
        viewBtnPositionProject.setOnClickListener(null);
        viewBtnPositionProject = null;
        viewYgpc.setOnClickListener(null);
        viewYgpc = null;
        viewCbNoClearCbatch.setOnClickListener(null);
        viewCbNoClearCbatch = null;
        viewCbAutoFix.setOnClickListener(null);
        viewCbAutoFix = null;
        viewCbBoxCodePrefix.setOnClickListener(null);
        viewCbBoxCodePrefix = null;
        viewCbRelation.setOnClickListener(null);
        viewCbRelation = null;
        viewCbCbatchIo.setOnClickListener(null);
        viewCbCbatchIo = null;
        viewUploadPosition.setOnClickListener(null);
        viewUploadPosition = null;
        viewCbScrow.setOnClickListener(null);
        viewCbScrow = null;
        viewCbCheckDemand.setOnClickListener(null);
        viewCbCheckDemand = null;
        viewCbSuggest.setOnClickListener(null);
        viewCbSuggest = null;
        // Last of the nineteen clickable views; a new clickable binding needs a matching
        // detach-and-null pair here.
        viewReceiptDoc.setOnClickListener(null);
        viewReceiptDoc = null;
    }
}
