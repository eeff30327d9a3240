package com.dalsaro.app.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Display helpers. Only the item spacing for the horizontal author lists is used.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Puts a fixed 10 dp gap between neighbouring items of a horizontal list (none before the
     * first item).
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private static final float SPACE_DP = 10f;

        public SpacesItemDecoration() {
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position > 0) {
                outRect.left = DensityUtil.dip2px(parent.getContext(), SPACE_DP);
            }
        }
    }
}
