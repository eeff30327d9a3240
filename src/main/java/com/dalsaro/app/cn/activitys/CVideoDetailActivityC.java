/*
 * Shows the detail screen for one audio collection, chosen by the "_id" intent extra. Two GET
 * requests start in onCreate: one fills the header views and one fills a horizontal track list.
 * mAudioDataList always holds the full track list. The adapter may show only a 20-item slice
 * picked from a popup, and segmentOffset maps adapter positions back to full-list indices for
 * playback and downloads. Download callbacks post messages to LocalHandler, which updates each
 * row's state and the download-all progress counter. Tapping a track, or the continue button,
 * opens the player screen with the whole list and the chosen full-list index.
 */
package com.dalsaro.app.cn.activitys;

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
import android.widget.TextView;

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
import com.dalsaro.app.entity.ArtistEntity;
import com.dalsaro.app.entity.AudioDirEntity;
import com.dalsaro.app.entity.AudioEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.DisplayUtils;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.dalsaro.app.utils.download.DownloadUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;

/**
 * Also acts as the click listener for the header buttons that initView registers, dispatching on
 * view id in onClick.
 */
public class CVideoDetailActivityC extends CBaseActivity implements View.OnClickListener {

    private ImageView coverImageView;
    private TextView titleTextView;

    private TextView mDescTextView;
    // 收藏数量
    private TextView mCollectCountTextView;
    // 收藏状态
    private TextView mCollectTextView;
    // 点赞数量
    private TextView mLickCountTextView;
    // 播放数量
    private TextView mPlayCountTextView;


    // 音频总数
    private TextView mAudioListCountTextView;
    // 分享数量
    private TextView mShareCountTextView;

    //默认排序方式
    private int orderBy = 0;

    /**
     * Counts finished downloads, both successes and failures. LocalHandler compares it with
     * mAudioDataList.size() to decide when download-all is done, and each download-all tap resets
     * it to 0.
     */
    private int downloadedCount = 0; //已下载的数量
    private ProgressBar downloadAllProgressBar;
    private ImageView downloadAllButtonImageView;

    /**
     * Range labels such as "1-20" and "21-40", rebuilt by getSegment each time the segment popup
     * opens.
     */
    private List<String> segmentList = new ArrayList<>();

    private LinearLayout downloadAllButton;
    private TextView mLastPlayTitleTextView;

    /**
     * Full track list, appended once by getAudioDetailItemList and reordered in place by
     * changeOrderBy. It is passed whole to the player screen.
     */
    private ArrayList<AudioEntity> mAudioDataList = new ArrayList<>();

    private ByRecyclerView authorRecyclerView;

    private CAudioAuthorListAdapter authorRecyclerViewAdapter;
    private AudioDirEntity audioDirEntity;
    /**
     * Static and public, so it can be reached without this instance. Each onCreate replaces it,
     * and the same object is handed to MediaPlayerUtil.
     */
    public static CHorizontalRecyclerViewAdapter adapter;
    // 当前分段在完整列表中的起始下标
    private int segmentOffset = 0;

    /**
     * Built during construction with no Looper argument, so it binds to the thread that creates
     * the activity. handleMessage therefore runs there and may update views.
     */
    private LocalHandler handler = new LocalHandler();

