// Stand-in for the APICloud module SDK (com.uzmap.pkg, the hybrid-app host engine, not rebuilt here), written from the project's calls in MusicPlayerModule and MyTimerPlusModule: the module base class.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.UZWidgetInfo;
import com.uzmap.pkg.uzkit.UZUtility;

/**
 * Base of a native module. Subclasses expose public jsmethod_name(UZModuleContext) and
 * jsmethod_name_sync(UZModuleContext) methods; with no script engine here, a host or test calls
 * them directly and calls clean() when the page goes away.
 */
public class UZModule {
    private final UZWebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UZModule(UZWebView webView) {
        if (webView == null) {
            throw new IllegalArgumentException("webView == null");
        }
        this.webView = webView;
    }

    public Context context() {
        return webView.getContext();
    }

    /** The page's activity, or null when the page has none. */
    public Activity activity() {
        return webView.getActivity();
    }

    public UZWidgetInfo getWidgetInfo() {
        return webView.getWidgetInfo();
    }

    /** Resolves widget://, fs://, cache:// and relative paths (see UZUtility.makeRealPath). */
    public String makeRealPath(String path) {
        return UZUtility.makeRealPath(path, getWidgetInfo());
    }

    /** Runs now when called on the main thread, otherwise posts to it. */
    public void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    /**
     * Adds a view over the page, to the activity's content view (margins in the params are
     * kept). fixedOn and fixed pick a frame and whether the view scrolls with the page; there is
     * one page and no scrolling web content here, so they change nothing. Does nothing without
     * an activity.
     */
    public void insertViewToCurWindow(View child, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        ViewGroup parent = currentWindow();
        if (parent == null || child == null) {
            return;
        }
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        if (params != null) {
            parent.addView(child, params);
        } else {
            parent.addView(child);
        }
    }

    /** Same as the four-argument form; the last flag has nothing to select here. */
    public void insertViewToCurWindow(View child, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed,
                                      boolean flag) {
        insertViewToCurWindow(child, params, fixedOn, fixed);
    }

    /** Removes a view added with insertViewToCurWindow; other views are left alone. */
    public void removeViewFromCurWindow(View child) {
        ViewGroup parent = currentWindow();
        if (parent != null && child != null && child.getParent() == parent) {
            parent.removeView(child);
        }
    }

    private ViewGroup currentWindow() {
        Activity activity = activity();
        if (activity == null) {
            return null;
        }
        View content = activity.findViewById(android.R.id.content);
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }

    /** Called by clean(); subclasses release what they hold and call super. */
    protected void onClean() {
    }

    /** What the host calls when the page that owns this module goes away. */
    public void clean() {
        onClean();
    }
}
