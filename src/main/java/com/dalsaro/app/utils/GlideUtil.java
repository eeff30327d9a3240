/*
 * Static helpers that load remote URLs, base64 data URIs or a view's current drawable into
 * ImageViews through Glide, adding placeholders, error images, cross-fades and circle,
 * rounded-corner or blur transforms. The file also holds two size helpers, one for directories and
 * one for byte counts. Most loaders first check the application's active activity and do nothing
 * when it is missing, finishing or destroyed. loadImageForTarget skips that check, and showImgBg
 * relies on the one in displayGaussian. Two loaders attach a listener that, once the image is
 * ready, switches the view to FIT_XY and resizes its height to keep the image's aspect ratio at
 * the view's current width.
 */
package com.dalsaro.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;

import java.io.File;
import java.text.DecimalFormat;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Glide 图片加载器
 */

public class GlideUtil {

    /**
     * Handler bound to the main looper, so work posted through it runs on the UI thread; it is an
     * instance field, so the static methods cannot reach it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    //高斯模糊
    private static void displayGaussian(Context context, String src, final ImageView imageView) {
        // The guard looks at the application-wide active activity, not at the passed context; if
        // that activity is absent, finishing or destroyed, the call returns without loading.
        if (AppApplication.getActiveActivity() != null && !AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed()) {
            /**
             * transform(new BlurTransformation(25,8)):高斯模糊 25:模糊度 8:图片缩放比例，此值越大，则生成图片越小，内存占用也越小，耗时也少，但过大可能导致失真
             * transition(DrawableTransitionOptions.withCrossFade(500)):淡进显示
             */
            Glide.with(imageView.getContext()).load(src)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .error(R.mipmap.ic_load_error)
                    .placeholder(R.mipmap.stackblur_default)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .transform(new BlurTransformation(25, 8)).into(imageView);
        }
    }

    /**
     * Loads headImg circle-cropped with a 500 ms cross-fade; no placeholder is set, and on failure
     * the default avatar is shown.
     */
    public static void displayCircle(ImageView imageView, String headImg) {
        if (AppApplication.getActiveActivity() != null && !AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed()) {
            Glide.with(imageView.getContext()).load(headImg)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .error(R.mipmap.ic_avatar_default)
                    .transform(new CircleCrop()).into(imageView);
        }
    }

    /**
     * Loads url with the cover placeholder and error image, then stretches the view's height so
     * the image keeps its aspect ratio at the view's current width.
     */
    public static void showImg(ImageView imageView, String url) {
        if (AppApplication.getActiveActivity() != null && !AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed()) {
            Glide.with(imageView.getContext()).load(url)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .placeholder(AppApplication.getInstance().getResources().getDrawable(R.mipmap.ic_cover_holder))
                    .listener(new RequestListener<Drawable>() {

                // Returning false lets Glide go on to show the error drawable.
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // FIT_XY makes the drawable fill the resized view exactly, so the new height
                    // alone sets the displayed proportions.
                    if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // Uses the view's laid-out width minus horizontal padding; before layout
                    // getWidth() is 0, which gives a content height of 0.
                    int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                    // Example: a content width of 1080 and a 540 x 300 drawable give scale 2.0 and
                    // vh 600, so the view becomes 600 plus its top and bottom padding tall.
                    float scale = (float) vw / (float) resource.getIntrinsicWidth();
                    int vh = Math.round(resource.getIntrinsicHeight() * scale);
                    params.height = vh + imageView.getPaddingTop() + imageView.getPaddingBottom();
                    imageView.setLayoutParams(params);
                    // Returning false lets Glide still set the drawable on the view itself.
                    return false;
                }
            }).error(R.mipmap.ic_load_error).into(imageView);
        }
    }

    /**
     * Rounded-corner load with a caller-chosen radius in pixels, caller-chosen placeholder and
     * error resources, and a shorter 200 ms fade; bitmapTransform makes RoundedCorners the
     * transform applied to the bitmap.
     */
    public static void showImg(ImageView imageView, String url, int round, int placeholderId, int errorId) {
        if (AppApplication.getActiveActivity() != null && !AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed()) {
            Glide.with(imageView.getContext()).load(url)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .placeholder(placeholderId)
                    .error(errorId)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(round))).into(imageView);
        }
    }

    /**
     * Feeds whatever drawable the view holds at call time back through Glide, with the same fade,
     * placeholder, error image and aspect-ratio resizing as showImg(ImageView, String).
     */
    public static void showImgLocal(ImageView imageView) {
        if (AppApplication.getActiveActivity() != null && !AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed()) {
            Glide.with(imageView.getContext()).load(imageView.getDrawable())
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .placeholder(AppApplication.getInstance().getResources().getDrawable(R.mipmap.ic_cover_holder))
                    .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    // Same height calculation as showImg: content width divided by intrinsic
                    // width, times intrinsic height, rounded, plus vertical padding.
                    int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                    float scale = (float) vw / (float) resource.getIntrinsicWidth();
                    int vh = Math.round(resource.getIntrinsicHeight() * scale);
                    params.height = vh + imageView.getPaddingTop() + imageView.getPaddingBottom();
                    imageView.setLayoutParams(params);
                    return false;
                }
            }).error(R.mipmap.ic_load_error).into(imageView);
        }
    }

    /**
     * Rounded corners with a 500 ms fade and the load-error image, but no placeholder is set.
     */
    public static void showImg(ImageView imageView, String url, int round) {
        if (AppApplication.getActiveActivity() != null && !AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed()) {
            Glide.with(imageView.getContext()).load(url)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .error(R.mipmap.ic_load_error)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(round))).into(imageView);
        }
    }

    /**
     * Plain circle-cropped load with no fade, placeholder or error image.
     */
    public static void showCircleImg(ImageView imageView, String url) {
        if (AppApplication.getActiveActivity() != null && !AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed()) {
            Glide.with(imageView.getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
        }
    }

    public static void showCircleImg(ImageView imageView, String url, int placeholderRes) {
        if (AppApplication.getActiveActivity() != null && !AppApplication.getActiveActivity().isFinishing() && !AppApplication.getActiveActivity().isDestroyed()) {
            // The request is bound to the application instead of the view's context, so it does
            // not follow an activity's lifecycle; placeholderRes also serves as the error
            // drawable.
            Glide.with(AppApplication.getInstance())
                    .load(url)
                    .placeholder(placeholderRes)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .error(imageView.getContext().getResources().getDrawable(placeholderRes))
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        }
    }

    //判断是否为Base64字节数组
    public static boolean isBase64Img(String src) {
        // Only these three data-URI prefixes count; any other prefix, and null or empty strings,
        // return false.
        return !TextUtils.isEmpty(src) && (src.startsWith("data:image/png;base64,") || src.startsWith("data:image/*;base64,") || src.startsWith("data:image/jpg;base64,"));
    }

    /**
     * Accepts either a data URI or any string Glide can load; there is no active-activity check
     * here, and the result is always circle-cropped.
     */
    public static void loadImageForTarget(String src, ImageView imageView) {
        byte[] imageBytes = null;
        if (isBase64Img(src)) {
            // Keeps only the payload after the first comma, which Base64.decode turns into raw
            // image bytes.
            src = src.split(",")[1];
            imageBytes = Base64.decode(src, Base64.DEFAULT);
        }
        // Glide receives the decoded byte array when src was a data URI, otherwise the original
        // string.
        Glide.with(imageView.getContext())
                .load(imageBytes != null ? imageBytes : src)
                .placeholder(R.mipmap.ic_cover_holder)
                .transition(DrawableTransitionOptions.withCrossFade(500))
                .error(R.mipmap.ic_load_error)
                .apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void showImgBg(ImageView imageView, String url) {
        // Delegates to displayGaussian, so the blurred background is subject to its
        // active-activity guard.
        displayGaussian(imageView.getContext(), url, imageView);
    }

    /**
     * Non-static inner class, so an instance needs an enclosing GlideUtil; as a bitmap target it
     * sets the image and then resizes the view's height to the bitmap's aspect ratio.
     */
    public class TransformationUtils extends ImageViewTarget<Bitmap> {
        private ImageView target;

        public TransformationUtils(ImageView target) {
            super(target);
            this.target = target;
        }

        @Override
        protected void setResource(Bitmap resource) {
            // view is the ImageView held by the base target, the same object as target.
            view.setImageBitmap(resource);
            int originalWidth = resource.getWidth();
            int originalHeight = resource.getHeight();
            // The 0.1 factors cancel, so scale is view width over bitmap width; e.g. a 720 px view
            // and a 360 x 200 bitmap give scale 2.0 and height 400. Padding is not subtracted
            // here, unlike showImg.
            float scale = ((float) (target.getWidth() * 0.1)) / ((float) (originalWidth * 0.1));
            float rh = originalHeight * scale;
            // The cast truncates, so a height of 399.9 becomes 399.
            int hi = (int) rh;
            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            layoutParams.height = hi;
            target.setLayoutParams(layoutParams);
        }
    }

    /**
     * Unit sizes are doubles so the divisions in byteConversionGBMBKB keep their fractions; the
     * int product for GB, 1073741824, still fits in an int.
     */
    private static final double MB = 1024 * 1024;
    private static final double KB = 1024;
    private static final double GB = 1024 * 1024 * 1024;

    /**
     * 遍历 文件夹
     */
    public static long getDirSize(File dir) {
        // A null or non-directory argument yields 0, so passing a plain file does not return its
        // length.
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                // Adds the subdirectory's own File.length() as well as its contents, then recurses
                // into it.
                dirSize += file.length();
                dirSize += getDirSize(file); // 递归调用继续统计
            }
        }
        return dirSize;
    }

    public static String byteConversionGBMBKB(double bytes) {
        // The #.00 pattern always prints two decimals.
        DecimalFormat df = new DecimalFormat("#.00");
        // Picks the largest unit that gives a value of at least 1; e.g. 1536 bytes is 1.5 KB and
        // prints 1.50KB, while 1048576 prints 1.00MB.
        if (bytes / GB >= 1) {
            return df.format(bytes / GB) + "GB";
        } else if (bytes / MB >= 1) {
            return df.format(bytes / MB) + "MB";
        } else if (bytes / KB >= 1) {
            return df.format(bytes / KB) + "KB";
        } else {
            // Below 1024 the raw double is appended, so 512 prints as 512.0B.
            return bytes + "B";
        }
    }
}
