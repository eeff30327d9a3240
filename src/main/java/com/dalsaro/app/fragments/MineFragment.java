/*
 * Shows the signed-in user's profile screen: the avatar, the nickname or a trimmed uid, the VIP
 * grade and the collection counts, plus menu rows that open other activities. On every resume,
 * three independent GET requests are sent. Each successful reply merges its own fields into the
 * first UserDetailEntity row of LitePal's default database, saves that row and re-renders the
 * screen. updateUserInfoUI never reads a reply directly, only that stored row, so cached values
 * appear as soon as the view state is restored and refresh as each reply arrives, in any order.
 * Every label picks either the _mn string resources or the plain ones, based on
 * AppApplication.getMongolLanguage().
 */
package com.dalsaro.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.mine.AboutUSActivity;
import com.dalsaro.app.activitys.mine.EditUserInfoActivity;
import com.dalsaro.app.activitys.mine.IntegralActivity;
import com.dalsaro.app.activitys.mine.LanguageActivity;
import com.dalsaro.app.activitys.mine.ReportActivity;
import com.dalsaro.app.activitys.mine.SettingsActivity;
import com.dalsaro.app.activitys.mine.VipActivity;
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.UserDetailEntity;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.ToastUtil;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;

/**
 * <p>Title: MineFragment</p>
 * Description：个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These views are assigned only in onCreateView and rewritten by updateUserInfoUI, so that
     * method must not run before the view has been inflated.
     */
    private ShapeableImageView headerImageView;
    private MongolLabel idTextView;
    private ImageView vipStatusImageView;
    private MongolTextView vipStatusTextView;
    private MongolTextView audioCollectTextView;
    private MongolTextView videoCollectTextView;
    private MongolTextView ebookCollectTextView;

    /**
     * The handler reacts only to the message codes listed in LocalHandler.
     */
    private LocalHandler handler = new LocalHandler();

    /**
     * Inflates the layout and keeps the views that updateUserInfoUI later rewrites. It sets the
     * five static menu labels once for the current language and sends all eight clickable rows to
     * this fragment's onClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        headerImageView = rootView.findViewById(R.id.id_mine_user_header_imageview);
        idTextView = rootView.findViewById(R.id.id_mine_user_id_textview);
        vipStatusImageView = rootView.findViewById(R.id.id_mine_user_vipstatus_imageview);
        // ImageView.setColorFilter(int) tints with SRC_ATOP. Color 0 is fully transparent, so the
        // VIP icon keeps its own colors.
        vipStatusImageView.setColorFilter(0);
        vipStatusTextView = rootView.findViewById(R.id.id_mine_user_vipstatus_textview);
        audioCollectTextView = rootView.findViewById(R.id.id_mine_user_collect_audio_textview);
        videoCollectTextView = rootView.findViewById(R.id.id_mine_user_collect_video_textview);
        ebookCollectTextView = rootView.findViewById(R.id.id_mine_user_collect_ebook_textview);
        MongolTextView integralTextView = rootView.findViewById(R.id.id_integral_textview);
        // Each of the five menu labels gets the same padding in pixels: left 1, top 3, right 1,
        // bottom 1.
        integralTextView.setPadding(1, 3, 1, 1);
        MongolTextView aboutUsView =   rootView.findViewById(R.id.id_about_us);
        aboutUsView.setPadding(1, 3, 1, 1);
        MongolTextView languageTextView = rootView.findViewById(R.id.id_language_textview);
        languageTextView.setPadding(1, 3, 1, 1);
        MongolTextView settingTextView = rootView.findViewById(R.id.id_seting_textview);
        settingTextView.setPadding(1, 3, 1, 1);
        MongolTextView ideaTextView    = rootView.findViewById(R.id.id_idea_textview);
        ideaTextView.setPadding(1,3,1,1);
        // The language flag is read only here, so these menu labels keep their current language
        // until the view is created again.
        if(AppApplication.getMongolLanguage()) {
            integralTextView.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_integral_mn));
            aboutUsView.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_aboutus_mn));
            languageTextView.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_language_mn));
            settingTextView.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_setting_mn));
            ideaTextView.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_feedback_mn));
        }else{
            integralTextView.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_integral));
            aboutUsView.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_aboutus));
            languageTextView.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_language));
            settingTextView.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_setting));
            ideaTextView.setText(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_feedback));
        }
        // The avatar is first requested with an empty URL and the ic_user resource.
        // updateUserInfoUI makes the same call again later with the stored server path.
        GlideUtil.showCircleImg(headerImageView, "", R.mipmap.ic_user);

        rootView.findViewById(R.id.id_mine_user_info_edit_imagebutton).setOnClickListener(this);
        rootView.findViewById(R.id.id_mine_user_integral_linear_button).setOnClickListener(this);
        rootView.findViewById(R.id.id_mine_user_vip_linear_button).setOnClickListener(this);
        rootView.findViewById(R.id.id_mine_user_aboutus_linear_button).setOnClickListener(this);
        rootView.findViewById(R.id.id_mine_user_setting_linear_button).setOnClickListener(this);
        rootView.findViewById(R.id.id_mine_user_language_linear_button).setOnClickListener(this);
        rootView.findViewById(R.id.id_mine_user_feedback_linear_button).setOnClickListener(this);
        rootView.findViewById(R.id.id_edit_user_info_button).setOnClickListener(this);
        return rootView;
    }

    /**
     * Draws the stored profile right away, before any network reply comes back. If the user is not
     * logged in, this call starts the login flow through updateUserInfoUI.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        updateUserInfoUI();
    }

    /**
     * All three profile parts are fetched again on every resume, so the screen reflects changes
     * made in the activities opened from onClick once the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUserInfo();
    }

    /**
     * This override and the next one only pass through to the superclass.
     */
    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The three requests are sent one after another without waiting for each other. Their
     * callbacks can finish in any order, so each callback reloads the stored row and sets only its
     * own fields instead of replacing the whole row.
     */
    private void updateUserInfo() {
        // 获取用户基本信息
        getUserDetail();
        // 获取用户VIP信息
        getUserGrade();
        // 获取用户收藏信息
        getUserCollect();
    }

    /**
     * Renders entirely from the first stored UserDetailEntity row. It runs once per successful
     * reply, so up to three times per resume plus once on view restore. Each run rewrites every
     * view from the same row, so the latest run decides what is shown.
     */
    private void updateUserInfoUI() {
        // When there is no login, nothing is drawn and startLogin is called. Every reply callback
        // comes back here, so this check runs again after each reply.
        if (!checkLogin()) {
            startLogin();
            return;
        }

        LitePal.useDefault();
        UserDetailEntity detailEntity = LitePal.findFirst(UserDetailEntity.class);
        // With no saved row yet, the views stay as they were inflated, showing the default avatar.
        if (detailEntity == null) {
            return;
        }
        // Only the exact value 1 counts as VIP. A value of 0, or any other value, gets the non-VIP
        // icon and color.
        if(detailEntity.getIsVip()== 1) {
            vipStatusImageView.setImageResource(R.mipmap.ic_user_vip);
            vipStatusTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.color_detail_group_action));
        }else {
            vipStatusImageView.setImageResource(R.mipmap.ic_user_vip_not);
            vipStatusTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.color_mine_user_vip));
        }
        if(TextUtils.isEmpty(detailEntity.getNickname())){
           // With no nickname, the uid is shown without its first three digits (a shorter uid is
           // shown whole). For example, uid 1234567 becomes "4567" inside the str_mine_userid template.
           String uidStr = String.valueOf(detailEntity.getUid());
           String idStr = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_userid), uidStr.length() >= 3 ? uidStr.substring(3) : uidStr);
             idTextView.setText(idStr);
        }else{
            // Both language branches set the nickname text unchanged.
            if (AppApplication.getMongolLanguage()) {
                idTextView.setText(detailEntity.getNickname());
            }else{
                idTextView.setText(detailEntity.getNickname());
            }
        }
        // headPortrait is stored as a path and appended directly to HttpApiClient's resource URL
        // with no separator added. A null path becomes the literal text "null" at the end of the
        // URL.
        GlideUtil.showCircleImg(headerImageView, HttpApiClient.getInstance().getResourceUrl() + detailEntity.getHeadPortrait(), R.mipmap.ic_user);
        Log.e("DETAIL TAGS", detailEntity.toString());
        // Grade, audio count and video count are each passed through String.valueOf into a format
        // template, so those placeholders take a String. The e-book line is built differently, as
        // label plus a space plus the count; for example, ebookNum 3 gives the label followed by "
        // 3".
        if (AppApplication.getMongolLanguage()) {
            String vipStr = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_uservip_mn), String.valueOf(detailEntity.getGrade()));
            vipStatusTextView.setText(vipStr);
            String audioStr = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_collect_audiobook_mn), String.valueOf(detailEntity.getAudioNum()));
            audioCollectTextView.setText(audioStr);
            String videoStr = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_collect_videobook_mn), String.valueOf(detailEntity.getVideoNum()));
            videoCollectTextView.setText(videoStr);
            String ebookStr = AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_center_works_ebook_mn) + " " + detailEntity.getEbookNum();
            ebookCollectTextView.setText(ebookStr == null ? "" : ebookStr);

        } else {
            String vipStr = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_uservip), String.valueOf(detailEntity.getGrade()));
            vipStatusTextView.setText(vipStr);
            String audioStr = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_collect_audiobook), String.valueOf(detailEntity.getAudioNum()));
            audioCollectTextView.setText(audioStr);
            String videoStr = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_collect_videobook), String.valueOf(detailEntity.getVideoNum()));
            videoCollectTextView.setText(videoStr);
            String ebookStr = AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_center_works_ebook) + " " + detailEntity.getEbookNum();
            ebookCollectTextView.setText(ebookStr);

        }
    }

    /**
     * 获取用户基本信息
     */
    public void getUserDetail() {
        // Requests the profile basics with the query "accessEnd=2". Only headPortrait, isVip,
        // nickname and profile are copied onto the stored row, so the grade and collection counts
        // saved by the other two requests survive this update.
        new HttpJsonParser<UserDetailEntity>().sendGetRequest("/api/app/user/detail", "accessEnd=2", new TypeToken<UserDetailEntity>() {
        }.getType(), new HttpJsonParser.Callback<UserDetailEntity>() {
            @Override
            public void onSuccess(UserDetailEntity data) {
                // LitePal is switched back to its default database before each read, so this
                // request and the render that follows always use the same store.
                LitePal.useDefault();
                UserDetailEntity userDetailEntity = LitePal.findFirst(UserDetailEntity.class);
                // When no row is stored yet, the reply object itself becomes the row. The setters
                // below then copy its fields onto itself, and saveOrUpdate inserts it with
                // whatever other fields it carried.
                if (userDetailEntity == null) {
                    userDetailEntity = data;
                }
                userDetailEntity.setHeadPortrait(data.getHeadPortrait());
                userDetailEntity.setIsVip(data.getIsVip());
                userDetailEntity.setNickname(data.getNickname());
                userDetailEntity.setProfile(data.getProfile());
                userDetailEntity.saveOrUpdate();

                // The screen is re-rendered from the row just saved, not from the reply.
                updateUserInfoUI();
            }

            @Override
            public void onError(Exception error) {
                // A failure is only printed. The views keep the last stored values, and the next
                // resume tries again.
                error.printStackTrace();
            }
        });
    }

    /**
     * 获取用户VIP信息
     */
    private void getUserGrade() {
        // Fetches the user's grade. Unlike the other two callbacks, this one calls no setter on a
        // fresh object: if a row exists, only the grade is copied into it and that row becomes the
        // one saved; otherwise the reply object is saved as the new row.
        new HttpJsonParser<UserDetailEntity>().sendGetRequest("/api/app/user/getGrade", new TypeToken<UserDetailEntity>() {
        }.getType(), new HttpJsonParser.Callback<UserDetailEntity>() {
            @Override
            public void onSuccess(UserDetailEntity data) {
                LitePal.useDefault();
                UserDetailEntity userDetailEntity = LitePal.findFirst(UserDetailEntity.class);
                if (userDetailEntity != null) {
                    userDetailEntity.setGrade(data.getGrade());
                    data = userDetailEntity;
                }
                // After the branch, data points either to the updated stored row or to the reply,
                // so only one object is ever saved.
                data.saveOrUpdate();

                updateUserInfoUI();
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * 获取用户收藏信息
     */
    private void getUserCollect() {
        // Fetches the audio, video and e-book collection counts and merges those three fields into
        // the stored row, the same way getUserDetail merges its four.
        new HttpJsonParser<UserDetailEntity>().sendGetRequest("/api/app/audio/collectNum", new TypeToken<UserDetailEntity>() {
        }.getType(), new HttpJsonParser.Callback<UserDetailEntity>() {
            @Override
            public void onSuccess(UserDetailEntity data) {
                LitePal.useDefault();
                UserDetailEntity userDetailEntity = LitePal.findFirst(UserDetailEntity.class);
                if (userDetailEntity == null) {
                    userDetailEntity = data;
                }
                // Only the three count fields are copied, so a row created earlier by another
                // reply keeps its nickname, avatar and grade.
                userDetailEntity.setAudioNum(data.getAudioNum());
                userDetailEntity.setVideoNum(data.getVideoNum());
                userDetailEntity.setEbookNum(data.getEbookNum());
                userDetailEntity.saveOrUpdate();

                updateUserInfoUI();
            }

            @Override
            public void onError(Exception error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Each menu row id opens one activity by explicit class with an empty Intent carrying no
     * extras. Some branches build the Intent from getContext(), others from the app's active
     * activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_mine_user_info_edit_imagebutton) {

        } else if (v.getId() == R.id.id_mine_user_integral_linear_button) {//个人签到
            Intent intent = new Intent();
            intent.setClass(getContext(), IntegralActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_mine_user_vip_linear_button) {//会员中心
            Intent intent = new Intent();
            intent.setClass(getContext(), VipActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_mine_user_aboutus_linear_button) {//关于我们
            Intent intent = new Intent();
            intent.setClass(AppApplication.getActiveActivity(), AboutUSActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_mine_user_setting_linear_button) {//设置中心
            Intent intent = new Intent();
            intent.setClass(AppApplication.getActiveActivity(), SettingsActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_mine_user_language_linear_button) {//语言切换
            Intent intent = new Intent();
            intent.setClass(getContext(), LanguageActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_mine_user_feedback_linear_button) {//反馈入口
            Intent intent = new Intent();
            intent.setClass(getContext(), ReportActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_edit_user_info_button) {
            Intent intent = new Intent();
            intent.setClass(getContext(), EditUserInfoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Turns message codes into long toasts in the current language. Code 200 shows the
     * header-success string and then calls onResume, which sends all three profile requests again.
     * Codes 500 and 501 show the network-error and server-error strings. Any other code does
     * nothing.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    if(AppApplication.getMongolLanguage()) {
                        ToastUtil.showToastLong(AppApplication.getActiveActivity().getResources().getString(R.string.str_header_success_mn));
                    }else{
                        ToastUtil.showToastLong(AppApplication.getActiveActivity().getResources().getString(R.string.str_header_success));
                    }
                    // Calling onResume here also repeats the superclass resume step before
                    // updateUserInfo runs.
                    onResume();
                    break;
                case 500:
                    if (AppApplication.getMongolLanguage()) {
                        ToastUtil.showToastLong(AppApplication.getActiveActivity().getResources().getString(R.string.str_net_work_error_mn));
                    }else{
                        ToastUtil.showToastLong(AppApplication.getActiveActivity().getResources().getString(R.string.str_net_work_error));
                    }
                    break;
                case 501:
                    if (AppApplication.getMongolLanguage()) {
                        ToastUtil.showToastLong(AppApplication.getActiveActivity().getResources().getString(R.string.str_server_error_mn));
                    }else{
                        ToastUtil.showToastLong(AppApplication.getActiveActivity().getResources().getString(R.string.str_server_error));
                    }
                    break;
            }

        }
    }
}
