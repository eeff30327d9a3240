/*
 * Shows one artist's profile screen, driven by an id read from the launching Intent. onCreate
 * binds the views in initView, attaches listeners in initEvent, then sends a GET request through
 * getArtistDetailList. The success callback fills the header, the counts and the follow label. It
 * also builds up to three work lists (audio, ebook and video), each in its own recycler view. The
 * loaded bean is kept in currentArtistDetailBean, which the item clicks and the follow toggle both
 * read later. Two top radio buttons swap the works and description panes. Three sub-tab radio
 * buttons set subTabIndex, and changeSubTabToShow turns that index into one visible list.
 */
package com.dalsaro.app.cn.activitys.personal;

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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.activitys.CEBookDetailActivityC;
import com.dalsaro.app.cn.activitys.CMusicDetailActivityC;
import com.dalsaro.app.cn.video.CPersonalVideoListAdapter;
import com.dalsaro.app.cn.video.CVideoPlayerActivityC;
import com.dalsaro.app.entity.ArtistDetailBean;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.entity.VideoEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;

import org.litepal.LitePal;

/**
 * Implements OnCheckedChangeListener so that the five radio buttons share one handler,
 * onCheckedChanged, which tells them apart by view id.
 */
public class CPersonalCenterActivityC extends CBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ShapeableImageView headerImageView;
    private TextView usernameTextview;
    private TextView usertypeTextview;
    private TextView fansTitleTextview;
    private TextView fansTextview;
    private TextView worksTitleTextview;
    private TextView worksCountTextview;

    private RelativeLayout followButton;
    private TextView followButtonText;

    /**
     * Top-level tab pair. Each radio button has a separate label TextView, and the handler
     * recolours that label to show which tab is selected.
     */
    private RadioButton worksCheckBox;
    private TextView worksTextView;
    private RadioButton descCheckBox;
    private TextView descTextView;

    /**
     * Sub-tabs inside the works pane. Only sub-tabs whose list came back non-empty stay visible
     * after loading.
     */
    private RadioButton worksAudioCheckBox;
    private TextView worksAudioTextView;
    private RadioButton worksEBookCheckBox;
    private TextView worksEBookTextView;
    private RadioButton worksVideoCheckBox;
    private TextView worksVideoTextView;

    /**
     * One recycler view per work type. changeSubTabToShow keeps at most one of them visible at a
     * time.
     */
    private ByRecyclerView audiosRecyclerView;
    private CPersonalAudioAdapter audiosRecyclerViewAdapter;
    private ByRecyclerView ebookRecyclerView;
    private CPersonalEBookAdapter ebookRecyclerViewAdapter;
    private ByRecyclerView videosRecyclerView;
    private CPersonalVideoListAdapter videosRecyclerViewAdapter;

    private TextView userDescTextview;

    /**
     * Null until the first successful load. The follow toggle returns early while it is null, and
     * the item clicks index into its lists.
     */
    private ArtistDetailBean currentArtistDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_personal_center);
        // Pushes the toolbar down by the status-bar height. The cast assumes the toolbar's parent
        // is a LinearLayout; any other parent would throw ClassCastException here.
        Toolbar cToolbar = findViewById(R.id.id_toolbar);
        if(cToolbar != null){
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) cToolbar.getLayoutParams();
            linearLayoutParams.setMargins(0, DensityUtil.getStatusHeight(this),0,0);
            cToolbar.setLayoutParams(linearLayoutParams);
        }
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        Intent getIntent = getIntent();
        // The artist id goes unchanged into the request query string. If the extra is absent it is
        // null, and concatenation then produces the text "null".
        String ouid = getIntent.getStringExtra("ouid");

        // Order matters: initView assigns the view fields that initEvent attaches listeners to,
        // and the request callback writes into those same fields.
        this.initView();
        this.initEvent();

        this.getArtistDetailList(ouid);
    }

    private void initView(){
        headerImageView = (ShapeableImageView) findViewById(R.id.id_personal_header_imageview);
        ViewGroup.LayoutParams layoutParams = headerImageView.getLayoutParams();
        // Sizes the avatar as a fixed fraction of the display width, and the height equals the
        // width, so the avatar is square. For example, on a 1080 px wide display, 1080 *
        // 0.27403846 is about 295.96, which the int cast truncates to 295 by 295.
        layoutParams.width = (int) (DensityUtil.getDisplayWidth() * 0.27403846F);
        layoutParams.height = (int) (layoutParams.width/1.0f);
        headerImageView.setLayoutParams(layoutParams);
        usernameTextview = (TextView) findViewById(R.id.id_personal_username_textview);
        usertypeTextview = (TextView) findViewById(R.id.id_personal_usertype_textview);
        fansTitleTextview = (TextView) findViewById(R.id.id_personal_followers_title_textview);
        fansTextview = (TextView) findViewById(R.id.id_personal_followers_count_textview);
        worksTitleTextview = (TextView) findViewById(R.id.id_personal_works_count_title_textview);
        worksCountTextview = (TextView) findViewById(R.id.id_personal_works_count_textview);

        followButton = (RelativeLayout) findViewById(R.id.id_personal_followers_button);
        followButtonText = (TextView) findViewById(R.id.id_personal_followers_button_textview);

        worksCheckBox = (RadioButton) findViewById(R.id.id_personal_works_checkbox);
        worksTextView = (TextView) findViewById(R.id.id_personal_works_textview);
        descCheckBox = (RadioButton) findViewById(R.id.id_personal_desc_checkbox);
        descTextView = (TextView) findViewById(R.id.id_personal_desc_textview);

        worksAudioCheckBox = (RadioButton) findViewById(R.id.id_personal_works_audio_checkbox);
        worksAudioTextView = (TextView) findViewById(R.id.id_personal_works_audio_textview);
        worksEBookCheckBox = (RadioButton) findViewById(R.id.id_personal_works_ebook_checkbox);
        worksEBookTextView = (TextView) findViewById(R.id.id_personal_works_ebook_textview);
        worksVideoCheckBox = (RadioButton) findViewById(R.id.id_personal_works_video_checkbox);
        worksVideoTextView = (TextView) findViewById(R.id.id_personal_works_video_textview);

        audiosRecyclerView = (ByRecyclerView) findViewById(R.id.id_personal_center_works_audio_recyclerview);
        ebookRecyclerView = (ByRecyclerView) findViewById(R.id.id_personal_center_works_ebook_recyclerview);
        videosRecyclerView = (ByRecyclerView) findViewById(R.id.id_personal_center_works_video_recyclerview);

        userDescTextview = (TextView) findViewById(R.id.id_personal_center_user_desc);

        // All tab and count titles are set from string resources here, before any data arrives.
        worksTextView.setText(getResources().getString(R.string.str_personal_center_works));
        descTextView.setText(getResources().getString(R.string.str_personal_center_desc));
        worksAudioTextView.setText(getResources().getString(R.string.str_personal_center_works_audio));
        worksEBookTextView.setText(getResources().getString(R.string.str_personal_center_works_ebook));
        worksVideoTextView.setText(getResources().getString(R.string.str_personal_center_works_video));
        fansTitleTextview.setText(getResources().getString(R.string.str_personal_center_fans_count));
        worksTitleTextview.setText(getResources().getString(R.string.str_personal_center_works_count));
    }

    private void initEvent(){
        worksCheckBox.setOnCheckedChangeListener(this);
        descCheckBox.setOnCheckedChangeListener(this);

        worksAudioCheckBox.setOnCheckedChangeListener(this);
        // The work runs in post() so that it happens after layout; before layout, getHitRect would
        // return an empty rectangle. The touch area is then widened by 10 px on the top, left and
        // right and by 300 px downward, in the parent's coordinates. A View holds a single
        // TouchDelegate, so if these checkboxes share a parent, the last one set replaces the
        // others.
        View worksAudioParent = (View) worksAudioCheckBox.getParent();
        worksAudioParent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                worksAudioCheckBox.getHitRect(rect);
                rect.top -= 10;
                rect.left -= 10;
                rect.bottom += 300;
                rect.right += 10;
                worksAudioParent.setTouchDelegate(new TouchDelegate(rect, worksAudioCheckBox));
            }
        });
        // Same enlarged touch area as the audio sub-tab, applied to the ebook sub-tab's parent.
        worksEBookCheckBox.setOnCheckedChangeListener(this);
        View worksEBookParent = (View) worksEBookCheckBox.getParent();
        worksEBookParent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                worksEBookCheckBox.getHitRect(rect);
                rect.top -= 10;
                rect.left -= 10;
                rect.bottom += 300;
                rect.right += 10;
                worksEBookParent.setTouchDelegate(new TouchDelegate(rect, worksEBookCheckBox));
            }
        });
        // Same enlarged touch area again, this time for the video sub-tab.
        worksVideoCheckBox.setOnCheckedChangeListener(this);
        View worksVideoParent = (View) worksVideoCheckBox.getParent();
        worksVideoParent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                worksVideoCheckBox.getHitRect(rect);
                rect.top -= 10;
                rect.left -= 10;
                rect.bottom += 300;
                rect.right += 10;
                worksVideoParent.setTouchDelegate(new TouchDelegate(rect, worksVideoCheckBox));
            }
        });

        // Tapping follow only starts the network toggle; the label changes after the server
        // replies.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFollowStateNetwork();
            }
        });

        // A logged-out user is sent to login instead of the detail screen. Otherwise the click
        // position indexes the bean's audio list, which is the same list the adapter was built
        // from. LitePal.useDefault switches LitePal back to its default database before the detail
        // screen opens, and the entity id travels under the key "_id".
        audiosRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if(!checkLogin()){
                    startLogin();
                }else{
                    if(currentArtistDetailBean.getAudioDirList() != null && currentArtistDetailBean.getAudioDirList().size() > 0){
                        AudioDirEntity audioDirEntity = currentArtistDetailBean.getAudioDirList().get(position);
                        LitePal.useDefault();
                        Intent intent = new Intent();
                        intent.setClass(AppApplication.getActiveActivity(), CMusicDetailActivityC.class);
                        intent.putExtra("_id", audioDirEntity.getmId());
                        startActivity(intent);
                    }
                }
            }
        });

        // Mirrors the audio click handler, using the ebook list and opening the ebook detail
        // screen.
        ebookRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if(!checkLogin()){
                    startLogin();
                }else{
                    if(currentArtistDetailBean.getEbookDirList() != null && currentArtistDetailBean.getEbookDirList().size() > 0){
                        EBookDirEntity ebookDirEntity = currentArtistDetailBean.getEbookDirList().get(position);
                        LitePal.useDefault();
                        Intent intent = new Intent();
                        intent.setClass(AppApplication.getActiveActivity(), CEBookDetailActivityC.class);
                        intent.putExtra("_id", ebookDirEntity.getmId());
                        startActivity(intent);
                    }
                }
            }
        });

        // Mirrors the other handlers and opens the video player. This path makes no LitePal
        // database switch.
        videosRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if(!checkLogin()){
                    startLogin();
                }else{
                    if(currentArtistDetailBean.getVideoDirList() != null && currentArtistDetailBean.getVideoDirList().size() > 0){
                        VideoEntity videoEntity = currentArtistDetailBean.getVideoDirList().get(position);
                        Intent intent = new Intent();
                        intent.setClass(AppApplication.getActiveActivity(), CVideoPlayerActivityC.class);
                        intent.putExtra("_id", videoEntity.getmId());
                        startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both checked and unchecked events are handled. Whichever of the two buttons fires, the
        // works and description panes end up showing opposite states, with the matching label
        // highlighted.
        if(buttonView.getId() == R.id.id_personal_works_checkbox){
            if(isChecked){
                findViewById(R.id.id_personal_center_works_container).setVisibility(View.VISIBLE);
                findViewById(R.id.id_personal_center_desc_container).setVisibility(View.GONE);
                worksTextView.setTextColor(getResources().getColor(R.color.color_detail_group_action));
                descTextView.setTextColor(Color.BLACK);
            }else{
                findViewById(R.id.id_personal_center_works_container).setVisibility(View.GONE);
                findViewById(R.id.id_personal_center_desc_container).setVisibility(View.VISIBLE);
                descTextView.setTextColor(getResources().getColor(R.color.color_detail_group_action));
                worksTextView.setTextColor(Color.BLACK);
            }
        }else if(buttonView.getId() == R.id.id_personal_desc_checkbox){
            if(isChecked){
                findViewById(R.id.id_personal_center_works_container).setVisibility(View.GONE);
                findViewById(R.id.id_personal_center_desc_container).setVisibility(View.VISIBLE);
                descTextView.setTextColor(getResources().getColor(R.color.color_detail_group_action));
                worksTextView.setTextColor(Color.BLACK);
            }else{
                findViewById(R.id.id_personal_center_works_container).setVisibility(View.VISIBLE);
                findViewById(R.id.id_personal_center_desc_container).setVisibility(View.GONE);
                worksTextView.setTextColor(getResources().getColor(R.color.color_detail_group_action));
                descTextView.setTextColor(Color.BLACK);
            }
        }else if(buttonView.getId() == R.id.id_personal_works_audio_checkbox){
            // Sub-tabs react only when they become checked. changeSubTabToShow resets all three
            // tabs itself, so the unchecked events need no handling.
            if(isChecked){
                subTabIndex = 0;
                changeSubTabToShow();
            }
        }else if(buttonView.getId() == R.id.id_personal_works_ebook_checkbox){
            if(isChecked){
                subTabIndex = 1;
                changeSubTabToShow();
            }
        }else if(buttonView.getId() == R.id.id_personal_works_video_checkbox){
            if(isChecked){
                subTabIndex = 2;
                changeSubTabToShow();
            }
        }
    }

    /**
     * Selects the visible list. Any value outside 0 to 2 reaches the default branch, which leaves
     * every list hidden.
     */
    int subTabIndex = 0;// 0 audio 1 ebook 2 video

    /**
     * Hides all three lists and greys all three labels first, then shows and whitens only the
     * selected one. setChecked(true) notifies listeners only when the state actually changes. When
     * this runs from onCheckedChanged the button is already checked, so no further callback fires.
     */
    private void changeSubTabToShow(){
        audiosRecyclerView.setVisibility(View.GONE);
        ebookRecyclerView.setVisibility(View.GONE);
        videosRecyclerView.setVisibility(View.GONE);

        worksAudioTextView.setTextColor(getResources().getColor(R.color.color_checkbox_personal_unchecked));
        worksEBookTextView.setTextColor(getResources().getColor(R.color.color_checkbox_personal_unchecked));
        worksVideoTextView.setTextColor(getResources().getColor(R.color.color_checkbox_personal_unchecked));

        switch (subTabIndex){
            case 0:
                audiosRecyclerView.setVisibility(View.VISIBLE);
                worksAudioTextView.setTextColor(getResources().getColor(R.color.white));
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
            default:
                break;
        }

    }

    /**
     * Sends a GET request with the id as an "&OUid=" parameter. The anonymous TypeToken subclass
     * records the ArtistDetailBean type so the parser can build the result object.
     */
    private void getArtistDetailList(String ouid){
        HttpJsonParser<ArtistDetailBean> httpJsonParser = new HttpJsonParser<>();
        String paramString = "&OUid=" + ouid;
        httpJsonParser.sendGetRequest("/api/app/artist/selectArtist", paramString, new TypeToken<ArtistDetailBean>(){}.getType(), new HttpJsonParser.Callback<ArtistDetailBean>() {
            @Override
            public void onSuccess(ArtistDetailBean artistDetailBean) {
                Log.e("DETAIL TAGS", String.valueOf(artistDetailBean));
                // A null bean is ignored, so every view keeps its layout defaults and
                // currentArtistDetailBean stays null.
                if(artistDetailBean != null){
                    currentArtistDetailBean = artistDetailBean;
                    String posterUrl = artistDetailBean.getArtistPhotos();
                    // The image path from the bean is relative, so it is prefixed with the
                    // client's resource base URL before being handed to GlideUtil.
                    GlideUtil.showImg(headerImageView,
                            HttpApiClient.getInstance().getResourceUrl() + posterUrl,
                            15);

                    String headerUsername = artistDetailBean.getAnameCn();
                    // Null text fields are shown as empty strings rather than passed straight to
                    // setText.
                    usernameTextview.setText(headerUsername == null ? "" : headerUsername);
                    String headerUserType = artistDetailBean.getCategoryNameCn();
                    usertypeTextview.setText(headerUserType == null ? "" : headerUserType);
                    String userDesc = artistDetailBean.getArtistProfileCn();
                    userDescTextview.setText(userDesc == null ? "" : userDesc);

                    // Concatenating with an empty string turns the count into text. Passing an int
                    // directly would select TextView.setText(int), which treats its argument as a
                    // resource id.
                    worksCountTextview.setText("" + artistDetailBean.getWorksNum());
                    fansTextview.setText("" + artistDetailBean.getFans());
                    // Copies the server's follow flag into isFollow, which changeFollowStateLocal
                    // reads to set the button label.
                    isFollow = artistDetailBean.isFollow();
                    changeFollowStateLocal();

                    // A non-empty list gets an adapter and a vertical linear layout; an empty or
                    // missing list hides its sub-tab button and label.
                    if(artistDetailBean.getAudioDirList() != null && artistDetailBean.getAudioDirList().size() > 0){
                        audiosRecyclerViewAdapter = new CPersonalAudioAdapter(AppApplication.getActiveActivity(), artistDetailBean.getAudioDirList(), true);
                        audiosRecyclerView.setAdapter(audiosRecyclerViewAdapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.VERTICAL, false);
                        audiosRecyclerView.setLayoutManager(layoutManager);
                        // The three blocks run in order, so the last non-empty list decides the
                        // index. For example, with audio and ebook present and video empty, the
                        // index ends at 1 and the ebook list is shown.
                        subTabIndex = 0;
                    }else{
                        worksAudioCheckBox.setVisibility(View.GONE);
                        worksAudioTextView.setVisibility(View.GONE);
                    }
                    if(artistDetailBean.getEbookDirList() != null && artistDetailBean.getEbookDirList().size() > 0){
                        ebookRecyclerViewAdapter = new CPersonalEBookAdapter(AppApplication.getActiveActivity(), artistDetailBean.getEbookDirList(), true);
                        ebookRecyclerView.setAdapter(ebookRecyclerViewAdapter);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.VERTICAL, false);
                        ebookRecyclerView.setLayoutManager(layoutManager);
                        subTabIndex = 1;
                    }else{
                        worksEBookCheckBox.setVisibility(View.GONE);
                        worksEBookTextView.setVisibility(View.GONE);
                    }
                    if(artistDetailBean.getVideoDirList() != null && artistDetailBean.getVideoDirList().size() > 0){
                        // Unlike the other two lists, videos are laid out in a two-column vertical
                        // grid.
                        videosRecyclerViewAdapter = new CPersonalVideoListAdapter(AppApplication.getActiveActivity(), artistDetailBean.getVideoDirList(), true);
                        videosRecyclerView.setAdapter(videosRecyclerViewAdapter);
                        GridLayoutManager layoutManager = new GridLayoutManager(AppApplication.getActiveActivity(), 2);
                        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                        videosRecyclerView.setLayoutManager(layoutManager);
                        subTabIndex = 2;
                    }else{
                        worksVideoCheckBox.setVisibility(View.GONE);
                        worksVideoTextView.setVisibility(View.GONE);
                    }
                    // Applies the chosen index and checks the matching sub-tab, which may fire
                    // onCheckedChanged once with that same index.
                    changeSubTabToShow();
                }
            }

            @Override
            public void onError(Exception error) {
                // On failure the error message is shown as a long toast, and the screen keeps its
                // layout defaults.
                ToastUtil.showToastLong(error.getMessage());
                error.printStackTrace();
            }
        });
    }

    /**
     * Does nothing until a load has succeeded, since the request needs the artist id from the
     * bean.
     */
    private void changeFollowStateNetwork(){
        if(currentArtistDetailBean == null){
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Credentials are read from shared preferences. A missing token becomes an empty string,
        // and a missing uid is sent as the text "-1".
        String tokenStr = SharedPreferencesUtil.getData("token","").toString();
        String uidStr = SharedPreferencesUtil.getData("uid",-1).toString();
        map.put("token", tokenStr);
        map.put("uid", uidStr);
        map.put("ouid", currentArtistDetailBean.getArtistId());
        HttpJsonParser<Integer> httpJsonParser = new HttpJsonParser<>();
        // A progress indicator is shown before the request. Both callbacks call dismiss, so the
        // indicator closes whether the request succeeds or fails.
        show(CPersonalCenterActivityC.this);
        httpJsonParser.parseJson("/api/app/user/collectArtist", map, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // A reply of 1 means the user now follows the artist. The same value is added to
                // the fan count from the initial load without the user's own follow, e.g. 10 fans
                // with reply 1 shows 11.
                isFollow = (integer == 1);
                // The bean is not updated after a toggle, so this subtraction always starts from
                // the count at load time. For example, if the load showed 11 fans with follow true
                // and the reply is 0, the result is 11 - 1 + 0 = 10.
                int fans = currentArtistDetailBean.getFans()
                        - (Boolean.TRUE.equals(currentArtistDetailBean.isFollow()) ? 1 : 0) + integer;
                fansTextview.setText("" + fans);
                changeFollowStateLocal();
                dismiss();
            }

            @Override
            public void onError(Exception error) {
                dismiss();
                ToastUtil.showToastLong(error.getMessage());
                error.printStackTrace();
            }
        });
    }

    /**
     * Boxed flag, null until the first load. It is set both by the load callback and by each
     * follow reply.
     */
    private Boolean isFollow;

    /**
     * Followed shows the followed string in black; not followed shows the follow string in the
     * accent colour. The if statement unboxes isFollow.
     */
    private void changeFollowStateLocal(){
        if(isFollow){
            followButtonText.setText(getResources().getString(R.string.str_personal_center_flowed));
            followButtonText.setTextColor(getResources().getColor(R.color.black));
        }else{
            followButtonText.setText(getResources().getString(R.string.str_personal_center_flow));
            followButtonText.setTextColor(getResources().getColor(R.color.color_detail_group_action));
        }
    }

}
