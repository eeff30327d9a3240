// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry), written from the project's calls in TCDanmuView: supplies the initial comments.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;

/** The project's only parser returns an empty Danmakus, so DanmakuView never calls parse(). */
public abstract class BaseDanmakuParser {
    protected abstract IDanmakus parse();
}
