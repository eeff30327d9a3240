// Stand-in for ByRecyclerView's view holder (me.jingbin.library, not served by any registry), written from the project's calls: getView(id).
package me.jingbin.library.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseByViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseByViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** The item's view with this id, or null if it has none. */
    public <V extends View> V getView(int viewId) {
        return itemView.findViewById(viewId);
    }
}
