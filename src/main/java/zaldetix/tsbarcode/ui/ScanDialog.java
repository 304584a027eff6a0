/*
 * Shows a full-width dialog that collects typed barcodes into the shared list
 * BusinessState.getInstance().scanbarList, which the adapter displays directly. Pressing Enter in
 * the input field calls addBarcode, which checks for duplicates when enabled, appends an entry,
 * plays a sound and refreshes the list and the count badge. Swiping an entry or pressing clear
 * asks for confirmation before removing one or all entries, and OK resets every status to 0 and
 * passes the list to the listener. Views exist only after onCreate, so clearAll, removeItem,
 * updateStatus and addBarcode need the dialog to have been shown first; dismiss releases the sound
 * player.
 */
package zaldetix.tsbarcode.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.business.bean.scanbar;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.config.SoundPlayer;
import zaldetix.tsbarcode.modules.common.detail.DetailItemTouchHelperCallback;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.ui.expandrv.viewholder.LineItemDecoration;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

public class ScanDialog extends Dialog {


    private ImageView menuButton, emptyIcon;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private EditText barcodeInput;
    private Button clearButton, okButton ;
    /**
     * Owning activity, used for strings, confirmation dialogs, the screen size and starting the
     * camera scanner.
     */
    private Activity activity;
    private ScanDialogAdapter adapter;
    /**
     * Created once per dialog and released in dismiss; addBarcode plays its ok and warning sounds.
     */
    private final SoundPlayer scanFeedback;
    private OnScanConfirmListener listener;

    /**
     * The receiver gets the shared list object itself, so any change it makes to the list also
     * shows up in this dialog's adapter.
     */
    public interface OnScanConfirmListener{
        public void onConfirm(List<scanbar> barlist);
    }

    public ScanDialog(Activity activity,OnScanConfirmListener listener){
        super(activity);
        this.activity = activity;
        this.listener = listener;
        scanFeedback = new SoundPlayer();
    }




