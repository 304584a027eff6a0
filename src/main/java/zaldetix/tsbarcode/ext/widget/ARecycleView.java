package zaldetix.tsbarcode.ext.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Paged list: a RecyclerView inside a pull-to-refresh layout. setOnRefreshListener is the pull
 * down (hideLoading ends it). When the list is scrolled to its last row while it holds fewer rows
 * than setTotal, a small progress bar shows under it and the OnLoadMoreListener is asked for the
 * next page; hideMoreProgress ends that load.
 */
public class ARecycleView extends SwipeRefreshLayout {

    public interface OnLoadMoreListener {
        void loadMore();
    }

    private final RecyclerView recyclerView;
    private final ProgressBar moreProgress;
    private OnLoadMoreListener loadMoreListener;
    private int total;
    private boolean loadingMore;

    public ARecycleView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(context);
        content.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        moreProgress = new ProgressBar(context);
        moreProgress.setVisibility(GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(moreProgress, progressParams);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (loadingMore || loadMoreListener == null || adapter == null || adapter.getItemCount() >= total) {
            return;
        }
        loadingMore = true;
        moreProgress.setVisibility(VISIBLE);
        loadMoreListener.loadMore();
    }

    /** The pull down applies only while the list is at its top. */
    @Override
    public boolean canChildScrollUp() {
        return recyclerView.canScrollVertically(-1);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** The number of rows there are in all; no more pages are asked for once the list has them. */
    public void setTotal(int total) {
        this.total = total;
    }

    public void hideMoreProgress() {
        loadingMore = false;
        moreProgress.setVisibility(GONE);
    }

    public void hideLoading() {
        setRefreshing(false);
    }
}
