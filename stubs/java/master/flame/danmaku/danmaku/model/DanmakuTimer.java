// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry), written from the project's calls in TCDanmuView: the view clock passed to DrawHandler.Callback.updateTimer.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    /** currMillisecond is the view's current time in ms; the stand-in does not keep it. */
    public DanmakuTimer(long currMillisecond) {
    }
}
