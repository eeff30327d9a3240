/*
 * Bottom popup offering album or camera, which hands picking to ImageSelector, starting it on the
 * host activity with REQUEST_CODE. Before either choice it checks camera and storage-write
 * permissions. If either is missing, it asks for both and opens nothing. The selected list is
 * passed to the album picker as the preselection, and callers can read, replace or trim it through
 * the public accessors. Each click dismisses the popup.
 */
package com.dalsaro.app.cn.popups;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.dalsaro.app.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;

public class CPhotoSelectorDialog extends BottomPopupView implements View.OnClickListener {
    TextView fromAlbumTextview, fromCamraTextview;
    String msg;
    private Context mContext;
    /**
     * Both pickers start with this code, so their results share it.
     */
    public static final int REQUEST_CODE = 102;
    /**
     * Paths handed to the album picker as already chosen; this is the same list object that
     * getSelected returns and setSelected replaces.
     */
    private ArrayList<String> selected = new ArrayList<>();

    public CPhotoSelectorDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cpopup_picture_selector;
    }

    public void delSelected(int pos) {
        // Removes by index, so pos must be within 0..size-1, or ArrayList throws
        // IndexOutOfBoundsException.
        selected.remove(pos);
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
        fromAlbumTextview.setText(getContext().getResources().getString(R.string.str_photo_from_album));
        fromCamraTextview.setText(getContext().getResources().getString(R.string.str_photo_from_camra));
    }



    @Override
    public void onClick(View view) {
        // Only the camera row is matched by id; any other clicked view, here the album row, takes
        // the album branch.
        if (view.getId() == R.id.id_from_camra) {
            if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED)
            ) {
                // The permission request uses code 1, separate from REQUEST_CODE; nothing opens on
                // this pass, so the user has to choose again after granting.
                ActivityCompat.requestPermissions(getActivity(), new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);
            } else {
                showCamra();
            }
        } else {
            if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED)
            ) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 1);
            } else {
                showDicm();
            }
        }
        // Runs on every path, including after a permission request.
        dismiss();
    }

    public void showDicm( ){
        ImageSelector.builder()
                .useCamera(true) // 设置是否使用拍照
                .setSingle(false)  //设置是否单选
                .setMaxSelectCount(5) // 图片的最大选择数量
                .setSelected(selected) // 把已选的图片传入默认选中。
                .canPreview(true) // 是否可以预览图片
                .start(getActivity(), CPhotoSelectorDialog.REQUEST_CODE); // 打开相册
    }

    public void showCamra(){
        ImageSelector.builder()
                .onlyTakePhoto(true)  // 仅拍照，不打开相册
                .start(getActivity(), CPhotoSelectorDialog.REQUEST_CODE); // 打开相机
    }

    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {
        // Capped at 15% of screen height, for example 300 px on a 2000 px screen.
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .15f);
    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        return true;
    }

    public ArrayList<String> getSelected() {
        return selected;
    }

    public void setSelected(ArrayList<String> selected) {
        // Keeps the caller's list itself, so later showDicm and delSelected act on that list.
        this.selected = selected;
    }
}
