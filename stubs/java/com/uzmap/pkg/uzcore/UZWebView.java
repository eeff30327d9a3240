// Stand-in for the APICloud module SDK (com.uzmap.pkg, the hybrid-app host engine, not rebuilt here), written from the project's calls: the page a module belongs to, reduced to a plain holder of its Context/Activity.
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;

/**
 * Not a web view: there is no script engine here. It only carries what modules ask their page
 * for: the context, the activity (when the context is one) and the widget description.
 */
public class UZWebView {
    private final Context context;
    private final Activity activity;
    private final UZWidgetInfo widgetInfo;

    public UZWebView(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.widgetInfo = new UZWidgetInfo("main", UZWidgetInfo.DEFAULT_WIDGET_PATH);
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
}
