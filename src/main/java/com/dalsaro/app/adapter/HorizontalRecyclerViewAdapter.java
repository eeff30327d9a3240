/*
 * Lists the audio tracks of one book and shows per-row download progress through broadcast
 * receivers. Each row has a key "audio_downloader_<bookId>_<audioId>_<position>".
 * ViewHolder.startIntentFilter creates an AudioDownloaderReceiver for that key, stores it in the
 * app-wide AppApplication.downloadQueReceiver map and registers it with the active activity. When
 * a holder is bound in the downloading state or attached to the window, the stored receiver with
 * the same key is pointed at that holder and registered; when the holder is detached, the receiver
 * is unregistered, so progress broadcasts reach the view that currently shows the row. A finish
 * broadcast marks the row as downloaded and unregisters the receiver. currentPlayingPosition
 * colours one row's text.
 */
package com.dalsaro.app.adapter;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.utils.NumberFormatUtil;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class HorizontalRecyclerViewAdapter extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = HorizontalRecyclerViewAdapter.class.getCanonicalName();
    /**
     * The constructor copies the caller's elements into this list, so later changes to the
     * caller's list do not show here.
     */
    private List<AudioEntity> mAudioList = new ArrayList<AudioEntity>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * -1 means no row is highlighted.
     */
    private int currentPlayingPosition = -1;
    private View.OnClickListener onButtonClickListener;
    /**
     * Part of every receiver key; each ViewHolder gets a copy when it is created.
     */
    private int currentBookId = 0;

    public HorizontalRecyclerViewAdapter(Context context, List<AudioEntity> data, int bookId) {
        this.mInflater = LayoutInflater.from(context);
        if (data != null) {
            mAudioList.addAll(data);
        }
        this.currentBookId = bookId;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        Log.e(TAG, "onDetachedFromRecyclerView");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Log.e(TAG, "onAttachedToRecyclerView");
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        Log.e(TAG, "onViewAttachedToWindow：" + holder.rowNumberTextView.getText());
        // Builds the same key as startIntentFilter, using audioId and position from the holder's
        // last bind; for example, book 7, audio 42 and position 3 give "audio_downloader_7_42_3".
        StringBuffer str = new StringBuffer("audio_downloader_");
        str.append(currentBookId);
        str.append("_");
        str.append(holder.audioId);
        str.append("_");
        str.append(holder.position);
        // Only rows whose download was started have a receiver in the map; it is re-pointed to
        // this holder so progress lands on the visible views, and register() does nothing if it is
        // already registered.
        AudioDownloaderReceiver localReceive = AppApplication.downloadQueReceiver.get(str.toString());
        if (localReceive != null) {
            localReceive.setProgressBar(holder.progressBar);
            localReceive.setViewHolder(holder);
            localReceive.register();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        Log.e(TAG, "onViewDetachedFromWindow：" + holder.rowNumberTextView.getText());
        StringBuffer str = new StringBuffer("audio_downloader_");
        str.append(currentBookId);
        str.append("_");
        str.append(holder.audioId);
        str.append("_");
        str.append(holder.position);
        AudioDownloaderReceiver localReceive = AppApplication.downloadQueReceiver.get(str.toString());
        if (localReceive != null) {
            // The receiver is only unregistered; its entry stays in the map, so a later attach or
            // bind can register it again.
            localReceive.unregister();
        }
    }

    /**
     * Unlike the other adapters' setData, this one does not notify, so the caller must refresh the
     * RecyclerView itself.
     */
    public void setData(List<AudioEntity> data, boolean refrush) {
        if (refrush) {
            mAudioList.clear();
        }
        if (data != null) {
            mAudioList.addAll(data);
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_audio_book_music, parent, false);
        // The holder keeps the book id from creation time and uses it in its receiver key.
        return new ViewHolder(view, currentBookId);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The highlight follows the row index, not the audio id, and the colours are read through
        // AppApplication.getActiveActivity() rather than through the adapter's inflater context.
        if (currentPlayingPosition != -1 && currentPlayingPosition == position) {
            holder.rowNumberTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.color_item_selected));
            holder.rowTitleTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.color_item_selected));
        } else {
            holder.rowNumberTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.black));
            holder.rowTitleTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.black));
        }

        AudioEntity mItem = mAudioList.get(position);

        // Storing audioId and position on the holder lets receivers match incoming broadcasts
        // against the row it is showing.
        holder.setAudioId(mItem.getmId());
        holder.setPosition(position);

        int sort = mItem.getSort();
        String sortStr;
        // Pads to two digits: a sort of 5 becomes "05", while 12 stays "12".
        if (sort > 9) {
            sortStr = String.valueOf(sort);
        } else {
            sortStr = "0" + sort;
        }
        holder.rowNumberTextView.setText(sortStr);

        holder.rowTitleTextView.setTypeface(AppApplication.getMongolFont());

        if (AppApplication.getMongolLanguage()) {
            holder.rowTitleTextView.setText(mItem.getTitle());
        } else {
            holder.rowTitleTextView.setText(mItem.getTitleCn());
        }

        // A null audio time counts as 0; otherwise the string is parsed, truncated to an int and
        // multiplied by 1000 before formatting, so "185.6" becomes 185000.
        double audioTime = mItem.getAudioTime() != null ? Double.parseDouble(mItem.getAudioTime()) : 0.0;
        String duarationStr = TimeFenMUtil.formatTime(((int) audioTime) * 1000);

        holder.rowDuarationTextView.setText(duarationStr);
        holder.rowPlayCountTextView.setText(NumberFormatUtil.formatNumber(mItem.getPlayNum()));
        // The row position is put on the download container so a click listener on it can tell
        // which row was tapped.
        holder.downloadButtonContainer.setTag(position);
        // State -1 shows the download icon, 0 shows the progress bar and reconnects the receiver,
        // and 1 shows the grey done icon; any other value leaves the views as the recycled holder
        // had them.
        if (mItem.getDownloadState() == -1) {
            Log.e(TAG, "未下载");
            holder.downloadButton.setImageResource(R.mipmap.ic_player_download);
            holder.downloadButton.clearColorFilter();
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else if (mItem.getDownloadState() == 0) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            // Reconnects the stored receiver in the same way as onViewAttachedToWindow, because a
            // bind can happen while the holder is already attached.
            StringBuffer str = new StringBuffer("audio_downloader_");
            str.append(currentBookId);
            str.append("_");
            str.append(holder.audioId);
            str.append("_");
            str.append(holder.position);
            AudioDownloaderReceiver localReceive = AppApplication.downloadQueReceiver.get(str.toString());
            if (localReceive != null) {
                localReceive.setProgressBar(holder.progressBar);
                localReceive.setViewHolder(holder);
                localReceive.register();
            }
        } else if (mItem.getDownloadState() == 1) {
            Log.e(TAG, "下载完成");
            holder.downloadButton.setImageResource(R.mipmap.ic_player_download_ed);
            holder.downloadButton.setColorFilter(Color.DKGRAY);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mAudioList.size();
    }

    /**
     * Returns null instead of throwing when the index is outside the list.
     */
    public AudioEntity getItem(int index) {
        int size = mAudioList.size();
        if (index >= 0 && index < size) {
            return mAudioList.get(index);
        } else {
            return null;
        }
    }

    public int getCurrentPlayingPosition() {
        return this.currentPlayingPosition;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView rowNumberTextView;
        MongolTextView rowTitleTextView;
        MongolLabel rowDuarationTextView;
        MongolLabel rowPlayCountTextView;
        LinearLayout downloadButtonContainer;
        ImageButton downloadButton;
        ProgressBar progressBar;
        /**
         * Set by startIntentFilter, either to the receiver already in the app map or to a new one.
         */
        private AudioDownloaderReceiver localReceiver;
        private int audioId;
        private int position;
        private StringBuffer receverKey;
        private int bookId;

        ViewHolder(View itemView, int bookId) {
            super(itemView);
            this.bookId = bookId;
            rowNumberTextView = itemView.findViewById(R.id.id_row_number);
            rowTitleTextView = itemView.findViewById(R.id.id_row_title);
            rowTitleTextView.setPadding(1, 1, 1, 1);
            rowDuarationTextView = itemView.findViewById(R.id.id_row_duaration);
            rowPlayCountTextView = itemView.findViewById(R.id.id_row_play_number);
            downloadButtonContainer = itemView.findViewById(R.id.id_download_button);
            downloadButton = downloadButtonContainer.findViewById(R.id.id_download_button_item);
            progressBar = downloadButtonContainer.findViewById(R.id.id_download_button_item_progress);
            itemView.setOnClickListener(this);
            // onButtonClickListener is read only here, so it must be set before holders are
            // created; setting it later does not reach existing holders.
            if (onButtonClickListener != null) {
                downloadButtonContainer.setOnClickListener(onButtonClickListener);
            }
        }

        /**
         * Must be called after a bind, so that audioId and position hold this row's values; before
         * any bind both are 0 and the key would use those.
         */
        public void startIntentFilter() {
            receverKey = new StringBuffer("audio_downloader_");
            receverKey.append(bookId);
            receverKey.append("_");
            receverKey.append(audioId);
            receverKey.append("_");
            receverKey.append(position);
            IntentFilter filter = new IntentFilter();
            filter.addAction(receverKey.toString());
            // An existing receiver for the key is reused, so one key never gets a second receiver
            // in the map; only a new receiver gets its progress bar and holder set here.
            localReceiver = AppApplication.downloadQueReceiver.get(receverKey.toString());
            if (localReceiver == null) {
                localReceiver = new AudioDownloaderReceiver(receverKey.toString());
                localReceiver.setMyself(localReceiver);
                localReceiver.setProgressBar(progressBar);
                localReceiver.setViewHolder(this);
                AppApplication.downloadQueReceiver.put(receverKey.toString(), localReceiver);
            }
            // register() is guarded by isRegistered, so calling this again for a reused receiver
            // does not register it twice.
            localReceiver.register();
        }

        public void setProgress(int progress) {
            progressBar.setProgress(progress);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) when the holder's
                // position is not currently known, for example after it has been removed.
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        public void setAudioId(int audioId) {
            this.audioId = audioId;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Only stores the index; the caller must rebind the rows for the highlight to change.
     */
    public void setCurrentPlayingPosition(int currentPlayingPosition) {
        this.currentPlayingPosition = currentPlayingPosition;
    }

    public void setOnButtonClickListener(View.OnClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Inner class, so each receiver holds a reference to the adapter; it receives broadcasts whose
     * action equals key and updates whichever holder was last set on it.
     */
    public class AudioDownloaderReceiver extends BroadcastReceiver {
        private String key;
        /**
         * Keeps register and unregister from running twice; registeredContext records which
         * context to unregister from, because the active activity may have changed in between.
         */
        private boolean isRegistered;
        private Context registeredContext;
        private StringBuffer receverKey;
        private ProgressBar progressBar;
        private AudioDownloaderReceiver myself;
        private ViewHolder viewHolder;

        public AudioDownloaderReceiver(String key) {
            this.key = key;
        }

        public void register() {
            if (!isRegistered) {
                try {
                    // Registers with whatever activity is active at call time. The permission
                    // argument means only senders holding that permission are delivered, and the
                    // null scheduler runs onReceive on the main thread.
                    registeredContext = AppApplication.getActiveActivity();
                    registeredContext.registerReceiver(this,
                            new IntentFilter(key),
                            "lscy.permission.LOCAL_BROADCAST",
                            null);
                    isRegistered = true;
                } catch (RuntimeException e) {
                    // On failure the flag stays false, so a later register() call tries again.
                    isRegistered = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void unregister() {
            if (isRegistered) {
                try {
                    // Unregisters from the same context that was used for registering; the flag is
                    // cleared whether or not this throws.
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
            // Extras that are missing default to -1, which never matches a bound holder's
            // position.
            int bookId = intent.getIntExtra("bookId", -1);
            int audioId = intent.getIntExtra("audioId", -1);
            int position = intent.getIntExtra("position", -1);
            // Built once, from the first broadcast's extras rather than from key, and reused for
            // later broadcasts.
            if (receverKey == null) {
                receverKey = new StringBuffer("audio_downloader_");
                receverKey.append(bookId);
                receverKey.append("_");
                receverKey.append(audioId);
                receverKey.append("_");
                receverKey.append(position);
            }
            int isSuccess = intent.getIntExtra("finish", 0);
            // A finish value of 1 ends the download; any other value is treated as a progress
            // update.
            if (isSuccess == 1) {
                // Views change only if the holder still shows the same book, audio and position,
                // so a recycled holder now showing another row is left alone; setViewHolder must
                // have been called before any broadcast arrives.
                if (bookId == viewHolder.bookId &&
                        audioId == viewHolder.audioId &&
                        position == viewHolder.position) {
                    viewHolder.downloadButton.setImageResource(R.mipmap.ic_player_download_ed);
                    viewHolder.downloadButton.setColorFilter(Color.DKGRAY);
                    viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                }
                // Unregisters the receiver stored under receverKey, but its map entry is kept.
                AudioDownloaderReceiver tAudioDownloaderReceiver = AppApplication.downloadQueReceiver.get(receverKey.toString());
                if (tAudioDownloaderReceiver != null) {
                    tAudioDownloaderReceiver.unregister();
                }
                this.myself = null;
                this.progressBar = null;
            } else {
                int max = intent.getIntExtra("max", 0);
                int progress = intent.getIntExtra("progress", 0);
                if (bookId == viewHolder.bookId &&
                        audioId == viewHolder.audioId &&
                        position == viewHolder.position) {
                    viewHolder.downloadButton.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    // Tags the progress bar with this receiver's key before setting the progress
                    // value.
                    viewHolder.progressBar.setTag(receverKey.toString());
                    viewHolder.progressBar.setProgress(progress);
                }
            }
        }

        public AudioDownloaderReceiver getMyself() {
            return myself;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public ViewHolder getViewHolder() {
            return viewHolder;
        }

        public void setMyself(AudioDownloaderReceiver myself) {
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
