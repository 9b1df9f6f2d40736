package com.elrorio.util.io;

import com.elrorio.util.IoTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

/**
 * CombinedInputStream works like a concatenated streams.
 * Read operations executed via this instance over will be performed
 * for all of its underlying streams in the same sequence as streams passed to instance constructor.
 * If requested, each stream is closed by this instance automatically when done reading it.
 */
public class CombinedInputStream extends InputStream {

    private final boolean closeOnAdvance;
    private final Queue<InputStream> streams;

    private InputStream current;

    /**
     * @param closeOnAdvance indicates whether to close finished streams or not
     * @param streams streams to be read in concatenation manner
     */
    public CombinedInputStream(boolean closeOnAdvance, InputStream... streams) {
        this.closeOnAdvance = closeOnAdvance;
        this.streams = new LinkedList<InputStream>(Arrays.asList(streams));
        this.current = this.streams.poll();
    }

    /** {@inheritDoc} */
    @Override
    public int read() throws IOException {
        if (current == null) {
            return -1;
        }

        int read;
        do {
            read = current.read();
            if (read == -1) {
                advance();
            }
        }
        while (read == -1 && current != null);
        return read;
    }

    /** {@inheritDoc} */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (current == null) {
            return -1;
        }

        int read;
        do {
            read = current.read(b, off, len);
            if (read == -1) {
                advance();
            }
        }
        while (read == -1 && current != null);
        return read;
    }

    /** {@inheritDoc} */
    @Override
    public int available() throws IOException {
        return current != null ? current.available() : 0;
    }

    /** {@inheritDoc} */
    @Override
    public void close() throws IOException {
        while (current != null) {
            advance();
        }
    }

    private void advance() {
        if (closeOnAdvance) {
            IoTools.closeQuietly(current);
        }
        current = streams.poll();
    }
}
