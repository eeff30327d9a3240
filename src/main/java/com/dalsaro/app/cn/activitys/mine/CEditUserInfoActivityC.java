/*
 * An Android screen where a logged-in user edits their profile: avatar, nickname, description,
 * gender, city and birthday. It reads the first stored UserDetailEntity from LitePal, shows its
 * fields, and sends each edit through saveUserInfoWhenEdited. That method posts the changed field
 * to the server and, on success, updates the view and the stored record. An avatar goes through
 * two requests: the photo selector's path is uploaded in upLoadFiles, and LocalHandler then saves
 * the returned path as headPortrait. The city picker's three-level lists are parsed from an asset
 * file on a worker thread started by mHandler; the address button stays blocked until
 * MSG_LOAD_SUCCESS sets isLoaded.
 */
package com.dalsaro.app.cn.activitys.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.popups.CPhotoSelectorDialog;
import com.dalsaro.app.entity.CardBean;
import com.dalsaro.app.entity.JsonBean;
import com.dalsaro.app.entity.UserDetailEntity;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.GlideUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.lxj.xpopup.XPopup;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;

public class CEditUserInfoActivityC extends CBaseActivity implements View.OnClickListener {
    /**
     * Codes handled by mHandler. MSG_LOAD_DATA starts the region parse thread, MSG_LOAD_SUCCESS
     * sets isLoaded, and MSG_LOAD_FAILED shows an error toast.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;
    /**
     * Set once this instance finishes parsing. The address button checks it before opening the
     * picker.
     */
    private boolean isLoaded = false;
    /**
     * Request codes for the shared text editor screen. onActivityResult tells them apart from
     * CPhotoSelectorDialog.REQUEST_CODE.
     */
    public static final int REQUEST_CODE_EDIT_NAME = 301;
    public static final int REQUEST_CODE_EDIT_DESC = 302;
    private ShapeableImageView headerImageView;
    private LinearLayout uploadHeaderButton;
    private TextView nicknameTextView;
    private TextView descTextView;
    private TextView genderTextView;
    private TextView addressTextView;
    private TextView birthTextView;
    /**
     * The local user record. Each confirmed edit is written into it and then persisted with
     * saveOrUpdate.
     */
    private UserDetailEntity userDetailEntity;
    /**
     * A single progress HUD shared by setImagePath and upLoadFiles. It is created lazily, and
     * LocalHandler dismisses it on any message it receives.
     */
    private KProgressHUD hud;
    /**
     * Every uploaded file part is labelled with this type, whatever the picked file's real format
     * is.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Built at field initialisation, which runs on the main thread, so upload results posted from
     * OkHttp's thread are handled there.
     */
    private LocalHandler handler = new LocalHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_user_info_edit);
        Toolbar toolbar = findViewById(R.id.tmp_top);
        if (toolbar != null) {
            // Casts to LinearLayout params, so the toolbar's parent must be a LinearLayout. It
            // pushes the toolbar down by the status bar height.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }
        // The login check runs before any database read. Returning here keeps initView from
        // touching a null userDetailEntity.
        if (!checkLogin()) {
            startLogin();
            return;
        }

        // Without a stored user record the screen closes, because every handler below dereferences
        // userDetailEntity.
        LitePal.useDefault();
        userDetailEntity = LitePal.findFirst(UserDetailEntity.class);
        if (userDetailEntity == null) {
            finish();
            return;
        }

        // initView and initTimePicker both read userDetailEntity. The region data load is only
        // queued here, so the address button stays blocked until the worker thread finishes.
        initView();
        initTimePicker();
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    private void initView() {
        headerImageView = findViewById(R.id.id_user_info_header_imageview);
        headerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The avatar URL is the server's resource base plus the stored relative path. ic_user is
        // the placeholder.
        if (userDetailEntity != null)
            GlideUtil.showCircleImg(headerImageView, HttpApiClient.getInstance().getResourceUrl() + userDetailEntity.getHeadPortrait(), R.mipmap.ic_user);

        TextView title = findViewById(R.id.id_edit_user_info_title_textview);
        TextView headTitle = findViewById(R.id.id_edti_user_info_header_button_textview);
        TextView nickTitle = findViewById(R.id.id_edti_user_info_nickname_button_textview);
        TextView sexTitle = findViewById(R.id.id_edti_user_info_sex_button_textview);
        TextView addressTitle = findViewById(R.id.id_edti_user_info_address_button_textview);
        TextView birthTitle = findViewById(R.id.id_edti_user_info_birth_button_textview);
        TextView descTitle = findViewById(R.id.id_edti_user_info_desc_button_textview);

        title.setText(getResources().getString(R.string.str_mine_user_settings));
        headTitle.setText(getResources().getString(R.string.str_mine_user_settings_head));
        nickTitle.setText(getResources().getString(R.string.str_mine_user_settings_name));
        sexTitle.setText(getResources().getString(R.string.str_mine_user_settings_sex));
        addressTitle.setText(getResources().getString(R.string.str_mine_user_settings_address));
        birthTitle.setText(getResources().getString(R.string.str_mine_user_settings_birth));
        descTitle.setText(getResources().getString(R.string.str_mine_user_settings_desc));

        uploadHeaderButton = findViewById(R.id.id_edti_user_info_header_button);
        uploadHeaderButton.setOnClickListener(this);
        nicknameTextView = findViewById(R.id.id_user_info_nickname_textview);
        nicknameTextView.setText(userDetailEntity.getNickname());
        genderTextView = findViewById(R.id.id_user_info_gender_textview);
        // Sex code 1 shows the male string and 2 shows the female string. Any other value,
        // including an unset 0, leaves the field blank.
        String gender = "";
        if (userDetailEntity.getSex() == 1) {
            gender = getResources().getString(R.string.str_mine_user_settings_sex_man);
        } else if (userDetailEntity.getSex() == 2) {
            gender = getResources().getString(R.string.str_mine_user_settings__sex_femal);
        }
        genderTextView.setText(gender);
        addressTextView = findViewById(R.id.id_user_info_address_textview);
        // A null city or birthday shows as empty text instead of the string "null".
        addressTextView.setText(userDetailEntity.getCity() != null ? userDetailEntity.getCity() : "");
        birthTextView = findViewById(R.id.id_user_info_birth_textview);
        birthTextView.setText(userDetailEntity.getBirthday() != null ? userDetailEntity.getBirthday() : "");
        descTextView = findViewById(R.id.id_user_info_desc_textview);
        descTextView.setGravity(Gravity.BOTTOM);
        descTextView.setText(userDetailEntity.getProfile());

        // The notice and search buttons from the shared toolbar layout are hidden on this screen.
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_edti_user_info_nickname_button).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_desc_button).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_birth_button).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_address_button).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_sex_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {//处理点击事件
        super.onClick(v);
        if (v.getId() == R.id.id_edti_user_info_header_button) {
            // The request for camera and storage, with request code 1, is made only when both
            // permissions are missing. If either one is already granted, the selector opens
            // directly.
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            ) {//请求相机权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                showDicm();
            }
        } else if (v.getId() == R.id.id_edti_user_info_nickname_button) {
            // The editor receives the field kind under "type" and the current text under "value".
            // It returns the edited text under "value".
            Intent intent = new Intent();
            intent.putExtra("type", "nickname");
            intent.putExtra("value", userDetailEntity.getNickname());
            intent.setClass(this, CEditTextUserInfoActivityC.class);
            startActivityForResult(intent, REQUEST_CODE_EDIT_NAME);
        } else if (v.getId() == R.id.id_edti_user_info_desc_button) {
            Intent intent = new Intent();
            intent.putExtra("type", "desc");
            intent.putExtra("value", userDetailEntity.getProfile());
            intent.setClass(this, CEditTextUserInfoActivityC.class);
            startActivityForResult(intent, REQUEST_CODE_EDIT_DESC);
        } else if (v.getId() == R.id.id_edti_user_info_birth_button) {
            // pvTime was built in initTimePicker during onCreate, so it is already set up and
            // preselected with the stored birthday.
            pvTime.show(v);
        } else if (v.getId() == R.id.id_edti_user_info_address_button) {
            // The option lists are filled on a worker thread. Opening the picker before
            // MSG_LOAD_SUCCESS would show incomplete lists, so a loading toast is shown instead.
            if (isLoaded) {
                showPickerView();
            } else {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_mine_json_loading));
            }
        } else if (v.getId() == R.id.id_edti_user_info_sex_button) {
            showSexPickerView();
        }
    }

    /**
     * The dialog is kept and reused across opens. listOfValues holds the paths from the last pick
     * so they can be shown as preselected.
     */
    CPhotoSelectorDialog photoSelectorDialog;
    ArrayList<String> listOfValues = new ArrayList<>();

    public void showDicm() {
        if (photoSelectorDialog == null) {
            photoSelectorDialog = new CPhotoSelectorDialog(this);
        }
        photoSelectorDialog.setSelected(listOfValues);
        // isDestroyOnDismiss(false) keeps the reused dialog instance valid after it closes.
        new XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .isViewMode(true)
                .asCustom(photoSelectorDialog)
                .show();
    }


    /**
     * url is a local file path from the photo selector. It is previewed straight away with Glide,
     * then uploaded both as a text part and as a file part, each named "file".
     */
    public void setImagePath(String url) {//显示图片
        try {
            if (hud == null) {
                hud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            }
            hud.show();
            Glide
                    .with(this)
                    .asBitmap()
                    .load(url)
                    .thumbnail(.83f)
                    .into(headerImageView);
            Map<String, String> params = new HashMap<>();
            params.put("file", url);
            List<File> files = new ArrayList<>();
            File file = new File(url);
            files.add(file);
            upLoadFiles(params, "file", files);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Main-thread handler that coordinates the region data load. It is created with the
     * no-argument constructor during field initialisation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The thread field caps this at one parse per activity instance, so a repeated
                    // MSG_LOAD_DATA does not parse again.
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initJsonData();
                            }
                        });
                        thread.start();
                    }

                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;

                    break;

                case MSG_LOAD_FAILED:
                    ToastUtil.showToastLong(getResources().getString(R.string.msg_mine_json_error));
                    break;
            }
        }
    };


    /**
     * Builds a multipart form with one text part per formParams entry and one part per file under
     * the name key, using the file's name. It posts the form to the base URL plus
     * /api/app/upload/image with 60-second connect and read timeouts. The outcome is reported only
     * through handler codes.
     */
    public void upLoadFiles(Map<String, String> formParams, String key, List<File> files) {//上传文件
        try {
            if (hud == null) {
                hud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            }
            hud.show();
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            if (formParams != null) {
                for (String formParamsKey : formParams.keySet()) {
                    builder.addFormDataPart(formParamsKey, formParams.get(formParamsKey));

                }
            }
            if (files != null) {
                for (File file : files) {
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
                }
            }
            MultipartBody requestBody = builder.build();
            Request.Builder requestbuilder = new Request.Builder();
            requestbuilder.url(HttpApiClient.getInstance().getBaseUrl() + "/api/app/upload/image");
            requestbuilder.post(requestBody);
            Call call = client.newCall(requestbuilder.build());
            // OkHttp runs these callbacks off the main thread, so results are posted to handler as
            // codes instead of touching views here. 500 means a network failure and 501 means a
            // bad, empty or unparsable reply.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(500);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {//获取到响应
                    try {
                        String result = response.body().string();
                        Log.e("TAG upLoadFiles ", "onResponse: " + result);
                        if (null != result && !"".equals(result.trim())) {
                            JSONObject responseObject = new JSONObject(result);
                            if (responseObject.has("code") && responseObject.getInt("code") == 200) {
                                // The reply's "data" is the stored avatar path. It is written into
                                // the entity before posting 200 so that LocalHandler can read it
                                // back from there.
                                userDetailEntity.setHeadPortrait(responseObject.getString("data"));
                                handler.sendEmptyMessage(200);
                            } else {
                                handler.sendEmptyMessage(501);
                            }

                        } else {
                            handler.sendEmptyMessage(501);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(501);
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // 502 covers exceptions while the request is being built. LocalHandler has no case for
            // it, so it only dismisses the HUD.
            handler.sendEmptyMessage(502);
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled editor or selector changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CPhotoSelectorDialog.REQUEST_CODE) {
                // The photo selector returns the picked paths under "select_result". The list is
                // kept so the next showDicm preselects it, and only its first path is uploaded.
                listOfValues = data.getStringArrayListExtra("select_result");
                if (null != listOfValues && listOfValues.size() > 0) {
                    setImagePath(listOfValues.get(0));
                }
            } else if (requestCode == REQUEST_CODE_EDIT_NAME) {
                String result = data.getStringExtra("value");
                String oldNickname = userDetailEntity.getNickname();
                // Saves when there was no old nickname, even if result is empty or null. Otherwise
                // saves only when result is non-empty and differs. Example: old "a" and result "" is
                // not saved; old null and result "" is saved.
                if (oldNickname == null || (!TextUtils.isEmpty(result) && !result.equals(oldNickname))) {
                    saveUserInfoWhenEdited("nickname", result);
                }
            } else if (requestCode == REQUEST_CODE_EDIT_DESC) {//关于自己
                String result = data.getStringExtra("value");
                String oldDesc = userDetailEntity.getProfile();
                // Same rule as the nickname: an old null profile always saves, otherwise the result
                // must be non-empty and different.
                if (oldDesc == null || (!TextUtils.isEmpty(result) && !result.equals(oldDesc))) {
                    saveUserInfoWhenEdited("profile", result);
                }
            }
        }


    }

    /**
     * Sends token, uid (the stored uid, or "-1" if none) and one field named by type to
     * /api/app/user/datum/edit. On success it updates the matching view and entity field and
     * persists the entity. A type of "headPortrait" matches no branch, so only saveOrUpdate runs,
     * because onResponse already set the path.
     */
    private void saveUserInfoWhenEdited(String type, String value) {
        Map<String, String> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        params.put("token", token);
        params.put("uid", uid);
        params.put(type, value);
        HttpJsonParser<UserDetailEntity> httpJsonParser = new HttpJsonParser<>();
        // show here is paired with dismiss in both callbacks, so the indicator closes on success
        // and on error alike.
        show(CEditUserInfoActivityC.this);
        httpJsonParser.parseJson("/api/app/user/datum/edit", params, UserDetailEntity.class, new HttpJsonParser.Callback<UserDetailEntity>() {
            @Override
            public void onSuccess(UserDetailEntity data) {
                if (type.equals("nickname")) {
                    nicknameTextView.setText(value);
                    userDetailEntity.setNickname(value);
                } else if (type.equals("profile")) {
                    descTextView.setText(value);
                    userDetailEntity.setProfile(value);
                } else if (type.equals("birthday")) {
                    birthTextView.setText(value);
                    userDetailEntity.setBirthday(value);
                } else if (type.equals("city")) {
                    addressTextView.setText(value);
                    userDetailEntity.setCity(value);
                } else if (type.equals("sex")) {
                    // value comes from a CardBean id, so it is "1" or "2" and parses to the same
                    // sex codes used in initView.
                    userDetailEntity.setSex(Integer.parseInt(value));
                    String sex = "";
                    if (userDetailEntity.getSex() == 1) {
                        sex = getResources().getString(R.string.str_mine_user_settings_sex_man);
                    } else if (userDetailEntity.getSex() == 2) {
                        sex = getResources().getString(R.string.str_mine_user_settings__sex_femal);
                    }
                    genderTextView.setText(sex);
                }
                // Persisting the entity lets the next onCreate, through LitePal.findFirst, show
                // the edited value.
                userDetailEntity.saveOrUpdate();
                CEditUserInfoActivityC.this.dismiss();
            }

            @Override
            public void onError(Exception e) {
                CEditUserInfoActivityC.this.dismiss();
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the request made from the header button. Only the first result is
        // checked, and that one is CAMERA given the order of the array. A denial shows a toast and
        // closes the whole screen.
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                showDicm();
            else {
                ToastUtil.showToastLong(getResources().getString(R.string.msg_get_album));
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Turns upload results into UI: 500 shows a network error, 501 a server error, and 200 saves
     * the new avatar path to the profile and then shows a success toast.
     */
    private class LocalHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
            switch (msg.what) {
                case 500:
                    ToastUtil.showToastLong(getResources().getString(R.string.str_net_work_error));
                    break;
                case 501:
                    ToastUtil.showToastLong(getResources().getString(R.string.str_server_error));

                    break;
                case 200:
                    // This second request records the freshly uploaded path on the user profile.
                    // The upload by itself does not change the profile.
                    saveUserInfoWhenEdited("headPortrait", userDetailEntity.getHeadPortrait());
                    ToastUtil.showToastLong(getResources().getString(R.string.str_header_success));
                    break;
            }
        }
    }

    private TimePickerView pvTime;

    private void initTimePicker() {//Dialog 模式下，在底部弹出
        try {
            // Dialog-mode date picker. The boolean array passed to setType shows the year, month
            // and day columns and hides hour, minute and second. A chosen date is saved as the
            // birthday.
            pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    Log.i("pvTime", "onTimeSelect");
                    // For example, 5 March 1990 is saved as "1990-03-05". The same pattern is
                    // parsed back when preselecting.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    saveUserInfoWhenEdited("birthday", sdf.format(date));
                }
            })

                    .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                        @Override
                        public void onTimeSelectChanged(Date date) {
                            Log.i("pvTime", "onTimeSelectChanged");
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false})
                    .isDialog(true)
                    .addOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("pvTime", "onCancelClickListener");
                        }
                    })
                    .setItemVisibleCount(5)
                    .setLineSpacingMultiplier(2.0f)
                    .isAlphaGradient(true)
                    .build();

            // A stored birthday in another format makes parse throw. The catch block then also
            // skips the dialog layout setup below.
            String birthday = userDetailEntity.getBirthday();
            if (birthday != null && !TextUtils.isEmpty(birthday)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(sdf.parse(birthday));
                pvTime.setDate(calendar);
            }


            // In dialog mode the picker content is made full width and anchored to the bottom. Its
            // window gets the library's slide animation and a 0.3 dim.
            Dialog mDialog = pvTime.getDialog();
            if (mDialog != null) {

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);

                params.leftMargin = 0;
                params.rightMargin = 0;
                pvTime.getDialogContainerLayout().setLayoutParams(params);

                Window dialogWindow = mDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
                    dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                    dialogWindow.setDimAmount(0.3f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the selected names as "province-city-area" and saves that string as the city. An empty
     * level keeps its dashes, so a province "P" with no cities gives "P--". initJsonData later
     * matches against this format.
     */
    private void showPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String cityText = "";
                if (options1Items.size() > 0) {
                    cityText += options1Items.get(options1).getPickerViewText();
                }
                cityText += "-";
                if (options2Items.size() > 0 && options2Items.get(options1).size() > 0) {
                    cityText += options2Items.get(options1).get(options2);
                }
                cityText += "-";
                if (options2Items.size() > 0 && options3Items.get(options1).size() > 0 && options3Items.get(options1).get(options2).size() > 0) {
                    cityText += options3Items.get(options1).get(options2).get(options3);
                }
                saveUserInfoWhenEdited("city", cityText);


            }
        })

                .setTitleText("\u57ce\u5e02\u9009\u62e9")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(15)
                .build();
        // The preselection is applied only when initJsonData matched all three levels in the
        // stored city.
        if (selectedProvince != -1 && selectedCity != -1 && selectedArea != -1)
            pvOptions.setSelectOptions(selectedProvince, selectedCity, selectedArea);

        // options2Items.get(i) holds the cities of province i, and options3Items.get(i).get(c)
        // holds the areas of city c in that province.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * Filled by initJsonData on the worker thread. They are read on the main thread only after
     * isLoaded is set.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private Thread thread;

    /**
     * -1 means no match in the stored city string. A match at all three levels is needed for
     * preselection.
     */
    int selectedProvince = -1;
    int selectedCity = -1;
    int selectedArea = -1;

    /**
     * Runs on the worker thread. It reads the asset, converts it to JsonBean entries, and builds
     * the nested city and area lists alongside the province list, one entry per province.
     */
    private void initJsonData() {//解析数据
        String JsonData = getJson(this, "data/province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            JsonBean jsonPrivince = jsonBean.get(i);
            // Matching is by substring against the saved city string, which showPickerView saves
            // as "province-city-area". Each index keeps the last entry, under the chosen parent,
            // whose name occurs in that string.
            if (userDetailEntity.getCity() != null && !TextUtils.isEmpty(userDetailEntity.getCity()) && userDetailEntity.getCity().contains(jsonPrivince.getName()))
                selectedProvince = i;
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonPrivince.getCityList().size(); c++) {//遍历该省份的所有城市
                String cityName = jsonPrivince.getCityList().get(c).getName();
                CityList.add(cityName);//添加城市
                if (selectedProvince == i && userDetailEntity.getCity() != null && !TextUtils.isEmpty(userDetailEntity.getCity()) && userDetailEntity.getCity().contains(cityName))
                    selectedCity = c;
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                for (int d = 0; d < jsonPrivince.getCityList().get(c).getArea().size(); d++) {
                    String AreaName = jsonPrivince.getCityList().get(c).getArea().get(d);
                    City_AreaList.add(AreaName);//添加该城市所有地区数据
                    if (selectedProvince == i && selectedCity == c && userDetailEntity.getCity() != null && !TextUtils.isEmpty(userDetailEntity.getCity()) && userDetailEntity.getCity().contains(AreaName))
                        selectedArea = d;
                }
                Province_AreaList.add(City_AreaList);//添加该省份的所有地区数据
            }
            options2Items.add(CityList);
            options3Items.add(Province_AreaList);
        }
        // Sent after the loop in every case, so isLoaded becomes true even when parseData has
        // posted MSG_LOAD_FAILED. In that case the lists are partial or empty.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Each array element is converted to a JsonBean by Gson. On any exception it posts
     * MSG_LOAD_FAILED and returns the entries parsed so far. An empty input string fails in the
     * JSONArray constructor and yields an empty list.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Lines are joined with no separators, which JSON parsing tolerates. If the asset cannot be
     * opened or read, whatever was read so far is returned, possibly "".
     */
    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
    /**
     * Rebuilt on each open of the sex picker. The select listener maps the picked index back to an
     * entry here.
     */
    private List<CardBean> cardBeans = new ArrayList<>();
    private void showSexPickerView() {

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The picked CardBean's id, 1 or 2, is sent as a string and parsed back to an int
                // in saveUserInfoWhenEdited.
                String tx = cardBeans.get(options1).getId()+"";
                saveUserInfoWhenEdited("sex", tx);


            }
        })

                .setTitleText("\u9009\u62e9\u6027\u522b")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(15)
                .build();
        // Sex 1 preselects index 0 and sex 2 preselects index 1, matching the order of cardBeans
        // below. Any other value leaves the picker on its default row.
        if (userDetailEntity.getSex() == 1) {
            pvOptions.setSelectOptions(0);
        } else if (userDetailEntity.getSex() == 2) {
            pvOptions.setSelectOptions(1);
        }
        CardBean cardBean1 = new CardBean(1, getResources().getString(R.string.str_mine_user_settings_sex_man));
        CardBean cardBean2 = new CardBean(2, getResources().getString(R.string.str_mine_user_settings__sex_femal));
        cardBeans.clear();
        cardBeans.addAll(Arrays.asList(cardBean1, cardBean2));
        pvOptions.setPicker(cardBeans);
        pvOptions.show();
    }
}
