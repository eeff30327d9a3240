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
            // skip may move fewer bytes than asked, so the actual count becomes the position.
            mPosition = mIs.skip(position);
        }
        int read = mIs.read(buffer, offset, size);
        mPosition += read;
        return read;
    }

    @Override
    public long getSize() throws IOException {
        return mIs.available();
    }

    @Override
    public void close() throws IOException {
        if (mIs != null) {
            mIs.close();
        }
        mIs = null;
    }

}
