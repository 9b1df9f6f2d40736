package com.elrorio.util.io;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class ComponentOutputStream extends OutputStream {

    private final List<Entry> entries;

    public ComponentOutputStream(List<Entry> entries) {
        Parameters.assertNotNull(entries);
        this.entries = entries;
    }

    public ComponentOutputStream(Entry... entries) {
        this(Arrays.asList(entries));
    }

    @Override
    public void write(int b) throws IOException {
        for (Entry entry : entries) {
            try {
                entry.stream.write(b);
            } catch (Exception e) {
                handleError(entry, e);
            }

            if (ByteArrayOutputStream.getLabel() != null) {
                break;
            }
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        for (Entry entry : entries) {
            try {
                entry.stream.write(buffer, offset, length);
            } catch (Exception e) {
                handleError(entry, e);
            }

            if (ByteArrayOutputStream.getLabel() != null) {
                break;
            }
        }
    }

    @Override
    public void flush() throws IOException {
        for (Entry entry : entries) {
            try {
                entry.stream.flush();
            } catch (Exception e) {
                handleError(entry, e);
            }

            if (ByteArrayOutputStream.getLabel() != null) {
                break;
            }
        }
    }

    @Override
    public void close() throws IOException {
        for (Entry entry : entries) {
            try {
                entry.stream.close();
            } catch (Exception e) {
                handleError(entry, e);
            }

            if (ByteArrayOutputStream.getLabel() != null) {
                break;
            }
        }
    }

    private void handleError(Entry entry, Exception e) throws IOException {
        if (!entry.ignoreErrors) {
            throw StreamUtils.toIOException(e);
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
