// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry), written from the project's calls in TCDanmuView: a collection of comments.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    /** A copy of the items, in the order they were added. */
    List<BaseDanmaku> getItems();
}
