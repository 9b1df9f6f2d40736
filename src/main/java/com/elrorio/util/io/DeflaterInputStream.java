package com.elrorio.util.io;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;

/**
 * A stream filter for compression.
 *
 */
public class DeflaterInputStream extends InputStream {

// ----------------------------------------------------------------------------
// Constants
// ----------------------------------------------------------------------------

    private static final int SINGLE_BYTE = 1;
    private static final int BUFFER_SIZE = 512;
    private static final int END_OF_STREAM = -1;

// ----------------------------------------------------------------------------
// Fields
// ----------------------------------------------------------------------------

    private final Deflater deflater;
    private final InputStream input;
    private final byte[] buffer;
    private byte[] scratch;

    private boolean endReached;

// ----------------------------------------------------------------------------
// Constructors
// ----------------------------------------------------------------------------

    public DeflaterInputStream(InputStream input) {
        this(input, new Deflater());
    }

    public DeflaterInputStream(InputStream input, Deflater deflater) {
        this(input, deflater, BUFFER_SIZE);
    }

    public DeflaterInputStream(InputStream input, Deflater deflater, int bufferSize) {
        Parameters.assertNotNull(input);
        this.input = input;
        Parameters.assertNotNull(deflater);
        this.deflater = deflater;
        buffer = new byte[bufferSize];
        scratch = new byte[1];
    }

// ----------------------------------------------------------------------------
// Implementation of the InputStream class
// ----------------------------------------------------------------------------

    @Override
    public int read() throws IOException {
        int len = read(scratch, 0, SINGLE_BYTE);
        return len == END_OF_STREAM ? END_OF_STREAM : scratch[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int totalRead = 0;
        while (length > 0 && !deflater.finished()) {
            fill();
            int len = deflater.deflate(buffer, offset, length);
            totalRead += len;
            offset += len;
            length -= len;
        }
        if (totalRead == 0 && deflater.finished()) {
            endReached = true;
            return END_OF_STREAM;
        }
        return totalRead;
    }

    @Override
    public long skip(long n) throws IOException {
        if (scratch.length < BUFFER_SIZE) {
            scratch = new byte[BUFFER_SIZE];
        }
        long remaining = n;
        int toSkip = (int) Math.min(n, Integer.MAX_VALUE);
        while (toSkip > 0) {
            int len = read(scratch, 0, Math.min(toSkip, scratch.length));
            if (len < 0) {
                break;
            }
            remaining -= len;
            toSkip -= len;
        }

        return n - remaining;
    }

    @Override
    public int available() throws IOException {
        return endReached ? 0 : 1;
    }

    @Override
    public void close() throws IOException {
        try {
            deflater.end();
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

// ----------------------------------------------------------------------------
// Private Methods
// ----------------------------------------------------------------------------

    private void fill() throws IOException {
        if (deflater.needsInput()) {
            int read = input.read(buffer, 0, buffer.length);
            if (read > 0) {
                deflater.setInput(buffer, 0, read);
            } else if (read < 0) {
                deflater.finish();
            }
        }
    }
}
