/*
 * Shows the user's notices from /api/app/message/list and lets them open one, or delete one or
 * several. A long press asks to delete that single row. The delete button instead switches the
 * list into a selection mode, where taps toggle each item's selected flag and the done button
 * gathers the picks. Both paths put comma-terminated ids into selectedIds and open the CustomPopup
 * confirm dialog, whose OK button sends the batch delete request. A successful delete leaves
 * selection mode and reloads the list, which builds a fresh adapter each time.
 */
package com.dalsaro.app.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.adapter.NoticeListAdapter;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.MessageEntity;
import com.dalsaro.app.entity.NoticeEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolTextView;

public class NoticeActivity extends BaseActivity implements
        View.OnClickListener {

    ByRecyclerView noticeRecyclerView;

    ImageView emptyImageView;
    NoticeListAdapter noticeRecyclerViewAdapter;
    /**
     * Filled with every PopupAnimation constant in initPopup; only the first one is used.
     */
    PopupAnimation[] data;

    /**
     * Ids to delete, each followed by a comma; it is read by the popup's OK button at the moment
     * it is tapped.
     */
    private String selectedIds = "";
    /**
     * True while selection mode is on; it changes what a tap and a long press do.
     */
    private boolean editable;

    private ImageButton deleteButton;
    private ImageButton deleteDoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        if (mToolbar != null) {
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) mToolbar.getLayoutParams();
            // A top margin equal to the status bar height pushes the toolbar below the status bar;
            // the cast requires the toolbar's parent to be a LinearLayout.
            mLayoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            mToolbar.setLayoutParams(mLayoutParams);
        }
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        deleteButton = (ImageButton) findViewById(R.id.id_notice_editable_button);
        deleteDoneButton = (ImageButton) findViewById(R.id.id_notice_editable_done_button);
        deleteButton.setVisibility(View.VISIBLE);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter exists only once a list with at least one notice has loaded, so
                // selection mode cannot start before that.
                if (noticeRecyclerViewAdapter != null){
                    editable = true;
                    deleteDoneButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);

                    // showSelectBox(1) turns the per-row check boxes on, and showSelectBox(0)
                    // turns them off again.
                    noticeRecyclerViewAdapter.showSelectBox(1);
                }
            }
        });

        deleteDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteNotice();
            }
        });

        emptyImageView = (ImageView)findViewById(R.id.id_notice_empty_imageview);

        noticeRecyclerView = (ByRecyclerView) findViewById(R.id.id_search_result_listview);

        noticeRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {

                if (noticeRecyclerViewAdapter != null){
                    MessageEntity entity = noticeRecyclerViewAdapter.getDatas().get(position);
                    // In selection mode a tap flips the item's selected flag between 0 and 1 and
                    // redraws the whole list so its check box follows.
                    if (editable) {
                        if (entity.getSelected() == 1) {
                            noticeRecyclerViewAdapter.getDatas().get(position).setSelected(0);
                        } else {
                            noticeRecyclerViewAdapter.getDatas().get(position).setSelected(1);
                        }
                        noticeRecyclerViewAdapter.notifyDataSetChanged();

                    }else{
                        if (!checkLogin()) {
                            startLogin();
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("_id", entity.getId());
                            intent.putExtra("msgContent", entity.getMsgContent());
                            intent.setClass(NoticeActivity.this, NoticeDetailActivity.class);
                            startActivity(intent);

                            // -1 is left as it is; any other count drops by one for each notice
                            // opened.
                            if (AppApplication.unReadNoticeCount != -1){
                                AppApplication.unReadNoticeCount --;
                            }
                        }

                    }

                }

            }
        });

        noticeRecyclerView.setOnItemLongClickListener(new ByRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View view, int position) {

                // A long press works only outside selection mode: it replaces selectedIds with
                // this one id and passes the row view so the popup can tint it, and returning true
                // consumes the event; in selection mode it returns false and does nothing.
                if (!editable){
                    selectedIds = noticeRecyclerViewAdapter.getDatas().get(position).getId()+",";
                    initPopup(1,view);
                    return true;
                }

                return false;
            }
        });

        getNoticeList();
    }
    /**
     * Gathers every selected item's id in list order; with none selected it just leaves selection
     * mode, otherwise it asks for confirmation with no row to tint.
     */
    private void deleteNotice(){
        if (noticeRecyclerViewAdapter == null){
            return;
        }
        List<MessageEntity> datas = noticeRecyclerViewAdapter.getDatas();

        selectedIds = "";
        for (int i =0 ;i < datas.size();i++){
            MessageEntity entity = datas.get(i);
            if (entity.getSelected() == 1){
                // Example: selected items with ids 3 and 7 give "3,7,".
                selectedIds = selectedIds+entity.getId()+",";
            }

        }
        if (TextUtils.isEmpty(selectedIds)){
            deleteDoneButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);

            noticeRecyclerViewAdapter.showSelectBox(0);

            editable = false;
        }else{
            initPopup(0,null);
        }
    }

    /**
     * Sends the ids as the tmp query value together with all=0, for example "&tmp=3,7,&all=0".
     */
    private void sendDeleteRequest(String ids) {
        HttpJsonParser<Integer> httpParser = new HttpJsonParser<>();
        httpParser.sendGetRequest("/api/app/message/batchDelete"
           , "&tmp="+ids +"&all=0", new TypeToken<Integer>() {
                }.getType(),
                new HttpJsonParser.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer obj) {
                        Log.e("DETAIL TAGS", String.valueOf(obj));

                        // Only a non-null result counts as success: selection mode ends and the
                        // list is fetched again, while a null result leaves the screen as it was.
                        if (obj != null) {
                            deleteDoneButton.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.VISIBLE);

                            noticeRecyclerViewAdapter.showSelectBox(0);

                            editable = false;

                            getNoticeList();

                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        // On failure a toast is shown and selection mode and the picks are kept,
                        // so the user can confirm again.
                        ToastUtil.showToast("消息删除失败了，稍后重试...");
                        e.printStackTrace();
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();


        // The back button is made visible again on every resume.
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * A reply with messages gets a new NoticeListAdapter and layout manager each time; an empty or
     * missing message list shows the empty image, and a null reply or an error changes nothing on
     * screen.
     */
    private void getNoticeList() {
        HttpJsonParser<NoticeEntity> httpParser = new HttpJsonParser<>();
        httpParser.sendGetRequest("/api/app/message/list",new TypeToken<NoticeEntity>() {
                }.getType(),
                new HttpJsonParser.Callback<NoticeEntity>() {
                    @Override
                    public void onSuccess(NoticeEntity obj) {
                        Log.e("DETAIL TAGS", String.valueOf(obj));

                        if (obj != null) {
                            if (obj.getMsg() != null && obj.getMsg().size() > 0) {
                                noticeRecyclerViewAdapter = new NoticeListAdapter(NoticeActivity.this, obj.getMsg(),true);
                                noticeRecyclerView.setAdapter(noticeRecyclerViewAdapter);

                                // Rows are laid out horizontally rather than in the default
                                // vertical direction.
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(NoticeActivity.this, LinearLayoutManager.HORIZONTAL, false);
                                noticeRecyclerView.setLayoutManager(mLayoutManager);

                                emptyImageView.setVisibility(View.GONE);
                                noticeRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                emptyImageView.setVisibility(View.VISIBLE);
                                noticeRecyclerView.setVisibility(View.GONE);
                            }

                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                    }
                }
        );

    }

    /**
     * type 1 means a long press on row v, whose background is tinted while the popup shows; type 0
     * with a null view is the batch confirm from deleteNotice.
     */
    public void initPopup(int type,View v) {
        data = PopupAnimation.values();
        CustomPopup popupTip = null;
        popupTip = new CustomPopup(this,type == 1,v);


        // Builds the centred dialog with the first PopupAnimation, the soft keyboard kept closed,
        // and corners of 15 dp converted to pixels.
        new XPopup.Builder(this)
                .popupAnimation(data[0]) //显示和隐藏的动画
                .autoOpenSoftInput(false)
                .borderRadius(XPopupUtils.dp2px(this, 15))
                .asCustom(popupTip)
                .show();
    }

    /**
     * Confirmation dialog for deletion, whose texts follow the Mongolian-language setting.
     */
    public class CustomPopup extends CenterPopupView {
        private boolean isLongClick;
        /**
         * The row view from a long press, or null for the batch confirm; onShow and onDismiss tint
         * it only when it is present.
         */
        private View backgroundView;

        public CustomPopup(Context context,boolean isLongClick,View v) {
            super(context);
            this.isLongClick = isLongClick;
            backgroundView = v;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.popup_language_confirm;
        }

        private MongolTextView contentTextivew;

        @Override
        protected void onCreate() {
            super.onCreate();
            MongolTextView okTextView = (MongolTextView) findViewById(R.id.id_ok_button_textview);
            MongolTextView cancelTextView = (MongolTextView) findViewById(R.id.id_cancel_button_textview);
            // getMongolLanguage picks the _mn string resources for the buttons and the title, and
            // otherwise the default ones.
            if (AppApplication.getMongolLanguage()) {

                okTextView.setText(getResources().getString(R.string.str_yes_mn));
                cancelTextView.setText(getResources().getString(R.string.str_no_mn));
            } else {

                okTextView.setText(getResources().getString(R.string.str_yes));
                cancelTextView.setText(getResources().getString(R.string.str_no));
            }

            findViewById(R.id.id_popup_okbutton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the request starts, and selectedIds is read at tap
                    // time, not when the popup was built.
                    dismiss();
                    sendDeleteRequest(selectedIds);
                }
            });
            findViewById(R.id.id_popup_cancelbutton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            MongolTextView contentTitle = (MongolTextView) findViewById(R.id.id_dialog_title);
            if (AppApplication.getMongolLanguage()) {
                contentTitle.setText(getResources().getString(R.string.str_delete_comfrim_mn));
            } else {
                contentTitle.setText(getResources().getString(R.string.str_delete_comfrim));
            }

            contentTextivew = (MongolTextView) findViewById(R.id.id_dialog_content);

        }



        @Override
        protected void onShow() {
            super.onShow();
            if (backgroundView != null) {
                // While the dialog is up, the pressed row's background layout uses
                // color_mine_user_vip; onDismiss sets it back to white.
                backgroundView.findViewById(R.id.id_notice_item_background_layout).setBackgroundColor(getResources().getColor(R.color.color_mine_user_vip));
            }
        }

        @Override
        protected void onDismiss() {
            super.onDismiss();
            if (backgroundView != null) {
                backgroundView.findViewById(R.id.id_notice_item_background_layout).setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        protected int getMaxHeight() {
            // Height is capped at a quarter of the screen, e.g. 480 px on a 1920 px tall screen;
            // width is capped at 45 percent, e.g. 486 px on a 1080 px wide one.
            return (int) (XPopupUtils.getScreenHeight(getContext()) * .25f);
        }

        @Override
        protected int getMaxWidth() {
            return (int) (XPopupUtils.getScreenWidth(getContext()) * .45f);
        }
    }

}
