// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry), written from the project's calls in TCDanmuView: a collection of comments (only the type is used).
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
}
