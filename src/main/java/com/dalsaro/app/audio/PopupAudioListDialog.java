/*
 * Bottom sheet listing the tracks of an audio set horizontally; tapping one switches the shared
 * MediaPlayerUtil to that track. setmAudioDataList must run before the sheet is shown, because it
 * builds the adapter that onShow attaches after marking the current index. Track paths come from
 * this sheet's AudioEntity list joined to the HTTP resource base, while titles come from the
 * player's AudioBo list. The two lists are therefore expected to share positions.
 */
package com.dalsaro.app.audio;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalsaro.app.R;
import com.dalsaro.app.activitys.MusicDetailActivity;
import com.dalsaro.app.adapter.PopupHorizontalRecyclerViewAdapter;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.entity.AudioEntity;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;

import me.jingbin.library.ByRecyclerView;

public class PopupAudioListDialog extends BottomPopupView implements View.OnClickListener {
    ByRecyclerView recyclerView;
    private PopupHorizontalRecyclerViewAdapter adapter;
    private ArrayList<AudioEntity> mAudioDataList;

    /**
     * Recreates the adapter on each call, so a new list replaces what onShow will display.
     */
    public void setmAudioDataList(ArrayList<AudioEntity> mAudioDataList) {
        this.mAudioDataList = mAudioDataList;
        adapter = new PopupHorizontalRecyclerViewAdapter(getContext(), mAudioDataList);
    }

    private int currentBookId;

    public ArrayList<AudioEntity> getmAudioDataList() {
        return mAudioDataList;
    }

    public PopupAudioListDialog(Context context) {
        super(context);
    }

    MediaPlayerUtil mediaPlayerUtil;

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_bottom_audio_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.rvNumbers);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setAutoMeasureEnabled(true);
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        // Points the player at the detail screen's adapter, so the setIndex calls below also move
        // that screen's highlight.
        mediaPlayerUtil.setAdapter(MusicDetailActivity.adapter);
        recyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                if (mediaPlayerUtil.isplay()) {
                    // Tapping the track already playing only closes the sheet. Any other tap, or
                    // any tap while not playing, loads and starts the chosen track.
                    if (mediaPlayerUtil.getIndex() != position) {
                        mediaPlayerUtil.setIndex(position);
                        // The URL is the resource base followed by the entity's stored audio path.
                        mediaPlayerUtil.setPath(HttpApiClient.getInstance().getResourceUrl() + mAudioDataList.get(position).getAudioPath());
                        mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(position).getTitle());
                        mediaPlayerUtil.play();

                    }
                } else {
                    mediaPlayerUtil.setIndex(position);
                    mediaPlayerUtil.setPath(HttpApiClient.getInstance().getResourceUrl() + mAudioDataList.get(position).getAudioPath());
                    mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(position).getTitle());
                    mediaPlayerUtil.play();


                }
                dismiss();
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Marks the playing index each time the sheet opens, so it reflects track changes made
        // elsewhere.
        adapter.setCurrentPlayingPosition(MediaPlayerUtil.getInstance().getIndex());
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {
        // Caps the height at 55% of the screen, e.g. 1100 px on a 2000 px screen.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .55f);
    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        return true;
    }

    public int getCurrentBookId() {
        return currentBookId;
    }

    public void setCurrentBookId(int currentBookId) {
        this.currentBookId = currentBookId;
    }

    @Override
    public void onClick(View v) {
    }
}
