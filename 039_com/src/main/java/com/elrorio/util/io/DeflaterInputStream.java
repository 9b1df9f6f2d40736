package com.elrorio.util.io;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;

/**
 * Input stream that compresses the data read from the wrapped stream with a {@link Deflater}.
 */
public class DeflaterInputStream extends InputStream {

    private static final int DEFAULT_BUFFER_SIZE = 512;

    private static final int SINGLE_BYTE = 1;
    private static final int EOF = -1;

    private final InputStream input;
    private final Deflater deflater;
    private final byte[] inputBuffer;

    private byte[] scratch;
    private boolean finished;

    /**
     * Constructs new deflater input stream with the specified compression
     * algorithm implementation and input buffer size.
     *
     * @param input          input stream to compress
     * @param deflater       compression algorithm implementation
     * @param bufferCapacity size of the buffer used to read from the input stream
     */
    public DeflaterInputStream(InputStream input, Deflater deflater, int bufferCapacity) {
        Parameters.assertNotNull(input);
        this.input = input;
        Parameters.assertNotNull(deflater);
        this.deflater = deflater;
        this.inputBuffer = new byte[bufferCapacity];
        this.scratch = new byte[SINGLE_BYTE];
    }

    /**
     * Constructs new deflater input stream with the specified compression
     * algorithm implementation and default input buffer size.
     *
     * @param input    input stream to compress
     * @param deflater compression algorithm implementation
     */
    public DeflaterInputStream(InputStream input, Deflater deflater) {
        this(input, deflater, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Constructs new deflater input stream with a default deflater and
     * default input buffer size.
     *
     * @param input input stream to compress
     */
    public DeflaterInputStream(InputStream input) {
        this(input, new Deflater());
    }

    public void close() throws IOException {
        try {
            deflater.end();
        } finally {
            StreamTools.close(input);
        }
    }

    public int read() throws IOException {
        int read = read(scratch, 0, SINGLE_BYTE);
        return read == EOF ? EOF : (scratch[0] & 0xff);
    }

    public int read(byte[] bytes, int offset, int length) throws IOException {
        int total = 0;
        while (length > 0 && !deflater.finished()) {
            fillInput();
            int read = deflater.deflate(bytes, offset, length);
            total += read;
            offset += read;
            length -= read;
        }
        if (total == 0 && deflater.finished()) {
            finished = true;
            total = EOF;
        }
        return total;
    }

    public long skip(long n) throws IOException {
        if (scratch.length < DEFAULT_BUFFER_SIZE) {
            scratch = new byte[DEFAULT_BUFFER_SIZE];
        }
        int remaining = (int) Math.min(n, Integer.MAX_VALUE);
        long total = 0;
        while (remaining > 0) {
            int toRead = Math.min(remaining, scratch.length);
            int read = read(scratch, 0, toRead);
            if (read >= 0) {
                total += read;
                remaining -= read;
            } else {
                break;
            }
        }
        return total;
    }

    public int available() throws IOException {
        return finished ? 0 : 1;
    }

    private void fillInput() throws IOException {
        if (deflater.needsInput()) {
            int read = input.read(inputBuffer, 0, inputBuffer.length);
            if (read > 0) {
                deflater.setInput(inputBuffer, 0, read);
            } else if (read < 0) {
                deflater.finish();
            }
        }
    }
}
