// Stand-in for the APICloud module SDK (com.uzmap.pkg, the hybrid-app host engine, not rebuilt here), written from the project's calls: the page a module belongs to, reduced to a plain holder of its Context/Activity.
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Not a web view: there is no script engine here. It only carries what modules ask their page
 * for: the context, the activity (when the context is one), an optional view container for
 * UZModule.insertViewToCurWindow, and the widget description.
 */
public class UZWebView {
    private final Context context;
    private final Activity activity;
    private final UZWidgetInfo widgetInfo;
    private ViewGroup container;

    public UZWebView(Context context) {
        this(context, new UZWidgetInfo("main", UZWidgetInfo.DEFAULT_WIDGET_PATH));
    }

    public UZWebView(Context context, UZWidgetInfo widgetInfo) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.widgetInfo = widgetInfo;
        UZCoreUtil.setAppContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public Context getContext() {
        return context;
    }

    /** The activity of the page, or null when the page was made from a non-activity context. */
    public Activity getActivity() {
        return activity;
    }

    public UZWidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    /**
     * The view group that UZModule.insertViewToCurWindow adds to; null means the activity's
     * content view.
     */
    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }
}
