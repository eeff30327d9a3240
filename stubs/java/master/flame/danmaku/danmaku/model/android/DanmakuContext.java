// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry), written from the project's calls in TCDanmuView: display settings and the item factory.
package master.flame.danmaku.danmaku.model.android;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    /** Time in ms an item takes to cross the view from the right edge to the left edge. */
    public long scrollDurationMillis = 4000;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }
}
