/*
 * Lets a logged-in user view and edit their stored profile: head portrait, nickname, gender, city,
 * birthday and description. onCreate loads the first UserDetailEntity row through LitePal, fills
 * the views, builds the birthday picker and posts MSG_LOAD_DATA so a background thread parses an
 * asset JSON of provinces, cities and areas for the address picker. The text-edit results, the
 * date picker, the three-level city picker and the two-entry sex picker all lead to
 * saveUserInfoWhenEdited, which posts one field to the server and, on success, updates the view
 * and the stored entity. A new head portrait is first uploaded as a multipart form, and the
 * returned server path is then saved the same way. LocalHandler turns upload outcomes into toasts
 * on the main thread, while mHandler drives the JSON load state.
 */
package com.dalsaro.app.activitys.mine;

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
import android.widget.RelativeLayout;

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
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.entity.CardBean;
import com.dalsaro.app.entity.JsonBean;
import com.dalsaro.app.entity.UserDetailEntity;
import com.dalsaro.app.popups.PhotoSelectorDialog;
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

import net.prirelio.mongollibrary.MongolTextView;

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

/**
 * Acts as its own click listener; onClick tells the buttons apart by view id.
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private ShapeableImageView headerImageView;
    /**
     * Created once in showDicm and reused, since the popup is built with
     * isDestroyOnDismiss(false).
     */
    PhotoSelectorDialog photoSelectorDialog;
    /**
     * The locally stored profile row; edits change it in memory and saveOrUpdate in
     * saveUserInfoWhenEdited writes it back to the LitePal database.
     */
    private UserDetailEntity userDetailEntity;
    private RelativeLayout uploadHeaderButton;
    /**
     * One spinner shared by setImagePath and upLoadFiles, created on first use and dismissed by
     * LocalHandler whenever any upload message arrives.
     */
    private KProgressHUD hud;
    private MongolTextView nicknameTextView, genderTextView, addressTextView, birthTextView, descTextView;

    /**
     * Request codes that let onActivityResult tell which EditTextUserInfoActivity result came
     * back.
     */
    public static final int REQUEST_CODE_EDIT_NAME = 301;
    public static final int REQUEST_CODE_EDIT_DESC = 302;
    /**
     * Every file part in upLoadFiles is sent with this content type, whatever the real format of
     * the file.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so messages sent from OkHttp worker threads are handled on the main thread.
     */
    private LocalHandler handler = new LocalHandler();

    /**
     * Receives the upload outcome codes: 200 for success, 500 for a network failure and 501 for a
     * bad or unsuccessful server reply; each toast uses the _mn string when getMongolLanguage() is
     * true.
     */
    private class LocalHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The spinner is closed before the switch so it goes away whatever code arrives.
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
            switch (msg.what) {
                case 200:
                    if (AppApplication.getMongolLanguage()) {
                        ToastUtil.showToastLong(getResources().getString(R.string.str_header_success_mn));
                    } else {
                        ToastUtil.showToastLong(getResources().getString(R.string.str_header_success));
                    }
                    break;
                case 500:
                    if (AppApplication.getMongolLanguage()) {
                        ToastUtil.showToastLong(getResources().getString(R.string.str_net_work_error_mn));
                    } else {
                        ToastUtil.showToastLong(getResources().getString(R.string.str_net_work_error));
                    }
                    break;
                case 501:
                    if (AppApplication.getMongolLanguage()) {
                        ToastUtil.showToastLong(getResources().getString(R.string.str_server_error_mn));
                    } else {
                        ToastUtil.showToastLong(getResources().getString(R.string.str_server_error));
                    }
                    break;
            }
        }
    }

    /**
     * Order matters here: the entity must be loaded before initView and initTimePicker read it,
     * and the JSON load starts last, once the screen is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        Toolbar toolbar = findViewById(R.id.tmp_top);
        if (toolbar != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            // Pushes the toolbar down by the status bar height so it sits below the status bar.
            layoutParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }
        // Returns right after starting login, so no views are bound and no data is loaded for a
        // user who is not logged in.
        if (!checkLogin()) {
            startLogin();
            return;
        }
        // Switches LitePal to its default database before reading the first stored profile; with
        // no stored profile the screen closes at once.
        LitePal.useDefault();
        userDetailEntity = LitePal.findFirst(UserDetailEntity.class);
        if (userDetailEntity == null) {
            finish();
            return;
        }
        initView();
        initTimePicker();
        // mHandler is a field initializer, so it already exists here even though it is declared
        // further down.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
    }

    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * Set only by MSG_LOAD_SUCCESS. Being static, it stays true for later instances of this
     * activity in the same process.
     */
    private static boolean isLoaded = false;

    /**
     * The one background thread that runs initJsonData; onClick treats a finished thread as a sign
     * that the picker lists are complete.
     */
    private Thread thread;

    private MongolTextView titleTextView, headerButtonTextView, nicknameButtonTextView, sexButtonTextView, addressButtonTextView, birthButtonTextView, descButtonTextView;

    /**
     * Binds every view, fills it from userDetailEntity and picks the label strings by language; it
     * assumes userDetailEntity is non-null, which onCreate guarantees before calling it.
     */
    private void initView() {
        headerImageView = findViewById(R.id.id_user_info_header_imageview);
        headerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (userDetailEntity != null) {
            // The stored head portrait is a path relative to the resource base URL; ic_user is
            // shown while loading or on failure.
            String headerUrl = HttpApiClient.getInstance().getResourceUrl() + userDetailEntity.getHeadPortrait();
            GlideUtil.showCircleImg(headerImageView, headerUrl, R.mipmap.ic_user);
        }

        titleTextView = findViewById(R.id.id_edit_user_info_title_textview);
        headerButtonTextView = findViewById(R.id.id_edti_user_info_header_button_textview);
        nicknameButtonTextView = findViewById(R.id.id_edti_user_info_nickname_button_textview);
        sexButtonTextView = findViewById(R.id.id_edti_user_info_sex_button_textview);
        addressButtonTextView = findViewById(R.id.id_edti_user_info_address_button_textview);
        birthButtonTextView = findViewById(R.id.id_edti_user_info_birth_button_textview);
        descButtonTextView = findViewById(R.id.id_edti_user_info_desc_button_textview);
        // Each label has a _mn variant, chosen when getMongolLanguage() is true.
        if (AppApplication.getMongolLanguage()) {
            titleTextView.setText(getResources().getString(R.string.str_mine_user_settings_mn));
            headerButtonTextView.setText(getResources().getString(R.string.str_mine_user_settings_head_mn));
            nicknameButtonTextView.setText(getResources().getString(R.string.str_mine_user_settings_name_mn));
            sexButtonTextView.setText(getResources().getString(R.string.str_mine_user_settings_sex_mn));
            addressButtonTextView.setText(getResources().getString(R.string.str_mine_user_settings_address_mn));
            birthButtonTextView.setText(getResources().getString(R.string.str_mine_user_settings_birth_mn));
            descButtonTextView.setText(getResources().getString(R.string.str_mine_user_settings_desc_mn));
        } else {
            titleTextView.setText(getResources().getString(R.string.str_mine_user_settings));
            headerButtonTextView.setText(getResources().getString(R.string.str_mine_user_settings_head));
            nicknameButtonTextView.setText(getResources().getString(R.string.str_mine_user_settings_name));
            sexButtonTextView.setText(getResources().getString(R.string.str_mine_user_settings_sex));
            addressButtonTextView.setText(getResources().getString(R.string.str_mine_user_settings_address));
            birthButtonTextView.setText(getResources().getString(R.string.str_mine_user_settings_birth));
            descButtonTextView.setText(getResources().getString(R.string.str_mine_user_settings_desc));
        }

        uploadHeaderButton = findViewById(R.id.id_edti_user_info_header_button);
        uploadHeaderButton.setOnClickListener(this);

        nicknameTextView = findViewById(R.id.id_user_info_nickname_textview);
        nicknameTextView.setText(userDetailEntity.getNickname());

        genderTextView = findViewById(R.id.id_user_info_gender_textview);
        String genderString = "";
        // Sex code 1 shows the male label and 2 the female label; any other value, such as 0,
        // leaves the field empty.
        if (userDetailEntity.getSex() == 1) {
            if (AppApplication.getMongolLanguage()) {
                genderString = getResources().getString(R.string.str_mine_user_settings_sex_man_mn);
            } else {
                genderString = getResources().getString(R.string.str_mine_user_settings_sex_man);
            }
        } else if (userDetailEntity.getSex() == 2) {
            if (AppApplication.getMongolLanguage()) {
                genderString = getResources().getString(R.string.str_mine_user_settings__sex_femal_mn);
            } else {
                genderString = getResources().getString(R.string.str_mine_user_settings__sex_femal);
            }
        }
        genderTextView.setText(genderString);

        addressTextView = findViewById(R.id.id_user_info_address_textview);
        // A null city or birthday is shown as an empty string rather than passed to setText as
        // null.
        addressTextView.setText(userDetailEntity.getCity() != null ? userDetailEntity.getCity() : "");

        birthTextView = findViewById(R.id.id_user_info_birth_textview);
        birthTextView.setText(userDetailEntity.getBirthday() != null ? userDetailEntity.getBirthday() : "");

        descTextView = findViewById(R.id.id_user_info_desc_textview);
        descTextView.setGravity(Gravity.BOTTOM);
        descTextView.setText(userDetailEntity.getProfile());

        // This screen uses neither the notice button nor the search button, so both are hidden.
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_search_button).setVisibility(View.GONE);

        findViewById(R.id.id_edti_user_info_nickname_button).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_desc_button).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_birth_button).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_address_button).setOnClickListener(this);
        findViewById(R.id.id_edti_user_info_sex_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_edti_user_info_header_button) {
            // Both permissions are requested with code 1 only when neither is granted, and the
            // answer comes back in onRequestPermissionsResult; otherwise the photo selector opens
            // at once.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                showDicm();
            }
        } else if (v.getId() == R.id.id_edti_user_info_nickname_button) {
            // edit nickname
            Intent intent = new Intent();
            // EditTextUserInfoActivity receives the field kind under "type" and the current text
            // under "value", and hands the edited text back under "value".
            intent.putExtra("type", "nickname");
            intent.putExtra("value", userDetailEntity.getNickname());
            intent.setClass(this, EditTextUserInfoActivity.class);
            startActivityForResult(intent, REQUEST_CODE_EDIT_NAME);
        } else if (v.getId() == R.id.id_edti_user_info_desc_button) {
            // edit desc
            Intent intent = new Intent();
            intent.putExtra("type", "desc");
            intent.putExtra("value", userDetailEntity.getProfile());
            intent.setClass(this, EditTextUserInfoActivity.class);
            startActivityForResult(intent, REQUEST_CODE_EDIT_DESC);
        } else if (v.getId() == R.id.id_edti_user_info_birth_button) {
            // edit birth
            pvTime.show(v);
        } else if (v.getId() == R.id.id_edti_user_info_address_button) {
            // edit address
            if (isLoaded && thread != null && !thread.isAlive()) {
                showPickerView();
            } else {
                if (AppApplication.getMongolLanguage()) {
                    ToastUtil.showToastLong(getResources().getString(R.string.msg_mine_json_loading_mn));
                } else {
                    ToastUtil.showToastLong(getResources().getString(R.string.msg_mine_json_loading));
                }
            }
        } else if (v.getId() == R.id.id_edti_user_info_sex_button) {
            // edit sex
            showSexPickerView();
        }
    }

    /**
     * Paths chosen in the last photo selection, passed back to the selector so it can show them as
     * already selected.
     */
    ArrayList<String> listOfValues = new ArrayList<>();

    /**
     * Opens the photo selector as an XPopup custom view; the chosen images come back through
     * onActivityResult with PhotoSelectorDialog.REQUEST_CODE.
     */
    public void showDicm() {
        if (null == photoSelectorDialog) {
            photoSelectorDialog = new PhotoSelectorDialog(this);
        }
        photoSelectorDialog.setSelected(listOfValues);
        new XPopup.Builder(this)
                .isDestroyOnDismiss(false)
                .isViewMode(true)
                .asCustom(photoSelectorDialog)
                .show();
    }

    /**
     * Shows the spinner, previews the chosen local image in the header view at once, then uploads
     * it; the preview is not undone if the upload fails.
     */
    public void setImagePath(String path) {
        try {
            if (hud == null) {
                hud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            }
            hud.show();
            Glide.with(this)
                    .asBitmap()
                    .load(path)
                    .thumbnail(0.83f)
                    .into(headerImageView);
            // The request carries the local path as a text field named "file" and the image itself
            // as a file part under the same key.
            Map<String, String> params = new HashMap<>();
            params.put("file", path);
            List<File> files = new ArrayList<>();
            files.add(new File(path));
            upLoadFiles(params, "file", files);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a client with 60-second connect and read timeouts, adds each params entry as a text
     * field and each file as a part under requestKey with its file name, then posts the form to
     * /api/app/upload/image on the base URL. The call runs asynchronously, so every outcome
     * reaches the UI only through handler.
     */
    public void upLoadFiles(Map<String, String> params,
                            String requestKey,
                            List<File> files) {
        try {
            if (hud == null) {
                hud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            }
            hud.show();
            OkHttpClient mOkHttpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            if (params != null) {
                for (String key : params.keySet()) {
                    builder.addFormDataPart(key, params.get(key));
                }
            }
            if (files != null) {
                for (File file : files) {
                    builder.addFormDataPart(requestKey, file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
                }
            }

            MultipartBody requestBody = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(HttpApiClient.getInstance().getBaseUrl() + "/api/app/upload/image");
            requestBuilder.post(requestBody);
            Call call = mOkHttpClient.newCall(requestBuilder.build());
            // The callbacks run on an OkHttp worker thread, which is why they only send messages
            // to or post work on handler.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // Connection problems and timeouts arrive here and show the network error
                    // toast.
                    handler.sendEmptyMessage(500);
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    try {
                        // Runs on an OkHttp worker thread. An empty body is reported as a server
                        // error.
                        String result = response.body().string();
                        Log.e("TAG upLoadFiles ", "onResponse: " + result);
                        if(result == null || "".equals(result.trim())){
                            handler.sendEmptyMessage(501);
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        // Success requires a numeric "code" field equal to 200; "data" then holds
                        // the server path of the new image, and a missing "data" throws into the
                        // catch below.
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
                            // 上传成功
                            handler.sendEmptyMessage(200);
                            // The 200 message is posted before these lines, so the success toast
                            // can show before the head portrait is saved. The save shows the HUD,
                            // so it runs on the main thread.
                            final String headPortrait = jsonObject.getString("data");
                            // saveUserInfoWhenEdited has no branch for "headPortrait", so the path
                            // set here is what its saveOrUpdate writes to the local database.
                            userDetailEntity.setHeadPortrait(headPortrait);
                            handler.post(() -> saveUserInfoWhenEdited("headPortrait", headPortrait));
                        } else {
                            // A reply whose code is missing or is not 200 is shown as a server
                            // error.
                            handler.sendEmptyMessage(501);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(501);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            handler.sendEmptyMessage(502);
            e.printStackTrace();
        }
    }

    private TimePickerView pvTime;


    /**
     * Only RESULT_OK results are acted on, so cancelling the photo selector or an edit screen
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only the first selected image is uploaded, but the whole list is kept for the next
            // showDicm.
            if (requestCode == PhotoSelectorDialog.REQUEST_CODE) {
                // 获取选择器返回的数据
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                listOfValues = images;
                if (images != null && images.size() > 0) {
                    setImagePath(images.get(0));
                }
            } else if (requestCode == REQUEST_CODE_EDIT_NAME) {
                // The nickname and description results arrive under the same "value" extra that
                // was sent.
                String value = data.getStringExtra("value");
                String oldValue = userDetailEntity.getNickname();
                // && binds tighter than ||, so this saves when there was no old value, even if the
                // new one is empty, or when the new one is non-empty and differs. Example: old
                // "abc", new "" is not sent; old null, new "" is sent.
                if (oldValue == null || !TextUtils.isEmpty(value) && !value.equals(oldValue)) {
                    saveUserInfoWhenEdited("nickname", value);
                }
            } else if (requestCode == REQUEST_CODE_EDIT_DESC) {
                String value = data.getStringExtra("value");
                String oldValue = userDetailEntity.getProfile();
                // Same rule as the nickname branch: a null old profile always saves, otherwise
                // the new value must be non-empty and different.
                if (oldValue == null || !TextUtils.isEmpty(value) && !value.equals(oldValue)) {
                    saveUserInfoWhenEdited("profile", value);
                }
            }
        }
    }

    /**
     * Sends one changed field to /api/app/user/datum/edit together with the stored token and uid,
     * with show(this) before the request and dismiss() in both callbacks. On success the profile
     * object returned by the server is not used: the value that was sent is written into the view
     * and into userDetailEntity, which is then saved locally.
     */
    private void saveUserInfoWhenEdited(final String type, final String value) {
        Map<String, String> requestBody = new HashMap<>();
        // Missing preferences fall back to defaults, so a missing uid is sent as the string "-1"
        // and a missing token as an empty string.
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();
        requestBody.put("token", token);
        requestBody.put("uid", uid);
        // type is used as the form field name, so callers must pass the server's field name:
        // "nickname", "profile", "birthday", "city", "sex" or "headPortrait".
        requestBody.put(type, value);
        HttpJsonParser parser = new HttpJsonParser<UserDetailEntity>();
        show(this);
        parser.parseJson("/api/app/user/datum/edit", requestBody,
                UserDetailEntity.class, new HttpJsonParser.Callback<UserDetailEntity>() {
                    @Override
                    public void onSuccess(UserDetailEntity data) {
                        // Each branch updates the matching view and entity field; "headPortrait"
                        // has no branch because the upload callback has already set it on the
                        // entity.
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
                            // value comes from a CardBean id, "1" or "2", so it parses to the same
                            // codes that initView maps to labels.
                            userDetailEntity.setSex(Integer.parseInt(value));
                            String genderString = "";
                            if (userDetailEntity.getSex() == 1) {
                                if (AppApplication.getMongolLanguage()) {
                                    genderString = getResources().getString(R.string.str_mine_user_settings_sex_man_mn);
                                } else {
                                    genderString = getResources().getString(R.string.str_mine_user_settings_sex_man);
                                }
                            } else if (userDetailEntity.getSex() == 2) {
                                if (AppApplication.getMongolLanguage()) {
                                    genderString = getResources().getString(R.string.str_mine_user_settings__sex_femal_mn);
                                } else {
                                    genderString = getResources().getString(R.string.str_mine_user_settings__sex_femal);
                                }
                            }
                            genderTextView.setText(genderString);
                        }
                        userDetailEntity.saveOrUpdate();
                        dismiss();
                    }

                    @Override
                    public void onError(Exception e) {
                        dismiss();
                        // The exception message is shown to the user as a toast.
                        ToastUtil.showToastLong(e.getMessage());
                        e.printStackTrace();
                    }
                });
    }

    /**
     * Only the first result is checked, which is CAMERA because it comes first in the array
     * requested in onClick. A denial shows the album message and closes this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDicm();
            } else {
                if (AppApplication.getMongolLanguage()) {
                    ToastUtil.showToastLong(getResources().getString(R.string.msg_get_album_mn));
                } else {
                    ToastUtil.showToastLong(getResources().getString(R.string.msg_get_album));
                }
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds a date-only picker shown as a dialog at the bottom of the screen. A chosen date is
     * formatted as yyyy-MM-dd, so 5 March 1990 is sent as "1990-03-05" under "birthday".
     */
    private void initTimePicker() {
        try {

            //时间选择器
            pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    Log.i("pvTime", "onTimeSelect");
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    saveUserInfoWhenEdited("birthday", format.format(date));
                }
            }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                @Override
                public void onTimeSelectChanged(Date date) {
                    Log.i("pvTime", "onTimeSelectChanged");
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})//只显示年月日
                    .isDialog(true)//是否显示为对话框样式
                    .addOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.i("pvTime", "onCancelClickListener");
                        }
                    })
                    .setItemVisibleCount(5)
                    .setLineSpacingMultiplier(2.0f)
                    .isAlphaGradient(true)
                    .build();
            // Starts the picker on the stored birthday. If that text does not parse as yyyy-MM-dd,
            // the exception skips the dialog styling below, although pvTime has already been
            // built.
            String birthString = userDetailEntity.getBirthday();
            if (birthString != null && !TextUtils.isEmpty(birthString)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(format.parse(birthString));
                pvTime.setDate(calendar);
            }


            // The dialog exists because of isDialog(true); its content is stretched to full width
            // and anchored to the bottom with no side margins.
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
                    // Dims the screen behind the dialog to 30 percent.
                    dialogWindow.setDimAmount(0.3f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three parallel lists filled by initJsonData: options2Items.get(i) holds the city names of
     * province i, and options3Items.get(i).get(c) holds the area names of city c in that province.
     */
    private List<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Builds a new three-level picker on each call, using the lists filled by initJsonData.
     */
    private void showPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(EditUserInfoActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String cityText = (options1Items.size() > 0 ?
                        options1Items.get(options1).getPickerViewText() : "") + "-"
                        + (options2Items.size() > 0
                        && options2Items.get(options1).size() > 0 ?
                        options2Items.get(options1).get(options2) : "") + "-"
                        + (options2Items.size() > 0
                        && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(options2).size() > 0 ?
                        options3Items.get(options1).get(options2).get(options3) : "");
                saveUserInfoWhenEdited("city", cityText);

            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(15)
                .build();
        // The stored city is preselected only when all three levels matched in initJsonData.
        if (selectedProvince != -1 && selectedCity != -1 && selectedArea != -1) {
            pvOptions.setSelectOptions(selectedProvince, selectedCity, selectedArea);
        }
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();

    }

    /**
     * selectedProvince holds the first-level (province) index i, selectedCity
     * the second-level index c and selectedArea the third-level index d. -1 means no match, and
     * any single -1 skips preselection.
     */
    int selectedProvince = -1;
    int selectedCity = -1;
    int selectedArea = -1;

    /**
     * Runs on the background thread started by mHandler. It reads the province asset, converts it
     * to JsonBean objects and builds the city and area lists while looking for indices that match
     * the stored city text, then signals MSG_LOAD_SUCCESS.
     */
    private void initJsonData() {//解析数据 

        String JsonData = getJson(EditUserInfoActivity.this, "data/province.json");//获取assets目录下的json文件数据

        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;


        // Each pass adds exactly one entry to options2Items and to options3Items, keeping index i
        // aligned across all three lists.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            JsonBean provinceBean = jsonBean.get(i);
            // Matching uses contains on the stored city string, so the last matching entry at each
            // level wins; city and area indices only match under the chosen parent.
            if (userDetailEntity.getCity() != null && !TextUtils.isEmpty(userDetailEntity.getCity()) && userDetailEntity.getCity().contains(provinceBean.getName())) {
                selectedProvince = i;
            }
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String cityNameString = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(cityNameString);//添加城市
                if (selectedProvince == i && userDetailEntity.getCity() != null && !TextUtils.isEmpty(userDetailEntity.getCity()) && userDetailEntity.getCity().contains(cityNameString)) {
                    selectedCity = c;
                }
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                    String areaNameString = jsonBean.get(i).getCityList().get(c).getArea().get(d);
                    City_AreaList.add(areaNameString);//添加该城市所有地区数据
                    if (selectedProvince == i && selectedCity == c && userDetailEntity.getCity() != null && !TextUtils.isEmpty(userDetailEntity.getCity()) && userDetailEntity.getCity().contains(areaNameString)) {
                        selectedArea = d;
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
        // Sent to the main-thread handler, which sets isLoaded.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Created on the main thread with the activity. MSG_LOAD_DATA starts the parsing thread only
     * when none exists, so a repeated message never starts a second parse.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {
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
                    // Sent by parseData when the asset JSON cannot be parsed.
                    if (AppApplication.getMongolLanguage()) {
                        ToastUtil.showToastLong(getResources().getString(R.string.msg_mine_json_error_mn));
                    } else {
                        ToastUtil.showToastLong(getResources().getString(R.string.msg_mine_json_error));
                    }
                    break;

            }
        }
    };

    /**
     * Expects a JSON array of objects and converts each one with Gson. On any exception it reports
     * MSG_LOAD_FAILED and returns the beans parsed so far; an empty input string, for example,
     * throws at once and yields an empty list.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // A non-object element makes optJSONObject return null, so toString throws and the
                // catch below ends the loop.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }


    /**
     * Reads the asset as UTF-8 line by line and joins the lines without separators, which leaves
     * JSON content unchanged. On an IOException it returns whatever was read, possibly an empty
     * string.
     */
    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Shows a one-level picker with two entries, index 0 holding id 1 and index 1 holding id 2,
     * and saves the chosen id under "sex".
     */
    private void showSexPickerView() {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(EditUserInfoActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = cardBeans.get(options1).getId() + "";
                saveUserInfoWhenEdited("sex", tx);
            }
        })

                .setTitleText("选择性别")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(15)
                .build();

        // Preselects the stored gender by index; any other code leaves the picker at its default
        // position.
        if (userDetailEntity.getSex() == 1) {
            pvOptions.setSelectOptions(0);
        } else if (userDetailEntity.getSex() == 2) {
            pvOptions.setSelectOptions(1);
        }

        CardBean cardBean1, cardBean2;
        if (AppApplication.getMongolLanguage()) {
            cardBean1 = new CardBean(1, getResources().getString(R.string.str_mine_user_settings_sex_man_mn));
            cardBean2 = new CardBean(2, getResources().getString(R.string.str_mine_user_settings__sex_femal_mn));
        } else {
            cardBean1 = new CardBean(1, getResources().getString(R.string.str_mine_user_settings_sex_man));
            cardBean2 = new CardBean(2, getResources().getString(R.string.str_mine_user_settings__sex_femal));
        }
        // Cleared first so repeated opens do not add duplicate entries, and refilled so the labels
        // follow the current language.
        cardBeans.clear();
        cardBeans.addAll(Arrays.asList(cardBean1, cardBean2));
        pvOptions.setPicker(cardBeans);//一级选择器
        pvOptions.show();

    }

    /**
     * Read by the selection listener only when the user confirms a choice, so it holds the entries
     * passed to setPicker on the same call.
     */
    private List<CardBean> cardBeans = new ArrayList<>();
}
