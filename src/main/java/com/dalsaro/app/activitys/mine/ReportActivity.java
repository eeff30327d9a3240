/*
 * Collects a feedback text of up to 400 characters and up to five picked images, then submits
 * them. Picked paths live in selectedImageList, and each has one thumbnail in container, tagged
 * with its path so it can be found and removed later. On submit, any images are posted first as
 * one multipart upload. The OkHttp callback runs off the main thread and reports through
 * LocalHandler, whose code 200 triggers saveReportContent to post the text with the returned
 * imagePaths to /api/app/feedback/add. With no images, the text is posted directly.
 */
package com.dalsaro.app.activitys.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.BaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.popups.PhotoSelectorDialog;
import com.dalsaro.app.utils.DensityUtil;
import com.dalsaro.app.utils.SharedPreferencesUtil;
import com.dalsaro.app.utils.ToastUtil;
import com.dalsaro.app.utils.download.DownloadUtil;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.prirelio.mongollibrary.MongolEditText;
import net.prirelio.mongollibrary.MongolLabel;
import net.prirelio.mongollibrary.MongolTextView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ReportActivity extends BaseActivity {

    /**
     * Holds one thumbnail view per picked path, each tagged with that path.
     */
    LinearLayout container;

    /**
     * Created together with the activity on the main thread, so messages sent from OkHttp threads
     * are handled on the main thread.
     */
    private LocalHandler handler = new LocalHandler();
    private MongolLabel wordCountTextview;

    ImageView addButtonImageView;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");


    private MongolEditText contentEdittext;

    /**
     * Hard cap on feedback length. afterTextChanged enforces it by trimming, and the count label
     * shows it.
     */
    private static final int maxLength = 400;

    /**
     * Being a set, picking the same path twice keeps one entry, and picking order is not kept.
     */
    private Set<String> selectedImageList = new HashSet<>();
    /**
     * Holds the data string from the last successful upload. It is written on the OkHttp thread
     * before message 200 is posted.
     */
    private String imagePaths = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            // Pushes the toolbar below the status bar by its height. The cast requires the
            // toolbar's parent to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            params.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(params);
        }
        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_toolbar).setBackgroundColor(Color.WHITE);
        findViewById(R.id.id_main_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap anywhere on the main layout hides the keyboard of the active activity.
                BaseActivity.HideKeyboard(AppApplication.getActiveActivity());
            }
        });
        container = findViewById(R.id.id_picture_container);
        wordCountTextview = findViewById(R.id.id_word_count_textview);
        contentEdittext = findViewById(R.id.id_content_textview);
        contentEdittext.requestFocus();
        contentEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    int length = s.length();
                    // The label shows the length before trimming. Pasting up to 405 characters
                    // shows "405/400", then delete re-enters this watcher with 400 characters and
                    // rewrites it as "400/400".
                    wordCountTextview.setText(s.length() + "/" + maxLength);
                    if (length > maxLength) {

                        s.delete(maxLength, length);
                    }
                }
            }
        });


        addButtonImageView = findViewById(R.id.id_show_picture_dialog);
        addButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoSelectorDialog bottomPopup = new PhotoSelectorDialog(ReportActivity.this);
                // Hands the current picks to the selector as a list. The new selection comes back
                // through onActivityResult with PhotoSelectorDialog.REQUEST_CODE.
                ArrayList<String> sel = new ArrayList<>(selectedImageList);
                bottomPopup.setSelected(sel);
                new XPopup.Builder(ReportActivity.this).isDestroyOnDismiss(false) //设置是否销毁弹窗
                        .isViewMode(true).asCustom(bottomPopup).show();
            }
        });


        MongolTextView submitTextview = findViewById(R.id.id_submit_button_textview);
        MongolTextView titleTextview = findViewById(R.id.id_personal_user_language_title_textview);
        // UI 多语言切换
        if (AppApplication.getMongolLanguage()) {
            submitTextview.setText(getResources().getString(R.string.str_add_submit_mn));
            titleTextview.setText(getResources().getString(R.string.str_mine_user_feedback_mn));

        } else {
            submitTextview.setText(getResources().getString(R.string.str_add_submit));
            titleTextview.setText(getResources().getString(R.string.str_mine_user_feedback));
        }
        findViewById(R.id.tmp_item3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Submitting requires non-empty text, with or without images.
                if (TextUtils.isEmpty(contentEdittext.getText())){
                    ToastUtil.showToast("请输入反馈内容");
                    return;
                }
                Map<String, String> params = new HashMap<>();

                // Each picked path becomes a form field keyed by the file name from
                // getNameFromUrl, and its File goes into the list. Two paths with the same name
                // leave one field value, though both files are still sent.
                ArrayList<String> selectedImageArrayList = new ArrayList<>(selectedImageList);
                List<File> files =  new ArrayList<>();

                Iterator<String> it = selectedImageArrayList.iterator();

                while (it.hasNext()){
                    String selectedImage = it.next();
                    params.put(DownloadUtil.get().getNameFromUrl(selectedImage),selectedImage);
                    files.add(new File(selectedImage));
                }
                // Without images, imagePaths is cleared so a path from an earlier upload is not
                // attached to this feedback.
                if(files.size()>0){
                    upLoadFiles(params,"file",files);
                }else {
                    imagePaths = null;
                    saveReportContent();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoSelectorDialog.REQUEST_CODE) {
                // 获选的图片list
                ArrayList<String> selectedPhotos = data.getStringArrayListExtra("select_result");
                // With no list in the result, the current picks and thumbnails stay unchanged.
                if (selectedPhotos == null) {
                    return;
                }
                // Thumbnails are removed while the old paths are still in the set, because
                // resetAllImages finds the views by those paths. Clearing the set first would
                // leave the old views in container.
                resetAllImages();
                selectedImageList.clear();
                selectedImageList.addAll(selectedPhotos);
                // setImagePath inserts at index 0, so picks a, b, c are shown as c, b, a.
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    setImagePath(i, selectedPhotos.get(i));
                }

                checkAddImageButton();
            }
        }
    }

    private void checkAddImageButton() {
        // Exactly five picks hide the add button, and any other count shows it.
        if (selectedImageList.size() == 5) {
            addButtonImageView.setVisibility(View.GONE);
        } else {
            addButtonImageView.setVisibility(View.VISIBLE);
        }
    }

    private void resetAllImages() {
        Iterator<String> iterator = selectedImageList.iterator();
        while (iterator.hasNext()) {
            String item = iterator.next();
            // findViewWithTag compares tags with equals, matching the path set as the tag in
            // setImagePath.
            View viewWithTag = container.findViewWithTag(item);
            container.removeView(viewWithTag);
        }
    }

    /**
     * Inflates one thumbnail tagged with its path, sizes it, and inserts it at the front of
     * container. Tapping it removes both the view and the path.
     */
    public void setImagePath(int i, String path) {
        try {
            RelativeLayout v = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_report_image_window, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.item_imageview);

            v.setTag(path);
            int width = DensityUtil.getDisplayWidth();
            int leftRightPadding = DensityUtil.dip2px(this, 20);
            int margin = DensityUtil.dip2px(this, 10);
            // 每行五张图片的边长
            int thumbSize = (width - margin * 4 - DensityUtil.dip2px(this, 15) * 2) / 5;
            LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(thumbSize, thumbSize);
            imgLp.setMargins(0, margin, margin, margin);
            imgLp.width = thumbSize;
            imgLp.height = thumbSize;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(v);
                    // The tag is the path, so this removes the matching set entry and lets the add
                    // button reappear below five.
                    selectedImageList.remove(v.getTag());
                    checkAddImageButton();
                }
            });
            // Glide first shows a version at 0.83 of the requested size while the full bitmap
            // loads.
            Glide.with(this).asBitmap().load(path).thumbnail(0.83f).into(imageView);
            container.addView(v, 0, imgLp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every message first closes the progress indicator that upLoadFiles opened.
            if (kProgressHUD != null) {
                if (kProgressHUD.isShowing()) {
                    kProgressHUD.dismiss();
                }
            }

            // Code 200 continues with saving the feedback, 500 is a network failure, and 501 is an
            // empty, unparsable or non-200 reply. Other codes, such as 502 from upLoadFiles, only
            // close the indicator.
            switch (msg.what) {
                case 200:
                    saveReportContent();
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
     * Posts each params entry as a text field and every file under fileField as image/png to
     * /api/app/upload/image. Each call uses a new client with 60-second connect and read timeouts.
     * The response is handled on an OkHttp thread and passed to the main thread as handler codes.
     */
    public void upLoadFiles(Map<String, String> params, String fileField, List<File> files) {

        try {
            // kProgressHUD is created once and then reused by later submits.
            if (kProgressHUD == null) {
                kProgressHUD = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            }
            kProgressHUD.show();

            OkHttpClient mOkHttpClient = new OkHttpClient().newBuilder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

            MultipartBody.Builder requestBody = new MultipartBody.Builder();
            requestBody.setType(MultipartBody.FORM);
            if (params != null) {
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    requestBody.addFormDataPart(key, params.get(key));
                }
            }

            if (files != null) {
                for (File file : files) {
                    RequestBody fileBody = RequestBody.create(MEDIA_TYPE_PNG, file);
                    //TODO 根据文件的后缀名，获得文件类型
                    requestBody.addFormDataPart(fileField, file.getName(), fileBody);
                }

            }

            MultipartBody body = requestBody.build();
            //创建Request
            Request.Builder requestBuild = new Request.Builder();
            requestBuild.url(HttpApiClient.getInstance().getBaseUrl() + "/api/app/upload/image");
            requestBuild.post(body);


            //回调

            Call call = mOkHttpClient.newCall(requestBuild.build());

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(500);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body can be read only once, so the single string here is used for
                        // both the log and the parse.
                        String mmResponseData = response.body().string();


                        Log.e("TAG upLoadFiles ", "onResponse: " + mmResponseData);
                        // A blank body counts as a server error, code 501, before any JSON
                        // parsing.
                        if (mmResponseData == null || "".equals(mmResponseData.trim())) {
                            handler.sendEmptyMessage(501);
                            return;
                        }

                        //构建一个JsonObject对象
                        JSONObject jsonObject = new JSONObject(mmResponseData);

                        //按照key值取出code
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
                            // The server's data string is kept unchanged and later sent as
                            // imgPath.
                            imagePaths = jsonObject.getString("data");
                            handler.sendEmptyMessage(200);
                        } else {
                            handler.sendEmptyMessage(501);
                        }
                    } catch (Exception e){
                        handler.sendEmptyMessage(501);
                        e.printStackTrace();
                    }



                }
            });
        } catch (Exception e) {
            // Reached when building or enqueueing the request throws. No network callback will
            // follow in that case.
            handler.sendEmptyMessage(502);
            e.printStackTrace();
        }


    }


    /**
     * Posts token, uid, content and, when present, imgPath to /api/app/feedback/add, and expects
     * an Integer id back. show(this) and dismiss() come from BaseActivity, and both callbacks call
     * dismiss. Only success finishes the activity, so an error leaves the form filled for another
     * try.
     */
    private void saveReportContent() {

        Map<String, Object> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token", "").toString();
        String uid = SharedPreferencesUtil.getData("uid", -1).toString();

        params.put("token", token);
        params.put("uid", uid);
        // imagePaths keeps its value from an earlier upload until the next successful one replaces
        // it, or a submit without images clears it.
        if (imagePaths != null && !TextUtils.isEmpty(imagePaths)) {
            params.put("imgPath", imagePaths);
        }
        // An empty string is sent when the editor has no text object.
        params.put("content", contentEdittext.getText() != null ? contentEdittext.getText().toString() : "");

        HttpJsonParser praser = new HttpJsonParser();
        show(this);

        praser.parseJson("/api/app/feedback/add", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer feedbackId) {
                ToastUtil.showToast("反馈意见保存成功");

                dismiss();
                finish();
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
