/*
 * Shows a list of dialogBean entries in a bottom sheet whose height is four fifths of the screen,
 * with a close button that dismisses it. The list comes in through the one-argument constructor
 * and is kept in the fragment arguments. onCreate reads it back, so the same entries are there
 * when the framework re-creates the fragment. onCreateView builds the vertical list from that
 * restored list, and onStart sizes the sheet once the dialog and its views exist.
 */
package zaldetix.tsbarcode.modules.common.referpart.referlist;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.referbean.dialogBean;
import zaldetix.tsbarcode.ui.DialogAdapter;
import zaldetix.tsbarcode.ui.expandrv.viewholder.LineItemDecoration;

public class PositionBottomSheetFragment extends BottomSheetDialogFragment {

    private RecyclerView recyclerView;
    private View rootView;
    private DialogAdapter adapter;
    /**
     * Taken from the sheet container's layout params in onStart; null until that posted step runs.
     */
    private BottomSheetBehavior<View> bottomSheetBehavior;

    private List<dialogBean> dialogList=new ArrayList<>();

    /**
     * The framework re-creates fragments with this constructor. onCreate then takes the list back
     * from the arguments that the other constructor set.
     */
    public PositionBottomSheetFragment() { }

    /**
     * The entries are copied into this fragment's own list, so later changes to the caller's list
     * do not show here. A copy is kept in the arguments for re-creation.
     */
    public PositionBottomSheetFragment(List<dialogBean> list){
        dialogList.clear();
        dialogList.addAll(list);
        Bundle args = new Bundle();
        // List itself is not Serializable, so the entries are wrapped in an ArrayList, which is,
        // before going into the bundle.
        args.putSerializable("dialogList", new ArrayList<>(list));
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Replaces the list filled by the constructor with the argument copy, which is the
            // only source of entries after re-creation through the empty constructor; the cast is
            // unchecked.
            dialogList = (List<dialogBean>) getArguments().getSerializable("dialogList");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // design_bottom_sheet is the Material library's id for the sheet container; fixing its
            // height to getPeekHeight keeps the sheet that tall whatever the content.
            View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
            bottomSheet.getLayoutParams().height = getPeekHeight();
        }
        final View view = getView();
        // Posted so it runs after layout, when the content's measured height and the parent's
        // Behavior are available.
        view.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) view.getParent();
                // The cast assumes the sheet container sits in a CoordinatorLayout, as the
                // container of a BottomSheetDialog does.
                CoordinatorLayout.LayoutParams params
                        = (CoordinatorLayout.LayoutParams) (parent).getLayoutParams();
                CoordinatorLayout.Behavior behavior = params.getBehavior();
                bottomSheetBehavior = (BottomSheetBehavior) behavior;
                // A peek height equal to the full measured height lets the sheet open showing all
                // of its content.
                bottomSheetBehavior.setPeekHeight(view.getMeasuredHeight());
                // Making the container transparent lets the layout's own background show instead
                // of the container's.
                parent.setBackgroundColor(Color
                        .TRANSPARENT);
            }
        });
    }

    //设置dialog的高度
    protected int getPeekHeight(){
        int peekHeight = getResources().getDisplayMetrics().heightPixels;
        // Integer division; on a screen 1920 pixels high this gives 1920 - 384 = 1536.
        return peekHeight - peekHeight / 5;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_position_bottom_sheet, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        ImageView iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new LineItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // onCreate has already run, so the adapter gets the list restored from the arguments.
        adapter = new DialogAdapter(dialogList);
        recyclerView.setAdapter(adapter);
        //以下两段代码让一个recyclerView固定在一页中央
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        linearSnapHelper.attachToRecyclerView(recyclerView);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through dismiss, as for any dialog fragment.
                PositionBottomSheetFragment.this.dismiss();
            }
        });
        return rootView;
    }

}
