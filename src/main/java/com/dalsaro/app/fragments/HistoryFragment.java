/*
 * Shows the signed-in user's profile header above three tabs (collected, recently viewed,
 * downloaded), each able to list e-books, audio or video, with one horizontal RecyclerView per tab
 * and type pair. Two int fields drive everything: `state` picks the tab and `show_state` picks the
 * media type; changeStatusToView shows the matching list, loadData fetches it if empty, and
 * setEndEditable and sendDeleteRequest act on it. Collected and watched lists come from the server
 * and are cached in named LitePal databases, which onViewStateRestored reads back, while
 * downloaded lists come only from local LitePal databases read in onViewStateRestored and
 * onResume. Because LitePal.use switches the active database for every later LitePal call, each
 * read or write selects its database first. Deleting runs edit, then select, then done, then a
 * confirm popup, then sendDeleteRequest, then a server or local delete, and finally
 * editStateRollback plus a reload.
 */
package com.dalsaro.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.EBookDetailActivity;
import com.dalsaro.app.activitys.MusicDetailActivity;
import com.dalsaro.app.adapter.HistoryCollectedAudioListAdapter;
import com.dalsaro.app.adapter.HistoryCollectedEBookListAdapter;
import com.dalsaro.app.adapter.HistoryCollectedVideoListAdapter;
import com.dalsaro.app.adapter.HistoryDownloadedAudioListAdapter;
import com.dalsaro.app.adapter.HistoryDownloadedVideoListAdapter;
import com.dalsaro.app.adapter.HistoryWatchedAudioListAdapter;
import com.dalsaro.app.adapter.HistoryWatchedEBookListAdapter;
import com.dalsaro.app.adapter.HistoryWatchedVideoListAdapter;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.base.BaseEntity;
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.video.CKePuVideoPlayerActivityC;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.entity.UserDetailEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.entity.WatchedEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.dalsaro.app.video.VideoPlayerActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

/**
 * The fragment is its own click listener for the order, edit and done buttons, and onClick routes
 * by view id. The media-type radio buttons use the separate onTopCheckBoxClickListener field
 * instead.
 */
