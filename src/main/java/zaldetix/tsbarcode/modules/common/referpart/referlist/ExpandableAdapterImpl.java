/*
 * Maps each item of an expandable list to one of ten numbered row types and builds the matching
 * view holder for that type. getItemViewType picks the number from the item's class, and
 * createViewHolder switches on that same number to build a holder and hand it the listeners, the
 * activity and the display options stored here. These fields are copied into each holder only when
 * it is made, so the setters must run before holders are created for a change to reach them.
 * Swipes reported through ItemSwipeListener are passed on to the registered OnSwipedListener.
 */
package zaldetix.tsbarcode.modules.common.referpart.referlist;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;

import zaldetix.tsbarcode.business.bean.ContinueBean;
import zaldetix.tsbarcode.business.bean.PrintDetailTitle;
import zaldetix.tsbarcode.business.bean.PrintPrintTitle;
import zaldetix.tsbarcode.modules.common.ContinueViewHolder;
import zaldetix.tsbarcode.modules.common.detail.DetailExpandItem;
import zaldetix.tsbarcode.modules.common.detail.DetailViewHolder;
import zaldetix.tsbarcode.modules.common.detail.InventoryExpandItem;
import zaldetix.tsbarcode.modules.common.detail.InventoryViewHolder;
import zaldetix.tsbarcode.modules.common.detail.ItemSwipeListener;
import zaldetix.tsbarcode.modules.common.docLine.DocLineHeaderHolder;
import zaldetix.tsbarcode.modules.common.docLine.DocLineItem;
import zaldetix.tsbarcode.modules.common.task.PrintDetailHeaderHolder;
import zaldetix.tsbarcode.modules.common.task.PrintInCodeHeaderHolder;
import zaldetix.tsbarcode.modules.common.task.TaskHeaderViewHolder;
import zaldetix.tsbarcode.modules.common.task.TaskItem;
import zaldetix.tsbarcode.modules.list.TitleData;
import zaldetix.tsbarcode.modules.list.TitleViewHolder;
import zaldetix.tsbarcode.ui.expandrv.adapter.BaseExpandableAdapter;
import zaldetix.tsbarcode.ui.expandrv.viewholder.BaseViewHolder2;

public class ExpandableAdapterImpl extends BaseExpandableAdapter  implements ItemSwipeListener {

    /**
     * Each number pairs an item class in getItemViewType with a holder in createViewHolder; as
     * final ints with constant values they can be used as case labels.
     */
    private final int viewTypeOne = 1;
    private final int viewTypeTwo = 2;
    private final int viewTypeThree = 3;
    private final int viewTypeFour= 4;
    private final int viewTypeFive = 5;
    private final int viewTypeSix = 6;
    private final int viewTypeSeven= 7;
    private final int viewTypeEight = 8;
    private final int viewTypeNine = 9;
    private final int viewTypeTen = 10;

    protected OnItemLongClickListener longClickListener;

    private OnTitleModelClickListener titleModelListener;
    private OnSwipedListener swipedListener;
    private OnCheckBoxClickListener checkBoxListener;
    private OnIndexChangeListener indexListener;

    /**
     * Passed to the constructor of every holder from type three to ten; it stays null unless the
     * Activity constructor is used.
     */
    public Activity activity;

    /**
     * Check-box mode that only TaskHeaderViewHolder receives; it stays 1 unless the constructor
     * taking an int sets it.
     */
    public int viewMode = 1;

    /**
     * Read only when holders of types nine and ten are created, so a change affects only holders
     * made afterwards.
     */
    private boolean checkBoxVisible=true;

    /**
     * Leaves viewMode at 1 and activity null.
     */
    public ExpandableAdapterImpl(List itemList) {
        super(itemList);
    }

    /**
     * Sets viewMode but leaves activity null.
     */
    public ExpandableAdapterImpl(List itemList,int checkBoxMode) {
        super(itemList);
        viewMode = checkBoxMode;
    }

    public ExpandableAdapterImpl(List itemList, Activity context){
        super(itemList);
        activity = context;
    }

    /**
     * Only TaskHeaderViewHolder receives this, as its item-click listener.
     */
    public void setIndexListener(OnIndexChangeListener indexListener) { this.indexListener = indexListener; }

    public void setOnItemLongClickListener(OnItemLongClickListener listener){
        longClickListener = listener;
    }

    /**
     * titleModelListener is handed to every holder type except the child rows of type two.
     */
    public void setTitleModelListener(OnTitleModelClickListener listener){
        titleModelListener = listener;
        // Asks the adapter to refresh after the change, but holders already made keep the listener
        // they were given.
        notifyDataSetChanged();
    }

    public void setOnSwipedListener(OnSwipedListener listener){
        swipedListener = listener;
    }

    /**
     * checkBoxListener reaches the holders of types one, three, six, seven, nine and ten.
     */
    public void setCheckBoxOnClickListener(OnCheckBoxClickListener listener){ checkBoxListener = listener; }

    public void setCheckBoxVisible(boolean visible) {  checkBoxVisible=visible; }

