/*
 * Shows one artist's profile page. The intent's "ouid" extra is sent to the artist detail
 * endpoint, and the returned bean fills the header image, name, category, counts, profile text,
 * follow button and three works lists (audio, e-book, video). The activity is its own
 * checked-change listener for two top-level tabs (works versus description) and three works
 * sub-tabs; subTabIndex records which sub-tab is picked and changeSubTabToShow draws it.
 * currentArtistDetailBean and isFollow are shared state set when the detail loads, and the follow
 * button and list item clicks read them afterwards. Tapping follow toggles the state on the server
 * and redraws the button and fan count from the reply.
 */
package com.dalsaro.app.activitys.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.EBookDetailActivity;
import com.dalsaro.app.activitys.MusicDetailActivity;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.ArtistDetailBean;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.entity.VideoEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.dalsaro.app.video.PersonalVideoListAdapter;
import com.dalsaro.app.video.VideoPlayerActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;

/**
 * The activity implements the checked-change listener itself, so one onCheckedChanged handles all
 * five radio buttons and tells them apart by view id.
 */
public class PersonalCenterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private ShapeableImageView headerImageView;
    private MongolTextView usernameTextview;
    private MongolTextView usertypeTextview;
    private MongolTextView fansTitleTextview;
    private MongolTextView fansTextview;
    private MongolTextView worksTitleTextview;
    private MongolTextView worksCountTextview;
    private MongolTextView followButtonText;
    private RelativeLayout followButton;
    private RadioButton worksCheckBox;
    private MongolTextView worksTextView;
    private MongolTextView descTextView;
    private RadioButton descCheckBox;
    private RadioButton worksAudioCheckBox;
    private MongolTextView worksAudioTextView;
    private RadioButton worksEBookCheckBox;
    private MongolTextView worksEBookTextView;
    private RadioButton worksVideoCheckBox;
    private MongolTextView worksVideoTextView;
    private ByRecyclerView audiosRecyclerView;
    private ByRecyclerView ebookRecyclerView;
    private ByRecyclerView videosRecyclerView;
    private MongolTextView userDescTextview;

    private PersonalAudioAdapter audiosRecyclerViewAdapter;
    private PersonalEBookAdapter ebookRecyclerViewAdapter;
    private PersonalVideoListAdapter videosRecyclerViewAdapter;

    /**
     * Stays null until the detail request succeeds. The works adapters are built from this bean's
     * lists, so a clicked item position is looked up in the matching list here.
     */
    private ArtistDetailBean currentArtistDetailBean;
    /**
     * 用于记录二级tab的选中状态，audios/ebook/video
     * 0-audios 1-ebook 2-video
     */
    int subTabIndex = 0;
    //当前是否已关注
    private Boolean isFollow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);

        // The cast to LinearLayout.LayoutParams requires the toolbar's direct parent in this
        // layout to be a LinearLayout; any other parent would make the cast throw.
        androidx.appcompat.widget.Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            //动态获取状态栏的高度，并设置到 toolbar 的上边距中
            LinearLayout.LayoutParams toolbarParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            toolbarParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(toolbarParams);
        }

        // The toolbar's search and notice buttons are hidden on this page.
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        // The id is only used to build the detail request and is not stored in any field.
        String _id = getIntent().getStringExtra("ouid");

        // initView must run before initEvent, because initEvent attaches listeners to the fields
        // that initView assigns.
        initView();

        initEvent();

        // The request runs last, because its callback writes into views and adapters that have to
        // exist by then.
        getArtistDetailList(_id);
    }

    /**
     * Binds every view field and sets the fixed labels in the chosen language; labels that depend
     * on the artist are filled later by the detail callback.
     */
    private void initView() {
        headerImageView = (ShapeableImageView) findViewById(R.id.id_personal_header_imageview);
        //动态重新设置图片的大小
        ViewGroup.LayoutParams imageParams = headerImageView.getLayoutParams();
        // The header width is a fixed fraction of the display width; for a 1080 px wide display
        // this gives about 295.96, which the int cast truncates to 295 px.
        float imageWidth = DensityUtil.getDisplayWidth() * 0.27403846f;
        imageParams.width = (int) imageWidth;
        // Dividing by 1f keeps the height equal to the width, so the header image is square.
        imageParams.height = (int) (imageWidth / 1f);
        headerImageView.setLayoutParams(imageParams);

        usernameTextview = (MongolTextView) findViewById(R.id.id_personal_username_textview);
        usertypeTextview = (MongolTextView) findViewById(R.id.id_personal_usertype_textview);
        fansTitleTextview = (MongolTextView) findViewById(R.id.id_personal_followers_title_textview);
        fansTextview = (MongolTextView) findViewById(R.id.id_personal_followers_count_textview);
        worksTitleTextview = (MongolTextView) findViewById(R.id.id_personal_works_count_title_textview);
        worksCountTextview = (MongolTextView) findViewById(R.id.id_personal_works_count_textview);
        followButton = (RelativeLayout) findViewById(R.id.id_personal_followers_button);
        followButtonText = (MongolTextView) findViewById(R.id.id_personal_followers_button_textview);

        worksCheckBox = (RadioButton) findViewById(R.id.id_personal_works_checkbox);
        worksTextView = (MongolTextView) findViewById(R.id.id_personal_works_textview);
        descCheckBox = (RadioButton) findViewById(R.id.id_personal_desc_checkbox);
        descTextView = (MongolTextView) findViewById(R.id.id_personal_desc_textview);

        worksAudioCheckBox = (RadioButton) findViewById(R.id.id_personal_works_audio_checkbox);
        worksAudioTextView = (MongolTextView) findViewById(R.id.id_personal_works_audio_textview);
        worksEBookCheckBox = (RadioButton) findViewById(R.id.id_personal_works_ebook_checkbox);
        worksEBookTextView = (MongolTextView) findViewById(R.id.id_personal_works_ebook_textview);
        worksVideoCheckBox = (RadioButton) findViewById(R.id.id_personal_works_video_checkbox);
        worksVideoTextView = (MongolTextView) findViewById(R.id.id_personal_works_video_textview);

        audiosRecyclerView = (ByRecyclerView) findViewById(R.id.id_personal_center_works_audio_recyclerview);
        ebookRecyclerView = (ByRecyclerView) findViewById(R.id.id_personal_center_works_ebook_recyclerview);
        videosRecyclerView = (ByRecyclerView) findViewById(R.id.id_personal_center_works_video_recyclerview);
        userDescTextview = (MongolTextView) findViewById(R.id.id_personal_center_user_desc);

        // Each label has a Mongolian string resource (the _mn ids) and a plain one; the app-wide
        // language flag chooses which set is used.
        if (AppApplication.getMongolLanguage()) {
            worksTextView.setText(getResources().getString(R.string.str_personal_center_works_mn));
            descTextView.setText(getResources().getString(R.string.str_personal_center_desc_mn));
            worksAudioTextView.setText(getResources().getString(R.string.str_personal_center_works_audio_mn));
            worksEBookTextView.setText(getResources().getString(R.string.str_personal_center_works_ebook_mn));
            worksVideoTextView.setText(getResources().getString(R.string.str_personal_center_works_video_mn));

            fansTitleTextview.setText(getResources().getString(R.string.str_personal_center_fans_count_mn));
            worksTitleTextview.setText(getResources().getString(R.string.str_personal_center_works_count_mn));
        } else {
            worksTextView.setText(getResources().getString(R.string.str_personal_center_works));
            descTextView.setText(getResources().getString(R.string.str_personal_center_desc));
            worksAudioTextView.setText(getResources().getString(R.string.str_personal_center_works_audio));
            worksEBookTextView.setText(getResources().getString(R.string.str_personal_center_works_ebook));
            worksVideoTextView.setText(getResources().getString(R.string.str_personal_center_works_video));

            fansTitleTextview.setText(getResources().getString(R.string.str_personal_center_fans_count));
            worksTitleTextview.setText(getResources().getString(R.string.str_personal_center_works_count));
        }
    }

    /**
     * Wires the five radio buttons to onCheckedChanged, enlarges the tap area of the three sub-tab
     * buttons, and sets the follow and list item click handlers.
     */
    private void initEvent() {
        worksCheckBox.setOnCheckedChangeListener(this);
        descCheckBox.setOnCheckedChangeListener(this);

        worksAudioCheckBox.setOnCheckedChangeListener(this);
        // The enlarged tap area is applied through the button's parent, because a TouchDelegate is
        // installed on the view that receives the touches.
        final View audioParent = (View) worksAudioCheckBox.getParent();
        // The work is posted so it runs after layout; before layout getHitRect would return an
        // empty rectangle.
        audioParent.post(new Runnable() {
            @Override
            public void run() {
                final Rect audioRect = new Rect();
                worksAudioCheckBox.getHitRect(audioRect);
                audioRect.top -= 10;    // increase touch area for top  boundary
                audioRect.left -= 10;   // increase touch area for left boundary
                // The area grows by 10 px on the top, left and right but by 300 px downward, so
                // taps well below the button still select this sub-tab.
                audioRect.bottom += 300;
                audioRect.right += 10;
                // Touches that land in the rectangle on the parent are forwarded to the checkbox
                // as if they had hit it.
                audioParent.setTouchDelegate(new TouchDelegate(audioRect, worksAudioCheckBox));
            }
        });

        worksEBookCheckBox.setOnCheckedChangeListener(this);
        final View ebookParent = (View) worksEBookCheckBox.getParent();
        ebookParent.post(new Runnable() {
            @Override
            public void run() {
                final Rect ebookRect = new Rect();
                worksEBookCheckBox.getHitRect(ebookRect);
                ebookRect.top -= 10;    // increase touch area for top  boundary
                ebookRect.left -= 10;   // increase touch area for left boundary
                ebookRect.bottom += 300;
                ebookRect.right += 10;
                ebookParent.setTouchDelegate(new TouchDelegate(ebookRect, worksEBookCheckBox));
            }
        });

        worksVideoCheckBox.setOnCheckedChangeListener(this);
        final View videoParent = (View) worksVideoCheckBox.getParent();
        videoParent.post(new Runnable() {
            @Override
            public void run() {
                final Rect videoRect = new Rect();
                worksVideoCheckBox.getHitRect(videoRect);
                videoRect.top -= 10;    // increase touch area for top  boundary
                videoRect.left -= 10;   // increase touch area for left boundary
                videoRect.bottom += 300;
                videoRect.right += 10;
                videoParent.setTouchDelegate(new TouchDelegate(videoRect, worksVideoCheckBox));
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network call returns at once if the artist details have not loaded yet.
                changeFollowStateNetwork();
            }
        });
        audiosRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Opening a work requires login; without it the login screen starts and no detail
                // screen opens.
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                // This handler is only set up before the data arrives; the non-empty check is what
                // gates the lookup, and the position comes from an adapter built from this same
                // list.
                if (currentArtistDetailBean.getAudioDirList() != null && currentArtistDetailBean.getAudioDirList().size() > 0) {
                    AudioDirEntity audioDirEntity = currentArtistDetailBean.getAudioDirList().get(position);
                    // LitePal.useDefault switches LitePal back to its default database before the
                    // detail screen opens.
                    LitePal.useDefault();

                    Intent intent = new Intent();
                    intent.setClass(AppApplication.getActiveActivity(), MusicDetailActivity.class);
                    // The detail screen receives the work's id under the key "_id"; the e-book and
                    // video handlers use the same key.
                    intent.putExtra("_id", audioDirEntity.getmId());
                    startActivity(intent);
                }
            }
        });
        ebookRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                if (currentArtistDetailBean.getEbookDirList() != null && currentArtistDetailBean.getEbookDirList().size() > 0) {
                    EBookDirEntity entity = currentArtistDetailBean.getEbookDirList().get(position);
                    LitePal.useDefault();

                    Intent intent = new Intent();
                    intent.setClass(AppApplication.getActiveActivity(), EBookDetailActivity.class);
                    intent.putExtra("_id", entity.getmId());
                    startActivity(intent);
                }
            }
        });
        videosRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                if (currentArtistDetailBean.getVideoDirList() != null && currentArtistDetailBean.getVideoDirList().size() > 0) {
                    // For video the id is read as an int and passed straight to the player screen.
                    int _id = currentArtistDetailBean.getVideoDirList().get(position).getmId();
                    Intent intent = new Intent();
                    intent.setClass(AppApplication.getActiveActivity(), VideoPlayerActivity.class);
                    intent.putExtra("_id", _id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Routes every checked change by button id: the works and description buttons swap the two
     * containers, and the three sub-tab buttons set subTabIndex and redraw.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both the checked and unchecked branches are handled, so a change on either top-level
        // button leaves exactly one of the works and description containers visible and highlights
        // its label.
        if (buttonView.getId() == R.id.id_personal_works_checkbox) {
            if (isChecked) {
                findViewById(R.id.id_personal_center_works_container).setVisibility(View.VISIBLE);
                findViewById(R.id.id_personal_center_desc_container).setVisibility(View.GONE);
                worksTextView.setTextColor(getResources().getColor(R.color.color_detail_group_action));
                descTextView.setTextColor(Color.BLACK);
            } else {
                findViewById(R.id.id_personal_center_works_container).setVisibility(View.GONE);
                findViewById(R.id.id_personal_center_desc_container).setVisibility(View.VISIBLE);
                descTextView.setTextColor(getResources().getColor(R.color.color_detail_group_action));
                worksTextView.setTextColor(Color.BLACK);
            }
        } else if (buttonView.getId() == R.id.id_personal_desc_checkbox) {
            if (isChecked) {
                findViewById(R.id.id_personal_center_works_container).setVisibility(View.GONE);
                findViewById(R.id.id_personal_center_desc_container).setVisibility(View.VISIBLE);
                descTextView.setTextColor(getResources().getColor(R.color.color_detail_group_action));
                worksTextView.setTextColor(Color.BLACK);
            } else {
                findViewById(R.id.id_personal_center_works_container).setVisibility(View.VISIBLE);
                findViewById(R.id.id_personal_center_desc_container).setVisibility(View.GONE);
                worksTextView.setTextColor(getResources().getColor(R.color.color_detail_group_action));
                descTextView.setTextColor(Color.BLACK);
            }
        } else if (buttonView.getId() == R.id.id_personal_works_audio_checkbox){
            if (isChecked) {
               subTabIndex = 0;
               changeSubTabToShow();
            }
        }else if (buttonView.getId() == R.id.id_personal_works_ebook_checkbox){
            if (isChecked) {
                subTabIndex = 1;
                changeSubTabToShow();
            }
        } else if (buttonView.getId() == R.id.id_personal_works_video_checkbox){
            if (isChecked) {
                subTabIndex = 2;
                changeSubTabToShow();
            }
        }
    }

    /**
     * 修改当前二级tab的选中状态
     */
    private void changeSubTabToShow() {
        // Every list and label is reset first, so only the branch chosen below ends up visible and
        // white.
        audiosRecyclerView.setVisibility(View.GONE);
        ebookRecyclerView.setVisibility(View.GONE);
        videosRecyclerView.setVisibility(View.GONE);

        worksAudioTextView.setTextColor(getResources().getColor(R.color.color_checkbox_personal_unchecked));
        worksEBookTextView.setTextColor(getResources().getColor(R.color.color_checkbox_personal_unchecked));
        worksVideoTextView.setTextColor(getResources().getColor(R.color.color_checkbox_personal_unchecked));

        // A subTabIndex outside 0–2 matches no case and leaves all three lists hidden.
        switch (subTabIndex) {
            case 0:
                audiosRecyclerView.setVisibility(View.VISIBLE);
                worksAudioTextView.setTextColor(getResources().getColor(R.color.white));
                // setChecked notifies the listener only when the state actually changes, so a call
                // from here can re-enter once through onCheckedChanged; the second pass finds the
                // button already checked and stops.
                worksAudioCheckBox.setChecked(true);
                break;
            case 1:
                ebookRecyclerView.setVisibility(View.VISIBLE);
                worksEBookTextView.setTextColor(getResources().getColor(R.color.white));
                worksEBookCheckBox.setChecked(true);
                break;
            case 2:
                videosRecyclerView.setVisibility(View.VISIBLE);
                worksVideoTextView.setTextColor(getResources().getColor(R.color.white));
                worksVideoCheckBox.setChecked(true);
                break;
        }
    }

    /**
     * Loads the artist details and, on success, stores the bean, fills every profile view, builds
     * the adapter for each non-empty works list and picks the first sub-tab to show.
     */
    private void getArtistDetailList(String _id) {
        HttpJsonParser<ArtistDetailBean> parser = new HttpJsonParser<>();
        String url = "/api/app/artist/selectArtist";
        // The id is sent as the OUid query parameter, and the parameter string is passed to
        // sendGetRequest separately from the path.
        String param = "&OUid=" + _id;
        // The anonymous TypeToken subclass keeps the full generic type at runtime so the JSON can
        // be parsed into an ArtistDetailBean.
        Type type = new TypeToken<ArtistDetailBean>() {
        }.getType();
        parser.sendGetRequest(url, param, type, new HttpJsonParser.Callback<ArtistDetailBean>() {
            @Override
            public void onSuccess(ArtistDetailBean result) {
                // The whole result is written to the log at error level under the tag "DETAIL
                // TAGS".
                Log.e("DETAIL TAGS", String.valueOf(result));
                // A null result changes nothing, so the page keeps its initial labels and empty
                // lists.
                if (result != null) {
                    currentArtistDetailBean = result;
                    //头像
                    GlideUtil.showImg(headerImageView, HttpApiClient.getInstance().getResourceUrl() + result.getArtistPhotos(), 15);
                    //名称
                    String name = "";
                    // In Mongolian mode the plain getters are used; otherwise the ...Cn getters
                    // are used. The same pattern applies to the category and the profile text
                    // below.
                    if (AppApplication.getMongolLanguage()) {
                        name = result.getAname();
                    } else {
                        name = result.getAnameCn();
                    }
                    // A null name is shown as empty text rather than passed on to the view.
                    usernameTextview.setText(name == null ? "" : name);
                    String type = "";
                    if (AppApplication.getMongolLanguage()) {
                        type = result.getCategoryName();
                    } else {
                        type = result.getCategoryNameCn();
                    }
                    usertypeTextview.setText(type == null ? "" : type);
                    //简介
                    String desc = "";
                    if (AppApplication.getMongolLanguage()) {
                        desc = result.getArtistProfile();
                    } else {
                        desc = result.getArtistProfileCn();
                    }
                    userDescTextview.setText(desc == null ? "" : desc);

                    // Concatenation turns the number into text, so setText takes it as characters
                    // and not as a string resource id.
                    worksCountTextview.setText(result.getWorksNum() + "");
                    fansTextview.setText(result.getFans() + "");

                    // Only the activity field changes on later toggles; the bean keeps the state
                    // from load time, which the fan count calculation in changeFollowStateNetwork
                    // relies on.
                    isFollow = result.isFollow();
                    //修改对应的颜色样式
                    changeFollowStateLocal();
                    //作品列表
                    if (result.getAudioDirList() != null && result.getAudioDirList().size() > 0) {
                        // The audio list is shown in a single horizontally scrolling row.
                        audiosRecyclerViewAdapter = new PersonalAudioAdapter(AppApplication.getActiveActivity(), result.getAudioDirList(), true);
                        audiosRecyclerView.setAdapter(audiosRecyclerViewAdapter);
                        LinearLayoutManager hlm = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.HORIZONTAL, false);
                        audiosRecyclerView.setLayoutManager(hlm);
                        // Each non-empty list overwrites subTabIndex in the order audio, e-book,
                        // video, so the last non-empty kind is shown first; for example, audio and
                        // e-book works with no videos leave it at 1.
                        subTabIndex = 0;
                    } else {
                        // An empty kind has its sub-tab button and label hidden, so it cannot be
                        // chosen.
                        worksAudioCheckBox.setVisibility(View.GONE);
                        worksAudioTextView.setVisibility(View.GONE);
                    }
                    if (result.getEbookDirList() != null && result.getEbookDirList().size() > 0) {
                        ebookRecyclerViewAdapter = new PersonalEBookAdapter(AppApplication.getActiveActivity(), result.getEbookDirList(), true);
                        ebookRecyclerView.setAdapter(ebookRecyclerViewAdapter);
                        LinearLayoutManager hlm = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.HORIZONTAL, false);
                        ebookRecyclerView.setLayoutManager(hlm);
                        subTabIndex = 1;
                    } else {
                        worksEBookCheckBox.setVisibility(View.GONE);
                        worksEBookTextView.setVisibility(View.GONE);
                    }
                    if (result.getVideoDirList() != null && result.getVideoDirList().size() > 0) {
                        videosRecyclerViewAdapter = new PersonalVideoListAdapter(AppApplication.getActiveActivity(), result.getVideoDirList(), true);
                        videosRecyclerView.setAdapter(videosRecyclerViewAdapter);
                        // A span count of 2 with horizontal orientation lays the videos out in two
                        // rows that scroll sideways.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(AppApplication.getActiveActivity(), 2);
                        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        videosRecyclerView.setLayoutManager(gridLayoutManager);
                        subTabIndex = 2;
                    } else {
                        // If all three lists are empty, subTabIndex keeps its earlier value and
                        // the redraw below still uses it.
                        worksVideoCheckBox.setVisibility(View.GONE);
                        worksVideoTextView.setVisibility(View.GONE);
                    }

                    //修改显示
                    changeSubTabToShow();
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed load shows the error message, and the page stays in its initial state.
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * 切换艺术家关注状态的接口
     */
    private void changeFollowStateNetwork() {
        // Without loaded details there is no artist id to send, so the tap does nothing.
        if (currentArtistDetailBean == null) {
            return;
        }
        Map map = new HashMap();
        // The stored token defaults to an empty string and the uid to -1, so with nothing stored
        // the uid is sent as the text "-1".
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        map.put("token", token);
        map.put("uid", uid);
        // The artist id comes from the loaded bean, not from the intent extra.
        map.put("ouid", currentArtistDetailBean.getArtistId());
        HttpJsonParser parser = new HttpJsonParser<Integer>();

        String url = "/api/app/user/collectArtist";
        // The loading indicator shown here is closed by dismiss in both the success and the error
        // callback.
        show(this);
        // The reply is decoded as an Integer and treated as the new follow state: 1 means
        // followed, any other value means not followed.
        parser.parseJson(url, map, Integer.class, new HttpJsonParser.Callback<Integer>() {

            @Override
            public void onSuccess(Integer result) {
                //修改关注按钮的样式
                isFollow = (result==1?true:false);
                // The result is the new follow state (1 means followed) and is also the amount
                // added to the fan count. The sum always starts from the count loaded with the
                // page, less this user's follow if the page loaded as followed, so repeated
                // toggles do not pile up. For example, 10 loaded, follow gives 11, unfollow (0)
                // gives 10.
                int currentFansNumber = currentArtistDetailBean.getFans() - (currentArtistDetailBean.isFollow() ? 1 : 0) + result;
                // The recomputed count replaces only the displayed text; the bean's fan count
                // keeps its load-time value.
                fansTextview.setText(currentFansNumber + "");
                // Redraws the button from the isFollow value that was just set.
                changeFollowStateLocal();

                dismiss();
            }

            @Override
            public void onError(Exception e) {
                // On failure isFollow, the fan count and the button are left unchanged, and only
                // the error message is shown.
                dismiss();
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * 修改关注按钮的本地样式
     */
    private void changeFollowStateLocal() {
        // Reads the shared isFollow, which is set either by the detail load or by the follow
        // reply. The followed state shows black text, and the not-followed state shows the accent
        // color with the follow label.
        if (isFollow) {
            //改为已关注
            if (AppApplication.getMongolLanguage()) {
                followButtonText.setText(getResources().getString(R.string.str_personal_center_flowed_mn));
            } else {
                followButtonText.setText(getResources().getString(R.string.str_personal_center_flowed));
            }
            followButtonText.setTextColor(getResources().getColor(R.color.black));
        } else {
            //改为加关注
            if (AppApplication.getMongolLanguage()) {
                followButtonText.setText(getResources().getString(R.string.str_personal_center_flow_mn));
            } else {
                followButtonText.setText(getResources().getString(R.string.str_personal_center_flow));
            }
            followButtonText.setTextColor(getResources().getColor(R.color.color_detail_group_action));
        }
    }
}
