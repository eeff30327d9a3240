/*
 * Shows AudioDirEntity rows with a cover, a title in the active language, a size label and an edit
 * checkbox. addDate either replaces the list with a full refresh or appends and announces only the
 * inserted range. Each bind writes a "0 Kb" placeholder, then starts a thread that asks
 * DownloadUtil for the directory size. That thread posts the formatted text back to the main
 * thread, where it is applied only if the holder still shows the same entity. The cover box is
 * sized from the display width when each row is created.
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseEntity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.fragments.HistoryFragment;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.download.DownloadUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolTextView;

public class HistoryDownloadedAudioListAdapter extends RecyclerView.Adapter<HistoryDownloadedAudioListAdapter.ViewHolder> {


    /**
     * Public backing list. Direct changes to it need a matching notify call.
     */
    public List<AudioDirEntity> mDatas = new ArrayList<>();
    private Context mContext;
    private boolean editable;
    private View.OnClickListener listener;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;

    public HistoryDownloadedAudioListAdapter(Context context) {
        mContext = context;
    }


    /**
     * Static, and only caches child views. It never reads editable, so checkbox visibility is set
     * only in onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImageView;
        MongolTextView audioDirTitle;
        MongolTextView audioTitle;
        CheckBox editCheckbox;

        public ViewHolder(View view) {
            super(view);
            coverImageView = view.findViewById(R.id.id_cover_imageview);
            audioDirTitle = view.findViewById(R.id.id_title);
            audioTitle = view.findViewById(R.id.id_sub_title);
            editCheckbox = view.findViewById(R.id.id_history_edit);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_history_audio_list, parent, false);

        RelativeLayout idCover = view.findViewById(R.id.id_cover);
        ViewGroup.LayoutParams layoutParams = idCover.getLayoutParams();
        float cent = 0.115384616f;
        // Cover size follows the display width. For example, 1080 px gives 1080 × 0.115384616 ≈
        // 124.6, stored as a width of 124, and 124.6 / 0.7058824 ≈ 176.5, stored as a height of
        // 176. The height is computed from the unrounded width.
        float itemWight = DensityUtil.getDisplayWidth() * cent;
        layoutParams.width = (int) itemWight;
        int itemHeight = (int) (itemWight / 0.7058824f);
        layoutParams.height = itemHeight;
        idCover.setLayoutParams(layoutParams);

        return new ViewHolder(view);
    }

    /**
     * A null list throws from addAll. With isClear everything is replaced and redrawn; otherwise
     * the new items are appended and only their range is announced.
     */
    public void addDate(List<AudioDirEntity> list, boolean isClear) {
        int begin;
        if (isClear) {
            mDatas.clear();
            mDatas.addAll(list);
            notifyDataSetChanged();
        } else {
            // The old size is the index of the first appended item. For example, 10 rows plus 5
            // new ones announces 5 insertions starting at position 10.
            begin = mDatas.size();
            if (begin < 0)
                begin = 0;
            mDatas.addAll(list);
            notifyItemRangeInserted(begin, list.size());
        }


    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AudioDirEntity content = mDatas.get(position);
        String sizeText;
        String titleName;
        // Mongolian mode shows getTitle and the other mode shows getTitleCn. The size label keeps
        // the placeholder until the worker thread reports back.
        if (AppApplication.getMongolLanguage()) {
            titleName = content.getTitle();

            sizeText = String.format(mContext.getResources().getString(R.string.str_file_size_mn), "0 Kb");
        } else {
            titleName = content.getTitleCn();

            sizeText = String.format(mContext.getResources().getString(R.string.str_file_size), "0 Kb");
        }

        holder.audioDirTitle.setText(titleName);
        holder.audioTitle.setText(sizeText);

        // compute the downloaded size off the main thread, then update the label
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs on the worker thread, so the size lookup for this entity's id never blocks
                // the bind.
                final String final_newtext;
                if (AppApplication.getMongolLanguage()) {
                    final_newtext = String.format(mContext.getResources().getString(R.string.str_file_size_mn), DownloadUtil.get().getDirSizeDownload(2, content.getmId() + ""));
                } else {
                    final_newtext = String.format(mContext.getResources().getString(R.string.str_file_size), DownloadUtil.get().getDirSizeDownload(2, content.getmId() + ""));

                }
                // Both runOnUiThread calls land on the main thread. The inner call is issued from
                // the main thread, so it runs at once.
                AppApplication.getActiveActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HistoryFragment.fregmentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // While the size was being computed, the holder may have been
                                // recycled or its item removed. The text is applied only if the
                                // holder's current position still maps to this exact entity
                                // object. For example, if the holder now shows position 15,
                                // mDatas.get(15) is not content, so the late result is dropped.
                                int pos = holder.getAdapterPosition();
                                if (pos != RecyclerView.NO_POSITION && pos < mDatas.size() && mDatas.get(pos) == content) {
                                    holder.audioTitle.setText(final_newtext);
                                }
                            }

                        });
                    }

                });
            }
        }).start();


        // The cover URL is the resource base URL plus the entity's image path.
        GlideUtil.showImg(holder.coverImageView,
                HttpApiClient.getInstance().getResourceUrl() + content.getImagePath(), 15);

        // Recomputed on every bind because holders move between positions.
        if (editable) {
            holder.editCheckbox.setVisibility(View.VISIBLE);
        } else {
            holder.editCheckbox.setVisibility(View.GONE);
        }



        // Only BaseEntity.SELECTED checks the box. Every other value clears it, so reused holders
        // never keep a stale check.
        if (content.getSelected() == BaseEntity.SELECTED) {
            holder.editCheckbox.setChecked(true);
        } else {
            holder.editCheckbox.setChecked(false);
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public AudioDirEntity getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * Stores the flag only. Rows already bound change after the adapter is notified.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
