/*
 * Shows the user's collected, viewed and downloaded e-books, audio and video on one screen. The
 * header tabs set state, the top radio buttons set show_state, and changeStatusToView reveals the
 * single list view for that pair. Collected and viewed lists are fetched from the server and
 * mirrored into LitePal databases, which onViewStateRestored reads back, while downloaded lists
 * are read only from local databases in onViewStateRestored, onResume and the local deletes. In
 * edit mode rows are tagged, setEndEditable joins the tagged ids into selectedIds, the bottom
 * sheet confirms, and sendDeleteRequest routes to the delete for the current pair. LitePal's
 * active database is process-wide, so each block that reads or writes switches to its own database
 * right before use.
 */
package com.dalsaro.app.cn.fragments;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseEntity;
import com.dalsaro.app.base.BaseFragment;
import com.dalsaro.app.base.HorizentalSpaceItemDecoration;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.activitys.CEBookDetailActivityC;
import com.dalsaro.app.cn.activitys.CMusicDetailActivityC;
import com.dalsaro.app.cn.adapter.CHistoryCollectedAudioListAdapter;
import com.dalsaro.app.cn.adapter.CHistoryCollectedEBookListAdapter;
import com.dalsaro.app.cn.adapter.CHistoryCollectedVideoListAdapter;
import com.dalsaro.app.cn.adapter.CHistoryDownloadedAudioListAdapter;
import com.dalsaro.app.cn.adapter.CHistoryDownloadedVideoListAdapter;
import com.dalsaro.app.cn.adapter.CHistoryWatchedAudioListAdapter;
import com.dalsaro.app.cn.adapter.CHistoryWatchedEBookListAdapter;
import com.dalsaro.app.cn.adapter.CHistoryWatchedVideoListAdapter;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.cn.video.CKePuVideoPlayerActivityC;
import com.dalsaro.app.cn.video.CVideoPlayerActivityC;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.EBookDirEntity;
import com.dalsaro.app.entity.UserDetailEntity;
import com.dalsaro.app.entity.VideoDirEntity;
import com.dalsaro.app.entity.WatchedEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

/**
 * Fragment state is kept in two independent fields, state for the header tab and show_state for
 * the media type, plus editable and selectedIds for the edit flow. Most actions follow the same
 * order: update state or show_state, clear selections with resetAllSelectedStatus, show the right
 * view with changeStatusToView, then fetch with loadData. Because changeStatusToView and loadData
 * both read the fields, the fields must be assigned first.
 */
public class CHistoryFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {


    /**
     * Header-tab values held in state. selectHeaderFregment and the nested switches in
     * changeStatusToView, setEndEditable, loadData and sendDeleteRequest all branch on these three
     * values.
     */
    private static final int STATE_COLLECT = 0;
    private static final int STATE_VIEWED = 1;
    private static final int STATE_DOWNLOAD = 2;

    /**
     * Media-type values held in show_state. They reuse 0 to 2 like the header constants, so
     * STATE_EBOOK equals STATE_COLLECT and STATE_AUDIO equals STATE_VIEWED; passing one kind where
     * the other is expected compiles and silently picks the wrong branch.
     */
    private static final int STATE_EBOOK = 0;
    private static final int STATE_AUDIO = 1;
    private static final int STATE_VIDEO = 2;

    private RadioGroup topRadioGroup;

    private View collectFregmentView;
    private TextView collectFregmentTextview;
    private LinearLayout collectFregment;

    private View historyFregmentView;
    private TextView historyFregmentTextview;
    private LinearLayout historyFregment;

    private View downloadFregmentView;
    private TextView downloadFregmentTextview;
    private LinearLayout downloadFregment;

    private ImageView orderButtonImageview;
    private TextView orderButtonTextview;
    private TextView editButtonTextview;
    private TextView doneButtonTextview;

    /**
     * There are eight view and adapter pairs, one for each state and media pair except downloaded
     * e-books. Each adapter is fed from its matching list field below. changeStatusToView keeps at
     * most one of these views visible at a time.
     */
    private CHistoryCollectedAudioListAdapter collectedAudioAdapter;
    private ByRecyclerView collectedAudioRecyclerView;

    private CHistoryCollectedEBookListAdapter collectedEBookAdapter;
    private ByRecyclerView collectedEBookRecyclerView;

    private CHistoryCollectedVideoListAdapter collectedVideoAdapter;
    private ByRecyclerView collectedVideoRecyclerView;

    private CHistoryWatchedAudioListAdapter watchedAudioAdapter;
    private ByRecyclerView watchedAudioRecyclerView;

    private CHistoryWatchedEBookListAdapter watchedEBookAdapter;
    private ByRecyclerView watchedEBookRecyclerView;

    private CHistoryWatchedVideoListAdapter watchedVideoAdapter;
    private ByRecyclerView watchedVideoRecyclerView;

    private CHistoryDownloadedAudioListAdapter downloadedAudioDirAdapter;
    private ByRecyclerView downloadedAudioRecyclerView;

    private CHistoryDownloadedVideoListAdapter downloadedVideoDirAdapter;
    private ByRecyclerView downloadedVideoRecyclerView;

    private LinearLayout editButton;
    private LinearLayout doneButton;

    /**
     * This field is rebuilt by each showComfrimDialog call. The delete callbacks dismiss whatever
     * instance the field holds when they run, so it must be set before any delete request can
     * finish.
     */
    private OnDeleteComfrimDialog deleteComfrimDialog;
    private UserDetailEntity userDetailEntity;
    LinearLayout headerFregmentsBar;
    /**
     * This value is sent as the sort query parameter on every remote list fetch. It starts at 1
     * and changeOrderBy flips it between 1 and 0.
     */
    private int sort = 1;

    /**
     * While this is true, row taps toggle a selection flag instead of opening content.
     * setStartEditable sets it; editStateRollback clears it, both directly and through
     * resetAllSelectedStatus.
     */
    private boolean editable = false;

    /**
     * Holds one of STATE_EBOOK, STATE_AUDIO or STATE_VIDEO. initializeHistoryData overwrites this
     * start value with STATE_AUDIO before anything reads it for display.
     */
    private int show_state = STATE_EBOOK;


    RadioButton ebookRadioButton;
    RadioButton audioRadioButton;
    RadioButton videoRadioButton;


    /**
     * These are backing lists for the collected adapters. The click listeners flip a flag on an
     * element here and then push the list back to the adapter, so an element's flag and its row
     * must refer to the same index.
     */
    private List<AudioDirEntity> collectedAudioList = new ArrayList<>();
    private List<EBookDirEntity> collectedEbookList = new ArrayList<>();
    private List<VideoDirEntity> collectedVideoList = new ArrayList<>();

    /**
     * All three watched lists hold WatchedEntity, so each is cached in its own database rather
     * than in its own table. Their selection flag uses plain 1 and 0 instead of the BaseEntity
     * constants.
     */
    private List<WatchedEntity> watchedAudioList = new ArrayList<>();
    private List<WatchedEntity> watchedEBookList = new ArrayList<>();
    private List<WatchedEntity> watchedVideoList = new ArrayList<>();

