/*
 * A bottom sheet dialog that shows a caller-supplied adapter over a list of Ritem rows, with a
 * toolbar title and code, name and time labels. It can also show a switch, a search field and a
 * "none" button. The caller sets these through the setters before the view is created, because
 * onCreateView reads each option once. Search filters the fragment's own copy of the items
 * case-insensitively when Enter is pressed and swaps the result into the adapter; closing search
 * puts the full list back. onStart stretches the sheet to full height and sets the peek height to
 * the content height, so it opens fully expanded.
 */
package zaldetix.tsbarcode.modules.common.referpart.referlist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.xuexiang.xui.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseRvAdapter;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;

/**
 * 生单参照弹框的BottomSheetDialog
 *
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {
    public ImageView searchIcon;
    public ImageView closeView;
    public EditText searchEdit;
    public TextView noneView;
    private String title;
    /**
     * Code, name and time start empty, so an unset label shows no text, and the time label stays
     * hidden.
     */
    private String code = "";
    private String name = "";
    private String time = "";
    private String searchHint;
    private boolean searchable;
    private boolean showSwitch;
    private boolean checked;
    private boolean showNoneButton;
    public Switch checkSwitch;
    public CheckedChangeListener checkedChangeListener;
    public NoneClickListener noneClickListener;
    private Context context;
    private BottomSheetBehavior<View> behavior;
    private RecyclerView recyclerView;
    public BaseRvAdapter adapter;
    private View rootView;
    //适配器的数据集合 用于搜素
    List<Ritem> items = new ArrayList<>();

    /**
     * The elements are copied into the fragment's own list, so changes to the caller's list
     * afterwards do not affect search.
     */
    public BottomSheetFragment(BaseRvAdapter adapters, List<Ritem> items) {
        this.adapter = adapters;
        this.items.addAll(items);
    }

    /**
     * Builds the fragment with no adapter and an empty item list.
     */
    public BottomSheetFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by now, so its window animation can be replaced.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.windowAnimations = R.style.Refer_Dialog_Anim;
    }

    @Override
    public void onStart() {
        super.onStart();
        //完全展开
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The Material bottom sheet container is stretched to fill the parent so the list can
            // use the full screen height.
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        final View contentView = (View) getView();

        //完全展开 不需要任何透明度渐变
        contentView.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) contentView.getParent();
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                behavior = (BottomSheetBehavior<View>) lp.getBehavior();
                behavior.setPeekHeight(contentView.getMeasuredHeight());
                parent.setBackgroundColor(0x00000000);

            }
        });
    }

    /**
     * @param title
     * @return this
     * BottomSheetDialog.Title
     */
    public BottomSheetFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * @param code
     * @return this
     * BottomSheetDialog.Code
     */
    public BottomSheetFragment setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * @param name
     * @return this
     * BottomSheetDialog.Name
     */
    public BottomSheetFragment setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * @param time
     * @return this
     * BottomSheetDialog.Time
     */
    public BottomSheetFragment setTime(String time) {
        this.time = time;
        return this;
    }

    /**
     * @param searchable
     * @param searchHint
     * @return this
     * BottomSheetDialog.Search
     */
    public BottomSheetFragment setSearchable(boolean searchable, String searchHint) {
        this.searchable = searchable;
        this.searchHint = searchHint;
        return this;
    }

    /**
     * Like the other setters, this only takes effect if called before onCreateView reads it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }


    public void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
    }

    public void setShowNoneButton(boolean showNoneButton) {
        this.showNoneButton = showNoneButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        TextView tv_code = rootView.findViewById(R.id.tv_code);
        TextView tv_name = rootView.findViewById(R.id.tv_name);
        TextView tv_time = rootView.findViewById(R.id.tv_time);
        checkSwitch = rootView.findViewById(R.id.sc_compat);
        searchIcon = rootView.findViewById(R.id.searchIcon);
        closeView = rootView.findViewById(R.id.close_view);
        searchEdit = rootView.findViewById(R.id.edit);
        noneView = rootView.findViewById(R.id.tv_no);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        toolbar.setTitle(title);
        tv_code.setText(code);
        tv_name.setText(name);

        // The time label is made visible only when a time was given; otherwise it keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(time)) {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(time);
        }


        if (showSwitch) {
            // The checked state is set before the listener is attached, so the starting value does
            // not reach checkedChangeListener.
            checkSwitch.setChecked(checked);
            checkSwitch.setVisibility(View.VISIBLE);
            checkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The listener field is read at change time, so setCheckedListener may also be
                    // called after the view exists.
                    if (null != checkedChangeListener) {
                        checkedChangeListener.onCheckedChangeListener(buttonView, isChecked);
                    }
                }
            });


        }
        if (searchable) {
            searchIcon.setVisibility(View.VISIBLE);
            searchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the icon swaps it for the search field and the close button, and
                    // focuses the field with the keyboard shown.
                    searchEdit.setVisibility(View.VISIBLE);
                    searchEdit.setHint(searchHint);
                    closeView.setVisibility(View.VISIBLE);
                    searchIcon.setVisibility(View.GONE);
                    TextFieldUtils.focusAndMoveToEnd(searchEdit);
                    KeyboardUtils.showSoftInput(searchEdit);

                }
            });
            searchEdit.setOnKeyListener(new View.OnKeyListener() {  //输入完之后的回车键
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of Enter filters; every other key returns false so the
                    // field handles it normally.
                    if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                        String str = searchEdit.getText().toString();
                        List<Ritem> newList = new ArrayList<>();
                        // Matching ignores case and uses substring tests: the query "ab" matches
                        // an item whose colunm1 is "xABy". When colunm3 is set, all three columns
                        // are tested; when it is null, only colunm1 and colunm2 are. An empty
                        // query matches every item.
                        for(int i=0;i<items.size();i++){
                            if(!(items.get(i).colunm3==null)){
                                if (matches(items.get(i).colunm1, str)
                                        || matches(items.get(i).colunm2, str)
                                        || items.get(i).colunm3.toLowerCase().contains(str.toLowerCase())) {
                                    newList.add(items.get(i));
                                }
                            }else{
                                if(items.get(i).colunm1==null){
                                    // A null colunm1 is replaced with an empty string in the item
                                    // itself, so this changes the shared Ritem.
                                    items.get(i).colunm1="";
                                }
                                if (items.get(i).colunm1.toLowerCase().contains(str.toLowerCase())
                                        || matches(items.get(i).colunm2, str)) {
                                    newList.add(items.get(i));
                                }
                            }
                        }
                        // The adapter gets a new list that holds only the matches; items itself
                        // stays whole, so closing search can restore it.
                        adapter.setDataList(newList);
                        adapter.notifyDataSetChanged();
                        KeyboardUtils.hideSoftInput((View) searchEdit);
                        return true;
                    }
                    return false;
                }
            });

            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing search clears the query, hides the field again and gives the adapter
                    // the full items list.
                    searchEdit.getText().clear();
                    searchEdit.setVisibility(View.GONE);
                    closeView.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                    adapter.setDataList(items);
                    adapter.notifyDataSetChanged();
                    KeyboardUtils.hideSoftInput((View) searchEdit);
                    KeyboardUtils.hideSoftInputClearFocus(searchEdit);
                }
            });
        }

        if (showNoneButton) {
            noneView.setVisibility(View.VISIBLE);
            noneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keyboard is hidden first, then the listener runs; the sheet itself stays
                    // open here.
                    KeyboardUtils.hideSoftInput((View) searchEdit);
                    if (null != noneClickListener) {
                        noneClickListener.onNoneClick();
                    }
                }
            });
        }

        return rootView;
    }

    /**
     * A null column counts as empty, so it matches only an empty query.
     */
    private static boolean matches(String column, String query) {
        return (column == null ? "" : column).toLowerCase().contains(query.toLowerCase());
    }

    /**
     * The keyboard is hidden before dismissing so it does not stay up after the sheet closes.
     */
    private void onBackClick(View v) {
        KeyboardUtils.hideSoftInput((View) searchEdit);
        dismiss();
    }

    /**
     * Switch选择事件的监听 由外部设置监听事件
     *
     * @param listener
     */
    public void setCheckedListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setNoneOnClickListener(NoneClickListener noneOnClickListener) {
        this.noneClickListener = noneOnClickListener;
    }

    public interface CheckedChangeListener {
        void onCheckedChangeListener(CompoundButton buttonView, boolean isChecked);
    }

    public interface NoneClickListener {
        void onNoneClick();
    }

}
