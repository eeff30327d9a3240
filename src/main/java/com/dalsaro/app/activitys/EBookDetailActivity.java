/*
 * Shows one e-book's detail screen, chosen by the "_id" int extra, and handles reading,
 * collecting, liking, sharing and opening related books. onCreate wires up the views and list
 * click handlers, then calls getEBookDetail. When that request succeeds, it fills the cover,
 * title, description popup, collect state and an author strip that ends with a publisher entry,
 * and then calls getRelatedEBookItemList to fill a two-row horizontal grid. The ebookDirEntity
 * field, set only by that first success callback, is shared by the read, share and item-click
 * paths, which do nothing while it is still null. Reading and opening a related book go through a
 * membership check on the book's boutique value, unless the free-period flag is 1.
 */
package com.dalsaro.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.personal.PersonalCenterActivity;
import com.dalsaro.app.adapter.EBookHorizontalRecyclerViewAdapter;
import com.dalsaro.app.adapter.EBookListAdapter;
import com.dalsaro.app.adapter.EBookPublisherListAdapter;
import com.dalsaro.app.audio.ShareToWechatDialog;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.popups.AudioBookDetailDesc;
import com.dalsaro.app.popups.NeedVipDialog;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.DisplayUtils;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.lxj.xpopup.XPopup;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

/**
 * Each click on this screen, from the buttons wired in initView and the share button, comes to the
 * single onClick below through this listener.
 */
public class EBookDetailActivity extends BaseActivity implements View.OnClickListener {

    private int lastX;
    private int lastY;
    private LinearLayoutManager horizontalLayoutManager;
    public EBookHorizontalRecyclerViewAdapter adapter;
    public EBookListAdapter relatedEBookAdapter;

    /**
     * Sent as the "field" query parameter of the related-book request. Nothing in this class
     * changes it from 0.
     */
    private int orderBy = 0;
    /**
     * Id of the book being shown, read from the "_id" extra. It is -1 when the extra is missing,
     * and that value still goes into each request.
     */
    private int curentEBookDirId;
    /**
     * Detail loaded by getEBookDetail. It stays null until that request succeeds, and the click
     * handlers check it before using it.
     */
    private EBookDirEntity ebookDirEntity;
    /**
     * Backing list for relatedEBookAdapter. The item click handler reads it by position, so it
     * must stay in step with what the adapter shows.
     */
    private ArrayList<EBookDirEntity> mEBookDataList = new ArrayList<EBookDirEntity>();
    private ImageView coverImageView;
    private LinearLayout readButton;
    private MongolTextView titleTextView;
    private MongolTextView mDescTextView;
    private MongolTextView mCollectTextView;
    private MongolLabel mCollectCountTextView;
    private MongolLabel mLickCountTextView;
    private MongolLabel mPlayCountTextView;
    private MongolLabel mShareCountTextView;
    private MongolTextView mLastPlayTitleTextView;
    private LinearLayout downloadAllButton;
    private ImageView downloadAllButtonImageView;
    private ProgressBar downloadAllProgressBar;
    /**
     * Built only after the detail loads. A tap on the description text before then is ignored.
     */
    private AudioBookDetailDesc descPopup;


