// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry), written from the project's calls in TCDanmuView: the view clock passed to DrawHandler.Callback.updateTimer.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    /** The view's current time in ms. */
    public long currMillisecond;

    public DanmakuTimer(long currMillisecond) {
        this.currMillisecond = currMillisecond;
    }
}