public class HistoryFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Values stored in `state`, one per header tab. The underline views in selectHeaderFregment
     * and the outer switches in changeStatusToView, loadData, setEndEditable and sendDeleteRequest
     * all branch on them.
     */
    private static final int STATE_COLLECT = 0;//我的收藏
    private static final int STATE_VIEWED = 1;//最近看过
    private static final int STATE_DOWNLOAD = 2;//我的下载

    /**
     * Values stored in `show_state`, one per media type. They reuse the numbers 0 to 2 from the
     * tab constants, so a value's meaning depends only on which field holds it.
     */
    private static final int STATE_EBOOK = 0;//蒙古文图书
    private static final int STATE_AUDIO = 1;//耳机版
    private static final int STATE_VIDEO = 2;//视频版

    /**
     * Set to the hosting activity each time onCreateView runs, so it always refers to the activity
     * that built the most recent view. Being public and static, it can be read without a fragment
     * reference.
     */
    public static FragmentActivity fregmentActivity;

    /**
     * These four header views are filled only by updateUserInfoUI, from the UserDetailEntity row
     * stored in the default LitePal database.
     */
    private ShapeableImageView headerImageView;//用户头像
    private MongolLabel usernameTextview;//用户名
    private ImageView vipImageview;//会员图标
    private MongolLabel vipTextview;//会员状态

    /**
     * Holds the three tab layouts that initHeaderFregments looks up by id. It must be bound in
     * onCreateView before initHeaderFregments runs.
     */
    LinearLayout headerFregmentsBar;
    /**
     * Each tab is a clickable layout with a vertical-script label and an underline view. Only the
     * underline's visibility marks the selected tab.
     */
    private LinearLayout collectFregment;
    private MongolTextView collectFregmentTextview;
    private View collectFregmentView;
    private LinearLayout historyFregment;
    private MongolTextView historyFregmentTextview;
    private View historyFregmentView;
    private LinearLayout downloadFregment;
    private MongolTextView downloadFregmentTextview;
    private View downloadFregmentView;

    /**
     * Title and count labels for the collected audio and video totals. Their text comes from
     * getAudioNum and getVideoNum on the stored user row.
     */
    private MongolTextView audioCollectNumTitleTextview;//音频收藏数量
    private MongolLabel audioCollectNumTextview;//音频收藏数量
    private MongolTextView videoCollectNumTitleTextview;//视频收藏数量
    private MongolLabel videoCollectNumTextview;//视频收藏数量

    /**
     * The order button's arrow image is swapped by changeOrderBy to match the new value of `sort`.
     * The text view only carries the localized label.
     */
    private MongolTextView orderButtonTextview;
    private ImageView orderButtonImageview;

    /**
     * Eight lists are shown in one slot, and changeStatusToView makes exactly one of them visible
     * per state and show_state pair. The downloaded e-book case leaves all of them gone.
     */
    private ByRecyclerView collectedEBookRecyclerView;
    private ByRecyclerView collectedAudioRecyclerView;
    private ByRecyclerView collectedVideoRecyclerView;
    private ByRecyclerView watchedEBookRecyclerView;
    private ByRecyclerView watchedAudioRecyclerView;
    private ByRecyclerView watchedVideoRecyclerView;
    private ByRecyclerView downloadedAudioRecyclerView;
    private ByRecyclerView downloadedVideoRecyclerView;

    /**
     * Each adapter pairs with one in-memory list below. The e-book and audio adapters are
     * refreshed through addDate and the video ones through setData or notifyDataSetChanged, so a
     * change to one list must use its adapter's method.
     */
    private HistoryCollectedEBookListAdapter collectedEBookAdapter;
    private HistoryCollectedAudioListAdapter collectedAudioAdapter;
    private HistoryCollectedVideoListAdapter collectedVideoAdapter;
    private HistoryWatchedEBookListAdapter watchedEBookAdapter;
    private HistoryWatchedAudioListAdapter watchedAudioAdapter;
    private HistoryWatchedVideoListAdapter watchedVideoAdapter;
    private HistoryDownloadedAudioListAdapter downloadedAudioDirAdapter;
    private HistoryDownloadedVideoListAdapter downloadedVideoDirAdapter;

    /**
     * The group's checked button is set from code by changeStatusToView to follow show_state. User
     * taps reach onTopCheckBoxClickListener through each button's own click listener, not through
     * the group.
     */
    private RadioGroup topRadioGroup;
    RadioButton audioRadioButton;
    RadioButton ebookRadioButton;
    RadioButton videoRadioButton;

    /**
     * Exactly one of edit and done is visible at a time. setStartEditable shows done, and
     * editStateRollback shows edit again.
     */
    private LinearLayout editButton;
    private LinearLayout doneButton;
    private MongolTextView editButtonTextview;
    private MongolTextView doneButtonTextview;

    /**
     * Sent as the `sort` query value on every list fetch and toggled between 1 and 0 by
     * changeOrderBy. The value 1 pairs with the ascending icon and 0 with the descending one.
     */
    private int sort = 1;

    private UserDetailEntity userDetailEntity;

    /**
     * While true, a tap on any list item toggles its selected flag instead of opening the item. It
     * is set by setStartEditable and cleared only by editStateRollback.
     */
    private boolean editable = false;

    /**
     * Replaced by a new popup on each showComfrimDialog. Delete callbacks dismiss it, which works
     * because a delete can only start from this popup's OK button after it was created.
     */
    private OnDeleteComfrimDialog deleteComfrimDialog;

    /**
     * show_state starts at 0, which is the e-book value, and state starts at 1, which is the
     * viewed-tab value. initializeHistoryData sets both before the first list is shown.
     */
    private int show_state = STATE_COLLECT;
    private int state = STATE_AUDIO;

    /**
     * A comma-joined list of selected ids with a trailing comma, for example "4,9,". It is rebuilt
     * from "" by setEndEditable, sent as the `tmp` parameter to server deletes, and split on
     * commas for local deletes.
     */
    String selectedIds;

    /**
     * Each list is cleared and refilled in place and never reassigned. Click handlers index these
     * lists with adapter positions, so every refill must be followed by the matching adapter
     * update to keep the two in step.
     */
    private List<AudioDirEntity> collectedAudioList = new ArrayList<>();
    private List<EBookDirEntity> collectedEbookList = new ArrayList<>();
    private List<VideoDirEntity> collectedVideoList = new ArrayList<>();
    private List<WatchedEntity> watchedAudioList = new ArrayList<>();
    private List<WatchedEntity> watchedEBookList = new ArrayList<>();
    private List<WatchedEntity> watchedVideoList = new ArrayList<>();
    private List<EBookDirEntity> downloadedEBookDirList = new ArrayList<>();
    private List<AudioDirEntity> downloadedAudioDirList = new ArrayList<>();
    private List<VideoDirEntity> downloadededVideoDirList = new ArrayList<>();

    /**
     * Each fetch resets its counter to 1 before sending it as `page`. A single request with limit
     * 100, or 2000 for watched video, is the only page ever asked for.
     */
    private int collectedAudioListPage = 1;
    private int collectedEBookListPage = 1;
    private int collectedVideoListPage = 1;
    private int watchedAudioListPage = 1;
    private int watchedEBookListPage = 1;
    private int watchedVideoListPage = 1;


    /**
     * Binds every view, gives each list a layout manager, adapter and item-click handler, sets the
     * localized labels, and then starts the data loads. The adapters must exist before
     * updateUserInfo, because its network callbacks write straight into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);

        // Refreshes the static activity reference on every view creation.
        fregmentActivity = getActivity();

        headerImageView = rootView.findViewById(R.id.id_mine_user_header_imageview);
        usernameTextview = rootView.findViewById(R.id.id_mine_user_id_textview);
        vipImageview = rootView.findViewById(R.id.id_mine_user_vipstatus_imageview);
        vipTextview = rootView.findViewById(R.id.id_mine_user_vipstatus_textview);

        headerFregmentsBar = (LinearLayout) rootView.findViewById(R.id.id_history_header_radio_group);

        audioCollectNumTitleTextview = (MongolTextView) rootView.findViewById(R.id.id_mine_user_collect_audio_textview);
        audioCollectNumTextview = rootView.findViewById(R.id.id_mine_user_collect_audio_count_textview);
        videoCollectNumTitleTextview = (MongolTextView) rootView.findViewById(R.id.id_mine_user_collect_video_textview);
        videoCollectNumTextview = rootView.findViewById(R.id.id_mine_user_collect_video_count_textview);

        orderButtonImageview = (ImageView) rootView.findViewById(R.id.id_change_order_button_imageview);
        orderButtonTextview = (MongolTextView) rootView.findViewById(R.id.id_change_order_button_textview);
        // setPadding takes raw pixels, so this is 3px on each side whatever the screen density.
        orderButtonTextview.setPadding(3,3,3,3);

        editButtonTextview = (MongolTextView) rootView.findViewById(R.id.id_show_item_edit_checkbox_textview);
        editButtonTextview.setPadding(3,3,3,3);
        doneButtonTextview = (MongolTextView) rootView.findViewById(R.id.id_show_item_edit_done_textview);

        //各页面容器
        collectedAudioRecyclerView = (ByRecyclerView) rootView.findViewById(R.id.id_collected_audio_listview);
        // Despite the variable name, this is a single-row LinearLayoutManager scrolling
        // horizontally. LinearLayout.HORIZONTAL has the value 0, the same as
        // RecyclerView.HORIZONTAL, which the layout manager expects.
        LinearLayoutManager audioGridLayoutManager = new LinearLayoutManager(getContext());
        audioGridLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        collectedAudioRecyclerView.setLayoutManager(audioGridLayoutManager);
        collectedAudioAdapter = new HistoryCollectedAudioListAdapter(getContext());
        collectedAudioRecyclerView.setAdapter(collectedAudioAdapter);
        // Item clicks on collected audio: in edit mode they flip the selection mark, otherwise
        // they open the audio detail screen for a signed-in user or start login.
        collectedAudioRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position) {
                // A position outside the current list is ignored rather than throwing when
                // indexed.
                if (position < 0 || position >= collectedAudioList.size()) {
                    return;
                }
                if(editable) {
                    // Toggles between the BaseEntity constants. Any value other than SELECTED,
                    // including NONE_SELECTED, becomes SELECTED.
                    if (collectedAudioList.get(position).getSelected() == BaseEntity.SELECTED) {
                        collectedAudioList.get(position).setSelected(BaseEntity.NONE_SELECTED);
                    } else {
                        collectedAudioList.get(position).setSelected(BaseEntity.SELECTED);
                    }
                    // Passes the same list back with `true` so the adapter redraws the selection
                    // marks it reads from the entities.
                    collectedAudioAdapter.addDate(collectedAudioList, true);
                } else {
                    // checkLogin and startLogin come from BaseFragment. A signed-out tap opens
                    // login instead of the detail screen.
                    if (checkLogin()) {
                        AudioDirEntity currentClickAudioDir = collectedAudioList.get(position);
                        // LitePal.use changes the active database for all later calls, and the
                        // collected caches live in collect_DB. This line switches back to the
                        // default database before the detail screen starts.
                        LitePal.useDefault();
                        Intent intent = new Intent();
                        intent.setClass(getContext(), MusicDetailActivity.class);
                        // The detail screen receives the item's mId under the "_id" extra. The
                        // e-book and video handlers below use the same key.
                        intent.putExtra("_id", currentClickAudioDir.getmId());
                        startActivity(intent);
                    } else {
                        startLogin();
                    }
                }
            }
        });

        collectedEBookRecyclerView = (ByRecyclerView)rootView.findViewById(R.id.id_collected_ebook_listview);
        LinearLayoutManager collectEBookListLayoutManager = new LinearLayoutManager(getContext());
        collectEBookListLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        collectedEBookRecyclerView.setLayoutManager(collectEBookListLayoutManager);
        collectedEBookAdapter = new HistoryCollectedEBookListAdapter(getContext(), 7);
        collectedEBookRecyclerView.setAdapter(collectedEBookAdapter);
        // Collected e-book clicks follow the same two paths as collected audio: toggle the
        // selection while editing, otherwise open EBookDetailActivity with the item's mId.
        collectedEBookRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position) {
                if(editable) {
                    // Uses the BaseEntity SELECTED and NONE_SELECTED constants, which
                    // setEndEditable checks when collecting ids for collected e-books.
                    if (collectedEbookList.get(position).getSelected() == BaseEntity.SELECTED) {
                        collectedEbookList.get(position).setSelected(BaseEntity.NONE_SELECTED);
                    } else {
                        collectedEbookList.get(position).setSelected(BaseEntity.SELECTED);
                    }
                    collectedEBookAdapter.addDate(collectedEbookList, true);
                } else {
                    if (checkLogin()) {
                        EBookDirEntity currentClickDir = collectedEbookList.get(position);
                        LitePal.useDefault();
                        Intent intent = new Intent();
                        intent.setClass(getContext(), EBookDetailActivity.class);
                        intent.putExtra("_id", currentClickDir.getmId());
                        startActivity(intent);
                    } else {
                        startLogin();
                    }
                }
            }
        });

        watchedAudioRecyclerView = (ByRecyclerView) rootView.findViewById(R.id.id_watched_audio_listview);
        LinearLayoutManager watchedAudioGridLayoutManager = new LinearLayoutManager(getContext());
        watchedAudioGridLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        watchedAudioRecyclerView.setLayoutManager(watchedAudioGridLayoutManager);
        watchedAudioAdapter = new HistoryWatchedAudioListAdapter(getContext());
        watchedAudioRecyclerView.setAdapter(watchedAudioAdapter);
        // Watched audio clicks open CNotifityActivityC rather than the audio detail screen, and
        // pass the entry's audio id under "currentAudioId".
        watchedAudioRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position) {
                // An empty list returns before the bounds check. A later position test against
                // size() then rejects any position past the end.
                if (watchedAudioList == null || watchedAudioList.size() == 0) {
                    return;
                }
                if (position < 0 || position >= watchedAudioList.size()) {
                    return;
                }
                if(editable) {
                    // Watched entries store selection as plain 1 and 0, not as BaseEntity
                    // constants. setEndEditable and resetAllSelectedStatus test and reset them
                    // with the same 1 and 0.
                    if (watchedAudioList.get(position).getSelected() == 1) {
                        watchedAudioList.get(position).setSelected(0);
                    } else {
                        watchedAudioList.get(position).setSelected(1);
                    }
                    watchedAudioAdapter.addDate(watchedAudioList, true);
                } else {
                    if (checkLogin()) {
                        WatchedEntity watched = watchedAudioList.get(position);
                        Intent intent = new Intent();
                        intent.setClass(getContext(), CNotifityActivityC.class);
                        intent.putExtra("currentAudioId", watched.getAudioId());
                        startActivity(intent);
                    } else {
                        startLogin();
                    }
                }
            }
        });

        watchedEBookRecyclerView = (ByRecyclerView)rootView.findViewById(R.id.id_watched_ebook_listview);
        LinearLayoutManager watchedEBookListLayoutManager = new LinearLayoutManager(getContext());
        watchedEBookListLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        watchedEBookRecyclerView.setLayoutManager(watchedEBookListLayoutManager);
        watchedEBookAdapter = new HistoryWatchedEBookListAdapter(getContext(), 7);
        watchedEBookRecyclerView.setAdapter(watchedEBookAdapter);
        // Watched e-book clicks reuse the bounds guards of the watched audio handler and open
        // EBookDetailActivity.
        watchedEBookRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position) {
                if (watchedEBookList == null || watchedEBookList.size() == 0) {
                    return;
                }
                if (position < 0 || position >= watchedEBookList.size()) {
                    return;
                }
                if(editable) {
                    if (watchedEBookList.get(position).getSelected() == 1) {
                        watchedEBookList.get(position).setSelected(0);
                    } else {
                        watchedEBookList.get(position).setSelected(1);
                    }
                    watchedEBookAdapter.addDate(watchedEBookList, true);
                } else {
                    if (checkLogin()) {
                        WatchedEntity watched = watchedEBookList.get(position);
                        Intent intent = new Intent();
                        intent.setClass(getContext(), EBookDetailActivity.class);
                        // The e-book detail screen is given the watched entry's getAudioId value
                        // under "_id", the same key the collected e-book handler fills with
                        // getmId.
                        intent.putExtra("_id", watched.getAudioId());
                        startActivity(intent);
                    } else {
                        startLogin();
                    }
                }
            }
        });

        downloadedAudioRecyclerView = (ByRecyclerView) rootView.findViewById(R.id.id_downloaded_audio_listview);
        LinearLayoutManager downAudioGridLayoutManager = new LinearLayoutManager(getContext());
        downAudioGridLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        downloadedAudioRecyclerView.setLayoutManager(downAudioGridLayoutManager);
        downloadedAudioDirAdapter = new HistoryDownloadedAudioListAdapter(getActivity());
        downloadedAudioRecyclerView.setAdapter(downloadedAudioDirAdapter);
        // Downloaded audio clicks toggle selection in edit mode and otherwise open
        // MusicDetailActivity with the item's mId. The list is filled from download_audio_dir_DB,
        // not from the server.
        downloadedAudioRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position) {
                if(editable) {
                    if (downloadedAudioDirList.get(position).getSelected() == BaseEntity.SELECTED) {
                        downloadedAudioDirList.get(position).setSelected(BaseEntity.NONE_SELECTED);
                    } else {
                        downloadedAudioDirList.get(position).setSelected(BaseEntity.SELECTED);
                    }
                    downloadedAudioDirAdapter.addDate(downloadedAudioDirList, true);
                } else {
                    if (checkLogin()) {
                        AudioDirEntity currentClickAudioDir = downloadedAudioDirList.get(position);
                        Intent intent = new Intent();
                        intent.setClass(getContext(), MusicDetailActivity.class);
                        intent.putExtra("_id", currentClickAudioDir.getmId());
                        startActivity(intent);
                    } else {
                        startLogin();
                    }
                }
            }
        });

        collectedVideoRecyclerView = (ByRecyclerView) rootView.findViewById(R.id.id_collected_video_listview);
        // A horizontal grid with span count 4 lays items out in four rows that scroll sideways.
        // The context comes from AppApplication.getActiveActivity rather than getContext.
        GridLayoutManager collectedVideoLayoutManager = new GridLayoutManager(AppApplication.getActiveActivity(),4);
        collectedVideoLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        collectedVideoRecyclerView.setLayoutManager(collectedVideoLayoutManager);
        // Both spacing arguments are 5dp converted to pixels for the current density, so the gap
        // looks the same on every screen.
        collectedVideoRecyclerView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 5)));
        collectedVideoAdapter = new HistoryCollectedVideoListAdapter(getContext());
        collectedVideoRecyclerView.setAdapter(collectedVideoAdapter);
        // Collected video clicks open CKePuVideoPlayerActivityC or VideoPlayerActivity depending
        // on the entry's isKpzg flag, passing the video's mId.
        collectedVideoRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position) {
                if(editable) {
                    if (collectedVideoList.get(position).getSelected() == BaseEntity.SELECTED) {
                        collectedVideoList.get(position).setSelected(BaseEntity.NONE_SELECTED);
                    } else {
                        collectedVideoList.get(position).setSelected(BaseEntity.SELECTED);
                    }
                    // The selected flag was changed on an entity the adapter already holds, so a
                    // plain notifyDataSetChanged is enough to redraw it.
                    collectedVideoAdapter.notifyDataSetChanged();
                } else {
                    if (checkLogin()) {
                        VideoDirEntity video = collectedVideoList.get(position);
                        Intent intent = new Intent();
                        // Only an isKpzg value of exactly 1 picks CKePuVideoPlayerActivityC. Every
                        // other value, including 0, goes to VideoPlayerActivity.
                        if(video.getIsKpzg() == 1) {
                            intent.setClass(getContext(), CKePuVideoPlayerActivityC.class);
                        } else {
                            intent.setClass(getContext(), VideoPlayerActivity.class);
                        }
                        intent.putExtra("_id", video.getmId());
                        startActivity(intent);
                    } else {
                        startLogin();
                    }
                }
            }
        });

        watchedVideoRecyclerView = (ByRecyclerView) rootView.findViewById(R.id.id_watched_video_listview);
        GridLayoutManager watchedVideoLayoutManager = new GridLayoutManager(AppApplication.getActiveActivity(), 4);
        watchedVideoLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        watchedVideoRecyclerView.setLayoutManager(watchedVideoLayoutManager);
        watchedVideoRecyclerView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 5)));
        watchedVideoAdapter = new HistoryWatchedVideoListAdapter(getContext());
        watchedVideoRecyclerView.setAdapter(watchedVideoAdapter);
        // Watched video clicks toggle 1/0 selection while editing and otherwise pick the player
        // the same way as collected video.
        watchedVideoRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position) {
                if (editable) {
                    if (watchedVideoList.get(position).getSelected() == 1) {
                        watchedVideoList.get(position).setSelected(0);
                    } else {
                        watchedVideoList.get(position).setSelected(1);
                    }
                    watchedVideoAdapter.notifyDataSetChanged();
                } else {
                    if (checkLogin()) {
                        WatchedEntity video = watchedVideoList.get(position);
                        Intent intent = new Intent();
                        if(video.getIsKpzg() == 1) {
                            intent.setClass(getContext(), CKePuVideoPlayerActivityC.class);
                        } else {
                            intent.setClass(getContext(), VideoPlayerActivity.class);
                        }
                        // Watched video passes getDirId as "_id", while collected video passes the
                        // video's own mId.
                        intent.putExtra("_id", video.getDirId());
                        startActivity(intent);
                    } else {
                        startLogin();
                    }

                }
            }
        });


        downloadedVideoRecyclerView = (ByRecyclerView) rootView.findViewById(R.id.id_downloaded_video_listview);
        GridLayoutManager downloadedVideoGridLayoutManager = new GridLayoutManager(AppApplication.getActiveActivity(),4);
        downloadedVideoGridLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        downloadedVideoRecyclerView.setLayoutManager(downloadedVideoGridLayoutManager);
        downloadedVideoDirAdapter = new HistoryDownloadedVideoListAdapter(getContext());
        downloadedVideoRecyclerView.setAdapter(downloadedVideoDirAdapter);
        downloadedVideoRecyclerView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 5)));
        // Downloaded video clicks always open VideoPlayerActivity, with no isKpzg check, passing
        // the item's mId.
        downloadedVideoRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View itemView, int position) {
                if(editable) {
                    if (downloadededVideoDirList.get(position).getSelected() == BaseEntity.SELECTED) {
                        downloadededVideoDirList.get(position).setSelected(BaseEntity.NONE_SELECTED);
                    } else {
                        downloadededVideoDirList.get(position).setSelected(BaseEntity.SELECTED);
                    }
                    downloadedVideoDirAdapter.notifyDataSetChanged();
                } else {
                    if (checkLogin()) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), VideoPlayerActivity.class);
                        intent.putExtra("_id", downloadededVideoDirList.get(position).getmId());
                        startActivity(intent);
                    } else {
                        startLogin();
                    }

                }
            }
        });

        // Each type button gets the shared click listener, which maps the button's id to
        // show_state.
        topRadioGroup = (RadioGroup) rootView.findViewById(R.id.id_history_top_radio_group);
        audioRadioButton = (RadioButton) rootView.findViewById(R.id.id_history_audio_checkbox);
        audioRadioButton.setOnClickListener(onTopCheckBoxClickListener);
        ebookRadioButton = (RadioButton) rootView.findViewById(R.id.id_history_ebook_checkbox);
        ebookRadioButton.setOnClickListener(onTopCheckBoxClickListener);
        videoRadioButton = (RadioButton) rootView.findViewById(R.id.id_history_video_checkbox);
        videoRadioButton.setOnClickListener(onTopCheckBoxClickListener);

        // The order, edit and done buttons all route to this fragment's onClick, which tells them
        // apart by view id.
        rootView.findViewById(R.id.id_change_order_button).setOnClickListener(this);

        editButton = (LinearLayout) rootView.findViewById(R.id.id_show_item_edit_checkbox);
        doneButton = (LinearLayout) rootView.findViewById(R.id.id_show_item_edit_done);
        editButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // The app-wide Mongolian-language flag chooses the `_mn` string variants. The same check
        // repeats for the tab labels, the header titles and the delete popup.
        if(AppApplication.getMongolLanguage()) {
            orderButtonTextview.setText(getString(R.string.str_audio_detail_audio_list_order_mn));
            editButtonTextview.setText(getString(R.string.str_history_edit_mn));
            doneButtonTextview.setText(getString(R.string.str_history_edit_done_mn));
        } else {
            orderButtonTextview.setText(getString(R.string.str_audio_detail_audio_list_order));
            editButtonTextview.setText(getString(R.string.str_history_edit));
            doneButtonTextview.setText(getString(R.string.str_history_edit_done));
        }

        //初始化数据
        updateUserInfo();
        // Runs after the adapters exist, so its loadData call can hand results to them.
        initializeHistoryData();

        return rootView;
    }

    /**
     * Fills every list from its local LitePal cache, redraws the header from the stored user, then
     * builds the tabs and underlines the viewed tab. That matches `state` being 1 after
     * initializeHistoryData.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Header text and images come only from the stored user row, so they reflect whatever was
        // saved last.
        updateUserInfoUI();

        // collect_DB holds three tables, one each for collected audio, video and e-book entries.
        // All three are read here while it is active.
        LitePal.use(LitePalDB.fromDefault("collect_DB"));
        List<AudioDirEntity> audioDirEntityList = LitePal.findAll(AudioDirEntity.class);
        // A null or empty cache leaves the current list and adapter untouched instead of clearing
        // them.
        if (audioDirEntityList != null && audioDirEntityList.size() > 0) {
            collectedAudioList.clear();
            collectedAudioList.addAll(audioDirEntityList);
            collectedAudioAdapter.addDate(collectedAudioList, true);
        }
        List<VideoDirEntity> videoDirEntitiesList = LitePal.findAll(VideoDirEntity.class);
        if (videoDirEntitiesList != null && videoDirEntitiesList.size() > 0) {
            collectedVideoList.clear();
            collectedVideoList.addAll(videoDirEntitiesList);
            collectedVideoAdapter.setData(collectedVideoList, true);
        }
        List<EBookDirEntity> eBookDirEntities = LitePal.findAll(EBookDirEntity.class);
        if (eBookDirEntities != null && eBookDirEntities.size() > 0) {
            collectedEbookList.clear();
            collectedEbookList.addAll(eBookDirEntities);
            collectedEBookAdapter.addDate(collectedEbookList, true);
        }

        // Each watched media type has its own database, and all of them use the same WatchedEntity
        // table name. The matching LitePal.use must therefore come before every read.
        LitePal.use(LitePalDB.fromDefault("history_ebook_DB"));
        List<WatchedEntity> watchedEBookEntities = LitePal.findAll(WatchedEntity.class);
        if (watchedEBookEntities != null && watchedEBookEntities.size() > 0) {
            watchedEBookList.clear();
            watchedEBookList.addAll(watchedEBookEntities);
            watchedEBookAdapter.addDate(watchedEBookList, true);
        }

        LitePal.use(LitePalDB.fromDefault("history_audio_DB"));
        List<WatchedEntity> watchedAudioEntities = LitePal.findAll(WatchedEntity.class);
        if (watchedAudioEntities != null && watchedAudioEntities.size() > 0) {
            watchedAudioList.clear();
            watchedAudioList.addAll(watchedAudioEntities);
            watchedAudioAdapter.addDate(watchedAudioList, true);
        }
        LitePal.use(LitePalDB.fromDefault("history_video_DB"));
        List<WatchedEntity> watchedVideoEntities = LitePal.findAll(WatchedEntity.class);
        if (watchedVideoEntities != null && watchedVideoEntities.size() > 0) {
            watchedVideoList.clear();
            watchedVideoList.addAll(watchedVideoEntities);
            watchedVideoAdapter.setData(watchedVideoList, true);
        }

        LitePal.use(LitePalDB.fromDefault("download_audio_dir_DB"));
        // The `true` argument asks LitePal for eager loading, which also fills the entity's
        // associated rows.
        List<AudioDirEntity> downloadDoneAudioDirList = LitePal.findAll(AudioDirEntity.class, true);
        Log.e("downloadedAudioDirList", "downloadedAudioDirList:" + downloadDoneAudioDirList.size());
        if (downloadDoneAudioDirList != null && downloadDoneAudioDirList.size() > 0) {
            downloadedAudioDirList.clear();
            downloadedAudioDirList.addAll(downloadDoneAudioDirList);
            downloadedAudioDirAdapter.addDate(downloadedAudioDirList, true);
        }
        LitePal.use(LitePalDB.fromDefault("download_video_dir_DB"));
        List<VideoDirEntity> downloadDoneVideoDirList = LitePal.findAll(VideoDirEntity.class, true);
        Log.e("downloadedVideoDirList", "downloadedVideoDirList:" + downloadDoneVideoDirList.size());
        if(downloadDoneVideoDirList != null && downloadDoneVideoDirList.size() > 0){
            downloadededVideoDirList.clear();
            downloadededVideoDirList.addAll(downloadDoneVideoDirList);
            downloadedVideoDirAdapter.setData(downloadededVideoDirList, true);
            // After setData, notifyDataSetChanged redraws the downloaded video grid with the
            // refreshed list.
            downloadedVideoDirAdapter.notifyDataSetChanged();
        }

        // initHeaderFregments looks up the underline views, so it must run before
        // selectHeaderFregment, which changes their visibility.
        initHeaderFregments();
        selectHeaderFregment(STATE_VIEWED);
    }

    /**
     * Rereads only the two downloaded lists from their local databases each time the fragment
     * resumes. This lets downloads finished while it was paused show up. Collected and watched
     * lists are not refreshed here.
     */
    @Override
    public void onResume() {
        LitePal.use(LitePalDB.fromDefault("download_audio_dir_DB"));
        // Same eager read as in onViewStateRestored. An empty table leaves the previous downloaded
        // list in place.
        List<AudioDirEntity> downloadDoneAudioDirList = LitePal.findAll(AudioDirEntity.class, true);
        Log.e("downloadedAudioDirList", "downloadedAudioDirList:" + downloadDoneAudioDirList.size());
        if (downloadDoneAudioDirList != null && downloadDoneAudioDirList.size() > 0) {
            downloadedAudioDirList.clear();
            downloadedAudioDirList.addAll(downloadDoneAudioDirList);
            downloadedAudioDirAdapter.addDate(downloadedAudioDirList, true);
        }
        LitePal.use(LitePalDB.fromDefault("download_video_dir_DB"));
        List<VideoDirEntity> downVideoDirListDone = LitePal.findAll(VideoDirEntity.class, true);
        Log.e("downloadedVideoDirList", "downloadedVideoDirList:" + downVideoDirListDone.size());
        if(downVideoDirListDone != null && downVideoDirListDone.size() > 0){
            downloadededVideoDirList.clear();
            downloadededVideoDirList.addAll(downVideoDirListDone);
            downloadedVideoDirAdapter.setData(downloadededVideoDirList, true);
            downloadedVideoDirAdapter.notifyDataSetChanged();
        }
        // The reads above run before super.onResume.
        super.onResume();
    }

    /**
     * Binds the three header tabs and their click actions, then sets their localized labels. Every
     * tab click runs the same steps in the same order.
     */
    private void initHeaderFregments(){

        collectFregment = (LinearLayout) headerFregmentsBar.findViewById(R.id.id_history_header_tab1);
        collectFregmentTextview = (MongolTextView) collectFregment.findViewById(R.id.id_history_header_tab1_textview);
        // Padding in raw pixels: 1 on the left, right and bottom, and 3 on top.
        collectFregmentTextview.setPadding(1, 3 , 1, 1);
        collectFregmentView = (View) collectFregment.findViewById(R.id.id_history_header_tab1_view);
        collectFregment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `state` must be set first, because changeStatusToView and loadData both read it.
                // show_state is kept, so switching tabs keeps the media type: with video chosen,
                // opening the download tab shows the downloaded video grid.
                state = STATE_COLLECT;
                selectHeaderFregment(STATE_COLLECT);
                // Clears selection marks and leaves edit mode before the list changes, so
                // selections never carry over to another list.
                resetAllSelectedStatus();
                changeStatusToView();
                loadData();
            }
        });
        historyFregment = (LinearLayout) headerFregmentsBar.findViewById(R.id.id_history_header_tab2);
        historyFregmentTextview = (MongolTextView) historyFregment.findViewById(R.id.id_history_header_tab2_textview);
        historyFregmentTextview.setPadding(1, 3 , 1, 1);
        historyFregmentView = (View) historyFregment.findViewById(R.id.id_history_header_tab2_view);
        historyFregment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = STATE_VIEWED;
                selectHeaderFregment(STATE_VIEWED);
                resetAllSelectedStatus();
                changeStatusToView();
                loadData();
            }
        });
        downloadFregment = (LinearLayout) headerFregmentsBar.findViewById(R.id.id_history_header_tab3);
        downloadFregmentTextview = (MongolTextView) downloadFregment.findViewById(R.id.id_history_header_tab3_textview);
        downloadFregmentTextview.setPadding(1, 3 , 1, 1);
        downloadFregmentView = (View) downloadFregment.findViewById(R.id.id_history_header_tab3_view);
        downloadFregment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With show_state on e-book, the download tab hides the e-book button and shows no
                // list.
                state = STATE_DOWNLOAD;
                selectHeaderFregment(STATE_DOWNLOAD);
                resetAllSelectedStatus();
                changeStatusToView();
                loadData();
            }
        });

        if(AppApplication.getMongolLanguage()) {
            collectFregmentTextview.setText(getResources().getString(R.string.str_history_collect_mn));
            historyFregmentTextview.setText(getResources().getString(R.string.str_history_watch_mn));
            downloadFregmentTextview.setText(getResources().getString(R.string.str_history_download_mn));
        } else {
            collectFregmentTextview.setText(getResources().getString(R.string.str_history_collect));
            historyFregmentTextview.setText(getResources().getString(R.string.str_history_watch));
            downloadFregmentTextview.setText(getResources().getString(R.string.str_history_download));
        }
    }

    /**
     * INVISIBLE keeps each underline's space, so the tab labels do not shift when the selection
     * moves.
     */
    private void resetHeaderFregments(){
        collectFregmentView.setVisibility(View.INVISIBLE);
        historyFregmentView.setVisibility(View.INVISIBLE);
        downloadFregmentView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides all underlines, then shows the one for `current`. A value outside 0 to 2 leaves them
     * all hidden.
     */
    private void selectHeaderFregment(int current){
        resetHeaderFregments();
        switch (current){
            case STATE_COLLECT:
                collectFregmentView.setVisibility(View.VISIBLE);
                break;
            case STATE_VIEWED:
                historyFregmentView.setVisibility(View.VISIBLE);
                break;
            case STATE_DOWNLOAD:
                downloadFregmentView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Clears the selected flag on the six collected and watched lists, using the BaseEntity
     * constant for directory entries and 0 for watched entries. It then always leaves edit mode
     * through editStateRollback.
     */
    private void resetAllSelectedStatus(){
        for (AudioDirEntity audioDirEntity : collectedAudioList) {
            audioDirEntity.setSelected(BaseEntity.NONE_SELECTED);
        }
        for(EBookDirEntity eBookDirEntity : collectedEbookList){
            eBookDirEntity.setSelected(BaseEntity.NONE_SELECTED);
        }
        for(VideoDirEntity videoDirEntity : collectedVideoList){
            videoDirEntity.setSelected(BaseEntity.NONE_SELECTED);
        }
        for(WatchedEntity watchedEntity : watchedAudioList){
            watchedEntity.setSelected(0);
        }
        for(WatchedEntity watchedEntity : watchedEBookList){
            watchedEntity.setSelected(0);
        }
        for(WatchedEntity watchedEntity : watchedVideoList){
            watchedEntity.setSelected(0);
        }
        editStateRollback();
    }

    /**
     * Hides all eight lists, then shows the one matching state and show_state and checks the
     * matching radio button. For example, state 1 (viewed) with show_state 2 (video) shows
     * watchedVideoRecyclerView and checks the video button.
     */
    private void changeStatusToView(){

        collectedAudioRecyclerView.setVisibility(View.GONE);
        collectedEBookRecyclerView.setVisibility(View.GONE);
        collectedVideoRecyclerView.setVisibility(View.GONE);
        watchedAudioRecyclerView.setVisibility(View.GONE);
        watchedEBookRecyclerView.setVisibility(View.GONE);
        watchedVideoRecyclerView.setVisibility(View.GONE);
        downloadedAudioRecyclerView.setVisibility(View.GONE);
        downloadedVideoRecyclerView.setVisibility(View.GONE);

        switch(state) {
            case STATE_COLLECT:
                // The e-book button is shown on the collected and viewed tabs and hidden on the
                // download tab.
                ebookRadioButton.setVisibility(View.VISIBLE);
                switch(show_state) {
                    case STATE_EBOOK:
                        collectedEBookRecyclerView.setVisibility(View.VISIBLE);
                        // RadioGroup.check changes the checked button without calling the buttons'
                        // click listeners, so this does not re-enter onTopCheckBoxClickListener.
                        topRadioGroup.check(ebookRadioButton.getId());
                        break;
                    case STATE_AUDIO:
                        collectedAudioRecyclerView.setVisibility(View.VISIBLE);
                        topRadioGroup.check(audioRadioButton.getId());
                        break;
                    case STATE_VIDEO:
                        collectedVideoRecyclerView.setVisibility(View.VISIBLE);
                        topRadioGroup.check(videoRadioButton.getId());
                        break;
                }
                break;
            case STATE_VIEWED:
                ebookRadioButton.setVisibility(View.VISIBLE);
                switch(show_state) {
                    case STATE_EBOOK:
                        watchedEBookRecyclerView.setVisibility(View.VISIBLE);
                        topRadioGroup.check(ebookRadioButton.getId());
                        break;
                    case STATE_AUDIO:
                        watchedAudioRecyclerView.setVisibility(View.VISIBLE);
                        topRadioGroup.check(audioRadioButton.getId());
                        break;
                    case STATE_VIDEO:
                        watchedVideoRecyclerView.setVisibility(View.VISIBLE);
                        topRadioGroup.check(videoRadioButton.getId());
                        break;
                }
                break;
            case STATE_DOWNLOAD:
                ebookRadioButton.setVisibility(View.GONE);
                switch(show_state) {
                    // Checks the hidden e-book button and makes no list visible, so the area stays
                    // empty.
                    case STATE_EBOOK:
                        topRadioGroup.check(ebookRadioButton.getId());
                        break;
                    case STATE_AUDIO:
                        downloadedAudioRecyclerView.setVisibility(View.VISIBLE);
                        topRadioGroup.check(audioRadioButton.getId());
                        break;
                    case STATE_VIDEO:
                        downloadedVideoRecyclerView.setVisibility(View.VISIBLE);
                        topRadioGroup.check(videoRadioButton.getId());
                        break;
                }
                break;
        }
    }

    /**
     * Sets the starting view. show_state becomes audio, and `state` is given STATE_AUDIO, whose
     * value 1 the tab switches read as STATE_VIEWED, so the first list shown is watched audio.
     */
    private void initializeHistoryData() {
        show_state = STATE_AUDIO;
        state = STATE_AUDIO;
        // Shows the list first, then lets loadData fetch it if its list is still empty.
        changeStatusToView();
        loadData();
    }

    /**
     * Switches every adapter into selection mode, not only the visible one, and redraws each. A
     * tab or type change ends edit mode again through resetAllSelectedStatus.
     */
    private void setStartEditable() {
        editable = true;
        editButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);

        collectedEBookAdapter.setEditable(editable);
        collectedEBookAdapter.notifyDataSetChanged();

        collectedAudioAdapter.setEditable(editable);
        collectedAudioAdapter.notifyDataSetChanged();

        collectedVideoAdapter.setEditable(editable);
        collectedVideoAdapter.notifyDataSetChanged();

        watchedEBookAdapter.setEditable(editable);
        watchedEBookAdapter.notifyDataSetChanged();

        watchedAudioAdapter.setEditable(editable);
        watchedAudioAdapter.notifyDataSetChanged();

        watchedVideoAdapter.setEditable(editable);
        watchedVideoAdapter.notifyDataSetChanged();

        downloadedAudioDirAdapter.setEditable(editable);
        downloadedAudioDirAdapter.notifyDataSetChanged();
        downloadedVideoDirAdapter.setEditable(editable);
        downloadedVideoDirAdapter.notifyDataSetChanged();
    }

    /**
     * Collects the ids of selected items in the visible list into selectedIds. For example,
     * collected audio with mIds 4 and 9 selected gives "4,9,". Watched entries count as selected
     * when the flag is 1, and directory entries when it equals BaseEntity.SELECTED.
     */
    private void setEndEditable() {
        selectedIds = "";
        switch(state){
            case STATE_COLLECT:
                    switch(show_state) {
                        case STATE_EBOOK:
                            for (EBookDirEntity collectedEbook : collectedEbookList) {
                                if(collectedEbook.getSelected() == BaseEntity.SELECTED) {
                                    selectedIds += (collectedEbook.getmId() + ",");
                                }
                            }
                            break;
                        case STATE_AUDIO:
                            for (AudioDirEntity collectedAudio : collectedAudioList) {
                                if(collectedAudio.getSelected() == BaseEntity.SELECTED) {
                                    selectedIds += (collectedAudio.getmId() + ",");
                                }
                            }
                            break;
                        case STATE_VIDEO:
                            for (VideoDirEntity collectedVideo : collectedVideoList) {
                                if(collectedVideo.getSelected() == BaseEntity.SELECTED) {
                                    selectedIds += (collectedVideo.getmId() + ",");
                                }
                            }
                            break;
                    }
                break;
            case STATE_VIEWED:
                    switch(show_state) {
                        case STATE_EBOOK:
                            for (WatchedEntity watchedEBook : watchedEBookList) {
                                if(watchedEBook.getSelected() == 1) {
                                    selectedIds += (watchedEBook.getmId() + ",");
                                }
                            }
                            break;
                        case STATE_AUDIO:
                            for (WatchedEntity watchedAudio : watchedAudioList) {
                                if(watchedAudio.getSelected() == 1) {
                                    selectedIds += (watchedAudio.getmId() + ",");
                                }
                            }
                            break;
                        case STATE_VIDEO:
                            for (WatchedEntity watchedVideo : watchedVideoList) {
                                if(watchedVideo.getSelected() == 1) {
                                    selectedIds += (watchedVideo.getmId() + ",");
                                }
                            }
                            break;
                }
                break;
            case STATE_DOWNLOAD:
                switch(show_state) {
                    case STATE_EBOOK:
                        for (EBookDirEntity downloadedEBook : downloadedEBookDirList) {
                            if(downloadedEBook.getSelected() == BaseEntity.SELECTED) {
                                selectedIds += (downloadedEBook.getmId() + ",");
                            }
                        }
                        break;
                    case STATE_AUDIO:
                        for (AudioDirEntity downloadedAudio : downloadedAudioDirList) {
                            if(downloadedAudio.getSelected() == BaseEntity.SELECTED) {
                                selectedIds += (downloadedAudio.getmId() + ",");
                            }
                        }
                        break;
                    case STATE_VIDEO:
                        for (VideoDirEntity downloadedVideo : downloadededVideoDirList) {
                            if(downloadedVideo.getSelected() == BaseEntity.SELECTED) {
                                selectedIds += (downloadedVideo.getmId() + ",");
                            }
                        }
                        break;
                }
                break;
        }

        // With nothing selected, selectedIds stays "" and no popup appears. Edit mode simply ends.
        if(!TextUtils.isEmpty(selectedIds)){
            showComfrimDialog();
        } else {
            editStateRollback();
        }
    }

    /**
     * Builds a fresh popup each time, so the field always refers to the one on screen. Closing it
     * with back only dismisses it, which leaves edit mode and the selections as they were for
     * another try.
     */
    private void showComfrimDialog() {
        deleteComfrimDialog = new OnDeleteComfrimDialog(getActivity());
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(false)
                .isViewMode(true)
                .asCustom(deleteComfrimDialog).show();
    }

    /**
     * Leaves edit mode on every adapter and swaps done back to edit. It does not clear the
     * selected flags: resetAllSelectedStatus clears them before calling here, and the delete
     * callbacks replace the list instead.
     */
    private void editStateRollback() {
        editable = false;
        editButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.GONE);
        collectedAudioAdapter.setEditable(editable);
        collectedEBookAdapter.setEditable(editable);
        collectedVideoAdapter.setEditable(editable);
        watchedEBookAdapter.setEditable(editable);
        watchedAudioAdapter.setEditable(editable);
        watchedVideoAdapter.setEditable(editable);
        downloadedAudioDirAdapter.setEditable(editable);
        downloadedVideoDirAdapter.setEditable(editable);
        collectedEBookAdapter.notifyDataSetChanged();
        collectedAudioAdapter.notifyDataSetChanged();
        collectedVideoAdapter.notifyDataSetChanged();
        watchedEBookAdapter.notifyDataSetChanged();
        watchedAudioAdapter.notifyDataSetChanged();
        watchedVideoAdapter.notifyDataSetChanged();
        downloadedAudioDirAdapter.notifyDataSetChanged();
        downloadedVideoDirAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the tapped button's id to show_state while keeping the tab. It then clears selections,
     * switches the visible list and loads it, the same steps a tab click runs.
     */
    private View.OnClickListener onTopCheckBoxClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if(v.getId()==R.id.id_history_audio_checkbox){
                show_state = STATE_AUDIO;
            } else if(v.getId()==R.id.id_history_ebook_checkbox){
                show_state = STATE_EBOOK;
            } else if(v.getId()==R.id.id_history_video_checkbox) {
                // An id matching none of the three buttons leaves show_state unchanged, but the
                // reset, redraw and load below still run.
                show_state = STATE_VIDEO;
            }
            resetAllSelectedStatus();
            changeStatusToView();
            loadData();
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the adapters are still null; onCreateView fetches then.
        if (isVisibleToUser && getView() != null) {
            // Refetches all six collected and watched lists each time the fragment becomes visible
            // after its view exists.
            updateUserInfo();
        }
    }

    /**
     * Starts all six collected and watched fetches for a signed-in user, or opens login otherwise.
     * It does not touch the header views.
     */
    private void updateUserInfo() {
        if (checkLogin()) {
            getCollectedEBookDirList();
            getCollectedAudioDirList();
            getCollectedVideoDirList();
            getWatchedEBookDirList();
            getWatchedAudioDirList();
            getWatchedVideoDirList();
        } else {
            startLogin();
            return;
        }
    }

    /**
     * Redraws the header from the first UserDetailEntity in the default database: VIP icon and
     * colour, then the nickname or a uid-based hint, the avatar, the grade and the two collection
     * counts. With no stored row the header is left as it was.
     */
    private void updateUserInfoUI() {
        if (checkLogin()) {
            LitePal.useDefault();
            UserDetailEntity storedUser = LitePal.findFirst(UserDetailEntity.class);

            if (checkLogin() && storedUser != null) {
                // Only an isVip of exactly 1 shows the VIP icon and action colour. Any other value
                // shows the non-VIP icon and colour.
                if (storedUser.getIsVip() == 1) {
                    vipImageview.setImageResource(R.mipmap.ic_user_vip);
                    vipTextview.setTextColor(getResources().getColor(R.color.color_detail_group_action));
                } else {
                    vipImageview.setImageResource(R.mipmap.ic_user_vip_not);
                    vipTextview.setTextColor(getResources().getColor(R.color.color_mine_user_vip));
                }

                if (TextUtils.isEmpty(storedUser.getNickname())) {
                    // The shown id drops the first three characters of the uid, so uid 10012345 is
                    // shown as "12345". A uid shorter than three characters is shown whole.
                    String uidStr = String.valueOf(storedUser.getUid());
                    String userIdHint = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_userid), uidStr.length() >= 3 ? uidStr.substring(3) : uidStr);
                    usernameTextview.setText(userIdHint);
                } else {
                    // Both language branches set the same nickname text.
                    if (AppApplication.getMongolLanguage()) {
                        usernameTextview.setText(storedUser.getNickname());
                    } else {
                        usernameTextview.setText(storedUser.getNickname());
                    }

                }

                Log.e("response", "response.getHeadPortrait(): " + storedUser.getHeadPortrait());
                // The avatar URL is the client's resource base URL followed by the stored
                // headPortrait path. ic_user is the fallback image.
                GlideUtil.showCircleImg(headerImageView, HttpApiClient.getInstance().getResourceUrl() + storedUser.getHeadPortrait(), R.mipmap.ic_user);

                // The grade is turned into a string and formatted into the str_mine_uservip
                // template.
                String uservip = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_uservip), String.valueOf(storedUser.getGrade()));
                vipTextview.setText(uservip);
                if (AppApplication.getMongolLanguage()) {
                    audioCollectNumTitleTextview.setText(getResources().getString(R.string.str_history_collect_audiobook_mn));
                    videoCollectNumTitleTextview.setText(getResources().getString(R.string.str_history_collect_videobook_mn));
                } else {
                    audioCollectNumTitleTextview.setText(getResources().getString(R.string.str_history_collect_audiobook));
                    videoCollectNumTitleTextview.setText(getResources().getString(R.string.str_history_collect_videobook));
                }
                audioCollectNumTextview.setText(String.valueOf(storedUser.getAudioNum()));
                videoCollectNumTextview.setText(String.valueOf(storedUser.getVideoNum()));
            }
        } else {
            startLogin();
            return;
        }

    }

    /**
     * Fetches the user's details and copies only the head portrait, VIP flag and nickname into the
     * stored row. Grade and counts are kept. It then redraws the header from the saved row.
     */
    private void getUserDetail() {
        new HttpJsonParser<UserDetailEntity>().sendGetRequest("/api/app/user/detail", new TypeToken<UserDetailEntity>() {
                }.getType(), new HttpJsonParser.Callback<UserDetailEntity>() {
                    @Override
                    public void onSuccess(UserDetailEntity response) {
                        LitePal.useDefault();
                        UserDetailEntity storedUser = LitePal.findFirst(UserDetailEntity.class);
                        storedUser.setHeadPortrait(response.getHeadPortrait());
                        storedUser.setIsVip(response.getIsVip());
                        storedUser.setNickname(response.getNickname());
                        storedUser.saveOrUpdate();

                        updateUserInfoUI();
                    }

                    @Override
                    public void onError(final Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Copies only the grade from the reply into the stored user row, then redraws the header.
     */
    private void getUserGrade() {
        new HttpJsonParser<UserDetailEntity>().sendGetRequest("/api/app/user/getGrade", new TypeToken<UserDetailEntity>() {
                }.getType(), new HttpJsonParser.Callback<UserDetailEntity>() {
                    @Override
                    public void onSuccess(UserDetailEntity response) {
                        LitePal.useDefault();
                        UserDetailEntity storedUser = LitePal.findFirst(UserDetailEntity.class);
                        storedUser.setGrade(response.getGrade());
                        storedUser.saveOrUpdate();

                        updateUserInfoUI();
                    }

                    @Override
                    public void onError(final Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Copies the audio and video collection counts from the collectNum reply into the stored row,
     * then redraws the header.
     */
    private void getUserCollect() {
        new HttpJsonParser<UserDetailEntity>().sendGetRequest("/api/app/audio/collectNum", new TypeToken<UserDetailEntity>() {
                }.getType(), new HttpJsonParser.Callback<UserDetailEntity>() {
                    @Override
                    public void onSuccess(UserDetailEntity response) {
                        LitePal.useDefault();
                        UserDetailEntity storedUser = LitePal.findFirst(UserDetailEntity.class);
                        storedUser.setAudioNum(response.getAudioNum());
                        storedUser.setVideoNum(response.getVideoNum());
                        storedUser.saveOrUpdate();

                        updateUserInfoUI();
                    }

                    @Override
                    public void onError(final Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Requests page 1 of the user's collected audio with the current `sort`. For example, sort 1
     * sends "&page=1&limit=100&sort=1" with the stored uid in the path. A non-null reply replaces
     * the list, the adapter contents and the collect_DB cache, while an error is only printed.
     */
    private void getCollectedAudioDirList() {
        collectedAudioListPage = 1;
        // The uid saved in shared preferences is put into the request path.
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        new HttpJsonParser<List<AudioDirEntity>>()
                .sendGetRequest("/api/app/audio/collect/" + uid, "&page=" + collectedAudioListPage + "&limit=" + 100 + "&sort=" + sort, new TypeToken<List<AudioDirEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<AudioDirEntity>>() {
                    @Override
                    public void onSuccess(final List<AudioDirEntity> response) {
                        // A null reply changes nothing. An empty but non-null reply empties both
                        // the list and the cached table.
                        if (response != null) {
                            collectedAudioList.clear();
                            collectedAudioList.addAll(response);
                            collectedAudioAdapter.addDate(collectedAudioList, true);
                            // Switches to collect_DB before writing. deleteAll on AudioDirEntity
                            // clears only that table, so the e-book and video rows cached in the
                            // same database are kept.
                            LitePal.use(LitePalDB.fromDefault("collect_DB"));
                            LitePal.deleteAll(AudioDirEntity.class);
                            LitePal.saveAll(response);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Same flow as collected audio, for collected e-books, using the collectmn path. The cache
     * goes into the EBookDirEntity table of collect_DB.
     */
    private void getCollectedEBookDirList() {
        collectedEBookListPage = 1;
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        new HttpJsonParser<List<EBookDirEntity>>()
                .sendGetRequest("/api/app/ebook/collectmn/" + uid, "&page=" + collectedEBookListPage + "&limit=" + 100 + "&sort=" + sort, new TypeToken<List<EBookDirEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<EBookDirEntity>>() {
                    @Override
                    public void onSuccess(final List<EBookDirEntity> response) {
                        if (response != null) {
                            collectedEbookList.clear();
                            collectedEbookList.addAll(response);
                            collectedEBookAdapter.addDate(collectedEbookList, true);
                            LitePal.use(LitePalDB.fromDefault("collect_DB"));
                            LitePal.deleteAll(EBookDirEntity.class);
                            LitePal.saveAll(response);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Same flow for collected video. The adapter is filled with setData and the cache goes into
     * the VideoDirEntity table of collect_DB.
     */
    private void getCollectedVideoDirList() {
        collectedVideoListPage = 1;
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        new HttpJsonParser<List<VideoDirEntity>>()
                .sendGetRequest("/api/app/video/collect/" + uid, "&page=" + collectedVideoListPage + "&limit=" + 100 + "&sort=" + sort, new TypeToken<List<VideoDirEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<VideoDirEntity>>() {
                    @Override
                    public void onSuccess(final List<VideoDirEntity> response) {
                        if (response != null) {
                            collectedVideoList.clear();
                            collectedVideoList.addAll(response);
                            collectedVideoAdapter.setData(collectedVideoList, true);
                            LitePal.use(LitePalDB.fromDefault("collect_DB"));
                            LitePal.deleteAll(VideoDirEntity.class);
                            LitePal.saveAll(response);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Fetches watched audio with the same page, limit and sort query, with no uid in the path. The
     * reply replaces the list and the history_audio_DB cache.
     */
    private void getWatchedAudioDirList() {
        watchedAudioListPage = 1;
        new HttpJsonParser<List<WatchedEntity>>()
                .sendGetRequest("/api/app/history/alist", "&page=" + watchedAudioListPage + "&limit=" + 100 + "&sort=" + sort, new TypeToken<List<WatchedEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<WatchedEntity>>() {
                    @Override
                    public void onSuccess(final List<WatchedEntity> response) {
                        if (response != null) {
                            watchedAudioList.clear();
                            watchedAudioList.addAll(response);
                            watchedAudioAdapter.addDate(watchedAudioList, true);
                            LitePal.use(LitePalDB.fromDefault("history_audio_DB"));
                            LitePal.deleteAll(WatchedEntity.class);
                            LitePal.saveAll(response);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Fetches watched e-books from the mnelist endpoint, with the same replace-list-then-cache
     * steps as the other fetches.
     */
    private void getWatchedEBookDirList() {
        watchedEBookListPage = 1;
        new HttpJsonParser<List<WatchedEntity>>()
                .sendGetRequest("/api/app/history/mnelist", "&page=" + watchedEBookListPage + "&limit=" + 100 + "&sort=" + sort, new TypeToken<List<WatchedEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<WatchedEntity>>() {
                    @Override
                    public void onSuccess(final List<WatchedEntity> response) {
                        if (response != null) {
                            watchedEBookList.clear();
                            watchedEBookList.addAll(response);
                            watchedEBookAdapter.addDate(watchedEBookList, true);
                            // Watched e-books are cached in history_ebook_DB, which
                            // onViewStateRestored reads back.
                            LitePal.use(LitePalDB.fromDefault("history_ebook_DB"));
                            LitePal.deleteAll(WatchedEntity.class);
                            LitePal.saveAll(response);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Fetches watched video with a limit of 2000 instead of 100, replacing the list and the
     * history_video_DB cache.
     */
    private void getWatchedVideoDirList() {
        watchedVideoListPage = 1;
        new HttpJsonParser<List<WatchedEntity>>()
                .sendGetRequest("/api/app/history/vlist", "&page=" + watchedVideoListPage + "&limit=" + 2000 + "&sort=" + sort, new TypeToken<List<WatchedEntity>>() {
                }.getType(), new HttpJsonParser.Callback<List<WatchedEntity>>() {
                    @Override
                    public void onSuccess(final List<WatchedEntity> response) {
                        if (response != null) {
                            watchedVideoList.clear();
                            watchedVideoList.addAll(response);
                            watchedVideoAdapter.setData(watchedVideoList, true);
                            LitePal.use(LitePalDB.fromDefault("history_video_DB"));
                            LitePal.deleteAll(WatchedEntity.class);
                            LitePal.saveAll(response);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }

    /**
     * One handler for three buttons: the order button re-sorts, edit enters selection mode, and
     * done gathers the selection and asks for confirmation.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_change_order_button) {
            changeOrderBy();
        } else if (v.getId() == R.id.id_show_item_edit_checkbox) {
            setStartEditable();
        } else if (v.getId() == R.id.id_show_item_edit_done) {
            setEndEditable();
        }
    }

    /**
     * Flips `sort`: 1 becomes 0 with the descending icon, and anything else becomes 1 with the
     * ascending icon.
     */
    private void changeOrderBy() {
        if (sort == 1) {
            sort = 0;
            orderButtonImageview.setImageResource(R.mipmap.ic_sort_desc);
        } else {
            sort = 1;
            orderButtonImageview.setImageResource(R.mipmap.ic_sort_asc);
        }
        // Only the six network-backed lists and their adapters are cleared. loadData then
        // refetches the visible one with the new `sort`. The others stay empty and are fetched the
        // next time their tab and type are chosen. The downloaded lists are local and are not
        // reordered.
        collectedEbookList.clear();
        collectedAudioList.clear();
        collectedVideoList.clear();
        watchedEBookList.clear();
        watchedAudioList.clear();
        watchedVideoList.clear();
        collectedEBookAdapter.addDate(collectedEbookList, true);
        collectedAudioAdapter.addDate(collectedAudioList, true);
        collectedVideoAdapter.setData(collectedVideoList, true);
        watchedEBookAdapter.addDate(watchedEBookList, true);
        watchedAudioAdapter.addDate(watchedAudioList, true);
        watchedVideoAdapter.setData(watchedVideoList, true);

        loadData();
    }

    /**
     * Fetches the visible collected or watched list only when it is empty, so switching back to a
     * filled list shows it without a request. Callers that want fresh data clear the list first,
     * as changeOrderBy and the delete callbacks do.
     */
    public void loadData() {
        switch(state){
            case STATE_COLLECT:
                switch(show_state) {
                    case STATE_EBOOK:
                        // An isEmpty check is used rather than a loaded flag, so a server reply
                        // that came back empty is fetched again on every visit.
                        if(collectedEbookList.isEmpty()) {
                            getCollectedEBookDirList();
                        }
                        break;
                    case STATE_AUDIO:
                        if(collectedAudioList.isEmpty()) {
                            getCollectedAudioDirList();
                        }
                        break;
                    case STATE_VIDEO:
                        if(collectedVideoList.isEmpty()) {
                            getCollectedVideoDirList();
                        }
                        break;
                }
                break;
            case STATE_VIEWED:
                switch(show_state) {
                    case STATE_EBOOK:
                        if(watchedEBookList.isEmpty()) {
                            getWatchedEBookDirList();
                        }
                        break;
                    case STATE_AUDIO:
                        if(watchedAudioList.isEmpty()) {
                            getWatchedAudioDirList();
                        }
                        break;
                    case STATE_VIDEO:
                        if(watchedVideoList.isEmpty()) {
                            getWatchedVideoDirList();
                        }
                        break;
                }
                break;
            case STATE_DOWNLOAD:
                switch(show_state) {
                    case STATE_EBOOK:
                        if(downloadedEBookDirList.isEmpty()) {
                        }
                        break;
                    case STATE_AUDIO:
                        if(downloadedAudioDirList.isEmpty()) {
                        }
                        break;
                    case STATE_VIDEO:
                        if(downloadededVideoDirList.isEmpty()) {
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Sends the delete for the current tab and media type.
     */
    private void sendDeleteRequest() {
        // Reads state and show_state again here, so the request targets the list selectedIds came
        // from only if neither changed after done was pressed.
        switch(state){
            case STATE_COLLECT:
                switch(show_state) {
                    case STATE_EBOOK:
                        deleteCollectedEBookRequest();
                        break;
                    case STATE_AUDIO:
                        deleteCollectedAudioRequest();
                        break;
                    case STATE_VIDEO:
                        deleteCollectedVideoRequest();
                        break;
                }
                break;
            case STATE_VIEWED:
                switch(show_state) {
                    case STATE_EBOOK:
                        deleteWatchedEBookRequest();
                        break;
                    case STATE_AUDIO:
                        deleteWatchedAudioRequest();
                        break;
                    case STATE_VIDEO:
                        deleteWatchedVideoRequest();
                        break;
                }
                break;
            case STATE_DOWNLOAD:
                switch(show_state) {
                    case STATE_EBOOK:
                        deleteDownloadEBookRequest();
                        break;
                    case STATE_AUDIO:
                        deleteDownloadAudioRequest();
                        break;
                    case STATE_VIDEO:
                        deleteDownloadVideoRequest();
                        break;
                }
                break;
        }
    }

    /**
     * Sends the selected ids as `tmp` along with the stored token and uid. On success it dismisses
     * the popup, empties the list, leaves edit mode and calls loadData, which refetches because
     * the list is now empty.
     */
    private void deleteCollectedEBookRequest() {
        Map requestParams = new HashMap();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        requestParams.put("token", token);
        requestParams.put("uid", uid);
        requestParams.put("tmp", selectedIds);
        requestParams.put("all", 0);
        new HttpJsonParser<Integer>()
                .parseJson("/api/app/ebook/batchCancelCollect", requestParams, Integer.class, new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(final Integer response) {
                        Log.e("response", "" + response);
                        deleteComfrimDialog.dismiss();
                        collectedEbookList.clear();
                        editStateRollback();
                        loadData();
                    }

                    // On failure the server message is shown in a toast, while the popup and edit
                    // mode stay as they were.
                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showToastLong(e.getMessage());
                        e.printStackTrace();

                    }
                });
    }

    /**
     * The same request shape as the e-book delete, against the audio endpoint. Success empties
     * collected audio so loadData refetches it.
     */
    private void deleteCollectedAudioRequest() {
        Map requestParams = new HashMap();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        requestParams.put("token", token);
        requestParams.put("uid", uid);
        requestParams.put("tmp", selectedIds);
        requestParams.put("all", 0);
        new HttpJsonParser<Integer>()
                .parseJson("/api/app/audio/batchCancelCollect", requestParams, Integer.class, new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(final Integer response) {
                        Log.e("response", "" + response);
                        deleteComfrimDialog.dismiss();
                        collectedAudioList.clear();
                        editStateRollback();
                        loadData();
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showToastLong(e.getMessage());
                        e.printStackTrace();

                    }
                });
    }

    /**
     * The same request shape against the video endpoint. Success empties collected video so
     * loadData refetches it.
     */
    private void deleteCollectedVideoRequest() {
        Map requestParams = new HashMap();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        requestParams.put("token", token);
        requestParams.put("uid", uid);
        requestParams.put("tmp", selectedIds);
        requestParams.put("all", 0);
        new HttpJsonParser<Integer>()
                .parseJson("/api/app/video/batchCancelCollect", requestParams, Integer.class, new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(final Integer response) {
                        Log.e("response", "" + response);
                        deleteComfrimDialog.dismiss();
                        collectedVideoList.clear();
                        editStateRollback();
                        loadData();
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showToastLong(e.getMessage());
                        e.printStackTrace();

                    }
                });
    }

    /**
     * The three watched deletes share the batchDelete endpoint and differ only in the `flag` value
     * sent and in which list they clear and refetch.
     */
    private void deleteWatchedEBookRequest() {
        Map requestParams = new HashMap();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        requestParams.put("token", token);
        requestParams.put("uid", uid);
        requestParams.put("tmp", selectedIds);
        requestParams.put("all", 0);
        requestParams.put("flag", 8);
        new HttpJsonParser<Integer>()
                .parseJson("/api/app/history/batchDelete", requestParams, Integer.class, new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(final Integer response) {
                        Log.e("response", "" + response);
                        deleteComfrimDialog.dismiss();
                        watchedEBookList.clear();
                        editStateRollback();
                        loadData();
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showToastLong(e.getMessage());
                        e.printStackTrace();

                    }
                });
    }

    /**
     * Watched audio delete, sending `flag` 1. Otherwise identical to the watched e-book delete.
     */
    private void deleteWatchedAudioRequest() {
        Map requestParams = new HashMap();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        requestParams.put("token", token);
        requestParams.put("uid", uid);
        requestParams.put("tmp", selectedIds);
        requestParams.put("all", 0);
        requestParams.put("flag", 1);
        new HttpJsonParser<Integer>()
                .parseJson("/api/app/history/batchDelete", requestParams, Integer.class, new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(final Integer response) {
                        Log.e("response", "" + response);
                        deleteComfrimDialog.dismiss();
                        watchedAudioList.clear();
                        editStateRollback();
                        loadData();
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showToastLong(e.getMessage());
                        e.printStackTrace();

                    }
                });
    }

    /**
     * Watched video delete, sending `flag` 7. Otherwise identical to the other watched deletes.
     */
    private void deleteWatchedVideoRequest() {
        Map requestParams = new HashMap();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        requestParams.put("token", token);
        requestParams.put("uid", uid);
        requestParams.put("tmp", selectedIds);
        requestParams.put("all", 0);
        requestParams.put("flag", 7);
        new HttpJsonParser<Integer>()
                .parseJson("/api/app/history/batchDelete", requestParams, Integer.class, new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(final Integer response) {
                        Log.e("response", "" + response);
                        deleteComfrimDialog.dismiss();
                        watchedVideoList.clear();
                        editStateRollback();
                        loadData();
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtil.showToastLong(e.getMessage());
                        e.printStackTrace();

                    }
                });
    }

    private void deleteDownloadEBookRequest() {

    }

    /**
     * Deletes the selected downloaded audio folders from download_audio_dir_DB only, with no
     * server call. It then reloads the table into the list.
     */
    private void deleteDownloadAudioRequest() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, as every other LitePal switch does: the active database is
                // process-wide. Empty pieces, such as the one after the trailing comma, are skipped.
                String[] ids = selectedIds.split(",");
                LitePal.use(LitePalDB.fromDefault("download_audio_dir_DB"));
                for (String idstr: ids){
                    if(!TextUtils.isEmpty(idstr)) {
                        // Each id is matched against the mId column.
                        String [] conditions = {"mId=?",idstr};
                        // The first array element is the where clause and the rest fill its
                        // placeholders, so each call removes the rows whose mId equals that id.
                        LitePal.deleteAll(AudioDirEntity.class, conditions);
                    }
                }

                // Reloads the full table after the deletes instead of removing items one by one,
                // so the list matches whatever survived. The adapter is then updated at once, on
                // the same thread.
                final List<AudioDirEntity> downloadDoneAudioDirList = LitePal.findAll(AudioDirEntity.class, true);
                Log.e("删除以后", "downloadedAudioDirList删除以后:" + downloadDoneAudioDirList.size());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 此处是您执行UI线程相关代码的地方。
                        downloadedAudioDirList.clear();
                        downloadedAudioDirList.addAll(downloadDoneAudioDirList);
                        // No loadData here, because downloaded lists are never fetched by it. The
                        // reloaded table is handed to the adapter directly.
                        downloadedAudioDirAdapter.addDate(downloadedAudioDirList, true);
                        deleteComfrimDialog.dismiss();
                        editStateRollback();
                    }
                });
            }
        });
    }

    /**
     * Same local delete and reload as downloaded audio, against download_video_dir_DB and the
     * video grid.
     */
    private void deleteDownloadVideoRequest() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] ids = selectedIds.split(",");
                LitePal.use(LitePalDB.fromDefault("download_video_dir_DB"));
                for (String idstr: ids){
                    if(!TextUtils.isEmpty(idstr)) {
                        String [] conditions = {"mId=?",idstr};
                        LitePal.deleteAll(VideoDirEntity.class, conditions);
                    }
                }
                final List<VideoDirEntity> downVideoDirListDone = LitePal.findAll(VideoDirEntity.class, true);
                Log.e("downloadedVideoDirList", "downloadedVideoDirList:" + downVideoDirListDone.size());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 此处是您执行UI线程相关代码的地方。
                        downloadededVideoDirList.clear();
                        downloadededVideoDirList.addAll(downVideoDirListDone);
                        // setData followed by notifyDataSetChanged redraws the grid, as in
                        // onResume.
                        downloadedVideoDirAdapter.setData(downloadededVideoDirList, true);
                        downloadedVideoDirAdapter.notifyDataSetChanged();
                        deleteComfrimDialog.dismiss();
                        editStateRollback();
                    }
                });
            }
        });
    }

    /**
     * A bottom popup with a single localized delete button, whose tap starts the enclosing
     * fragment's sendDeleteRequest. The popup is not dismissed on tap; the success callbacks
     * dismiss it, and back dismisses it without deleting.
     */
    private class OnDeleteComfrimDialog extends BottomPopupView implements View.OnClickListener {

        LinearLayout deleteButton;
        MongolTextView deleteButtonTextview;

        /**
         * Receives the hosting activity from showComfrimDialog.
         */
        public OnDeleteComfrimDialog(Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.popup_bottom_delete_comfrim;
        }
        @Override
        protected void onCreate() {
            // The view lookups need the layout from getImplLayoutId, so they come after
            // super.onCreate.
            super.onCreate();
            deleteButtonTextview = (MongolTextView) findViewById(R.id.id_ok_button_textview);
            findViewById(R.id.id_popup_okbutton).setOnClickListener(this);
        }

        @Override
        protected void onShow() {
            // Sets the label on every show, so it follows the current language flag each time the
            // popup opens.
            super.onShow();
            if(AppApplication.getMongolLanguage()) {
                deleteButtonTextview.setText(getResources().getString(R.string.str_delete_mn));
            } else {
                deleteButtonTextview.setText(getResources().getString(R.string.str_delete));
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_popup_okbutton) {
                sendDeleteRequest();
            }
        }

        /**
         * Returning true consumes the back press after dismissing, so it goes no further.
         */
        @Override
        protected boolean onBackPressed() {
            dismiss();
            return true;
        }

        @Override
        protected int getMaxHeight() {
            // Caps the popup at 15% of the screen height. For example, a 2000px screen gives a
            // 300px limit, with the float result truncated to an int.
            return (int) (XPopupUtils.getScreenHeight(getContext()) * .15f);
        }

    }

}
