/*
 * Lists the user's messages fetched from the server and lets the user open or delete them.
 * getNoticeList fills the list and creates the adapter, so the delete button, item taps and
 * deleteNotice do nothing until a non-empty list has loaded. The delete button turns on select
 * mode (editable), where taps toggle an item's selected flag and the done button gathers the
 * selected ids. A long press outside select mode picks a single item instead. Both paths put the
 * ids into selectedIds and open CustomPopup, whose confirm button passes them to
 * sendDeleteRequest; on success it leaves select mode and reloads the list.
 */
package com.dalsaro.app.cn.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.adapter.CNoticeListAdapter;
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

public class NoticeActivityC extends CBaseActivity implements View.OnClickListener {

    /**
     * Set by the delete button and cleared only when deleteNotice finds nothing selected or a
     * delete request succeeds. It decides whether a tap toggles selection or opens the detail
     * screen, and whether a long press opens the popup.
     */
    private boolean editable; // 是否可编辑

    /**
     * Filled by initPopup with every PopupAnimation constant, of which only the first is used.
     */
    PopupAnimation[] data;

    /**
     * Ids to delete, each followed by a comma, e.g. ids 3 and 7 give "3,7,". deleteNotice rebuilds
     * it from the selection, a long press overwrites it with one id, and CustomPopup's confirm
     * button reads it at click time.
     */
    private String selectedIds = "";

    /**
     * Null until the first non-empty list arrives, then replaced by a new adapter on each later
     * non-empty load.
     */
    CNoticeListAdapter noticeRecyclerViewAdapter;

    ImageView emptyImageView;

    ByRecyclerView searchRecyclerView;

    private ImageButton deleteButton;

