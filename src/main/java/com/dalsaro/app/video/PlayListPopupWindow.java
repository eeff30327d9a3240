/*
 * Shows a one-row horizontal strip of episode numbers 1 to count as a popup over an anchor view,
 * highlights the selected number and hands taps to the caller's ByRecyclerView listener. The
 * numbers, the highlight position and the listener are all set up only on the first call, while pw
 * is null. Later calls only re-measure and re-show, so their count, selectedPosition and listener
 * have no effect on the list.
 */
package com.dalsaro.app.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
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
    private ExoUserPlayer exoPlayerManager;
    private TextView showView;
    private List<String> data = new ArrayList<>();
    private int checkedIndex;

    public PlayListPopupWindow(Context context, ExoUserPlayer exoPlayer) {
        super(context, R.layout.popup_video_play_list);
        this.exoPlayerManager = exoPlayer;
    }

    public void showBelowView(View parent, boolean narrow, TextView showView, int count, int selectedPosition, boolean multiple, ByRecyclerView.OnItemClickListener listener) {
        this.showView = showView;
        if (pw == null) {
            // data is filled only here, so it holds exactly count labels, for example "1", "2",
            // "3" for a count of 3.
            for (int i = 0; i < count; i++) {
                data.add(String.valueOf(i + 1));
            }
            ByRecyclerView recyclerView = convertView.findViewById(R.id.id_series_item_listview);
            BaseRecyclerAdapter baseRecyclerAdapter = new BaseRecyclerAdapter<String>(R.layout.item_series_list, data) {

                @Override
                protected void bindView(BaseByViewHolder<String> holder, String item, final int position) {
                    TextView mPlayNumber = holder.getView(R.id.id_series_number_textview);
                    // A selectedPosition of -1 highlights the first item.
                    if (position == (selectedPosition == -1 ? 0 : selectedPosition)) {
                        // The highlighted item gets the action colour and white text and every
                        // other item gets the divider colour and black text; both branches set
                        // both colours because the item views are recycled.
                        mPlayNumber.setBackgroundColor(mPlayNumber.getContext().getResources().getColor(R.color.color_detail_group_action));
                        mPlayNumber.setTextColor(0xFFFFFFFF);
                    } else {
                        mPlayNumber.setBackgroundColor(mPlayNumber.getContext().getResources().getColor(R.color.color_mine_divider));
                        mPlayNumber.setTextColor(0xFF000000);
                    }
                    mPlayNumber.setText(item);
                }
            };
            // A horizontal GridLayoutManager with one span lays the items out in a single
            // scrolling row, and HorizentalSpaceItemDecoration is given two 5 dp values for
            // spacing.
            GridLayoutManager layoutManager = new GridLayoutManager(parent.getContext(), 1, LinearLayoutManager.HORIZONTAL, false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(parent.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(parent.getContext(), 5), DensityUtil.dip2px(parent.getContext(), 5)));
            recyclerView.setAdapter(baseRecyclerAdapter);
            recyclerView.setOnItemClickListener(listener);
            // The height is dip2px(…, 45).
            pw = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(parent.getContext(), 45), false);
            // The popup allows outside touches and gets a transparent background, and tapping its
            // content view also dismisses it.
            pw.setOutsideTouchable(true);
            pw.setBackgroundDrawable(new ColorDrawable(0));
            pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            convertView.setOnClickListener(v -> pw.dismiss());
        }
        // multiple picks the placement. With it, the popup is shifted up 45 dp from the anchor's
        // bottom edge. Without it, the offset is minus the anchor's and the content's measured
        // heights plus 15 dp, for example -(90 + 90) + 30 = -150 px if both measure 90 px and 15
        // dp is 30 px.
        if (multiple) {
            parent.measure(DensityUtil.dip2px(parent.getContext(), 45), -1);
            pw.getContentView().measure(DensityUtil.dip2px(parent.getContext(), 45), -1);
            pw.showAsDropDown(parent, 0, -DensityUtil.dip2px(parent.getContext(), 45));
        } else {
            parent.measure(-1, DensityUtil.dip2px(parent.getContext(), 45));
            pw.getContentView().measure(-1, DensityUtil.dip2px(parent.getContext(), 45));
            pw.showAsDropDown(parent, 0, -parent.getMeasuredHeight() - pw.getContentView().getMeasuredHeight() + DensityUtil.dip2px(parent.getContext(), 15));
        }
    }
}
