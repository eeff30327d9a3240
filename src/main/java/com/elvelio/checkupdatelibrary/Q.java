/*
 * Checks a server for a newer app version and installs it. post only creates a PostTask. show
 * builds an UpdateDialog that fills its views from a CheckUpdateOption. Pressing the positive
 * button starts a worker thread that streams the APK to a file through a shared OkHttpClient. The
 * thread posts progress through a main-looper Handler to the progress bar, a notification and,
 * optionally, the owning Context. On success the main thread notifies, calls back, opens the
 * system installer and, unless the update is forced, dismisses the dialog. The downloading flag is
 * set and cleared only on the main thread and keeps a second click from starting a parallel
 * download.
 */
package com.elvelio.checkupdatelibrary;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.elvelio.checkupdatelibrary.callback.DownloadCallback;
import com.elvelio.checkupdatelibrary.imageloader.ImageLoader;
import com.elvelio.checkupdatelibrary.task.PostTask;
import com.elvelio.checkupdatelibrary.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Entry points of the update check: {@link #post} asks the server, {@link #show} offers the new
 * version in a dialog and downloads and opens the APK when the user agrees.
 */
public class Q {
    /**
     * Also serves as the channel's visible name when the option has no app name.
     */
    private static final String CHANNEL_ID = "check_update";
    /**
     * Progress and final notifications share this id, so each one replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 0x5155;
    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * Created on first download by getDownloadClient and then shared by every dialog.
     */
    private static OkHttpClient downloadClient;

    private Q() {
    }

    /**
     * A form POST to {@code url}; set the callback and call execute() to send it.
     */
    public static PostTask post(String url, Map<?, ?> params) {
        // Nothing is sent here; the request goes out only when execute() is called on the returned
        // task.
        return new PostTask(url, params);
    }

    /**
     * Shows the update dialog. With a forced update the dialog cannot be dismissed and has no
     * "not now" button. Download progress goes to the dialog, to a notification and, when
     * {@code context} implements {@link DownloadCallback}, to it.
     */
    public static void show(Context context, CheckUpdateOption option, ImageLoader imageLoader) {
        // A null context or option shows nothing, and no error is reported.
        if (context == null || option == null) {
            return;
        }
        new UpdateDialog(context, option, imageLoader).show();
    }

    private static final class UpdateDialog extends Dialog {
        private final Context owner;
        private final CheckUpdateOption option;
        private final ImageLoader imageLoader;
        /**
         * Bound to the main looper. The download thread posts every view, notification and
         * callback update here, because views may only be touched on the UI thread.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private ProgressBar progressBar;
        private TextView positiveView;
        /**
         * True from startDownload until onDownloaded or onDownloadFailed runs on the main thread.
         */
        private boolean downloading;

        UpdateDialog(Context context, CheckUpdateOption option, ImageLoader imageLoader) {
            super(context, R.style.checkUpdateDialogStyle);
            this.owner = context;
            this.option = option;
            this.imageLoader = imageLoader;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_check_update_layout);
            boolean force = option.isForceUpdate();
            // With a forced update, neither the back key nor a touch outside closes the dialog.
            setCancelable(!force);
            setCanceledOnTouchOutside(!force);

            ImageView imageView = findViewById(R.id.check_update_image);
            // The image view is hidden when there is no loader or no image URL, so it takes up no
            // space.
            if (imageLoader != null && !TextUtils.isEmpty(option.getImageUrl())) {
                imageLoader.loadImage(imageView, option.getImageUrl());
            } else {
                imageView.setVisibility(View.GONE);
            }

            TextView versionView = findViewById(R.id.check_update_version_code);
            // For example, app name "App" and version "2.0" give "App 2.0". With no app name the
            // text is just "2.0", and with neither it is empty.
            String appName = option.getAppName() == null ? "" : option.getAppName() + " ";
            versionView.setText(appName + (option.getNewAppVersionName() == null ? "" : option.getNewAppVersionName()));

            TextView sizeView = findViewById(R.id.check_update_version_size);
            if (option.getNewAppSize() != null) {
                // Locale.US keeps the decimal separator a dot. For example, 12.34 shows as
                // "12.3M".
                sizeView.setText(String.format(Locale.US, "%.1fM", option.getNewAppSize()));
            } else {
                sizeView.setVisibility(View.GONE);
            }

            TextView logView = findViewById(R.id.check_update_version_log);
            logView.setText(option.getNewAppUpdateDesc() == null ? "" : option.getNewAppUpdateDesc());

            progressBar = findViewById(R.id.check_update_progress);
            // The bar counts in whole percent, matching the percent values from download().
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);

            TextView negativeView = findViewById(R.id.check_update_negative);
            negativeView.setVisibility(force ? View.GONE : View.VISIBLE);
            negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            positiveView = findViewById(R.id.check_update_positive);
            positiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks during a download are ignored. The button is also disabled then, so
                    // this guards the gap before that takes effect.
                    if (!downloading) {
                        startDownload();
                    }
                }
            });
        }

        private void startDownload() {
            // Returns before the flag and button change, so with an empty URL the button stays
            // usable and nothing is shown to the user.
            if (TextUtils.isEmpty(option.getNewAppUrl())) {
                L.e("checkupdate: no download url");
                return;
            }
            downloading = true;
            positiveView.setEnabled(false);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            // The application context is what the file path, notifications and installer start all
            // use. Because it is not an Activity, install adds FLAG_ACTIVITY_NEW_TASK.
            final Context appContext = getContext().getApplicationContext();
            // The target path is fixed on the main thread before the worker starts, and the same
            // File goes to both download and onDownloaded.
            final File target = targetFile(appContext);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // IllegalArgumentException is caught along with IOException because OkHttp's
                    // Request.Builder.url throws it for a malformed URL. Either way the dialog
                    // resets through onDownloadFailed.
                    try {
                        download(appContext, target);
                        // Completion is handed to the main thread. Because the Handler runs posts
                        // in order, it runs after every progress update already posted.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onDownloaded(appContext, target);
                            }
                        });
                    } catch (final IOException | IllegalArgumentException e) {
                        L.e("checkupdate: download failed " + e);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onDownloadFailed(appContext);
                            }
                        });
                    }
                }
            }, "check-update-download").start();
        }

        private File targetFile(Context context) {
            String dir = option.getFilePath();
            if (TextUtils.isEmpty(dir)) {
                // Directory choice in order: the option's path, then the external cache directory,
                // then the internal cache directory. getExternalCacheDir returns null when shared
                // storage is not available.
                File cache = context.getExternalCacheDir();
                dir = (cache != null ? cache : context.getCacheDir()).getAbsolutePath();
            }
            // The default name is "update.apk". FileOutputStream truncates, so a file left by an
            // earlier download is overwritten.
            String name = TextUtils.isEmpty(option.getFileName()) ? "update.apk" : option.getFileName();
            return new File(dir, name);
        }

        private void download(Context context, File target) throws IOException {
            Request request = new Request.Builder().url(option.getNewAppUrl()).build();
            // execute() blocks until the response headers arrive, which is why this runs on the
            // worker thread. try-with-resources closes the response on every path.
            try (Response response = getDownloadClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body becomes an IOException, which ends in
                // onDownloadFailed.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                File parent = target.getParentFile();
                // mkdirs is only tried when the directory is missing. If it still cannot be
                // created, the download fails before any bytes are read.
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                // contentLength is -1 when the server sends no length.
                final long total = body.contentLength();
                long current = 0;
                int lastPercent = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        current += read;
                        // Example: with total 2,000,000, after 20,000 bytes percent is
                        // 20,000*100/2,000,000 = 1. An unknown total gives -1. current*100 is
                        // computed in long, so large files do not overflow.
                        int percent = total > 0 ? (int) (current * 100 / total) : -1;
                        // With a known length, a post is made only when the whole percent changes,
                        // so there are at most about 101 posts. With an unknown length, every
                        // buffer read posts.
                        if (percent != lastPercent || total <= 0) {
                            lastPercent = percent;
                            postProgress(context, current, total, percent);
                        }
                    }
                }
            }
        }

        private void postProgress(final Context context, final long current, final long total, final int percent) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A negative percent switches the bar to indeterminate and leaves the button
                    // text as it was.
                    if (percent >= 0) {
                        progressBar.setIndeterminate(false);
                        progressBar.setProgress(percent);
                        positiveView.setText(percent + "%");
                    } else {
                        progressBar.setIndeterminate(true);
                    }
                    // The notification is rebuilt and re-posted on every progress step;
                    // setOnlyAlertOnce keeps the repeats silent.
                    notifyProgress(context, percent);
                    // owner is the Context given to show, so an Activity that implements
                    // DownloadCallback receives progress on the main thread.
                    if (owner instanceof DownloadCallback) {
                        ((DownloadCallback) owner).downloadProgress(current, total);
                    }
                }
            });
        }

        private void onDownloaded(Context context, File apk) {
            downloading = false;
            positiveView.setEnabled(true);
            positiveView.setText(R.string.str_update);
            // The bar is set full even when no percent was ever posted, as with an unknown length.
            progressBar.setProgress(100);
            notifyDone(context, option.getNotificationSuccessContent());
            if (owner instanceof DownloadCallback) {
                ((DownloadCallback) owner).downloadSuccess(apk);
            }
            // The installer is opened before any dismiss. With a forced update the dialog stays
            // open with the button re-enabled, and pressing it downloads again.
            install(context, apk);
            if (!option.isForceUpdate()) {
                dismiss();
            }
        }

        private void onDownloadFailed(Context context) {
            downloading = false;
            positiveView.setEnabled(true);
            positiveView.setText(R.string.str_update);
            // Hiding the bar and re-enabling the button lets the user retry from the same dialog.
            progressBar.setVisibility(View.GONE);
            notifyDone(context, option.getNotificationFailureContent());
        }

        private NotificationCompat.Builder notificationBuilder(Context context) {
            // Uses the option's icon when set, else the application's icon.
            int icon = option.getNotificationIconResId() != 0
                    ? option.getNotificationIconResId() : context.getApplicationInfo().icon;
            // Returns null because a notification cannot be posted without a small icon. Every
            // caller then skips notifying.
            if (icon == 0) {
                return null;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return null;
            }
            // Channels exist only from Android O. The channel is created once and reused.
            // IMPORTANCE_LOW keeps progress updates from making sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
                String name = TextUtils.isEmpty(option.getAppName()) ? CHANNEL_ID : option.getAppName();
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW));
            }
            // Uses the notification title when set, else the app name, which may itself be null.
            String title = option.getNotificationTitle() != null ? option.getNotificationTitle() : option.getAppName();
            return new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setOnlyAlertOnce(true);
        }

        private void notifyProgress(Context context, int percent) {
            NotificationCompat.Builder builder = notificationBuilder(context);
            if (builder == null) {
                return;
            }
            // An unknown length, where percent is negative, shows an indeterminate bar at 0.
            // Ongoing keeps the user from swiping the notification away mid-download.
            builder.setOngoing(true).setProgress(100, Math.max(percent, 0), percent < 0);
            if (percent >= 0) {
                builder.setContentText(percent + "%");
            }
            notifyNow(context, builder);
        }

        private void notifyDone(Context context, String text) {
            NotificationCompat.Builder builder = notificationBuilder(context);
            if (builder == null) {
                return;
            }
            // setProgress(0, 0, false) removes the bar. The finished notification can be dismissed
            // and clears itself when tapped.
            builder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false).setContentText(text);
            notifyNow(context, builder);
        }

        private void notifyNow(Context context, NotificationCompat.Builder builder) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A failure to post is only logged, so a notification problem never interrupts the
            // download flow.
            try {
                manager.notify(NOTIFICATION_ID, builder.build());
            } catch (RuntimeException e) {
                L.e("checkupdate: notification not shown " + e);
            }
        }

        /**
         * Opens the system installer. The APK is shared through a FileProvider with authority
         * "&lt;package&gt;.fileprovider" when the manifest declares one, else as a file:// Uri.
         */
        private void install(Context context, File apk) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (RuntimeException e) {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, APK_MIME);
            // Needed because the application context passed in is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (RuntimeException e) {
                L.e("checkupdate: cannot open installer " + e);
            }
        }
    }

    /**
     * Synchronized so two downloads starting at once still create only one client. The 60 s read
     * timeout applies to each read, not to the whole download.
     */
    private static synchronized OkHttpClient getDownloadClient() {
        if (downloadClient == null) {
            downloadClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return downloadClient;
    }
}