    @NonNull
    @Override
    public BaseViewHolder2<Object> createViewHolder(Object viewType) {
        // The cast unboxes the Integer that getItemViewType returned; for -1 or any number without
        // a case, the default branch returns null.
        switch ((int) viewType){
            case viewTypeOne:
                ReferParentViewHolder viewHolder0 = new ReferParentViewHolder();
                // Each listener is attached only if the new holder has none yet, so a listener the
                // holder already has is kept.
                if(viewHolder0.getTitleClickListener() == null)
                    viewHolder0.setTitleClickListener(titleModelListener);
                if (viewHolder0.getCheckBoxClickListener() == null)
                    viewHolder0.setCheckBoxOnClickListener(checkBoxListener);
                return viewHolder0;
            case viewTypeTwo:
                // Child rows get neither listeners nor the activity.
                ReferChildViewHolder viewHolder1 = new ReferChildViewHolder();
                return viewHolder1;
            case viewTypeThree:
                TaskHeaderViewHolder taskHeaderViewHolder = new TaskHeaderViewHolder(activity);
                if(taskHeaderViewHolder.getTitleClickListener()==null)
                    taskHeaderViewHolder.setTitleClickListener(titleModelListener);
                if (taskHeaderViewHolder.getCheckBoxListener()==null)
                    taskHeaderViewHolder.setCheckBoxOnClickListener(checkBoxListener);
                if (taskHeaderViewHolder.getItemClickListener()==null)
                    taskHeaderViewHolder.setItemClickListener(indexListener);

                // Applied every time, unlike the listeners, which are guarded by null checks.
                taskHeaderViewHolder.setCheckBoxMode(viewMode);
                return taskHeaderViewHolder;
            case viewTypeFour:
                DetailViewHolder detailViewHolder=new DetailViewHolder(activity);
                if(detailViewHolder.getListener()==null)
                    detailViewHolder.setListener(titleModelListener);
                return detailViewHolder;
            case viewTypeFive:
                ContinueViewHolder continueViewHolder=new ContinueViewHolder(activity);
                if(continueViewHolder.getListener()==null)
                    continueViewHolder.setListener(titleModelListener);
                return continueViewHolder;
            case viewTypeSix:
                TitleViewHolder titleViewHolder=new TitleViewHolder(activity);
                if(titleViewHolder.getClickListener()==null)
                    titleViewHolder.setClickListener(titleModelListener);
                if (titleViewHolder.getCheckBoxListener()==null)
                    titleViewHolder.setCheckBoxOnClickListener(checkBoxListener);
                return titleViewHolder;
            case viewTypeSeven:
                DocLineHeaderHolder docLineHeaderHolder = new DocLineHeaderHolder(activity);
                if (docLineHeaderHolder.getTitleClickListener()==null)
                    docLineHeaderHolder.setTitleClickListener(titleModelListener);
                if(docLineHeaderHolder.getCheckBoxClickListener()==null)
                    docLineHeaderHolder.setCheckBoxOnClickListener(checkBoxListener);
                return docLineHeaderHolder;
            case viewTypeEight:
                InventoryViewHolder inventoryViewHolder = new InventoryViewHolder(activity);
                if(inventoryViewHolder.getListener()==null)
                    inventoryViewHolder.setListener(titleModelListener);
                return inventoryViewHolder;
            case viewTypeNine:
                PrintDetailHeaderHolder printDetailHeaderHolder=new PrintDetailHeaderHolder(activity);
                // Set before the listeners, from the current checkBoxVisible value.
                printDetailHeaderHolder.setCheckBoxVisible(checkBoxVisible);
                if(printDetailHeaderHolder.getTitleClickListener()==null)
                    printDetailHeaderHolder.setTitleClickListener(titleModelListener);
                if(printDetailHeaderHolder.getCheckBoxClickListener()==null)
                    printDetailHeaderHolder.setCheckBoxOnClickListener(checkBoxListener);
                return printDetailHeaderHolder;

            case viewTypeTen:
                PrintInCodeHeaderHolder printInCodeHeaderHolder=new PrintInCodeHeaderHolder(activity);
                printInCodeHeaderHolder.setCheckBoxVisible(checkBoxVisible);
                if(printInCodeHeaderHolder.getTitleClickListener()==null)
                    printInCodeHeaderHolder.setTitleClickListener(titleModelListener);
                if(printInCodeHeaderHolder.getCheckBoxClickListener()==null)
                    printInCodeHeaderHolder.setCheckBoxOnClickListener(checkBoxListener);
                return printInCodeHeaderHolder;
            default:
                return null;
        }
    }

    @Override
    public Object getItemViewType(Object o) {
        // The first matching class wins, tested in the order of the numbers; for example a
        // TaskItem yields 3, which createViewHolder turns into a TaskHeaderViewHolder carrying
        // viewMode.
        if (o instanceof ReferTitleData){
            return viewTypeOne;
        }else if (o instanceof ReferColumnItem){
            return viewTypeTwo;
        }else if (o instanceof TaskItem){
            return viewTypeThree;
        }else if (o instanceof DetailExpandItem){
            return viewTypeFour;
        }else if (o instanceof ContinueBean){
            return viewTypeFive;
        }else if (o instanceof TitleData){
            return viewTypeSix;
        }else if (o instanceof DocLineItem){
            return viewTypeSeven;
        }else if (o instanceof InventoryExpandItem){
            return viewTypeEight;
        }else if (o instanceof PrintDetailTitle){
            return viewTypeNine;
        }else if (o instanceof PrintPrintTitle){
            return viewTypeTen;
        }
        // Items of any other class get -1, which has no case in createViewHolder.
        return -1;
    }

    @Override
    public void onItemSwiped(int position) {
        // Swipes are dropped when no OnSwipedListener is registered.
        if(swipedListener != null){
            swipedListener.onSwiped(position);
        }
    }

    public interface OnIndexChangeListener{ void onIndexChanged(int index); }

    public  interface OnItemLongClickListener{  }

    public interface OnTitleModelClickListener{ void OnTitleModelClick(int position); }

    public interface OnSwipedListener{ void onSwiped(int position); }

    public interface OnCheckBoxClickListener{ void onCheckBoxClick(int position, boolean isChecked); }
}