    /**
     * These are filled only from the local download databases, in onViewStateRestored, onResume
     * and the local delete methods, never from the server.
     */
    private List<EBookDirEntity> downloadedEBookDirList = new ArrayList<>();
    private List<AudioDirEntity> downloadedAudioDirList = new ArrayList<>();
    private List<VideoDirEntity> downloadededVideoDirList = new ArrayList<>();


    /**
     * Each remote fetch resets its own counter to 1 and sends it. As a result, every request asks
     * for the first page, with the page size set by its limit parameter.
     */
    private int collectedAudioListPage = 1;
    private int collectedEBookListPage = 1;
    private int collectedVideoListPage = 1;

    private int watchedAudioListPage = 1;
    private int watchedEBookListPage = 1;
    private int watchedVideoListPage = 1;

    /**
     * Holds one of STATE_COLLECT, STATE_VIEWED or STATE_DOWNLOAD. It is written by the three
     * header tab listeners and by initializeHistoryData.
     */
    private int state = STATE_VIEWED;

    /**
     * Because this field is static, it outlives any one fragment instance. It holds the activity
     * from the most recent onCreateView call.
     */
    public static FragmentActivity fregmentActivity;


    /**
     * setEndEditable builds this as comma-joined ids with a trailing comma, for example "12,40,".
     * The remote deletes send it as tmp, and the local deletes split it on commas.
     */
    String selectedIds;


    /**
     * This bottom confirmation sheet is tied to the enclosing fragment. Its OK button calls
     * sendDeleteRequest, which reads state, show_state and selectedIds at that moment. The sheet
     * is closed either by a back press or by a successful delete callback.
     */
    private class OnDeleteComfrimDialog extends BottomPopupView implements View.OnClickListener {

        TextView deleteButtonTextview;
        LinearLayout deleteButton;

        public OnDeleteComfrimDialog(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.cpopup_bottom_delete_comfrim;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            // Only the OK button gets a listener here, so a tap anywhere else in the sheet does
            // nothing.
            deleteButtonTextview = findViewById(R.id.id_ok_button_textview);
            findViewById(R.id.id_popup_okbutton).setOnClickListener(this);
        }

        @Override
        protected void onShow() {
            super.onShow();
            // The label is set on each show rather than once. This runs after onCreate, which has
            // already bound deleteButtonTextview.
            deleteButtonTextview.setText(getResources().getString(R.string.str_delete));
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_popup_okbutton) {
                // The sheet stays open while the request runs. A remote delete dismisses it only
                // on success; on failure a toast appears and the sheet stays up for another try.
                sendDeleteRequest();
            }
        }

        @Override
        protected int getMaxHeight() {
            // This caps the sheet at 15 percent of the screen height. For example, a 2000 px tall
            // screen gives (int)(2000 * 0.15f) = 300 px.
            return (int) (XPopupUtils.getScreenHeight(getContext()) * .15f);
        }

