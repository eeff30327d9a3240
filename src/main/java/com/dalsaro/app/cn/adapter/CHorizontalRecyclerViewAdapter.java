/*
 * Shows a book's audio tracks in a RecyclerView and keeps each row's download indicator in step
 * with download broadcasts. Each row has a key "audio_downloader_<bookId>_<audioId>_<position>",
 * which is both the broadcast action and the lookup key in the application-wide registry
 * AppApplication.cdownloadQueReceiver. ViewHolder.startIntentFilter creates a
 * CAudioDownloaderReceiver for a row, stores it in the registry and registers it. Binding and
 * window attach point an existing receiver at the current holder and register it again, and window
 * detach unregisters it. The receiver then switches the row between progress bar and download
 * button as progress and finish broadcasts arrive.
 */
package com.dalsaro.app.cn.adapter;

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

public class CHorizontalRecyclerViewAdapter extends RecyclerView.Adapter<CHorizontalRecyclerViewAdapter.ViewHolder> {

    private static final String TAG =  CHorizontalRecyclerViewAdapter.class.getCanonicalName();
    /**
     * Adapter-owned copy of the rows: the constructor and setData copy elements in, so later edits
     * to the caller's list do not reach the adapter unless passed in again.
     */
    private List<AudioEntity> mAudioList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private View.OnClickListener onButtonClickListener;
    /**
     * Fixed at construction; it is the first id segment of every receiver key built here and is
     * handed to each ViewHolder, so all keys from this adapter share one book id.
     */
    private int currentBookId = 0;

