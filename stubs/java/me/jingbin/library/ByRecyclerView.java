// Stand-in for ByRecyclerView (me.jingbin.library, not served by any registry), written from the project's calls: item click/long-click dispatch, load-more and a stored refresh listener over a plain RecyclerView.
package me.jingbin.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports item clicks and long clicks with the item's adapter position, and
 * asks for the next page when the user scrolls to the last item. It adds no header, footer,
 * load-more or state views of its own, so every adapter position is a data position.
 */
public class ByRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        boolean onLongClick(View v, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnRefreshListener onRefreshListener;
    private long refreshDelay;
    private boolean loadingMore;

    public ByRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Item views get their listeners when they are attached, so recycled and new views are
        // both covered without the adapter's help.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                bindItemListeners(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dx > 0 || dy > 0) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // A drag that ends at the very end (nothing left to scroll) also asks for more,
                // so a user can retry after a load that brought nothing.
                if (newState == SCROLL_STATE_IDLE && !canScrollVertically(1) && !canScrollHorizontally(1)) {
                    checkLoadMore();
                }
            }
        });
    }

    /**
     * Installs the click listeners on one item view. Nothing is installed while no listener is
     * set, so adapters that handle their own item clicks keep them.
     */
    private void bindItemListeners(View child) {
        if (onItemClickListener != null) {
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getChildAdapterPosition(v);
                    if (onItemClickListener != null && position != NO_POSITION) {
                        onItemClickListener.onClick(v, position);
                    }
                }
            });
        }
        if (onItemLongClickListener != null) {
            child.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getChildAdapterPosition(v);
                    if (onItemLongClickListener != null && position != NO_POSITION) {
                        return onItemLongClickListener.onLongClick(v, position);
                    }
                    return false;
                }
            });
        }
    }

    private void bindAttachedChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            bindItemListeners(getChildAt(i));
        }
    }

    /**
     * Starts a load when the last adapter item is on screen, a listener is set and no load is
     * running. The flag stays set until loadMoreComplete().
     */
    private void checkLoadMore() {
        if (onLoadMoreListener == null || loadingMore) {
            return;
        }
        Adapter<?> adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int last = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        if (last == adapter.getItemCount() - 1) {
            loadingMore = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        bindAttachedChildren();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
        bindAttachedChildren();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * Stores the listener and the delay in ms to wait before calling it. This view has no pull
     * header of its own, so nothing here starts a refresh.
     */
    public void setOnRefreshListener(OnRefreshListener listener, long delayMillis) {
        onRefreshListener = listener;
        refreshDelay = delayMillis;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    // No extra views are added, so no position is a header, footer, load-more, state or
    // refresh view.
    public boolean isLoadMoreView(int position) {
        return false;
    }

    public boolean isFootView(int position) {
        return false;
    }

    public boolean isStateView(int position) {
        return false;
    }

    public boolean isRefreshHeader(int position) {
        return false;
    }

    public boolean isHeaderView(int position) {
        return false;
    }

    public int getCustomTopItemViewCount() {
        return 0;
    }
}
