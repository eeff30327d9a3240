/*
 * Shows one audio directory: a header with cover, title, introduction, counters, artists and the
 * last played item, plus a horizontal, paged list of its audio items. onCreate wires the two lists
 * and starts two independent requests, one filling the header and one filling mAudioDataList. Row
 * taps open CNotifityActivityC with the full list, and the section picker shows a 20-item slice of
 * mAudioDataList, with sectionStart mapping adapter rows back to list indices. Single and bulk
 * downloads go through DownloadUtil, whose callbacks are posted to LocalHandler to update row
 * states and the download-all progress.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.personal.PersonalCenterActivity;
import com.dalsaro.app.adapter.AudioAuthorListAdapter;
import com.dalsaro.app.adapter.HorizontalRecyclerViewAdapter;
import com.dalsaro.app.audio.MediaPlayerUtil;
import com.dalsaro.app.cn.audio.CNotifityActivityC;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

public class VideoDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as the field parameter of the audio list request; it is never changed here, so the
     * server always receives 0.
     */
    private int orderBy=0;

    private ImageView coverImageView;
    private MongolTextView titleTextView;
    private MongolTextView mDescTextView;
    private MongolTextView mCollectTextView;

    private MongolLabel mCollectCountTextView;
    private MongolLabel mLickCountTextView;
    private MongolLabel mPlayCountTextView;
    private MongolLabel mShareCountTextView;

    private LinearLayout downloadAllButton;
    private ImageView downloadAllButtonImageView;
    private ProgressBar downloadAllProgressBar;
    private MongolLabel mAudioListCountTextView;

    /**
     * Results counted so far for the current download-all run, both successes and failures; it
     * feeds the progress bar and the completion check.
     */
    private int downloadedCount=0;
    // Items started by download-all whose result has not yet been counted
    private List<Integer> downloadAllPending=new ArrayList<>();
    // Index in mAudioDataList of the first row the adapter shows
    private int sectionStart=0;

    private MongolTextView mLastPlayTitleTextView;

    /**
     * Range labels such as "1-20" built by getSegment and shown by the section picker.
     */
    private List<String> segmentList=new ArrayList<>();



    private ByRecyclerView recyclerView;
    private ByRecyclerView authorRecyclerView;

    /**
     * Static, so the same adapter instance is also reachable from other classes; onCreate hands it
     * to MediaPlayerUtil as well.
     */
    public static HorizontalRecyclerViewAdapter adapter;
    /**
     * Directory id as a string; it is "-1" when the launching intent has no _id extra.
     */
    private String currentItemId;
    /**
     * The full audio list in its current sort order; every download position and player index
     * refers to this list, not to the adapter rows.
     */
    private ArrayList<AudioEntity> mAudioDataList=new ArrayList<>();
    private LinearLayoutManager horizontalLayoutManager;
    private AudioAuthorListAdapter authorRecyclerViewAdapter;
    /**
     * Current direction for changeOrderBy; starts ascending, so the first toggle sorts descending.
     */
    private boolean orderByASC=true;
    /**
     * Last header response, kept so the resume button can find the last played audio.
     */
    private AudioDirEntity audioDirEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        initView();

        // Defaults to -1 when the extra is missing, and that value is still used in both requests.
        int dirId = getIntent().getIntExtra("_id",-1);
        currentItemId=""+dirId;


        authorRecyclerView = (ByRecyclerView) findViewById(R.id.id_author_grid);
        authorRecyclerView.addItemDecoration(new DisplayUtils.SpacesItemDecoration());
        // Tapping an artist asks for login first; when logged in it opens the personal center with
        // no extras.
        authorRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(AppApplication.getActiveActivity(), PersonalCenterActivity.class);
                    startActivity(intent);

                }
            }
        });


        // Find RecyclerView Listview
        recyclerView = findViewById(R.id.rvNumbers);

        // Apply few optimization so that adapter don't do un-necessary work.
        recyclerView.setHasFixedSize(true);

        // Horizontal layout for the audio list
        horizontalLayoutManager
                = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        horizontalLayoutManager.setAutoMeasureEnabled(true);

        // Set Adapter; the data is filled in once the audio list is loaded
        adapter = new HorizontalRecyclerViewAdapter(getApplicationContext(), null,dirId);
        recyclerView.setAdapter(adapter);

        // The adapter puts the row position in the button tag; adding sectionStart turns it into
        // an index in mAudioDataList. Example: section "21-40" and row 3 give index 23.
        adapter.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos=(int)v.getTag();
                downloadMusic(sectionStart+pos);
            }
        });
        // The media player helper gets the same adapter, so playback changes can be shown in these
        // rows.
        MediaPlayerUtil.getInstance().setAdapter(adapter);
        // Row taps need a login; otherwise the player starts at the row's full-list index together
        // with the whole list.
        recyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (!checkLogin()) {
                    startLogin();
                } else {

                    Bundle bundle = new Bundle();
                    adapter.setCurrentPlayingPosition(position);

                    bundle.putString("_itemId",currentItemId);
                    // CNotifityActivityC receives the full list together with the index of the
                    // chosen item.
                    int index=sectionStart+position;
                    bundle.putSerializable("_audio", mAudioDataList.get(index));
                    bundle.putInt("_position", index);
                    bundle.putSerializable("_audioList", mAudioDataList);
                    startActivity(CNotifityActivityC.class, bundle);
                    // Redraws only the tapped row, which now shows the playing position set above.
                    adapter.notifyItemChanged(position);
                }
            }
        });





        // The two requests do not depend on each other and may finish in either order; the header
        // and the list are filled independently.
        getAudioDetailList();
        getAudioDetailItemList();

    }

    /**
     * pos is an index in mAudioDataList. The URL is the resource base plus the audio path, and the
     * row is marked 0 at once so the list shows it as in progress before the first callback
     * arrives.
     */
    private void downloadMusic(int pos){
            String musicPath = HttpApiClient.getInstance().getResourceUrl()+mAudioDataList.get(pos).getAudioPath();

            download(currentItemId,""+mAudioDataList.get(pos).getmId(),musicPath,pos);
            mAudioDataList.get(pos).setDownloadState(0);
            adapter.notifyDataSetChanged();
    }
    /**
     * Passes position through to DownloadUtil, so every callback reports it back as p. Success and
     * failure are posted to the handler as codes 200 and 400, while the start callback updates the
     * row directly.
     */
    public void download(String itemId,String audioId,String url,int position) {
        DownloadUtil.get().downloadAll(4,itemId,audioId,url, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(int p) {
                // The result goes through the handler so list and button updates run in
                // handleMessage, on the thread that created the activity.
                Message msg=handler.obtainMessage();
                msg.obj=p;
                msg.what=200;
                handler.sendMessage(msg);
            }

            @Override
            public void onDownloading(int progress,int p) {
            }


            @Override
            public void onDownloadStart(int p) {
                mAudioDataList.get(p).setDownloadState(0);
                adapter.notifyDataSetChanged();

                // The view holder is looked up by the row of the position passed to download, not
                // by p. If that row is not currently laid out the lookup returns null and nothing
                // is started.
                HorizontalRecyclerViewAdapter.ViewHolder viewHolder=(HorizontalRecyclerViewAdapter.ViewHolder)recyclerView.findViewHolderForAdapterPosition(position-sectionStart);
                if(viewHolder!=null){
                    viewHolder.startIntentFilter();
                }
            }

            @Override
            public void onDownloadFailed(int p) {
                Message msg=handler.obtainMessage();
                msg.obj=p;
                msg.what=400;
                handler.sendMessage(msg);
            }
        },position);
    }
    /**
     * Created as the activity is built, so it is bound to that thread's looper.
     */
    private LocalHandler handler = new LocalHandler();
    /**
     * Handles download results: 200 marks the item done (1), 400 shows a toast and marks it -1,
     * and code 300 has no effect on the screen.
     */
    private class LocalHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:

                    int p=(int)msg.obj;
                    mAudioDataList.get(p).setDownloadState(1);
                    adapter.notifyDataSetChanged();
                    // Integer.valueOf makes remove drop the value p rather than the element at
                    // index p. Only items still pending from download-all are counted, so
                    // single-row downloads and repeated callbacks do not move the progress bar.
                    if(downloadAllPending.remove(Integer.valueOf(p))) downloadedCount++;
                    downloadAllProgressBar.setProgress(downloadedCount);
                    // Example: with 45 items, the 45th counted result disables the button and
                    // shows the downloaded icon again in place of the progress bar.
                    if(downloadedCount==mAudioDataList.size()) {
                        downloadAllButtonImageView.setImageResource(R.mipmap.ic_player_download_ed);
                        downloadAllButtonImageView.setColorFilter(getResources().getColor(R.color.color_detail_group_action));
                        downloadAllButton.setEnabled(false);
                        downloadAllProgressBar.setVisibility(View.GONE);
                        downloadAllButtonImageView.setVisibility(View.VISIBLE);
                    }
                    break;
                case 300:
                    p=(int)msg.obj;
                    int progress=msg.arg1;
                    break;
                case 400:
                    // The toast text is taken from the Mongolian or the default string resource,
                    // depending on the app language setting.
                    if (AppApplication.getMongolLanguage()){
                        ToastUtil.showToastLong(getResources().getString(R.string.msg_download_failure_mn));
                    }else {
                        ToastUtil.showToastLong(getResources().getString(R.string.msg_download_failure));
                    }
                    p=(int)msg.obj;
                    // -1 is also the state used for an item with no file on disk.
                    mAudioDataList.get(p).setDownloadState(-1);
                    adapter.notifyDataSetChanged();
                    // A failure still counts toward the download-all total, so the run can finish
                    // even when some items fail.
                    if(downloadAllPending.remove(Integer.valueOf(p))) downloadedCount++;
                    downloadAllProgressBar.setProgress(downloadedCount);
                    if(downloadedCount==mAudioDataList.size()) {
                        downloadAllButtonImageView.setImageResource(R.mipmap.ic_player_download_ed);
                        downloadAllButtonImageView.setColorFilter(getResources().getColor(R.color.color_detail_group_action));
                        downloadAllButton.setEnabled(false);
                        downloadAllProgressBar.setVisibility(View.GONE);
                        downloadAllButtonImageView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Binds the header, counter and list-count views and routes the order, section, download-all
     * and resume buttons to onClick.
     */
    private void initView() {
        coverImageView=(ImageView)findViewById(R.id.id_cover);
        titleTextView=(MongolTextView)findViewById(R.id.id_title_textview);
        mDescTextView=(MongolTextView)findViewById(R.id.id_desc_textview);
        mCollectTextView=(MongolTextView)findViewById(R.id.id_collect_textview);

        mCollectCountTextView=(MongolLabel)findViewById(R.id.id_collect_count_textview);
        mLickCountTextView=(MongolLabel) findViewById(R.id.id_lick_count_textview);
        mPlayCountTextView=(MongolLabel)findViewById(R.id.id_play_count_textview);
        mShareCountTextView=(MongolLabel)findViewById(R.id.id_share_count_textview);
        mLastPlayTitleTextView=(MongolTextView) findViewById(R.id.id_last_play_title);
        mAudioListCountTextView=findViewById(R.id.id_audio_list_count);

        findViewById(R.id.id_change_order_button).setOnClickListener(this);
        findViewById(R.id.id_show_item_group_dialog).setOnClickListener(this);

        downloadAllButton=findViewById(R.id.id_download_all_button);
        downloadAllButtonImageView=downloadAllButton.findViewById(R.id.id_download_all_button_icon);
        downloadAllButton.setOnClickListener(this);
        downloadAllProgressBar=downloadAllButton.findViewById(R.id.id_download_all_button_progress);

        findViewById(R.id.id_player_history_continu).setOnClickListener(this);
    }


    /**
     * Dispatches on the view id for the four buttons registered in initView; any other id does
     * nothing beyond the base class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId()==R.id.id_change_order_button){
            changeOrderBy();
        }
        else if(v.getId()==R.id.id_show_item_group_dialog){
            // With an empty list there is nothing to split, and getSegment is never called with 0.
            if(mAudioDataList.size()==0) return;
            getSegment(mAudioDataList.size());

            // The list of ranges opens to the right of the button and has the same height as the
            // audio list. The vertical offset lifts it by the list height minus one and a half
            // button heights.
            new XPopup.Builder(this)
                    .popupPosition(PopupPosition.Right)
                    .hasShadowBg(false)
                    .atView(v)
                    .popupHeight(recyclerView.getMeasuredHeight())
                    .offsetX(DensityUtil.dip2px(this,35))
                    .offsetY(-recyclerView.getMeasuredHeight()+v.getMeasuredHeight()+(v.getMeasuredHeight()/2))
                    .asAttachList(segmentList.toArray(new String[]{}), null,
                            new OnSelectListener() {
                                @Override
                                public void onSelect(int position, String text) {
                                    // A label such as "21-40" gives start 21 and end 40.
                                    if(!TextUtils.isEmpty(text)){
                                        String startStr=text.split("-")[0];
                                        String endStr=text.split("-")[1];
                                        int start=Integer.parseInt(startStr);
                                        int end=Integer.parseInt(endStr);

                                        // The 1-based inclusive range becomes subList(20, 40),
                                        // which holds 20 items; sectionStart becomes 20 so row 0
                                        // maps back to index 20.
                                        List<AudioEntity> subList=mAudioDataList.subList(start-1,end);
                                        adapter.setData(subList,true);
                                        sectionStart=start-1;
                                        adapter.notifyDataSetChanged();

                                    }

                                }
                            })
                    .show();


        }
        else if(v.getId()==R.id.id_download_all_button){
            // Resets the counters and queues every item, including items already downloaded, each
            // of which gets its own DownloadUtil call.
            int size=mAudioDataList.size();
            downloadAllProgressBar.setMax(size);
            downloadedCount=0;
            downloadAllPending.clear();
            // The index is added to downloadAllPending before downloadMusic so an early callback
            // finds it there.
            for(int i=0;i<size;i++) {
                downloadAllPending.add(i);
                downloadMusic(i);


            }

            // The icon is replaced by the progress bar until the handler sees every result.
            downloadAllButtonImageView.setVisibility(View.GONE);
            downloadAllProgressBar.setVisibility(View.VISIBLE);
        }else if(v.getId()==R.id.id_player_history_continu){

            // Looks up the header's last played audio by id in the current list; if it is not
            // found, nothing happens.
            if(audioDirEntity!=null&&audioDirEntity.getAudio()!=null){
                int id= audioDirEntity.getAudio().getmId();
                int size=mAudioDataList.size();
                int position=-1;
                // The first match wins, and position is the index in the full, currently sorted
                // list.
                for(int i=0;i<size;i++){
                    long itemId=mAudioDataList.get(i).getmId();
                    if(itemId==id){
                        position=i;
                        break;
                    }
                }
                if(position!=-1) {
                    Bundle bundle = new Bundle();
                    adapter.setCurrentPlayingPosition(position);

                    bundle.putString("_itemId",currentItemId);
                    bundle.putSerializable("_audio", mAudioDataList.get(position));
                    bundle.putInt("_position", position);
                    bundle.putSerializable("_audioList", mAudioDataList);
                    startActivity(CNotifityActivityC.class, bundle);
                    adapter.notifyItemChanged(position);
                }
            }

        }
    }
    // Splits the audio list into ranges of 20 ("1-20", "21-40", ...) for the section picker
    public void getSegment(int size){
        // Example: size 12 gives one label "1-12"; size 45 gives part 2 and remain 5, so "1-20",
        // "21-40", "41-45"; size 40 gives only "1-20" and "21-40".
        if(size<=20){
            String str="1-"+size;
            segmentList=new ArrayList<>();
            segmentList.add(str);
        }else{
            int part=size/20;
            int remain=size%20;
            List<String> templist=new ArrayList<>();
            for(int i=1;i<=part;i++){
                String str=(i*20-19)+"-"+(i*20);
                templist.add(str);
                // The partial block is added right after the last full one, so the labels stay in
                // ascending order.
                if(i==part&&remain!=0){
                    str=(i*20+1)+"-"+(i*20+remain);
                    templist.add(str);
                }


            }
            segmentList=templist;
        }
    }
    /**
     * Requests the directory detail and fills the header; a null response leaves the header as
     * laid out, and errors are only printed.
     */
    private void getAudioDetailList(){
        HttpJsonParser<AudioDirEntity> httpJsonParser=new HttpJsonParser<AudioDirEntity>();
        Type type=new TypeToken<AudioDirEntity>(){}.getType();
        String params="&id="+currentItemId;
        httpJsonParser.sendGetRequest("/api/app/audio/dir/audioDirDetail",params,type, new HttpJsonParser.Callback<AudioDirEntity>() {
            @Override
            public void onSuccess(AudioDirEntity response) {
                Log.e("DETAIL TAGS",String.valueOf(response));
                // The response is kept for the resume button before any view is filled.
                if(response!=null){
                    audioDirEntity=response;
                    GlideUtil.showImg(coverImageView, HttpApiClient.getInstance().getResourceUrl()+response.getImagePath(),135);
                    titleTextView.setText(response.getTitle()!=null?response.getTitle():"");

                   // An empty introduction hides the description view instead of leaving it blank.
                   if (TextUtils.isEmpty(response.getIntroduce())){
                       mDescTextView.setVisibility(View.GONE);
                   } else {
                        mDescTextView.setText(response.getIntroduce());
                    }

                    // An isCollect of 1 shows the collected label and disables the view; any other
                    // value shows the collect label and enables it.
                    if (response.getIsCollect() == 1){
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


                    // The artist list is shown only when it has at least one entry; its adapter
                    // and layout manager are created for each response.
                    List<ArtistEntity> authors =response.getArtistList();
                    if (authors != null && authors.size() > 0 ){
                        authorRecyclerViewAdapter = new AudioAuthorListAdapter(AppApplication.getActiveActivity(), authors,true);
                        authorRecyclerView.setAdapter(authorRecyclerViewAdapter);
                        LinearLayoutManager manager = new LinearLayoutManager(AppApplication.getActiveActivity(), RecyclerView.HORIZONTAL, false);
                        authorRecyclerView.setLayoutManager(manager);
                        authorRecyclerView.setVisibility(View.VISIBLE);

                    } else {
                        authorRecyclerView.setVisibility(View.GONE);
                    }

                    // Without a last played audio the title is cleared.
                    AudioEntity audioEntity=response.getAudio();
                    if(audioEntity!=null){
                        mLastPlayTitleTextView.setText(audioEntity.getTitle());
                    }else{
                        mLastPlayTitleTextView.setText("");
                    }
                    // The count comes from the server's dirSum, not from the size of the loaded
                    // list.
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
     * Flips the direction and re-sorts mAudioDataList in place by getSort.
     */
    private void changeOrderBy() {
        if(orderByASC) {
            orderByASC=false;
        } else {
            orderByASC=true;
        }

        // The comparator reads orderByASC at each comparison, so it must be flipped before
        // sorting; Integer.compare avoids the overflow that subtracting large values could cause.
        mAudioDataList.sort(new Comparator<AudioEntity>() {
            @Override
            public int compare(AudioEntity o1, AudioEntity o2) {
                if(orderByASC){

                    return Integer.compare(o1.getSort(),o2.getSort());
                }else {
                    return Integer.compare(o2.getSort(),o1.getSort());
                }
            }
        });
       // The adapter goes back to the whole list and sectionStart to 0, because the chosen section
       // no longer matches the new order.
       adapter.setData(mAudioDataList, true);
        sectionStart=0;
        adapter.notifyDataSetChanged();
    }

    /**
     * Unregisters every receiver stored in the application-wide download map before stopping.
     */
    @Override
    protected void onStop() {
        Iterator it=AppApplication.downloadQueReceiver.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<String,HorizontalRecyclerViewAdapter.AudioDownloaderReceiver> receiverEntry=(Map.Entry)it.next();
            HorizontalRecyclerViewAdapter.AudioDownloaderReceiver audioDownloaderReceiver=receiverEntry.getValue();
            audioDownloaderReceiver.unregister();
        }
        super.onStop();
    }

    /**
     * Loads up to 2000 items of page 1 and decides each item's download state from the files on
     * disk before showing the list.
     */
    private void getAudioDetailItemList() {

        HttpJsonParser<List<AudioEntity>> httpJsonParser = new HttpJsonParser<List<AudioEntity>>();
        Type type = new TypeToken<List<AudioEntity>>() {
        }.getType();
        // Uses currentItemId and orderBy, so the list requested depends on the same id as the
        // header.
        String params = "page=1&limit=2000&id=" + currentItemId+"&field="+orderBy;
        httpJsonParser.sendGetRequest("/api/app/audio/list", params, type, new HttpJsonParser.Callback<List<AudioEntity>>() {
            @Override
            public void onSuccess(List<AudioEntity> response) {
                Log.e("DETAIL AudioEntity TAGS",String.valueOf(response));
                if (response != null && response.size() > 0) {
                    int downloadCount=0;
                    for (AudioEntity audio : response) {
                        // A finished file marks the item 1 and counts it toward the all-downloaded
                        // check.
                        if(DownloadUtil.get().checkDownload(4,currentItemId,""+audio.getmId(),DownloadUtil.get().getNameFromUrl(HttpApiClient.getInstance().getResourceUrl()+audio.getAudioPath()))){
                            audio.setDownloadState(1);
                            downloadCount++;
                        }else{
                          // If only the file with the .temp suffix exists the item is marked 0, as
                          // in progress; with neither file it is -1.
                          if(DownloadUtil.get().checkDownload(4,currentItemId,""+audio.getmId(),DownloadUtil.get().getNameFromUrl(HttpApiClient.getInstance().getResourceUrl()+audio.getAudioPath()),".temp")){
                              audio.setDownloadState(0);
                            }else{
                              audio.setDownloadState(-1);
                            }

                        }
                        mAudioDataList.add(audio);
                    }
                    // When every item is already on disk the download-all button starts disabled
                    // with the downloaded icon.
                    if(downloadCount==response.size()){
                        downloadAllButtonImageView.setImageResource(R.mipmap.ic_player_download_ed);
                        downloadAllButtonImageView.setColorFilter(getResources().getColor(R.color.color_detail_group_action));
                        downloadAllButton.setEnabled(false);
                    }


                    // Items are appended to mAudioDataList, so calling this again would add them a
                    // second time; the adapter then shows the whole list from index 0.
                    adapter.setData(mAudioDataList, true);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();

            }
        });
    }


}
