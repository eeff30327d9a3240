/*
 * Settings screen that shows the app version, the size of the files under Constants.BASE_PATH and
 * a notification switch, and offers update check, logout, cache clearing and account cancellation.
 * Clicks go through onClick; cache clearing and cancellation first open a confirmation popup (the
 * two inner CenterPopupView classes), whose OK button calls clearCatch or unRegister on this
 * activity. sizeText is shared state: onCreate and clearCatch write it, and the clear-cache
 * confirmation reads it. The notification listener is attached only after getNoticeSetting has
 * loaded the server's value. Logging out removes four stored keys and opens the login screen from
 * whichever activity is active.
 */
package com.dalsaro.app.cn.activitys.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.Constants;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.CBaseFragmentActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.activitys.CLoginUsernameActivityC;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.elvelio.checkupdatelibrary.utils.UpGradeTool;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CSettingsActivityC extends CBaseActivity implements View.OnClickListener {
    TextView versionTextview;

    /**
     * Readable size of Constants.BASE_PATH. It is set in onCreate, refreshed on the main thread
     * after clearCatch, and read when the clear-cache confirmation text is built.
     */
    private String sizeText;

    private CheckBox noticeStatusCheckbox;
    private CompoundButton.OnCheckedChangeListener noticeListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a translucent status bar the content is drawn under the status bar, which is why
        // the toolbar below is pushed down by the status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.cactivity_mine_settings);

        Toolbar toolbar = findViewById(R.id.temp_top);
        if (toolbar != null) {
            // The cast requires the toolbar's parent in cactivity_mine_settings to be a
            // LinearLayout, otherwise a ClassCastException is thrown here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            params.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(params);
        }

        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);


        versionTextview = findViewById(R.id.id_version_code);
        // The label reads "V " followed by the version name that UpGradeTool reports for this
        // package.
        versionTextview.setText("V "+new UpGradeTool().getVersionName(this));

        TextView id_about_us_title_textview = findViewById(R.id.id_about_us_title_textview);


        TextView checkUpdateTextview = findViewById(R.id.id_contact_us);
        // The views with ids id_license1 and id_license2 act as the labels of the clear-cache and
        // notification rows; their texts are set just below.
        TextView clearCacheTextview = findViewById(R.id.id_license1);
        TextView noticeTextview = findViewById(R.id.id_license2);
        TextView logoutTextview = findViewById(R.id.id_edti_user_info_logout_textview);
        TextView unregisterTextview = findViewById(R.id.id_edti_user_info_unregister_textview);

        checkUpdateTextview.setText(getResources().getString(R.string.str_mine_user_checkupdate));
        clearCacheTextview.setText(getResources().getString(R.string.str_mine_user_clearcache));
        noticeTextview.setText(getResources().getString(R.string.str_mine_user_jpush));
        logoutTextview.setText(getResources().getString(R.string.str_mine_user_logout));
        unregisterTextview.setText(getResources().getString(R.string.str_mine_user_unregister));

        // Only these four rows go through onClick; the notification row reacts through the
        // checkbox listener instead.
        findViewById(R.id.id_edti_user_info_checkupdate).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_logout).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_unregister).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_clearcache).setOnClickListener(this);

        noticeStatusCheckbox = findViewById(R.id.id_notice_status_checkbox);
        // The request it sends has no checked value (the server toggles), so getNoticeSetting attaches
        // it only after showing the server's state; otherwise showing that state would toggle it.
        noticeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                setNoticeSetting();
            }
        };

        File mCacheFile = Glide.getPhotoCacheDir(CSettingsActivityC.this).getParentFile();

        // The size is measured over Constants.BASE_PATH. The same text is reused in the
        // clear-cache confirmation message, so that message shows the last measured size.
        sizeText = GlideUtil.byteConversionGBMBKB(GlideUtil.getDirSize(new File(Constants.BASE_PATH)));

        Log.e("glide_size", sizeText);

        TextView id_cache_file_size = findViewById(R.id.id_cache_file_size);
        id_cache_file_size.setText(sizeText);
        // This is called last, after noticeStatusCheckbox has been found, because the success
        // callback writes to that field.
        getNoticeSetting();
    }

    /**
     * Static so that unRegister and the delayed runnable in logoutNetwork can both call it. It
     * deletes phone, token, uid and userinfo from SharedPreferencesUtil and starts
     * CLoginUsernameActivityC from AppApplication.getActiveActivity(); it does not finish this
     * screen itself.
     */
    public static void logout() {
        SharedPreferencesUtil.delData("phone");
        SharedPreferencesUtil.delData("token");
        SharedPreferencesUtil.delData("uid");
        SharedPreferencesUtil.delData("userinfo");

        Intent intent = new Intent();
        intent.setClass(AppApplication.getActiveActivity(), CLoginUsernameActivityC.class);
        AppApplication.getActiveActivity().startActivity(intent);
    }

    private static void logoutNetwork() {
        Map<String, String> params = new HashMap<>();
        // A missing token is sent as "" and a missing uid as "-1", because -1 is the default
        // passed to getData.
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        params.put("token", token);
        params.put("uid", uid);
        // The sign-out result is only logged; a failure only shows the exception message as a long
        // toast.
        params.put("accessEnd", "2");

        HttpJsonParser<Integer> parser = new HttpJsonParser<>();
        parser.parseJson("/api/app/user/userSignOut", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                Log.e("SERVER_DO_LOGOUT", "SERVER_DO_LOGOUT:" + result);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });

        // The local logout runs 100 ms after the request is sent, whether or not the server
        // answers. The token and uid were already copied into params, so removing them from
        // preferences does not change the request. new Handler() binds to the calling thread's
        // looper, which is the main thread when this is reached from onClick.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                logout();
            }
        }, 100);
    }

    /**
     * Sends only token and uid to setUpMsgStatus, with no checked value. The result is only
     * logged, and on error a toast is shown while the checkbox keeps the state the user just gave
     * it.
     */
    private void setNoticeSetting() {
        Map<String, String> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        params.put("token", token);
        params.put("uid", uid);
        HttpJsonParser<Integer> parser = new HttpJsonParser<>();
        parser.parseJson("/api/app/user/setUpMsgStatus", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                Log.e("SERVER_DO_LOGOUT", "SERVER_DO_LOGOUT:" + result);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }


    /**
     * Loads the notification status as an Integer (through a Gson TypeToken): 1 checks the box and
     * any other value clears it. The listener is attached only in onSuccess, so after an error
     * toggling the box sends no request.
     */
    private void getNoticeSetting() {
        HttpJsonParser<Integer> parser = new HttpJsonParser<>();
        Type type = new TypeToken<Integer>() {
        }.getType();
        parser.sendGetRequest("/api/app/user/msgStatus", type, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                Log.e("DETAIL TAGS", result.toString());
                // Comparing with 1 unboxes the Integer, so this line needs a non-null result.
                if (result == 1) {
                    noticeStatusCheckbox.setChecked(true);
                } else {
                    noticeStatusCheckbox.setChecked(false);
                }
                noticeStatusCheckbox.setOnCheckedChangeListener(noticeListener);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first. The view id then selects one of four actions, and
        // any other id does nothing here.
        super.onClick(v);
        if (v.getId() == R.id.id_edti_user_info_checkupdate) {
            CBaseFragmentActivity.showForUpdate = false;
            CBaseFragmentActivity.getInstace().checkUpdate();
            return;
        } else if (v.getId() == R.id.id_edti_user_info_logout) {
            logoutNetwork();
            return;
        } else if (v.getId() == R.id.id_edti_user_info_clearcache) {
            // The resource's placeholder is filled with sizeText, which holds the size measured in
            // onCreate or after the last clear.
            String msg = String.format(getResources().getString(R.string.str_mine_user_clear_catch_comfrim), sizeText);
            ClearCatchPopup clearCatchPopup = new ClearCatchPopup(CSettingsActivityC.this, msg);
            //显示窗口
            new XPopup.Builder(CSettingsActivityC.this)
                    .autoOpenSoftInput(false)
                    .borderRadius(XPopupUtils.dp2px(this, 15))
                    .asCustom(clearCatchPopup)
                    .show();
            return;
        } else if (v.getId() == R.id.id_edti_user_info_unregister) {
            String msg = getResources().getString(R.string.str_mine_user_unregister_comfrim);
            UnRegisterPopup unRegisterPopup = new UnRegisterPopup(CSettingsActivityC.this, msg);
            //显示窗口
            new XPopup.Builder(CSettingsActivityC.this)
                    .autoOpenSoftInput(false)
                    .borderRadius(XPopupUtils.dp2px(this, 15))
                    .asCustom(unRegisterPopup)
                    .show();
            return;
        }
    }


    /**
     * Confirmation dialog for cancelling the account, built on the shared cpopup_language_confirm
     * layout. OK dismisses it and calls the outer unRegister; cancel only dismisses. It is at most
     * 35% of the screen height and 75% of the screen width.
     */
    public class UnRegisterPopup extends CenterPopupView {
        private TextView contentTextivew;

        String msg;

        public UnRegisterPopup(@NonNull Context context, String msg) {
            super(context);
            this.msg = msg;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.cpopup_language_confirm;
        }

        @Override
        protected void onCreate() {
            super.onCreate();

            TextView id_ok_button_textview = findViewById(R.id.id_ok_button_textview);
            TextView id_cancel_button_textview = findViewById(R.id.id_cancel_button_textview);

            id_ok_button_textview.setText(getResources().getString(R.string.str_yes));
            id_cancel_button_textview.setText(getResources().getString(R.string.str_no));


            findViewById(R.id.id_popup_okbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    // unRegister belongs to the activity, so its show(this) progress indicator
                    // appears after this popup has been closed.
                    unRegister();
                    return;
                }
            });

            findViewById(R.id.id_popup_cancelbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // The content view is looked up here but filled in onShow, so msg is applied each time
            // the popup is shown.
            contentTextivew = findViewById(R.id.id_dialog_content);
        }

        @Override
        protected void onShow() {
            super.onShow();

            contentTextivew.setText(msg);
        }

        @Override
        protected void onDismiss() {
            super.onDismiss();
        }

        @Override
        protected int getMaxHeight() {
            // For example, a 2000 px tall screen gives a maximum height of 700 px.
            return (int) (XPopupUtils.getScreenHeight(getContext()) * .35f);
        }

        @Override
        protected int getMaxWidth() {
            return (int) (XPopupUtils.getScreenWidth(getContext()) * .75f);
        }
    }

    /**
     * Same layout and button wiring as UnRegisterPopup, but OK calls clearCatch and the width is
     * capped at 55% of the screen.
     */
    public class ClearCatchPopup extends CenterPopupView {
        private TextView contentTextivew;

        String msg;

        public ClearCatchPopup(@NonNull Context context, String msg) {
            super(context);
            this.msg = msg;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.cpopup_language_confirm;
        }

        @Override
        protected void onCreate() {
            super.onCreate();

            TextView id_ok_button_textview = findViewById(R.id.id_ok_button_textview);
            TextView id_cancel_button_textview = findViewById(R.id.id_cancel_button_textview);

            id_ok_button_textview.setText(getResources().getString(R.string.str_yes));
            id_cancel_button_textview.setText(getResources().getString(R.string.str_no));


            findViewById(R.id.id_popup_okbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    clearCatch();
                }
            });

            findViewById(R.id.id_popup_cancelbutton).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            contentTextivew = findViewById(R.id.id_dialog_content);
        }

        @Override
        protected void onShow() {
            super.onShow();

            contentTextivew.setText(msg);
        }

        @Override
        protected void onDismiss() {
            super.onDismiss();
        }

        @Override
        protected int getMaxHeight() {
            return (int) (XPopupUtils.getScreenHeight(getContext()) * .35f);
        }

        @Override
        protected int getMaxWidth() {
            // For example, a 1080 px wide screen gives a maximum width of 594 px.
            return (int) (XPopupUtils.getScreenWidth(getContext()) * .55f);
        }
    }

    /**
     * The work runs on a new thread because Glide's clearDiskCache must not be called on the main
     * thread. Only the direct children of Constants.BASE_PATH are deleted. File.delete fails on a
     * directory that is not empty, so the contents of such subfolders remain and are counted when
     * the size is measured again.
     */
    private void clearCatch() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                Glide.get(CSettingsActivityC.this).clearDiskCache();

                File file = new File(Constants.BASE_PATH);
                File[] files = file.listFiles();
                // listFiles() returns null when the cache directory does not exist
                if (files != null) {
                    for (File file2 : files) {
                        file2.delete();
                    }
                }

                // The label is a view, so the new measurement and the text update are posted back
                // to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        File mCacheFile = Glide.getPhotoCacheDir(CSettingsActivityC.this).getParentFile();
                        long size = GlideUtil.getDirSize(new File(Constants.BASE_PATH));
                        sizeText = size == 0 ? "0 Kb" : GlideUtil.byteConversionGBMBKB(size);
                        Log.e("glide_size", sizeText);

                        TextView id_cache_file_size = findViewById(R.id.id_cache_file_size);
                        // The label is set to the remeasured size ("0 Kb" when nothing is left),
                        // which the confirmation also reuses.
                        id_cache_file_size.setText(sizeText);
                    }
                });
            }
        }).start();
    }

    /**
     * Posts token and uid to the cancellation endpoint, with a progress indicator from show(this)
     * that both callbacks close. Only a result of 1 runs logout, which removes the stored keys and
     * opens the login screen. Any other result closes the indicator and leaves the user logged in
     * without a message.
     */
    private void unRegister() {
        Map<String, String> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        params.put("token", token);
        params.put("uid", uid);
        HttpJsonParser<Integer> parser = new HttpJsonParser<>();
        show(this);
        parser.parseJson("/api/app/user/cancellation", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // Inside this activity method, dismiss refers to the activity's own indicator, the
                // counterpart of show(this), and not to a popup.
                dismiss();
                if (result == 1) {
                    logout();
                }
            }

            @Override
            public void onError(Exception e) {
                dismiss();
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }
}
