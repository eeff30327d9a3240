/*
 * Collects a feedback text of at most 400 characters plus up to five picked images, then submits
 * them in two stages. When images are chosen, upLoadFiles posts them as a multipart form from an
 * OkHttp background thread, stores the server's "data" string in imagePaths and posts code 200 to
 * LocalHandler. The handler then calls saveReportContent, which sends the text and image paths to
 * /api/app/feedback/add. Without images, saveReportContent is called directly. selectedImageList
 * holds the chosen local paths, and each path doubles as the tag of its thumbnail view, which is
 * how thumbnails are found and removed.
 */
package com.dalsaro.app.cn.activitys.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.dalsaro.app.base.HttpApiClient;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.dalsaro.app.base.CBaseActivity;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.popups.CPermissionDialog;
import com.dalsaro.app.cn.popups.CPhotoSelectorDialog;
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class CReportActivityC extends CBaseActivity {
    private EditText contentEdittext;
    private TextView wordCountTextview;
    /**
     * Upper bound enforced in afterTextChanged; the counter text hard-codes the same 400.
     */
    private static final int maxLength = 400; // 最大输入长度
    ImageView addButtonImageView;
    LinearLayout container;
    CPermissionDialog permissionDialog;
    /**
     * Every uploaded file is labelled image/png, whatever its real format.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Moves upload results from OkHttp's callback thread back to the thread that created the
     * activity, where views and toasts can be touched.
     */
    private LocalHandler handler = new LocalHandler();
    /**
     * A set, so the same path is never held twice. Thumbnail views are tagged with these exact
     * strings, which resetAllImages and the thumbnail click handler rely on.
     */
    private Set<String> selectedImageList=new HashSet<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cactivity_report);

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        if (toolbar != null) {
            // The cast requires the toolbar's parent to be a LinearLayout. The top margin equal to
            // the status bar height keeps the toolbar below it.
            LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            headerParams.setMargins(0, DensityUtil.getStatusHeight(this), 0, 0);
            toolbar.setLayoutParams(headerParams);
        }

        findViewById(R.id.id_search_button).setVisibility(View.GONE);
        findViewById(R.id.id_notice_button).setVisibility(View.GONE);
        findViewById(R.id.id_toolbar).setBackgroundColor(Color.WHITE);
        findViewById(R.id.id_main_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the page background hides the soft keyboard of the currently active
                // activity.
                CBaseActivity.HideKeyboard(AppApplication.getActiveActivity());
            }
        });

        container=(LinearLayout)findViewById(R.id.id_picture_container);
        wordCountTextview = (TextView)findViewById(R.id.id_word_count_textview);
        contentEdittext = (EditText)findViewById(R.id.id_content_textview);
        contentEdittext.requestFocus();
        contentEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                // The counter is set before truncation, so pasting 450 characters first shows
                // "450/400". text.delete then fires this watcher again with 400 characters, which
                // leaves the counter at "400/400".
                if(text != null) {
                    int length = text.length();
                    wordCountTextview.setText(text.length() + "/400");
                    if (length > maxLength) {
                        text.delete(maxLength, length);
                    }
                }
            }
        });
        addButtonImageView=(ImageView)findViewById(R.id.id_show_picture_dialog);
        addButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission dialog appears only when camera and storage are both ungranted.
                // If either one is granted, the selector opens directly.
                if( ContextCompat.checkSelfPermission(CReportActivityC.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(CReportActivityC.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){

                    permissionDialog=new CPermissionDialog(CReportActivityC.this);
                    permissionDialog.setOnCertainButtonClickListener(new CPermissionDialog.OnCertainButtonClickListener() {
                        @Override
                        public void onCertainButtonClick() {
                            // Results arrive in onRequestPermissionsResult in the array order,
                            // camera then storage.
                            ActivityCompat.requestPermissions(CReportActivityC.this,new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                        }
                    });
                    permissionDialog.show();
                    return;
                }
                CPhotoSelectorDialog dialog=new CPhotoSelectorDialog(CReportActivityC.this);
                // The selector receives a copy of the current selection, so its later changes
                // reach this screen only through onActivityResult.
                dialog.setSelected(new ArrayList<String>(selectedImageList));
                XPopup.Builder builder=new XPopup.Builder(CReportActivityC.this);
                builder.isDestroyOnDismiss(false);
                builder.isViewMode(true);
                builder.asCustom(dialog).show();
            }
        });

        TextView submitTextview=findViewById(R.id.id_submit_button_textview);
        TextView titleTextview=findViewById(R.id.id_personal_user_language_title_textview);
        submitTextview.setText(getResources().getString(R.string.str_add_submit));
        titleTextview.setText(getResources().getString(R.string.str_mine_user_feedback));
        findViewById(R.id.tmp_item3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty text blocks submission before any upload starts.
                if(TextUtils.isEmpty(contentEdittext.getText())){
                    ToastUtil.showToast("请输入反馈内容");
                    return;
                }

                Map<String, String> paths=new HashMap<>();
                List<String> imagePathList = new ArrayList<>(selectedImageList);
                List<File> file=new ArrayList<File>();
                for (String str : imagePathList) {
                    // Keys come from getNameFromUrl, so two paths with the same file name collapse
                    // into one form field. Both files are still added to the upload list.
                    paths.put(DownloadUtil.get().getNameFromUrl(str),str);
                    file.add(new File(str));
                }

                if(file.size()>0){
                    upLoadFiles(paths,"file",file);
                }else{
                    // Clearing imagePaths stops the image path string from an earlier upload from
                    // being sent with an image-free submission.
                    imagePaths=null;
                    saveReportContent();
                }


            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // requestCode is not checked; the first two results must both be granted.
        if( grantResults.length >= 2
        &&  grantResults[0] == PackageManager.PERMISSION_GRANTED
        &&  (grantResults[1] == PackageManager.PERMISSION_GRANTED) ) {
            // The selector opens only while the permission dialog is still showing. If the user
            // closed it, granting access does nothing further.
            if(permissionDialog!=null&&permissionDialog.isShowing()){
                permissionDialog.dismiss();
                CPhotoSelectorDialog dialog=new CPhotoSelectorDialog(CReportActivityC.this);
                dialog.setSelected(new ArrayList<String>(selectedImageList));
                XPopup.Builder builder=new XPopup.Builder(CReportActivityC.this);
                builder.isDestroyOnDismiss(false);
                builder.isViewMode(true);
                builder.asCustom(dialog).show();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any request are ignored.
        if (resultCode != Activity.RESULT_OK)
            return;
        // The selector's "select_result" list replaces the whole previous
        // selection.
        if (requestCode == CPhotoSelectorDialog.REQUEST_CODE) {//选图返回
            ArrayList<String> select = data.getStringArrayListExtra("select_result");
            if(select==null){
                return;
            }

            // This must run before the clear, because it finds each thumbnail by the old paths'
            // tags. Clearing first would leave stale thumbnails in the container.
            resetAllImages();
            selectedImageList.clear();
            selectedImageList.addAll(select);
            // setImagePath inserts at index 0, so thumbnails end up in reverse list order:
            // selecting [a, b, c] shows c, b, a, ahead of any existing children.
            for (int i=0;i<select.size();i++){
                setImagePath(i, select.get(i));
            }
            checkAddImageButton();
        }
    }

    private void checkAddImageButton(){
        // Hidden only when exactly five paths are held; any other count, including more than five,
        // keeps the add button visible.
        if(selectedImageList.size()==5){
            addButtonImageView.setVisibility(View.GONE);
        }else{
            addButtonImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the view tagged with each currently held path; the set itself is left for the caller
     * to change.
     */
    private void resetAllImages(){
        for (String path : selectedImageList) {
            View imageView = container.findViewWithTag(path);
            container.removeView(imageView);
        }
    }

    public void setImagePath(int imagePosition, String imagePath) {
        try {
            RelativeLayout itemIconInfoView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.item_report_image_window, null);
            ImageView iconImageView = (ImageView) itemIconInfoView
                    .findViewById(R.id.item_imageview);
            itemIconInfoView.setTag(imagePath);

            int dispalyWidth = DensityUtil.getDisplayWidth() ;
            int padding20 = DensityUtil.dip2px(this, 20f);
            int margin10 = DensityUtil.dip2px(this, 10f);
            int padding15 = DensityUtil.dip2px(this, 15f);
            // Example: 1080 px wide at density 3 gives margin10 = 30 and padding15 = 45, so (1080
            // - 120 - 90) / 5 = 174 px per side.
            int imageViewSize = (dispalyWidth- margin10*4-padding15*2 )/5;//两边的padding以及距离，再除以五张图片

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);
            // Each tile gets no left margin and margin10 on its right, top and bottom, which
            // matches the four gaps counted in the size formula.
            lp.setMargins(0, margin10, margin10,margin10 );
            lp.width=imageViewSize;
            lp.height=imageViewSize;
            // Tapping a thumbnail removes both its view and its path, then re-evaluates whether
            // the add button should show.
            itemIconInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(v);
                    selectedImageList.remove(v.getTag());
                    checkAddImageButton();
                }
            });

            Glide.with(this)
                    .asBitmap()
                    .load(imagePath).thumbnail(0.83f).into(iconImageView);

            container.addView(itemIconInfoView,0,lp);//view,index,layoutparam

        } catch (Exception   e) {
            e.printStackTrace();
        }

    }

    /**
     * Written on OkHttp's callback thread just before code 200 is posted, and read by
     * saveReportContent when the handler processes that message.
     */
    private String imagePaths=null;
    public void upLoadFiles(Map<String,String> paths,String fileFiled,List<File> mPic) {
        try {
            // The progress indicator is created once and reused; LocalHandler hides it on every
            // result code.
            if (kProgressHUD == null) {
                kProgressHUD = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            }
            kProgressHUD.show();
            // A new client with 60-second connect and read timeouts is built for each upload.
            OkHttpClient client = new OkHttpClient().newBuilder().
                    connectTimeout(60, TimeUnit.SECONDS).
                    readTimeout(60, TimeUnit.SECONDS).build();


            MultipartBody.Builder mBuilder = new MultipartBody.Builder();
            mBuilder.setType(MultipartBody.FORM);
            if (paths != null) {
                // Each file-name → path pair goes in as a plain text field, then each file as a
                // part named fileFiled that carries its own file name.
                for (String key : paths.keySet()) {
                    mBuilder.addFormDataPart(key, paths.get(key));
                }
            }

            if (mPic != null) {
                for (File file : mPic) {
                    RequestBody imageBody = RequestBody.create(MEDIA_TYPE_PNG, file);
                    mBuilder.addFormDataPart(fileFiled, file.getName(), imageBody);//filePart有三个参数，name,filename,RequestBody
                }
            }

            MultipartBody requestBody = mBuilder.build();
            Request.Builder builder = new Request.Builder();
            builder.url(HttpApiClient.getInstance().getBaseUrl() + "/api/app/upload/image");
            builder.post(requestBody);
            // enqueue returns at once, and the callbacks run on OkHttp's thread. That is why
            // results go through handler instead of touching views here.
            client.newCall(builder.build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Message codes: 500 for a network failure, 501 for a non-200 code or an
                    // unparseable body, 502 for an exception while building the request, and 200
                    // for success. An empty or blank body also posts 501.
                    handler.sendEmptyMessage(500);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String result = response.body().string();
                        Log.e("TAG upLoadFiles ", "onResponse: " + result);
                        if (result != null && !"".equals(result.trim())) {
                            JSONObject obj = new JSONObject(result);
                            boolean hasStatus = obj.has("code");
                            // Success requires a "code" key equal to 200. Its "data" is taken as a
                            // string, whatever its JSON type.
                            if (hasStatus && obj.getInt("code") == 200) {
                                imagePaths= obj.getString("data");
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
            // 502 has no case in LocalHandler, so it only hides the progress indicator, with no
            // toast.
            handler.sendEmptyMessage(502);
            e.printStackTrace();
        }

    }


    private void saveReportContent(){
        Map<String, Object> params = new HashMap<>();
        String token = SharedPreferencesUtil.getData("token","").toString();
        String uid = SharedPreferencesUtil.getData("uid",-1).toString();
        params.put("token", token);
        params.put("uid", uid);
        // imgPath is omitted entirely when there was no upload or the server returned an empty
        // string.
        if(imagePaths !=null&&!TextUtils.isEmpty(imagePaths))
        params.put("imgPath", imagePaths);
        params.put("content", contentEdittext.getText()!=null?contentEdittext.getText().toString():"");

        HttpJsonParser<Integer> parser = new HttpJsonParser<>();
        // The loading state shown here is dismissed in both callbacks, and the screen closes only
        // after a successful save.
        this.show(this);
        parser.parseJson("/api/app/feedback/add", params, Integer.class, new HttpJsonParser.Callback<Integer>() {
            @Override
            public void onSuccess(Integer entity) {
                ToastUtil.showToast("反馈意见保存成功");
            CReportActivityC.this.dismiss();
                CReportActivityC.this.finish();
            }

            @Override
            public void onError(Exception e) {
                CReportActivityC.this.dismiss();
                ToastUtil.showToastLong(e.getMessage());
                e.printStackTrace();
            }
        });
    }

    /**
     * Every message first hides the upload progress indicator. 500 and 501 then show error toasts,
     * 200 moves on to saving the feedback, and any other code, such as 502, ends there.
     */
    private class LocalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(kProgressHUD!=null&&kProgressHUD.isShowing()){
                kProgressHUD.dismiss();
            }
            switch (msg.what) {
                case 500:
                    ToastUtil.showToastLong(getResources().getString(R.string.str_net_work_error));
                    break;
                case 501:
                    ToastUtil.showToastLong(getResources().getString(R.string.str_server_error));
                    break;
                case 200://成功，进行数据保存
                    saveReportContent();
                    break;
                default:
                    break;
            }
        }
    }
}
