/*
 * Abstract source of media bytes that can be read at any position, reports its size and can be
 * closed.
 */
package com.bokecc.live.widget.media;

import java.io.Closeable;
import java.io.IOException;

public abstract class MediaDataSource implements Closeable {
    public abstract int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    public abstract long getSize() throws IOException;
}
