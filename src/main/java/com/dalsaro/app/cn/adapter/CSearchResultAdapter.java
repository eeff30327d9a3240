/*
 * Feeds one RecyclerView with a mixed list of search results: artists, audiobook directories,
 * single audios, single videos and video directories. The constructor flattens the five typed
 * lists into mAllDatas. Every row inflates the same layout, which holds one container per kind.
 * onBindViewHolder hides all five containers, then shows and fills the one that matches the
 * entity's getType(). Tapping the visible container calls onClickItem with the bound position; it
 * reads mAllDatas again and starts the detail or player activity for that kind. getItemCount
 * reports only mAllDatas, so the typed lists matter only during construction.
 */
package com.dalsaro.app.cn.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseEntity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.PagerGridLayoutManager;
import com.dalsaro.app.cn.activitys.CMusicDetailActivityC;
import com.dalsaro.app.cn.activitys.personal.CPersonalCenterActivityC;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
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

import org.litepal.LitePal;

/**
 * A row's kind is chosen at bind time from its entity, not through view types, so every holder
 * carries all five containers and any holder can show any kind.
 */
public class CSearchResultAdapter extends RecyclerView.Adapter<CSearchResultAdapter.ViewHolder> {
    /**
     * The typed lists are kept as passed. mAllDatas gets its own references to their elements, so
     * adding to or removing from these lists later does not change what the adapter shows.
     */
    public List<AudioDirEntity> mAudioDirDatas;
    public List<ArtistDetailBean> mArtistDirDatas;
    public List<VideoDirEntity> mVideoDirDatas;
    public List<AudioEntity> mAudioDatas;
    public List<VideoEntity> mVideoDatas;
    public List<BaseEntity> mAllDatas = new ArrayList<>();
    private Context mContext;
    private RecyclerView mParent;
    private PagerGridLayoutManager mParentLayoutManager;

    public CSearchResultAdapter(Context context, List<ArtistDetailBean> mArtistDirDatas, List<AudioDirEntity> mAudioDirDatas, List<AudioEntity> mAudioDatas, List<VideoDirEntity> mVideoDirDatas, List<VideoEntity> mVideoDatas) {
        mContext = context;
        this.mArtistDirDatas = mArtistDirDatas;
        this.mAudioDirDatas = mAudioDirDatas;
        this.mAudioDatas = mAudioDatas;
        this.mVideoDirDatas = mVideoDirDatas;
        this.mVideoDatas = mVideoDatas;
        // Null or empty lists are skipped. The lists are appended in this order, which is the
        // on-screen order, and videos come before video directories. Example: 2 artists and 3
        // audios occupy positions 0–1 and 2–4.
        if (this.mArtistDirDatas != null && this.mArtistDirDatas.size() > 0) {
            mAllDatas.addAll(this.mArtistDirDatas);
        }
        if (this.mAudioDirDatas != null && this.mAudioDirDatas.size() > 0) {
            mAllDatas.addAll(this.mAudioDirDatas);
        }
        if (this.mAudioDatas != null && this.mAudioDatas.size() > 0) {
            mAllDatas.addAll(this.mAudioDatas);
        }
        if (this.mVideoDatas != null && this.mVideoDatas.size() > 0) {
            mAllDatas.addAll(this.mVideoDatas);
        }
        if (this.mVideoDirDatas != null && this.mVideoDirDatas.size() > 0) {
            mAllDatas.addAll(this.mVideoDirDatas);
        }
    }