    private ByRecyclerView authorRecyclerView;
    private EBookPublisherListAdapter authorRecyclerViewAdapter;
    private ByRecyclerView recyclerView;
    private MongolTextView readButtonTextview;
    private int downloadedCount = 0;
    /**
     * Holds arg1 from checkFreeTimestemp when its message has what == 1. The value 1 lets related
     * books open without the membership check.
     */
    private int isFreeTimestemp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook_detail_mn);

        // Runs before the view setup, but the result comes back later through the Handler. Until
        // then the flag stays 0 and related-book taps go through checkVipCanShow.
        checkFreeTimestemp(new Handler() {
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                if (msg.what == 1) {
                    isFreeTimestemp = msg.arg1;
                }
            }
        });

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            // Pushes the toolbar down by the status bar height so the two don't overlap. The cast
            // assumes the toolbar's parent is a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            int statusHeight = DensityUtil.getStatusHeight(this);
            params.setMargins(0, statusHeight, 0, 0);
            toolbar.setLayoutParams(params);
        }
        this.findViewById(R.id.id_search_button).setVisibility(View.GONE);
        this.findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        this.findViewById(R.id.id_share_button).setVisibility(View.GONE);
        this.findViewById(R.id.id_share_button).setOnClickListener(this);
        initView();

        // Read after initView, but no request uses it until getEBookDetail at the end of onCreate.
        curentEBookDirId = getIntent().getIntExtra("_id", -1);

        authorRecyclerView = findViewById(R.id.id_author_grid);
        DisplayUtils.SpacesItemDecoration spacesItemDecoration = new DisplayUtils.SpacesItemDecoration();
        authorRecyclerView.addItemDecoration(spacesItemDecoration);
        // The author adapter exists only after the detail loads, so items can only be tapped once
        // that has happened.
        authorRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                // The publisher entry added in getEBookDetail carries artist id "-1". Tapping it
                // does nothing, while a real author opens their personal center through the "ouid"
                // extra.
                if ("-1".equals(authorRecyclerViewAdapter.getItem(position).getArtistId())) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("ouid", String.valueOf(authorRecyclerViewAdapter.getItem(position).getArtistId()));
                intent.setClass(AppApplication.getActiveActivity(), PersonalCenterActivity.class);
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.rvNumbers);


        recyclerView.setHasFixedSize(true);
        // A grid with 2 spans laid out horizontally gives two rows that scroll sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(AppApplication.getActiveActivity(), 2);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // 设置适配器
        relatedEBookAdapter = new EBookListAdapter(getApplicationContext());
        recyclerView.setAdapter(relatedEBookAdapter);

        recyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener(){
            @Override
            public void onClick(View itemView, int position){
                if (! checkLogin()) {
                    startLogin();
                    return;
                };

                // Blocks opening a related book until the current book's detail is loaded.
                if (ebookDirEntity == null) {
                    return;
                };

                // While the free-period flag is 1, the related book opens with no membership
                // check.
                if(isFreeTimestemp == 1) {
                    // Opens the related book as a new instance of this activity and finishes the
                    // current one, so tapping from book to book does not keep piling up screens.
                    EBookDirEntity model = mEBookDataList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(EBookDetailActivity.this,EBookDetailActivity.class);
                    intent.putExtra("_id",model.getmId());//将_id传过去
                    startActivity(intent);
                    finish();
                }else {
                    // The check uses the boutique value of the tapped related book, not of the
                    // current one. Message what 1 means allowed, 0 shows the membership dialog,
                    // and 403 broadcasts "need_login_again".
                    checkVipCanShow(mEBookDataList.get(position).getBoutique(), new Handler() {
                        @Override
                        public void handleMessage(Message msg){
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                // position is read again inside the callback, so the list must not
                                // have changed between the tap and the reply.
                                EBookDirEntity model = mEBookDataList.get(position);
                                Intent intent = new Intent();
                                intent.setClass(EBookDetailActivity.this,EBookDetailActivity.class);
                                intent.putExtra("_id",model.getmId());//将_id传过去
                                startActivity(intent);
                                finish();
                            } else if ( msg.what == 0) {
                                new XPopup.Builder(EBookDetailActivity.this)
                                        .isDestroyOnDismiss(false)
                                        .dismissOnTouchOutside(true)
                                        .isViewMode(true)
                                        .autoDismiss(true)
                                        .asCustom(new NeedVipDialog(EBookDetailActivity.this))
                                        .show();
                            } else if (msg.what == 403) {
                                Intent intent = new Intent("need_login_again");
                                AppApplication.getActiveActivity().sendBroadcast(intent);
                            }
                        }
                    });
                }
            }
        });

        // Starts the request chain. The related-book request is sent only from this call's success
        // callback.
        getEBookDetail();
    }


    /**
     * Finds the views and sets click listeners. Each label uses the "_mn" string when
     * AppApplication.getMongolLanguage() is true, and the plain string otherwise.
     */
    private void initView() {
        coverImageView = findViewById(R.id.id_cover);
        readButton = findViewById(R.id.id_read_button);
        readButton.setOnClickListener(this);
        titleTextView = findViewById(R.id.id_title_textview);
        // Small padding on every side of the vertical title text.
        titleTextView.setPadding(3,3,3,3);
        readButtonTextview = findViewById(R.id.id_read_textview);
        readButtonTextview.setOnClickListener(this);
        if (AppApplication.getMongolLanguage()) {
            readButtonTextview.setText(getResources().getString(R.string.str_ebook_read_mn));
        } else {
            readButtonTextview.setText(getResources().getString(R.string.str_ebook_read));
        }
        mDescTextView = findViewById(R.id.id_desc_textview);
        if (AppApplication.getMongolLanguage()) {
            mDescTextView.setText(getResources().getString(R.string.str_ebook_desc_mn));
        } else {
            mDescTextView.setText(getResources().getString(R.string.str_ebook_desc));
        }
        // Opens the description popup built in getEBookDetail. The radius of 20 dp is converted to
        // pixels for the current screen density.
        mDescTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (descPopup == null) return;
                new XPopup.Builder(EBookDetailActivity.this)
                        .isDestroyOnDismiss(true)
                        .hasStatusBar(false)
                        .isRequestFocus(false)
                        .borderRadius(DensityUtil.dip2px(EBookDetailActivity.this, 20))
                        .asCustom(descPopup)
                        .show();
            }
        });
        mCollectTextView = findViewById(R.id.id_collect_textview);

        mCollectCountTextView = findViewById(R.id.id_collect_count_textview);
        // The collect and like count labels are hidden, but eBookCollect and getEBookDetail still
        // keep their text up to date.
        mCollectCountTextView.setVisibility(View.GONE);

        mLickCountTextView = findViewById(R.id.id_lick_count_textview);
        mLickCountTextView.setVisibility(View.GONE);
        mPlayCountTextView = findViewById(R.id.id_play_count_textview);
        mShareCountTextView = findViewById(R.id.id_share_count_textview);
        mLastPlayTitleTextView = (MongolTextView) findViewById(R.id.id_last_play_title);

        findViewById(R.id.id_change_order_button).setOnClickListener(this);
        findViewById(R.id.id_show_item_group_dialog).setOnClickListener(this);
        downloadAllButton = findViewById(R.id.id_download_all_button);
        downloadAllButtonImageView = downloadAllButton.findViewById(R.id.id_download_all_button_icon);
        downloadAllButton.setOnClickListener(this);
        if (AppApplication.getMongolLanguage()) {
            ((MongolTextView)findViewById(R.id.id_change_order_button_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_order_mn));
            ((MongolTextView)findViewById(R.id.id_show_item_group_dialog_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_group_mn));
            ((MongolTextView)findViewById(R.id.id_download_all_button_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_downloadall_mn));
        } else {
            ((MongolTextView)findViewById(R.id.id_change_order_button_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_order));
            ((MongolTextView)findViewById(R.id.id_show_item_group_dialog_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_group));
            ((MongolTextView)findViewById(R.id.id_download_all_button_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_downloadall));
        }
        downloadAllProgressBar = downloadAllButton.findViewById(R.id.id_download_all_button_progress);
        findViewById(R.id.id_collect_button).setOnClickListener(this);
        findViewById(R.id.id_collect_button1).setOnClickListener(this);
        findViewById(R.id.id_like_button1).setOnClickListener(this);
    }

    /**
     * Calls the base class handler first, then picks by view id. The collect check is a separate
     * if, so after collecting, the like/read/share chain is still tested, although no id matches
     * both.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_collect_button || v.getId() == R.id.id_collect_button1) {
            eBookCollect();
        }
        if (v.getId() == R.id.id_like_button1) {
            eBookLike();
        } else if (v.getId() == R.id.id_read_textview || v.getId() == R.id.id_read_button) {

            if (ebookDirEntity == null) {
                return;
            };

            // Reading is gated on the current book's boutique value. Message what 1 opens the
            // reader, 0 shows the membership dialog, and 403 broadcasts "need_login_again".
            checkVipCanShow(ebookDirEntity.getBoutique(), new Handler() {
                @Override
                public void handleMessage(Message msg){
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        Intent intent = new Intent();
                        // The reader gets the file path and language of the loaded book, not its
                        // id.
                        intent.putExtra("file_path", ebookDirEntity.getFilePath());
                        intent.putExtra("file_lang", ebookDirEntity.getLang());//将lang传过去
                        intent.setClass(EBookDetailActivity.this, OnlineReaderViewActivity.class);
                        startActivity(intent);

                        // 保存浏览记录
                        saveToHistory();

                    } else if ( msg.what == 0) {
                        new XPopup.Builder(EBookDetailActivity.this)
                                .isDestroyOnDismiss(false)
                                .dismissOnTouchOutside(true)
                                .isViewMode(true)
                                .autoDismiss(true)
                                .asCustom(new NeedVipDialog(EBookDetailActivity.this))
                                .show();
                    } else if (msg.what == 403) {
                        Intent intent = new Intent("need_login_again");
                        AppApplication.getActiveActivity().sendBroadcast(intent);
                    }
                }
            });
        } else if (v.getId() == R.id.id_share_button) {
            // Falls back to a fixed Chinese placeholder when the Chinese title is empty.
            if (ebookDirEntity == null) return;
            String shareTitle = ebookDirEntity.getTitleCn();
            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = "暂无中文标题";
            }
            // The uid is stored under "uid" with a default of -1, so a missing uid becomes "-1"
            // before it is parsed.
            String uid = SharedPreferencesUtil.getData("uid", -1).toString();
            String backUrl = "https://app.example/manage/share/appShare/";
            // Both ids are offset by fixed amounts and joined with '&' after a "#audio" fragment.
            // For example, book id 10 and uid 5 give "#audio&123466&456794&".
            String shareUrl = backUrl + "#audio&" + (123456 + curentEBookDirId) + "&";
            shareUrl += (456789 + Integer.parseInt(uid)) + "&";

            new XPopup.Builder(this)
                    .isDestroyOnDismiss(false)
                    .isViewMode(true)
                    .asCustom(new ShareToWechatDialog(this, shareTitle, shareUrl, shareTitle))
                    .show();
        }
    }

    /**
     * Loads the book's detail by id. On success it stores the entity, builds the author strip,
     * starts the related-book load and fills the header views. An error is only printed.
     */
    private void getEBookDetail() {
        HttpJsonParser<EBookDirEntity> jsonParser = new HttpJsonParser<>();
        String params = "&id=" + curentEBookDirId;
        Type type = new TypeToken<EBookDirEntity>() {}.getType();
        jsonParser.sendGetRequest("/api/app/ebook/dir/eBookDirDetail", params, type, new HttpJsonParser.Callback<EBookDirEntity>() {
            @Override
            public void onSuccess(EBookDirEntity ebookDirEntity) {
                Log.e("DETAIL TAGS", String.valueOf(ebookDirEntity));
                if (ebookDirEntity != null) {
                    // Stored first, because the click handlers and eBookCollect/eBookLike read
                    // this field.
                    EBookDetailActivity.this.ebookDirEntity = ebookDirEntity;
                    // Built as the book's artists followed by one publisher entry, so the
                    // publisher entry is always last and present even when there are no artists.
                    List<ArtistEntity> authorList = new ArrayList<>();

                    if (EBookDetailActivity.this.ebookDirEntity.getArtistList() != null &&
                            EBookDetailActivity.this.ebookDirEntity.getArtistList().size() > 0) {
                        authorList.addAll(EBookDetailActivity.this.ebookDirEntity.getArtistList());
                    }
                    // 增加一个电子书的发行者、发行时间、收藏次数、分享数、点赞数
                    ArtistEntity publisherAndIssueDate = new ArtistEntity();
                    // "-1" marks this entry as the publisher entry rather than a real artist, and
                    // the author click handler uses it to ignore taps.
                    publisherAndIssueDate.setArtistId("-1");
                    // Stays empty unless the issue date is a positive value. That value is used as
                    // epoch milliseconds and shown in the yyyy-MM-dd pattern of the default time
                    // zone.
                    String issueDate = "";
                    if (EBookDetailActivity.this.ebookDirEntity.getIssueDate() != null
                    && EBookDetailActivity.this.ebookDirEntity.getIssueDate() > 0) {
                        issueDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(EBookDetailActivity.this.ebookDirEntity.getIssueDate()));
                    }
                    String publisher = EBookDetailActivity.this.ebookDirEntity.getPublisher();
                    // Only the Mongolian publisher name is trimmed. The Chinese name goes into the
                    // Chinese label as it comes.
                    if (publisher != null) publisher = publisher.trim();
                    // The Mongolian and Chinese labels are built from separate resource strings
                    // but share the same issueDate text.
                    publisherAndIssueDate.setArtistName(
                            getResources().getString(R.string.str_publish_unit_mn) + publisher +
                            getResources().getString(R.string.str_publish_time_mn) + issueDate);
                    publisherAndIssueDate.setArtistNameCn(
                            getResources().getString(R.string.str_publish_unit) + EBookDetailActivity.this.ebookDirEntity.getPublisherCn() +
                            getResources().getString(R.string.str_publish_time) + issueDate);

                    // 收藏次数、点赞数、分享数
                    publisherAndIssueDate.setCollectNum(EBookDetailActivity.this.ebookDirEntity.getCollectNum());
                    // The counts are copied onto the publisher entry. eBookCollect and eBookLike
                    // later update them through getPublisherInfo.
                    publisherAndIssueDate.setShareNum(EBookDetailActivity.this.ebookDirEntity.getShare());
                    publisherAndIssueDate.setLikeNum(String.valueOf(EBookDetailActivity.this.ebookDirEntity.getLikeNum()));

                    authorList.add(publisherAndIssueDate);

                    // A new adapter is created on each successful load. The collect and like
                    // callbacks depend on it existing, which holds once ebookDirEntity is set.
                    authorRecyclerViewAdapter = new EBookPublisherListAdapter(AppApplication.getActiveActivity(), authorList, true);
                    authorRecyclerView.setAdapter(authorRecyclerViewAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.HORIZONTAL, false);
                    authorRecyclerView.setLayoutManager(linearLayoutManager);
                    authorRecyclerView.setVisibility(View.VISIBLE);

                    // Chained here so the related list is only requested for a book whose detail
                    // loaded.
                    getRelatedEBookItemList();

                    // The cover path is relative and gets the client's resource base URL put in
                    // front of it. The 15 is passed to GlideUtil as given.
                    GlideUtil.showImg(coverImageView, HttpApiClient.getInstance().getResourceUrl() + ebookDirEntity.getEbookCover(), 15);
                    String title = "";
                    if (AppApplication.getMongolLanguage()) {
                        title = ebookDirEntity.getTitle();
                    } else {
                        title = ebookDirEntity.getTitleCn();
                    }
                    titleTextView.setText(title != null ? title : "");
                    String desc = "";
                    if (AppApplication.getMongolLanguage()) {
                        desc = ebookDirEntity.getDescMo();
                    } else {
                        desc = ebookDirEntity.getDescZh();
                    }
                    // The popup gets the same language-chosen title as the header and the
                    // description in the matching language.
                    descPopup = new AudioBookDetailDesc(EBookDetailActivity.this, title, desc);
                    // The collect label shows the collected text only when isCollect is 1. Any
                    // other value shows the collect text.
                    if (ebookDirEntity.getIsCollect() == 1) {
                        if (AppApplication.getMongolLanguage()) {
                            mCollectTextView.setText(getResources().getString(R.string.str_collect_ed_mn));
                        } else {
                            mCollectTextView.setText(getResources().getString(R.string.str_collect_ed));
                        }
                    } else {
                        if (AppApplication.getMongolLanguage()) {
                            mCollectTextView.setText(getResources().getString(R.string.str_collect_mn));
                        } else {
                            mCollectTextView.setText(getResources().getString(R.string.str_collect));
                        }
                    }
                    mCollectCountTextView.setText(String.valueOf(ebookDirEntity.getCollectNum()));
                    mLickCountTextView.setText(String.valueOf(ebookDirEntity.getLikeNum()));
                    mShareCountTextView.setText(String.valueOf(ebookDirEntity.getShare()));

                    if (AppApplication.getMongolLanguage()) {
                        mLastPlayTitleTextView.setText(getResources().getString(R.string.str_related_ebook_mn));
                    } else {
                        mLastPlayTitleTextView.setText(getResources().getString(R.string.str_related_ebook));
                        // Padding is added only in the non-Mongolian branch.
                        mLastPlayTitleTextView.setPadding(3,3,3,3);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Asks for up to 2000 related books of the current id in one page, ordered by orderBy.
     */
    private void getRelatedEBookItemList() {
        Type type = new TypeToken<List<EBookDirEntity>>() {}.getType();
        HttpJsonParser<List<EBookDirEntity>> jsonParser = new HttpJsonParser<>();
        jsonParser.sendGetRequest("/api/app/ebook/relate/mnebook/list", "page=1&limit=2000&id=" + curentEBookDirId + "&field=" + orderBy, type, new HttpJsonParser.Callback<List<EBookDirEntity>>() {
            @Override
            public void onSuccess(List<EBookDirEntity> mEBookDataListTmp) {
                Log.e("DETAIL AudioEntity TAGS", String.valueOf(mEBookDataListTmp));
                // The list is replaced only by a non-empty reply. A null or empty reply keeps the
                // previous items, which are then still pushed to the adapter.
                if (mEBookDataListTmp != null) {
                    if (mEBookDataListTmp.size() > 0) {
                        mEBookDataList.clear();
                        mEBookDataList.addAll(mEBookDataListTmp);
                    }
                }

                // The same list object backs both the adapter and the click lookup by position.
                relatedEBookAdapter.setDate(mEBookDataList);
                relatedEBookAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Toggles the collect state on the server and shows the loading indicator until either
     * callback dismisses it. The reply's result field becomes the new isCollect.
     */
    private void eBookCollect() {
        Map<String, Object> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        params.put("token", token);
        params.put("uid", uid);
        params.put("id", curentEBookDirId);
        HttpJsonParser<EBookDirEntity> jsonParser = new HttpJsonParser<>();
        show(EBookDetailActivity.this);
        jsonParser.parseJson("/api/app/ebook/dir/collect", params, EBookDirEntity.class, new HttpJsonParser.Callback<EBookDirEntity>() {
            @Override
            public void onSuccess(EBookDirEntity ebookDirEntity) {
                // Skips the update if the detail never loaded, but the indicator is still
                // dismissed.
                if (ebookDirEntity != null && EBookDetailActivity.this.ebookDirEntity != null) {
                    EBookDetailActivity.this.ebookDirEntity.setIsCollect(ebookDirEntity.getResult());
                    // The count is changed locally rather than reloaded. A result of 1 adds one
                    // and any other value removes one. For example, 7 becomes 8 on collect and 6
                    // on un-collect.
                    if (EBookDetailActivity.this.ebookDirEntity.getIsCollect() == 1) {
                        if (AppApplication.getMongolLanguage()) {
                            mCollectTextView.setText(getResources().getString(R.string.str_collect_ed_mn));
                        } else {
                            mCollectTextView.setText(getResources().getString(R.string.str_collect_ed));
                        }
                        EBookDetailActivity.this.ebookDirEntity.setCollectNum(EBookDetailActivity.this.ebookDirEntity.getCollectNum() + 1);
                    } else {
                        if (AppApplication.getMongolLanguage()) {
                            mCollectTextView.setText(getResources().getString(R.string.str_collect_mn));
                        } else {
                            mCollectTextView.setText(getResources().getString(R.string.str_collect));
                        }
                        EBookDetailActivity.this.ebookDirEntity.setCollectNum(EBookDetailActivity.this.ebookDirEntity.getCollectNum() - 1);
                    }
                    mCollectCountTextView.setText(String.valueOf(EBookDetailActivity.this.ebookDirEntity.getCollectNum()));

                    // Keeps the count on the publisher entry in the author strip in step with the
                    // local collect count.
                    ArtistEntity publisher = authorRecyclerViewAdapter.getPublisherInfo();
                    if (publisher != null) {
                        publisher.setCollectNum(EBookDetailActivity.this.ebookDirEntity.getCollectNum());
                        authorRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
                dismiss();
            }

            @Override
            public void onError(Exception e) {
                dismiss();
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Toggles the like state on the server. The reply is an Integer that becomes isLike directly
     * and drives a local change of ±1 to the like count.
     */
    private void eBookLike() {
        Map<String, Object> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        params.put("token", token);
        params.put("uid", uid);
        params.put("id", curentEBookDirId);
        HttpJsonParser<Integer> jsonParser = new HttpJsonParser<>();
        show(EBookDetailActivity.this);
        jsonParser.parseJson("/api/app/ebook/dir/like", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer isLike) {
                if (isLike != null && EBookDetailActivity.this.ebookDirEntity != null) {
                    EBookDetailActivity.this.ebookDirEntity.setIsLike(isLike);
                    // Like collecting, 1 adds one and any other value removes one. For example, 3
                    // becomes 4 or 2.
                    if (EBookDetailActivity.this.ebookDirEntity.getIsLike() == 1) {
                        EBookDetailActivity.this.ebookDirEntity.setLikeNum(EBookDetailActivity.this.ebookDirEntity.getLikeNum() + 1);
                    } else {
                        EBookDetailActivity.this.ebookDirEntity.setLikeNum(EBookDetailActivity.this.ebookDirEntity.getLikeNum() - 1);
                    }

                    // The publisher entry stores the like count as a String, so the updated number
                    // is converted before it is set.
                    ArtistEntity publisher = authorRecyclerViewAdapter.getPublisherInfo();
                    if (publisher != null) {
                        publisher.setLikeNum(String.valueOf(EBookDetailActivity.this.ebookDirEntity.getLikeNum()));
                        authorRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
                dismiss();
            }

            @Override
            public void onError(Exception e) {
                dismiss();
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    // 保存历史浏览记录
    private void saveToHistory() {
        if (ebookDirEntity == null) return;

        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid   = SharedPreferencesUtil.getData("uid", -1).toString();

        Map<String,Object> params = new HashMap<>();
        params.put("token", token);
        // Uses the id from the loaded detail rather than the "_id" extra held in curentEBookDirId.
        params.put("id", ebookDirEntity.getmId());
        params.put("uid", uid);
        params.put("flag", 8);

        HttpJsonParser<Double> jsonParser = new HttpJsonParser<>();
        jsonParser.parseJson("/api/app/history/add",
                params, Double.class, new HttpJsonParser.Callback<Double>() {
                    @Override
                    public void onSuccess(Double result) {
                        Log.e("保存电子书历史记录", "返回结果：" + result);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

}
