// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served by any registry), written from the project's calls in TCDanmuView: one comment item and its style fields.
package master.flame.danmaku.danmaku.model;

/**
 * One comment to draw. The public fields are set by the caller before it is added to a view;
 * time is the view time in ms at which it enters the screen.
 */
public class BaseDanmaku {
    /** Scrolls from the right edge to the left edge. */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public int padding;
    public float textSize;
    public int textColor;
    /** Colour of a frame drawn around the text; 0 draws no frame. */
    public int borderColor;

    private long time;

    /** The type is not stored: DanmakuFactory only makes TYPE_SCROLL_RL items. */
    public BaseDanmaku(int type) {
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
