/*
 * Binds one GridConfig row per item: the original column text, an editable alias that is written
 * back into the item on every edit, and a button that shows whether the column is hidden or
 * displayed. Pressing the button opens a single-choice dialog. The chosen index becomes the item's
 * isShow value, and the row is rebound so its label follows.
 */
package zaldetix.tsbarcode.modules.common.referpart.referconfig;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseViewHolder;
import zaldetix.tsbarcode.base.abs.BaseRvAdapter;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;

/**
 * 参照表头设置
 */

public class ReferConfigAdapter extends BaseRvAdapter<GridConfig> {


    /**
     * Needed for the string lookups and the dialog; it must be set through setContext before any
     * row is bound.
     */
    private Context context;

    public ReferConfigAdapter(List<GridConfig> dataList, int mItemLayoutRes) {
        super(dataList, mItemLayoutRes);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void fillItem(BaseViewHolder holder, final GridConfig gridConfig, int position) {
        TextView tv_dec_final = ((TextView) holder.getView(R.id.tv_dec_final));  //表头列
        tv_dec_final.setText(gridConfig.getColumnText());

        EditText ed_dec = (EditText) holder.getView(R.id.ed_dec);       //描述列表头
        // Rows are recycled, so the watcher from the previous binding, kept in the tag, is removed
        // first; otherwise setText would fire it and copy this item's text into the item bound
        // before.
        if (ed_dec.getTag() instanceof TextWatcher) {
            ed_dec.removeTextChangedListener((TextWatcher) ed_dec.getTag());
        }
        ed_dec.setText(gridConfig.getColumnTextMod());
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                gridConfig.setColumnTextMod(s.toString());
            }
        };
        ed_dec.addTextChangedListener(textWatcher);
        // Storing the watcher in the tag lets the next binding of this view find it and remove it.
        ed_dec.setTag(textWatcher);

        Button btn_visible = (Button) holder.getView(R.id.btn_visible);  //显示隐藏列
        // isShow 0 gives the hide label and 1 the display label; any other value leaves the text
        // from the view's previous binding.
        if (gridConfig.getIsShow() == 0) {
            btn_visible.setText(context.getString(R.string.hide));
        }
        if (gridConfig.getIsShow() == 1) {
            btn_visible.setText(context.getString(R.string.display));

        }
        btn_visible.setOnClickListener(v -> showVisibilityDialog(gridConfig, position, v));
    }

    private void showVisibilityDialog(GridConfig gridConfig, int position, View v) {
        // The array order matches the isShow values, so index 0 is hide and 1 is display: the
        // current isShow preselects an entry, and the chosen index is stored back unchanged.
        final String ARR_VISIBILITY[] = {context.getString(R.string.hide), context.getString(R.string.display)};
        new MaterialDialog.Builder(context).items(ARR_VISIBILITY)
                .itemsCallbackSingleChoice(gridConfig.getIsShow(), (dialog, itemView, which, text) -> onVisibilitySelected(gridConfig, position, dialog, itemView, which, text)).show();
    }

    private boolean onVisibilitySelected(GridConfig gridConfig, int position, MaterialDialog dialog, View itemView, int which, CharSequence text) {
        gridConfig.setIsShow(which);
        // Rebinding the row refreshes the button label, for example to display after choosing
        // index 1.
        notifyItemChanged(position);
        dialog.dismiss();
        // Returning true accepts the selection in the dialog's single-choice callback.
        return true;
    }

    @Override
    public void onClick(View v) {

    }
}