    @Override
    public CSearchResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //使用LayoutInflater 将布局解析成view
        View view = LayoutInflater.from(mContext).inflate(R.layout.citem_search_result, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Each branch casts baseEntity to the class matching its type code, so a type code on the
     * wrong class throws ClassCastException. An unknown type leaves every container hidden, so the
     * row shows nothing.
     */
    @Override
    public void onBindViewHolder(CSearchResultAdapter.ViewHolder holder, int position) {
        BaseEntity baseEntity = mAllDatas.get(position);
        //全部隐藏
        holder.artistDirContainer.setVisibility(View.GONE);
        holder.audioDirContainer.setVisibility(View.GONE);
        holder.audioContainer.setVisibility(View.GONE);
        holder.videoContainer.setVisibility(View.GONE);
        holder.videoDirContainer.setVisibility(View.GONE);
        if (baseEntity.getType() == BaseEntity.TYPE_ARTIST_DIR) {//艺术家
            holder.artistDirContainer.setVisibility(View.VISIBLE);
            // The listener captures the position given to this bind, and onClickItem looks the
            // entity up again by that index in mAllDatas.
            holder.artistDirContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(position);
                }
            });
            View layout_view = holder.artistDirContainer;
            ShapeableImageView avatorView = layout_view.findViewById(R.id.id_user_info_header_imageview);
            TextView title_textView = layout_view.findViewById(R.id.id_title);
            ArtistDetailBean artistDetailBean = (ArtistDetailBean) baseEntity;
            title_textView.setText(artistDetailBean.getAnameCn());
            // Image URLs are built by joining HttpApiClient's resource URL prefix with the
            // entity's path.
            GlideUtil.showCircleImg(avatorView, HttpApiClient.getInstance().getResourceUrl() + artistDetailBean.getArtistPhotos());
        } else if (baseEntity.getType() == BaseEntity.TYPE_AUDIO_DIR) {//有声书
            holder.audioDirContainer.setVisibility(View.VISIBLE);
            holder.audioDirContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(position);
                }
            });
            View layout_view = holder.audioDirContainer;
            ImageView bg = layout_view.findViewById(R.id.id_cover);
            ViewGroup.LayoutParams layoutParams = bg.getLayoutParams();
            // Cover width is a fraction of the display width reported by DensityUtil, and the
            // height follows from it. With 1080: width = 155.77, stored as 155, and height =
            // 155.77 / 0.70866 ≈ 219.8, stored as 219; the int casts truncate.
            float width = DensityUtil.getDisplayWidth() * 0.14423077f;
            layoutParams.width = (int) width;
            layoutParams.height = (int) (width / 0.70866144022f);
            bg.setLayoutParams(layoutParams);
            TextView title_textView = layout_view.findViewById(R.id.id_title);
            AudioDirEntity audioDirEntity = (AudioDirEntity) baseEntity;
            title_textView.setText(audioDirEntity.getTitleCn());
            GlideUtil.showImg(bg, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getImagePath(), 15, R.mipmap.ic_cover_holder, R.mipmap.ic_load_error);

            ShapeableImageView user_header = layout_view.findViewById(R.id.id_user_header);
            TextView name_textview = layout_view.findViewById(R.id.id_user_name);
            // Only the first artist in the list is shown. An empty list hides both the avatar and
            // the name, which also removes values left over on a recycled row.
            if (audioDirEntity.getArtistList().size() > 0) {
                user_header.setVisibility(View.VISIBLE);
                name_textview.setVisibility(View.VISIBLE);
                GlideUtil.showCircleImg(user_header, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getArtistList().get(0).getHeadPath());
                name_textview.setText(audioDirEntity.getArtistList().get(0).getArtistNameCn());
            } else {
                user_header.setVisibility(View.GONE);
                name_textview.setVisibility(View.GONE);
            }
            //收藏数
            TextView collect_textview = layout_view.findViewById(R.id.id_collect_count_textview);
            // Concatenating with an empty string turns the count into text for setText.
            collect_textview.setText(audioDirEntity.getLikeNum() + "");
            //播放数
            TextView play_textview = layout_view.findViewById(R.id.id_plaied_count_textview);
            play_textview.setText(audioDirEntity.getPlayNum() + "");
            //类型
            TextView type_textview = layout_view.findViewById(R.id.id_search_result_item_type);
            type_textview.setText(mContext.getResources().getString(R.string.str_search_type_audiobook));
        } else if (baseEntity.getType() == BaseEntity.TYPE_AUDIO) {
            //音频
            holder.audioContainer.setVisibility(View.VISIBLE);
            holder.audioContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(position);
                }
            });
            View layout_view = holder.audioContainer;
            TextView title_textView = layout_view.findViewById(R.id.id_title);
            AudioEntity audioEntity = (AudioEntity) baseEntity;
            title_textView.setText(audioEntity.getTitleCn());
            ShapeableImageView user_header = layout_view.findViewById(R.id.id_user_header);
            TextView name_textview = layout_view.findViewById(R.id.id_user_name);
            // Same first-artist rule as the audiobook branch.
            if (audioEntity.getArtistList().size() > 0) {
                user_header.setVisibility(View.VISIBLE);
                name_textview.setVisibility(View.VISIBLE);
                GlideUtil.showCircleImg(user_header, HttpApiClient.getInstance().getResourceUrl() + audioEntity.getArtistList().get(0).getHeadPath());
                name_textview.setText(audioEntity.getArtistList().get(0).getArtistNameCn());
            } else {
                user_header.setVisibility(View.GONE);
                name_textview.setVisibility(View.GONE);
            }
            //收藏数
            TextView collect_textview = layout_view.findViewById(R.id.id_collect_count_textview);
            collect_textview.setText(audioEntity.getLikeNum() + "");
            //播放数
            TextView play_textview = layout_view.findViewById(R.id.id_plaied_count_textview);
            play_textview.setText(audioEntity.getPlayNum() + "");

            //类型
            TextView type_textview = layout_view.findViewById(R.id.id_search_result_item_type);
            type_textview.setText(mContext.getResources().getString(R.string.str_search_type_audio));
        } else if (baseEntity.getType() == BaseEntity.TYPE_VIDEO) {
            //视频
            holder.videoContainer.setVisibility(View.VISIBLE);
            holder.videoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(position);
                }
            });
            View layout_view = holder.videoContainer;
            // For videos the outer cover container only gets a height, from the same formula as
            // the audiobook cover. Its width stays as the layout defines it.
            View cover_layout = layout_view.findViewById(R.id.id_cover_container);
            ViewGroup.LayoutParams layoutParams = cover_layout.getLayoutParams();
            float width = DensityUtil.getDisplayWidth() * 0.14423077f;
            layoutParams.height = (int) (width / 0.70866144022f);
            layout_view.findViewById(R.id.id_cover_container).setLayoutParams(layoutParams);

            ImageView bg = layout_view.findViewById(R.id.id_cover);
            ViewGroup.LayoutParams cover_layoutParams = bg.getLayoutParams();
            // The inner image is sized on its own. At a display width of 1080 its width is 205.96,
            // stored as 205, and its height is 205.96 / 1.7778 ≈ 115.85, stored as 115.
            float video_cover_width = DensityUtil.getDisplayWidth() * 0.19070514f;
            cover_layoutParams.width = (int) video_cover_width;
            cover_layoutParams.height = (int) (video_cover_width / 1.77777777778f);
            layout_view.findViewById(R.id.id_cover).setLayoutParams(cover_layoutParams);
            TextView title_textView = layout_view.findViewById(R.id.id_title);
            VideoEntity videoEntity = (VideoEntity) baseEntity;
            title_textView.setText(videoEntity.getTitleCn());
            // Here getVideoCover is handed to GlideUtil as it is, without the resource URL prefix
            // that the video-directory branch adds.
            GlideUtil.showImg(layout_view.findViewById(R.id.id_cover), videoEntity.getVideoCover(), 8, R.mipmap.ic_cover_holder, R.mipmap.ic_load_error);

            ShapeableImageView user_header = layout_view.findViewById(R.id.id_user_header);
            TextView name_textview = layout_view.findViewById(R.id.id_user_name);
            if (videoEntity.getArtistList().size() > 0) {
                user_header.setVisibility(View.VISIBLE);
                name_textview.setVisibility(View.VISIBLE);
                GlideUtil.showCircleImg(user_header, HttpApiClient.getInstance().getResourceUrl() + videoEntity.getArtistList().get(0).getHeadPath());
                name_textview.setText(videoEntity.getArtistList().get(0).getArtistNameCn());
            } else {
                user_header.setVisibility(View.GONE);
                name_textview.setVisibility(View.GONE);
            }
            //收藏数
            TextView collect_textview = layout_view.findViewById(R.id.id_collect_count_textview);
            collect_textview.setText(videoEntity.getLikeNum() + "");
            //播放数
            TextView play_textview = layout_view.findViewById(R.id.id_plaied_count_textview);
            play_textview.setText(videoEntity.getPlayNum() + "");

            //类型
            TextView type_textview = layout_view.findViewById(R.id.id_search_result_item_type);
            type_textview.setText(mContext.getResources().getString(R.string.str_search_type_video));
        } else if (baseEntity.getType() == BaseEntity.TYPE_VIDEO_DIR) {
            //视频专辑
            holder.videoDirContainer.setVisibility(View.VISIBLE);
            holder.videoDirContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(position);
                }
            });
            View layout_view = holder.videoDirContainer;
            // Container and cover are sized exactly as in the single-video branch.
            View cover_layout = layout_view.findViewById(R.id.id_cover_container);
            ViewGroup.LayoutParams layoutParams = cover_layout.getLayoutParams();
            float width = DensityUtil.getDisplayWidth() * 0.14423077f;
            layoutParams.height = (int) (width / 0.70866144022f);
            layout_view.findViewById(R.id.id_cover_container).setLayoutParams(layoutParams);

            ImageView bg = layout_view.findViewById(R.id.id_cover);
            ViewGroup.LayoutParams cover_layoutParams = bg.getLayoutParams();
            float video_cover_width = DensityUtil.getDisplayWidth() * 0.19070514f;
            cover_layoutParams.width = (int) video_cover_width;
            cover_layoutParams.height = (int) (video_cover_width / 1.77777777778f);
            layout_view.findViewById(R.id.id_cover).setLayoutParams(cover_layoutParams);
            TextView title_textView = layout_view.findViewById(R.id.id_title);
            VideoDirEntity videoDirEntity = (VideoDirEntity) baseEntity;
            title_textView.setText(videoDirEntity.getVideoNameCn());
            GlideUtil.showImg(layout_view.findViewById(R.id.id_cover), HttpApiClient.getInstance().getResourceUrl() + videoDirEntity.getVideoCover(), 8, R.mipmap.ic_cover_holder, R.mipmap.ic_load_error);

            ShapeableImageView user_header = layout_view.findViewById(R.id.id_user_header);
            TextView name_textview = layout_view.findViewById(R.id.id_user_name);
            if (videoDirEntity.getArtistList().size() > 0) {
                user_header.setVisibility(View.VISIBLE);
                name_textview.setVisibility(View.VISIBLE);
                GlideUtil.showCircleImg(user_header, HttpApiClient.getInstance().getResourceUrl() + videoDirEntity.getArtistList().get(0).getHeadPath());
                name_textview.setText(videoDirEntity.getArtistList().get(0).getArtistNameCn());
            } else {
                user_header.setVisibility(View.GONE);
                name_textview.setVisibility(View.GONE);
            }
            //收藏数
            TextView collect_textview = layout_view.findViewById(R.id.id_collect_count_textview);
            collect_textview.setText(videoDirEntity.getLikeNum() + "");
            //播放数
            TextView play_textview = layout_view.findViewById(R.id.id_plaied_count_textview);
            play_textview.setText(videoDirEntity.getPlayNum() + "");
            //类型
            TextView type_textview = layout_view.findViewById(R.id.id_search_result_item_type);
            type_textview.setText(mContext.getResources().getString(R.string.str_search_type_videobook));
        }
    }

    /**
     * Turns a tapped position into an Intent for the matching activity, using the same getType()
     * codes as binding. An unknown type starts nothing.
     */
    private void onClickItem(int position) {
        BaseEntity baseEntity = mAllDatas.get(position);
        if (baseEntity.getType() == BaseEntity.TYPE_ARTIST_DIR) {//艺术家
            ArtistDetailBean artistDetailBean = (ArtistDetailBean) baseEntity;
            Intent intent = new Intent();
            // The artist id is sent as a String under "ouid". The Intent's target class is set
            // against the active activity from AppApplication, while mContext starts it.
            intent.putExtra("ouid", String.valueOf(artistDetailBean.getArtistId()));
            intent.setClass(AppApplication.getActiveActivity(), CPersonalCenterActivityC.class);
            mContext.startActivity(intent);
        } else if (baseEntity.getType() == BaseEntity.TYPE_AUDIO_DIR) {
            //跳转到有声书详情
            Intent intent = new Intent();
            intent.setClass(mContext, CMusicDetailActivityC.class);
            AudioDirEntity audioDirEntity = (AudioDirEntity) baseEntity;
            // LitePal.useDefault() switches LitePal back to its default database configuration
            // before the detail screen opens.
            LitePal.useDefault();
            intent.putExtra("_id", audioDirEntity.getmId());
            mContext.startActivity(intent);
        } else if (baseEntity.getType() == BaseEntity.TYPE_AUDIO) {
            //跳转到音频详情
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // A single audio goes through a Bundle under "currentAudioId", while the other kinds
            // put an "_id" extra directly on the Intent.
            bundle.putInt("currentAudioId", ((AudioEntity) baseEntity).getmId());
            intent.putExtras(bundle);
            intent.setClass(mContext, CNotifityActivityC.class);
            mContext.startActivity(intent);
        } else if (baseEntity.getType() == BaseEntity.TYPE_VIDEO) {
            //跳转到视频详情
            Intent intent = new Intent();
            VideoEntity videoEntity = (VideoEntity) baseEntity;
            // getIsKpzg() == 1 selects the KePu player, and any other value uses the regular
            // player. Both receive the video's directory id, not its own id, under "_id".
            if (videoEntity.getIsKpzg() == 1) {
                intent.putExtra("_id", videoEntity.getDirId());
                //科普作品
                intent.setClass(mContext, CKePuVideoPlayerActivityC.class);
            } else {
                intent.putExtra("_id", videoEntity.getDirId());
                intent.setClass(mContext, CVideoPlayerActivityC.class);
            }
            mContext.startActivity(intent);
        } else if (baseEntity.getType() == BaseEntity.TYPE_VIDEO_DIR) {
            //跳转到视频详情
            Intent intent = new Intent();
            VideoDirEntity videoDirEntity = (VideoDirEntity) baseEntity;
            // A directory uses the same player choice but passes its own getmId() as "_id".
            if (videoDirEntity.getIsKpzg() == 1) {
                intent.putExtra("_id", videoDirEntity.getmId());
                //科普作品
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
        return mAllDatas.size();
    }

    /**
     * Looks up the per-kind containers once per holder, so binding only toggles their visibility
     * and fills their children.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootview;
        View artistDirContainer;
        View audioDirContainer;
        View audioContainer;
        View videoContainer;
        View videoDirContainer;

        public ViewHolder(View view) {
            super(view);
            rootview = view.findViewById(R.id.id_search_result_container);
            artistDirContainer = view.findViewById(R.id.id_artist_dir_layout);
            audioDirContainer = view.findViewById(R.id.id_audio_dir_layout);
            audioContainer = view.findViewById(R.id.id_audio_layout);
            videoContainer = view.findViewById(R.id.id_video_layout);
            videoDirContainer = view.findViewById(R.id.id_video_dir_layout);
        }
    }

}
