// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry), written from the project's calls in TCDanmuView: the view callback interface.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** The view has finished prepare() and can be started. */
        void prepared();

        /** Called on every drawn frame with the view's current time. */
        void updateTimer(DanmakuTimer timer);

        /** An item has been drawn for the first time. */
        void danmakuShown(BaseDanmaku danmaku);

        /** The last item on screen has scrolled out. */
        void drawingFinished();
    }

    private DrawHandler() {
    }
}
