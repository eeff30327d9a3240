package com.dalsaro.app.base;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The layout manager type that the adapters keep a (never assigned) field of; nothing lays out with it.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager {
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }
}
