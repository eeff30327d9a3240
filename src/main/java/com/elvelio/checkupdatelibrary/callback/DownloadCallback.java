package com.elvelio.checkupdatelibrary.callback;

import java.io.File;

/**
 * Progress of the APK download started from the update dialog; called on the main thread. The
 * update dialog reports to its Context when that Context implements this interface.
 */
public interface DownloadCallback {
    void downloadProgress(long currentLength, long totalLength);

    void downloadSuccess(File apk);
}
