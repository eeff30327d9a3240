// Stand-in for ByRecyclerView's adapter base (me.jingbin.library, not served by any registry), written from the project's calls: one item layout, a shared data list, bindView, getItemData and clear.
package me.jingbin.library.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list the caller may keep and change: the given list itself is used, so a
 * caller that adds to it and calls notifyDataSetChanged() sees the new items.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseByViewHolder<T>> {

    private final int layoutId;
    private final List<T> data;

    public BaseRecyclerAdapter(int layoutId) {
        this(layoutId, null);
    }

    public BaseRecyclerAdapter(int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @NonNull
    @Override
    public BaseByViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BaseByViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseByViewHolder<T> holder, int position) {
        bindView(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected abstract void bindView(BaseByViewHolder<T> holder, T bean, int position);

    /**
     * The item at the position, or null when the position is outside the list.
     */
    public T getItemData(int position) {
        if (position < 0 || position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    /**
     * Empties the list (the caller's own list when one was given) and refreshes the view.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
