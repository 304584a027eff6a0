/*
 * Collects scanned barcodes into the shared BusinessState.scanbarList, shows them in a swipeable
 * RecyclerView with a count badge, and passes the list to a ScanListener. Enter in the input field
 * goes through EditKeyListener.handleEnter to addBarcode. addBarcode checks the saved "subNum" and
 * "boxNum" settings, can reject duplicates, gives each row the next id, re-sorts the list and
 * notifies the listener when the row count fills subNum blocks. Rows are handled in blocks of
 * boxNum+1, and swiping the first row of a block deletes the whole block. The adapter is only
 * created in onCreate, so the dialog must be shown before the list-editing methods are called.
 */
package zaldetix.tsbarcode.modules.whtask.fixpackage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.config.BusinessState;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.business.config.SoundPlayer;
import zaldetix.tsbarcode.business.bean.scanbar;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.modules.common.detail.DetailItemTouchHelperCallback;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.ui.ScanDialogAdapter;
import zaldetix.tsbarcode.ui.expandrv.viewholder.LineItemDecoration;
import zaldetix.tsbarcode.util.PrefUtil;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;

/**
 * A full-width dialog whose rows live in the BusinessState singleton rather than in the dialog, so
 * the scanned list outlives each dialog instance.
 */
public class ScanDialog extends Dialog {
    private Toolbar toolbar;

    private Button clearButton, okButton;
    private ImageView menuButton, settingsButton;

    private EditText barcodeInput;
    private Activity activity;
    private ScanDialogAdapter adapter;
    /**
     * Plays the ok and warning sounds for each scan and is released in dismiss.
     */
    private final SoundPlayer scanManager;
    private RecyclerView recyclerView;

    private ScanListener listener;
    private LinearLayoutManager layoutManager;

    public ScanDialog(Activity activity, ScanListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        scanManager = new SoundPlayer();
    }

    /**
     * Calls show() first so the window exists and onCreate has run, then resizes it to the full
     * display width and 90% of its height; for a 1920 px tall display, lp.height becomes (int)
     * 1728.0 = 1728.
     */
    public void showFullHeight() {
        show();

        final Display display = activity.getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.height = (int) (display.getHeight() * 0.9);
        lp.width = display.getWidth();

        getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fix_dialog_scan);

        // Touches outside the dialog do not close it, so a stray tap cannot drop the user out
        // mid-scan.
        setCanceledOnTouchOutside(false);

