/*
 * Shows one mixed search-result list of artists, audio directories, audio tracks, videos and video
 * directories, and opens the matching detail or player screen when a row is tapped. The
 * constructor merges the five typed lists into mAllDatas once. getItemCount, onBindViewHolder and
 * onClickItem all index into that merged list, so a position means the same entity in all three.
 * Every row inflates one layout that holds all five sub-layouts, and binding shows only the one
 * that matches the entity's getType(). Each text is taken from the plain field or the ...Cn field,
 * depending on AppApplication.getMongolLanguage().
 */
package com.dalsaro.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.MusicDetailActivity;
import com.dalsaro.app.activitys.personal.PersonalCenterActivity;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.base.BaseEntity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.cn.video.CKePuVideoPlayerActivityC;
import com.dalsaro.app.cn.video.CVideoPlayerActivityC;
import com.dalsaro.app.entity.ArtistDetailBean;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.entity.VideoEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    /**
     * Used to inflate rows, read string resources and start every detail screen.
     */
    private Context mContext;
    /**
     * The five typed lists are kept as given, but mAllDatas copies their elements once in the
     * constructor. Later changes to these public lists therefore do not change what the adapter
     * shows or counts unless mAllDatas is updated too.
     */
    public List<ArtistDetailBean> mArtistDirDatas;
    public List<AudioDirEntity> mAudioDirDatas;
    public List<AudioEntity> mAudioDatas;
    public List<VideoDirEntity> mVideoDirDatas;
    public List<VideoEntity> mVideoDatas;

    /**
     * Merged, position-indexed source for counting, binding and clicks, in the order artists,
     * audio directories, audio tracks, videos, then video directories. For example, 1 artist, 0
     * audio directories, 2 audios, 1 video and 1 video directory take positions 0, 1–2, 3 and 4.
     */
    public List<BaseEntity> mAllDatas = new ArrayList<>();
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;

    public SearchResultAdapter(Context context, List<ArtistDetailBean> artistDatas, List<AudioDirEntity> audioDirDatas, List<AudioEntity> datas, List<VideoDirEntity> videoDatas, List<VideoEntity> videos) {
        this.mContext = context;
        this.mArtistDirDatas = artistDatas;
        this.mAudioDirDatas = audioDirDatas;
        this.mAudioDatas = datas;
        this.mVideoDirDatas = videoDatas;
        this.mVideoDatas = videos;

        // Null or empty lists are skipped, so any of the five arguments may be null.
        if (mArtistDirDatas != null && mArtistDirDatas.size() > 0) {
            mAllDatas.addAll(mArtistDirDatas);
        }
        if (mAudioDirDatas != null && mAudioDirDatas.size() > 0) {
            mAllDatas.addAll(mAudioDirDatas);
        }
        if (mAudioDatas != null && mAudioDatas.size() > 0) {
            mAllDatas.addAll(mAudioDatas);
        }
        // Videos are appended before video directories, which is the reverse of the constructor's
        // parameter order.
        if (mVideoDatas != null && mVideoDatas.size() > 0) {
            mAllDatas.addAll(mVideoDatas);
        }
        if (mVideoDirDatas != null && mVideoDirDatas.size() > 0) {
            mAllDatas.addAll(mVideoDirDatas);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses one layout that contains all five sub-layouts. viewType is not used, and
        // onBindViewHolder chooses which part to show.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_result, parent, false);
        return new ViewHolder(view);
    }

    /**
     * getType() picks the sub-layout: TYPE_ARTIST_DIR, TYPE_AUDIO_DIR, TYPE_AUDIO, TYPE_VIDEO or
     * TYPE_VIDEO_DIR. Any other type leaves every sub-layout hidden, so the row shows nothing.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        // Position i indexes mAllDatas, so rows appear in its merge order.
        BaseEntity baseEntity = mAllDatas.get(i);
        // Holders are recycled across entity types, so all five parts are hidden first. Otherwise
        // a row reused from another type would keep its old part visible beside the new one.
        holder.artistDirContainer.setVisibility(View.GONE);
        holder.audioDirContainer.setVisibility(View.GONE);
        holder.audioContainer.setVisibility(View.GONE);
        holder.videoContainer.setVisibility(View.GONE);
        holder.videoDirContainer.setVisibility(View.GONE);
        if (baseEntity.getType() == BaseEntity.TYPE_ARTIST_DIR) {
            holder.artistDirContainer.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind and passes the position this row was bound at
            // to onClickItem.
            holder.artistDirContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickItem(i);
                }
            });
            ShapeableImageView artistImg = holder.artistDirContainer.findViewById(R.id.id_user_info_header_imageview);
            MongolTextView artistName = holder.artistDirContainer.findViewById(R.id.id_title);
            ArtistDetailBean artistEntity = (ArtistDetailBean) baseEntity;
            // getMongolLanguage() picks getAname() or getAnameCn(); every text in this method uses
            // the same switch.
            if (AppApplication.getMongolLanguage()) {
                artistName.setText(artistEntity.getAname());
            } else {
                artistName.setText(artistEntity.getAnameCn());
            }

            // The entity's photo path is appended to the resource URL from HttpApiClient to form
            // the address given to Glide.
            GlideUtil.showCircleImg(artistImg, HttpApiClient.getInstance().getResourceUrl() + artistEntity.getArtistPhotos());
        } else if (baseEntity.getType() == BaseEntity.TYPE_AUDIO_DIR) {
            holder.audioDirContainer.setVisibility(View.VISIBLE);
            holder.audioDirContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickItem(i);
                }
            });
            ImageView cover = holder.audioDirContainer.findViewById(R.id.id_cover);

            //设置封面图片的大小
            ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
            // Cover size is derived from DensityUtil.getDisplayWidth(). For 1080, the width is
            // 1080 × 0.14423077 ≈ 155.77, stored as 155, and the height is 155.77 / 0.70866144 ≈
            // 219.8, stored as 219. The height is computed from the unrounded float width.
            float coverWidth = DensityUtil.getDisplayWidth() * 0.14423077F;
            layoutParams.width = (int) coverWidth;
            layoutParams.height = (int) (coverWidth / 0.70866144F);
            cover.setLayoutParams(layoutParams);
            MongolTextView title = holder.audioDirContainer.findViewById(R.id.id_title);
            AudioDirEntity audioDirEntity = (AudioDirEntity) baseEntity;
            if (AppApplication.getMongolLanguage()) {
                title.setText(audioDirEntity.getTitle());
            } else {
                title.setText(audioDirEntity.getTitleCn());
            }

            GlideUtil.showImg(cover, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getImagePath(), 15, R.mipmap.ic_cover_holder, R.mipmap.ic_load_error);
            ShapeableImageView userHeader = holder.audioDirContainer.findViewById(R.id.id_user_header);
            MongolTextView userName = holder.audioDirContainer.findViewById(R.id.id_user_name);
            // Only the first artist is shown. With an empty artist list, the avatar and name are
            // hidden so that nothing from a recycled row remains visible.
            if (audioDirEntity.getArtistList().size() > 0) {
                userHeader.setVisibility(View.VISIBLE);
                userName.setVisibility(View.VISIBLE);
                GlideUtil.showCircleImg(userHeader, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getArtistList().get(0).getHeadPath());
                if (AppApplication.getMongolLanguage()) {
                    userName.setText(audioDirEntity.getArtistList().get(0).getArtistName());
                } else {
                    userName.setText(audioDirEntity.getArtistList().get(0).getArtistNameCn());
                }
            } else {
                userHeader.setVisibility(View.GONE);
                userName.setVisibility(View.GONE);
            }
            MongolLabel collectCount = holder.audioDirContainer.findViewById(R.id.id_collect_count_textview);
            // String concatenation turns the numeric count into its decimal text, e.g. 42 becomes
            // "42".
            collectCount.setText(audioDirEntity.getLikeNum() + "");
            MongolLabel playCount = holder.audioDirContainer.findViewById(R.id.id_plaied_count_textview);
            // Audio directories show getPlayNumDir(), while the audio, video and video-directory
            // branches show getPlayNum().
            playCount.setText(audioDirEntity.getPlayNumDir() + "");
            // Each media branch sets its own type label, choosing the _mn string resource when
            // getMongolLanguage() is true.
            MongolTextView searchType = holder.audioDirContainer.findViewById(R.id.id_search_result_item_type);
            if (AppApplication.getMongolLanguage()) {
                searchType.setText(mContext.getResources().getString(R.string.str_search_type_audiobook_mn));
            } else {
                searchType.setText(mContext.getResources().getString(R.string.str_search_type_audiobook));
            }
        } else if (baseEntity.getType() == BaseEntity.TYPE_AUDIO) {
            holder.audioContainer.setVisibility(View.VISIBLE);
            holder.audioContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickItem(i);
                }
            });
            MongolTextView title = holder.audioContainer.findViewById(R.id.id_title);
            AudioEntity audioEntity = (AudioEntity) baseEntity;
            if (AppApplication.getMongolLanguage()) {
                title.setText(audioEntity.getTitle());
            } else {
                title.setText(audioEntity.getTitleCn());
            }

            ShapeableImageView userHeader = holder.audioContainer.findViewById(R.id.id_user_header);
            MongolTextView userName = holder.audioContainer.findViewById(R.id.id_user_name);
            if (audioEntity.getArtistList().size() > 0) {
                userHeader.setVisibility(View.VISIBLE);
                userName.setVisibility(View.VISIBLE);
                GlideUtil.showCircleImg(userHeader, HttpApiClient.getInstance().getResourceUrl() + audioEntity.getArtistList().get(0).getHeadPath());
                if (AppApplication.getMongolLanguage()) {
                    userName.setText(audioEntity.getArtistList().get(0).getArtistName());
                } else {
                    userName.setText(audioEntity.getArtistList().get(0).getArtistNameCn());
                }
            } else {
                userHeader.setVisibility(View.GONE);
                userName.setVisibility(View.GONE);
            }
            MongolLabel collectCount = holder.audioContainer.findViewById(R.id.id_collect_count_textview);
            collectCount.setText(audioEntity.getLikeNum() + "");
            MongolLabel playCount = holder.audioContainer.findViewById(R.id.id_plaied_count_textview);
            playCount.setText(audioEntity.getPlayNum() + "");
            MongolTextView searchType = holder.audioContainer.findViewById(R.id.id_search_result_item_type);
            if (AppApplication.getMongolLanguage()) {
                searchType.setText(mContext.getResources().getString(R.string.str_search_type_audio_mn));
            } else {
                searchType.setText(mContext.getResources().getString(R.string.str_search_type_audio));
            }
        } else if (baseEntity.getType() == BaseEntity.TYPE_VIDEO) {
            holder.videoContainer.setVisibility(View.VISIBLE);
            holder.videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickItem(i);
                }
            });
            //设置封面图片的大小
            View coverContainer = holder.videoContainer.findViewById(R.id.id_cover_container);
            // The cover container gets the same height as an audio-directory cover, e.g. 219 when
            // getDisplayWidth() returns 1080, while the cover inside it uses its own factors
            // below.
            ViewGroup.LayoutParams layoutParams = coverContainer.getLayoutParams();
            layoutParams.height = (int) ((DensityUtil.getDisplayWidth() * 0.14423077F) / 0.70866144F);
            holder.videoContainer.findViewById(R.id.id_cover_container).setLayoutParams(layoutParams);

            View cover = holder.videoContainer.findViewById(R.id.id_cover);
            ViewGroup.LayoutParams layoutParamsCover = cover.getLayoutParams();
            // For 1080, the width is 1080 × 0.19070514 ≈ 205.96, stored as 205, and the height is
            // 205.96 / 1.7777778 ≈ 115.85, stored as 115.
            float coverWidth = DensityUtil.getDisplayWidth() * 0.19070514F;
            layoutParamsCover.width = (int) coverWidth;
            layoutParamsCover.height = (int) (coverWidth / 1.7777778F);
            holder.videoContainer.findViewById(R.id.id_cover).setLayoutParams(layoutParamsCover);

            MongolTextView title = holder.videoContainer.findViewById(R.id.id_title);
            VideoEntity videoEntity = (VideoEntity) baseEntity;
            if (AppApplication.getMongolLanguage()) {
                title.setText(videoEntity.getTitle());
            } else {
                title.setText(videoEntity.getTitleCn());
            }

            // The video's cover value is passed to Glide as it is, without the resource URL prefix
            // that the video-directory branch adds.
            GlideUtil.showImg((ImageView) holder.videoContainer.findViewById(R.id.id_cover), videoEntity.getVideoCover(), 8, R.mipmap.ic_cover_holder, R.mipmap.ic_load_error);
            ShapeableImageView userHeader = holder.videoContainer.findViewById(R.id.id_user_header);
            MongolTextView userName = holder.videoContainer.findViewById(R.id.id_user_name);
            if (videoEntity.getArtistList().size() > 0) {
                userHeader.setVisibility(View.VISIBLE);
                userName.setVisibility(View.VISIBLE);
                GlideUtil.showCircleImg(userHeader, HttpApiClient.getInstance().getResourceUrl() + videoEntity.getArtistList().get(0).getHeadPath());
                if (AppApplication.getMongolLanguage()) {
                    userName.setText(videoEntity.getArtistList().get(0).getArtistName());
                } else {
                    userName.setText(videoEntity.getArtistList().get(0).getArtistNameCn());
                }
            } else {
                userHeader.setVisibility(View.GONE);
                userName.setVisibility(View.GONE);
            }
            MongolLabel collectCount = holder.videoContainer.findViewById(R.id.id_collect_count_textview);
            collectCount.setText(videoEntity.getLikeNum() + "");
            MongolLabel playCount = holder.videoContainer.findViewById(R.id.id_plaied_count_textview);
            playCount.setText(videoEntity.getPlayNum() + "");
            MongolTextView searchType = holder.videoContainer.findViewById(R.id.id_search_result_item_type);
            if (AppApplication.getMongolLanguage()) {
                searchType.setText(mContext.getResources().getString(R.string.str_search_type_video_mn));
            } else {
                searchType.setText(mContext.getResources().getString(R.string.str_search_type_video));
            }
        } else if (baseEntity.getType() == BaseEntity.TYPE_VIDEO_DIR) {
            holder.videoDirContainer.setVisibility(View.VISIBLE);
            holder.videoDirContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickItem(i);
                }
            });
            //设置封面图片的大小
            View coverDirContainer = holder.videoDirContainer.findViewById(R.id.id_cover_container);
            ViewGroup.LayoutParams layoutParams = coverDirContainer.getLayoutParams();
            // Same sizing as the video branch: the container height uses the audio-directory cover
            // formula, and the cover width and height use the 0.19070514 and 1.7777778 factors.
            layoutParams.height = (int) ((DensityUtil.getDisplayWidth() * 0.14423077F) / 0.70866144F);
            holder.videoDirContainer.findViewById(R.id.id_cover_container).setLayoutParams(layoutParams);
            View coverDir = holder.videoDirContainer.findViewById(R.id.id_cover);
            ViewGroup.LayoutParams layoutParamsCover = coverDir.getLayoutParams();
            float coverWidth = DensityUtil.getDisplayWidth() * 0.19070514F;
            layoutParamsCover.width = (int) coverWidth;
            layoutParamsCover.height = (int) (coverWidth / 1.7777778F);
            holder.videoDirContainer.findViewById(R.id.id_cover).setLayoutParams(layoutParamsCover);
            MongolTextView title = holder.videoDirContainer.findViewById(R.id.id_title);
            VideoDirEntity videoDirEntity = (VideoDirEntity) baseEntity;
            if (AppApplication.getMongolLanguage()) {
                // Video directories take their title from getVideoName() or getVideoNameCn()
                // rather than a title getter.
                title.setText(videoDirEntity.getVideoName());
            } else {
                title.setText(videoDirEntity.getVideoNameCn());
            }

            // Unlike a single video's cover, this cover path is prefixed with the resource URL.
            GlideUtil.showImg((ImageView) holder.videoDirContainer.findViewById(R.id.id_cover), HttpApiClient.getInstance().getResourceUrl() + videoDirEntity.getVideoCover(), 8, R.mipmap.ic_cover_holder, R.mipmap.ic_load_error);
            ShapeableImageView userHeader = holder.videoDirContainer.findViewById(R.id.id_user_header);
            MongolTextView userName = holder.videoDirContainer.findViewById(R.id.id_user_name);
            if (videoDirEntity.getArtistList().size() > 0) {
                userHeader.setVisibility(View.VISIBLE);
                userName.setVisibility(View.VISIBLE);
                GlideUtil.showCircleImg(userHeader, HttpApiClient.getInstance().getResourceUrl() + videoDirEntity.getArtistList().get(0).getHeadPath());
                if (AppApplication.getMongolLanguage()) {
                    userName.setText(videoDirEntity.getArtistList().get(0).getArtistName());
                } else {
                    userName.setText(videoDirEntity.getArtistList().get(0).getArtistNameCn());
                }
            } else {
                userHeader.setVisibility(View.GONE);
                userName.setVisibility(View.GONE);
            }
            MongolLabel collectCount = holder.videoDirContainer.findViewById(R.id.id_collect_count_textview);
            collectCount.setText(videoDirEntity.getLikeNum() + "");
            MongolLabel playCount = holder.videoDirContainer.findViewById(R.id.id_plaied_count_textview);
            playCount.setText(videoDirEntity.getPlayNum() + "");
            MongolTextView searchType = holder.videoDirContainer.findViewById(R.id.id_search_result_item_type);
            if (AppApplication.getMongolLanguage()) {
                searchType.setText(mContext.getResources().getString(R.string.str_search_type_videobook_mn));
            } else {
                searchType.setText(mContext.getResources().getString(R.string.str_search_type_videobook));
            }
        }
    }

    /**
     * Reads the entity at position from mAllDatas and starts the screen for its type. Each branch
     * puts the id that its target screen receives under its own extra key. An entity of any other
     * type starts nothing.
     */
    private void onClickItem(int position) {
        BaseEntity baseEntity = mAllDatas.get(position);
        if (baseEntity.getType() == BaseEntity.TYPE_ARTIST_DIR) {
            ArtistDetailBean artistDetailBean = (ArtistDetailBean) baseEntity;
            Intent intent = new Intent();
            // The artist id is converted to a String and sent under the "ouid" key.
            intent.putExtra("ouid", String.valueOf(artistDetailBean.getArtistId()));
            // The target class is resolved against AppApplication.getActiveActivity(), but the
            // activity is still started through mContext.
            intent.setClass(AppApplication.getActiveActivity(), PersonalCenterActivity.class);
            mContext.startActivity(intent);
        } else if (baseEntity.getType() == BaseEntity.TYPE_AUDIO_DIR) {
            Intent intent = new Intent();
            intent.setClass(mContext, MusicDetailActivity.class);
            AudioDirEntity audioDirEntity = (AudioDirEntity) baseEntity;
            // LitePal.useDefault() switches LitePal back to its default database configuration
            // before the detail screen opens.
            LitePal.useDefault();
            intent.putExtra("_id", audioDirEntity.getmId());
            mContext.startActivity(intent);
        } else if (baseEntity.getType() == BaseEntity.TYPE_AUDIO) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            AudioEntity audioEntity = (AudioEntity) baseEntity;
            // Audio tracks pass their id as an int in a Bundle under "currentAudioId", not under
            // the "_id" key used by the other media branches.
            bundle.putInt("currentAudioId", audioEntity.getmId());
            intent.putExtras(bundle);
            intent.setClass(mContext, CNotifityActivityC.class);
            mContext.startActivity(intent);
        } else if (baseEntity.getType() == BaseEntity.TYPE_VIDEO) {
            Intent intent = new Intent();
            VideoEntity videoEntity = (VideoEntity) baseEntity;
            // getIsKpzg() == 1 selects CKePuVideoPlayerActivityC; any other value, including 0,
            // selects CVideoPlayerActivityC.
            if (videoEntity.getIsKpzg() == 1) {
                // A single video passes its directory id from getDirId(), not its own id. For
                // example, a video in directory 12 opens the player with _id 12.
                intent.putExtra("_id", videoEntity.getDirId());
                intent.setClass(mContext, CKePuVideoPlayerActivityC.class);
            } else {
                intent.putExtra("_id", videoEntity.getDirId());
                intent.setClass(mContext, CVideoPlayerActivityC.class);
            }
            mContext.startActivity(intent);
        } else if (baseEntity.getType() == BaseEntity.TYPE_VIDEO_DIR) {
            Intent intent = new Intent();
            VideoDirEntity videoDirEntity = (VideoDirEntity) baseEntity;
            if (videoDirEntity.getIsKpzg() == 1) {
                // A video directory passes its own getmId() under the same "_id" key.
                intent.putExtra("_id", videoDirEntity.getmId());
                intent.setClass(mContext, CKePuVideoPlayerActivityC.class);
            } else {
                intent.putExtra("_id", videoDirEntity.getmId());
                intent.setClass(mContext, CVideoPlayerActivityC.class);
            }
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the merged list, so it stays as it was built in the constructor.
        return mAllDatas.size();
    }

    /**
     * Holds the five sub-layout roots of item_search_result so onBindViewHolder can toggle them.
     * Views inside each part are looked up again on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootview;
        View artistDirContainer;
        View audioDirContainer;
        View audioContainer;
        View videoContainer;
        View videoDirContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rootview = itemView.findViewById(R.id.id_search_result_container);
            artistDirContainer = itemView.findViewById(R.id.id_artist_dir_layout);
            audioDirContainer = itemView.findViewById(R.id.id_audio_dir_layout);
            audioContainer = itemView.findViewById(R.id.id_audio_layout);
            videoContainer = itemView.findViewById(R.id.id_video_layout);
            videoDirContainer = itemView.findViewById(R.id.id_video_dir_layout);
        }
    }
}