    private ImageButton deleteDoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);
        // Pushes the toolbar down by the status bar height; the cast requires the toolbar's parent
        // to be a LinearLayout.
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        deleteButton = findViewById(R.id.id_notice_editable_button);
        deleteDoneButton = findViewById(R.id.id_notice_editable_done_button);
        // Only one of the two buttons is visible at a time: delete while browsing, done while
        // selecting.
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Select mode can start only once the adapter exists; showSelectBox gets 1 here
                // and 0 whenever select mode ends.
                if (noticeRecyclerViewAdapter != null) {
                    editable = true;
                    deleteDoneButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.GONE);
                    noticeRecyclerViewAdapter.showSelectBox(1);
                }
            }
        });

        deleteDoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Does not delete directly: deleteNotice either leaves select mode or asks for
                // confirmation.
                deleteNotice();
            }
        });
        emptyImageView = findViewById(R.id.id_notice_empty_imageview);
        searchRecyclerView = findViewById(R.id.id_search_result_listview);
        searchRecyclerView.setOnItemClickListener(new ByRecyclerView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (noticeRecyclerViewAdapter != null) {
                    MessageEntity entity = noticeRecyclerViewAdapter.getDatas().get(position);
                    // In select mode a tap flips the item's selected flag between 1 and 0 and
                    // redraws the whole list instead of opening the message.
                    if (editable) {
                        if (entity.getSelected() == 1) {
                            noticeRecyclerViewAdapter.getDatas().get(position).setSelected(0);
                        } else {
                            noticeRecyclerViewAdapter.getDatas().get(position).setSelected(1);
                        }
                        noticeRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        // Opening a message requires login; without it the login screen opens and
                        // the unread count is left unchanged.
                        if (!checkLogin()) {
                            startLogin();
                            return;
                        }
                        Intent intent = new Intent();
                        // NoticeDetailActivityC reads these two extras: it reports the id as read
                        // and loads the content when it is a web address.
                        intent.putExtra("_id", entity.getId());
                        intent.putExtra("msgContent", entity.getMsgContent());
                        intent.setClass(NoticeActivityC.this, NoticeDetailActivityC.class);
                        startActivity(intent);

                        // A count of -1 is left as it is; any other value drops by one each time a
                        // message is opened here.
                        if (AppApplication.unReadNoticeCount != -1) {
                            AppApplication.unReadNoticeCount--;
                        }
                    }

                }
            }
        });

        searchRecyclerView.setOnItemLongClickListener(new ByRecyclerView.OnItemLongClickListener() {
            @Override
            public boolean onLongClick(View view, int position) {
                // Works only outside select mode. It replaces selectedIds with the pressed item's
                // id and opens the popup with that row view, so the row is highlighted. Returning
                // true consumes the press, while in select mode false lets it pass through.
                if (!editable) {
                    selectedIds = noticeRecyclerViewAdapter.getDatas().get(position).getId() + ",";
                    initPopup(1, view);
                    return true;
                }
                return false;
            }
        });

        // Initial load; the adapter and list visibility are set in its callback.
        getNoticeList();
    }

    /**
     * Collects the ids of every item whose selected flag is 1. With none selected it just leaves
     * select mode; otherwise it opens the confirmation popup without a row view, so no row is
     * highlighted.
     */
    private void deleteNotice() {
        if (noticeRecyclerViewAdapter == null) {
            return;
        }
        List<MessageEntity> messageList = noticeRecyclerViewAdapter.getDatas();
        // Cleared first so an id left by an earlier long press is not sent along with the
        // selection.
        selectedIds = "";
        for (int i = 0; i < messageList.size(); i++) {
            MessageEntity entity = messageList.get(i);
            if (entity.getSelected() == 1) {
                selectedIds = selectedIds + entity.getId() + ",";
            }
        }
        if (TextUtils.isEmpty(this.selectedIds)) {
            deleteDoneButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            noticeRecyclerViewAdapter.showSelectBox(0);
            editable = false;
        } else {
            initPopup(0, null);
        }
    }

    /**
     * Sends the comma-terminated ids as the tmp parameter with all=0, e.g. "3,7," becomes
     * "&tmp=3,7,&all=0".
     */
    private void sendDeleteRequest(String selectedIds) {
        HttpJsonParser<Integer> httpJsonParser = new HttpJsonParser<Integer>();
        String param = "&tmp=" + selectedIds + "&all=0";
        httpJsonParser.sendGetRequest("/api/app/message/batchDelete", param, new TypeToken<Integer>() {
        }.getType(), new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer notice) {
                Log.e("DETAIL TAGS", String.valueOf(notice));
                // Any non-null result counts as success: select mode ends and the list is reloaded
                // from the server; a null result leaves select mode on.
                if (notice != null) {
                    deleteDoneButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                    noticeRecyclerViewAdapter.showSelectBox(0);
                    editable = false;
                    getNoticeList();
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure select mode stays on and the selection is kept, so the user can
                // confirm again.
                ToastUtil.showToast("消息删除失败了，稍后重试...");
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the back button again each time the screen resumes.
        findViewById(R.id.id_nav_backbutton).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Fetches all messages and rebuilds the adapter from them.
     */
    private void getNoticeList() {
        HttpJsonParser<NoticeEntity> httpJsonParser = new HttpJsonParser<NoticeEntity>();
        httpJsonParser.sendGetRequest("/api/app/message/list", new TypeToken<NoticeEntity>() {
                }.getType(),
                new HttpJsonParser.Callback<NoticeEntity>() {
                    @Override
                    public void onSuccess(NoticeEntity entity) {
                        Log.e("DETAIL TAGS", String.valueOf(entity));
                        if (entity != null) {
                            // A non-empty list gets a fresh adapter and is shown in place of the
                            // empty image. A null or empty list shows the empty image and hides
                            // the list, and a null entity changes nothing.
                            if (entity.getMsg() != null && entity.getMsg().size() > 0) {
                                noticeRecyclerViewAdapter = new CNoticeListAdapter(NoticeActivityC.this, entity.getMsg(), true);
                                searchRecyclerView.setAdapter(noticeRecyclerViewAdapter);
                                // Items are laid out horizontally rather than in the default
                                // vertical direction.
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(NoticeActivityC.this,
                                        LinearLayoutManager.HORIZONTAL, false);
                                searchRecyclerView.setLayoutManager(linearLayoutManager);
                                emptyImageView.setVisibility(View.GONE);
                                searchRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                emptyImageView.setVisibility(View.VISIBLE);
                                searchRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed load is only logged; the screen keeps whatever it showed
                        // before.
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Type 1 marks a long-press popup; view is the pressed row to highlight, or null for a batch
     * delete.
     */
    public void initPopup(int type, View view) {
        data = PopupAnimation.values();
        CustomPopup customPopup = new CustomPopup(this, type == 1, view);
        new XPopup.Builder(this)
                .popupAnimation(data[0]) // 设置弹窗的弹出动画
                .autoOpenSoftInput(false) // 是否自动开启输入法(在视图中有输入框的时候)
                .borderRadius(XPopupUtils.dp2px(this, 15)) // 设置弹窗的边框圆角
                .asCustom(customPopup)
                .show();
    }

    //自定义Popup
    @SuppressLint("ViewConstructor")
    public class CustomPopup extends CenterPopupView {
        /**
         * Row view from the long press; null for batch deletes, in which case onShow and onDismiss
         * leave all rows alone.
         */
        private View backgroundView;
        private TextView contentTextivew;
        private boolean isLongClick;

        public CustomPopup(@NonNull Context context, boolean isLongClick, View view) {
            super(context);
            this.isLongClick = isLongClick;
            this.backgroundView = view;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.cpopup_language_confirm;
        }

        //执行初始化操作，比如：findView，设置点击，或者任何你弹窗内的业务逻辑
        @Override
        protected void onCreate() {
            super.onCreate();
            TextView confirmButtonTextview = findViewById(R.id.id_ok_button_textview);
            TextView cancelButtonTextview = findViewById(R.id.id_cancel_button_textview);
            confirmButtonTextview.setText(getResources().getString(R.string.str_yes));
            cancelButtonTextview.setText(getResources().getString(R.string.str_no));
            // Confirm closes the popup and deletes the ids held in selectedIds at the moment of
            // the click; cancel only closes it, leaving select mode and the selection as they
            // were.
            findViewById(R.id.id_popup_okbutton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            // The title shows the delete-confirm text; the content view is looked up but given no
            // text here.
            TextView textView = findViewById(R.id.id_dialog_title);
            textView.setText(getResources().getString(R.string.str_delete_comfrim));
            contentTextivew = findViewById(R.id.id_dialog_content);
        }

        @Override
        protected void onShow() {
            super.onShow();
            // While the popup is shown the pressed row's background layout takes a highlight
            // color, and onDismiss resets it to white.
            if (backgroundView != null)
                backgroundView.findViewById(R.id.id_notice_item_background_layout)
                        .setBackgroundColor(getResources().getColor(R.color.color_mine_user_vip));
        }

        @Override
        protected void onDismiss() {
            super.onDismiss();
            if (backgroundView != null)
                backgroundView.findViewById(R.id.id_notice_item_background_layout)
                        .setBackgroundColor(getResources().getColor(R.color.white));
        }

        @Override
        protected int getMaxHeight() {
            // Caps the popup at a quarter of the screen height, e.g. 2000 px gives 500 px.
            return (int) (XPopupUtils.getScreenHeight(getContext()) * .25f);
        }

        @Override
        protected int getMaxWidth() {
            // Caps the width at 45% of the screen, e.g. 1080 px gives 486 px.
            return (int) (XPopupUtils.getScreenWidth(getContext()) * .45f);
        }
    }

}
