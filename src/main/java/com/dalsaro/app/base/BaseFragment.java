/*
 * Provides a fragment base that keeps the UI in light mode on creation, wires optional search and
 * notice buttons in its view to open their screens, and leaves the saved-state bundle untouched.
 * It also offers a preference-based login check and a login launch that picks its screen from the
 * stored language. Click routing reaches only views that carry those two ids, bound once per
 * created view in onViewCreated.
 */
package com.dalsaro.app.base;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.dalsaro.app.Constants;
import com.dalsaro.app.R;
import com.dalsaro.app.activitys.LoginUsernameActivity;
import com.dalsaro.app.cn.activitys.CLoginUsernameActivityC;
import com.dalsaro.app.activitys.SearchActivity;
import com.dalsaro.app.cn.activitys.NoticeActivityC;
import com.dalsaro.app.utils.SharedPreferencesUtil;

public class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // getActivity() is non-null here because a fragment's onCreate runs after it is
            // attached.
            UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
            uiModeManager.setNightMode(UiModeManager.MODE_NIGHT_NO);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Returns the default, which is null unless a layout id was passed to the Fragment
        // constructor, so subclasses supply the view.
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            View searchButton = view.findViewById(R.id.id_search_button);
            if (searchButton != null) {
                searchButton.setOnClickListener(this);
            }

            View noticeButton = view.findViewById(R.id.id_notice_button);
            if (noticeButton != null) {
                noticeButton.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than these two do nothing. These open SearchActivity and NoticeActivityC,
        // not the screens BaseActivity opens.
        if (view.getId() == R.id.id_search_button) {
            Intent intent = new Intent();
            intent.setClass(getContext(), SearchActivity.class);
            getActivity().startActivity(intent);
        } else if (view.getId() == R.id.id_notice_button) {
            Intent intent = new Intent();
            intent.setClass(getContext(), NoticeActivityC.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // 不保存状态
    }

    /**
     * Same rule as BaseActivity.checkLogin: a missing or empty "token" preference means logged
     * out.
     */
    public boolean checkLogin(){

        String token = (String) SharedPreferencesUtil.getData("token",null);
        if (TextUtils.isEmpty(token)){
            return false;
        } else {
            return true;
        }
    }
    public void startLogin(){
        Intent intent = new Intent();
        // -1 comes back when is_mongolian was never stored; only a value equal to
        // Constants.LANG_MONGOL opens LoginUsernameActivity, and every other value opens
        // CLoginUsernameActivityC.
        int language = (int) SharedPreferencesUtil.getData("is_mongolian",-1);
        if (language == Constants.LANG_MONGOL){
            intent.setClass(getContext(), LoginUsernameActivity.class);
        } else {
            intent.setClass(getContext(), CLoginUsernameActivityC.class);
        }

        // Launches through the fragment itself, whereas onClick goes through getActivity().
        startActivity(intent);
    }
}
