package com.dorrobex.musicplayer.utils;

import java.io.IOException;
import java.io.InputStream;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class StreamDataSource implements IMediaDataSource {

    private InputStream mIs;
    private long mPosition = 0;

    public StreamDataSource(InputStream inputStream) {
        mIs = inputStream;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // A zero or negative size is returned as is, and the stream is left untouched.
        if (size <= 0) {
            return size;
        }
        // Seek by rewinding the stream and skipping forward to the requested position
        if (mPosition != position) {
            // Seeking relies on the stream being able to reset to its start.
            mIs.reset();
            // skip may move fewer bytes than asked, so it is repeated until the position is reached.
            mPosition = 0;
            while (mPosition < position) {
                long skipped = mIs.skip(position - mPosition);
                if (skipped <= 0) {
                    if (mIs.read() < 0) {
                        break;
                    }
                    skipped = 1;
                }
                mPosition += skipped;
            }
            if (mPosition != position) {
                return -1;
            }
        }
        int read = mIs.read(buffer, offset, size);
        if (read > 0) {
            mPosition += read;
        }
        return read;
    }

    @Override
    public long getSize() throws IOException {
        // available() of the asset stream that MusicService hands in counts the bytes left, so with
        // those already read this is the whole length, wherever the last read ended.
        return mPosition + mIs.available();
    }

    @Override
    public void close() throws IOException {
        if (mIs != null) {
            mIs.close();
        }
        mIs = null;
    }

}
