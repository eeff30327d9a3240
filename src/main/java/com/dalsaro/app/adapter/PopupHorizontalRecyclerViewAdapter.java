/*
 * Shows a list of AudioEntity tracks as rows built from item_audio_book_music, each with a
 * zero-padded sort number, a title, a duration and a play count. Tracks are copied in at
 * construction and read by position in onBindViewHolder. setCurrentPlayingPosition can mark one
 * row as playing; binding gives that row the selected colour and every other row black. Each
 * ViewHolder passes row clicks to the optional ItemClickListener along with the holder's adapter
 * position.
 */
package com.dalsaro.app.adapter;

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

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class PopupHorizontalRecyclerViewAdapter extends RecyclerView.Adapter<PopupHorizontalRecyclerViewAdapter.ViewHolder> {
    private static final String TAG = PopupHorizontalRecyclerViewAdapter.class.getName();
    /**
     * Private copy of the tracks; no method here changes it after construction.
     */
    private List<AudioEntity> mAudioList = new ArrayList<>();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    /**
     * Index of the row drawn as playing; -1 means no row is.
     */
    private int currentPlayingPosition = -1;
    // data is passed into the constructor
    public PopupHorizontalRecyclerViewAdapter(Context context, List<AudioEntity> data) {
        this.mInflater = LayoutInflater.from(context);
        // A null list leaves the adapter with no rows.
        if (data != null) {
            this.mAudioList.addAll(data);
        }
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_audio_book_music, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view and textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both text colours are set in either branch because holders are recycled, so a holder
        // that last showed the playing row must go back to black. A new value from
        // setCurrentPlayingPosition shows only on rows bound after it.
        if(currentPlayingPosition != -1 && currentPlayingPosition == position) {
            holder.rowNumberTextView.setTextColor(
                    AppApplication.getActiveActivity().getResources().getColor(R.color.color_item_selected)
            );
            holder.rowTitleTextView.setTextColor(
                    AppApplication.getActiveActivity().getResources().getColor(R.color.color_item_selected)
            );
        } else{
            holder.rowNumberTextView.setTextColor(
                    AppApplication.getActiveActivity().getResources().getColor(R.color.black)
            );
            holder.rowTitleTextView.setTextColor(
                    AppApplication.getActiveActivity().getResources().getColor(R.color.black)
            );
        }

        AudioEntity audioEntity = mAudioList.get(position);

        holder.setAudioId(audioEntity.getmId());
        holder.setPosition(position);

        int sort = audioEntity.getSort();
        // Numbers below 10 get a leading zero, so 7 becomes "07" and 0 becomes "00", while 12
        // stays "12".
        holder.rowNumberTextView.setText(sort > 9 ? String.valueOf(sort): "0"+sort);
        holder.rowTitleTextView.setTypeface(AppApplication.getMongolFont());
        holder.rowTitleTextView.setText(audioEntity.getTitle());
        // The duration text is in seconds and may hold a fraction; a null value counts as 0, and a
        // non-numeric one makes parseDouble throw NumberFormatException.
        double audioSeconds = 0.0;
        if (audioEntity.getAudioTime() != null) {
            audioSeconds = Double.parseDouble(audioEntity.getAudioTime());
        }
        // The cast applies before the multiply, so the fraction is dropped first: "125.7" gives
        // 125, then 125000 ms for formatTime.
        holder.rowDuarationTextView.setText(TimeFenMUtil.formatTime((int) audioSeconds * 1000));
        holder.rowPlayCountTextView.setText(NumberFormatUtil.formatNumber(audioEntity.getPlayNum()));
        // The row index is stored as the container's tag, so code working with that view can tell
        // which row it belongs to.
        holder.downloadButtonContainer.setTag(position);
        // The download button and progress bar are hidden on every bind, so no recycled holder
        // carries over a download state.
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
        TextView rowNumberTextView;
        MongolTextView rowTitleTextView;

        ImageButton downloadButton;
        MongolLabel rowDuarationTextView;
        MongolLabel rowPlayCountTextView;
        private int audioId;
        private int bookId;
        private StringBuffer receverKey;
        private int position;
        LinearLayout downloadButtonContainer;
        ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            rowNumberTextView = itemView.findViewById(R.id.id_row_number);
            rowTitleTextView = itemView.findViewById(R.id.id_row_title);
            rowDuarationTextView = itemView.findViewById(R.id.id_row_duaration);
            rowPlayCountTextView = itemView.findViewById(R.id.id_row_play_number);
            downloadButtonContainer = itemView.findViewById(R.id.id_download_button);
            downloadButton = downloadButtonContainer.findViewById(R.id.id_download_button_item);
            progressBar = downloadButtonContainer.findViewById(R.id.id_download_button_item_progress);
            // The holder is its own click listener, set once here rather than on every bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped when no listener is set. getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) while the adapter has pending updates, and that value
            // is passed on as is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }


        /**
         * Stores the bound track's id in the holder; onBindViewHolder calls it together with
         * setPosition on each bind.
         */
        public void setAudioId(int audioId) {
            this.audioId = audioId;
        }
        public void setPosition(int position) {
            this.position = position;
        }
    }

    // callback for item click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Only stores the index and calls no notify method, so the colour change appears once the old
     * and new rows are bound again.
     */
    public void setCurrentPlayingPosition(int currentPlayingPosition) {
        this.currentPlayingPosition = currentPlayingPosition;
    }
}