        initViews();
        refreshCount();
    }

    /**
     * Empties the shared list and redraws every row, then hides the count badge because the list
     * is now empty.
     */
    public void clearAll() {
        BusinessState.getInstance().scanbarList.clear();
        adapter.notifyDataSetChanged();

        refreshCount();
    }

    /**
     * The guard only rejects negative positions and an empty list, so pos must also be below the
     * list size. The swipe handler checks this before calling. The count is refreshed even when
     * nothing was removed.
     */
    public void removeAt(int pos) {
        if (pos >= 0 && BusinessState.getInstance().scanbarList.size() > 0) {
            BusinessState.getInstance().scanbarList.remove(pos);
            adapter.notifyItemRemoved(pos);
        }

        refreshCount();
    }

    /**
     * Gives every row the same status and redraws the whole list.
     */
    public void setAllStatus(int status, String barcode) {
        for (int i = 0; i < BusinessState.getInstance().scanbarList.size(); i++) {
            BusinessState.getInstance().scanbarList.get(i).setStatus(status);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * index must be a valid row in the shared list; only that row is redrawn.
     */
    public void updateStatus(int index, int status, String barcode) {
        BusinessState.getInstance().scanbarList.get(index).setStatus(status);

        adapter.notifyItemChanged(index);
    }

    /**
     * Shows the number of rows, or hides the badge entirely when there are none; the view is
     * looked up again on each call.
     */
    private void refreshCount() {
        final TextView tv_numText = findViewById(R.id.tv_num);
        if (BusinessState.getInstance().scanbarList.size() > 0) {
            tv_numText.setVisibility(View.VISIBLE);
            tv_numText.setText("" + BusinessState.getInstance().scanbarList.size());
        } else {
            tv_numText.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        menuButton = findViewById(R.id.toolbar_menu);
        settingsButton = findViewById(R.id.toolbar_setting);
        barcodeInput = findViewById(R.id.et_barcode_input);
        clearButton = findViewById(R.id.btn_clear);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // 添加回车键事件
        barcodeInput.setOnKeyListener(new EditKeyListener());
        okButton = findViewById(R.id.btn_ok);
        recyclerView = findViewById(R.id.recyclerView);
        // Focus goes to the input so scanner keystrokes land there as soon as the dialog opens.
        barcodeInput.requestFocus();

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new LineItemDecoration(activity, DividerItemDecoration.VERTICAL));
        // The adapter holds the shared list itself, which is why every change to the list in this
        // class is followed by a notify call on the adapter.
        adapter = new ScanDialogAdapter(BusinessState.getInstance().scanbarList, activity);
        adapter.setEditMode(true);
        recyclerView.setAdapter(adapter);

        final DetailItemTouchHelperCallback callback = new DetailItemTouchHelperCallback(adapter);
        final ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        // recyclerView自定义居中效果
        final SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        adapter.setOnLongItemClickListener(new ScanDialogAdapter.OnLongItemClickListener() {
            @Override
            public void onLongItemClick(int position) {
            }
        });
        adapter.setOnSwipedListener(new ScanDialogAdapter.OnSwipedListener() {
            @Override
            public void onSwiped(final int position) {
                final scanbar row = BusinessState.getInstance().scanbarList.get(position);

                final int boxNum = PrefUtil.getInt("boxNum", 0);
                // Only the first row of each block of boxNum+1 rows can start a delete. With
                // boxNum 3 those are positions 0, 4 and 8. A swipe on any other row just redraws
                // it, putting it back in place.
                if (position % (boxNum + 1) == 0) {
                    new MaterialDialog.Builder(activity)
                            .title(activity.getString(R.string.title_alert))
                            .content(row.getBarcode() + activity.getString(R.string.sure_to_delete))
                            .positiveText(activity.getString(R.string.ok))
                            .negativeText(activity.getString(R.string.cancel))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // When the list holds no more than one block, every row is
                                    // cleared instead of removing a range.
                                    if (BusinessState.getInstance().scanbarList.size() <= boxNum + 1) {
                                        // 删除全部
                                        clearAll();
                                    } else {
                                        // Removes at the same index boxNum+1 times, because each
                                        // removal shifts the later rows down. With position 4,
                                        // boxNum 3 and 10 rows, index 4 is removed four times and
                                        // 6 rows remain. The size check stops early if the block
                                        // is cut short at the end of the list.
                                        final int max = position + boxNum;
                                        for (int i = position; i <= max; i++) {
                                            if (position <= BusinessState.getInstance().scanbarList.size() - 1) {
                                                removeAt(position);
                                            }
                                        }

                                        dialog.dismiss();
                                    }
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Cancelling redraws the swiped row so it slides back instead
                                    // of staying hidden.
                                    adapter.notifyItemChanged(position);
                                    dialog.dismiss();
                                }
                            })
                            .cancelable(false)
                            .show();
                } else {
                    adapter.notifyItemChanged(position);
                }
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuNavigator.startQRScan(activity);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ScanSettingActivity, the same screen the missing-settings prompts lead to.
                activity.startActivity(new Intent(activity, ScanSettingActivity.class));
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty list has every status reset to 0 and is handed to the listener while
                // the dialog stays open; an empty list simply closes the dialog.
                if (BusinessState.getInstance().scanbarList.size() > 0) {
                    for (int i = 0; i < BusinessState.getInstance().scanbarList.size(); i++) {
                        BusinessState.getInstance().scanbarList.get(i).setStatus(0);
                    }

                    listener.onListChanged(BusinessState.getInstance().scanbarList);
                } else {
                    dismiss();
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm prompt only appears when there is something to clear.
                if (BusinessState.getInstance().scanbarList.size() > 0) {
                    new MaterialDialog.Builder(activity)
                            .title(activity.getString(R.string.title_alert))
                            .content(activity.getString(R.string.sure_to_clear_alldata))
                            .positiveText(activity.getString(R.string.ok))
                            .negativeText(activity.getString(R.string.cancel))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // 删除全部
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

    private void onNavigationClick(View view) {
        dismiss();
    }

    /**
     * Builds a non-titled confirm dialog: the title argument is shown as the content text, and the
     * two callbacks are attached to the positive and negative buttons.
     */
    public void showConfirm(final Context ctx, boolean cancelble, String title, String sure, String cancel, final MaterialDialog.SingleButtonCallback sureCallback, final MaterialDialog.SingleButtonCallback cancelCallback) {
        new MaterialDialog.Builder(ctx).content(title).positiveText(sure).negativeText(cancel).onPositive(sureCallback).onNegative(cancelCallback).cancelable(cancelble).show();
    }

    /**
     * Adds one barcode after validation. Empty text is ignored, but focus is still returned to the
     * input at the end.
     */
    public void addBarcode(String text) {
        if (!TextUtils.isEmpty(text)) {
            final int subNum = PrefUtil.getInt("subNum", 0);
            final int boxNum = PrefUtil.getInt("boxNum", 0);

            // If either setting is 0, the barcode is dropped and the user is prompted to open the
            // settings screen. The negative button text is empty and its callback is null.
            if (subNum == 0 || boxNum == 0) {
                showConfirm(activity, false, activity.getString(R.string.setting_box_num), activity.getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        activity.startActivity(new Intent(activity, ScanSettingActivity.class));
                    }
                }, null);

                return;
            }

            boolean canAdd = true;

            // The duplicate check is case-insensitive and only runs when localBarCheck is on. A
            // match plays the warning sound, shows a toast and adds nothing.
            if (PrefConfig.getInstance().localBarCheck) {
                for (int i = 0; i < BusinessState.getInstance().scanbarList.size(); i++) {
                    if (text.equalsIgnoreCase(BusinessState.getInstance().scanbarList.get(i).getBarcode())) {
                        canAdd = false;
                        break;
                    }
                }
            }

            if (!canAdd) {
                scanManager.playWarning();
                ToastUtils.showLongToast(activity.getString(R.string.bar_has_scan));
                return;
            }

            scanbar scanbar = new scanbar();
            // An empty list starts ids at 0; otherwise the id follows the last row, which holds the largest id.
            if (BusinessState.getInstance().scanbarList.size() == 0) {
                scanbar.setId(0);
            } else {
                int id = 0;
                if (BusinessState.getInstance().scanbarList.size() > 0) {
                    id = BusinessState.getInstance().scanbarList.get(BusinessState.getInstance().scanbarList.size() - 1).getId() + 1;
                }

                scanbar.setId(id);
            }

            scanbar.setBarcode(text);
            scanbar.setStatus(0);
            scanbar.setVisibility(View.VISIBLE);

            BusinessState.getInstance().scanbarList.add(scanbar);
            scanManager.playOk();

            // 重新排序
            Collections.sort(BusinessState.getInstance().scanbarList, new Comparator() {
                @Override
                public int compare(Object o, Object o2) { //override compare()方法来指定排序规则
                    return compareById((scanbar) o, (scanbar) o2);
                }

                public int compareById(scanbar o, scanbar o2) {
                    if (o.getId() < o2.getId()) {
                        return -1;
                    } else if (o.getId() == o2.getId()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });

            // Passes the same shared list back to the adapter so it shows the new row.
            adapter.setData(BusinessState.getInstance().scanbarList);
            // Uses integer division. With boxNum 3 a block is 4 rows, so with subNum 2 the
            // listener fires at 8 rows (8/4 = 2). It fires again at 9, 10 and 11 rows, since those
            // also give 2.
            if (BusinessState.getInstance().scanbarList.size() / (boxNum + 1) == subNum) {
                // 当扫码数量符合规则时，通知监听
                if (listener != null) {
                    listener.onListChanged(BusinessState.getInstance().scanbarList);
                }
            }

            refreshCount();
        }

        barcodeInput.requestFocus();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        scanManager.release();
    }

    /**
     * 扫描数量变化监听
     */
    public interface ScanListener {
        /**
         * Receives the shared list itself, not a copy built here.
         */
        void onListChanged(List<scanbar> scanbarList);
    }

    /**
     * 输入监听
     */
    private class EditKeyListener extends BaseKeyListener {
        @Override
        public boolean handleEnter(View v) {
            if (v.getId() == R.id.et_barcode_input) {
                // Selects the current text first, so it stays selected if the settings prompt
                // stops the add.
                TextFieldUtils.selectAllText(barcodeInput);

                final int subNum = PrefUtil.getInt("subNum", 0);
                final int boxNum = PrefUtil.getInt("boxNum", 0);
                // Repeats addBarcode's settings check so a missing configuration is reported
                // before the text is read.
                if (subNum == 0 || boxNum == 0) {
                    showConfirm(activity, false, activity.getString(R.string.setting_box_num), activity.getString(R.string.ok), "", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            activity.startActivity(new Intent(activity, ScanSettingActivity.class));
                        }
                    }, null);

                    return true;
                }

                // 添加条码
                if (!TextUtils.isEmpty(TextFieldUtils.getTrimmedText(barcodeInput))) {

                    // 添加到List
                    addBarcode(TextFieldUtils.getTrimmedText(barcodeInput));

                    // Clears the field after a non-empty add so the next scan starts from an empty
                    // input.
                    barcodeInput.getText().clear();
                    barcodeInput.requestFocus();
                }

                return true;
            }

            return false;
        }
    }
}
