/*
 * Binds a list of FormConfig field definitions as rows, each with a title, an edit box and a
 * lookup icon. Each row's text is kept in its FormConfig, and clicks on the icon, Enter or D-pad
 * center key-ups and focus changes are forwarded to optional listeners. A row's state lives in
 * FormConfig flags: isShowit hides the row, isEdIsCanEdit enables the box, and isCanmodify shows
 * the icon. The public setters change these flags and call notifyItemChanged, so bindItem applies
 * them again. A text watcher is attached only while a box has focus, and it is kept in the box's
 * tag so a recycled row can remove it before rebinding.
 */
package zaldetix.tsbarcode.modules.common;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.app.APP;
import zaldetix.tsbarcode.base.BaseViewHolder;
import zaldetix.tsbarcode.base.abs.BaseRvAdapter;
import zaldetix.tsbarcode.base.cursor.EmptyMarker;
import zaldetix.tsbarcode.base.cursor.InputConfirmListener;
import zaldetix.tsbarcode.base.cursor.ItemActionListener;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.business.config.PrefConfig;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

public class FormAdapter extends BaseRvAdapter {
    private ItemSelectListener itemClickListener;
    /**
     * Field names read from resources once per adapter. lockFieldsExcept matches them
     * case-sensitively.
     */
    private List<String> billTypeCodes = Arrays.asList(APP.getInstance().getResources().getStringArray(R.array.billTypeCode));
    private ItemActionListener enterKeyListener;
    private InputConfirmListener editFocusListener;
    private EmptyMarker textChangedListener;
    /**
     * Field whose box takes focus on bind when the PrefConfig focus option is on.
     */
    private String focusFieldName = "";
    /**
     * Highest position faded in so far. Starting at -1 lets position 0 fade on its first attach.
     * After positions 0 to 3 have faded, reattaching position 1 does nothing, because 3 < 1 is
     * false.
     */
    private int lastAnimatedPosition = -1;

    public FormAdapter(List list, int i) {
        super(list, i);
    }

    @Override
    public void fillItem(BaseViewHolder holder, Object data, int position) {
        bindItem(holder, (FormConfig) data, position);
    }

