/*
 * Shows the signed-in user's profile page: avatar, name or shortened uid, VIP state and grade,
 * counts of collected audio, video and ebook items, and buttons that open other screens. Data
 * comes from three GET requests. Each request merges only its own fields into the single locally
 * stored UserDetailEntity row and then redraws the page from that row. onViewStateRestored draws
 * from the stored row without any network call, and onResume starts all three requests again
 * whenever the page returns to the foreground. A redraw sends the user to login instead when
 * checkLogin fails.
 */
package com.dalsaro.app.cn.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.activitys.mine.CAboutUSActivityC;
import com.dalsaro.app.cn.activitys.mine.CEditUserInfoActivityC;
import com.dalsaro.app.cn.activitys.mine.CIntegralActivityC;
import com.dalsaro.app.cn.activitys.mine.CLanguageActivityC;
import com.dalsaro.app.cn.activitys.mine.CReportActivityC;
import com.dalsaro.app.cn.activitys.mine.CSettingsActivityC;
import com.dalsaro.app.cn.activitys.mine.CVipActivityC;
import com.dalsaro.app.entity.UserDetailEntity;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.ToastUtil;

import org.litepal.LitePal;

public class CMineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These views are looked up once in onCreateView and are rewritten by updateUserInfoUI on
     * every redraw.
     */
    private ShapeableImageView headerImageView;
    private TextView idTextView;
    private TextView vipStatusTextView;
    private TextView audioCollectTextView;
    private TextView videoCollectTextView;
    private TextView ebookCollectTextView;
    private ImageView vipStatusImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's returned view is attached to the container
        // by the fragment machinery.
        View rootView = inflater.inflate(R.layout.cfragment_mine, container, false);
        headerImageView = rootView.findViewById(R.id.id_mine_user_header_imageview);
        idTextView = rootView.findViewById(R.id.id_mine_user_id_textview);
        vipStatusImageView = rootView.findViewById(R.id.id_mine_user_vipstatus_imageview);
        // Color 0 is fully transparent, so this tint leaves the icon's own colors visible.
        vipStatusImageView.setColorFilter(0);
        vipStatusTextView = rootView.findViewById(R.id.id_mine_user_vipstatus_textview);
        audioCollectTextView = rootView.findViewById(R.id.id_mine_user_collect_audio_textview);
        videoCollectTextView = rootView.findViewById(R.id.id_mine_user_collect_video_textview);
        ebookCollectTextView = rootView.findViewById(R.id.id_mine_user_collect_ebook_textview);

        TextView integralTextView = rootView.findViewById(R.id.id_integral_textview);
        TextView aboutUsTextView = rootView.findViewById(R.id.id_about_us);
        TextView languageTextView = rootView.findViewById(R.id.id_language_textview);
        TextView settingTextView = rootView.findViewById(R.id.id_seting_textview);
        TextView feedbackTextView = rootView.findViewById(R.id.id_idea_textview);
        // The static labels are read from the current resources each time the view is built.
        integralTextView.setText(getContext().getResources().getString(R.string.str_mine_user_integral));
        aboutUsTextView.setText(getContext().getResources().getString(R.string.str_mine_user_aboutus));
        languageTextView.setText(getContext().getResources().getString(R.string.str_mine_user_language));
        settingTextView.setText(getContext().getResources().getString(R.string.str_mine_user_setting));
        feedbackTextView.setText(getContext().getResources().getString(R.string.str_mine_user_feedback));

        // With an empty URL the placeholder avatar is shown until the first redraw supplies the
        // stored portrait path.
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

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Fills the page from the locally stored row right away, before any network result
        // arrives.
        updateUserInfoUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, for example after returning from the edit screen, so the stored
        // row and the page are refreshed each time.
        updateUserInfo();
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Maps message codes to toasts: 200 reports success, 500 a network error and 501 a server
     * error. Any other code is ignored.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    ToastUtil.showToastLong(CMineFragment.this.getResources().getString(R.string.str_header_success));
                    // Calling onResume directly re-runs updateUserInfo, so the three requests are
                    // sent again.
                    CMineFragment.this.onResume();
                    break;
                case 500:
                    ToastUtil.showToastLong(CMineFragment.this.getResources().getString(R.string.str_net_work_error));
                    break;
                case 501:
                    ToastUtil.showToastLong(CMineFragment.this.getResources().getString(R.string.str_server_error));
                    break;
            }
        }
    }

    private LocalHandler handler = new LocalHandler();

    /**
     * The three requests run independently, and they can finish in any order. Each success redraws
     * the page, so one refresh can redraw it up to three times. Because each callback writes a
     * separate set of fields, the stored values do not depend on which response lands first.
     */
    private void updateUserInfo() {
        getUserDetail();
        getUserGrade();
        getUserCollect();
    }

    private void updateUserInfoUI() {
        // Returns before touching the database when the user is not logged in.
        if (!checkLogin()) {
            startLogin();
            return;
        }

        // Switches LitePal back to its default database before the query, so the read does not go
        // to another database that may have been selected.
        LitePal.useDefault();
        UserDetailEntity detailEntity = LitePal.findFirst(UserDetailEntity.class);

        // Only the value 1 counts as VIP. Any other value, including 0, gets the non-VIP icon and
        // color.
        if (detailEntity.getIsVip() == 1) {
            vipStatusImageView.setImageResource(R.mipmap.ic_user_vip);
            vipStatusTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.color_detail_group_action));
        } else {
            vipStatusImageView.setImageResource(R.mipmap.ic_user_vip_not);
            vipStatusTextView.setTextColor(AppApplication.getActiveActivity().getResources().getColor(R.color.color_mine_user_vip));
        }

        // Without a nickname the uid is shown without its first three digits. For example, 1001234
        // shows as 1234. A uid with fewer than three digits is shown whole.
        if (TextUtils.isEmpty(detailEntity.getNickname())) {
            String idStr = String.valueOf(detailEntity.getUid());
            String useridCN = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_userid), idStr.length() >= 3 ? idStr.substring(3) : idStr);
            idTextView.setText(useridCN);
        } else {
            idTextView.setText(detailEntity.getNickname());
        }

        // The avatar URL is the client's resource base URL followed by the stored portrait path.
        // ic_user is passed as the fallback image.
        GlideUtil.showCircleImg(headerImageView, HttpApiClient.getInstance().getResourceUrl() + detailEntity.getHeadPortrait(), R.mipmap.ic_user);

        // The grade is inserted into the str_mine_uservip format. For example, grade 3 becomes the
        // text "3" in that placeholder.
        String logvip = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_uservip), String.valueOf(detailEntity.getGrade()));
        vipStatusTextView.setText(logvip);

        String audioCount = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_collect_audiobook), String.valueOf(detailEntity.getAudioNum()));
        audioCollectTextView.setText(audioCount);
        String videoCount = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_user_collect_videobook), String.valueOf(detailEntity.getVideoNum()));
        videoCollectTextView.setText(videoCount);
        // Unlike the audio and video lines, the ebook line is a label, a space and the number, for
        // example the label followed by " 5".
        String ebookCount = AppApplication.getActiveActivity().getResources().getString(R.string.str_personal_center_works_ebook) + " " + detailEntity.getEbookNum();
        ebookCollectTextView.setText(ebookCount);
    }

    public void getUserDetail() {

        // Sends accessEnd=2 as the query string. The TypeToken tells the parser to build a
        // UserDetailEntity from the response.
        new HttpJsonParser<UserDetailEntity>().sendGetRequest("/api/app/user/detail", "accessEnd=2", new TypeToken<UserDetailEntity>() {
        }.getType(), new HttpJsonParser.Callback<UserDetailEntity>() {
            @Override
            public void onSuccess(UserDetailEntity resp) {
                LitePal.useDefault();
                // Loads the existing row and copies fields onto it, so the local id and the fields
                // owned by the other requests are kept. With no row yet, resp itself is saved.
                UserDetailEntity userDetail = LitePal.findFirst(UserDetailEntity.class);
                if (userDetail == null) {
                    userDetail = resp;
                }
                // When no stored row existed, userDetail is resp itself and these setters copy
                // each field onto itself. saveOrUpdate then inserts the row instead of updating
                // it.
                userDetail.setHeadPortrait(resp.getHeadPortrait());
                userDetail.setIsVip(resp.getIsVip());
                userDetail.setNickname(resp.getNickname());
                userDetail.setProfile(resp.getProfile());
                userDetail.saveOrUpdate();
                // Redraws from the database rather than from resp, so fields stored by the other
                // two requests stay on screen.
                updateUserInfoUI();
            }

            @Override
            public void onError(Exception e) {
                // Failures are only logged. The page keeps showing whatever the stored row already
                // holds.
                e.printStackTrace();
            }
        });


    }

    private void getUserGrade() {
        // This request has no query string. Only the grade is taken from its response.
        new HttpJsonParser<UserDetailEntity>().sendGetRequest("/api/app/user/getGrade", new TypeToken<UserDetailEntity>() {
        }.getType(), new HttpJsonParser.Callback<UserDetailEntity>() {
            @Override
            public void onSuccess(UserDetailEntity resp) {
                LitePal.useDefault();
                // If no row exists yet, the whole response is saved, so its other fields are
                // stored with whatever values the parser left in them.
                UserDetailEntity userDetail = LitePal.findFirst(UserDetailEntity.class);
                if (userDetail == null) {
                    userDetail = resp;
                }
                userDetail.setGrade(resp.getGrade());
                userDetail.saveOrUpdate();
                updateUserInfoUI();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

    }

    private void getUserCollect() {
        // Although the path is under audio, the response supplies all three collection counts:
        // audio, video and ebook.
        new HttpJsonParser<UserDetailEntity>().sendGetRequest("/api/app/audio/collectNum", new TypeToken<UserDetailEntity>() {
        }.getType(), new HttpJsonParser.Callback<UserDetailEntity>() {
            @Override
            public void onSuccess(UserDetailEntity resp) {
                LitePal.useDefault();
                UserDetailEntity userDetail = LitePal.findFirst(UserDetailEntity.class);
                if (userDetail == null) {
                    userDetail = resp;
                }
                userDetail.setAudioNum(resp.getAudioNum());
                userDetail.setVideoNum(resp.getVideoNum());
                userDetail.setEbookNum(resp.getEbookNum());
                // Only the three count fields change on an existing row, so the profile and grade
                // written by the other requests are kept.
                userDetail.saveOrUpdate();
                updateUserInfoUI();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Dispatches on the clicked view's id. Each handled branch opens one screen with an explicit
     * Intent and startActivity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_mine_user_info_edit_imagebutton) {

        } else if (v.getId() == R.id.id_mine_user_integral_linear_button) {
            Intent intent = new Intent();
            intent.setClass(getContext(), CIntegralActivityC.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_mine_user_vip_linear_button) {
            Intent intent = new Intent();
            intent.setClass(getContext(), CVipActivityC.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_mine_user_aboutus_linear_button) {
            Intent intent = new Intent();
            // The about-us and settings screens use the application's active activity as the
            // Intent context. The other screens use the fragment's getContext.
            intent.setClass(AppApplication.getActiveActivity(), CAboutUSActivityC.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_mine_user_setting_linear_button) {
            Intent intent = new Intent();
            intent.setClass(AppApplication.getActiveActivity(), CSettingsActivityC.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_mine_user_language_linear_button) {
            Intent intent = new Intent();
            intent.setClass(getContext(), CLanguageActivityC.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_mine_user_feedback_linear_button) {
            Intent intent = new Intent();
            intent.setClass(getContext(), CReportActivityC.class);
            startActivity(intent);
        } else if (v.getId() == R.id.id_edit_user_info_button) {
            Intent intent = new Intent();
            // Opens the profile editing screen. Its result returns to this page through onResume,
            // which fetches the details again.
            intent.setClass(getContext(), CEditUserInfoActivityC.class);
            startActivity(intent);
        }
    }
}
