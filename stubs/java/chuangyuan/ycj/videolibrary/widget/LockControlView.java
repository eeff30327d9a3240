// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: the screen-lock toggle shown in fullscreen (VideoPlayerView.getLockControlView()).
package chuangyuan.ycj.videolibrary.widget;

import android.content.Context;
import android.widget.ImageView;

/** Shows a closed lock while locked; VideoPlayerView toggles it on tap and hides its controls while locked. */
public class LockControlView extends ImageView {
    private boolean lock;

    public LockControlView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
        setLock(false);
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
        setImageResource(lock ? android.R.drawable.ic_secure : android.R.drawable.ic_partial_secure);
        setContentDescription(lock ? "unlock" : "lock");
    }
}
