/*
 * Shows a directory's related videos as numbered RecyclerView rows and mirrors each video's
 * download state on its row. A row whose download is running is tied to a VideoDownloaderReceiver
 * kept in the application-wide map AppApplication.downloadVideoQueReceiver under the key
 * "audio_downloader_<dirId>_<videoId>_<position>". ViewHolder.startIntentFilter creates and stores
 * such a receiver, while binding, attaching and detaching look it up by the same key to point it
 * at the current holder and register or unregister it. Broadcasts then move the progress bar until
 * a finish broadcast swaps in the done icon and removes the receiver from the map. The key layout
 * must stay the same in every place that builds it, or a row will not find its receiver.
 */
package com.dalsaro.app.video;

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

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.entity.VideoEntity;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class VideoRelatedListAdapter extends RecyclerView.Adapter<VideoRelatedListAdapter.ViewHolder> {
    /**
     * Rows in display order; setDate replaces or extends it and notifies, while getItemId and
     * onBindViewHolder index it directly.
     */
    public List<VideoEntity> mDatas = new ArrayList<VideoEntity>();
    private Context mContext;

    private View.OnClickListener onDownloadButtonClickListener;
    private View.OnClickListener listener;
    /**
     * Size of the most recently inflated row, measured in onCreateViewHolder and reused as the
     * cover height on every bind.
     */
    int width, height;
    /**
     * A value of 1 numbers rows downwards from the list size; any other value, including the
     * default 0, numbers them upwards from 1.
     */
    private int sort;
    /**
     * Directory id that forms the first number in receiver keys; it is also handed to each
     * ViewHolder as bookId so keys built in the holder match keys built here.
     */
    private int currentVideoDirId;

    public VideoRelatedListAdapter(Context context, int currentVideoDirId) {
        mContext = context;

        this.currentVideoDirId = currentVideoDirId;
    }

    /**
     * When a row comes back on screen, a stored receiver for its video and position is pointed at
     * this holder and its progress bar and registered again, so progress shows on the visible row;
     * rows with no stored receiver are left alone.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);


        final StringBuffer receverKey = new StringBuffer();
        receverKey.append("audio_downloader_");
        receverKey.append(currentVideoDirId);
        receverKey.append("_");
        receverKey.append(holder.audioId);
        receverKey.append("_");
        receverKey.append(holder.position);
        VideoDownloaderReceiver receiver = AppApplication.downloadVideoQueReceiver.get(receverKey.toString());
        if (receiver != null) {
            receiver.setProgressBar(holder.progressBar);
            receiver.setViewHolder(holder);
            receiver.register();
        }
    }

    /**
     * Unregisters the row's receiver while the row is off screen but leaves it in the map, so a
     * later attach or bind of the same video and position can register it again.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        final StringBuffer receverKey = new StringBuffer();
        receverKey.append("audio_downloader_");
        receverKey.append(currentVideoDirId);
        receverKey.append("_");
        receverKey.append(holder.audioId);
        receverKey.append("_");
        receverKey.append(holder.position);
        VideoDownloaderReceiver receiver = AppApplication.downloadVideoQueReceiver.get(receverKey.toString());
        if (receiver != null) {
            receiver.unregister();
        }
    }

    /**
     * Uses the video's own id as the item id.
     */
    @Override
    public long getItemId(int position) {
        return mDatas.get(position).getmId();
    }

    /**
     * Returns null instead of throwing when the list is empty or the position is at or past its
     * end.
     */
    public VideoEntity getItem(int position) {
        if (mDatas.size() > 0 && position < mDatas.size())
            return mDatas.get(position);
        else return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.item_video_related_list,
                parent, false);
        // measure(0, 0) passes UNSPECIFIED specs, so the row reports the size its layout asks for
        // with no parent limit; that height is what onBindViewHolder applies to covers.
        itemView.measure(0, 0);
        width = itemView.getMeasuredWidth();// 手动测量
        height = itemView.getMeasuredHeight();// 手动测量
        Log.e("TAG", width + "");
        Log.e("TAG", height + "");
        return new ViewHolder(itemView, currentVideoDirId);
    }

    /**
     * With isRefresh the entries are replaced, otherwise appended; a null list only clears on
     * refresh or changes nothing, and the whole list is redrawn in every case.
     */
    public void setDate(List<VideoEntity> list, boolean isRefresh) {
        if (isRefresh) {
            mDatas.clear();
        }
        if (list != null) mDatas.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 将数据设置给Holder内中的视图
        ViewGroup.LayoutParams coverLayoutParams = holder.coverImageView.getLayoutParams();
        // Each cover is forced to the measured row height, so all covers share one height.
        coverLayoutParams.height = height;
        holder.coverImageView.setLayoutParams(coverLayoutParams);
        // With 10 items, position 0 shows "10" when sort is 1 and "1" otherwise; position 9 shows
        // "1" and "10".
        if (sort == 1) {
            holder.indexNumberTextview.setText(String.valueOf(mDatas.size() - position));
        } else {
            holder.indexNumberTextview.setText(String.valueOf(position + 1));
        }
        VideoEntity entity = mDatas.get(position);
        // The holder records the video id and position before any receiver lookup, since both are
        // parts of the key.
        holder.audioId = entity.getmId();
        holder.setPosition(position);

        if (entity.getVideoCover() != null)
            GlideUtil.showImg(holder.coverImageView, entity.getVideoCover().trim(), 15, R.mipmap.ic_load_error, R.mipmap.ic_load_error);
        String title = "";
        if (AppApplication.getMongolLanguage()) {
            title = entity.getTitle();
        } else title = entity.getTitleCn();
        holder.titleTextView.setText(title);
        holder.likeCountTextView.setText(entity.getLikeNum() + "");

        holder.videoTimeLengthTextview.setText(TimeFenMUtil.formatSeconds(entity.getVideoTime()));

        // One click listener serves all rows, so it tells them apart through the tag map holding
        // the row position and its VideoEntity.
        if (onDownloadButtonClickListener != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("position", position);
            map.put("videoEntity", entity);
            holder.videoDownloadButton.setTag(map);
            holder.videoDownloadButton.setOnClickListener(onDownloadButtonClickListener);
        }

        //等于-1，没下载，，等于0正在下载(已经添加到下载队列)，等于1已经下载完成
        if (entity.getDownloadState() == -1) {
            Log.e("TAG", "未下载");
            // Not downloaded: the plain icon is restored and its color filter cleared, because a
            // recycled holder may still carry the white tint of a finished download.
            holder.downloadButton.setImageResource(R.mipmap.ic_player_download_video);
            holder.downloadButton.clearColorFilter();
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else if (entity.getDownloadState() == 0) {

            // Downloading: the button gives way to the progress bar, and a stored receiver for
            // this key is bound to this holder so later broadcasts update this row.
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);

            final StringBuffer receverKey = new StringBuffer();
            receverKey.append("audio_downloader_");
            receverKey.append(currentVideoDirId);
            receverKey.append("_");
            receverKey.append(holder.audioId);
            receverKey.append("_");
            receverKey.append(holder.position);
            VideoDownloaderReceiver receiver = AppApplication.downloadVideoQueReceiver.get(receverKey.toString());

            if (receiver != null) {
                receiver.setProgressBar(holder.progressBar);
                receiver.setViewHolder(holder);
                receiver.register();
            }
        } else if (entity.getDownloadState() == 1) {
            Log.e("TAG", "下载完成");
            // Finished: the done icon is tinted white and the bar hidden; a state other than -1, 0
            // or 1 leaves these views as the recycled holder had them.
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

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Affects only later binds; visible rows keep their old numbers until the list is redrawn.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setOnDownloadButtonClickListener(View.OnClickListener onDownloadButtonClickListener) {
        this.onDownloadButtonClickListener = onDownloadButtonClickListener;
    }

    /**
     * Declared as an inner class like VideoDownloaderReceiver; besides its views it keeps bookId,
     * audioId and position, which together with the fixed prefix form its receiver key.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImageView;
        RelativeLayout coverContainer;
        MongolTextView titleTextView;
        MongolLabel likeCountTextView;
        TextView indexNumberTextview;
        ImageButton downloadButton;
        LinearLayout videoDownloadButton;
        TextView videoTimeLengthTextview;
        ProgressBar progressBar;
        private VideoDownloaderReceiver localReceiver;
        int bookId;
        int audioId;
        int position;
        private StringBuffer receverKey;

        public ViewHolder(View view, int bookId) {
            super(view);

            this.bookId = bookId;

            coverContainer = (RelativeLayout) view.findViewById(R.id.id_video_cover_container);

            coverImageView = (ImageView) view.findViewById(R.id.id_video_cover_imageview);

            titleTextView = (MongolTextView) view.findViewById(R.id.id_video_title_textview);
            likeCountTextView = (MongolLabel) view.findViewById(R.id.id_video_like_count_textview);

            indexNumberTextview = (TextView) view.findViewById(R.id.id_item_index_number_textview);

            videoTimeLengthTextview = (TextView) view.findViewById(R.id.id_item_video_time_length);

            videoDownloadButton = (LinearLayout) view.findViewById(R.id.id_download_button);

            downloadButton = (ImageButton) view.findViewById(R.id.id_download_button_item);
            progressBar = (ProgressBar) view.findViewById(R.id.id_download_button_item_progress);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Starts progress tracking for this row: it reuses the receiver stored under the row's
         * key, or creates one bound to this holder and stores it, then registers it. audioId and
         * position must already be set by onBindViewHolder, or the key will not match the one the
         * adapter looks up.
         */
        public void startIntentFilter() {
            receverKey = new StringBuffer();
            receverKey.append("audio_downloader_");
            receverKey.append(bookId);
            receverKey.append("_");
            receverKey.append(audioId);
            receverKey.append("_");
            receverKey.append(position);
            IntentFilter filter = new IntentFilter();
            filter.addAction(receverKey.toString());
            localReceiver = AppApplication.downloadVideoQueReceiver.get(receverKey.toString());
            if (localReceiver == null) {

                localReceiver = new VideoDownloaderReceiver(receverKey.toString());
                localReceiver.setMyself(localReceiver);
                localReceiver.setProgressBar(progressBar);
                localReceiver.setViewHolder(this);
                AppApplication.downloadVideoQueReceiver.put(receverKey.toString(), localReceiver);
            }
            localReceiver.register();
        }

    }


    /**
     * Takes download broadcasts for one key and writes them to its bound holder; while the
     * download runs it stays in the application map, so it outlives the views it was created for
     * and is re-bound to new holders.
     */
    public class VideoDownloaderReceiver extends BroadcastReceiver {
        private VideoDownloaderReceiver myself;
        private ProgressBar progressBar;
        private ViewHolder viewHolder;
        private String key;
        private StringBuffer receverKey;
        private boolean isRegistered;
        private Context registeredContext;

        public VideoDownloaderReceiver(String key) {
            this.key = key;
        }

        /**
         * Registers at most once, using the active activity as context and requiring senders to
         * hold the given permission; that context is kept so unregister uses the same one, and a
         * failed registration is logged and leaves the flag false.
         */
        public void register() {
            if (!isRegistered) {
                try {
                    registeredContext = AppApplication.getActiveActivity();
                    registeredContext.registerReceiver(this,
                            new IntentFilter(this.key), "lscy.permission.LOCAL_BROADCAST", null);
                    isRegistered = true;
                } catch (RuntimeException e) {
                    isRegistered = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Clears the flag even when unregistering throws, so a later register call tries again.
         */
        public void unregister() {
            if (isRegistered) {
                try {
                    registeredContext.unregisterReceiver(this);
                    isRegistered = false;
                } catch (RuntimeException e) {
                    isRegistered = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    isRegistered = false;
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The key is built from the first broadcast's extras and then cached; when those
            // extras match the row it equals the key this receiver was stored under, which the
            // removal below depends on.
            int bookId = intent.getIntExtra("bookId", -1);
            int audioId = intent.getIntExtra("audioId", -1);
            int position = intent.getIntExtra("position", -1);
            if (receverKey == null) {
                receverKey = new StringBuffer();
                receverKey.append("audio_downloader_");
                receverKey.append(bookId);
                receverKey.append("_");
                receverKey.append(audioId);
                receverKey.append("_");
                receverKey.append(position);
            }

            int finish = intent.getIntExtra("finish", 0);

            if (finish == 1) {

                // The holder may have been recycled for another video, so its views change only
                // while its directory id, video id and position still equal the broadcast's.
                if ((bookId == viewHolder.bookId && audioId == viewHolder.audioId && position == viewHolder.position)) {
                    viewHolder.downloadButton.setImageResource(R.mipmap.ic_player_download_video_ed);
                    viewHolder.downloadButton.setColorFilter(Color.WHITE);
                    viewHolder.progressBar.setVisibility(View.GONE);
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                }
                //下载完成后移除注册广播接收器并销毁，节约
                VideoDownloaderReceiver localReceiver = AppApplication.downloadVideoQueReceiver.get(receverKey.toString());
                // Unregisters the stored receiver and drops it from the map, so a new download for
                // the same row goes through startIntentFilter and gets a fresh receiver.
                if (localReceiver != null) {
                    localReceiver.unregister();
                    AppApplication.downloadVideoQueReceiver.remove(receverKey.toString());
                }
                // Releases this receiver's own references so it stops holding the progress bar
                // once the download is done.
                myself = null;
                progressBar = null;
            } else {
                int max = intent.getIntExtra("max", 0);
                int progress = intent.getIntExtra("progress", 0);
                // Progress broadcasts set the bar straight from the progress extra, which defaults
                // to 0, and tag the bar with the receiver key.
                if ((bookId == viewHolder.bookId && audioId == viewHolder.audioId && position == viewHolder.position)) {
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    viewHolder.progressBar.setTag(receverKey.toString());
                    viewHolder.progressBar.setProgress(progress);
                }


            }
        }

        public VideoDownloaderReceiver getMyself() {
            return myself;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public ViewHolder getViewHolder() {
            return viewHolder;
        }

        public void setMyself(VideoDownloaderReceiver myself) {
            this.myself = myself;
        }

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        /**
         * Must be called before a broadcast can arrive, since onReceive reads the holder with no
         * null check; each shown path sets it before calling register.
         */
        public void setViewHolder(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }
    }
}
