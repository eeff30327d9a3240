/*
 * Bottom popup that offers two ways to add pictures: from the album or from the camera. onCreate
 * wires both buttons to onClick, and onShow fills their labels in Mongolian or default text. A
 * click first checks the camera and storage permissions. If either is missing it requests both;
 * otherwise it opens the image selector. Either way, the popup then dismisses itself.
 */
package com.dalsaro.app.popups;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;

import net.prirelio.mongollibrary.MongolTextView;

public class PhotoSelectorDialog extends BottomPopupView implements View.OnClickListener {
    MongolTextView fromAlbumTextview;
    MongolTextView fromCamraTextview;
    String msg;
    /**
     * Paths handed to the album picker as already selected; callers keep this list in step through
     * delSelected and setSelected.
     */
    private ArrayList<String> selected = new ArrayList<>();
    /**
     * Both pickers start with this code, so the result arrives under 102 whichever option was
     * used.
     */
    public static final int REQUEST_CODE = 102;

    public PhotoSelectorDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_picture_selector;
    }

    public void delSelected(int position){
        // Removes by index; a position outside 0..size-1 throws IndexOutOfBoundsException.
        selected.remove(position);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.id_from_album).setOnClickListener(this);
        findViewById(R.id.id_from_camra).setOnClickListener(this);
        fromAlbumTextview = findViewById(R.id.id_from_album_textview);
        fromCamraTextview = findViewById(R.id.id_from_camra_textview);
    }

    @Override
    protected void onShow() {
        super.onShow();
        if(AppApplication.getMongolLanguage()){
            fromAlbumTextview.setText(getContext().getResources().getString(R.string.str_photo_from_album_mn));
            fromCamraTextview.setText(getContext().getResources().getString(R.string.str_photo_from_camra_mn));
        }else{
            fromAlbumTextview.setText(getContext().getResources().getString(R.string.str_photo_from_album));
            fromCamraTextview.setText(getContext().getResources().getString(R.string.str_photo_from_camra));
        }
    }


    @Override
    public void onClick(View v) {

        // Only the album and camera buttons get this listener, so the else branch handles the
        // album.
        if(v.getId()==R.id.id_from_camra){

            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED||
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                // Both permissions are requested together under request code 1, even if only one
                // is missing, and no picker opens on this click.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
               showCamra();
            }
        }else{
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED||
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                showDicm();
            }
        }

        // Runs after either branch, so the popup closes whether a picker opened or permissions
        // were requested.
        dismiss();
    }

    public void showDicm(){
        // Allows multiple selection of up to five pictures, with preview and without the camera
        // option; entries in selected start out checked.
        ImageSelector.builder()
                .useCamera(false) // 设置是否使用拍照
                .setSingle(false)  //设置是否单选
                .setMaxSelectCount(5) // 图片的最大选择数量
                .setSelected(selected) // 把已选的图片传入默认选中。
                .canPreview(true) // 是否可以预览图片
                .start(getActivity(), REQUEST_CODE); // 打开相册
    }
    public void showCamra(){
        ImageSelector.builder()
                .onlyTakePhoto(true) // 仅拍照，不打开相册
                .start(getActivity(), REQUEST_CODE);
    }

    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {
        // The height cap is 15% of the screen, so a 2000-pixel screen gives 300.
        return (int) (XPopupUtils.getScreenHeight(getContext())*.15f);
    }


    @Override
    protected boolean onBackPressed() {
        dismiss();
        return true;
    }

    public ArrayList<String> getSelected() {
        // Returns the field itself, not a copy, so a caller's changes affect what the album picker
        // preselects.
        return selected;
    }

    public void setSelected(ArrayList<String> selected) {
        this.selected = selected;
    }
}
