/*
 * Loads an image URL into an ImageView with Glide, using a cross-fade and an optional placeholder,
 * and skips the load when the host activity is finishing.
 */
package com.dalsaro.app.cn.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class GlideOptions {
    public static void showImage(Context context, String url, ImageView iv, int placeholder) {
        // context must be an Activity because it is cast before isFinishing is checked. A null
        // context skips the load.
        if (context != null && !((Activity) context).isFinishing()) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
            RequestOptions options = new RequestOptions();
            // A negative id skips both images. Otherwise one resource serves as placeholder and
            // error image.
            if (placeholder >= 0) {
                options.placeholder(placeholder)
                        .error(placeholder);
            }
            requestBuilder.apply(options).transition(DrawableTransitionOptions
                    .withCrossFade())
                    .into(iv);
        }
    }
}
