// Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served by any registry), written from the project's calls in StreamDataSource: a random-access media source.
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {
    /**
     * Reads up to size bytes at position into buffer at offset. Returns the count read, or -1 at
     * the end.
     */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    /** Total size in bytes, or -1 if unknown. */
    long getSize() throws IOException;

    void close() throws IOException;
}
