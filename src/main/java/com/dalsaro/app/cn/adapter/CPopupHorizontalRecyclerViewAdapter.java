/*
 * Renders the audio track rows of a playback window: a zero-padded number, a title, a duration, a
 * play count and a colour highlight for the playing row. Each ViewHolder registers itself as its
 * row's click handler and passes the row's current adapter position to the ItemClickListener.
 * setCurrentPlayingPosition only records the index, so the colour change appears after the caller
 * notifies the adapter. Every bind resets the download controls to hidden so that recycled rows
 * never show stale download state.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.utils.NumberFormatUtil;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放窗口列表适配器
 */
public class CPopupHorizontalRecyclerViewAdapter
        extends RecyclerView.Adapter<CPopupHorizontalRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = CPopupHorizontalRecyclerViewAdapter.class.getName();

    /**
     * Holds a copy of the constructor's list, and no shown method changes it afterwards.
     */
    private List<AudioEntity> mAudioList = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Receives row clicks. While it is null, clicks are ignored.
     */
    private ItemClickListener mClickListener;
    /**
     * -1 means no row is highlighted as playing.
     */
    private int currentPlayingPosition = -1;

    // data is passed into the constructor
    public CPopupHorizontalRecyclerViewAdapter(Context context, List<AudioEntity> audios) {
        this.mInflater = LayoutInflater.from(context);
        if(audios != null){
            this.mAudioList.addAll(audios);
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.citem_audio_book_music, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(currentPlayingPosition != -1 && currentPlayingPosition == position){
            // The colours are resolved through the active activity, so one must exist at bind
            // time. Both branches set colours because recycled rows keep the last colour they were
            // given.
            holder.rowNumberTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.color_item_selected));
            holder.rowTitleTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.color_item_selected));
        }else{
            holder.rowNumberTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.black));
            holder.rowTitleTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.black));
        }
        AudioEntity audio = mAudioList.get(position);
        holder.setAudioId(audio.getmId());
        holder.setPosition(position);
        int number = audio.getSort();
        // Sort values from 0 to 9 get a leading zero, so 7 shows "07" and 12 shows "12".
        holder.rowNumberTextView.setText(number > 9 ? String.valueOf(number) : "0" + number);
        holder.rowTitleTextView.setText(audio.getTitleCn());
        // audioTime is parsed as seconds, and null counts as 0. A non-numeric string throws
        // NumberFormatException.
        double duration =  audio.getAudioTime() != null ? Double.parseDouble(audio.getAudioTime()) : 0 ;
        // The cast applies before the multiplication, so fractional seconds are dropped first:
        // 125.7 becomes 125 and then 125000 ms.
        holder.rowDuarationTextView.setText(TimeFenMUtil.formatTime((int) duration * 1000));
        holder.rowPlayCountTextView.setText(NumberFormatUtil.formatNumber(audio.getPlayNum()));

        //初始化下载状态
        holder.downloadButtonContainer.setTag(position);
        // INVISIBLE keeps the button's space in the layout while hiding it. GONE removes the
        // progress bar from the layout entirely.
        holder.downloadButton.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.GONE);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mAudioList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        //播放的音频
        private int audioId;
        private int bookId;
        private int position;
        private StringBuffer receverKey;

        TextView rowNumberTextView;
        TextView rowTitleTextView;
        TextView rowDuarationTextView;
        TextView rowPlayCountTextView;

        LinearLayout downloadButtonContainer;
        ImageButton downloadButton;
        ProgressBar progressBar;

        /**
         * The download button and progress bar are looked up inside the download container rather
         * than the whole row.
         */
        ViewHolder(View itemView) {
            super(itemView);
            rowNumberTextView = (TextView) itemView.findViewById(R.id.id_row_number);
            rowTitleTextView = (TextView) itemView.findViewById(R.id.id_row_title);
            rowDuarationTextView = (TextView) itemView.findViewById(R.id.id_row_duaration);
            rowPlayCountTextView = (TextView) itemView.findViewById(R.id.id_row_play_number);
            downloadButtonContainer =  itemView.findViewById(R.id.id_download_button);
            downloadButton = (ImageButton) downloadButtonContainer.findViewById(R.id.id_download_button_item);
            progressBar =  downloadButtonContainer.findViewById(R.id.id_download_button_item_progress);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position, which is
            // RecyclerView.NO_POSITION (-1) if the row is being removed or its data is pending an
            // update.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

        /**
         * Records the bound audio's id on the holder, and it is updated on every bind.
         */
        public void setAudioId(int audioId) {
            this.audioId = audioId;
        }

      
        /**
         * Records the position seen at bind time. This value can become stale after inserts or
         * removals, unlike getAdapterPosition.
         */
        public void setPosition(int position) {
            this.position = position;
        }

    }

    /**
     * Does not notify, so the caller must rebind the old and new rows for the colours to change.
     */
    public void setCurrentPlayingPosition(int position){
        this.currentPlayingPosition = position;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        /**
         * Called with the clicked item view and its current adapter position.
         */
        void onItemClick(View view, int position);
    }
}