    private ByRecyclerView recyclerView;
    private LinearLayoutManager horizontalLayoutManager;
    /**
     * The "_id" extra as text, or "-1" when the extra is missing. It is sent as the id in both
     * requests and as the item id for every download.
     */
    private String currentItemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_video_detail);
        initView();
        Intent intent = getIntent();
        // Defaults to -1, and that value still flows into currentItemId and the requests.
        int id = intent.getIntExtra("_id", -1);
        currentItemId = id + "";


        authorRecyclerView = findViewById(R.id.id_author_grid);
        authorRecyclerView.addItemDecoration(new DisplayUtils.SpacesItemDecoration());
        // Author rows require login. A tap opens the personal center without putting any artist
        // data in the intent.
        authorRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();;
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(AppApplication.getActiveActivity(), CPersonalCenterActivityC.class);
                startActivity(intent);
            }
        });


        // Horizontal strip of tracks. Its adapter positions are relative to the slice currently
        // shown, not to mAudioDataList.
        recyclerView = findViewById(R.id.rvNumbers);
        recyclerView.setHasFixedSize(true);
        horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        horizontalLayoutManager.setAutoMeasureEnabled(true);
        // Starts with null data; rows appear only after getAudioDetailItemList calls setData.
        adapter = new CHorizontalRecyclerViewAdapter(getApplicationContext(), null, id);
        // 设置adapter
        recyclerView.setAdapter(adapter);
        // 绑定点击监听
        adapter.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked button's tag is read as an Integer adapter position, which
                // downloadMusic converts to a full-list index.
                int position = (int) v.getTag();
                downloadMusic(position);
            }
        });
        MediaPlayerUtil.getInstance().setAdapter(adapter);
        // A track tap requires login, then opens the player with the whole list so it can move
        // between tracks.
        recyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                    return;
                }
                Bundle mBundle = new Bundle();
                adapter.setCurrentPlayingPosition(position);
                mBundle.putString("_itemId", currentItemId);
                // Example: with segment "21-40" selected, segmentOffset is 20, so tapping adapter
                // position 3 plays full-list index 23.
                int fullPosition = segmentOffset + position;
                mBundle.putSerializable("_audio", mAudioDataList.get(fullPosition));
                mBundle.putInt("_position", fullPosition);
                mBundle.putSerializable("_audioList", mAudioDataList);
                startActivity(CNotifityActivityC.class, mBundle);
                // Redraws only the tapped row so it can show the playing state set just above.
                adapter.notifyItemChanged(position);
            }
        });

        // The two requests are independent, and their callbacks can arrive in either order.
        getAudioDetailList();
        getAudioDetailItemList();
    }


    /**
     * Takes an adapter position, adds segmentOffset to find the track, and builds the URL as
     * resource base URL plus the track's audio path. The row is marked state 0 (downloading) right
     * away, before any callback.
     */
    private void downloadMusic(int position){
        String _targetPath = HttpApiClient.getInstance().getResourceUrl() + mAudioDataList.get(segmentOffset + position).getAudioPath();
        this.download(currentItemId, "" + mAudioDataList.get(segmentOffset + position).getmId(),  _targetPath, position);
        // 更新 position 这个位置的正在下载
        adapter.getItem(position).setDownloadState(0); //下载中
        adapter.notifyItemChanged(position);
    }
    /**
     * The position argument travels through DownloadUtil and comes back in the callbacks. Success
     * posts what 200 and failure posts what 400 to the handler, so row updates and counting happen
     * in LocalHandler.
     */
    public void download(String itemId, String audioId, String url, int position) {
        DownloadUtil.get().downloadAll(4, itemId, audioId, url, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(int position) {

                Message message = handler.obtainMessage();
                message.obj = position;
                message.what = 200;
                handler.sendMessage(message);
            }

            @Override
            public void onDownloadStart(int itemPosition) {
                // 更新 position 这个位置的正在下载
                adapter.getItem(itemPosition).setDownloadState(0); //下载中
                adapter.notifyItemChanged(itemPosition);
                // The row's view holder is found only if the row is currently laid out; otherwise
                // the lookup gives null and nothing is started.
                CHorizontalRecyclerViewAdapter.ViewHolder vh = (CHorizontalRecyclerViewAdapter.ViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
                if(vh!=null){
                    vh.startIntentFilter();
                }
            }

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
     * Binds header views and registers this activity as click listener for the order, segment,
     * download-all and continue buttons. onClick dispatches on these ids.
     */
    private void initView(){
        coverImageView = (ImageView)findViewById(R.id.id_cover);
        titleTextView = (TextView)findViewById(R.id.id_title_textview);


        mDescTextView = (TextView)findViewById(R.id.id_desc_textview);
        mCollectTextView = (TextView)findViewById(R.id.id_collect_textview);
        mCollectCountTextView = (TextView)findViewById(R.id.id_collect_count_textview);
        mLickCountTextView = (TextView)findViewById(R.id.id_lick_count_textview);
        mPlayCountTextView = (TextView)findViewById(R.id.id_play_count_textview);
        mShareCountTextView = (TextView)findViewById(R.id.id_share_count_textview);

        mLastPlayTitleTextView = findViewById(R.id.id_last_play_title);

        mAudioListCountTextView = findViewById(R.id.id_audio_list_count);
        findViewById(R.id.id_change_order_button).setOnClickListener(this);
        findViewById(R.id.id_show_item_group_dialog).setOnClickListener(this);
        downloadAllButton = findViewById(R.id.id_download_all_button);
        downloadAllButtonImageView = downloadAllButton.findViewById(R.id.id_download_all_button_icon);
        downloadAllButton.setOnClickListener(this);
        downloadAllProgressBar = downloadAllButton.findViewById(R.id.id_download_all_button_progress);


        findViewById(R.id.id_player_history_continu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches below only act on this screen's
        // ids.
        super.onClick(v);
        if(v.getId() == R.id.id_change_order_button){
            changeOrderBy();
        }else if(v.getId() == R.id.id_show_item_group_dialog) {
            // With no tracks there is nothing to segment, so no popup is shown.
            if (mAudioDataList.size() == 0) return;
            getSegment(mAudioDataList.size());
            // The popup opens to the right of the button, matches the track list's height, and is
            // shifted up by that height, then down by one and a half button heights.
            new XPopup.Builder(this).popupPosition(PopupPosition.Right)
                    .hasShadowBg(false)// 去掉半透明背景
                    .atView(v)
                    .popupHeight(recyclerView.getMeasuredHeight())
                    .offsetX(DensityUtil.dip2px(this, 35))
                    .offsetY(-recyclerView.getMeasuredHeight() + v.getMeasuredHeight() + (v.getMeasuredHeight() / 2))
                    .asAttachList(segmentList.toArray(new String[0]), null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // Labels come from getSegment in "start-end" form, 1-based and
                                    // inclusive.
                                    if (TextUtils.isEmpty(text)) return;
                                    String startPosition = text.split("-")[0];
                                    String endPosition = text.split("-")[1];
                                    int sPosition = Integer.parseInt(startPosition);
                                    int ePosition = Integer.parseInt(endPosition);
                                    // Example: "21-40" gives segmentOffset 20 and subList(20, 40).
                                    // Its exclusive end yields exactly tracks 21 to 40.
                                    segmentOffset = sPosition - 1;
                                    adapter.setData(mAudioDataList.subList(sPosition - 1, ePosition), true);
                                    adapter.notifyDataSetChanged();
                                }
                            })
                    .show();
        }else if(v.getId() == R.id.id_download_all_button){
            // Download-all resets the counter and offset and shows the full list, so adapter
            // positions equal full-list indices. It then starts one download per track. The bar's
            // max equals the track count, to match the count LocalHandler reaches.
            downloadedCount = 0;
            segmentOffset = 0;
            adapter.setData(mAudioDataList, true);
            adapter.notifyDataSetChanged();
            int downloadSize = mAudioDataList.size();
            downloadAllProgressBar.setMax(downloadSize);
            for (int position = 0;position < downloadSize;position++){
                downloadMusic(position);
            }
            downloadAllButtonImageView.setVisibility(View.GONE);
            downloadAllProgressBar.setVisibility(View.VISIBLE);
        }else if(v.getId() == R.id.id_player_history_continu){
            // Continue needs the directory details; it returns silently if they have not loaded,
            // have no last-played audio, or that audio is not in the list.
            if (audioDirEntity == null) return;
            AudioEntity lastAudioEntity = audioDirEntity.getAudio();
            if (lastAudioEntity == null) return;
            int lastPlayAudioId = lastAudioEntity.getmId();
            int size = mAudioDataList.size();
            int lastPlayAudioPosition = -1;
            // Linear search by audio id. The first match wins, and the index found is a full-list
            // index.
            for (int position = 0;position < size;position++) {
                AudioEntity entity = mAudioDataList.get(position) ;
                if (entity.getmId() == lastPlayAudioId) {
                    lastPlayAudioPosition = position;
                    break;
                }
            }
            if (lastPlayAudioPosition == -1) return;
            Bundle mBundle = new Bundle();
            adapter.setCurrentPlayingPosition(lastPlayAudioPosition);
            mBundle.putString("_itemId", currentItemId);
            mBundle.putSerializable("_audio", mAudioDataList.get(lastPlayAudioPosition));
            mBundle.putInt("_position", lastPlayAudioPosition);
            mBundle.putSerializable("_audioList", mAudioDataList);
            startActivity(CNotifityActivityC.class, mBundle);
            adapter.notifyItemChanged(lastPlayAudioPosition);
        }
    }

    /**
     * Splits totalSize into 1-based inclusive chunks of 20. Example: 45 gives "1-20", "21-40",
     * then the remainder 5 gives "41-45". Exactly 40 gives two chunks and no remainder entry.
     * Totals of 20 or fewer give a single "1-N".
     */
    public void getSegment(int totalSize) {
        if (totalSize <= 20) {
            String segment = "1-" + totalSize;
            segmentList.clear();
            segmentList.add(segment);
        } else {
            int restNumber = 0;//余数
            int segmentCount = 0;//片段数量
            segmentCount = totalSize / 20;
            restNumber = totalSize % 20;
            List<String> strings = new ArrayList<>();
            for (int i = 1; i <= segmentCount; i++) {
                String segment = (20 * i - 19) + "-" + (20 * i);
                strings.add(segment);
                // The remainder chunk is added only once, after the last full chunk, so the labels
                // stay in order.
                if (i == segmentCount) {
                    if (restNumber != 0) {
                        String haventGroupItem = ((20 * i) + 1) + "-" + ((20 * i) + restNumber);
                        strings.add(haventGroupItem);
                    }
                }
            }
            // This branch replaces the list object, while the small-total branch clears and
            // refills the existing one.
            segmentList = strings;
        }
    }


    /**
     * Fetches the collection's details by id. On success it stores audioDirEntity, which the
     * continue button needs, and fills the header. A null response leaves the views as they are.
     */
    private void getAudioDetailList(){
        HttpJsonParser parser = new HttpJsonParser();
        String url = "/api/app/audio/dir/audioDirDetail";
        String param = "&id=" + currentItemId;
        Type type = new TypeToken<AudioDirEntity>() {
        }.getType();
        parser.sendGetRequest(url, param, type, new HttpJsonParser.Callback<AudioDirEntity>() {
            @Override
            public void onSuccess(AudioDirEntity response) {
                Log.e("DETAIL TAGS", String.valueOf(response));
                if (response != null) {
                    audioDirEntity = response;
                    GlideUtil.showImg(coverImageView, HttpApiClient.getInstance().getResourceUrl() + response.getImagePath(), 135);
                    titleTextView.setText(response.getTitle() == null? "": response.getTitle());

                    // An empty or null introduction hides the description view instead of showing
                    // blank text.
                    if(TextUtils.isEmpty(response.getIntroduce())){
                        mDescTextView.setVisibility(View.GONE);
                    }else {
                        mDescTextView.setText(response.getIntroduce());
                    }

                    // Only the value 1 counts as already collected, which disables the collect
                    // view. Any other value leaves it enabled.
                    if (response.getIsCollect() == 1) {
                        mCollectTextView.setText("已收藏");
                        mCollectTextView.setClickable(false);
                        mCollectTextView.setEnabled(false);
                    } else {
                        mCollectTextView.setText("收藏");
                        mCollectTextView.setClickable(true);
                        mCollectTextView.setEnabled(true);
                    }
                    mCollectCountTextView.setText(String.valueOf(response.getCollSum()));
                    mLickCountTextView.setText(String.valueOf(response.getLikeNum()));
                    mPlayCountTextView.setText(String.valueOf(response.getPlayNum()));
                    mShareCountTextView.setText(String.valueOf(response.getShare()));

                    List<ArtistEntity> artistEntityList = response.getArtistList();
                     // The author strip is shown only for a non-empty artist list. A new adapter
                     // and layout manager are created on each response.
                     if(artistEntityList != null && artistEntityList.size() > 0){
                         authorRecyclerViewAdapter = new CAudioAuthorListAdapter(AppApplication.getActiveActivity(), artistEntityList, true);
                         authorRecyclerView.setAdapter(authorRecyclerViewAdapter);
                         LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.HORIZONTAL, false);
                         authorRecyclerView.setLayoutManager(linearLayoutManager);
                         authorRecyclerView.setVisibility(View.VISIBLE);
                     }else {
                         authorRecyclerView.setVisibility(View.GONE);
                     }

                    // Without a last-played audio the title is cleared rather than left at its
                    // layout default.
                    AudioEntity lastPlayEntity = response.getAudio();
                    if (lastPlayEntity != null) {
                        mLastPlayTitleTextView.setText(lastPlayEntity.getTitle());
                    }else {
                        mLastPlayTitleTextView.setText("");
                    }

                    // The shown total comes from the directory's own count, not from the size of
                    // the loaded track list.
                    mAudioListCountTextView.setText(String.valueOf(response.getDirSum()));

                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Starts true, so the first tap on the order button sorts descending.
     */
    private boolean orderByASC = true;
    /**
     * Flips the direction, then sorts the already loaded full list locally by each track's sort
     * value, with no new request. It then returns the strip to the full list with offset 0, so
     * adapter positions match full-list indices again.
     */
    private void changeOrderBy(){
        if(orderByASC){
            orderByASC = false;
        }else {
            orderByASC = true;
        }
        // The comparator reads orderByASC when it runs, which is after the flip above.
        mAudioDataList.sort(new Comparator<AudioEntity>() {
            @Override
            public int compare(AudioEntity o1, AudioEntity o2) {
                if (orderByASC) {
                    return Integer.compare(o1.getSort(), o2.getSort());
                }
                return Integer.compare(o2.getSort(), o1.getSort());
            }
        });
        segmentOffset = 0;
        adapter.setData(mAudioDataList, true);
        adapter.notifyDataSetChanged();
    }


    /**
     * Handles download results posted by download(). For both success and failure, obj is the
     * adapter position and downloadedCount goes up by one, so the download-all bar finishes even
     * when some tracks fail.
     */
    private class LocalHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:{
                    // Unboxes the Integer position that the download callback placed in obj.
                    int position = (int)msg.obj;
                    adapter.getItem(position).setDownloadState(1); //下载完成
                    adapter.notifyItemChanged(position);

                    downloadedCount += 1;
                    downloadAllProgressBar.setProgress(downloadedCount);
                    // Example: with 45 tracks, 43 successes and 2 failures bring the count to 45,
                    // which swaps the icon, disables the button and hides the bar.
                    if (downloadedCount == mAudioDataList.size()) {
                        downloadAllButtonImageView.setImageResource(R.mipmap.ic_player_download_ed);
                        downloadAllButtonImageView.setColorFilter(getResources().getColor(R.color.color_detail_group_action));
                        downloadAllButton.setEnabled(false);
                        downloadAllProgressBar.setVisibility(View.GONE);
                        downloadAllButtonImageView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 300:{
                    // 下载进度，当前未处理
                    int position = (int)msg.obj;
                    int progress = msg.arg1;
                    break;
                }
                case 400:{
                    ToastUtil.showToastLong(getResources().getString(R.string.msg_download_failure));
                    int position = (int)msg.obj;
                    // State -1 is the same value getAudioDetailItemList uses for tracks not
                    // downloaded, so a failed row looks undownloaded.
                    adapter.getItem(position).setDownloadState(-1); //下载失败
                    adapter.notifyItemChanged(position);
                    downloadedCount += 1;
                    downloadAllProgressBar.setProgress(downloadedCount);
                    if (downloadedCount == mAudioDataList.size()) {
                        downloadAllButtonImageView.setImageResource(R.mipmap.ic_player_download_ed);
                        downloadAllButtonImageView.setColorFilter(getResources().getColor(R.color.color_detail_group_action));
                        downloadAllButton.setEnabled(false);
                        downloadAllProgressBar.setVisibility(View.GONE);
                        downloadAllButtonImageView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }

    }

    @Override
    protected void onStop() {
        // Unregisters every receiver held in the app-wide map, not only those started from this
        // screen.
        for (Map.Entry<String,CHorizontalRecyclerViewAdapter.CAudioDownloaderReceiver> entry : AppApplication.cdownloadQueReceiver.entrySet())
        {
            entry.getValue().unregister();
        }

        // The receivers are released before the base class stops.
        super.onStop();

    }

    /**
     * Requests page 1 with a limit of 2000, this collection's id and the current orderBy value.
     * Each track's state comes from local files: a completed file gives 1, a ".temp" file gives 0,
     * and neither gives -1. Tracks are appended to mAudioDataList without clearing it, and
     * onCreate calls this once.
     */
    private void getAudioDetailItemList(){
        HttpJsonParser parser = new HttpJsonParser();
        String url = "/api/app/audio/list";
        String param = "page=" + 1 + "&limit=" + 2000 + "&id=" + currentItemId + "&field=" + orderBy;
        Type type = new TypeToken<List<AudioEntity>>() {
        }.getType();
        parser.sendGetRequest(url, param, type, new HttpJsonParser.Callback<List<AudioEntity>>() {
            @Override
            public void onSuccess(List<AudioEntity> response) {
                Log.e("DETAIL AudioEntity TAGS", String.valueOf(response));
                if (response != null) {
                    if(response.size() > 0){
                        int downloadedNum = 0;
                        for(AudioEntity entity: response){
                            // Both checks build the file name from the same full URL that
                            // downloadMusic uses, so they look for the file a download would
                            // produce.
                            boolean downLoadSuccess = DownloadUtil.get().checkDownload(4, currentItemId, "" + entity.getmId(), DownloadUtil.get().getNameFromUrl(HttpApiClient.getInstance().getResourceUrl() + entity.getAudioPath()));
                            if(downLoadSuccess){
                                entity.setDownloadState(1);
                                downloadedNum += 1;
                            }else {
                                //检验是否正在下载中
                                boolean isDownLoading = DownloadUtil.get().checkDownload(4, currentItemId, "" + entity.getmId(), DownloadUtil.get().getNameFromUrl(HttpApiClient.getInstance().getResourceUrl() + entity.getAudioPath()), ".temp");
                                if(isDownLoading){
                                    entity.setDownloadState(0); //下载中
                                }else {
                                    entity.setDownloadState(-1); //未下载
                                }
                            }
                            mAudioDataList.add(entity);
                        }
                        // If every returned track is already downloaded, download-all is disabled
                        // from the start. An empty response never reaches here and leaves the list
                        // empty.
                        if(downloadedNum == response.size()){
                            downloadAllButtonImageView.setImageResource(R.mipmap.ic_player_download_ed);
                            downloadAllButtonImageView.setColorFilter(getResources().getColor(R.color.color_detail_group_action));
                            downloadAllButton.setEnabled(false);
                        }
                        // The adapter gets the full list, and segmentOffset is still 0 here, so
                        // adapter positions equal full-list indices.
                        adapter.setData(mAudioDataList, true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

}
