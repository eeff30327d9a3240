/*
 * A bottom popup that lists tracks and starts the one the user taps. Callers must call
 * setmAudioDataList before showing it, because that builds the adapter onShow attaches; otherwise
 * onShow throws. onCreate sets up the vertical list and registers CMusicDetailActivityC's adapter
 * with MediaPlayerUtil. Through that registration, index changes made here also move that screen's
 * highlight. A tap builds the path from the resource URL plus the entry's audio path and takes the
 * title from MediaPlayerUtil's own playlist, so both lists must line up by position.
 */
package com.dalsaro.app.cn.audio;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.cn.activitys.CMusicDetailActivityC;
import com.dalsaro.app.cn.adapter.CPopupHorizontalRecyclerViewAdapter;
import com.dalsaro.app.entity.AudioEntity;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;

import me.jingbin.library.ByRecyclerView;

public class CPopupAudioListDialog extends BottomPopupView implements View.OnClickListener {
    ByRecyclerView recyclerView;
    private ArrayList<AudioEntity> mAudioDataList;
    private com.dalsaro.app.cn.adapter.CPopupHorizontalRecyclerViewAdapter adapter;
    MediaPlayerUtil mediaPlayerUtil;
    /**
     * Stored only for callers through its getter and setter; the dialog itself never reads it.
     */
    private int currentBookId;


    public CPopupAudioListDialog(Context context) {
        super(context);

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_bottom_audio_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        recyclerView = findViewById(R.id.rvNumbers);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        manager.setAutoMeasureEnabled(true);
        mediaPlayerUtil = MediaPlayerUtil.getInstance();
        // From here on, every setIndex call notifies that adapter of the new playing position.
        mediaPlayerUtil.setAdapter(CMusicDetailActivityC.adapter);

        //点击
        recyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // While playing, tapping the current track only closes the popup. When not
                // playing, any tap, even on the current index, restarts playback from the tapped
                // item.
                if (mediaPlayerUtil.isplay()) {
                    if (mediaPlayerUtil.getIndex() != position) {
                        mediaPlayerUtil.setIndex(position);
                        // The base URL and audio path are joined with no separator added, so one
                        // side must supply the slash.
                        mediaPlayerUtil.setPath(HttpApiClient.getInstance().getResourceUrl() +
                                mAudioDataList.get(position).getAudioPath());
                        mediaPlayerUtil.setTitle(mediaPlayerUtil.getAudioBoList().get(position).getTitle());
                        mediaPlayerUtil.play();
                    }
                } else {
                    mediaPlayerUtil.setIndex(position);
                    mediaPlayerUtil.setPath(HttpApiClient.getInstance().getResourceUrl() +
                            mAudioDataList.get(position).getAudioPath());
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
        // The highlight is refreshed from the player's index on every show, and the adapter is
        // then reattached.
        adapter.setCurrentPlayingPosition(mediaPlayerUtil.getIndex());
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onDismiss() {

        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getMaxHeight() {

        // Caps the popup at 55 percent of screen height: 2000 px gives 1100.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .55f);
    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        return true;
    }

    public void setmAudioDataList(ArrayList<AudioEntity> mAudioDataList) {
        this.mAudioDataList = mAudioDataList;
        // Each call replaces the adapter; the new one takes effect on the next onShow, which
        // attaches it.
        adapter = new com.dalsaro.app.cn.adapter.CPopupHorizontalRecyclerViewAdapter(getContext(), mAudioDataList);
    }

    public int getCurrentBookId() {
        return currentBookId;
    }

    public void setCurrentBookId(int currentBookId) {
        this.currentBookId = currentBookId;
    }

    public ArrayList<AudioEntity> getmAudioDataList() {
        return mAudioDataList;
    }
}
