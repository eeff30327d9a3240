/*
 * Shows one e-book's detail screen and the actions on it. The book id comes from the launching
 * Intent. The detail request fills the cover, title, collect and like icons and a horizontal
 * publisher strip, then starts the related-books request for a three-column grid. The fetched book
 * is held in ebookDirEntity, and most handlers return early while it is still null. Reading a book
 * or opening a related one goes through a Handler-based VIP check: what 1 allows it, 0 shows a VIP
 * dialog, and 403 broadcasts a re-login request.
 */
package com.dalsaro.app.cn.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.base.SpaceItemDecoration;
import com.dalsaro.app.cn.activitys.personal.CPersonalCenterActivityC;
import com.dalsaro.app.adapter.EBookHorizontalRecyclerViewAdapter;
import com.dalsaro.app.cn.adapter.CEBookListAdapter;
import com.dalsaro.app.cn.adapter.CEBookPublisherListAdapter;
import com.dalsaro.app.audio.ShareToWechatDialog;
import com.dalsaro.app.cn.popups.CAudioBookDetailDesc;
import com.dalsaro.app.cn.popups.CNeedVipDialog;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.DisplayUtils;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.lxj.xpopup.XPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;

/**
 * Acts as the click listener for the read text, share, order, group, download-all, collect and
 * like views, and dispatches in onClick by view id.
 */
public class CEBookDetailActivityC extends CBaseActivity implements View.OnClickListener {

    /**
     * Read from the Intent extra "_id", or -1 when it is absent. It is sent as the id parameter of
     * the detail, related-list, collect and like requests, and it is offset into the share link.
     */
    private int curentAudioDirId;
    /**
     * Stays null until getEBookDetail succeeds, and a null response leaves it null. The read,
     * share and related-item handlers check it and do nothing until it is set.
     */
    private EBookDirEntity ebookDirEntity;
    private ByRecyclerView recyclerView;
    public CEBookListAdapter relatedEBookAdapter;
    private CEBookPublisherListAdapter authorRecyclerViewAdapter;
    private LinearLayoutManager horizontalLayoutManager;
    public EBookHorizontalRecyclerViewAdapter adapter;
    /**
     * Sent as the "field" parameter of the related-list query; no shown code changes it from 0.
     */
    private int orderBy = 0;
    private int downloadedCount = 0;
    /**
     * Starts at 0, so a related book tapped before the free-period reply arrives still goes
     * through the VIP check. It takes msg.arg1 once the reply has what == 1, and a value of 1
     * skips the VIP check for related books.
     */
    private int isFreeTimestemp = 0;

    private ImageView collectImageView;
    private ImageView likeImageView;
    private ImageView coverImageView;
    private TextView mLickCountTextView;
    private TextView mPlayCountTextView;
    private TextView mCollectCountTextView;
    private TextView mShareCountTextView;
    private TextView mLastPlayTitleTextView;
    private ProgressBar downloadAllProgressBar;
    private LinearLayout downloadAllButton;

    private int lastX, lastY;

    private TextView titleTextView;

    private LinearLayout readButton;

    private TextView readButtonTextview;

    private TextView mDescTextView;

    private TextView mCollectTextView;

    private ByRecyclerView authorRecyclerView;

    /**
     * Built only in the detail success callback; until then, taps on the description label are
     * ignored.
     */
    private CAudioBookDetailDesc descPopup;

    /**
     * Backing list for the related grid. Click positions from the grid index straight into this
     * list, so it must stay the same list the adapter shows.
     */
    private ArrayList<EBookDirEntity> mEBookDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, including those in initView.
        setContentView(R.layout.cactivity_ebook_detail_mn);

