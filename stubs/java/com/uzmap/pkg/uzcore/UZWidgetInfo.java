// Stand-in for the APICloud module SDK (com.uzmap.pkg, the hybrid-app host engine, not rebuilt here), written from the project's calls: the widget description returned by UZModule.getWidgetInfo().
package com.uzmap.pkg.uzcore;

/**
 * Describes the widget (the hybrid app's packaged pages): where its files sit; widget:// and
 * relative paths resolve against widgetPath.
 */
public class UZWidgetInfo {
    /** Widget files packaged in the APK's assets, as a URL MusicService knows how to open. */
    public static final String DEFAULT_WIDGET_PATH = "file:///android_asset/widget/";

    private final String widgetPath;

    /** id names the widget; the stand-in does not keep it. */
    public UZWidgetInfo(String id, String widgetPath) {
        String path = widgetPath == null || widgetPath.isEmpty() ? DEFAULT_WIDGET_PATH : widgetPath;
        this.widgetPath = path.endsWith("/") ? path : path + "/";
    }

    /** Root of the widget's files, always ending with "/". */
    public String getWidgetPath() {
        return widgetPath;
    }
}
