/*
 * Shows a list of related videos and keeps each row's download indicator in step with download
 * progress broadcasts. setDate fills mDatas, and onBindViewHolder draws each row: its number,
 * cover, title, like count, duration and one of three download states. Each download has a
 * receiver stored in the app-wide map AppApplication.cdownloadVideoQueReceiver under a key of the
 * form "audio_downloader_<dirId>_<videoId>_<position>", so dir 7, video 42 and row 3 give
 * "audio_downloader_7_42_3". ViewHolder.startIntentFilter creates these receivers. Binding or
 * attaching a row points the receiver at that row's views and registers it, detaching unregisters
 * it, and a finish broadcast removes it from the map.
 */
package com.dalsaro.app.cn.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.entity.VideoEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CVideoRelatedListAdapter extends RecyclerView.Adapter<CVideoRelatedListAdapter.ViewHolder>{

    /**
     * Rows in display order, read by getItemCount, getItemId and onBindViewHolder; setDate
     * replaces it or appends to it.
     */
    public List<VideoEntity> mDatas = new ArrayList<>();
    private Context mContext;

    /**
     * First number in every receiver key this adapter builds, and passed to each ViewHolder as its
     * videoDirId.
     */
    private int currentVideoDirId;
    /**
     * When set, it is attached to each row's download container in onBindViewHolder, together with
     * a tag map holding "position" and "videoEntity" so the listener can tell which row was
     * tapped.
     */
    private View.OnClickListener onDownloadButtonClickListener;

    private View.OnClickListener listener;

    int width, height;
    /**
     * A value of 1 numbers rows counting down from the list size; any other value, including the
     * default 0, numbers them counting up from 1.
     */
    private int sort;

    public CVideoRelatedListAdapter(Context context, int currentVideoDirId) {

        this.mContext = context;
        this.currentVideoDirId = currentVideoDirId;

    }

    /**
     * Only looks up a receiver and never creates one, so a row gets progress updates only if
     * startIntentFilter already made a receiver for its key. The receiver is repointed at this
     * holder's progress bar before registering, because a recycled holder may have shown a
     * different row.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        StringBuffer receverKey = new StringBuffer("audio_downloader_");

        receverKey.append(currentVideoDirId);
        receverKey.append("_");
        receverKey.append(holder.videoId);
        receverKey.append("_");
        receverKey.append(holder.position);

        CVideoDownloaderReceiver localReceiver = AppApplication.cdownloadVideoQueReceiver.get(receverKey.toString());
        if (localReceiver != null) {
            localReceiver.setProgressBar(holder.progressBar);
            localReceiver.setViewHolder(holder);
            localReceiver.register();
        }
    }

    /**
     * The receiver stays in the global map, so a later attach or bind with the same key can find
     * it and register it again.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        StringBuffer receverKey = new StringBuffer("audio_downloader_");

        receverKey.append(currentVideoDirId);
        receverKey.append("_");
        receverKey.append(holder.videoId);
        receverKey.append("_");
        receverKey.append(holder.position);

        CVideoDownloaderReceiver localReceiver =  AppApplication.cdownloadVideoQueReceiver.get(receverKey.toString());
        if (localReceiver!=null)
            localReceiver.unregister();
    }

    @Override
    public long getItemId(int position) {
        // Throws if position is outside mDatas; the entity id is widened to long.
        return mDatas.get(position).getmId();
    }

    /**
     * Returns null when the list is empty or position is at or past the end, where mDatas.get
     * would throw.
     */
    public VideoEntity getItem(int position) {

        if (mDatas.size() > 0 && position < mDatas.size())
            return mDatas.get(position);

        return null;
    }


    @NonNull
    @Override
    public CVideoRelatedListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.citem_video_related_list, parent, false);

        RelativeLayout coverContainer = (RelativeLayout) itemView.findViewById(R.id.id_video_cover_container);
        ViewGroup.LayoutParams params = coverContainer.getLayoutParams();
        float printSize = 0.8333333f; // 5 / 6
        int phoneWidth = DensityUtil.getDisplayWidth();
        // Example: on a 1080 px wide display, cellWidth is 900, so the cover is 450 px wide and
        // 900 / (16/9) / 2 = 253 px high, a 16:9 box at half the cell width.
        float cellWidth = phoneWidth * printSize;
        params.width = (int) (cellWidth / 2.0);
        params.height = (int) (cellWidth / (16f / 9f) / 2.0);
        coverContainer.setLayoutParams(params);
        return new CVideoRelatedListAdapter.ViewHolder(itemView, currentVideoDirId);

    }

    /**
     * reset true clears before adding, and false appends. A null list adds nothing, so
     * setDate(null, true) empties the adapter. Each call refreshes the whole list.
     */
    public void setDate(List<VideoEntity> list, boolean reset) {
        if (reset)
            mDatas.clear();
        if (list != null)
            mDatas.addAll(list);

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Example with 10 rows: position 0 shows "10" when sort is 1, and "1" otherwise.
        if(sort == 1) {
            holder.indexNumberTextview.setText(""+(mDatas.size() - position));
        }else{
            holder.indexNumberTextview.setText(""+(position+1));
        }


        VideoEntity video = mDatas.get(position);
        // videoId and position must be set before the receiver key is built further down, because
        // the key contains both.
        holder.videoId = video.getmId();
        holder.setPosition(position);
        if (video.getVideoCover() != null) {
            GlideUtil.showImg(holder.coverImageView, video.getVideoCover().trim(), 15, R.mipmap.ic_load_error, R.mipmap.ic_load_error);
        }

        String title = video.getTitleCn();

        holder.titleTextView.setText(title);

        holder.likeCountTextView.setText(video.getLikeNum()+"");

        // A duration in seconds is shown formatted; without one the label is removed from the
        // layout.
        if (video.getVideoTime()!=null){
            holder.videoTimeLengthTextview.setText(TimeFenMUtil.formatSeconds(video.getVideoTime()));
            holder.videoTimeLengthTextview.setVisibility(View.VISIBLE);
        }else{
            holder.videoTimeLengthTextview.setVisibility(View.GONE);

        }

        if (onDownloadButtonClickListener!=null){
            Map<String,Object> map = new HashMap<>();
            map.put("position",position);
            map.put("videoEntity",video);
            holder.videoDownloadButton.setTag(map);
            holder.videoDownloadButton.setOnClickListener(onDownloadButtonClickListener);

        }

        // State -1 shows the plain download icon, 0 shows the progress bar and reconnects the
        // receiver, and 1 shows the finished icon tinted white. Each branch sets both views'
        // visibility because holders are reused. Any other state leaves the views as the previous
        // row left them.
        if (video.getDownloadState()==-1){
            Log.e("TAG" ,"未下载");

            holder.downloadButton.setImageResource(R.mipmap.ic_player_download_video);
            holder.downloadButton.clearColorFilter();
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);

        }else if (video.getDownloadState()==0){

            holder.downloadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);


            // Built the same way as in onViewAttachedToWindow, so both look up the same map entry
            // for this row.
            StringBuffer receverKey = new StringBuffer("audio_downloader_");

            receverKey.append(currentVideoDirId);
            receverKey.append("_");
            receverKey.append(holder.videoId);
            receverKey.append("_");
            receverKey.append(holder.position);

            CVideoDownloaderReceiver localReceiver = AppApplication.cdownloadVideoQueReceiver.get(receverKey.toString());
            if (localReceiver != null) {
                localReceiver.setProgressBar(holder.progressBar);
                localReceiver.setViewHolder(holder);
                localReceiver.register();
            }



        }else if (video.getDownloadState()==1){
            Log.e("TAG" ,"下载完成");

            holder.downloadButton.setImageResource(R.mipmap.ic_player_download_video_ed);
            holder.downloadButton.setColorFilter(Color.WHITE);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnDownloadButtonClickListener(View.OnClickListener onDownloadButtonClickListener) {
        this.onDownloadButtonClickListener = onDownloadButtonClickListener;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Besides its views, the holder carries the directory id, video id and row position. A
     * receiver compares these with a broadcast's extras before it touches the holder's views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView titleTextView;
        TextView likeCountTextView;
        TextView indexNumberTextview;
        TextView videoTimeLengthTextview;
        ImageView coverImageView;
        RelativeLayout coverContainer;

        LinearLayout videoDownloadButton;
        ImageButton downloadButton;
        ProgressBar progressBar;

        int videoId;
        int videoDirId;
        int position;

        /**
         * Set only by startIntentFilter: the receiver found in the map, or the one created there.
         */
        private CVideoDownloaderReceiver localReceiver;
        private StringBuffer receverKey;

        public ViewHolder(View itemView, int videoDirId) {
            super(itemView);
            this.videoDirId = videoDirId;

            coverContainer = (RelativeLayout) itemView.findViewById(R.id.id_video_cover_container);
            coverImageView = (ImageView) itemView.findViewById(R.id.id_video_cover_imageview);
            titleTextView = (TextView) itemView.findViewById(R.id.id_video_title_textview);
            likeCountTextView = (TextView) itemView.findViewById(R.id.id_video_like_count_textview);
            indexNumberTextview = (TextView)itemView.findViewById(R.id.id_item_index_number_textview);
            videoTimeLengthTextview = (TextView)itemView.findViewById(R.id.id_item_video_time_length);

            videoDownloadButton = (LinearLayout) itemView.findViewById(R.id.id_download_button);
            downloadButton = (ImageButton) itemView.findViewById(R.id.id_download_button_item);
            progressBar = (ProgressBar) itemView.findViewById(R.id.id_download_button_item_progress);

        }

        /**
         * The key uses videoDirId (the directory id passed to the constructor), videoId and position,
         * so this must run after onBindViewHolder has set them. An existing receiver for the key
         * is reused, so each key maps to at most one receiver.
         */
        public void startIntentFilter() {
            receverKey = new StringBuffer("audio_downloader_");

            receverKey.append(videoDirId);
            receverKey.append("_");
            receverKey.append(videoId);
            receverKey.append("_");
            receverKey.append(position);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(receverKey.toString());

            localReceiver = AppApplication.cdownloadVideoQueReceiver.get(receverKey.toString());

            // Only a newly created receiver is bound to this holder's progress bar. An existing
            // one keeps the holder it was last given until a bind or attach repoints it.
            if( localReceiver == null ) {
                localReceiver = new CVideoDownloaderReceiver(receverKey.toString());
                localReceiver.setMyself(localReceiver);
                localReceiver.setProgressBar(progressBar);
                localReceiver.setViewHolder(this);

                AppApplication.cdownloadVideoQueReceiver.put(receverKey.toString(), localReceiver);
            }

            // Registering again is harmless, because register does nothing while the receiver is
            // already registered.
            localReceiver.register();
        }

        /**
         * Called from onBindViewHolder before any key is built, since position is part of the key.
         */
        public void setPosition(int position) {
            this.position = position;
        }


    }

    /**
     * One instance per key. The isRegistered flag turns repeated register or unregister calls into
     * no-ops. It holds a reference to the holder it updates, and that reference changes as rows
     * are rebound.
     */
    public class CVideoDownloaderReceiver extends BroadcastReceiver{

        private String key;
        private boolean isRegistered;
        /**
         * Kept so that unregister uses the same context that register used.
         */
        private Context registeredContext;

        private ProgressBar progressBar;
        private CVideoDownloaderReceiver myself;
        private ViewHolder viewHolder;
        private StringBuffer receverKey;


        public CVideoDownloaderReceiver(String key) {
            this.key = key;
        }

        /**
         * Registers against the currently active activity and filters on the key as the action. It
         * accepts only broadcasts from senders that hold the named permission. If registration
         * throws a RuntimeException, the flag is left false so a later call tries again.
         */
        public void register() {
            if( !this.isRegistered ) {
                try {
                    this.registeredContext = AppApplication.getActiveActivity();
                    this.registeredContext.registerReceiver(this, new IntentFilter(key), "lscy.permission.LOCAL_BROADCAST", null);
                    this.isRegistered = true;
                }catch (RuntimeException e) {
                    this.isRegistered = false;
                    e.printStackTrace();
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The flag is cleared even when unregisterReceiver throws, so the receiver can still be
         * registered again later.
         */
        public void unregister() {
            if( this.isRegistered ) {

                try {
                    this.registeredContext.unregisterReceiver(this);
                    this.isRegistered = false;
                }
                catch (RuntimeException e) {
                    this.isRegistered = false;
                    e.printStackTrace();
                }catch(Exception e) {
                    this.isRegistered = false;
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to -1, so such a broadcast never matches a holder's identity.
            int videoDirId = intent.getIntExtra("bookId", -1);
            int videoId = intent.getIntExtra("audioId", -1);
            int position = intent.getIntExtra("position", -1);

            // The key is built once, from the first broadcast's extras, and reused for every later
            // broadcast.
            if (receverKey == null){
                receverKey = new StringBuffer("audio_downloader_");
                receverKey.append(videoDirId);
                receverKey.append("_");
                receverKey.append(videoId);
                receverKey.append("_");
                receverKey.append(position);
            }

            int finish = intent.getIntExtra("finish", 0);
            // The holder is updated only if it still shows this download, because it may have been
            // recycled for another row. Removing the map entry means a later startIntentFilter for
            // the same key creates a new receiver.
            if( finish == 1 ) {
                if (videoDirId == viewHolder.videoDirId && videoId == viewHolder.videoId && position == viewHolder.position ) {

                    viewHolder.downloadButton.setImageResource(R.mipmap.ic_player_download_video_ed);
                    viewHolder.downloadButton.setColorFilter(Color.WHITE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);


                }

                CVideoDownloaderReceiver localReceverk = AppApplication.cdownloadVideoQueReceiver.get(receverKey.toString());
                if( localReceverk != null ) {
                    localReceverk.unregister();
                    AppApplication.cdownloadVideoQueReceiver.remove(receverKey.toString());


                }

                myself = null;
                progressBar = null;

            }
            else {
                int max = intent.getIntExtra("max", 0);
                int progress = intent.getIntExtra("progress", 0);

                // The same identity check as above guards against writing progress into a recycled
                // row. The progress bar is tagged with the key so other code can tell which
                // download it shows.
                if (videoDirId == viewHolder.videoDirId && videoId == viewHolder.videoId && position == viewHolder.position ) {

                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);

                    viewHolder.progressBar.setTag(receverKey.toString());
                    viewHolder.progressBar.setProgress(progress);
                }

            }
        }
        public CVideoDownloaderReceiver getMyself() {
            return myself;
        }
        public ProgressBar getProgressBar() {
            return progressBar;
        }
        public ViewHolder getViewHolder() {
            return viewHolder;
        }
        public void setMyself(CVideoDownloaderReceiver myself) {
            this.myself = myself;
        }
        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }
        public void setViewHolder(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }
    }

}