    /**
     * Calls show() first, which builds the views through onCreate on first use, then sets the
     * window to 90% of the display height and its full width, e.g. a 1920-pixel tall screen gives
     * (int) 1728.0 = 1728.
     */
    public void showFullHeight() {
        this.show();
        Display  d = activity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = this.getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.9);  //改变窗口高度为屏幕高度的0.9
        p.width = d.getWidth(); //宽度设置为屏幕的宽度
        this.getWindow().setAttributes(p);

    }

    /**
     * Runs once per dialog instance, on first show; touching outside does not close it, and the
     * badge at once shows any entries already left in the shared list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scan);
        setCanceledOnTouchOutside(false);

        initViews();
        updateCountBadge();

    }

    /**
     * Empties the shared list and redraws every row, then the badge is hidden because the count is
     * now zero.
     */
    public void clearAll(){

        BusinessState.getInstance().scanbarList.clear();
        adapter.notifyDataSetChanged();
        updateCountBadge();
    }

    /**
     * Removes only for a non-negative index on a non-empty list; callers must also pass an index
     * below the list size, since List.remove throws otherwise. The badge is refreshed even when
     * nothing was removed.
     */
    public void removeItem(int item){
        if(item >= 0 && BusinessState.getInstance().scanbarList.size() > 0){

            BusinessState.getInstance().scanbarList.remove(item);
            adapter.notifyItemRemoved(item);
        }
        updateCountBadge();
    }

    /**
     * Sets the status of the entry at index and redraws the list; a negative index or one not
     * below the list size changes nothing.
     */
    public void updateStatus(int index,int status,String barcode){
        if(index>=0){
            for (int i = 0; i < BusinessState.getInstance().scanbarList.size(); i++) {
                if (i == index) {
                    BusinessState.getInstance().scanbarList.get(i).setStatus(status);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Scrolls the list to the entry at index. Before the dialog has first been shown there is no
     * list yet, and nothing happens.
     */
    public void setSelection(int index){
        if (recyclerView != null) {
            recyclerView.scrollToPosition(index);
        }
    }

    /**
     * Looks the badge up on each call and shows the entry count as text, e.g. "3", or hides the
     * badge entirely when the list is empty.
     */
    private void updateCountBadge(){
        TextView num = (TextView)findViewById(R.id.tv_num);
        if (BusinessState.getInstance().scanbarList.size() > 0){
            num.setVisibility(View.VISIBLE);
            num.setText(BusinessState.getInstance().scanbarList.size()+"");
        }else{
            num.setVisibility(View.GONE);
        }
    }



    /**
     * Must run after setContentView, since every view is looked up in the dialog layout.
     */
    private void initViews(){

        emptyIcon = (ImageView) findViewById(R.id.empty_icon);
        emptyIcon.setVisibility(View.GONE);


        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));

        menuButton = (ImageView)findViewById(R.id.iv_more);

        barcodeInput = (EditText) findViewById(R.id.etBarcodeInput);
        // Enter in the input field goes to EnterKeyListener, which adds the trimmed text as a
        // barcode.
        barcodeInput.setOnKeyListener(new EnterKeyListener());

        clearButton = (Button)findViewById(R.id.btn_clear);
        okButton = (Button)findViewById(R.id.btn_ok);

        recyclerView = findViewById(R.id.recyclerView);

        // Focus starts in the input so text can be entered without tapping it first.
        barcodeInput.requestFocus();
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // 设置分割线
        recyclerView.addItemDecoration(new LineItemDecoration(
                activity, LinearLayoutManager.VERTICAL));

        // The adapter wraps the shared list itself, so changes made through BusinessState only
        // need a notify call to appear.
        adapter = new ScanDialogAdapter(BusinessState.getInstance().scanbarList,activity);
        recyclerView.setAdapter(adapter);

        //实现拖拽和滑动删除的回调接口
        DetailItemTouchHelperCallback callback = new DetailItemTouchHelperCallback(adapter);
        //利用itemTouchHelper绑定Recyclerview
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        //实现LinearLayoutManager左右切换RecyclerView.Item
        LinearSnapHelper helper = new LinearSnapHelper();
        helper.attachToRecyclerView(recyclerView);


        adapter.setOnLongItemClickListener(new ScanDialogAdapter.OnLongItemClickListener() {

            @Override
            public void onLongItemClick(int position) {

            }
        });

        // A swipe opens a non-cancelable confirmation; yes removes the entry, while no calls
        // notifyItemChanged so the swiped row is bound and drawn again in place.
        adapter.setOnSwipedListener(new ScanDialogAdapter.OnSwipedListener() {
            @Override
            public void onSwiped(int position) {
                new MaterialDialog.Builder(activity)
                        .title(activity.getString(R.string.title_alert))
                        .content(activity.getString(R.string.sure_to_delete))
                        .positiveText(activity.getString(R.string.ok))
                        .negativeText(activity.getString(R.string.cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                removeItem(position);
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                adapter.notifyItemChanged(position);
                                dialog.dismiss();
                            }
                        })
                        .cancelable(false)
                        .show();
            }
        });


        // toolbar more click
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuNavigator.startQRScan(activity);
            }
        });

        emptyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // With entries, every status is reset to 0 and the list goes to the listener while the
        // dialog stays open here; with no entries OK just closes the dialog.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BusinessState.getInstance().scanbarList.size()>0){
                    for (int i = 0; i < BusinessState.getInstance().scanbarList.size(); i++) {
                        BusinessState.getInstance().scanbarList.get(i).setStatus(0);
                    }
                    listener.onConfirm(BusinessState.getInstance().scanbarList);
                }else{
                    dismiss();
                }

            }
        });

        // Confirmation is asked only when there is something to clear; with an empty list the
        // button does nothing.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BusinessState.getInstance().scanbarList.size()>0){
                    new MaterialDialog.Builder(activity)
                            .title(activity.getString(R.string.title_alert))
                            .content(activity.getString(R.string.sure_to_clear_alldata))
                            .positiveText(activity.getString(R.string.ok))
                            .negativeText(activity.getString(R.string.cancel))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    clearAll();
                                    dialog.dismiss();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .cancelable(false)
                            .show();
                }


            }
        });

    }


    /**
     * Handles Enter for the barcode field only: non-blank trimmed text is added and the field
     * emptied, and true is returned for that field even when it was blank; any other view gives
     * false.
     */
    private class EnterKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            switch (v.getId())
            {
                case R.id.etBarcodeInput:

                    if (!TextUtils.isEmpty(TextFieldUtils.getTrimmedText(barcodeInput))){
                        addBarcode(TextFieldUtils.getTrimmedText(barcodeInput));
                        barcodeInput.getText().clear();
                    }
                    return true;

            }
            return false;
        }
    }


    private void onNavigationClick(View view){
        this.dismiss();
    }



    /**
     * Blank input skips the add, but the continue-number check and badge refresh below still run.
     */
    public void addBarcode(String barcode){

        if (!TextUtils.isEmpty(barcode)) {
            boolean nodupl = true;
            // Duplicates are rejected, ignoring case, only when localBarCheck is set. Otherwise
            // the same barcode can be added repeatedly.
            if(PrefConfig.getInstance().localBarCheck) {
                for (int i = 0; i < BusinessState.getInstance().scanbarList.size(); i++) {
                    if (barcode.equalsIgnoreCase(BusinessState.getInstance().scanbarList.get(i).getBarcode())) {
                            nodupl = false;
                        break;
                    }
                }
            }

            if (!nodupl) {
                scanFeedback.playWarning();
                ToastUtils.showLongToast(activity.getString(R.string.bar_has_scan));
                return;
            }
            scanbar scan = new scanbar();
            // An empty list starts at id 0. Otherwise the new id is the last entry's id plus one,
            // e.g. 1 when the last id is 0.
            if(BusinessState.getInstance().scanbarList.size() == 0){
                scan.setId(0);
            }else{
                scan.setId(BusinessState.getInstance().scanbarList.size()>0?BusinessState.getInstance().scanbarList.get(BusinessState.getInstance().scanbarList.size()-1).getId()+1:0);
            }

            scan.setBarcode(barcode);
            scan.setStatus(0);
            scan.setVisibility(View.VISIBLE);
            BusinessState.getInstance().scanbarList.add(scan);
            scanFeedback.playOk();

            // setData gets the same shared list, then the view scrolls to the last row so the new
            // entry is visible.
            adapter.setData(BusinessState.getInstance().scanbarList);
            recyclerView.scrollToPosition(adapter.getItemCount()-1);
        }

        // The count at which the list is passed on without pressing OK comes from the
        // pref_continue_num setting, and Integer.valueOf throws NumberFormatException if it is not
        // a whole number. Only an exact match fires, e.g. with 5 it fires when the fifth entry is
        // added, and again on blank input while the count stays 5.
        int continueNum  = Integer.valueOf(PrefUtil.getString("pref_continue_num"));
        if (BusinessState.getInstance().scanbarList.size() == continueNum){
            if(listener!=null){
                listener.onConfirm(BusinessState.getInstance().scanbarList);
            }

        }

        // 更新数量
        updateCountBadge();
        barcodeInput.requestFocus();
    }

    /**
     * Releases the sound player each time the dialog closes, including through the navigation
     * button and OK on an empty list.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        scanFeedback.release();
    }

}
