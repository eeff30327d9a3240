// Stand-in for the yjPlay video library (chuangyuan.ycj.videolibrary, not served by any registry), written from the project's calls: the lambda given to VideoPlayerManager.Builder.setOnBelowViewListener, run when the definition switch is tapped.
package chuangyuan.ycj.videolibrary.listener;

import android.view.View;
import android.widget.TextView;

import java.util.List;

public interface OnBelowViewListener {
    /**
     * @param anchor      the tapped switch view, to place a popup against
     * @param names       the definition names given to setPlaySwitchUri2
     * @param index       the index of the definition now playing
     * @param switchText  the switch text view, for the caller to relabel
     * @param listener    switches to another definition
     */
    void showBelowView(View anchor, List<String> names, int index, TextView switchText, ExoPlayerListener listener);
}
