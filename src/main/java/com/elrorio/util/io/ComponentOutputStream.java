package com.elrorio.util.io;

import com.elrorio.util.IoTools;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * ComponentOutputStream is aggregate for separate output streams.
 * Write actions (write bytes, flush buffers etc) executed via instances of this class will be
 * executed for all held output streams.
 * E.g. when method {@link #write(int)} invoked this byte will be passed to all held streams.
 */
public class ComponentOutputStream extends OutputStream {

    private final List<Entry> entries;

    /**
     * @param entries entries to build this instance with
     */
    public ComponentOutputStream(List<Entry> entries) {
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    /**
     * @param entries entries to build this instance with
     * @see #ComponentOutputStream(java.util.List)
     */
    public ComponentOutputStream(Entry... entries) {
        this(Arrays.asList(entries));
    }

    /**
     * Writing data to all held streams.
     *
     * {@inheritDoc}
     */
    @Override
    public void write(int b) throws IOException {
        for (Entry entry : entries) {
            try {
                entry.stream.write(b);
            } catch (Exception e) {
                handleError(entry, e);
            }
        }
    }

    /**
     * Writing data to all held streams.
     *
     * {@inheritDoc}
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        for (Entry entry : entries) {
            try {
                entry.stream.write(b, off, len);
            } catch (Exception e) {
                handleError(entry, e);
            }
        }
    }

    /**
     * Flushing buffers to all held streams.
     *
     * {@inheritDoc}
     */
    @Override
    public void flush() throws IOException {
        for (Entry entry : entries) {
            try {
                entry.stream.flush();
            } catch (Exception e) {
                handleError(entry, e);
            }
        }
    }

    /**
     * Closing each of held streams.
     *
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        for (Entry entry : entries) {
            try {
                entry.stream.close();
            } catch (Exception e) {
                handleError(entry, e);
            }
        }
    }

    private void handleError(Entry entry, Exception e) throws IOException {
        if (!entry.ignoreErrors) {
            throw IoTools.toIOException(e);
        }
    }

    public static class Entry {

        public final OutputStream stream;

        public final boolean ignoreErrors;

        public Entry(OutputStream stream, boolean ignoreErrors) {
            Parameters.assertNotNull(stream);
            this.stream = stream;
            this.ignoreErrors = ignoreErrors;
        }
    }
}