        @Override
        protected boolean onBackPressed() {
            // Returning true consumes the back press, so only the sheet closes. Edit mode, the
            // tagged rows and selectedIds all stay as they were.
            dismiss();
            return true;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters here. Views and adapters are built first, then the top and bottom
        // buttons, and only then updateUserInfo and initializeHistoryData run, because their fetch
        // callbacks and changeStatusToView use the views and adapters created above.
        View mRootView = inflater.inflate(R.layout.cfragment_history, container, false);
        // This is written on every view creation, so the static field follows the newest host
        // activity.
        fregmentActivity = getActivity();
        headerFregmentsBar = mRootView.findViewById(R.id.id_history_header_radio_group);
        orderButtonImageview = mRootView.findViewById(R.id.id_change_order_button_imageview);
        orderButtonTextview = mRootView.findViewById(R.id.id_change_order_button_textview);
        editButtonTextview = mRootView.findViewById(R.id.id_show_item_edit_checkbox_textview);
        doneButtonTextview = mRootView.findViewById(R.id.id_show_item_edit_done_textview);

        collectedAudioRecyclerView = mRootView.findViewById(R.id.id_collected_audio_listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        collectedAudioRecyclerView.setLayoutManager(linearLayoutManager);
        collectedAudioAdapter = new CHistoryCollectedAudioListAdapter(getContext());
        collectedAudioRecyclerView.setAdapter(collectedAudioAdapter);
        // In edit mode a tap flips the row's selection and hands the whole list back to the
        // adapter to redraw. Otherwise the tap opens the collected audio's detail screen by its
        // mId, or starts login when the user is not logged in.
        collectedAudioRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Positions outside the list, such as -1, return here before any get call could
                // throw IndexOutOfBoundsException.
                if (position < 0 || position >= collectedAudioList.size()) {
                    return;
                }
                if (editable) {
                    if (collectedAudioList.get(position).getSelected() == BaseEntity.SELECTED) {
                        collectedAudioList.get(position).setSelected(BaseEntity.NONE_SELECTED);
                    } else {
                        collectedAudioList.get(position).setSelected(BaseEntity.SELECTED);
                    }
                    collectedAudioAdapter.addDate(collectedAudioList, true);

                } else {
                    if (!checkLogin()) {
                        startLogin();
                        return;
                    }
                    AudioDirEntity dirEntity = collectedAudioList.get(position);

                    // Fetch callbacks and cache loads leave LitePal pointed at one of this
                    // screen's own databases. This switch restores the default database before the
                    // next screen starts.
                    LitePal.useDefault();

                    Intent intent = new Intent();
                    intent.setClass(getContext(), CMusicDetailActivityC.class);
                    intent.putExtra("_id", dirEntity.getmId());
                    startActivity(intent);
                }
            }
        });


        collectedEBookRecyclerView = mRootView.findViewById(R.id.id_collected_ebook_listview);
        LinearLayoutManager collectedEbookLinearLayoutManager = new LinearLayoutManager(getContext());
        collectedEbookLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        collectedEBookRecyclerView.setLayoutManager(collectedEbookLinearLayoutManager);
        collectedEBookAdapter = new CHistoryCollectedEBookListAdapter(getContext(), 7);
        collectedEBookRecyclerView.setAdapter(collectedEBookAdapter);

        // This follows the same toggle-or-open pattern as collected audio, using BaseEntity
        // selection values and opening the e-book detail screen by mId.
        collectedEBookRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (editable) {
                    if (collectedEbookList.get(position).getSelected() == BaseEntity.SELECTED) {
                        collectedEbookList.get(position).setSelected(BaseEntity.NONE_SELECTED);
                    } else {
                        collectedEbookList.get(position).setSelected(BaseEntity.SELECTED);
                    }
                    collectedEBookAdapter.addDate(collectedEbookList, true);
                } else {
                    if (!checkLogin()) {
                        startLogin();
                        return;
                    }
                    EBookDirEntity dirEntity = collectedEbookList.get(position);

                    LitePal.useDefault();

                    Intent intent = new Intent();
                    intent.setClass(getContext(), CEBookDetailActivityC.class);
                    intent.putExtra("_id", dirEntity.getmId());
                    startActivity(intent);
                }
            }
        });

        watchedAudioRecyclerView = mRootView.findViewById(R.id.id_watched_audio_listview);
        LinearLayoutManager watchedAudioLinearLayoutManager = new LinearLayoutManager(getContext());
        watchedAudioLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        watchedAudioRecyclerView.setLayoutManager(watchedAudioLinearLayoutManager);
        watchedAudioAdapter = new CHistoryWatchedAudioListAdapter(getContext());
        watchedAudioRecyclerView.setAdapter(watchedAudioAdapter);
        watchedAudioRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Null, empty and out-of-range cases all return here before any get call is made.
                if (watchedAudioList == null || watchedAudioList.size() == 0 || position < 0 || position >= watchedAudioList.size()) {
                    return;
                }
                if (editable) {
                    // Watched entries use 1 for selected and 0 for not selected. setEndEditable
                    // tests the same 1 and resetAllSelectedStatus writes the same 0, so all three
                    // must change together.
                    if (watchedAudioList.get(position).getSelected() == 1) {
                        watchedAudioList.get(position).setSelected(0);
                    } else {
                        watchedAudioList.get(position).setSelected(1);
                    }
                    watchedAudioAdapter.addDate(watchedAudioList, true);

                } else {
                    if (!checkLogin()) {
                        startLogin();
                        return;
                    }
                    WatchedEntity entity = watchedAudioList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(getContext(), CNotifityActivityC.class);
                    // The player screen receives the entry's getAudioId under the key
                    // currentAudioId, not a directory id under _id as the other audio lists use.
                    intent.putExtra("currentAudioId", entity.getAudioId());
                    startActivity(intent);
                }
            }
        });

        watchedEBookRecyclerView = mRootView.findViewById(R.id.id_watched_ebook_listview);
        LinearLayoutManager watchedEBookLinearLayoutManager = new LinearLayoutManager(getContext());
        watchedEBookLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        watchedEBookRecyclerView.setLayoutManager(watchedEBookLinearLayoutManager);
        watchedEBookAdapter = new CHistoryWatchedEBookListAdapter(getContext(), 7);
        watchedEBookRecyclerView.setAdapter(watchedEBookAdapter);
        watchedEBookRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (watchedEBookList == null || watchedEBookList.size() == 0 || position < 0 || position >= watchedEBookList.size()) {
                    return;
                }
                if (editable) {
                    if (watchedEBookList.get(position).getSelected() == 1) {
                        watchedEBookList.get(position).setSelected(0);
                    } else {
                        watchedEBookList.get(position).setSelected(1);
                    }
                    watchedEBookAdapter.addDate(watchedEBookList, true);

                } else {
                    if (!checkLogin()) {
                        startLogin();
                        return;
                    }
                    WatchedEntity entity = watchedEBookList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(getContext(), CEBookDetailActivityC.class);
                    // The e-book detail screen is keyed by _id, which here is filled from the
                    // watched entry's getAudioId.
                    intent.putExtra("_id", entity.getAudioId());
                    startActivity(intent);
                }
            }
        });


        downloadedAudioRecyclerView = mRootView.findViewById(R.id.id_downloaded_audio_listview);
        LinearLayoutManager audioLinearLayoutManager = new LinearLayoutManager(getContext());
        audioLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        downloadedAudioRecyclerView.setLayoutManager(audioLinearLayoutManager);

        downloadedAudioDirAdapter = new CHistoryDownloadedAudioListAdapter(getActivity());
        downloadedAudioRecyclerView.setAdapter(downloadedAudioDirAdapter);
        downloadedAudioRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Downloaded audio uses the BaseEntity selection constants, like the collected
                // lists, and setEndEditable tests the same constant for this list.
                if (editable) {
                    if (downloadedAudioDirList.get(position).getSelected() == BaseEntity.SELECTED) {
                        downloadedAudioDirList.get(position).setSelected(BaseEntity.NONE_SELECTED);
                    } else {
                        downloadedAudioDirList.get(position).setSelected(BaseEntity.SELECTED);
                    }
                    downloadedAudioDirAdapter.addDate(downloadedAudioDirList, true);

                } else {
                    if (!checkLogin()) {
                        startLogin();
                        return;
                    }
                    // This opens the same detail screen as collected audio, using the mId stored
                    // in download_audio_dir_DB.
                    AudioDirEntity dirEntity = downloadedAudioDirList.get(position);
                    Intent intent = new Intent();
                    intent.setClass(getContext(), CMusicDetailActivityC.class);
                    intent.putExtra("_id", dirEntity.getmId());
                    startActivity(intent);
                }
            }
        });


        collectedVideoRecyclerView = mRootView.findViewById(R.id.id_collected_video_listview);


        // Video lists are shown as two-column grids. Their 5 dp gaps are converted to pixels with
        // DensityUtil.dip2px before being passed to the decoration.
        GridLayoutManager collectedVideoGridLayoutManager = new GridLayoutManager(AppApplication.getActiveActivity(), 2);
        collectedVideoGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        collectedVideoRecyclerView.setLayoutManager(collectedVideoGridLayoutManager);
        collectedVideoRecyclerView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 5)));
        collectedVideoAdapter = new CHistoryCollectedVideoListAdapter(getContext());
        collectedVideoRecyclerView.setAdapter(collectedVideoAdapter);
        collectedVideoRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (editable) {
                    if (collectedVideoList.get(position).getSelected() == BaseEntity.SELECTED) {
                        collectedVideoList.get(position).setSelected(BaseEntity.NONE_SELECTED);
                    } else {
                        collectedVideoList.get(position).setSelected(BaseEntity.SELECTED);
                    }
                    // The grid is refreshed with notifyDataSetChanged alone; the list is not
                    // handed to the adapter again as the audio and e-book lists are.
                    collectedVideoAdapter.notifyDataSetChanged();

                } else {
                    if (!checkLogin()) {
                        startLogin();
                        return;
                    }
                    VideoDirEntity dirEntity = collectedVideoList.get(position);
                    Intent intent = new Intent();
                    // When getIsKpzg returns 1, CKePuVideoPlayerActivityC is chosen. Any other
                    // value, including 0, picks CVideoPlayerActivityC. Either way the entry's mId
                    // goes in as _id.
                    if (dirEntity.getIsKpzg() == 1) {
                        intent.setClass(getContext(), CKePuVideoPlayerActivityC.class);
                    } else {
                        intent.setClass(getContext(), CVideoPlayerActivityC.class);
                    }
                    intent.putExtra("_id", dirEntity.getmId());
                    startActivity(intent);
                }
            }
        });


        watchedVideoRecyclerView = mRootView.findViewById(R.id.id_watched_video_listview);
        GridLayoutManager watchedVideoGridLayoutManager = new GridLayoutManager(AppApplication.getActiveActivity(), 2);
        watchedVideoGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        watchedVideoRecyclerView.setLayoutManager(watchedVideoGridLayoutManager);
        watchedVideoRecyclerView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 5)));
        watchedVideoAdapter = new CHistoryWatchedVideoListAdapter(getContext());
        watchedVideoRecyclerView.setAdapter(watchedVideoAdapter);
        watchedVideoRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (editable) {
                    if (watchedVideoList.get(position).getSelected() == 1) {
                        watchedVideoList.get(position).setSelected(0);
                    } else {
                        watchedVideoList.get(position).setSelected(1);
                    }
                    watchedVideoAdapter.notifyDataSetChanged();

                } else {
                    if (!checkLogin()) {
                        startLogin();
                        return;
                    }
                    WatchedEntity entity = watchedVideoList.get(position);
                    Intent intent = new Intent();
                    // This uses the same player choice as collected video, but the _id is taken
                    // from the watched entry's getDirId.
                    if (entity.getIsKpzg() == 1) {
                        intent.setClass(getContext(), CKePuVideoPlayerActivityC.class);
                    } else {
                        intent.setClass(getContext(), CVideoPlayerActivityC.class);
                    }
                    intent.putExtra("_id", entity.getDirId());
                    startActivity(intent);
                }
            }
        });

        downloadedVideoRecyclerView = mRootView.findViewById(R.id.id_downloaded_video_listview);

        GridLayoutManager downloadedGridLayoutManager = new GridLayoutManager(AppApplication.getActiveActivity(), 2);
        downloadedGridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        downloadedVideoRecyclerView.setLayoutManager(downloadedGridLayoutManager);
        downloadedVideoDirAdapter = new CHistoryDownloadedVideoListAdapter(getContext());
        downloadedVideoRecyclerView.setAdapter(downloadedVideoDirAdapter);
        downloadedVideoRecyclerView.addItemDecoration(new HorizentalSpaceItemDecoration(DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 5)));
        downloadedVideoRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (editable) {
                    if (downloadededVideoDirList.get(position).getSelected() == BaseEntity.SELECTED) {
                        downloadededVideoDirList.get(position).setSelected(BaseEntity.NONE_SELECTED);
                    } else {
                        downloadededVideoDirList.get(position).setSelected(BaseEntity.SELECTED);
                    }
                    downloadedVideoDirAdapter.notifyDataSetChanged();

                } else {
                    if (!checkLogin()) {
                        startLogin();
                        return;
                    }
                    Intent intent = new Intent();
                    // Downloaded videos always open CVideoPlayerActivityC, because no getIsKpzg
                    // check is made on this path.
                    intent.setClass(getContext(), CVideoPlayerActivityC.class);
                    intent.putExtra("_id", downloadededVideoDirList.get(position).getmId());
                    startActivity(intent);
                }
            }
        });

        // All three top buttons share onTopCheckBoxClickListener, which sets show_state.
        // changeStatusToView later calls RadioGroup.check, so the checked button follows
        // show_state and not the reverse.
        topRadioGroup = mRootView.findViewById(R.id.id_history_top_radio_group);
        audioRadioButton = mRootView.findViewById(R.id.id_history_audio_checkbox);
        audioRadioButton.setOnClickListener(onTopCheckBoxClickListener);

        ebookRadioButton = mRootView.findViewById(R.id.id_history_ebook_checkbox);
        ebookRadioButton.setOnClickListener(onTopCheckBoxClickListener);

        videoRadioButton = mRootView.findViewById(R.id.id_history_video_checkbox);
        videoRadioButton.setOnClickListener(onTopCheckBoxClickListener);

        // The order, edit and done buttons all route to this fragment's onClick, which dispatches
        // by view id.
        mRootView.findViewById(R.id.id_change_order_button).setOnClickListener(this);
        editButton = mRootView.findViewById(R.id.id_show_item_edit_checkbox);
        doneButton = mRootView.findViewById(R.id.id_show_item_edit_done);
        editButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);


        orderButtonTextview.setText(getString(R.string.str_audio_detail_audio_list_order));
        editButtonTextview.setText(getString(R.string.str_history_edit));
        doneButtonTextview.setText(getString(R.string.str_history_edit_done));


        // updateUserInfo fetches all six remote lists when the user is logged in.
        // initializeHistoryData then makes watched audio the first list shown and calls loadData,
        // which fetches that one list only if it is still empty at that point.
        updateUserInfo();
        initializeHistoryData();


        return mRootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // This runs after onCreateView, so every adapter exists. Cached copies saved by earlier
        // fetches are shown from LitePal. Each block replaces its list only when its table has
        // rows, so an empty table leaves the list as it stands.
        super.onViewStateRestored(savedInstanceState);


        // This is only a login check. A logged-out user is sent to login, but the method does not
        // return, so the cache loads below still run.
        updateUserInfoUI();

        // collect_DB holds all three collected types as separate tables, so this one switch covers
        // the three findAll calls that follow.
        LitePal.use(LitePalDB.fromDefault("collect_DB"));
        List<AudioDirEntity> audioDirEntities = LitePal.findAll(AudioDirEntity.class);
        if (audioDirEntities != null && audioDirEntities.size() > 0) {
            collectedAudioList.clear();
            collectedAudioList.addAll(audioDirEntities);
            collectedAudioAdapter.addDate(collectedAudioList, true);
        }
        List<VideoDirEntity> videoDirEntities = LitePal.findAll(VideoDirEntity.class);
        if (videoDirEntities != null && videoDirEntities.size() > 0) {
            collectedVideoList.clear();
            collectedVideoList.addAll(videoDirEntities);
            collectedVideoAdapter.setData(collectedVideoList, true);
        }
        List<EBookDirEntity> eBookDirEntities = LitePal.findAll(EBookDirEntity.class);
        if (eBookDirEntities != null && eBookDirEntities.size() > 0) {
            collectedEbookList.clear();
            collectedEbookList.addAll(eBookDirEntities);
            collectedEBookAdapter.addDate(collectedEbookList, true);
        }

        // Each watched type has its own database because all three use WatchedEntity. A shared
        // table would mix audio, e-book and video history.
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
        // The true argument asks LitePal to load associated rows eagerly along with each directory
        // row.
        List<AudioDirEntity> downloadedAudioDirEntities = LitePal.findAll(AudioDirEntity.class, true);
        Log.e("downloadedAudioDirList", "downloadedAudioDirList:" + downloadedAudioDirEntities.size());
        if (downloadedAudioDirEntities != null && downloadedAudioDirEntities.size() > 0) {
            downloadedAudioDirList.clear();
            downloadedAudioDirList.addAll(downloadedAudioDirEntities);
            downloadedAudioDirAdapter.addDate(downloadedAudioDirList, true);
        }

        LitePal.use(LitePalDB.fromDefault("download_video_dir_DB"));
        List<VideoDirEntity> downloadedVideoDirEntities = LitePal.findAll(VideoDirEntity.class, true);
        Log.e("downloadedVideoDirList", "downloadedVideoDirList:" + downloadedVideoDirEntities.size());
        if (downloadedVideoDirEntities != null && downloadedVideoDirEntities.size() > 0) {
            downloadededVideoDirList.clear();
            downloadededVideoDirList.addAll(downloadedVideoDirEntities);
            downloadedVideoDirAdapter.setData(downloadededVideoDirList, true);
            downloadedVideoDirAdapter.notifyDataSetChanged();
        }

        // The header views are bound here, so selectHeaderFregment and the tab listeners work only
        // after this call. STATE_VIEWED underlines the Viewed tab, matching initializeHistoryData.
        initHeaderFregments();
        selectHeaderFregment(STATE_VIEWED);
    }

    @Override
    public void onResume() {


        // On every resume only the downloaded lists are reloaded, so downloads finished while this
        // screen was away appear. The remote lists are not refetched here. As elsewhere, an empty
        // table leaves the list unchanged.
        LitePal.use(LitePalDB.fromDefault("download_audio_dir_DB"));
        List<AudioDirEntity> downloadedAudioDirEntities = LitePal.findAll(AudioDirEntity.class, true);
        Log.e("downloadedAudioDirList", "downloadedAudioDirList:" + downloadedAudioDirEntities.size());
        if (downloadedAudioDirEntities != null && downloadedAudioDirEntities.size() > 0) {
            downloadedAudioDirList.clear();
            downloadedAudioDirList.addAll(downloadedAudioDirEntities);
            downloadedAudioDirAdapter.addDate(downloadedAudioDirList, true);
        }


        LitePal.use(LitePalDB.fromDefault("download_video_dir_DB"));
        List<VideoDirEntity> downloadedVideoDirEntities = LitePal.findAll(VideoDirEntity.class, true);
        Log.e("downloadedVideoDirList", "downloadedVideoDirList:" + downloadedVideoDirEntities.size());
        if (downloadedVideoDirEntities != null && downloadedVideoDirEntities.size() > 0) {
            downloadededVideoDirList.clear();

            downloadededVideoDirList.addAll(downloadedVideoDirEntities);
            downloadedVideoDirAdapter.setData(downloadededVideoDirList, true);
            downloadedVideoDirAdapter.notifyDataSetChanged();
        }


        super.onResume();
    }

    /**
     * Binds the three header tabs to their click listeners. Each listener sets state first, then
     * underlines its own tab, clears selections and edit mode, shows the matching view and loads
     * it if empty. Setting state first is needed so that changeStatusToView and loadData read the
     * new tab.
     */
    private void initHeaderFregments() {
        collectFregment = (LinearLayout) headerFregmentsBar.findViewById(R.id.id_history_header_tab1);
        collectFregmentTextview = collectFregment.findViewById(R.id.id_history_header_tab1_textview);
        collectFregmentView = collectFregment.findViewById(R.id.id_history_header_tab1_view);
        collectFregment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = STATE_COLLECT;
                selectHeaderFregment(STATE_COLLECT);
                resetAllSelectedStatus();
                changeStatusToView();
                loadData();
            }
        });

        historyFregment = (LinearLayout) headerFregmentsBar.findViewById(R.id.id_history_header_tab2);
        historyFregmentTextview = historyFregment.findViewById(R.id.id_history_header_tab2_textview);
        historyFregmentView = historyFregment.findViewById(R.id.id_history_header_tab2_view);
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
        downloadFregmentTextview = downloadFregment.findViewById(R.id.id_history_header_tab3_textview);
        downloadFregmentView = downloadFregment.findViewById(R.id.id_history_header_tab3_view);
        downloadFregment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = STATE_DOWNLOAD;
                selectHeaderFregment(STATE_DOWNLOAD);
                resetAllSelectedStatus();
                changeStatusToView();
                loadData();
            }
        });



        collectFregmentTextview.setText(getResources().getString(R.string.str_history_collect));
        historyFregmentTextview.setText(getResources().getString(R.string.str_history_watch));
        downloadFregmentTextview.setText(getResources().getString(R.string.str_history_download));
    }

    private void resetHeaderFregments() {
        // INVISIBLE keeps each underline's space in the layout, so hiding one does not change the
        // size of its tab.
        collectFregmentView.setVisibility(View.INVISIBLE);
        historyFregmentView.setVisibility(View.INVISIBLE);
        downloadFregmentView.setVisibility(View.INVISIBLE);

    }

    /**
     * The index is STATE_COLLECT, STATE_VIEWED or STATE_DOWNLOAD. Any other value leaves no tab
     * underlined.
     */
    private void selectHeaderFregment(int index) {
        // All three underlines are cleared first, which leaves only the chosen one visible
        // afterwards.
        resetHeaderFregments();
        switch (index) {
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
     * Clears the selection flag on the six remote lists; the downloaded lists are not touched
     * here. It then leaves edit mode through editStateRollback, so every tab or media switch also
     * ends editing.
     */
    private void resetAllSelectedStatus() {
        for (AudioDirEntity dir : collectedAudioList) {
            dir.setSelected(BaseEntity.NONE_SELECTED);
        }
        for (EBookDirEntity dir : collectedEbookList) {
            dir.setSelected(BaseEntity.NONE_SELECTED);
        }
        for (VideoDirEntity dir : collectedVideoList) {
            dir.setSelected(BaseEntity.NONE_SELECTED);
        }
        for (WatchedEntity dir : watchedAudioList) {
            dir.setSelected(0);
        }
        for (WatchedEntity dir : watchedEBookList) {
            dir.setSelected(0);
        }
        for (WatchedEntity dir : watchedVideoList) {
            dir.setSelected(0);
        }

        editStateRollback();
    }


    private void changeStatusToView() {
        // All eight views are hidden first, so each branch below only has to show one of them.
        collectedAudioRecyclerView.setVisibility(View.GONE);
        collectedEBookRecyclerView.setVisibility(View.GONE);
        collectedVideoRecyclerView.setVisibility(View.GONE);
        watchedAudioRecyclerView.setVisibility(View.GONE);
        watchedEBookRecyclerView.setVisibility(View.GONE);
        watchedVideoRecyclerView.setVisibility(View.GONE);
        downloadedAudioRecyclerView.setVisibility(View.GONE);
        downloadedVideoRecyclerView.setVisibility(View.GONE);

        switch (state) {
            case STATE_COLLECT:
                // The e-book button is visible on the collect and viewed tabs and hidden on the
                // download tab, because there is no downloaded e-book view.
                ebookRadioButton.setVisibility(View.VISIBLE);
                switch (show_state) {
                    case STATE_EBOOK:
                        collectedEBookRecyclerView.setVisibility(View.VISIBLE);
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
                switch (show_state) {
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
                switch (show_state) {
                    // On the download tab with STATE_EBOOK, no list becomes visible; only the
                    // radio check changes.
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
     * show_state starts at STATE_AUDIO, so the first screen is watched audio.
     */
    private void initializeHistoryData() {
        show_state = STATE_AUDIO;
        state = STATE_VIEWED;
        changeStatusToView();

        loadData();
    }

    /**
     * Changing the media type drops all selections and edit mode before the new list is shown and
     * loaded, so an edit never carries over from one type to another.
     */
    private View.OnClickListener onTopCheckBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.id_history_audio_checkbox) {
                show_state = STATE_AUDIO;
            } else if (v.getId() == R.id.id_history_ebook_checkbox) {
                show_state = STATE_EBOOK;
            } else if (v.getId() == R.id.id_history_video_checkbox) {
                show_state = STATE_VIDEO;
            }
            resetAllSelectedStatus();
            changeStatusToView();
            loadData();
        }
    };

    /**
     * Turns on edit mode for all eight adapters, each refreshed so its rows redraw, and swaps the
     * edit button for the done button. The flag checked by the click listeners is the editable
     * field set on the first line.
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

    private void setEndEditable() {

        // selectedIds starts empty on each pass, so only this pass's tags are joined. For example,
        // collected e-books with mId 12 and 40 tagged give "12,40,", while none tagged leaves "".
        selectedIds = "";
        switch (state) {
            case STATE_COLLECT:
                switch (show_state) {
                    case STATE_EBOOK:
                        for (EBookDirEntity dir : collectedEbookList) {
                            if (dir.getSelected() == BaseEntity.SELECTED) {
                                selectedIds += dir.getmId() + ",";
                            }
                        }
                        break;
                    case STATE_AUDIO:
                        for (AudioDirEntity dir : collectedAudioList) {
                            if (dir.getSelected() == BaseEntity.SELECTED) {
                                selectedIds += dir.getmId() + ",";
                            }
                        }
                        break;
                    case STATE_VIDEO:
                        for (VideoDirEntity dir : collectedVideoList) {
                            if (dir.getSelected() == BaseEntity.SELECTED) {
                                selectedIds += dir.getmId() + ",";
                            }
                        }
                        break;
                }
                break;
            case STATE_VIEWED:
                switch (show_state) {
                    case STATE_EBOOK:
                        for (WatchedEntity dir : watchedEBookList) {
                            // Watched entries are matched on 1, the same value the watched click
                            // listeners write.
                            if (dir.getSelected() == 1) {
                                selectedIds += dir.getmId() + ",";
                            }
                        }
                        break;
                    case STATE_AUDIO:
                        for (WatchedEntity dir : watchedAudioList) {
                            if (dir.getSelected() == 1) {
                                selectedIds += dir.getmId() + ",";
                            }
                        }
                        break;
                    case STATE_VIDEO:
                        for (WatchedEntity dir : watchedVideoList) {
                            if (dir.getSelected() == 1) {
                                selectedIds += dir.getmId() + ",";
                            }
                        }
                        break;

                }
                break;

            case STATE_DOWNLOAD:
                switch (show_state) {
                    case STATE_EBOOK:
                        // downloadedEBookDirList is never filled in this class, so this branch
                        // leaves selectedIds as "".
                        for (EBookDirEntity dir : downloadedEBookDirList) {
                            if (dir.getSelected() == BaseEntity.SELECTED) {
                                selectedIds += dir.getmId() + ",";
                            }
                        }
                        break;
                    case STATE_AUDIO:
                        for (AudioDirEntity dir : downloadedAudioDirList) {
                            if (dir.getSelected() == BaseEntity.SELECTED) {
                                selectedIds += dir.getmId() + ",";
                            }
                        }
                        break;
                    case STATE_VIDEO:
                        for (VideoDirEntity dir : downloadededVideoDirList) {
                            if (dir.getSelected() == BaseEntity.SELECTED) {
                                selectedIds += dir.getmId() + ",";
                            }
                        }
                        break;
                }
                break;
        }


        // An empty selection just leaves edit mode without asking. A non-empty one opens the
        // sheet, and the sheet's OK button starts the delete.
        if (!TextUtils.isEmpty(selectedIds)) {
            showComfrimDialog();
        } else {
            editStateRollback();
        }
    }

    private void showComfrimDialog() {
        // A new sheet is created for each request. The field keeps the newest one so that the
        // delete callbacks dismiss the sheet actually on screen.
        deleteComfrimDialog = new OnDeleteComfrimDialog(getActivity());

        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(false)
                .isViewMode(true)
                .asCustom(deleteComfrimDialog)
                .show();
    }

    private void editStateRollback() {
        // Leaves edit mode everywhere by setting editable false on all eight adapters and
        // refreshing them, and brings back the edit button. The selection flags themselves are not
        // cleared here.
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
     * Becoming visible refetches the six remote lists or opens login. Before the view exists the
     * adapters are still null; onCreateView fetches then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            updateUserInfo();
        }
    }

    /**
     * Any fetch needs a login. Without one, the login screen is started and no request is sent.
     * With one, the six list fetches are all started, each resetting its page counter and using
     * the current sort.
     */
    private void updateUserInfo() {
        if (!checkLogin()) {
            startLogin();
            return;
        }

        getCollectedEBookDirList();
        getCollectedAudioDirList();
        getCollectedVideoDirList();

        getWatchedEBookDirList();
        getWatchedAudioDirList();
        getWatchedVideoDirList();
    }

    /**
     * Only checks login and starts login when needed; nothing on screen is updated.
     */
    private void updateUserInfoUI() {
        if (!checkLogin()) {
            startLogin();
            return;
        }
    }

    /**
     * Copies the head portrait, VIP flag and nickname from the server into the first
     * UserDetailEntity row of the default database. The row's other fields are kept. It then runs
     * updateUserInfoUI.
     */
    private void getUserDetail() {

        new HttpJsonParser<UserDetailEntity>().sendGetRequest("/api/app/user/detail", new TypeToken<UserDetailEntity>() {
        }.getType(), new HttpJsonParser.Callback<UserDetailEntity>() {
            @Override
            public void onSuccess(UserDetailEntity response) {
                LitePal.useDefault();
                UserDetailEntity entity = LitePal.findFirst(UserDetailEntity.class);
                entity.setHeadPortrait(response.getHeadPortrait());
                entity.setIsVip(response.getIsVip());
                entity.setNickname(response.getNickname());
                entity.saveOrUpdate();
                updateUserInfoUI();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Follows the same read-modify-save pattern as getUserDetail, copying only the grade into the
     * stored row.
     */
    private void getUserGrade() {

        new HttpJsonParser<UserDetailEntity>().sendGetRequest("/api/app/user/getGrade", new TypeToken<UserDetailEntity>() {
        }.getType(), new HttpJsonParser.Callback<UserDetailEntity>() {
            @Override
            public void onSuccess(UserDetailEntity response) {

                LitePal.useDefault();
                UserDetailEntity entity = LitePal.findFirst(UserDetailEntity.class);
                entity.setGrade(response.getGrade());
                entity.saveOrUpdate();
                updateUserInfoUI();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Follows the same pattern, copying the audio and video counts returned by the collectNum
     * endpoint into the stored row.
     */
    private void getUserCollect() {

        new HttpJsonParser<UserDetailEntity>().sendGetRequest("/api/app/audio/collectNum", new TypeToken<UserDetailEntity>() {
        }.getType(), new HttpJsonParser.Callback<UserDetailEntity>() {
            @Override
            public void onSuccess(UserDetailEntity response) {

                LitePal.useDefault();
                UserDetailEntity entity = LitePal.findFirst(UserDetailEntity.class);
                entity.setAudioNum(response.getAudioNum());
                entity.setVideoNum(response.getVideoNum());
                entity.saveOrUpdate();
                updateUserInfoUI();

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Requests page 1 with up to 100 items in the current sort. With uid 42 and sort 1, the path
     * is /api/app/audio/collect/42 and the query part is &page=1&limit=100&sort=1. When no uid is
     * stored, the default -1 makes the path end in /-1.
     */
    private void getCollectedAudioDirList() {
        collectedAudioListPage = 1;

        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        new HttpJsonParser<List<AudioDirEntity>>().sendGetRequest("/api/app/audio/collect/" + uid, "&page=" + collectedAudioListPage + "&limit=100&sort=" + sort, new TypeToken<List<AudioDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<AudioDirEntity>>() {
            @Override
            public void onSuccess(List<AudioDirEntity> responseList) {
                // A null response changes nothing. A non-null one, even an empty list, replaces
                // the in-memory list and then the cached table.
                if (responseList != null) {
                    collectedAudioList.clear();
                    collectedAudioList.addAll(responseList);
                    // The adapter is refreshed before the cache write, so the screen shows the new
                    // data even if the LitePal write that follows throws.
                    collectedAudioAdapter.addDate(collectedAudioList, true);


                    // The cached table is rewritten whole, by deleteAll followed by saveAll. Only
                    // the AudioDirEntity table changes; the e-book and video tables in collect_DB
                    // are left alone.
                    LitePal.use(LitePalDB.fromDefault("collect_DB"));
                    LitePal.deleteAll(AudioDirEntity.class);
                    LitePal.saveAll(responseList);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Uses the same flow as getCollectedAudioDirList, with the e-book endpoint and the
     * EBookDirEntity table of collect_DB.
     */
    private void getCollectedEBookDirList() {
        collectedEBookListPage = 1;

        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        new HttpJsonParser<List<EBookDirEntity>>().sendGetRequest("/api/app/ebook/collect/" + uid, "&page=" + collectedEBookListPage + "&limit=100&sort=" + sort, new TypeToken<List<EBookDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<EBookDirEntity>>() {
            @Override
            public void onSuccess(List<EBookDirEntity> responseList) {
                if (responseList != null) {
                    collectedEbookList.clear();
                    collectedEbookList.addAll(responseList);
                    collectedEBookAdapter.addDate(collectedEbookList, true);




                    LitePal.use(LitePalDB.fromDefault("collect_DB"));
                    LitePal.deleteAll(EBookDirEntity.class);
                    LitePal.saveAll(responseList);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Uses the same flow again for video, with the VideoDirEntity table of collect_DB, and feeds
     * the grid adapter with setData.
     */
    private void getCollectedVideoDirList() {
        collectedVideoListPage = 1;

        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        new HttpJsonParser<List<VideoDirEntity>>().sendGetRequest("/api/app/video/collect/" + uid, "&page=" + collectedVideoListPage + "&limit=100&sort=" + sort, new TypeToken<List<VideoDirEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<VideoDirEntity>>() {
            @Override
            public void onSuccess(List<VideoDirEntity> responseList) {
                if (responseList != null) {
                    collectedVideoList.clear();
                    collectedVideoList.addAll(responseList);
                    collectedVideoAdapter.setData(collectedVideoList, true);


                    LitePal.use(LitePalDB.fromDefault("collect_DB"));
                    LitePal.deleteAll(VideoDirEntity.class);
                    LitePal.saveAll(responseList);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Watched audio uses a fixed path with no uid in it. The query is built the same way as for
     * the collected lists, for example &page=1&limit=100&sort=0 after one sort flip.
     */
    private void getWatchedAudioDirList() {
        watchedAudioListPage = 1;


        new HttpJsonParser<List<WatchedEntity>>().sendGetRequest("/api/app/history/alist", "&page=" + watchedAudioListPage + "&limit=100&sort=" + sort, new TypeToken<List<WatchedEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<WatchedEntity>>() {
            @Override
            public void onSuccess(List<WatchedEntity> responseList) {
                if (responseList != null) {
                    watchedAudioList.clear();
                    watchedAudioList.addAll(responseList);
                    watchedAudioAdapter.addDate(watchedAudioList, true);


                    // history_audio_DB holds only watched audio, so deleteAll on WatchedEntity
                    // here clears only this list's cache.
                    LitePal.use(LitePalDB.fromDefault("history_audio_DB"));
                    LitePal.deleteAll(WatchedEntity.class);
                    LitePal.saveAll(responseList);
                }

            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getWatchedEBookDirList() {
        watchedEBookListPage = 1;

        new HttpJsonParser<List<WatchedEntity>>().sendGetRequest("/api/app/history/elist", "&page=" + watchedEBookListPage + "&limit=100&sort=" + sort, new TypeToken<List<WatchedEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<WatchedEntity>>() {
            @Override
            public void onSuccess(List<WatchedEntity> responseList) {
                if (responseList != null) {
                    watchedEBookList.clear();
                    watchedEBookList.addAll(responseList);
                    watchedEBookAdapter.addDate(watchedEBookList, true);


                    LitePal.use(LitePalDB.fromDefault("history_ebook_DB"));
                    LitePal.deleteAll(WatchedEntity.class);
                    LitePal.saveAll(responseList);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void getWatchedVideoDirList() {

        watchedVideoListPage = 1;

        // Watched video asks for up to 2000 items, while the other five remote lists ask for 100.
        new HttpJsonParser<List<WatchedEntity>>().sendGetRequest("/api/app/history/vlist", "&page=" + watchedVideoListPage + "&limit=2000&sort=" + sort, new TypeToken<List<WatchedEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<WatchedEntity>>() {
            @Override
            public void onSuccess(List<WatchedEntity> responseList) {
                if (responseList != null) {
                    watchedVideoList.clear();
                    watchedVideoList.addAll(responseList);
                    watchedVideoAdapter.setData(watchedVideoList, true);

                    LitePal.use(LitePalDB.fromDefault("history_video_DB"));
                    LitePal.deleteAll(WatchedEntity.class);
                    LitePal.saveAll(responseList);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A single handler serves the order button and the edit and done pair, choosing the action
        // by view id.
        if (view.getId() == R.id.id_change_order_button) {
            changeOrderBy();
        } else if (view.getId() == R.id.id_show_item_edit_checkbox) {
            setStartEditable();
        } else if (view.getId() == R.id.id_show_item_edit_done) {
            setEndEditable();
        }
    }

    private void changeOrderBy() {
        // A sort of 1 becomes 0 with the descending icon, and a sort of 0 becomes 1 with the
        // ascending icon.
        if (sort == 1) {
            sort = 0;
            orderButtonImageview.setImageResource(R.mipmap.ic_sort_desc);
        } else {
            sort = 1;
            orderButtonImageview.setImageResource(R.mipmap.ic_sort_asc);
        }
        // Clearing the six remote lists and their adapters makes loadData refetch the visible one
        // with the new sort. The others refetch when they are next shown. Downloaded lists are
        // local and are left as they are.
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
     * Fetches the list for the current state and show_state only when it is empty, so going back
     * to a tab reuses what is already loaded. Clearing a list first, as the deletes and
     * changeOrderBy do, forces a refetch.
     */
    public void loadData() {
        switch (state) {
            case STATE_COLLECT:
                switch (show_state) {
                    case STATE_EBOOK:
                        if (collectedEbookList.isEmpty()) {
                            getCollectedEBookDirList();
                        }
                        break;
                    case STATE_AUDIO:
                        if (collectedAudioList.isEmpty()) {
                            getCollectedAudioDirList();
                        }
                        break;
                    case STATE_VIDEO:
                        if (collectedVideoList.isEmpty()) {
                            getCollectedVideoDirList();
                        }
                        break;
                }
                break;
            case STATE_VIEWED:
                switch (show_state) {
                    case STATE_EBOOK:
                        if (watchedEBookList.isEmpty()) {
                            getWatchedEBookDirList();
                        }
                        break;
                    case STATE_AUDIO:
                        if (watchedAudioList.isEmpty()) {
                            getWatchedAudioDirList();
                        }
                        break;
                    case STATE_VIDEO:
                        if (watchedVideoList.isEmpty()) {
                            getWatchedVideoDirList();
                        }
                        break;
                }
                break;
            case STATE_DOWNLOAD:
                // Downloaded lists are local only; nothing is fetched here.
                switch (show_state) {
                    case STATE_EBOOK:
                        downloadedEBookDirList.isEmpty();
                        break;
                    case STATE_AUDIO:
                        downloadedAudioDirList.isEmpty();
                        break;
                    case STATE_VIDEO:
                        downloadededVideoDirList.isEmpty();
                        break;
                }
                break;
        }
    }

    /**
     * Called from the sheet's OK button. The current state and show_state pick one of nine delete
     * methods, the same pair setEndEditable used to build selectedIds.
     */
    private void sendDeleteRequest() {
        switch (state) {
            case STATE_COLLECT:
                switch (show_state) {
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
                switch (show_state) {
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
                switch (show_state) {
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
     * Posts token, uid, the joined ids as tmp, and all set to 0. On success the sheet closes, the
     * list is emptied, edit mode ends, and loadData refetches page 1. On failure a long toast
     * shows the exception message, and both the sheet and edit mode stay.
     */
    private void deleteCollectedAudioRequest() {

        Map<String, Object> params = new HashMap<String, Object>();


        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();//唯一标识


        params.put("token", token);
        params.put("uid", uid);
        params.put("tmp", selectedIds);
        params.put("all", 0);


        new HttpJsonParser<Integer>()
                .parseJson("/api/app/audio/batchCancelCollect", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {

                        Log.e("response", response + "");
                        deleteComfrimDialog.dismiss();
                        // Emptying the list is what makes the loadData call below fetch it again.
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
     * Sends the same request as the collected audio delete to the e-book endpoint, and on success
     * empties collectedEbookList so loadData refetches it.
     */
    private void deleteCollectedEBookRequest() {

        Map<String, Object> params = new HashMap<String, Object>();


        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();//唯一标识


        params.put("token", token);
        params.put("uid", uid);
        params.put("tmp", selectedIds);
        params.put("all", 0);


        new HttpJsonParser<Integer>()
                .parseJson("/api/app/ebook/batchCancelCollect", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {

                        Log.e("response", response + "");
                        deleteComfrimDialog.dismiss();
                        collectedEbookList.clear();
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
     * Sends the same request to the video endpoint, and on success empties collectedVideoList for
     * the refetch.
     */
    private void deleteCollectedVideoRequest() {

        Map<String, Object> params = new HashMap<String, Object>();


        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();//唯一标识


        params.put("token", token);
        params.put("uid", uid);
        params.put("tmp", selectedIds);
        params.put("all", 0);


        new HttpJsonParser<Integer>()
                .parseJson("/api/app/video/batchCancelCollect", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {

                        Log.e("response", response + "");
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
     * All watched deletes share one endpoint and differ only in the flag value sent with the
     * token, uid, tmp and all parameters: 1 here, 8 for e-books, and 7 for video.
     */
    private void deleteWatchedAudioRequest() {

        Map<String, Object> params = new HashMap<String, Object>();


        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();//唯一标识


        params.put("token", token);
        params.put("uid", uid);
        params.put("tmp", selectedIds);
        params.put("all", 0);
        params.put("flag", 1);


        new HttpJsonParser<Integer>()
                .parseJson("/api/app/history/batchDelete", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {

                        Log.e("response", response + "");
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
     * Follows the same path as the watched audio delete with flag 8, emptying watchedEBookList so
     * loadData refetches it.
     */
    private void deleteWatchedEBookRequest() {

        Map<String, Object> params = new HashMap<String, Object>();


        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();//唯一标识


        params.put("token", token);
        params.put("uid", uid);
        params.put("tmp", selectedIds);
        params.put("all", 0);
        params.put("flag", 8);


        new HttpJsonParser<Integer>()
                .parseJson("/api/app/history/batchDelete", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {

                        Log.e("response", response + "");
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
     * Follows the same path with flag 7, emptying watchedVideoList for the refetch.
     */
    private void deleteWatchedVideoRequest() {

        Map<String, Object> params = new HashMap<String, Object>();


        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();//唯一标识


        params.put("token", token);
        params.put("uid", uid);
        params.put("tmp", selectedIds);
        params.put("all", 0);
        params.put("flag", 7);


        new HttpJsonParser<Integer>()
                .parseJson("/api/app/history/batchDelete", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer response) {

                        Log.e("response", response + "");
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
     * Deletes the selected downloaded audio entries from download_audio_dir_DB on the UI thread,
     * then reloads the list from that database.
     */
    private void deleteDownloadAudioRequest() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // split drops the trailing empty piece, so "12,40," yields ["12","40"]. The
                // isEmpty check still skips blanks from input like "12,,40". parseInt throws
                // NumberFormatException on any non-numeric piece, and the delete ends there with
                // nothing reloaded.
                String[] Ids = selectedIds.split(",");
                // LitePal's active database is process-wide, so this switch runs on the UI thread,
                // as every other one does, and no other LitePal call can come between.
                LitePal.use(LitePalDB.fromDefault("download_audio_dir_DB"));
                for (String id : Ids) {
                    if (!TextUtils.isEmpty(id)) {
                        int audioId = Integer.parseInt(id);
                        // Each selected id is matched against the mId column.
                        String[] args = new String[]{"mId=?", id};
                        LitePal.deleteAll(AudioDirEntity.class,args);
                    }
                }
                // The list is read back from the database after the deletes, so the view shows
                // what actually remains, including rows whose ids matched nothing.
                final List<AudioDirEntity> followAudioDirEntities = LitePal.findAll(AudioDirEntity.class, true);

                Log.e("删除以后", "downloadedAudioDirList删除以后:" + followAudioDirEntities.size());


                // The list and the adapter are both updated on the UI thread, at once.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadedAudioDirList.clear();
                        downloadedAudioDirList.addAll(followAudioDirEntities);
                        downloadedAudioDirAdapter.addDate(downloadedAudioDirList, true);
                        // The sheet closes and edit mode ends only after the list and adapter show
                        // the result of the deletion.
                        deleteComfrimDialog.dismiss();
                        editStateRollback();
                    }
                });


            }
        });

    }


    /**
     * Mirrors deleteDownloadAudioRequest for download_video_dir_DB. It splits selectedIds, deletes
     * each VideoDirEntity whose mId matches, reads the table back and refreshes the grid. A piece
     * that parseInt cannot read throws, which stops the method before the reload.
     */
    private void deleteDownloadVideoRequest() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] Ids = selectedIds.split(",");
                LitePal.use(LitePalDB.fromDefault("download_video_dir_DB"));
                for (String id : Ids) {
                    if (!TextUtils.isEmpty(id)) {
                        int videoId = Integer.parseInt(id);
                        String[] args = new String[]{"mId=?", id};
                        LitePal.deleteAll(VideoDirEntity.class,args);
                    }
                }

                // The true argument loads associated rows eagerly, matching the reads in onResume
                // and onViewStateRestored.
                final List<VideoDirEntity> downloadedVideoDirEntities = LitePal.findAll(VideoDirEntity.class, true);
                Log.e("downloadedVideoDirList", "downloadedVideoDirList:" + downloadedVideoDirEntities.size());

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadededVideoDirList.clear();
                        downloadededVideoDirList.addAll(downloadedVideoDirEntities);
                        // The grid gets both setData and notifyDataSetChanged, the same refresh
                        // used in onResume.
                        downloadedVideoDirAdapter.setData(downloadededVideoDirList, true);
                        downloadedVideoDirAdapter.notifyDataSetChanged();
                        deleteComfrimDialog.dismiss();
                        editStateRollback();
                    }
                });
            }
        });
    }

}
