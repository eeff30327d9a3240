// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: base of the project's popups shown against a player control.
package chuangyuan.ycj.videolibrary.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Inflates the layout into {@link #convertView}. Subclasses build {@link #pw} themselves the first
 * time they show (they test {@code pw == null}), so it starts out null.
 */
public class BaseBelowView {
    protected View convertView;
    protected PopupWindow pw;

    public BaseBelowView(Context context, int layoutRes) {
        convertView = LayoutInflater.from(context).inflate(layoutRes, null);
    }

    /** Hides the popup if it is showing. */
    public void dismissBelowView() {
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        }
    }
}