    /**
     * -1 means no row is highlighted; onBindViewHolder compares it with each adapter position, and
     * the setter does not rebind, so a change shows only after the caller notifies.
     */
    private int currentPlayingPosition = -1;
    // data is passed into the constructor
    public CHorizontalRecyclerViewAdapter(Context context, List<AudioEntity> list,int currentBookId) {
        this.mInflater = LayoutInflater.from(context);
        if (list != null) {
            this.mAudioList.addAll(list);
        }

        this.currentBookId = currentBookId;;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        Log.e(TAG,"onDetachedFromRecyclerView");
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Log.e(TAG,"onAttachedToRecyclerView");
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Log.e(TAG,"onViewAttachedToWindow："+holder.rowNumberTextView.getText());

        // holder.audioId and holder.position were set by the last onBindViewHolder, so this key
        // equals the one built at bind time and by startIntentFilter.
        StringBuffer receverKey = new StringBuffer("audio_downloader_");
        receverKey.append(currentBookId);
        receverKey.append("_");
        receverKey.append(holder.audioId);
        receverKey.append("_");
        receverKey.append(holder.position);

        // Only rows that already have a receiver in the registry are reconnected; handing it this
        // holder lets broadcasts update the views now on screen instead of a holder that may have
        // been recycled.
        CAudioDownloaderReceiver localReceiver = AppApplication.cdownloadQueReceiver.get(receverKey.toString());
        if (localReceiver != null) {
            localReceiver.setProgressBar(holder.progressBar);
            localReceiver.setViewHolder(holder);
            localReceiver.register();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        Log.e(TAG,"onViewDetachedFromWindow："+holder.rowNumberTextView.getText());

        StringBuffer receverKey = new StringBuffer("audio_downloader_");
        receverKey.append(currentBookId);
        receverKey.append("_");
        receverKey.append(holder.audioId);
        receverKey.append("_");
        receverKey.append(holder.position);

        // Unregistering on detach stops broadcasts from reaching an off-screen holder; the
        // receiver stays in the registry, so the next attach or bind can register it again.
        CAudioDownloaderReceiver localReceiver = AppApplication.cdownloadQueReceiver.get(receverKey.toString());
        if (localReceiver != null) {
            localReceiver.unregister();
        }
    }

    /**
     * Listens for broadcasts whose action equals its key and updates the ViewHolder it was last
     * given. One instance per key lives in the registry and outlives holders; attach and bind swap
     * in the current holder.
     */
    public class CAudioDownloaderReceiver extends BroadcastReceiver {
        private ProgressBar progressBar;
        private ViewHolder viewHolder;
        private CAudioDownloaderReceiver myself;
        private StringBuffer receverKey;
        /**
         * Guards against registering twice or unregistering a receiver that is not registered,
         * which the platform rejects with an IllegalArgumentException on unregister.
         */
        private boolean isRegistered;
        /**
         * Kept because unregisterReceiver must be called on the same context that registered the
         * receiver.
         */
        private Context registeredContext;
        private String key;

        public CAudioDownloaderReceiver(String key) {
            this.key = key;
        }

        //当我们将receiver注册或取消注册时，只要去调用registerReceiver或unregisterReceiver就可以了，
        // 同时也要去判断该receiver是否已经被注册
        public void register() {
            if (!this.isRegistered) {
                try {
                    // The activity active at call time becomes the registering context; the
                    // permission argument limits delivery to senders holding that permission, and
                    // the null scheduler runs onReceive on the main thread, so views can be
                    // touched there.
                    this.registeredContext = AppApplication.getActiveActivity();
                    this.registeredContext.registerReceiver(this, new IntentFilter(key), "lscy.permission.LOCAL_BROADCAST", null);
                    this.isRegistered = true;
                } catch (RuntimeException e) {
                    // The flag stays false on failure, so a later register call tries again.
                    this.isRegistered = false;
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }


        public void unregister(){
            if (this.isRegistered) {
                try {
                    this.registeredContext.unregisterReceiver(this);
                    this.isRegistered = false;
                } catch (RuntimeException e) {
                    // The flag is cleared even when unregistering fails, so later calls do not
                    // retry on a context that rejected it.
                    this.isRegistered = false;
                    e.printStackTrace();
                } catch (Exception ex) {
                    this.isRegistered = false;
                    ex.printStackTrace();
                }

            }
        }

        public void onReceive(Context context, Intent intent) {
            int isDownfinish = 0;
            // A missing extra reads as -1.
            int bookId = intent.getIntExtra("bookId", -1);
            int audioId = intent.getIntExtra("audioId", -1);
            int position = intent.getIntExtra("position", -1);

            // The key is built from the first broadcast's extras and then cached; later broadcasts
            // reuse it even if their ids differ.
            if (this.receverKey == null) {
                receverKey = new StringBuffer("audio_downloader_");
                receverKey.append(bookId);
                receverKey.append("_");
                receverKey.append(audioId);
                receverKey.append("_");
                receverKey.append(position);
            }

            // Only "finish" equal to 1 counts as done; any other value, including a missing extra
            // read as 0, is handled as a progress update.
            isDownfinish = intent.getIntExtra("finish", 0);
            if (isDownfinish == 1) {
                // Comparing the extras with the holder's ids keeps a holder that was rebound to
                // another row from being changed.
                if (bookId == this.viewHolder.bookId && audioId == this.viewHolder.audioId && position == this.viewHolder.position) {
                    this.viewHolder.downloadButton.setImageResource(R.mipmap.ic_player_download_ed);
                    this.viewHolder.downloadButton.setColorFilter(Color.DKGRAY);
                    this.viewHolder.progressBar.setVisibility(View.INVISIBLE);
                    this.viewHolder.downloadButton.setVisibility(View.VISIBLE);
                }

                // Unregisters the stored instance for this key, so no more updates arrive for this
                // download; the registry entry itself is left in place.
                CAudioDownloaderReceiver storedReceiver = AppApplication.cdownloadQueReceiver.get(receverKey.toString());
                if (storedReceiver != null) {
                    storedReceiver.unregister();
                }

                this.myself = null;
                this.progressBar = null;
            } else {
                int progress;
                intent.getIntExtra("max", 0);
                // ProgressBar.setProgress clamps the value to the bar's range (0 to 100 unless a
                // max is set), so out-of-range values are clipped.
                progress = intent.getIntExtra("progress", 0);
                if (bookId == this.viewHolder.bookId && audioId == this.viewHolder.audioId && position == this.viewHolder.position) {
                    this.viewHolder.downloadButton.setVisibility(View.GONE);
                    this.viewHolder.progressBar.setVisibility(View.VISIBLE);
                    // Tags the bar with the row's key so code holding the view can tell which
                    // download it shows.
                    this.viewHolder.progressBar.setTag(receverKey.toString());
                    this.viewHolder.progressBar.setProgress(progress);
                }
            }
        }

        public CAudioDownloaderReceiver getMyself() {
            return myself;
        }

        public void setMyself(CAudioDownloaderReceiver myself) {
            this.myself = myself;
        }

        public void setProgressBar(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public ProgressBar getProgressBar() {
            return progressBar;
        }

        public void setViewHolder(ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        public ViewHolder getViewHolder() {
            return this.viewHolder;
        }
    }

    /**
     * clear true replaces the rows and false appends; a null list adds nothing. No notify call is
     * made, so the caller must refresh the view.
     */
    public void setData(List<AudioEntity> list, boolean clear) {
        if (clear) {
            this.mAudioList.clear();
        }
        if (list != null) {
            this.mAudioList.addAll(list);
        }

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.citem_audio_book_music, parent, false);
        // Passing the book id lets the holder build the same key as the adapter in
        // startIntentFilter.
        return new ViewHolder(view,this.currentBookId);
    }


    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Highlights only the row whose position equals currentPlayingPosition; every other row is
        // reset to black, because recycled holders may still carry the highlight colour.
        if (currentPlayingPosition != -1 && currentPlayingPosition == position) {
            holder.rowNumberTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.color_item_selected));
            holder.rowTitleTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.color_item_selected));
        } else {
            holder.rowNumberTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.black));
            holder.rowTitleTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.black));
        }
        AudioEntity datasHorizontalItem = mAudioList.get(position);
        holder.setAudioId(datasHorizontalItem.getmId());
        holder.setPosition(position);
        int sort = datasHorizontalItem.getSort();
        String rowNumber = null;
        // Pads single digits to two characters: sort 7 gives "07", sort 9 gives "09", sort 10
        // gives "10".
        if (sort > 9) {
            rowNumber = sort+"";
        } else {
            rowNumber = "0" + sort;
        }
        holder.rowNumberTextView.setText(rowNumber);

        holder.rowTitleTextView.setText(datasHorizontalItem.getTitleCn());

        double duarationValue = 0;

        // A null audio time gives 0; a non-numeric string makes Double.parseDouble throw
        // NumberFormatException.
        if (datasHorizontalItem.getAudioTime() != null) {
            duarationValue = Double.parseDouble(datasHorizontalItem.getAudioTime());
        }
        // The cast binds before the multiply, so the seconds are truncated first: "245.7" gives
        // 245, then 245000 milliseconds.
        int duarationInt = (int) duarationValue * 1000;
        holder.rowDuarationTextView.setText(TimeFenMUtil.formatTime(duarationInt));

        holder.rowPlayCountTextView.setText(NumberFormatUtil.formatNumber(datasHorizontalItem.getPlayNum()));

        // Tags the container with the row position so a click listener on it can read which row
        // was tapped.
        holder.downloadButtonContainer.setTag(position);

        Log.e(TAG,"未下载");
        // Resets to the not-downloaded look first, since a recycled holder may still show another
        // row's state.
        holder.downloadButton.setImageResource(R.mipmap.ic_player_download);
        holder.downloadButton.clearColorFilter();
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);

        // State 0 shows the progress bar; if a receiver for this row already exists, it is pointed
        // at this holder and registered so progress keeps flowing after a rebind.
        if (datasHorizontalItem.getDownloadState() == 0) {
            holder.downloadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);

            StringBuffer receverKey = new StringBuffer("audio_downloader_");
            receverKey.append(currentBookId);
            receverKey.append("_");
            receverKey.append(holder.audioId);
            receverKey.append("_");
            receverKey.append(holder.position);

            CAudioDownloaderReceiver storedReceiver = AppApplication.cdownloadQueReceiver.get(receverKey.toString());
            if (null != storedReceiver) {
                storedReceiver.setProgressBar(holder.progressBar);
                storedReceiver.setViewHolder(holder);
                storedReceiver.register();
            }
        } else if (datasHorizontalItem.getDownloadState() == 1) {
            Log.e(TAG,"下载完成");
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
     * Returns null for any position outside 0..size-1 instead of throwing.
     */
    public AudioEntity getItem(int position) {
        int size = mAudioList.size();
        if (position >= 0 && position < size) {
            return mAudioList.get(position);
        }
        return null;
    }

    public int getCurrentPlayingPosition() {
        return currentPlayingPosition;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView rowNumberTextView;
        TextView rowTitleTextView;

        TextView rowDuarationTextView;
        TextView rowPlayCountTextView;
        LinearLayout downloadButtonContainer;
        ImageButton downloadButton;
        ProgressBar progressBar;
        private CAudioDownloaderReceiver localReceiver;
        private int audioId;
        private int position;
        private StringBuffer receverKey;

        private int bookId = 0;


        ViewHolder(View itemView,int bookId){
            super(itemView);
            this.bookId = bookId;

            // 内容
            rowNumberTextView = (TextView) itemView.findViewById(R.id.id_row_number);
            rowTitleTextView = (TextView) itemView.findViewById(R.id.id_row_title);

            rowDuarationTextView = (TextView) itemView.findViewById(R.id.id_row_duaration);
            rowPlayCountTextView = (TextView) itemView.findViewById(R.id.id_row_play_number);
            downloadButtonContainer = itemView.findViewById(R.id.id_download_button);
            downloadButton = (ImageButton) downloadButtonContainer.findViewById(R.id.id_download_button_item);
            progressBar = (ProgressBar) downloadButtonContainer.findViewById(R.id.id_download_button_item_progress);


            itemView.setOnClickListener(this);

            // The button listener is attached only if it was set before this holder was created;
            // holders created earlier keep no button listener.
            if (onButtonClickListener!=null) {
                downloadButtonContainer.setOnClickListener(onButtonClickListener);
            }
        }


        /**
         * Must run after the row is bound, since the key uses audioId and position. It reuses the
         * receiver stored under the key or creates and stores a new one, then registers it;
         * register does nothing if it is already registered.
         */
        public void startIntentFilter() {
            receverKey = new StringBuffer("audio_downloader_");
            receverKey.append(this.bookId);
            receverKey.append("_");
            receverKey.append(this.audioId);
            receverKey.append("_");
            receverKey.append(this.position);

            android.content.IntentFilter filter = new android.content.IntentFilter();
            filter.addAction(receverKey.toString());

            localReceiver = AppApplication.cdownloadQueReceiver.get(receverKey.toString());
            if (null == localReceiver) {
                localReceiver = new CAudioDownloaderReceiver(receverKey.toString());

                localReceiver.setMyself(localReceiver);
                localReceiver.setProgressBar(this.progressBar);
                localReceiver.setViewHolder(this);
                // Storing the receiver under its key is what lets attach, detach, bind and
                // onReceive find the same instance later.
                AppApplication.cdownloadQueReceiver.put(receverKey.toString(),localReceiver);
            }

            localReceiver.register();
        }

        public void setProgress(int progress) {
            this.progressBar.setProgress(progress);;
        }
        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is being
            // removed, so listeners may receive -1.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        public void setAudioId(int audioId) {
            this.audioId = audioId;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Does not rebind; the caller must notify for the highlight to move.
     */
    public void setCurrentPlayingPosition(int currentPlayingPosition) {
        this.currentPlayingPosition = currentPlayingPosition;
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


    public void setOnButtonClickListener(View.OnClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
