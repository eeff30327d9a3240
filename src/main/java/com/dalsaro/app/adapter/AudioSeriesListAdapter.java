/*
 * Binds BookSeries records to cards from item_audio_series_list. Each card is filled from the
 * first entry of the series' audio list, the first entry of its ebook list, or both in that order.
 * When a series has both, the ebook values overwrite the title, artist and cover, and they hide
 * the duration and book count. The title and artist name follow
 * AppApplication.getMongolLanguage(). One click listener, stored by setOnItemClickListener, is
 * attached to every card at bind time, so it should be set before rows are bound. Rows come from
 * the constructors or setDate.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.BookSeries;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.TimeFenMUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class AudioSeriesListAdapter extends RecyclerView.Adapter<AudioSeriesListAdapter.ViewHolder> {
    public List<BookSeries> mDatas = new ArrayList<>();
    private View.OnClickListener listener;

    private Context mContext;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;

    /**
     * The entries of datas are added to the adapter's own list, so later changes to the caller's
     * list are not seen; a null datas gives an empty adapter.
     */
    public AudioSeriesListAdapter(Context context,  List<BookSeries> datas, boolean isRefresh) {
        mContext = context;
        if (isRefresh) {
            mDatas.clear();
        }
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    /**
     * Same as the three-argument constructor without the isRefresh flag.
     */
    public AudioSeriesListAdapter(Context context, List<BookSeries> datas) {
        mContext = context;

        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    /**
     * Keeps the RecyclerView that this adapter has just been attached to.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.mParent = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_audio_series_list, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Appends without notifying; the caller must refresh the RecyclerView for the new rows to
     * show.
     */
    public void setDate(List<BookSeries> date) {
        mDatas.addAll(date);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BookSeries bookSeries = mDatas.get(position);
        // The listener is read here, at bind time, so a listener set later reaches only rows bound
        // after that; if none was set, null is passed.
        holder.itemView.setOnClickListener(listener);
        // Title, nickname and both images are blanked first because holders are recycled and the
        // branches below may set only some of them; a series with neither list shows these blank.
        holder.titleTextView.setText("");
        holder.nicknameTextview.setText("");
        holder.headerImageView.setImageDrawable(null);
        holder.backgroundCoverImageView.setImageDrawable(null);

       List<AudioDirEntity> audioDirList = bookSeries.getAudioDirList();
        if (audioDirList != null && audioDirList.size() > 0) {
            AudioDirEntity audioDirEntity = audioDirList.get(0);
            // Set back to VISIBLE because an earlier ebook bind on this recycled holder may have
            // left them GONE.
            holder.totalTimeTextView.setVisibility(View.VISIBLE);
            holder.bookCountTextview.setVisibility(View.VISIBLE);
            String durationLabel;
            if (AppApplication.getMongolLanguage()) {
                holder.titleTextView.setText(bookSeries.getSbookName());
                // getTotalTime() of the first audio entry is scaled by 1000L in long arithmetic
                // and placed into the language's format string.
                durationLabel = String.format(mContext.getResources().getString(R.string.str_audio_time_length_mn), TimeFenMUtil.formatTime(audioDirEntity.getTotalTime() * 1000L));
                holder.totalTimeTextView.setText(durationLabel);

                if (audioDirEntity.getArtistList() != null && audioDirEntity.getArtistList().size() > 0) {
                    holder.nicknameTextview.setText(audioDirEntity.getArtistList().get(0).getArtistName());
                    GlideUtil.showCircleImg(holder.headerImageView, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getArtistList().get(0).getHeadPath());
                }
                // The count is the size of the audio list, so three entries give "3 " followed by
                // the audiobook label.
                holder.bookCountTextview.setText(audioDirList.size() + " " + mContext.getResources().getString(R.string.str_type_audiobook_mn));
            } else {
                holder.titleTextView.setText(bookSeries.getSbookNameCn());
                durationLabel = String.format(mContext.getResources().getString(R.string.str_audio_time_length), TimeFenMUtil.formatTime( audioDirEntity.getTotalTime() * 1000L));
                holder.totalTimeTextView.setText(durationLabel);

                if (audioDirEntity.getArtistList() != null && audioDirEntity.getArtistList().size() > 0) {
                    holder.nicknameTextview.setText(audioDirEntity.getArtistList().get(0).getArtistNameCn());
                    GlideUtil.showCircleImg(holder.headerImageView, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getArtistList().get(0).getHeadPath());
                }
                holder.bookCountTextview.setText(audioDirList.size() + " " + mContext.getResources().getString(R.string.str_type_audiobook));
            }

            // The cover comes from the first audio entry's image path.
            GlideUtil.showImg(holder.backgroundCoverImageView, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getImagePath());
        }

        List<EBookDirEntity> ebookDirList = bookSeries.getEbookDirList();
        // This is a separate check, not an else, so for a series holding both lists the ebook
        // entry's title, artist and cover replace the audio ones set above.
        if (ebookDirList != null && ebookDirList.size() > 0) {
            EBookDirEntity ebookDirEntity = ebookDirList.get(0);
            if (AppApplication.getMongolLanguage()) {
                holder.titleTextView.setText(bookSeries.getSbookName());
                // GONE removes the views' space for ebook cards; the audio branch restores VISIBLE
                // on later binds.
                holder.totalTimeTextView.setVisibility(View.GONE);
                if (ebookDirEntity.getArtistList() != null && ebookDirEntity.getArtistList().size() > 0) {
                    holder.nicknameTextview.setText(ebookDirEntity.getArtistList().get(0).getArtistName());
                    GlideUtil.showCircleImg(holder.headerImageView, HttpApiClient.getInstance().getResourceUrl() + ebookDirEntity.getArtistList().get(0).getHeadPath());
                }
                holder.bookCountTextview.setVisibility(View.GONE);
            } else {
                holder.titleTextView.setText(bookSeries.getSbookNameCn());
                holder.totalTimeTextView.setVisibility(View.GONE);

                if (ebookDirEntity.getArtistList() != null && ebookDirEntity.getArtistList().size() > 0) {
                    holder.nicknameTextview.setText(ebookDirEntity.getArtistList().get(0).getArtistNameCn());
                    GlideUtil.showCircleImg(holder.headerImageView, HttpApiClient.getInstance().getResourceUrl() + ebookDirEntity.getArtistList().get(0).getHeadPath());
                }
                holder.bookCountTextview.setVisibility(View.GONE);
            }

            // Ebook cards take their cover from getEbookCover rather than getImagePath.
            GlideUtil.showImg(holder.backgroundCoverImageView, HttpApiClient.getInstance().getResourceUrl() + ebookDirEntity.getEbookCover());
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
     * Caches the card's views once per inflation; binding only sets values on them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        MongolTextView titleTextView;
        MongolLabel totalTimeTextView;
        ImageView backgroundCoverImageView;
        ImageView headerImageView;
        MongolLabel nicknameTextview;
        MongolTextView bookCountTextview;



        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.id_audio_series_title);
            titleTextView.setPadding(3, 3, 3, 3);
            totalTimeTextView = itemView.findViewById(R.id.id_audio_series_total_time);
            backgroundCoverImageView = itemView.findViewById(R.id.id_audio_series_cover);
            headerImageView = itemView.findViewById(R.id.id_user_header);
            nicknameTextview = itemView.findViewById(R.id.id_user_nickname);
            bookCountTextview = itemView.findViewById(R.id.id_audio_series_bookcount_textview);
            // The book count view gets the same 3-px padding as the title.
            bookCountTextview.setPadding(3, 3, 3, 3);
        }
    }
}
