/*
 * Downloads a book's audio or video file with OkHttp and tracks files already on disk. downloadAll
 * queues a LocalDownloadtask on a pool of three threads, and that task only enqueues the HTTP
 * call. The response body is then streamed on OkHttp's callback thread into a ".temp" file, which
 * is renamed to its final name when complete. Each stage is reported twice: to the
 * OnDownloadListener through the main-thread handler, and as a broadcast whose action is keyed by
 * book, audio id and position. Type 2 maps to "/audios/" and type 4 to "/videos/" under
 * Constants.BASE_PATH; any other type adds no subfolder.
 */
package com.dalsaro.app.utils.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.Constants;
import com.dalsaro.app.utils.GlideUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {

    /**
     * Single shared instance, created on the first get() call and returned by every later call, so
     * all downloads share one OkHttpClient and handler.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    private String TAG = "下载页面";

    /**
     * Bound to the main looper so every listener callback runs on the UI thread, not on the pool
     * or OkHttp threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * Static and shared by every task: at most three downloads are enqueued at once, and further
     * submissions wait in the pool's queue.
     */
    private static final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);

    /**
     * @param url      下载连接
     * @param listener 下载监听
     */
    public void downloadAll(int type, final String bookId, final String audioId, final String url, final OnDownloadListener listener, int position) {
        // bookId and audioId must be decimal integer strings, because each broadcast this task
        // sends parses them with Integer.parseInt.
        LocalDownloadtask downloadtask = new LocalDownloadtask(type, bookId, audioId, url, listener, position);
        fixedThreadPool.submit(downloadtask);
    }

    private class LocalDownloadtask implements Runnable {

        OnDownloadListener listener;
        String url;
        Intent mIntent;
        String bookId, audioId;
        int position;
        int type;

        public LocalDownloadtask(int type, final String bookId, final String audioId, final String url, final OnDownloadListener listener, int position) {
            this.listener = listener;
            this.url = url;
            this.bookId = bookId;
            this.audioId = audioId;
            this.position = position;
            this.type = type;
            StringBuffer buffer = new StringBuffer("audio_downloader_");
            buffer.append(bookId).append("_");
            buffer.append(audioId).append("_");
            buffer.append(position);
            // The action is "audio_downloader_<bookId>_<audioId>_<position>", e.g. bookId "12",
            // audioId "7", position 3 gives "audio_downloader_12_7_3". This one Intent is reused
            // for every broadcast of the task, and its extras are overwritten each time.
            mIntent = new Intent(buffer.toString());
        }

        @Override
        public void run() {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // enqueue returns at once, so the pool thread is freed quickly and the real transfer
            // happens in the callbacks below.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    //下载失败
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed(position);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a 2xx status streams a file; any other status falls through to the else
                    // branch and reports failure.
                    if (response.isSuccessful()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadStart(position);
                            }
                        });
                        // The start broadcast carries finish 0 and progress 0.
                        sendDownloadBroadcast(mIntent, 0, 0, Integer.parseInt(bookId), Integer.parseInt(audioId), position);
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;

                        // Creates BASE_PATH + type folder + bookId/audioId if it is missing, so
                        // each audio id gets its own folder.
                        String bookPath = DownloadUtil.this.isExistDir(type, bookId + File.separator + audioId);
                        Log.w(TAG, "存储下载目录：" + bookPath);
                        try {
                            is = response.body().byteStream();
                            long total = response.body().contentLength();
                            // The name is the last URL segment plus ".temp", e.g. ".../a/b.mp3"
                            // gives "b.mp3.temp". Writing there first means the final name only
                            // ever appears for a complete file.
                            File tempFile = new File(bookPath, getNameFromUrl(url) + ".temp");

                            File finalFile = new File(bookPath, getNameFromUrl(url));
                            // Leftover data from an earlier attempt is discarded and an empty file
                            // is recreated.
                            if (tempFile.exists()) {
                                tempFile.delete();
                                tempFile.createNewFile();
                            }
                            // Removes an earlier complete copy before the new one is written.
                            if (finalFile.exists()) {
                                finalFile.delete();
                            }
                            Log.w(TAG, "最终路径：" + tempFile);
                            fos = new FileOutputStream(tempFile);
                            long sum = 0;
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                                sum += len;
                                // Worked example: sum 512 of total 2048 gives 25. When
                                // contentLength is unknown (-1), progress stays 0 and size reports
                                // the bytes read so far.
                                int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                                final long size = total > 0 ? total : sum;
                                //下载中
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloading((int) size, progress);
                                    }
                                });
                                // Sent once per read, up to 2048 bytes each, so receivers may get
                                // many broadcasts for one file.
                                sendDownloadBroadcast(mIntent, 0, progress, Integer.parseInt(bookId), Integer.parseInt(audioId), position);
                            }
                            // Flushed and closed before the rename, so all bytes are in the file
                            // when it takes its final name.
                            fos.flush();
                            fos.close();
                            //重命名
                            if (!tempFile.renameTo(finalFile)) {
                                // A failed rename is turned into an exception so that the catch
                                // block reports the download as failed.
                                throw new IOException("rename failed: " + finalFile);
                            }
                            //下载完成
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloadSuccess(position);
                                }
                            });
                            //删除中间类型文件
                            tempFile.delete();
                            // The completion broadcast carries finish 1 and progress 100.
                            sendDownloadBroadcast(mIntent, 1, 100, Integer.parseInt(bookId), Integer.parseInt(audioId), position);
                            Log.e(TAG, "完整路径：" + tempFile.getAbsolutePath());
                            // Rebuilds the same key as the Intent action, then drops this download
                            // from both application-level maps.
                            StringBuffer buffer = new StringBuffer("audio_downloader_");
                            buffer.append(bookId);
                            buffer.append("_");
                            buffer.append(audioId);
                            buffer.append("_").append(position);
                            if (AppApplication.downloadQueReceiver.containsKey(buffer.toString())) {
                                AppApplication.downloadQueReceiver.remove(buffer.toString());
                            }
                            if (AppApplication.downloadVideoQueReceiver.containsKey(buffer.toString()))
                            AppApplication.downloadVideoQueReceiver.remove(buffer.toString());
                        } catch (Exception e) {
                            //下载失败
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Any exception during streaming, the rename or the cleanup
                                    // ends here; only the listener is told, and no failure
                                    // broadcast is sent.
                                    listener.onDownloadFailed(position);
                                }
                            });
                            e.printStackTrace();
                        } finally {
                            // Each stream is closed in its own try, so an error closing one does
                            // not skip the other. fos may already be closed from the success path.
                            try {
                                if (is != null)
                                    is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                if (fos != null)
                                    fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Closes the unused body so the connection is released.
                        response.close();
                        //下载失败
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadFailed(position);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Overwrites the extras on the given Intent and sends it through the currently active
     * activity.
     */
    public void sendDownloadBroadcast(Intent intent, int finish, int progress, int bookId, int audioId, int position) {
        intent.putExtra("finish", finish);
        intent.putExtra("progress", progress);
        intent.putExtra("bookId", bookId);
        intent.putExtra("audioId", audioId);
        intent.putExtra("position", position);
        AppApplication.getActiveActivity().sendBroadcast(intent);
    }


    /**
     * Returns true only when the file exists and is readable.
     */
    public boolean checkDownload(int type, String bookId, String audioId, String fileName) {
        String dir = "";

        // Any type other than 2 or 4 leaves dir empty, so the path becomes BASE_PATH + bookId
        // directly.
        if (type == 2) {
            dir = "/audios/";
        } else if (type == 4) {
            dir = "/videos/";
        }

        String curPath = Constants.BASE_PATH + dir + bookId + File.separator + audioId + File.separator + fileName;
        File file = new File(curPath);
        if (file.exists()) {
            if (file.canRead())
                return true;
        }
        return false;
    }

    /**
     * Returns false when the file is missing or unreadable; otherwise returns the result of
     * delete().
     */
    public boolean deleteDownload(int type, String bookId, String audioId, String fileName) {
        String dir = "";

        if (type == 2) {
            dir = "/audios/";
        } else if (type == 4) {
            dir = "/videos/";
        }

        String curPath = Constants.BASE_PATH + dir + bookId + File.separator + audioId + File.separator + fileName;
        File file = new File(curPath);
        if (file.exists()) {
            if (file.canRead())
                return file.delete();
        }
        return false;
    }

    /**
     * Measures the whole book folder, covering every audio id under it, and returns the byte count
     * formatted by GlideUtil.
     */
    public String getDirSizeDownload(int type, String bookId) {
        String dir = "";

        if (type == 2) {
            dir = "/audios/";
        } else if (type == 4) {
            dir = "/videos/";
        }
        String curPath = Constants.BASE_PATH + dir + bookId + File.separator;
        long sum = 0;
        File file = new File(curPath);
        sum = GlideUtil.getDirSize(file);
        return GlideUtil.byteConversionGBMBKB(sum);
    }

    public boolean checkDownload(int type, String bookId, String audioId, String fileName, String suffix) {
        String dir = "";

        if (type == 2) {
            dir = "/audios/";
        } else if (type == 4) {
            dir = "/videos/";
        }

        // suffix is appended directly to fileName, e.g. "b.mp3" + ".temp" gives "b.mp3.temp".
        // Unlike the four-argument form, only existence is checked, not readability.
        String curPath = Constants.BASE_PATH + dir + bookId + File.separator + audioId + File.separator + fileName + suffix;

        File file = new File(curPath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 判断下载目录是否存在，不存在则创建，返回其绝对路径
     */
    private String isExistDir(int type, String saveDir) throws IOException {
        String dir = "";

        if (type == 2) {
            dir = "/audios/";
        } else if (type == 4) {
            dir = "/videos/";
        }

        // 下载位置
        File downloadFile = new File(Constants.BASE_PATH, dir + saveDir);
        // mkdirs returns false both when the directory already exists and when it cannot be made;
        // either way createNewFile is called, and it leaves an existing path unchanged.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        String savePath = downloadFile.getAbsolutePath();
        Log.w(TAG, "下载目录：" + savePath);
        return savePath;
    }

    /**
     * 从下载连接中解析出文件名
     */
    public String getNameFromUrl(String url) {
        // Keeps everything after the last "/", so ".../x.mp3?t=1" gives "x.mp3?t=1". A URL with no
        // "/" is returned whole, because lastIndexOf gives -1.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * 下载监听
     */
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(int position);


        /**
         * 下载进度
         */
        void onDownloading(int allSize, int progress);

        /**
         * 下载开始
         */
        void onDownloadStart(int position);

        /**
         * 下载失败
         */
        void onDownloadFailed(int position);
    }
}
