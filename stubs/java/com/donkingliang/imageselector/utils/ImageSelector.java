// Stand-in for the ImageSelector library (com.donkingliang.imageselector, not served by any registry), written from the project's calls.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

import java.util.ArrayList;

/**
 * ImageSelector.builder()...start(activity, requestCode) opens the device's own image picker (or
 * camera) through ImageSelectorActivity. The activity then gets onActivityResult(requestCode,
 * RESULT_OK, data) with the chosen images as local file paths in
 * data.getStringArrayListExtra(SELECT_RESULT), or RESULT_CANCELED.
 */
public final class ImageSelector {

    /** Result extra: ArrayList<String> of image file paths. */
    public static final String SELECT_RESULT = "select_result";

    private ImageSelector() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean useCamera = true;
        private int maxSelectCount = 0;
        private ArrayList<String> selected;
        private boolean onlyTakePhoto = false;

        private Builder() {
        }

        /** Also offer the camera next to the gallery. */
        public Builder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        /** Ignored by the stand-in: every caller passes false (multi-select). */
        public Builder setSingle(boolean single) {
            return this;
        }

        /** Most images in the result; 0 or less means no limit. */
        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        /** Images already chosen; the new picks are added to them in the result. */
        public Builder setSelected(ArrayList<String> selected) {
            this.selected = selected;
            return this;
        }

        /** Ignored by the stand-in: the device picker has its own preview. */
        public Builder canPreview(boolean canPreview) {
            return this;
        }

        /** Open the camera straight away instead of the gallery. */
        public Builder onlyTakePhoto(boolean onlyTakePhoto) {
            this.onlyTakePhoto = onlyTakePhoto;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(ImageSelectorActivity.EXTRA_USE_CAMERA, useCamera);
            intent.putExtra(ImageSelectorActivity.EXTRA_MAX_SELECT_COUNT, maxSelectCount);
            intent.putExtra(ImageSelectorActivity.EXTRA_ONLY_TAKE_PHOTO, onlyTakePhoto);
            if (selected != null) {
                intent.putStringArrayListExtra(ImageSelectorActivity.EXTRA_SELECTED, new ArrayList<>(selected));
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
