/*
 * VIP purchase screen. For a logged-in user it reads the stored user detail from LitePal, shows
 * the nickname, the VIP end date and the avatar, and then fetches the list of VIP plans and shows
 * it through CVipAdapter. If nobody is logged in it starts the login flow and returns before any
 * view or field is set up.
 */
package com.dalsaro.app.cn.activitys.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.UserDetailEntity;
import com.dalsaro.app.entity.VipEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import org.litepal.LitePal;

public class CVipActivityC extends CBaseActivity {
    ByRecyclerView vipListview;

    CVipAdapter vipListviewAdapter;

    private UserDetailEntity userEntity;

    ShapeableImageView headerImageview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_vip);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {//padding to show statusbar
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            params.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(params);
            toolbar.setBackgroundColor(getResources().getColor(R.color.color_vip_buy_header));
        }

        // Returning here leaves userEntity, vipListview and headerImageview unset, so no later
        // code in onCreate runs.
        if (checkLogin() == false) {
            startLogin();
            return;
        }

        // Selects the default LitePal database before the findFirst query below.
        LitePal.useDefault();

        // Reads the first UserDetailEntity from the default LitePal database. showUserInfo
        // dereferences it, so a logged-in user must have a stored row here.
        userEntity = LitePal.findFirst(UserDetailEntity.class);

        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        vipListview = (ByRecyclerView) findViewById(R.id.id_vip_listview);

        headerImageview = findViewById(R.id.id_mine_user_header_imageview);

        showUserInfo();

        loadVipRule();
    }

    private void showUserInfo() {

        TextView idTextview = findViewById(R.id.id_mine_user_id_textview);
        // The nickname is put into the str_mine_userid format string, so the label shows the
        // nickname, not a numeric id.
        String idText = String.format(AppApplication.getActiveActivity().getResources().getString(R.string.str_mine_userid), String.valueOf(String.valueOf(userEntity.getNickname())));
        idTextview.setText(idText);

        // The end date is filled in only when isVip equals 1 and a due time is stored; otherwise
        // both labels keep what the layout gives them.
        if (userEntity.getIsVip()==1 && userEntity.getVipDueTime() != null) {
            TextView id_mine_user_vip_enddate_textview = findViewById(R.id.id_mine_user_vip_enddate_textview);
            TextView id_mine_user_vip_enddate_value_textview = findViewById(R.id.id_mine_user_vip_enddate_value_textview);

            id_mine_user_vip_enddate_textview.setText(getResources().getString(R.string.str_mine_user_vip_enddate));

            id_mine_user_vip_enddate_value_textview.setText(userEntity.getVipDueTime());
        }

        // The avatar URL is the client's resource base URL followed by the stored headPortrait
        // path, and R.mipmap.ic_user is passed along as the fallback image.
        GlideUtil.showCircleImg(headerImageview, HttpApiClient.getInstance().getResourceUrl() + userEntity.getHeadPortrait(), R.mipmap.ic_user);
    }

    private void loadVipRule() {
        HttpJsonParser<List<VipEntity>> parser = new HttpJsonParser<>();
        Type type = new TypeToken<List<VipEntity>>() {
        }.getType();
        parser.sendGetRequest("/api/app/vip/list", type, new HttpJsonParser.Callback<List<VipEntity>>() {
            @Override
            public void onSuccess(List<VipEntity> result) {
                Log.e("DETAIL TAGS", result.toString());
                // An empty list sets no adapter, so the list stays blank. A non-empty list gets a
                // fresh adapter (isReflash true) with a vertical layout.
                if (result.size() > 0) {
                    vipListviewAdapter = new CVipAdapter(AppApplication.getActiveActivity(), result, true);
                    vipListview.setAdapter(vipListviewAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(AppApplication.getActiveActivity(), LinearLayoutManager.VERTICAL, false);
                    vipListview.setLayoutManager(layoutManager);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // A load error is only logged and shown as a generic network-error toast; the list
                // stays empty.
                ToastUtil.showToastLong(getResources().getString(R.string.str_net_work_error));
            }
        });
    }
}