        //检查是否处于免费时段
        checkFreeTimestemp(new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Only a what == 1 reply changes the flag; any other reply leaves it at 0 and
                // keeps the VIP check in force.
                if(msg.what == 1)
                {
                    isFreeTimestemp = msg.arg1;
                }
            }
        });



        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            // The cast assumes the toolbar sits in a LinearLayout. A top margin equal to the
            // status bar height places the toolbar just below the status bar.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            params.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(params);
        }


        // Search, notice and share are hidden, but the share view still gets this activity as its
        // listener, so onClick keeps a share branch.
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_share_button).setVisibility(View.GONE);
        findViewById(R.id.id_share_button).setOnClickListener(this);
        initView();
        // If the extra is missing, -1 is used as the id in every request made by this screen.
        this.curentAudioDirId = getIntent().getIntExtra("_id",-1);

        authorRecyclerView = findViewById(R.id.id_author_grid);
        authorRecyclerView.addItemDecoration(new DisplayUtils.SpacesItemDecoration());

        authorRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position) {
                // Opening an artist's personal center needs a logged-in user; otherwise the login
                // flow starts and the tap is dropped.
                if(!checkLogin())
                {
                    startLogin();
                    return;
                }

                // "-1" marks the synthetic publisher entry that getEBookDetail appends to the
                // strip; it is not a real artist, so tapping it does nothing.
                if("-1".equals(authorRecyclerViewAdapter.getItem(position).getArtistId()))
                {
                    return;
                }

                Intent intent = new Intent();
                // The artist id travels to the personal center as a String extra named "ouid".
                intent.putExtra("ouid",String.valueOf(authorRecyclerViewAdapter.getItem(position).getArtistId()));
                intent.setClass(AppApplication.getActiveActivity(), CPersonalCenterActivityC.class);
                startActivity(intent);
            }
        });



        recyclerView = findViewById(R.id.rvNumbers);
        recyclerView.setHasFixedSize(true);
        // 创建一个网格布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(AppApplication.getActiveActivity(),3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // Spacing of 5dp is converted to pixels and paired with the same span count of 3 that the
        // grid uses.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5), 3));

        // The adapter starts empty; getRelatedEBookItemList supplies its data once the detail has
        // loaded.
        relatedEBookAdapter = new CEBookListAdapter(getApplicationContext());
        recyclerView.setAdapter(relatedEBookAdapter);

        recyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position) {

                if(!checkLogin())
                {
                    startLogin();
                    return;
                }
                // The grid is only filled after the detail arrives, but this guard still stops
                // navigation while the current book is unknown.
                if (ebookDirEntity == null){
                    return;
                }

                // During a free period (flag 1), a related book opens directly without the VIP
                // check.
                if(isFreeTimestemp == 1)
                {
                    EBookDirEntity relatedEBook = mEBookDataList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(CEBookDetailActivityC.this, CEBookDetailActivityC.class);
                    intent.putExtra("_id",relatedEBook.getmId());
                    startActivity(intent);
                    // The new instance loads its own detail from "_id". Finishing this one means
                    // going back from the related book skips the current screen.
                    CEBookDetailActivityC.this.finish();
                }
                else {
                    // The related book's boutique value decides the VIP check; the reply is
                    // handled on the main looper with the same three outcomes used for reading.
                    checkVipCanShow(mEBookDataList.get(position).getBoutique(),new Handler(Looper.getMainLooper()){
                        @SuppressLint("ResourceType")
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            if(msg.what == 1)
                            {
                                // The list is read again when the reply arrives, using the
                                // position captured at tap time.
                                EBookDirEntity relatedEBook = mEBookDataList.get(position);
                                Intent intent = new Intent();
                                intent.setClass(CEBookDetailActivityC.this, CEBookDetailActivityC.class);
                                intent.putExtra("_id",relatedEBook.getmId());
                                startActivity(intent);
                                CEBookDetailActivityC.this.finish();
                            }
                            else if (msg.what == 0)
                            {
                                // what 0 means the user may not open this book, so the VIP dialog
                                // is shown instead of navigating.
                                new XPopup.Builder(CEBookDetailActivityC.this)
                                        .isDestroyOnDismiss(false) //对于只使用一次的弹窗，推荐设置true
                                        .dismissOnTouchOutside(true)
                                        .isViewMode(true)
                                        .autoDismiss(true)
                                        .asCustom(new CNeedVipDialog(CEBookDetailActivityC.this))
                                        .show();
                            }
                            else if(msg.what == 403)
                            {
                                // what 403 sends the "need_login_again" broadcast through
                                // whichever activity is currently active; the receiver handles
                                // re-login.
                                Intent intent = new Intent("need_login_again");
                                AppApplication.getActiveActivity().sendBroadcast(intent);
                            }

                        }
                    });
                }

            }
        });



        getEBookDetail();
    }


    /**
     * Looks up the views, sets fixed label texts and wires listeners. The collect and like count
     * labels start hidden. Only lookups happen here, so it does not depend on the book id or the
     * detail data.
     */
    private void initView(){
        coverImageView = (ImageView) findViewById(R.id.id_cover);
        readButton = (LinearLayout) findViewById(R.id.id_read_button);
        titleTextView = (TextView) findViewById(R.id.id_title_textview);
        readButtonTextview = (TextView) findViewById(R.id.id_read_textview);
        readButtonTextview.setOnClickListener(this);
        readButtonTextview.setText(getResources().getString(R.string.str_ebook_read));
        collectImageView = ((ImageView) findViewById(R.id.id_collect_imageview));
        mDescTextView = ((TextView) findViewById(R.id.id_desc_textview));
        mDescTextView.setText(getResources().getString(R.string.str_ebook_desc));
        mDescTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //desc
                if (descPopup == null) {
                    // descPopup is built in the detail callback, so a tap before the detail
                    // arrives does nothing.
                    return;
                }
                new XPopup.Builder(CEBookDetailActivityC.this)
                        .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置true
                        .hasStatusBar(false)
                        .isRequestFocus(false)
                        .borderRadius(DensityUtil.dip2px(CEBookDetailActivityC.this,20))
                        .asCustom(descPopup)
                        .show()
                ;
            }
        });

        mCollectTextView = ((TextView) findViewById(R.id.id_collect_textview));
        mCollectCountTextView = ((TextView) findViewById(R.id.id_collect_count_textview));
        mCollectCountTextView.setVisibility(View.GONE);
        mLickCountTextView = ((TextView) findViewById(R.id.id_lick_count_textview));
        likeImageView = ((ImageView) findViewById(R.id.id_like_imageview));
        mLickCountTextView.setVisibility(View.GONE);
        mPlayCountTextView = ((TextView) findViewById(R.id.id_play_count_textview));
        mShareCountTextView = ((TextView) findViewById(R.id.id_share_count_textview));
        mLastPlayTitleTextView = ((TextView) findViewById(R.id.id_last_play_title));
        findViewById(R.id.id_change_order_button).setOnClickListener(this);
        findViewById(R.id.id_show_item_group_dialog).setOnClickListener(this);
        downloadAllButton = findViewById(R.id.id_download_all_button);
        downloadAllButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.id_change_order_button_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_order));
        ((TextView) findViewById(R.id.id_show_item_group_dialog_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_group));
        ((TextView) findViewById(R.id.id_download_all_button_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_downloadall));
        // The progress bar is found inside the download-all button rather than in the whole
        // layout.
        downloadAllProgressBar = downloadAllButton.findViewById(R.id.id_download_all_button_progress);

        findViewById(R.id.id_collect_button).setOnClickListener(this);
        findViewById(R.id.id_like_button1).setOnClickListener(this);

    }





    /**
     * The collect test stands alone, while the like, read and share tests form one else-if chain.
     * A view has one id, so at most one action runs per click.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        // The base activity's click handling runs before any of the branches here.
        super.onClick(v);

        if(v.getId() == R.id.id_collect_button || v.getId() == R.id.id_collect_button1){
            //客户点击，需要收藏/取消收藏
            eBookCollect();
        }
        if(v.getId() == R.id.id_like_button1){
            //点赞
            eBookLike();
        }
       else if(v.getId() == R.id.id_read_textview){
            //跳转阅读界面

            if (ebookDirEntity == null){
                return;
            }

            // Reading needs the VIP check on the book's boutique value. On what 1, the reader
            // opens with the book's file path and language, and the book is then recorded in
            // history.
            checkVipCanShow(ebookDirEntity.getBoutique(),new Handler(Looper.getMainLooper()){
                @SuppressLint("ResourceType")
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    if(msg.what == 1)
                    {
                        Intent intent = new Intent();
                        intent.putExtra("file_path",ebookDirEntity.getFilePath());
                        intent.putExtra("file_lang",ebookDirEntity.getLang());
                        intent.setClass(CEBookDetailActivityC.this, OnlineReaderViewActivityC.class);
                        startActivity(intent);
                        // Called after startActivity; the history request is asynchronous and its
                        // result is only logged.
                        saveToHistory();
                    }
                    else if (msg.what == 0)
                    {
                        new XPopup.Builder(CEBookDetailActivityC.this)
                                .isDestroyOnDismiss(false) //对于只使用一次的弹窗，推荐设置true
                                .dismissOnTouchOutside(true)
                                .isViewMode(true)
                                .autoDismiss(true)
                                .asCustom(new CNeedVipDialog(CEBookDetailActivityC.this))
                                .show();
                    }
                    else if(msg.what == 403)
                    {
                        Intent intent = new Intent("need_login_again");
                        AppApplication.getActiveActivity().sendBroadcast(intent);
                    }

                }
            });

        }
        else if(v.getId() == R.id.id_share_button){
            //share

            if (ebookDirEntity == null){
                return;
            }


            // An empty or null Chinese title falls back to a fixed placeholder, which is also used
            // as the share description.
            String title = ebookDirEntity.getTitleCn();
            if(TextUtils.isEmpty(title))
            {
                title = "暂无中文标题";
            }

            // The uid is stored with a default of -1 and turned into a string here, then parsed
            // back to an int when the link is built.
            String userID = SharedPreferencesUtil.getData("uid",-1).toString();

            // The link is the base address, then (id + 123456), "&", (uid + 456789), "&". For
            // example, id 10 and uid 7 give the base followed by 123466&456796&.
            String url = "https://share.example/manage/share/appShare/#audio&";
            //id
            url = url + (curentAudioDirId+123456);
            //userid
            url += "&";
            url = url + (Integer.parseInt(userID)+456789);
            url += "&";

            // The share dialog receives the title twice, once as the title and once as the
            // description, along with the built link.
            new XPopup.Builder(CEBookDetailActivityC.this)
                    .isDestroyOnDismiss(false) //对于只使用一次的弹窗，推荐设置true
                    .isViewMode(true)
                    .asCustom(new ShareToWechatDialog(CEBookDetailActivityC.this,title,url,title))
                    .show()
                    ;
        }
    }


    /**
     * Sends a GET request with the query "&id=<id>" and parses the reply into one EBookDirEntity.
     * A null result changes nothing, and errors are only printed, so the screen keeps its initial
     * state. A successful reply is the only place that starts the related-list request.
     */
    private void getEBookDetail() {
        HttpJsonParser<EBookDirEntity> httpJsonParser = new HttpJsonParser<>();
        httpJsonParser.sendGetRequest("/api/app/ebook/dir/eBookDirDetail",
                "&id="+curentAudioDirId,
                new TypeToken<EBookDirEntity>() {
                }.getType(),
                new HttpJsonParser.Callback<EBookDirEntity>() {
                    @Override
                    public void onSuccess(EBookDirEntity eBookDirEntity) {
                        Log.e("DETAIL TAGS", String.valueOf(eBookDirEntity));
                        if (eBookDirEntity != null) {
                            ebookDirEntity = eBookDirEntity;

                            List<ArtistEntity> mPublisherList = new ArrayList<>();

                            // The book's own artists come first in the strip, in server order; a
                            // null or empty list leaves only the publisher entry.
                            if( ebookDirEntity.getArtistList()!= null && ebookDirEntity.getArtistList().size() >0 )
                            {
                                mPublisherList.addAll(ebookDirEntity.getArtistList())
                                ;
                            }
                            // A synthetic entry with artist id "-1" goes last. It carries the
                            // publisher name in catNameCn, the publish labels, the issue date and
                            // the book's collect, share and like counts, and the strip's click
                            // handler skips it because of that id.
                            ArtistEntity publisherEntry = new ArtistEntity();
                            publisherEntry.setArtistId("-1");
                            //格式化发行日期
                            String issueDateFormat = "暂无";
                            // The issue date is used as epoch milliseconds and formatted as
                            // yyyy-MM-dd in the device's default time zone; null, zero or negative
                            // values keep the placeholder.
                            if(ebookDirEntity.getIssueDate()!= null && ebookDirEntity.getIssueDate()>0){
                                SimpleDateFormat dft=new SimpleDateFormat("yyyy-MM-dd");
                                issueDateFormat = dft.format(new Date(ebookDirEntity.getIssueDate()));
                            }


                            String pName = "暂无";
                            // Both null and empty publisher names show the placeholder.
                            if(ebookDirEntity.getPublisherCn()!= null && !"".equals(ebookDirEntity.getPublisherCn())){
                                pName = ebookDirEntity.getPublisherCn();
                            }

                            publisherEntry.setCatNameCn( pName);
                            publisherEntry.setArtistName(getResources().getString(R.string.str_publish_unit));
                            publisherEntry.setArtistNameCn(getResources().getString(R.string.str_publish_time)+issueDateFormat);
                            publisherEntry.setCollectNum(ebookDirEntity.getCollectNum());
                            publisherEntry.setShareNum(ebookDirEntity.getShare());
                            // This entity holds the like count as a String, while the book holds a
                            // number; the like handler converts the same way when it updates the
                            // entity.
                            publisherEntry.setLikeNum(String.valueOf(ebookDirEntity.getLikeNum()));

                            mPublisherList.add(publisherEntry);

                            // A new adapter and layout manager are built on each successful detail
                            // reply; the publisher list is passed in with the third argument true.
                            authorRecyclerViewAdapter = new CEBookPublisherListAdapter(AppApplication.getActiveActivity(),mPublisherList,true);
                            authorRecyclerView.setAdapter(authorRecyclerViewAdapter);
                            // 设置布局管理器(水平滚动的）
                            LinearLayoutManager layoutManager
                                    = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.HORIZONTAL, false);
                            authorRecyclerView.setLayoutManager(layoutManager);
                            authorRecyclerView.setVisibility(View.VISIBLE);

                            // Requested only after ebookDirEntity is set, so related-item taps
                            // pass the null check once the grid has items.
                            getRelatedEBookItemList();

                            // The cover URL is the client's resource base joined to the relative
                            // cover path; 15 is passed on to GlideUtil with it.
                            GlideUtil.showImg(coverImageView, HttpApiClient.getInstance().getResourceUrl()+ebookDirEntity.getEbookCover(),15);
                            String title = ebookDirEntity.getTitleCn();

                            // A null title shows as empty text here, but it is passed unchanged to
                            // the description popup.
                            titleTextView.setText(title != null ? title : "");

                            String desc = ebookDirEntity.getDescZh();



                            // Creating the popup is what makes the description label respond to
                            // taps.
                            descPopup = new CAudioBookDetailDesc(CEBookDetailActivityC.this,title,desc);

                            // A collect flag of 1 shows the filled icon, and any other value shows
                            // the outline icon; the like flag below follows the same rule.
                            if(ebookDirEntity.getIsCollect() == 1)
                            {
                                collectImageView.setImageResource(R.mipmap.ic_collect_ed);
                            }
                            else {
                                collectImageView.setImageResource(R.mipmap.ic_collect);
                            }
                            if(ebookDirEntity.getIsLike() == 1)
                            {
                                likeImageView.setImageResource(R.mipmap.ic_lick_ed);
                            }
                            else {
                                likeImageView.setImageResource(R.mipmap.ic_lick);
                            }

                            // These counts are written even though initView hid the collect and
                            // like count labels, so the text is ready if they become visible.
                            mCollectCountTextView.setText(String.valueOf(ebookDirEntity.getCollectNum()));
                            mLickCountTextView.setText(String.valueOf(ebookDirEntity.getLikeNum()));
                            mShareCountTextView.setText(String.valueOf(ebookDirEntity.getShare()));

                            // The section label is replaced with the related e-books text.
                            mLastPlayTitleTextView.setText(getResources().getString(R.string.str_related_ebook));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // Failures are only printed; the screen stays in its initial state and no
                        // retry happens.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Asks for page 1 with a limit of 2000, the book id and the order field. Only this one page is
     * requested, so at most 2000 related books are shown.
     */
    private void getRelatedEBookItemList() {//获取与之相关的电子书列表
        HttpJsonParser<List<EBookDirEntity>> httpJsonParser = new HttpJsonParser<>();

        httpJsonParser.sendGetRequest("/api/app/ebook/relate/ebook/list",
                "page=1&limit=2000"+"&id="+curentAudioDirId+"&field="+orderBy,
                new TypeToken<List<EBookDirEntity>>() {
                }.getType(),
                new HttpJsonParser.Callback<List<EBookDirEntity>>() {
                    @Override
                    public void onSuccess(List<EBookDirEntity> ebookEntities) {
                        Log.e("DETAIL AudioEntity TAGS", String.valueOf(ebookEntities));
                        // A null or empty reply keeps the previous items instead of clearing the
                        // grid; the adapter is still handed the list and refreshed.
                        if (ebookEntities != null && ebookEntities.size() > 0) {
                            mEBookDataList.clear();
                            mEBookDataList.addAll(ebookEntities);
                        }

                        // The same list object is passed every time, which keeps adapter positions
                        // aligned with mEBookDataList for the click handler.
                        relatedEBookAdapter.setDate(mEBookDataList);
                        relatedEBookAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }
    //收藏/取消电子书
    private void eBookCollect(){
        // Posts the token, uid and book id, and shows a loading indicator that both callbacks
        // dismiss. The server's result becomes the new collect state, and the local count moves by
        // one instead of being fetched again.
        Map<String, Object> parems = new HashMap();
        String token = SharedPreferencesUtil.getData("token","").toString();
        String userID = SharedPreferencesUtil.getData("uid",-1).toString();
        parems.put("token",token);
        parems.put("uid",userID);
        parems.put("id",curentAudioDirId);

        HttpJsonParser httpJsonParser = new HttpJsonParser();
        show(this);
        httpJsonParser.parseJson("/api/app/ebook/dir/collect", parems,
                EBookDirEntity.class,
                new HttpJsonParser.Callback<EBookDirEntity>() {
                    @Override
                    public void onSuccess(EBookDirEntity entity) {
                        if (entity!= null && ebookDirEntity != null) {
                            // For example, with a count of 5, a result of 1 gives 6 and the filled
                            // icon, while a result of 0 gives 4 and the outline icon.
                            ebookDirEntity.setIsCollect(entity.getResult());
                            if(ebookDirEntity.getIsCollect() == 1)
                            {
                                collectImageView.setImageResource(R.mipmap.ic_collect_ed);
                                ebookDirEntity.setCollectNum(ebookDirEntity.getCollectNum()+1);
                            }
                            else {
                                collectImageView.setImageResource(R.mipmap.ic_collect);
                                ebookDirEntity.setCollectNum(ebookDirEntity.getCollectNum()-1);
                            }
                            mCollectCountTextView.setText(String.valueOf(ebookDirEntity.getCollectNum()));

                            // Both ebookDirEntity and this adapter are assigned in the same detail
                            // success block. The publisher entry's collect count is synced so the
                            // strip shows the new value.
                            ArtistEntity artistEntity = authorRecyclerViewAdapter.getPublisherInfo();
                            if(artistEntity!= null )
                            {
                                artistEntity.setCollectNum(ebookDirEntity.getCollectNum());
                                authorRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        }

                        // The loading indicator closes even when the reply or the book is null, in
                        // which case nothing else changes.
                        dismiss();
                    }

                    @Override
                    public void onError(Exception e) {
                        dismiss();
                        // On failure, the exception message is shown in a long toast, and the icon
                        // and count stay unchanged.
                        ToastUtil.showToastLong(e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Works like eBookCollect, except the reply is an Integer that directly becomes the new like
     * state, with the local like count moved by one.
     */
    private void eBookLike(){
        Map<String, Object> parems = new HashMap();
        String token = SharedPreferencesUtil.getData("token","").toString();
        String userID = SharedPreferencesUtil.getData("uid",-1).toString();
        parems.put("token",token);
        parems.put("uid",userID);
        parems.put("id",curentAudioDirId);

        HttpJsonParser httpJsonParser = new HttpJsonParser();
        show(this);
        httpJsonParser.parseJson("/api/app/ebook/dir/like", parems,
                Integer.class,
                new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer entity) {
                        if (entity!= null && ebookDirEntity != null) {
                            ebookDirEntity.setIsLike(entity);
                            if(ebookDirEntity.getIsLike() == 1)
                            {
                                // For example, with a like count of 3, a reply of 1 gives 4 and
                                // the filled icon, while any other value gives 2.
                                ebookDirEntity.setLikeNum(ebookDirEntity.getLikeNum()+1);
                                likeImageView.setImageResource(R.mipmap.ic_lick_ed);
                            }
                            else {
                                ebookDirEntity.setLikeNum(ebookDirEntity.getLikeNum()-1);
                                likeImageView.setImageResource(R.mipmap.ic_lick);
                            }


                            ArtistEntity artistEntity = authorRecyclerViewAdapter.getPublisherInfo();
                            if(artistEntity!= null )
                            {
                                // The strip entry holds likes as a String, so the updated number
                                // is converted before the adapter refreshes.
                                artistEntity.setLikeNum(String.valueOf(ebookDirEntity.getLikeNum()));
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
     * Records the opened book by posting the token, uid, the fetched book's own id (not the Intent
     * id) and flag 8; the reply value is only logged.
     */
    private void saveToHistory()  {
        // Nothing is recorded before the detail has loaded, because the id comes from the fetched
        // book.
        if(ebookDirEntity == null )
        {
            return ;
        }

        String token = SharedPreferencesUtil.getData("token","").toString();
        String userID = SharedPreferencesUtil.getData("uid",-1).toString();

        Map<String,Object> params = new HashMap();
        params.put("token",token);
        params.put("id",ebookDirEntity.getmId());
        params.put("uid",userID);
        params.put("flag",8);

        HttpJsonParser<Double> httpJsonParser = new HttpJsonParser<>();
        httpJsonParser.parseJson("/api/app/history/add", params,
                Double.class,
                new HttpJsonParser.Callback<Double>() {
                    @Override
                    public void onSuccess(Double result) {
                        Log.e("保存电子书历史记录","返回结果："+result);
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

}
