/*
 * Shows one audio collection: its cover, title, counters, authors and track list, and lets the
 * user play, download, regroup, reorder, collect and share its tracks. onCreate wires the views
 * and then requests the collection detail. That response stores audioDirEntity, fills the header
 * and chains into the track request, which fills mAudioDataList and the adapter. Taps map an
 * adapter row to a list index through segmentOffset, the start of the 20-track group being shown.
 * Unless isFreeTimestemp is 1, play and download go through checkVipCanShow first. Download
 * callbacks reach the UI through LocalHandler, which counts finished files in downloadedCount to
 * drive the download-all button.
 */
package com.dalsaro.app.cn.activitys;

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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.activitys.personal.CPersonalCenterActivityC;
import com.dalsaro.app.cn.adapter.CAudioAuthorListAdapter;
import com.dalsaro.app.cn.adapter.CHorizontalRecyclerViewAdapter;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.cn.audio.MediaPlayerUtil;
import com.dalsaro.app.audio.ShareToWechatDialog;
import com.dalsaro.app.cn.popups.CAudioBookDetailDesc;
import com.dalsaro.app.cn.popups.CNeedVipDialog;
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.AudioEntity;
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

import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class CMusicDetailActivityC extends CBaseActivity implements View.OnClickListener {

    /**
     * Collection id taken from the "_id" intent extra, or -1 when absent; every request, bundle
     * and download path below is keyed by it.
     */
    private int curentAudioDirId;
    private TextView titleTextView;
    private TextView mDescTextView;
    private TextView mCollectTextView;
    private TextView mCollectCountTextView;
    private TextView mLickCountTextView;
    private TextView mPlayCountTextView;
    private TextView mShareCountTextView;
    private TextView mLastPlayTitleTextView;
    private TextView mAudioListCountTextView;
    private LinearLayoutManager audioListLayoutManager;
    /**
     * Static, so the adapter from the latest onCreate is visible across instances; it is also
     * handed to MediaPlayerUtil.
     */
    public static CHorizontalRecyclerViewAdapter adapter;
    /**
     * Sent as the "field" query parameter of the track request; nothing in this class changes it
     * from 0.
     */
    private int orderBy = 0;
    /**
     * Touch-down coordinates on the title scroll view, kept so ACTION_UP can tell a tap from a
     * drag.
     */
    private int lastX, lastY;
    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity (the main thread) and runs download results there.
     */
    private LocalHandler handler = new LocalHandler();
    /**
     * Number of successful downloads since the last download-all press; compared with
     * mAudioDataList.size() to mark the whole collection done.
     */
    private int downloadedCount = 0;
    /**
     * 1 once the asynchronous check in onCreate reports it; while it is 1, play and download skip
     * the checkVipCanShow request.
     */
    private int isFreeTimestemp = 0;
    /**
     * Zero-based list index of the first row the adapter shows; adapter position + segmentOffset
     * gives the index in mAudioDataList.
     */
    private int segmentOffset = 0;
    /**
     * Successful share reports in this session, added to the server share count for display.
     */
    private int sharedCount = 0;

    private LinearLayout downloadAllButton;
    private ProgressBar downloadAllProgressBar;
    private ImageView downloadAllButtonImageView;
    private CAudioBookDetailDesc descPopup;
    /**
     * Group labels such as "21-40" built by getSegment for the group picker popup.
     */
    private List<String> segmentList = new ArrayList<>();
    /**
     * Full track list in the current sort order; the adapter may show only a subList view of it.
     */
    private ArrayList<AudioEntity> mAudioDataList = new ArrayList<>();
    /**
     * Direction used by changeOrderBy's comparator; toggled before each sort.
     */
    private boolean orderByASC = true;
    private AudioDirEntity audioDirEntity;
    private ByRecyclerView recyclerView;
    private ImageView coverImageView;
    //作者
    private ByRecyclerView authorRecyclerView;
    /**
     * Created only when the detail response has a non-empty artist list; the author click listener
     * reads artist ids from it.
     */
    private CAudioAuthorListAdapter authorRecyclerViewAdapter;

    /**
     * Builds the screen in a fixed order: layout, async free-period check, toolbar, initView, the
     * intent id, the two lists, then the detail request. The id must be read before the adapter is
     * built because the adapter takes it.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cactivity_music_detail_mn);
        // Runs in parallel with the detail request; until it answers with what == 1,
        // isFreeTimestemp stays 0 and taps take the checkVipCanShow path.
        checkFreeTimestemp(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    isFreeTimestemp = msg.arg1;
                }
            }
        });

        // Pushes the toolbar below the status bar by giving it a top margin of the status bar
        // height.
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            params.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(params);
        }
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_share_button).setVisibility(View.GONE);
        // The share button gets a listener even though it is hidden here; onClick handles it if it
        // is shown later.
        findViewById(R.id.id_share_button).setOnClickListener(this);

        // initView looks up every header view and the download-all views, so it must run before
        // the handlers below use them.
        this.initView();

        curentAudioDirId = getIntent().getIntExtra("_id", -1);

//        作者
        authorRecyclerView = (ByRecyclerView) findViewById(R.id.id_author_grid);
        // Tapping an author needs a login; the artist id is passed as a string under "ouid" to the
        // personal center screen.
        authorRecyclerView.addItemDecoration(new DisplayUtils.SpacesItemDecoration());
        authorRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("ouid", String.valueOf(authorRecyclerViewAdapter.getItem(position).getArtistId()));
                intent.setClass(AppApplication.getActiveActivity(), CPersonalCenterActivityC.class);
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.rvNumbers);
        recyclerView.setHasFixedSize(true);
        audioListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(audioListLayoutManager);
        audioListLayoutManager.setAutoMeasureEnabled(true);
        // Starts with no data; getAudioDetailItemList fills the adapter once the track response
        // arrives.
        adapter = new CHorizontalRecyclerViewAdapter(getApplicationContext(), null, curentAudioDirId);
        // Per-row download button. The row position comes from the view's tag, which the adapter
        // must set to an Integer, or the cast fails.
        adapter.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("view", "view " + view);
                final int position = (int) view.getTag();
                // With the free flag set, the download starts at once; otherwise checkVipCanShow
                // decides: 1 downloads, 0 shows the VIP dialog, 403 broadcasts "need_login_again".
                if (isFreeTimestemp == 1) {
                    downloadMusic(position);
                } else {
                    checkVipCanShow(audioDirEntity.getBoutique(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                downloadMusic(position);
                            } else if (msg.what == 0) {
                                new XPopup.Builder(CMusicDetailActivityC.this)
                                        .isDestroyOnDismiss(false)
                                        .dismissOnTouchOutside(true).isViewMode(true)
                                        .autoDismiss(true)
                                        .asCustom(new CNeedVipDialog(CMusicDetailActivityC.this))
                                        .show();
                            } else if (msg.what == 403) {
                                // 403：通知重新登录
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
        // Row tap opens the player. It needs a login and a loaded collection, because the VIP
        // check reads audioDirEntity.getBoutique().
        recyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, final int position) {

                if (!checkLogin()) {
                    startLogin();
                    return;
                }

                if (audioDirEntity == null) {
                    return;
                }
                if (isFreeTimestemp == 1) {
                    // Converts the row to a full-list index: with group "21-40" shown,
                    // segmentOffset is 20, so row 3 plays mAudioDataList item 23.
                    AudioEntity itemEntity = mAudioDataList.get(position + segmentOffset);
                    Bundle bundle = new Bundle();
                    // The adapter gets the row position while the bundle gets the full-list index;
                    // the player receives the whole list so it can move past the shown group.
                    adapter.setCurrentPlayingPosition(position);
                    bundle.putInt("currentAudioDirId", curentAudioDirId);
                    bundle.putInt("currentAudioId", itemEntity.getmId());
                    bundle.putInt("_position", position + segmentOffset);
                    bundle.putSerializable("_audioList", mAudioDataList);
                    startActivity(CNotifityActivityC.class, bundle);
                    adapter.notifyItemChanged(position);

                    // Records this track as the last played so playLastMusic and the header can
                    // start from it without a reload.
                    audioDirEntity.setAudio(itemEntity);
                } else {
                    // Same launch as the free branch but only after checkVipCanShow answers 1;
                    // this branch also updates the last-played title in the header.
                    checkVipCanShow(audioDirEntity.getBoutique(), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                AudioEntity itemEntity = mAudioDataList.get(position + segmentOffset);
                                Bundle bundle = new Bundle();
                                adapter.setCurrentPlayingPosition(position);
                                bundle.putInt("currentAudioDirId", curentAudioDirId);
                                bundle.putInt("currentAudioId", itemEntity.getmId());
                                bundle.putInt("_position", position + segmentOffset);
                                bundle.putSerializable("_audioList", mAudioDataList);
                                startActivity(CNotifityActivityC.class, bundle);
                                adapter.notifyItemChanged(position);

                                audioDirEntity.setAudio(itemEntity);
                                mLastPlayTitleTextView.setText(itemEntity.getTitleCn());
                            } else if (msg.what == 0) {
                                new XPopup.Builder(CMusicDetailActivityC.this)
                                        .isDestroyOnDismiss(false)
                                        .dismissOnTouchOutside(true).isViewMode(true)
                                        .autoDismiss(true)
                                        .asCustom(new CNeedVipDialog(CMusicDetailActivityC.this))
                                        .show();
                            } else if (msg.what == 403) {
                                // 403：通知重新登录
                                Intent intent = new Intent("need_login_again");
                                AppApplication.getActiveActivity().sendBroadcast(intent);
                            }
                        }
                    });

                }
            }
        });

        // Last step: the detail response fills audioDirEntity and then triggers the track list
        // request.
        getAudioDetailList();
    }

    /**
     * Saves one track and its collection into the "download_audio_dir_DB" LitePal database, then
     * starts the file download and marks the row as downloading. position is an adapter row, so
     * the list lookup adds segmentOffset.
     */
    private void downloadMusic(final int position) {
        AudioEntity audioEntity = mAudioDataList.get(position + segmentOffset);
        // Points LitePal at the download database before any save, so the records below go there.
        LitePal.use(LitePalDB.fromDefault("download_audio_dir_DB"));
        List<AudioEntity> audioEntities = new ArrayList<>();
        audioEntity.saveOrUpdate("mId = ?", String.valueOf(audioEntity.getmId()));
        audioEntities.add(audioEntity);
        // Replaces the collection's audio list with just this track before saving, so this call
        // stores only the one track link.
        audioDirEntity.setAudioList(audioEntities);
        LitePal.saveAll(audioDirEntity.getAudioList());
        audioDirEntity.saveOrUpdate("mId = ?", String.valueOf(audioDirEntity.getmId()));


        String resourceUrl = HttpApiClient.getInstance().getResourceUrl();
        // The download URL is the API resource base plus the track's relative audio path.
        String url = resourceUrl + audioEntity.getAudioPath();
        download("" + curentAudioDirId, "" + mAudioDataList.get(position + segmentOffset).getmId(), url, position);
        // The row is read back from the adapter by adapter position; a null item (such as an empty
        // adapter) skips the state change.
        AudioEntity item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        // State 0 means downloading; -1 not downloaded and 1 done, as set in
        // getAudioDetailItemList.
        item.setDownloadState(0);
        adapter.notifyItemChanged(position);
    }

    /**
     * Starts one file download through DownloadUtil with type 2, the collection and track ids and
     * the URL; position is passed in and returned by the callbacks.
     */
    public void download(String dirid, String audioid, String url, final int position) {
        // Success and failure do not touch views here; they post messages 200 and 400 carrying the
        // returned position to the handler, which updates the UI on its own thread.
        DownloadUtil.get().downloadAll(2, dirid, audioid, url, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(int position) {
                Message message = handler.obtainMessage();
                message.obj = position;
                message.what = 200;
                handler.sendMessage(message);
            }

            @Override
            public void onDownloadStart(int index) {
                // Marks the row reported by index as downloading; the view holder below is found
                // by the captured position instead.
                AudioEntity item = adapter.getItem(index);
                if (item != null) {
                    item.setDownloadState(0);
                    adapter.notifyItemChanged(index);
                }

                // findViewHolderForAdapterPosition returns null for off-screen rows, so only a
                // visible holder starts its intent filter.
                CHorizontalRecyclerViewAdapter.ViewHolder holder =
                        (CHorizontalRecyclerViewAdapter.ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.startIntentFilter();
                }
            }

            // Progress updates are ignored; the row only moves between states -1, 0 and 1.
            @Override
            public void onDownloading(int progress, int position) {
            }

            @Override
            public void onDownloadFailed(int position) {
                Message message = handler.obtainMessage();
                message.obj = position;
                message.what = 400;
                handler.sendMessage(message);
            }
        }, position);
    }

    /**
     * Applies download results on the handler's looper: what 200 marks a row done and advances the
     * download-all progress, what 400 marks it failed.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj holds the boxed int position from the listener, so the cast back to int is
            // needed.
            if (msg.what == 200) {
                int position = (int) msg.obj;
                AudioEntity item = adapter.getItem(position);
                if (item != null) {
                    item.setDownloadState(1);
                    adapter.notifyItemChanged(position);
                    // Counted only when the adapter still has an item at that position.
                    downloadedCount++;
                    downloadAllProgressBar.setProgress(downloadedCount);
                    // With 12 tracks, the twelfth success switches the button to the downloaded
                    // icon, tints it, disables it and swaps the progress bar back for the icon.
                    if (downloadedCount == mAudioDataList.size()) {
                        downloadAllButtonImageView.setImageResource(R.mipmap.ic_player_download_ed);
                        downloadAllButtonImageView.
                                setColorFilter(getResources().getColor(R.color.color_detail_group_action));
                        downloadAllButton.setEnabled(false);
                        downloadAllProgressBar.setVisibility(View.GONE);
                        downloadAllButtonImageView.setVisibility(View.VISIBLE);
                    }
                }
            } else if (msg.what == 400) {
                // On failure the row goes back to -1 so it can be retried, and the progress bar is
                // replaced by the icon even if other downloads are still running.
                ToastUtil.showToast(getResources().getString(R.string.msg_download_failure));
                int position = (int) msg.obj;
                AudioEntity item = adapter.getItem(position);
                if (item != null) {
                    item.setDownloadState(-1);
                    adapter.notifyItemChanged(position);
                    downloadAllProgressBar.setVisibility(View.GONE);
                    downloadAllButtonImageView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Looks up the header, collect and download-all views and sets their labels and listeners; it
     * must run before the download handlers and the detail response use these fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        coverImageView = (ImageView) findViewById(R.id.id_cover);
        titleTextView = (TextView) findViewById(R.id.id_title_textview);
        mDescTextView = (TextView) findViewById(R.id.id_desc_textview);
        mDescTextView.setText(getResources().getString(R.string.str_audio_book_desc));
        mDescTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // descPopup exists only after the detail response, so taps before that do nothing.
                if (descPopup == null) {
                    return;
                }
                new XPopup.Builder(CMusicDetailActivityC.this)
                        .isDestroyOnDismiss(true)
                        .hasStatusBar(false)
                        .isRequestFocus(false)
                        .borderRadius(DensityUtil.dip2px(CMusicDetailActivityC.this, 20))
                        .asCustom(descPopup).show();
            }
        });
        mCollectTextView = (TextView) findViewById(R.id.id_collect_textview);
        mCollectCountTextView = (TextView) findViewById(R.id.id_collect_count_textview);
        mLickCountTextView = (TextView) findViewById(R.id.id_lick_count_textview);
        mPlayCountTextView = (TextView) findViewById(R.id.id_play_count_textview);
        mShareCountTextView = (TextView) findViewById(R.id.id_share_count_textview);
        mLastPlayTitleTextView = (TextView) findViewById(R.id.id_last_play_title);
        mAudioListCountTextView = (TextView) findViewById(R.id.id_audio_list_count);

        findViewById(R.id.id_change_order_button).setOnClickListener(this);
        findViewById(R.id.id_show_item_group_dialog).setOnClickListener(this);
        downloadAllButton = (LinearLayout) findViewById(R.id.id_download_all_button);
        downloadAllButtonImageView = (ImageView) downloadAllButton.findViewById(R.id.id_download_all_button_icon);
        downloadAllButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.id_change_order_button_textview)).
                setText(getResources().getString(R.string.str_audio_detail_audio_list_order));
        ((TextView) findViewById(R.id.id_show_item_group_dialog_textview)).
                setText(getResources().getString(R.string.str_audio_detail_audio_list_group));
        ((TextView) findViewById(R.id.id_download_all_button_textview)).
                setText(getResources().getString(R.string.str_audio_detail_audio_list_downloadall));
        downloadAllProgressBar = (ProgressBar) downloadAllButton.findViewById(R.id.id_download_all_button_progress);

        findViewById(R.id.id_player_history_continu).setOnClickListener(this);

        // Treats a touch on the title scroll view as a tap when down and up are less than 5 px
        // apart on both axes: down at (100,200) and up at (103,198) gives 3 and 2 and resumes
        // playback; up at (100,210) gives 10 and is ignored.
        findViewById(R.id.id_title_scroll_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int y = (int) event.getY();
                int x = (int) event.getX();
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = y;
                        lastX = x;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(y - lastY) < 5 && Math.abs(x - lastX) < 5) {
                            playLastMusic();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the scroll view, so scrolling still works.
                return false;
            }
        });
        findViewById(R.id.id_collect_button).setOnClickListener(this);
    }

    /**
     * 继续播放上一次播放的音频
     */
    private void playLastMusic() {
        // Nothing to play until both the detail and track responses have arrived.
        if (audioDirEntity == null || mAudioDataList.isEmpty()) {
            return;
        }
        AudioEntity lastAudioEntity = audioDirEntity.getAudio();
        // Defaults to the first track; it changes only when the collection has a last-played track
        // whose id is found in the list.
        int position = 0;
        if (lastAudioEntity != null) {
            int lastAudioId = audioDirEntity.getAudio().getmId();
            int audioIndex = -1;
            // Linear search by id, stopping at the first match; the index is into the full list,
            // not the shown group.
            for (int i = 0, size = mAudioDataList.size(); i < size; i++) {
                if (mAudioDataList.get(i).getmId() == lastAudioId) {
                    audioIndex = i;
                    break;
                }
            }

            if (audioIndex != -1) {
                position = audioIndex;
            }
        }
        Bundle bundle = new Bundle();
        // Passes the full-list index to the adapter even when a group is shown.
        adapter.setCurrentPlayingPosition(position);
        bundle.putInt("currentAudioDirId", curentAudioDirId);
        bundle.putInt("currentAudioId", mAudioDataList.get(position).getmId());
        bundle.putInt("_position", position);
        bundle.putSerializable("_audioList", mAudioDataList);
        // Only this path sets "seekprogress" to "1", unlike a row tap.
        bundle.putString("seekprogress", "1");
        startActivity(CNotifityActivityC.class, bundle);
        adapter.notifyItemChanged(position);
    }

    /**
     * Handles the toolbar and header buttons by view id after the base class's own handling.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_change_order_button) {
            changeOrderBy();
        } else if (v.getId() == R.id.id_show_item_group_dialog) {
            if (mAudioDataList.size() == 0) {
                return;
            }
            // Rebuilds the group labels from the current list size so the picker matches the
            // loaded tracks.
            getSegment(mAudioDataList.size());
            // Anchored to the tapped view on the right, as tall as the track list and shifted up
            // by half of it.
            new XPopup.Builder(this).popupPosition(PopupPosition.Right)
                    .hasShadowBg(false) // 去掉半透明背景
                    .atView(v)
                    .popupHeight(recyclerView.getMeasuredHeight())
                    .offsetX(DensityUtil.dip2px(this, 35))
                    .offsetY(-recyclerView.getMeasuredHeight() / 2)
                    .asAttachList(segmentList.toArray(new String[0]), null, new OnSelectListener() {
                        @Override
                        public void onSelect(int position, String text) {
                            // Labels are 1-based inclusive ranges: "21-40" splits into 21 and 40,
                            // subList(20, 40) shows 20 tracks and segmentOffset becomes 20.
                            if (!TextUtils.isEmpty(text)) {
                                String startIndex = text.split("-")[0];
                                String endIndex = text.split("-")[1];
                                int start = Integer.parseInt(startIndex);
                                int end = Integer.parseInt(endIndex);
                                // subList is a view backed by mAudioDataList, so the adapter shows
                                // the same entity objects the full list holds.
                                adapter.setData(mAudioDataList.subList(start - 1, end), true);
                                segmentOffset = start - 1;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }).show();
        } else if (v.getId() == R.id.id_download_all_button) {
            if (audioDirEntity == null) {
                return;
            }
            // Shows the full list again so adapter positions equal list indices; downloadMusic
            // adds segmentOffset and the handler looks rows up by adapter position.
            if (segmentOffset != 0) {
                segmentOffset = 0;
                adapter.setData(mAudioDataList, true);
                adapter.notifyDataSetChanged();
            }

            // The progress bar runs from 0 to the track count and fills as handler message 200
            // increments downloadedCount.
            downloadedCount = 0;
            int size = mAudioDataList.size();
            downloadAllProgressBar.setMax(size);
            for (int i = 0; i < size; i++) {

                final int finalI = i;
                // Without the free flag, each track sends its own checkVipCanShow request and
                // downloads only when that one answers 1.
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
                                new XPopup.Builder(CMusicDetailActivityC.this)
                                        .isDestroyOnDismiss(false)
                                        .dismissOnTouchOutside(true).isViewMode(true)
                                        .autoDismiss(true)
                                        .asCustom(new CNeedVipDialog(CMusicDetailActivityC.this))
                                        .show();
                            } else if (msg.what == 403) {
                                // 403：通知重新登录
                                Intent intent = new Intent("need_login_again");
                                AppApplication.getActiveActivity().sendBroadcast(intent);
                            }
                        }
                    });
                }
            }

            // Icon and progress bar swap places; the handler swaps them back on completion or on
            // any failure.
            downloadAllButtonImageView.setVisibility(View.GONE);

            downloadAllProgressBar.setVisibility(View.VISIBLE);


            // Saves every track and the collection to the download database, overwriting the
            // single-track links that downloadMusic wrote.
            LitePal.use(LitePalDB.fromDefault("download_audio_dir_DB"));
            List<AudioEntity> audioEntities = new ArrayList<>();
            for (AudioEntity audioEntity : mAudioDataList) {
                audioEntity.saveOrUpdate("mId = ?", String.valueOf(audioEntity.getmId()));
                audioEntities.add(audioEntity);
            }
            audioDirEntity.setAudioList(audioEntities);
            LitePal.saveAll(audioDirEntity.getAudioList());
            audioDirEntity.saveOrUpdate("mId = ?", String.valueOf(audioDirEntity.getmId()));
        } else if (v.getId() == R.id.id_player_history_continu) {
            playLastMusic();
        } else if (v.getId() == R.id.id_collect_button) {
            audioBookCollect();
        } else if (v.getId() == R.id.id_share_button) {
            if (audioDirEntity == null) {
                return;
            }
            String titleCn = audioDirEntity.getTitleCn();
            // Falls back to a fixed Chinese placeholder when the collection has no Chinese title.
            if(TextUtils.isEmpty(titleCn)) {
                titleCn = "暂无中文标题";
            }
            // uid defaults to -1 when not stored; it must be an integer string because parseInt
            // below throws otherwise.
            String uid = SharedPreferencesUtil.getData("uid", -1).toString();
            // The share link carries the collection id and user id, each shifted by a fixed number
            // before being added.
            String shareUrl = "https://share.example/manage/share/appShare/#audio&" + (curentAudioDirId + 123456) + "&" + (Integer.parseInt(uid) + 456789) + "&";
            new XPopup.Builder(CMusicDetailActivityC.this).isDestroyOnDismiss(false).isViewMode(true)
                    .asCustom(new ShareToWechatDialog(this, titleCn, shareUrl, titleCn)).show();
        }
    }

    /**
     * Splits size tracks into 1-based inclusive groups of 20 for the picker. 45 tracks give num 2
     * and less 5, so "1-20", "21-40", "41-45"; 40 tracks give only "1-20", "21-40".
     */
    public void getSegment(int size) {
        if (segmentList != null) {
            segmentList.clear();
        }
        // Up to 20 tracks form one group "1-size"; onClick never calls this with 0 because it
        // returns on an empty list.
        if (size <= 20) {
            String text = "1-" + size;
            segmentList.add(text);
        } else {
            int num = size / 20;
            int less = size % 20;
            List<String> list = new ArrayList<>();
            for (int i = 1; i <= num; i++) {
                String segment;
                int index = i * 20;
                // Group i covers i*20-19 to i*20, so i = 2 gives "21-40".
                segment = (index - 19) + "-" + index;
                list.add(segment);
                // The partial last group is added after the final full one, keeping labels in
                // order.
                if (i == num) {
                    if (less != 0) {
                        segment = (index + 1) + "-" + (index + less);
                        list.add(segment);
                    }
                }
            }
            // The larger branch replaces the field with a new list, while the single-group branch
            // reuses the cleared one.
            segmentList = list;
        }
    }


    /**
     * Requests the collection detail by id. On success it stores audioDirEntity, chains into the
     * track request and fills the header, description popup, counters, author list and last-played
     * title.
     */
    private void getAudioDetailList() {
        HttpJsonParser<AudioDirEntity> parser = new HttpJsonParser<>();
        // This endpoint takes only "&id="; the track request adds paging and sorting.
        String param = "&id=" + curentAudioDirId;
        parser.<AudioDirEntity>sendGetRequest("/api/app/audio/dir/audioDirDetail", param,
                new TypeToken<AudioDirEntity>() {
                }.getType(), new HttpJsonParser.Callback<AudioDirEntity>() {
                    @Override
                    public void onSuccess(AudioDirEntity audioDirEntity) {
                        Log.e("DETAIL TAGS", String.valueOf(audioDirEntity));
                        if (audioDirEntity != null) {
                            // Stored before the track request starts, so the click handlers can
                            // read getBoutique() and the download path can save the collection.
                            CMusicDetailActivityC.this.audioDirEntity = audioDirEntity;
                            getAudioDetailItemList();
                            // Cover URL is the resource base plus the image path; 15 is passed
                            // through to GlideUtil.
                            GlideUtil.showImg(coverImageView, HttpApiClient.getInstance().getResourceUrl() + audioDirEntity.getImagePath(), 15);
                            String titleText = audioDirEntity.getTitleCn();
                            if (titleText == null) {
                                titleText = "";
                            }
                            titleTextView.setText(titleText);

                            String desc = audioDirEntity.getIntroduceCn();
                            // Replacing descPopup here is what lets the description tap start
                            // opening a popup.
                            descPopup = new CAudioBookDetailDesc(CMusicDetailActivityC.this, titleText, desc);
                            if (audioDirEntity.getIsCollect() == 1) {
                                mCollectTextView.setText(getResources().getString(R.string.str_collect_ed));
                            } else {
                                mCollectTextView.setText(getResources().getString(R.string.str_collect));
                            }
                            mCollectCountTextView.setText(String.valueOf(audioDirEntity.getCollectNum()));
                            mLickCountTextView.setText(String.valueOf(audioDirEntity.getLikeNum()));
                            mPlayCountTextView.setText(String.valueOf(audioDirEntity.getPlayNumDir()));
                            mShareCountTextView.setText(String.valueOf(audioDirEntity.getShare()));

                            //设置作者列表
                            List<ArtistEntity> artistList = audioDirEntity.getArtistList();

                            // The author strip and its container are shown only for a non-empty
                            // artist list, so an empty list leaves no empty header.
                            if (artistList != null && artistList.size() > 0) {
                                authorRecyclerViewAdapter = new CAudioAuthorListAdapter(AppApplication.getActiveActivity(), artistList, true);
                                authorRecyclerView.setAdapter(authorRecyclerViewAdapter);
                                LinearLayoutManager manager = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.HORIZONTAL, false);
                                authorRecyclerView.setLayoutManager(manager);
                                authorRecyclerView.setVisibility(View.VISIBLE);
                                findViewById(R.id.id_author_grid_container).setVisibility(View.VISIBLE);

                            } else {
                                authorRecyclerView.setVisibility(View.GONE);
                                findViewById(R.id.id_author_grid_container).setVisibility(View.GONE);
                            }

                            // A null last-played track clears the header title.
                            AudioEntity lastPlayAudioEntity = audioDirEntity.getAudio();
                            if (lastPlayAudioEntity != null) {
                                mLastPlayTitleTextView.setText(lastPlayAudioEntity.getTitleCn());
                            } else {
                                mLastPlayTitleTextView.setText("");
                            }

                            // Shows getDirSum() with the group label string; this is the server's
                            // value, not the size of the loaded list.
                            mAudioListCountTextView.setText(String.valueOf(audioDirEntity.getDirSum()) + " " + getResources().getString(R.string.str_audio_detail_audio_list_group));

                        }
                    }

                    // A null detail result does nothing; only request errors are toasted with the
                    // exception message.
                    @Override
                    public void onError(Exception ex) {
                        ToastUtil.showToastLong(ex.getMessage());
                        ex.printStackTrace();
                    }
                });

    }

    /**
     * Toggles the sort direction and its icon, then re-sorts the full list by each track's sort
     * number and shows it all from the top.
     */
    private void changeOrderBy() {
        if (orderByASC) {
            orderByASC = false;
            ((ImageView) (findViewById(R.id.id_change_order_button_imageview))).setImageResource(R.mipmap.ic_sort_desc);
        } else {
            orderByASC = true;
            ((ImageView) (findViewById(R.id.id_change_order_button_imageview))).setImageResource(R.mipmap.ic_sort_asc);
        }
        // Sort numbers are assigned 1 to n in server order on load, so ascending restores that
        // order and descending reverses it.
        Collections.sort(mAudioDataList, new Comparator<AudioEntity>() {
            @Override
            public int compare(AudioEntity o1, AudioEntity o2) {
                if (orderByASC) {
                    return Integer.compare(o1.getSort(), o2.getSort());
                } else {
                    return Integer.compare(o2.getSort(), o1.getSort());
                }
            }
        });
        // Sorting rearranges the list, so any group view becomes stale; the adapter gets the whole
        // list and segmentOffset goes back to 0.
        adapter.setData(mAudioDataList, true);
        segmentOffset = 0;
        adapter.notifyDataSetChanged();
    }

    /**
     * Unregisters every receiver in the app-wide download receiver map whenever this screen stops.
     */
    @Override
    protected void onStop() {
        for (Map.Entry<String, CHorizontalRecyclerViewAdapter.CAudioDownloaderReceiver> entry : AppApplication.cdownloadQueReceiver.entrySet()) {
            entry.getValue().unregister();
        }

        super.onStop();
    }

    /**
     * Loads every track of the collection in one request, derives each one's download state from
     * the files on disk, numbers them 1 to n and hands the list to the adapter.
     */
    private void getAudioDetailItemList() {
        HttpJsonParser<List<AudioEntity>> parser = new HttpJsonParser<>();
        // One page of up to 2000 tracks; tracks past that are not requested.
        String param = "page=1&limit=2000" + "&id=" + curentAudioDirId + "&field=" + orderBy;
        parser.<List<AudioEntity>>sendGetRequest("/api/app/audio/list", param,
                new TypeToken<List<AudioEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<AudioEntity>>() {
                    @Override
                    public void onSuccess(List<AudioEntity> audios) {
                        Log.e("DETAIL AudioEntity TAGS", String.valueOf(audios));
                        if (audios != null && audios.size() > 0) {
                            int isDownloadedCount = 0;
                            // Pre-incremented, so the first track gets sort 1 and sort numbers
                            // match the 1-based group labels.
                            int sort = 0;
                            for (AudioEntity audioEntity : audios) {
                                ++sort;
                                // A finished file counts as downloaded; otherwise the same name
                                // with a ".temp" suffix means a download is in progress, and
                                // neither means not downloaded.
                                boolean isDownload = DownloadUtil.get().checkDownload(2, curentAudioDirId + "", audioEntity.getmId() + "",
                                        DownloadUtil.get().getNameFromUrl(HttpApiClient.getInstance().getResourceUrl() + audioEntity.getAudioPath()));
                                if (isDownload) { // 完全下载好
                                    audioEntity.setDownloadState(1);
                                    ++isDownloadedCount;
                                } else {
                                    boolean isDownloading = DownloadUtil.get().checkDownload(2, curentAudioDirId + "", audioEntity.getmId() + "",
                                            DownloadUtil.get().getNameFromUrl(HttpApiClient.getInstance().getResourceUrl() + audioEntity.getAudioPath()),
                                            ".temp");
                                    if (isDownloading) { // 正在下载
                                        audioEntity.setDownloadState(0);
                                    } else { // 没有下载
                                        audioEntity.setDownloadState(-1);
                                    }
                                }
                                audioEntity.setSort(sort);
                                // Tracks are appended to the existing list, which this class fills
                                // only from this response.
                                mAudioDataList.add(audioEntity);
                            }
                            // When every returned track is already on disk, the download-all
                            // button starts in its done state and disabled.
                            if (isDownloadedCount == audios.size()) {
                                downloadAllButtonImageView.setImageResource(R.mipmap.ic_player_download_ed);
                                downloadAllButtonImageView.
                                        setColorFilter(getResources().getColor(R.color.color_detail_group_action));
                                downloadAllButton.setEnabled(false);
                            }
                            // A null or empty response leaves the list and adapter unchanged.
                            adapter.setData(mAudioDataList, true);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        ex.printStackTrace();
                    }
                });
    }

    /**
     * Toggles the collection's collect state on the server with the stored token and uid and
     * updates the label and count from the returned flag.
     */
    private void audioBookCollect() {
        Map<String, Object> par = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        par.put("token", token);
        par.put("uid", uid);
        par.put("id", curentAudioDirId);
        HttpJsonParser<AudioEntity> parser = new HttpJsonParser<>();
        // show(this) is paired with dismiss() on both the success and error paths.
        show(this);
        parser.<AudioEntity>parseJson("/api/app/audio/dir/collect", par, AudioEntity.class,
                new HttpJsonParser.Callback<AudioEntity>() {
                    @Override
                    public void onSuccess(AudioEntity result) {
                        if (result != null && audioDirEntity != null) {
                            // The result field carries the new state: 1 means collected and adds 1
                            // to the shown count, any other value subtracts 1.
                            audioDirEntity.setIsCollect(result.getResult());
                            if (audioDirEntity.getIsCollect() == 1) {
                                mCollectTextView.setText(getResources().getString(R.string.str_collect_ed));
                                audioDirEntity.setCollectNum(audioDirEntity.getCollectNum() + 1);
                            } else {
                                mCollectTextView.setText(getResources().getString(R.string.str_collect));
                                audioDirEntity.setCollectNum(audioDirEntity.getCollectNum() - 1);
                            }
                            mCollectCountTextView.setText(String.valueOf(audioDirEntity.getCollectNum()));
                        }
                        // Runs even when the result or audioDirEntity is null.
                        dismiss();
                    }

                    @Override
                    public void onError(Exception ex) {
                        dismiss();
                        ToastUtil.showToastLong(ex.getMessage());
                        ex.printStackTrace();
                    }
                });
    }

    /**
     * Reports a share to the server; on any non-null result the shown share count goes up by one.
     */
    public void onShareSunccess() {
        Map<String, Object> par = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        par.put("token", token);
        par.put("id", curentAudioDirId);
        HttpJsonParser<Integer> parser = new HttpJsonParser<>();
        parser.<Integer>parseJson("/api/app/audio/shareNum", par, Integer.class,
                new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        if (result != null) {
                            // Adds the session's success count to the server value from the detail
                            // response: with a server count of 10, the second success shows 12.
                            int temp = audioDirEntity.getShare() + (++sharedCount);
                            mShareCountTextView.setText(String.valueOf(temp));
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        ToastUtil.showToastLong(ex.getMessage());
                        ex.printStackTrace();
                    }
                });
    }
}
