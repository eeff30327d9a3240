/*
 * Shows a one-row strip of numbered episode buttons in a popup anchored to a view. The first
 * showBelowView call fills the numbers and builds the adapter, layout and popup, then wires the
 * caller's item click listener. Later calls only re-measure and show the same popup. Where it is
 * placed depends on isHorizontal.
 */
package com.dalsaro.app.cn.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import chuangyuan.ycj.videolibrary.video.ExoUserPlayer;
import chuangyuan.ycj.videolibrary.widget.BaseBelowView;

import com.dalsaro.app.R;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class PlayListPopupWindow extends BaseBelowView {
    /**
     * Item labels "1" to positionSize, filled once: positionSize 3 gives "1", "2", "3".
     */
    private List<String> data = new ArrayList<>();
    private int checkedIndex;
    private TextView showView;
    private ExoUserPlayer exoPlayerManager;

    public PlayListPopupWindow(Context context, ExoUserPlayer exoPlayerManager) {
        super(context, R.layout.popup_video_play_list);
        this.exoPlayerManager = exoPlayerManager;
    }

    /**
     * positionSize is the item count, and selectedPosition is the highlighted index (-1 highlights the
     * first). Both are read only on the first call, because the list and adapter are built once.
     */
    public void showBelowView(View view, boolean isShow, TextView showView, int positionSize, int selectedPosition, boolean isHorizontal,
                              me.jingbin.library.ByRecyclerView.OnItemClickListener onItemClickListener) {
        this.showView = showView;
        if (pw == null) {
            for (int i = 0; i < positionSize; i++) {
                data.add(String.valueOf(i + 1));
            }
            ByRecyclerView recyclerView = convertView.findViewById(R.id.id_series_item_listview);
            // bindView colors the item at checkedPosition as selected and every other item as
            // unselected, then sets its label.
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<String>(R.layout.item_series_list, data) {
                @Override
                protected void bindView(BaseByViewHolder<String> holder, String model, int position) {
                    TextView mTextViewNumber = holder.getView(R.id.id_series_number_textview);
                    // selectedPosition is captured from the first call's arguments, so the highlight
                    // stays on that item for every later show.
                    int checkedPosition = selectedPosition == -1 ? 0 : selectedPosition;
                    if (position == checkedPosition) {
                        mTextViewNumber.setBackgroundColor(mTextViewNumber.getContext().getResources().getColor(R.color.color_detail_group_action));
                        mTextViewNumber.setTextColor(Color.WHITE);
                    } else {
                        mTextViewNumber.setBackgroundColor(mTextViewNumber.getContext().getResources().getColor(R.color.color_mine_divider));
                        mTextViewNumber.setTextColor(Color.BLACK);
                    }
                    mTextViewNumber.setText(model);
                }
            };
            // Span count 1 with horizontal orientation lays the items out in a single scrolling
            // row. This is the manager the list uses.
            GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 1, GridLayoutManager.HORIZONTAL, false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            // Spacing of 5 on each side value, passed through dip2px.
            recyclerView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(view.getContext(), 5),
                    DensityUtil.dip2px(view.getContext(), 5)));
            recyclerView.setAdapter(adapter);
            // Clicks go to the caller's listener, and this class never updates the highlight
            // itself.
            recyclerView.setOnItemClickListener(onItemClickListener);
            // Full width and a fixed height of 45 through dip2px, matching the measure calls
            // below.
            pw = new PopupWindow(convertView, WindowManager.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(view.getContext(), 45), false);
            // 设置PopupWindow的背景
            pw.setOutsideTouchable(true);
            pw.setBackgroundDrawable(new ColorDrawable(0));
            pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Tapping the popup's background closes it.
            convertView.setOnClickListener(v -> pw.dismiss());
        }
        // Horizontal mode: a yoff of minus the 45-unit popup height puts the popup's bottom on the
        // anchor's bottom edge, covering the anchor.
        if (isHorizontal) {
            view.measure(DensityUtil.dip2px(view.getContext(), 45), WindowManager.LayoutParams.MATCH_PARENT);
            pw.getContentView().measure(DensityUtil.dip2px(view.getContext(), 45),
                    WindowManager.LayoutParams.MATCH_PARENT);
            pw.showAsDropDown(view, 0, -DensityUtil.dip2px(view.getContext(), 45));
        } else {
            // Otherwise yoff is -(anchorHeight - 15 units + popupHeight), so the popup's bottom
            // lands 15 units below the anchor's top. With anchor 100, popup 45 and a gap of 15 px,
            // yoff is -(100 - 15 + 45) = -130.
            view.measure(WindowManager.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(view.getContext(), 45));
            pw.getContentView().measure(WindowManager.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(view.getContext(), 45));
            pw.showAsDropDown(view, 0, -(view.getMeasuredHeight() - DensityUtil.dip2px(view.getContext(), 15)
                    + pw.getContentView().getMeasuredHeight()));
        }
    }
}
