// Stand-in for the com.abner.share sign-in/share helper (not served by any registry; the QQ service is not rebuilt here), written from the project's calls in LoginQQBindActivity: login() always reports that QQ sign-in is not available.
package com.abner.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.UiError;

/**
 * Reached as ShareUtils.Companion.get(), like the Kotlin object it stands in for. There is no
 * QQ service behind it: login() never signs in, and reports an error to the callback listener.
 */
public class ShareUtils {

    /** Error code reported when QQ sign-in is requested. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    public static final Companion Companion = new Companion();

    private static final ShareUtils INSTANCE = new ShareUtils();

    public static final class Companion {
        private Companion() {
        }

        public ShareUtils get() {
            return INSTANCE;
        }
    }

    public interface OnQqCallBackListener {
        void onComplete(Object response);

        void onError(UiError error);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnQqCallBackListener onQqCallBackListener;

    private ShareUtils() {
    }

    /**
     * Asks for a QQ sign-in of the given kind. It cannot be done here, so the listener set by
     * the time the main thread runs next (callers chain setOnQqCallBackListener after this
     * call) gets onError with ERROR_NOT_AVAILABLE. Returns this for chaining.
     */
    public ShareUtils login(Activity activity, final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnQqCallBackListener listener = onQqCallBackListener;
                if (listener != null) {
                    listener.onError(new UiError(ERROR_NOT_AVAILABLE,
                            "QQ sign-in is not available here",
                            "No QQ sign-in service is present in this build (request type " + type + ")."));
                }
            }
        });
        return this;
    }

    public ShareUtils setOnQqCallBackListener(OnQqCallBackListener listener) {
        onQqCallBackListener = listener;
        return this;
    }
}
