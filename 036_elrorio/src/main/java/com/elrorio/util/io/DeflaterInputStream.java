/*
 * Compresses data as it is read: each read pulls raw bytes from the wrapped stream into
 * inputBuffer, feeds them to the Deflater and returns the compressed output. The single-byte read,
 * skip and available all go through the bulk read, which calls fillInput only when the Deflater
 * needs more data. close ends the Deflater and closes the wrapped stream, so the Deflater passed
 * in can't be reused afterwards.
 */
package com.elrorio.util.io;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;

public class DeflaterInputStream extends InputStream {
    // Constructors

    public DeflaterInputStream(InputStream input, Deflater deflater, int bufferSize) {
        Preconditions.checkNotNull(input);
        this.input = input;
        Preconditions.checkNotNull(deflater);
        this.deflater = deflater;
        inputBuffer = new byte[bufferSize];
        singleByteBuffer = new byte[1];
    }

    public DeflaterInputStream(InputStream input, Deflater deflater) {
        this(input, deflater, DEFAULT_BUFFER_SIZE);
    }

    public DeflaterInputStream(InputStream input) {
        this(input, new Deflater());
    }

    // Inputstream implementation

    @Override
    public void close() throws IOException {
        try {
            deflater.end();
        } finally {
            IoUtils.closeQuietly(input);
        }
    }

    @Override
    public int read() throws IOException {
        // Masking with 0xff turns a compressed byte of -1 into 255, so it can't be confused with
        // EOF.
        return read(singleByteBuffer, 0, ONE_BYTE) == EOF ? EOF : singleByteBuffer[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int totalRead = 0;
        // A deflate call that yields 0 bytes just loops to fetch more raw input, so a call returns
        // only when len bytes are produced or compression has finished, and it blocks while the
        // wrapped stream blocks.
        while (len > 0 && !deflater.finished()) {
            fillInput();
            int deflated = deflater.deflate(b, off, len);
            totalRead += deflated;
            off += deflated;
            len -= deflated;
        }

        // EOF is returned only when this call produced nothing; output written before the Deflater
        // finished is returned first, and the next call gets -1.
        if (totalRead == 0 && deflater.finished()) {
            finished = true;
            totalRead = EOF;
        }
        return totalRead;
    }

    @Override
    public long skip(long n) throws IOException {
        // The one-byte buffer is widened to 512 bytes on the first skip so that skipping reads in
        // chunks; read() still uses only index 0.
        if (singleByteBuffer.length < DEFAULT_BUFFER_SIZE) {
            singleByteBuffer = new byte[DEFAULT_BUFFER_SIZE];
        }
        int toRead = (int) Math.min(n, Integer.MAX_VALUE);
        long skipped = 0;
        while (toRead > 0) {
            int read = read(singleByteBuffer, 0, Math.min(toRead, singleByteBuffer.length));
            if (read < 0) { // NOSONAR
                break;
            }
            skipped += read;
            toRead -= read;
        }
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return finished ? 0 : ONE_BYTE;
    }

    // Methods

    private void fillInput() throws IOException {
        if (deflater.needsInput()) {
            int read = input.read(inputBuffer, 0, inputBuffer.length);
            if (read > 0) {
                deflater.setInput(inputBuffer, 0, read);
            }
            // The end of the raw input calls finish, so the Deflater flushes its remaining output
            // and later reports finished.
            if (read < 0) { // NOSONAR
                deflater.finish();
            }
        }
    }

    // Attributes

    private final InputStream input;
    private final Deflater deflater;
    private final byte[] inputBuffer;
    private byte[] singleByteBuffer;
    private boolean finished;

    // Class data

    private static final int EOF = -1;
    private static final int ONE_BYTE = 1;
    private static final int DEFAULT_BUFFER_SIZE = 512;
}
