/*
 * Shows one audio directory: it loads the directory detail and then its item list from the HTTP
 * API, fills the header views, and lists the items in a horizontal adapter that is also handed to
 * MediaPlayerUtil. Tapping an item opens CNotifityActivityC with the full item list, the chosen
 * index and the ids. Download buttons save the entities into a LitePal database and start
 * DownloadUtil, whose success and failure callbacks post to LocalHandler, which updates row states
 * and the download-all progress. Playing and downloading go ahead directly when isFreeTimestemp is
 * 1. Otherwise checkVipCanShow answers 1 to proceed, 0 to show the VIP dialog, or 403 to broadcast
 * a re-login request. mAudioDataList holds the full list; the adapter shows either all of it or
 * one 20-item group picked from the segment popup.
 */
package com.dalsaro.app.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.personal.PersonalCenterActivity;
import com.dalsaro.app.adapter.AudioAuthorListAdapter;
import com.dalsaro.app.adapter.HorizontalRecyclerViewAdapter;
import com.dalsaro.app.audio.MediaPlayerUtil;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.audio.ShareToWechatDialog;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.popups.AudioBookDetailDesc;
import com.dalsaro.app.popups.NeedVipDialog;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.DisplayUtils;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.dalsaro.app.utils.download.DownloadUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class MusicDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public and static, so it is reachable without an activity reference; each onCreate replaces
     * it with a fresh adapter, which is then also passed to MediaPlayerUtil.
     */
    public static HorizontalRecyclerViewAdapter adapter;
    private ByRecyclerView recyclerView;
    private ImageView coverImageView;
    private MongolTextView titleTextView;
    private MongolTextView mDescTextView;
    private MongolLabel mCollectCountTextView;
    private MongolLabel mLickCountTextView;
    private MongolLabel mPlayCountTextView;
    private MongolLabel mShareCountTextView;
    private MongolTextView mLastPlayTitleTextView;
    private MongolTextView mAudioListCountTextView;
    private MongolTextView mCollectTextView;
    private LinearLayout downloadAllButton;
    private ByRecyclerView authorRecyclerView;
    private AudioAuthorListAdapter authorRecyclerViewAdapter;
    private AudioBookDetailDesc descPopup;
    /**
     * Read from the "_id" intent extra, with -1 when it is absent; it is sent with every request
     * and used as the directory key for downloads and the player bundle.
     */
    private int curentAudioDirId;
    /**
     * Sent as the "field" parameter of the item list request; nothing in this class changes it
     * from 0.
     */
    private int orderBy = 0;
    private LinearLayoutManager horizontalLayoutManager;
    /**
     * Created during field initialisation, so it is bound to the thread that constructs the
     * activity, the main thread; download callbacks post here so that view updates run on that
     * thread.
     */
    private LocalHandler handler = new LocalHandler();
    /**
     * Reset to 0 when download-all starts and raised by LocalHandler on each successful download;
     * it is compared against the full list size.
     */
    private int downloadedCount = 0;
    private ProgressBar downloadAllProgressBar;
    private ImageView downloadAllButtonImageView;
    /**
     * Coordinates recorded on ACTION_DOWN in the title scroll view, used on ACTION_UP to tell a
     * tap from a drag.
     */
    private int lastY, lastX;
    private AudioDirEntity audioDirEntity;
    /**
     * Stays 0 until the asynchronous checkFreeTimestemp reply with what == 1 arrives, so taps made
     * before that reply go through checkVipCanShow instead.
     */
    private int isFreeTimestemp = 0;
    /**
     * Labels such as "1-20" shown in the group popup; getSegment rebuilds them from the current
     * list size on each opening.
     */
    private List<String> segmentList = new ArrayList<>();
    /**
     * The full item list in its current order; it is passed to the player as a Serializable.
     * Indexes into it differ from adapter rows whenever a group is shown.
     */
    private ArrayList<AudioEntity> mAudioDataList = new ArrayList<>();
    /**
     * Flipped by changeOrderBy before sorting, so the comparator sees the new direction; the first
     * toggle gives descending order.
     */
    private boolean orderByASC = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_detail_mn);
        // Started before any view setup; its answer comes back later on this main-thread Handler,
        // and only what == 1 stores arg1 into isFreeTimestemp.
        checkFreeTimestemp(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    isFreeTimestemp = msg.arg1;
                }
            }
        });
        // The toolbar's top margin is set to the status bar height so it is not drawn under the
        // status bar; the cast assumes its parent is a LinearLayout.
        @SuppressLint("WrongViewCast")
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        if (null != toolbar) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }
        // Search, notice and share buttons are hidden here; the share button still gets this
        // activity as its click listener and is handled in onClick.
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_share_button).setVisibility(View.GONE);
        findViewById(R.id.id_share_button).setOnClickListener(this);

        initView();
        Intent intent = getIntent();
        curentAudioDirId = intent.getIntExtra("_id", -1);
        authorRecyclerView = (ByRecyclerView) findViewById(R.id.id_author_grid);
        authorRecyclerView.addItemDecoration(new DisplayUtils.SpacesItemDecoration());
        // An author tap opens PersonalCenterActivity with the artist id as "ouid" when logged in,
        // and starts login otherwise.
        authorRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (checkLogin()) {
                    Intent intent = new Intent();
                    intent.putExtra("ouid", String.valueOf(authorRecyclerViewAdapter.getItem(position).getArtistId()));
                    intent.setClass(AppApplication.getActiveActivity(), PersonalCenterActivity.class);
                    startActivity(intent);
                } else {
                    startLogin();
                }
            }
        });
        recyclerView = (ByRecyclerView) findViewById(R.id.rvNumbers);
        recyclerView.setHasFixedSize(true);
        horizontalLayoutManager = new LinearLayoutManager(MusicDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        horizontalLayoutManager.setAutoMeasureEnabled(true);
        // Created with no data; the rows are filled only after getAudioDetailItemList succeeds.
        adapter = new HorizontalRecyclerViewAdapter(this.getApplicationContext(), null, curentAudioDirId);
        adapter.setOnButtonClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Log.e("view", "view " + view);
                // The button's tag holds the adapter row, which is turned into a full-list index
                // because downloadMusic expects one. Example: with group "21-40" shown, tag 3 is
                // the 24th item, so position becomes 23.
                int position = mAudioDataList.indexOf(adapter.getItem((Integer) view.getTag()));
                if (isFreeTimestemp == 1) {
                    downloadMusic(position);
                } else {
                    // The VIP reply decides the action: 1 downloads, 0 opens NeedVipDialog, 403
                    // broadcasts "need_login_again"; other codes do nothing.
                    checkVipCanShow(audioDirEntity.getBoutique(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                downloadMusic(position);
                            } else if (msg.what == 0) {
                                new XPopup.Builder(MusicDetailActivity.this)
                                        // 如果不加弹窗Fragment会在你跳转其他Activity的时候被销毁，手动改为false就不会了
                                        .isDestroyOnDismiss(false)
                                        .dismissOnTouchOutside(true) //点击外部是否消失
                                        .isViewMode(true)
                                        .autoDismiss(true)
                                        .asCustom(new NeedVipDialog(MusicDetailActivity.this))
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
        recyclerView.setAdapter(adapter);
        MediaPlayerUtil.getInstance().setAdapter(adapter);
        // An item tap needs a login and a loaded directory; before the detail arrives, the tap is
        // ignored.
        recyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (checkLogin()) {
                    if (audioDirEntity == null) {
                        return;
                    }
                    if (isFreeTimestemp == 1) {
                        AudioEntity current = adapter.getItem(position);
                        Bundle bundle = new Bundle();
                        // The adapter receives the row it shows, while "_position" carries the
                        // index in the full list that the player gets as "_audioList".
                        adapter.setCurrentPlayingPosition(position);
                        bundle.putInt("currentAudioDirId", curentAudioDirId);
                        bundle.putInt("currentAudioId", current.getmId());
                        bundle.putInt("_position", mAudioDataList.indexOf(current));
                        bundle.putSerializable("_audioList", mAudioDataList);
                        startActivity(CNotifityActivityC.class, bundle);
                        adapter.notifyItemChanged(position);
                        // Storing the tapped item as the directory's last audio lets a later
                        // playLastMusic start from it without a reload.
                        audioDirEntity.setAudio(current);
                        if (AppApplication.getMongolLanguage()) {
                            mLastPlayTitleTextView.setText(current.getTitle());
                        } else {
                            mLastPlayTitleTextView.setText(current.getTitleCn());
                        }
                    } else {
                        // Same steps as the free path, run only after the VIP check replies with
                        // 1.
                        checkVipCanShow(audioDirEntity.getBoutique(), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 1) {
                                    AudioEntity current = adapter.getItem(position);
                                    Bundle bundle = new Bundle();
                                    adapter.setCurrentPlayingPosition(position);
                                    bundle.putInt("currentAudioDirId", curentAudioDirId);
                                    bundle.putInt("currentAudioId", current.getmId());
                                    bundle.putInt("_position", mAudioDataList.indexOf(current));
                                    bundle.putSerializable("_audioList", mAudioDataList);
                                    startActivity(CNotifityActivityC.class, bundle);
                                    adapter.notifyItemChanged(position);
                                    audioDirEntity.setAudio(current);
                                    if (AppApplication.getMongolLanguage()) {
                                        mLastPlayTitleTextView.setText(current.getTitle());
                                    } else {
                                        mLastPlayTitleTextView.setText(current.getTitleCn());
                                    }
                                } else if (msg.what == 0) {
                                    new XPopup.Builder(MusicDetailActivity.this)
                                            // 如果不加弹窗Fragment会在你跳转其他Activity的时候被销毁，手动改为false就不会了
                                            .isDestroyOnDismiss(false)
                                            .dismissOnTouchOutside(true) //点击外部是否消失
                                            .isViewMode(true)
                                            .autoDismiss(true)
                                            .asCustom(new NeedVipDialog(MusicDetailActivity.this))
                                            .show();
                                } else if (msg.what == 403) {
                                    Intent intent = new Intent("need_login_again");
                                    AppApplication.getActiveActivity().sendBroadcast(intent);
                                }
                            }
                        });

                    }
                } else {
                    startLogin();
                }
            }
        });

        // Starts the request chain: detail first, then the item list from inside its success
        // callback.
        getAudioDetailList();
    }

    /**
     * Takes an index into mAudioDataList. It saves the entity and the directory into the
     * "download_audio_dir_DB" database, starts the file download keyed by directory and item id,
     * and marks the row as downloading (state 0).
     */
    private void downloadMusic(int position) {
        AudioEntity entity = mAudioDataList.get(position);
        // The adapter may show only one group of 20, so its row is the index minus the group start.
        int row = position - mAudioDataList.indexOf(adapter.getItem(0));
        // LitePal.use switches the active database, so the saves below go to the download
        // database.
        LitePal.use(LitePalDB.fromDefault("download_audio_dir_DB"));
        List<AudioEntity> itemList = new ArrayList<>();
        entity.saveOrUpdate("mId = ?", String.valueOf(entity.getmId()));
        itemList.add(entity);
        // The directory's audio list is replaced by a one-item list, so this save stores the
        // directory with only the item being downloaded.
        audioDirEntity.setAudioList(itemList);
        LitePal.saveAll(audioDirEntity.getAudioList());
        audioDirEntity.saveOrUpdate("mId = ?", String.valueOf(audioDirEntity.getmId()));

        String url = HttpApiClient.getInstance().getResourceUrl() + entity.getAudioPath();
        // The adapter row, not the full-list index, is passed on; DownloadUtil returns it in its
        // callbacks, and LocalHandler uses it as a row number.
        download("" + curentAudioDirId, "" + mAudioDataList.get(position).getmId(), url, row);
        // Null-checked before the row is marked as downloading (0) and redrawn.
        AudioEntity rowItem = adapter.getItem(row);
        if (rowItem != null) {
            rowItem.setDownloadState(0);
            adapter.notifyItemChanged(row);
        }
    }

    /**
     * Starts one file download of type 2, the same type getAudioDetailItemList checks. Success and
     * failure are posted to the handler as what 200 and 400 with the row in obj, so the views are
     * changed on the handler's thread whichever thread calls back.
     */
    public void download(String audioDirId, String id, String url, int position) {
        DownloadUtil.get().downloadAll(2, audioDirId, id, url, new DownloadUtil.OnDownloadListener() {
            /**
             * 下载成功
             */
            @Override
            public void onDownloadSuccess(int position) {
                Message msg = handler.obtainMessage();
                msg.obj = position;
                msg.what = 200;
                handler.sendMessage(msg);
            }

            /**
             * 下载进度
             */
            @Override
            public void onDownloading(int position, int progress) {
            }

            /**
             * 下载异常信息
             */

            @Override
            public void onDownloadFailed(int position) {
                Message msg = handler.obtainMessage();
                msg.obj = position;
                msg.what = 400;
                handler.sendMessage(msg);
            }

            /**
             * 下载开始
             */
            @Override
            public void onDownloadStart(int index) {
                // Uses the index reported by the callback to set the row to downloading.
                AudioEntity rowItem = adapter.getItem(index);
                if (rowItem != null) {
                    rowItem.setDownloadState(0);
                    adapter.notifyItemChanged(index);
                }

                // Looks up the holder by the row passed into download; it is null when that row is
                // not laid out, and then startIntentFilter is skipped.
                HorizontalRecyclerViewAdapter.ViewHolder holder = (HorizontalRecyclerViewAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.startIntentFilter();
                }

            }

        }, position);
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        coverImageView = (ImageView) this.findViewById(R.id.id_cover);
        titleTextView = (MongolTextView) this.findViewById(R.id.id_title_textview);
        titleTextView.setPadding(3, 3, 3, 3);
        mDescTextView = (MongolTextView) this.findViewById(R.id.id_desc_textview);
        // getMongolLanguage picks between the _mn string resources and the others here and in
        // every text set below.
        if (AppApplication.getMongolLanguage()) {
            mDescTextView.setText(getResources().getString(R.string.str_audio_book_desc_mn));
        } else {
            mDescTextView.setText(getResources().getString(R.string.str_audio_book_desc));
        }
        mDescTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the detail has loaded there is no popup to show, and the tap is ignored.
                if (descPopup == null) {
                    return;
                }
                new XPopup.Builder(MusicDetailActivity.this)
                        .isDestroyOnDismiss(true)
                        .hasStatusBar(false)
                        .isRequestFocus(false)
                        .borderRadius(DensityUtil.dip2px(MusicDetailActivity.this, 20))
                        .asCustom(descPopup)
                        .show();
            }
        });
        mCollectTextView = (MongolTextView) this.findViewById(R.id.id_collect_textview);
        mCollectCountTextView = (MongolLabel) this.findViewById(R.id.id_collect_count_textview);
        mLickCountTextView = (MongolLabel) this.findViewById(R.id.id_lick_count_textview);
        mPlayCountTextView = (MongolLabel) this.findViewById(R.id.id_play_count_textview);
        mShareCountTextView = (MongolLabel) this.findViewById(R.id.id_share_count_textview);
        mLastPlayTitleTextView = (MongolTextView) this.findViewById(R.id.id_last_play_title);
        mAudioListCountTextView = (MongolTextView) this.findViewById(R.id.id_audio_list_count);
        mAudioListCountTextView.setPadding(3, 3, 3, 3);
        findViewById(R.id.id_change_order_button).setOnClickListener(this);
        findViewById(R.id.id_show_item_group_dialog).setOnClickListener(this);
        downloadAllButton = (LinearLayout) findViewById(R.id.id_download_all_button);
        downloadAllButtonImageView = (ImageView) downloadAllButton.findViewById(R.id.id_download_all_button_icon);
        downloadAllButton.setOnClickListener(this);
        if (AppApplication.getMongolLanguage()) {
            ((MongolTextView) findViewById(R.id.id_change_order_button_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_order_mn));
            ((MongolTextView) findViewById(R.id.id_show_item_group_dialog_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_group_mn));
            ((MongolTextView) findViewById(R.id.id_download_all_button_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_downloadall_mn));
        } else {
            ((MongolTextView) findViewById(R.id.id_change_order_button_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_order));
            ((MongolTextView) findViewById(R.id.id_show_item_group_dialog_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_group));
            ((MongolTextView) findViewById(R.id.id_download_all_button_textview)).setText(getResources().getString(R.string.str_audio_detail_audio_list_downloadall));
        }
        downloadAllProgressBar = (ProgressBar) downloadAllButton.findViewById(R.id.id_download_all_button_progress);
        findViewById(R.id.id_player_history_continu).setOnClickListener(this);
        // Tells a tap on the title area from a scroll by comparing the down and up positions.
        findViewById(R.id.id_title_scroll_view).setOnTouchListener(new android.view.View.OnTouchListener() {
            @Override
            public boolean onTouch(android.view.View view, MotionEvent motionEvent) {
                int y = (int) motionEvent.getY();
                int x = (int) motionEvent.getX();
                switch (motionEvent.getAction()) {
                    case android.view.MotionEvent.ACTION_DOWN:
                        lastY = y;
                        lastX = x;
                        break;
                    case android.view.MotionEvent.ACTION_MOVE:
                        break;
                    case android.view.MotionEvent.ACTION_UP:
                        // a tap without movement plays the last played audio
                        if (Math.abs(y - lastY) < 5 &&
                                Math.abs(x - lastX) < 5) {
                            playLastMusic();
                        }
                        break;
                }

                // Returning false leaves the event unconsumed, so the scroll view still scrolls.
                return false;
            }
        });
        findViewById(R.id.id_collect_button).setOnClickListener(this);
    }

    /**
     * Finds the directory's last audio in the full list by id and opens the player there. With no
     * last audio, or an id not in the list, it starts at index 0. Example: last id 57 at index 4
     * gives currentPosition 4.
     */
    private void playLastMusic() {
        // Both the detail and at least one item are needed, because the bundle reads the item at
        // currentPosition.
        if (audioDirEntity == null) {
            return;
        }
        if (mAudioDataList.isEmpty()) {
            return;
        }
        AudioEntity current = audioDirEntity.getAudio();
        int currentPosition = 0;
        if (current != null) {
            int currentId = audioDirEntity.getAudio().getmId();

            int size = mAudioDataList.size();
            for (int i = 0; i < size; i++) {
                if (mAudioDataList.get(i).getmId() == currentId) {
                    currentPosition = i;
                    break;
                }
            }
        }
        Bundle bundle = new Bundle();
        adapter.setCurrentPlayingPosition(currentPosition);
        bundle.putInt("currentAudioDirId", curentAudioDirId);
        bundle.putInt("currentAudioId", mAudioDataList.get(currentPosition).getmId());
        bundle.putInt("_position", currentPosition);
        bundle.putSerializable("_audioList", mAudioDataList);
        // Only this path sends "seekprogress", set to "1"; item taps open the player without it.
        bundle.putString("seekprogress", "1");
        startActivity(CNotifityActivityC.class, bundle);
        adapter.notifyItemChanged(currentPosition);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's onClick runs first, then the ids handled here.
        super.onClick(view);
        if (view.getId() == R.id.id_change_order_button) {
            changeOrderBy();
        } else if (view.getId() == R.id.id_show_item_group_dialog) {
            // With an empty list there are no groups, so no popup opens.
            if (mAudioDataList.size() == 0) {
                return;
            }
            // Segments are rebuilt from the current size before the popup reads segmentList.
            getSegment(mAudioDataList.size());

            // The popup is anchored to the clicked view, given the list's height, and shifted up
            // by half of it and right by 35 dp.
            new XPopup.Builder(this)
                    .popupPosition(PopupPosition.Right)
                    .hasShadowBg(false) // 去掉半透明背景
                    .atView(view) // 依附于所点击的View，内部会自动判断在上方或者下方显示
                    .popupHeight(recyclerView.getMeasuredHeight())
                    .offsetX(DensityUtil.dip2px(this, 35))
                    .offsetY(-recyclerView.getMeasuredHeight() / 2)
                    .asAttachList(segmentList.toArray(new String[0]), null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // Labels are "start-end" with 1-based inclusive bounds, so
                                    // subList(start - 1, end) covers them. Example: "21-40" gives
                                    // subList(20, 40), the 20 items at indexes 20 to 39.
                                    if (!TextUtils.isEmpty(text)) {
                                        String startV = text.split("-")[0];
                                        String endV = text.split("-")[1];
                                        int start = Integer.parseInt(startV);
                                        int end = Integer.parseInt(endV);
                                        // The adapter gets a subList, a view backed by
                                        // mAudioDataList, rather than a copy.
                                        adapter.setData(mAudioDataList.subList(start - 1, end), true);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            })
                    .show();
        } else if (view.getId() == R.id.id_download_all_button) {

            // The progress max is the item count, and LocalHandler counts successes toward it. In
            // the non-free path each item makes its own VIP request, so one "download all" can
            // open a dialog or send a broadcast once per item.
            if (audioDirEntity == null) {
                return;
            }
            // Count reset before starting, so the progress bar and the finished check begin at 0
            // for this round.
            downloadedCount = 0;
            int total = mAudioDataList.size();
            downloadAllProgressBar.setMax(total);
            // The loop passes full-list indexes; in the free path each downloadMusic call runs
            // synchronously here, before the bulk save below.
            for (int i = 0; i < total; i++) {
                int finalI = i;
                if (isFreeTimestemp == 1) {
                    downloadMusic(i);
                } else {
                    checkVipCanShow(audioDirEntity.getBoutique(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                downloadMusic(finalI);
                            } else if (msg.what == 0) {
                                new XPopup.Builder(MusicDetailActivity.this)
                                        // 如果不加弹窗Fragment会在你跳转其他Activity的时候被销毁，手动改为false就不会了
                                        .isDestroyOnDismiss(false)
                                        .dismissOnTouchOutside(true) //点击外部是否消失
                                        .isViewMode(true)
                                        .autoDismiss(true)
                                        .asCustom(new NeedVipDialog(MusicDetailActivity.this))
                                        .show();
                            } else if (msg.what == 403) {
                                Intent intent = new Intent("need_login_again");
                                AppApplication.getActiveActivity().sendBroadcast(intent);
                            }
                        }
                    });
                }
            }
            // The icon is swapped for the progress bar; LocalHandler swaps them back on the last
            // success or on any failure.
            downloadAllButtonImageView.setVisibility(View.GONE);
            downloadAllProgressBar.setVisibility(View.VISIBLE);
            // Saves every entity again and stores the directory with the full list; because this
            // runs after the synchronous single-item saves of the free path, the directory ends up
            // saved with all items.
            LitePal.use(LitePalDB.fromDefault("download_audio_dir_DB"));
            List<AudioEntity> itemList = new ArrayList<>();
            for (AudioEntity entity : mAudioDataList) {
                entity.saveOrUpdate("mId = ?", String.valueOf(entity.getmId()));
                itemList.add(entity);
            }
            audioDirEntity.setAudioList(itemList);
            LitePal.saveAll(audioDirEntity.getAudioList());
            audioDirEntity.saveOrUpdate("mId = ?", String.valueOf(audioDirEntity.getmId()));
        } else if (view.getId() == R.id.id_player_history_continu) {
            playLastMusic();
        } else if (view.getId() == R.id.id_collect_button) {
            audioBookCollect();
        } else if (view.getId() == R.id.id_share_button) {
            if (audioDirEntity == null) {
                return;
            }
            // The share title falls back to a fixed Chinese placeholder when the directory has no
            // Chinese title.
            String title = audioDirEntity.getTitleCn();
            if (TextUtils.isEmpty(title)) {
                title = "暂无中文标题";
            }
            // The uid comes from shared preferences with -1 as the default, and Integer.parseInt
            // reads it back from its string form.
            String uid = SharedPreferencesUtil.getData("uid", -1).toString();
            // The share URL carries the directory id and the uid, each shifted by a fixed
            // constant, separated by "&".
            String url = "https://share.example/manage/share/appShare/#audio&" + (curentAudioDirId + 123456) + "&";
            url += (Integer.parseInt(uid) + 456789) + "&";
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(false)
                    .isViewMode(true)
                    .asCustom(new ShareToWechatDialog(this, title, url, title))
                    .show();
        }
    }

    /**
     * Splits total items into labels of 20 each, with a last shorter group for the remainder.
     * Example: 45 gives groupTotal 2 and remainder 5, so "1-20", "21-40", "41-45"; 40 gives just
     * "1-20" and "21-40"; 12 gives "1-12".
     */
    public void getSegment(int total) {
        if (segmentList != null) {
            segmentList.clear();
        }
        if (total <= 20) {
            String str = "1-" + total;
            segmentList.add(str);
        } else {
            int groupTotal = total / 20;
            int remainder = total % 20;
            List<String> segmentTempList = new ArrayList<>();
            for (int i = 1; i <= groupTotal; i++) {
                String str = (i * 20) - 19 + "-" + (i * 20);
                segmentTempList.add(str);
                // The remainder group is appended only after the last full group, so the labels
                // stay in ascending order.
                if (i == groupTotal) {
                    if(remainder != 0) {
                        String str2 = (i * 20) + 1 + "-" + ((i * 20) + remainder);
                        segmentTempList.add(str2);
                    }
                }
            }
            // Above 20 items the field is replaced by the new list; at 20 or fewer the cleared
            // list is reused.
            segmentList = segmentTempList;
        }
    }

    /**
     * Runs on the main thread and turns download results into row states: 1 for downloaded, -1 for
     * failed; obj always holds the adapter row given to download.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // The row comes from the msg.obj set in onDownloadSuccess and is unboxed here.
                    int position = (int) msg.obj;
                    AudioEntity rowItem = adapter.getItem(position);
                    if (rowItem != null) {
                        rowItem.setDownloadState(1);
                        adapter.notifyItemChanged(position);
                        // Only successes advance this count. When it equals the list size, the
                        // download-all button switches to its finished icon and is disabled.
                        downloadedCount++;
                        downloadAllProgressBar.setProgress(downloadedCount);
                        if (downloadedCount == mAudioDataList.size()) {
                            downloadAllButtonImageView.setImageResource(R.mipmap.ic_player_download_ed);
                            downloadAllButtonImageView.setColorFilter(getResources().getColor(R.color.color_detail_group_action));
                            downloadAllButton.setEnabled(false);
                            downloadAllProgressBar.setVisibility(View.GONE);
                            downloadAllButtonImageView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case 300:
                    int progressPosition = (int) msg.obj;
                    int progress = msg.arg1;
                    break;

                case 400:
                    // A failure toast is shown in the current language before the row is marked
                    // failed.
                    if (AppApplication.getMongolLanguage()) {
                        ToastUtil.showToast(getResources().getString(R.string.msg_download_failure_mn));
                    } else {
                        ToastUtil.showToast(getResources().getString(R.string.msg_download_failure));
                    }
                    int failedPosition = (int) msg.obj;
                    AudioEntity failedItem = adapter.getItem(failedPosition);
                    if (failedItem != null) {
                        // State -1 is the same value getAudioDetailItemList uses for items with no
                        // file and no temp file.
                        failedItem.setDownloadState(-1);
                        adapter.notifyItemChanged(failedPosition);
                        // Not counted: the button stays enabled so the missing items can be fetched again.
                        downloadAllProgressBar.setVisibility(View.GONE);
                        downloadAllButtonImageView.setVisibility(View.VISIBLE);
                    }
                    break;

            }
        }
    }

    /**
     * Loads the directory detail first and the item list only after that succeeds. The play,
     * download and VIP handlers all need audioDirEntity, so this order matters. On error the
     * message is shown as a toast, and the screen stays empty.
     */
    private void getAudioDetailList() {
        // Requests the directory by id and parses the response as a single AudioDirEntity.
        HttpJsonParser<AudioDirEntity> mHttpJsonParser = new HttpJsonParser<>();
        mHttpJsonParser.sendGetRequest("/api/app/audio/dir/audioDirDetail", "&id=" + curentAudioDirId, new TypeToken<AudioDirEntity>() {
        }.getType(), new HttpJsonParser.Callback<AudioDirEntity>() {
            @Override
            public void onSuccess(final AudioDirEntity audioDirEntity) {
                Log.e("DETAIL TAGS", String.valueOf(audioDirEntity));
                // A null body leaves the screen unfilled and the item list unrequested.
                if (audioDirEntity != null) {
                    // The field is set before any view work, so the click handlers that check it
                    // for null accept taps from this point.
                    MusicDetailActivity.this.audioDirEntity = audioDirEntity;
                    getAudioDetailItemList();

                    GlideUtil.showImg(coverImageView, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getImagePath(), 15);
                    String title = null;
                    String desc = null;
                    if (AppApplication.getMongolLanguage()) {
                        title = audioDirEntity.getTitle();
                        desc = audioDirEntity.getIntroduce();
                    } else {
                        title = audioDirEntity.getTitleCn();
                        desc = audioDirEntity.getIntroduceCn();
                    }
                    // A null title is shown as an empty string; the popup below still receives the
                    // raw value.
                    titleTextView.setText(title != null ? title : "");
                    // The description popup is only created here. Until the detail arrives,
                    // descPopup is null.
                    descPopup = new AudioBookDetailDesc(MusicDetailActivity.this, title, desc);
                    // isCollect 1 selects the collected label; any other value selects the plain
                    // collect label.
                    if (audioDirEntity.getIsCollect() == 1) {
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
                    mCollectCountTextView.setText(String.valueOf(audioDirEntity.getCollectNum()));
                    mLickCountTextView.setText(String.valueOf(audioDirEntity.getLikeNum()));
                    mPlayCountTextView.setText(String.valueOf(audioDirEntity.getPlayNumDir()));
                    mShareCountTextView.setText(String.valueOf(audioDirEntity.getShare()));
                    // The author row and its container are shown only when the list is non-empty;
                    // otherwise both are hidden.
                    List<ArtistEntity> artistEntities = audioDirEntity.getArtistList();
                    if (artistEntities != null && artistEntities.size() > 0) {
                        authorRecyclerViewAdapter = new AudioAuthorListAdapter(AppApplication.getActiveActivity(), artistEntities, true);
                        //设置适配器
                        authorRecyclerView.setAdapter(authorRecyclerViewAdapter);
                        LinearLayoutManager horizontalLayoutManager
                                = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.HORIZONTAL, false);
                        authorRecyclerView.setLayoutManager(horizontalLayoutManager);
                        authorRecyclerView.setVisibility(View.VISIBLE);
                        findViewById(R.id.id_author_grid_container).setVisibility(View.VISIBLE);
                    } else {
                        authorRecyclerView.setVisibility(View.GONE);
                        findViewById(R.id.id_author_grid_container).setVisibility(View.GONE);
                    }

                    // Shows the title of the last played audio in the current language, or clears
                    // the field when the directory has none.
                    AudioEntity last_play = audioDirEntity.getAudio();
                    if (last_play != null) {
                        if (AppApplication.getMongolLanguage()) {
                            mLastPlayTitleTextView.setText(last_play.getTitle());
                        } else {
                            mLastPlayTitleTextView.setText(last_play.getTitleCn());
                        }
                    } else {
                        mLastPlayTitleTextView.setText("");
                    }

                    // Shows the directory's dirSum followed by the group label text.
                    if (AppApplication.getMongolLanguage()) {
                        mAudioListCountTextView.setText(String.valueOf(audioDirEntity.getDirSum()) + " " + getResources().getString(R.string.str_audio_detail_audio_list_group_mn));
                    } else {
                        mAudioListCountTextView.setText(String.valueOf(audioDirEntity.getDirSum()) + " " + getResources().getString(R.string.str_audio_detail_audio_list_group));
                    }

                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Flips the direction and the icon, then sorts the full list by the sort value, which
     * getAudioDetailItemList set to arrival order 1..n. Example: sorts 1, 2, 3 become 3, 2, 1 on
     * the first toggle. The adapter is reset to the full list, so any chosen group is dropped.
     */
    private void changeOrderBy() {
        if (orderByASC) {
            orderByASC = false;
            ((ImageView) findViewById(R.id.id_change_order_button_imageview)).setImageResource(R.mipmap.ic_sort_desc);
        } else {
            orderByASC = true;
            ((ImageView) findViewById(R.id.id_change_order_button_imageview)).setImageResource(R.mipmap.ic_sort_asc);
        }
        // Collections.sort reorders mAudioDataList in place, so indexes held elsewhere now point
        // to other items.
        Collections.sort(mAudioDataList, new Comparator<AudioEntity>() {
            @Override
            public int compare(AudioEntity lhs, AudioEntity rhs) {
                if (orderByASC) {
                    return Integer.compare(lhs.getSort(), rhs.getSort());
                } else {
                    return Integer.compare(rhs.getSort(), lhs.getSort());
                }
            }
        });
        adapter.setData(mAudioDataList, true);
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onStop() {
        // Every receiver in the application-wide downloadQueReceiver map is unregistered when this
        // screen stops; the map entries themselves stay.
        for (Map.Entry<String, HorizontalRecyclerViewAdapter.AudioDownloaderReceiver> entry : AppApplication.downloadQueReceiver.entrySet()) {
            entry.getValue().unregister();
        }
        super.onStop();
    }

    /**
     * Fetches up to 2000 items in one page, marks each item's download state from the files on
     * disk, numbers them in arrival order and appends them to mAudioDataList.
     */
    private void getAudioDetailItemList() {
        HttpJsonParser<List<AudioEntity>> mHttpJsonParser = new HttpJsonParser<>();
        String params = "page=1&limit=2000&id=" + curentAudioDirId + "&field=" + orderBy;
        mHttpJsonParser.sendGetRequest("/api/app/audio/list", params, new TypeToken<List<AudioEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<AudioEntity>>() {
            @Override
            public void onSuccess(List<AudioEntity> list) {
                Log.e("DETAIL AudioEntity TAGS", String.valueOf(list));
                if (list != null && list.size() > 0) {
                    int counter = 0;
                    int downloadCount = 0;
                    for (AudioEntity item : list) {
                        counter++;
                        // A finished file gives state 1 and counts toward downloadCount; only a
                        // ".temp" file gives 0, downloading; neither gives -1. All three checks
                        // use the file name taken from the full resource URL.
                        if (DownloadUtil.get().checkDownload(2, "" + curentAudioDirId, "" + item.getmId(), DownloadUtil.get().getNameFromUrl(HttpApiClient.getInstance().getResourceUrl() + item.getAudioPath()))) {
                            item.setDownloadState(1);
                            downloadCount++;
                        } else if (DownloadUtil.get().checkDownload(2, "" + curentAudioDirId, "" + item.getmId(), DownloadUtil.get().getNameFromUrl(HttpApiClient.getInstance().getResourceUrl() + item.getAudioPath()), ".temp")) {
                            item.setDownloadState(0);
                        } else {
                            item.setDownloadState(-1);
                        }
                        // sort is the 1-based arrival position, and changeOrderBy sorts on it.
                        item.setSort(counter);
                        // Items are appended rather than replacing the list, so this relies on
                        // running once per detail load.
                        mAudioDataList.add(item);
                    }
                    // When every item is already on disk, download-all starts out finished and
                    // disabled. Example: 12 items with 12 files gives downloadCount 12, equal to
                    // the size.
                    if (downloadCount == list.size()) {
                        downloadAllButtonImageView.setImageResource(R.mipmap.ic_player_download_ed);
                        downloadAllButtonImageView.setColorFilter(getResources().getColor(R.color.color_detail_group_action));
                        downloadAllButton.setEnabled(false);

                    }
                    adapter.setData(mAudioDataList, true);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure only the stack trace is printed; the list stays empty and no toast is
                // shown.
                e.printStackTrace();
            }
        });
    }

    /**
     * Toggles the collect state on the server with token, uid and directory id. The response's
     * result becomes isCollect, and the shown count moves by one locally, up for 1 and down
     * otherwise, without reloading the detail.
     */
    private void audioBookCollect() {
        Map<String, Object> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        params.put("token", token);
        params.put("uid", uid);
        params.put("id", curentAudioDirId);
        HttpJsonParser<AudioEntity> mHttpJsonParser = new HttpJsonParser<>();
        // show is paired with dismiss in both callbacks, so the indicator is closed on success and
        // on error.
        MusicDetailActivity.this.show(MusicDetailActivity.this);
        mHttpJsonParser.parseJson("/api/app/audio/dir/collect", params, AudioEntity.class, new HttpJsonParser.Callback<AudioEntity>() {
            @Override
            public void onSuccess(AudioEntity entity) {
                // When the response or the detail is null, nothing changes except the dismiss
                // below.
                if (entity != null && audioDirEntity != null) {
                    audioDirEntity.setIsCollect(entity.getResult());
                    if (audioDirEntity.getIsCollect() == 1) {
                        if (AppApplication.getMongolLanguage()) {
                            mCollectTextView.setText(getResources().getString(R.string.str_collect_ed_mn));
                        } else {
                            mCollectTextView.setText(getResources().getString(R.string.str_collect_ed));
                        }
                        audioDirEntity.setCollectNum(audioDirEntity.getCollectNum() + 1);
                    } else {
                        if (AppApplication.getMongolLanguage()) {
                            mCollectTextView.setText(getResources().getString(R.string.str_collect_mn));
                        } else {
                            mCollectTextView.setText(getResources().getString(R.string.str_collect));
                        }
                        audioDirEntity.setCollectNum(audioDirEntity.getCollectNum() - 1);
                    }
                    mCollectCountTextView.setText(String.valueOf(audioDirEntity.getCollectNum()));
                }
                MusicDetailActivity.this.dismiss();
            }

            @Override
            public void onError(Exception e) {
                MusicDetailActivity.this.dismiss();
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Reports a share for this directory with the stored token. On a non-null reply it shows the
     * loaded share count plus one; the returned count itself is not displayed.
     */
    public void onShareSunccess() {
        Map<String, Object> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        params.put("token", token);
        params.put("id", curentAudioDirId);

        HttpJsonParser<Integer> mHttpJsonParser = new HttpJsonParser<>();
        mHttpJsonParser.parseJson("/api/app/audio/shareNum", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer shareCount) {
                if (shareCount != null) {

                    // The value comes from the share field as loaded with the detail; the entity's
                    // field is not changed here.
                    int share = audioDirEntity.getShare() + 1;
                    mShareCountTextView.setText(String.valueOf(share));
                }
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }
}