    public void setOnRvItemClickListener(ItemSelectListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnRvEnterKeyListener(ItemActionListener listener) {
        this.enterKeyListener = listener;
    }

    public void setOnRvEditFocusListener(InputConfirmListener listener) {
        this.editFocusListener = listener;
    }

    public void setTextChangedListener(EmptyMarker listener) {
        this.textChangedListener = listener;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        this.animateEntrance((BaseViewHolder) holder, holder.getLayoutPosition());
    }

    private void animateEntrance(BaseViewHolder holder, int position) {
        if (this.lastAnimatedPosition < position) {
            holder.itemView.setAlpha(0.0F);
            holder.itemView.animate().alpha(1.0F).start();
            this.lastAnimatedPosition = position;
        }

    }

    /**
     * The name is always recorded. With focus false, no row is rebound, so the change takes effect
     * only the next time rows bind. With focus true, only the first matching row is refreshed.
     */
    public void setFocusField(String field, boolean focus) {
        this.focusFieldName = field;
        if (focus) {
            List<FormConfig> list = this.dataList;

            for(int i = 0; i < list.size(); ++i) {
                if (((FormConfig)list.get(i)).getFieldname().equalsIgnoreCase(field)) {
                    this.notifyItemChanged(i);
                    break;
                }
            }
        }

    }

    /**
     * Runs on every bind of a row, whether it is new or recycled, so every view property must be
     * set again here. The order matters: later name checks override the enabled state and input
     * type set earlier.
     */
    public void bindItem(BaseViewHolder holder, final FormConfig formConfig, final int position) {
        ImageView refer = (ImageView)holder.getView(R.id.refer);
        final EditText content = (EditText)holder.getView(R.id.content);
        // Batch properties 1 to 5 take decimal numbers, while property 10 takes a date and time.
        // Other fields are multi-line text, so long values wrap.
        if (!formConfig.getFieldname().equals("cbatchproperty1") && !formConfig.getFieldname().equals("cbatchproperty2") && !formConfig.getFieldname().equals("cbatchproperty3") && !formConfig.getFieldname().equals("cbatchproperty4") && !formConfig.getFieldname().equals("cbatchproperty5")) {
            if (formConfig.getFieldname().equals("cbatchproperty10")) {
                content.setInputType(InputType.TYPE_CLASS_DATETIME);
            } else {
                content.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            }
        } else {
            content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        // Wrapping is forced after the input type is chosen, so long values break onto new lines
        // instead of scrolling sideways.
        content.setSingleLine(false);
        content.setHorizontallyScrolling(false);
        // New params are made on each bind. Hidden rows get a 0 by 0 size and GONE, so they take
        // no space in the list. -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
        if (!formConfig.isShowit()) {
            layoutParams.height = 0;
            layoutParams.width = 0;
            holder.itemView.setVisibility(View.GONE);
        } else {
            layoutParams.height = -2;
            layoutParams.width = -1;
            holder.itemView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setLayoutParams(layoutParams);
        // Strips line breaks from typed or pasted text, so pasting "A1\nB2" stores "A1B2" even in
        // a multi-line box.
        content.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.toString().contains("\n")) {
                    return source.toString().replace("\n", "");
                }
                return source;
            }
        }});
        TextView title = (TextView)holder.getView(R.id.title);
        ViewGroup expand = (ViewGroup)holder.getView(R.id.layout);
        if (formConfig.isEdIsCanEdit()) {
            content.setEnabled(true);
            expand.setBackgroundResource(R.color.white);
        } else {
            content.setEnabled(false);
            expand.setBackgroundResource(R.color.bg_child);
        }

        // This flag is written into the FormConfig itself, so these two fields lose the lookup
        // icon for good, not just for this bind.
        if (formConfig.getFieldname().equalsIgnoreCase("citemcname") || formConfig.getFieldname().equalsIgnoreCase("cname")) {
            formConfig.setCanmodify(false);
        }

        // qtyInBox becomes decimal numeric no matter which input type was set above.
        if (formConfig.getFieldname().equals("qtyInBox")) {
            content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        // The position tag is set in both branches, so onClick can read it. INVISIBLE, not GONE,
        // keeps the icon's space so titles stay aligned.
        if (formConfig.isCanmodify()) {
            refer.setOnClickListener(this);
            refer.setVisibility(View.VISIBLE);
            refer.setTag(Integer.valueOf(position));
        } else {
            refer.setVisibility(View.INVISIBLE);
            refer.setTag(Integer.valueOf(position));
        }

        title.setText(formConfig.getCardformula1());
        // An empty value is replaced by the configured default on every bind, so clearing a box
        // and then rebinding brings the default back.
        if (TextUtils.isEmpty(formConfig.getEdContent())) {
            formConfig.setEdContent(formConfig.getVvaluedefault());
        }

        // Runs after the isEdIsCanEdit check, so this flag field is always disabled and defaults
        // to the "no" text when empty.
        if (formConfig.getFieldname().equalsIgnoreCase("IsSamInsPection")) {
            if (TextUtils.isEmpty(formConfig.getEdContent())) {
                formConfig.setEdContent(APP.getInstance().getString(R.string.no));
            }

            content.setEnabled(false);
        }


        if (formConfig.getFieldname().equalsIgnoreCase("biscomplement")) {
            if (TextUtils.isEmpty(formConfig.getEdContent())) {
                formConfig.setEdContent(APP.getInstance().getString(R.string.no));
            }
            content.setEnabled(false);
        }

        // These flag fields are disabled no matter what isEdIsCanEdit says. Only
        // IsGetPosFromScanDetail also gets a "yes" default when empty.
        if (formConfig.getFieldname().equalsIgnoreCase("IsGetPosFromScanDetail")) {
            if (TextUtils.isEmpty(formConfig.getEdContent())) {
                formConfig.setEdContent(APP.getInstance().getString(R.string.yes));
            }
            content.setEnabled(false);
        } else if (formConfig.getFieldname().equalsIgnoreCase("IsPrdInByDep") || formConfig.getFieldname().equalsIgnoreCase("iexchrate") || formConfig.getFieldname().equalsIgnoreCase("itransflag") || formConfig.getFieldname().equalsIgnoreCase("IsShowClosed") || formConfig.getFieldname().equalsIgnoreCase("InsertBarCheck") || formConfig.getFieldname().equalsIgnoreCase("IsAllowMixed") || formConfig.getFieldname().equalsIgnoreCase("IsScanTBarIn") || formConfig.getFieldname().equalsIgnoreCase("IsRepeat")) {
            content.setEnabled(false);
        }

        // The watcher from this box's previous binding is removed before setText below. Otherwise
        // setText would write this row's text into the old row's FormConfig.
        if (content.getTag() instanceof TextWatcher) {
            Log.d("FormAdapter", formConfig.getCardformula1() + "==>移除实时监听事件");
            content.removeTextChangedListener((TextWatcher)content.getTag());
        }

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                formConfig.setEdContent(s.toString());
                Log.d("FormAdapter", formConfig.getCardformula1() + "==>正在输入值==> " + formConfig.getEdContent());
            }
        };
        // No watcher is attached at this point, so filling the box does not trigger
        // afterTextChanged.
        content.setText(formConfig.getEdContent());
        content.setOnFocusChangeListener((v, hasFocus) -> this.onFieldFocusChanged(formConfig, content, watcher, position, v, hasFocus));
        content.setOnKeyListener((v, keyCode, event) -> this.onFieldKey(formConfig, content, position, v, keyCode, event));
        // dragEnabled comes from the base adapter. A long press on the box or the row turns
        // dragging off, and a long press on the lookup icon turns it on. Returning false leaves
        // the long press unconsumed.
        content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dragEnabled = false;
                return false;
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                dragEnabled = false;
                return false;
            }
        });
        refer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 允许拖动
                dragEnabled = true;
                return false;
            }
        });
        // Focus is forced or cleared only when the PrefConfig focus option is on. Otherwise
        // bindItem leaves focus alone.
        if (PrefConfig.getInstance().focus) {
            if (formConfig.getFieldname().equalsIgnoreCase(this.focusFieldName)) {
                Log.d("FormAdapter", "formConfig.getFieldname()===> " + this.focusFieldName + "获得焦点");
                content.requestFocus();
            } else {
                content.clearFocus();
            }
        }
    }

    /**
     * view and content are the same box. The current text is saved and the cursor moved to the end
     * on both gaining and losing focus. The watcher is then attached and tagged on gain, or the
     * tagged one is removed on loss, before the listener gets the focus state and text.
     */
    private void onFieldFocusChanged(FormConfig formConfig, final EditText content, final TextWatcher watcher, final int position, final View view, boolean hasFocus) {
        final EditText editText = (EditText)view;
        formConfig.setEdContent(editText.getText().toString());
        TextFieldUtils.moveCursorToEnd(editText);
        if (hasFocus) {
            content.addTextChangedListener(watcher);
            Log.d("FormAdapter", formConfig.getCardformula1() + " OnFocusChangeListener()方法==>获取焦点，添加实时监听事件");
            content.setTag(watcher);
        } else if (content.getTag() instanceof TextWatcher) {
            content.removeTextChangedListener((TextWatcher)content.getTag());
            Log.d("FormAdapter", formConfig.getCardformula1() + " OnFocusChangeListener()方法==>移除实时监听事件");
        }

        if (this.editFocusListener != null) {
            this.editFocusListener.onInputConfirm(view, hasFocus, formConfig.getFieldname(), position, content, content.getText().toString());
        }

    }

    /**
     * Text is saved on every key event. Enter and D-pad center act only on key-up and are consumed
     * there. Their key-down is not consumed, and the input filter drops any line break it would
     * insert.
     */
    private boolean onFieldKey(FormConfig formConfig, EditText content, int position, View view, int keyCode, KeyEvent event) {
        formConfig.setEdContent(content.getText().toString());
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (this.enterKeyListener != null) {
                this.enterKeyListener.onItemAction(view, position, content.getText().toString());
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (this.enterKeyListener != null) {
                this.enterKeyListener.onItemAction(view, position, content.getText().toString());
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the first matching field changes. If no field matches, nothing is refreshed.
     */
    public void setFieldVisible(String field, boolean visible) {
        int foundIndex = -1;

        for(int i = 0; i < this.dataList.size(); ++i) {
            if (((FormConfig)this.dataList.get(i)).getFieldname().equalsIgnoreCase(field)) {
                foundIndex = i;
                if (visible) {
                    ((FormConfig)this.dataList.get(i)).setShowit(true);
                } else {
                    ((FormConfig)this.dataList.get(i)).setShowit(false);
                }
                break;
            }
        }

        if (foundIndex >= 0) {
            this.notifyItemChanged(foundIndex);
        }

    }

    /**
     * Only lookup icons have this adapter as their click listener. With no listener set, the click
     * is ignored.
     */
    @Override
    public void onClick(final View view) {
        com.annimon.stream.Optional.ofNullable(this.itemClickListener).ifPresent((listener) -> {
            invokeItemClick(view, listener);
        });
    }

    private static void invokeItemClick(View view, ItemSelectListener listener) {
        // The tag holds the position set when the row was last bound.
        listener.onItemSelect(view, (Integer)view.getTag());
    }

    /**
     * Every field except the named one loses editing and its lookup icon if its name is in
     * billTypeCodes (exact case) or is cvencode (any case). Each changed row is rebound. For
     * example, passing "cvencode" keeps cvencode open and locks the listed bill type fields.
     */
    public void lockFieldsExcept(String field) {
        for(int i = 0; i < this.dataList.size(); ++i) {
            final FormConfig formConfig = (FormConfig)this.dataList.get(i);
            if (!formConfig.getFieldname().equalsIgnoreCase(field) && (this.billTypeCodes.contains(formConfig.getFieldname()) || "cvencode".equalsIgnoreCase(formConfig.getFieldname()))) {
                formConfig.setCanmodify(false);
                formConfig.setEdIsCanEdit(false);
                this.notifyItemChanged(i);
            }
        }

    }

    /**
     * Sets editing and the lookup icon to the same value. setFieldState below sets them
     * separately.
     */
    public void setFieldEditable(boolean editable, String field) {
        FormConfig formConfig = FormConfig.getItemByFieldName(field, this.dataList);
        if (formConfig != null) {
            int position = FormConfig.getPosiByFieldName(field, this.dataList);
            if (position > -1) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(editable);
                this.notifyItemChanged(position);
            }
        }

    }

    /**
     * The field is rebound only when both the item lookup and the position lookup find it.
     */
    public void setFieldState(boolean modifyable, boolean editable, String field) {
        FormConfig formConfig = FormConfig.getItemByFieldName(field, this.dataList);
        if (formConfig != null) {
            int position = FormConfig.getPosiByFieldName(field, this.dataList);
            if (position > -1) {
                formConfig.setEdIsCanEdit(editable);
                formConfig.setCanmodify(modifyable);
                this.notifyItemChanged(position);
            }
        }

    }

    /**
     * Rebinds without changing any flags, so bindItem shows the field's current getEdContent.
     */
    public void refreshField(String field) {
        int position = FormConfig.getPosiByFieldName(field, this.dataList);
        if (position > -1) {
            this.notifyItemChanged(position);
        }

    }
}
