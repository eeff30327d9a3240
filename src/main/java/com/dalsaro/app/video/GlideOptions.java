/*
 * Loads an image URL into an ImageView with Glide and a cross-fade transition, and does nothing
 * when the context is null or its activity is finishing.
 */
package com.dalsaro.app.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class GlideOptions {

    public static void showImage(Context context, String url, ImageView imageView, @DrawableRes int loadingDrawableId) {
        if (null == context || ((Activity) context).isFinishing()) {
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(url);
        RequestOptions requestOptions = new RequestOptions();
        // A negative drawable id skips the placeholder and error image; zero or more sets the same
        // drawable for both.
        if (loadingDrawableId >= 0) {
            requestOptions.placeholder(loadingDrawableId)
                    .error(loadingDrawableId);
        }
        builder.apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }
}
