package com.elvelio.checkupdatelibrary.imageloader;

import android.widget.ImageView;

/**
 * Loads the picture at the top of the update dialog (the app supplies Glide).
 */
public interface ImageLoader {
    void loadImage(ImageView imageView, String url);
}
