/*
 * Shows the signed-in user's nickname, avatar and VIP expiry date, then loads the VIP plans that
 * can be bought into a list. onCreate places the toolbar below the status bar and sends users who
 * are not logged in to the login screen, returning before any other work. For logged-in users it
 * reads the first locally stored UserDetailEntity from LitePal for showUserInfo, then loadVipRule
 * fetches the plan list from the server. Rows, including buying, are handled by VipAdapter.
 */
package com.dalsaro.app.activitys.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.UserDetailEntity;
import com.dalsaro.app.entity.VipEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.ToastUtil;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

import org.litepal.LitePal;

public class VipActivity extends BaseActivity {
    ShapeableImageView headerImageview;
    ByRecyclerView vipListview;
    VipAdapter vipListviewAdapter;
    private UserDetailEntity userEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip);

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            // The cast requires a LinearLayout parent; the top margin equals the status bar
            // height, and the toolbar gets the VIP header color.
            LinearLayout.LayoutParams toolbar_param = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            toolbar_param.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(toolbar_param);
            toolbar.setBackgroundColor(getResources().getColor(R.color.color_vip_buy_header));
        }

        // Returning here skips every lookup below, so on this path userEntity, vipListview and
        // headerImageview stay unassigned.
        if (!checkLogin()) {
            startLogin();
            return;
        }

        // Switches LitePal back to its default database before the query, so the user row is read
        // from there.
        LitePal.useDefault();
        // showUserInfo dereferences this entity, so a logged-in user must have a stored
        // UserDetailEntity row.
        userEntity = LitePal.findFirst(UserDetailEntity.class);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);

        vipListview = (ByRecyclerView) findViewById(R.id.id_vip_listview);
        headerImageview = (ShapeableImageView) findViewById(R.id.id_mine_user_header_imageview);
        showUserInfo();
        loadVipRule();
    }

    private void showUserInfo() {
        MongolLabel idTextView = (((MongolLabel) findViewById(R.id.id_mine_user_id_textview)));
        // String.valueOf turns a null nickname into the text "null" instead of throwing, and the
        // result fills the str_mine_userid format.
        idTextView.setText(String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_userid), String.valueOf(userEntity.getNickname())));

        // The expiry row is filled only when isVip is 1 and a due time is stored; otherwise its
        // views keep whatever the layout gives them.
        if (userEntity.getIsVip()==1) {
            if (userEntity.getVipDueTime()!=null) {
                MongolTextView vipEndTextview = (MongolTextView) findViewById(R.id.id_mine_user_vip_enddate_textview);
                if (AppApplication.getMongolLanguage()) {
                    vipEndTextview.setText(getResources().getString(R.string.str_mine_user_vip_enddate_mn));
                } else {
                    vipEndTextview.setText(getResources().getString(R.string.str_mine_user_vip_enddate));
                }
                ((MongolLabel) findViewById(R.id.id_mine_user_vip_enddate_value_textview)).setText(userEntity.getVipDueTime());
            }
        }

        // The avatar URL is the server's resource base plus the stored relative path;
        // R.mipmap.ic_user is the image GlideUtil is given as fallback.
        GlideUtil.showCircleImg(headerImageview, HttpApiClient.getInstance().getResourceUrl() + userEntity.getHeadPortrait(), R.mipmap.ic_user);
    }

    private void loadVipRule() {
        HttpJsonParser<List<VipEntity>> mJsonParser = new HttpJsonParser<>();
        mJsonParser.sendGetRequest("/api/app/vip/list", new TypeToken<List<VipEntity>>() {
        }.getType(), new HttpJsonParser.Callback<List<VipEntity>>() {
            @Override
            public void onSuccess(List<VipEntity> data) {
                Log.e("DETAIL TAGS", data.toString());
                // An empty list leaves the recycler with no adapter or layout manager; every
                // successful non-empty load builds a fresh VipAdapter from the returned list.
                if (data.size() > 0) {
                    vipListviewAdapter = new VipAdapter(AppApplication.getActiveActivity(), data, true);
                    vipListview.setAdapter(vipListviewAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppApplication.getActiveActivity(), RecyclerView.VERTICAL, false);
                    vipListview.setLayoutManager(linearLayoutManager);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // A failed load only shows a network-error toast in the current language; the list
                // stays empty.
                ToastUtil.showToastLong(getResources().getString(AppApplication.getMongolLanguage() ? R.string.str_net_work_error_mn : R.string.str_net_work_error));
            }
        });

    }
}
