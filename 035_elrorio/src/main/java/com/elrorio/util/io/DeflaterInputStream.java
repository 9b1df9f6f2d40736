package com.elrorio.util.io;

import static com.elrorio.util.IoUtils.closeQuietly;
import static com.elrorio.util.Preconditions.requireNonNull;
import static java.lang.Math.min;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;

public class DeflaterInputStream extends InputStream {

    private static final int BUFFER_SIZE = 512;
    private static final int ONE_BYTE    = 1;
    private static final int EOF         = -1;

    private final InputStream input;
    private final Deflater    deflater;
    private final byte[]      inputBuffer;
    private       byte[]      singleByte;

    private boolean finished;

    public DeflaterInputStream(InputStream input, Deflater deflater, int bufferSize) {
        requireNonNull(input);
        this.input = input;
        requireNonNull(deflater);
        this.deflater = deflater;
        this.inputBuffer = new byte[bufferSize];
        this.singleByte = new byte[ONE_BYTE];
    }

    public DeflaterInputStream(InputStream input, Deflater deflater) {
        this(input, deflater, BUFFER_SIZE);
    }

    public DeflaterInputStream(InputStream input) {
        this(input, new Deflater());
    }

    @Override
    public void close() throws IOException {
        try {
            deflater.end();
        } finally {
            closeQuietly(input);
        }
    }

    @Override
    public int read() throws IOException {
        int read = read(singleByte, 0, ONE_BYTE);
        return read == EOF ? EOF : singleByte[0] & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int bytesRead = 0;
        while (len > 0 && !deflater.finished()) {
            fill();
            int read = deflater.deflate(b, off, len);
            bytesRead += read;
            off += read;
            len -= read;
        }
        if (bytesRead == 0 && deflater.finished()) {
            finished = true;
            return EOF;
        }
        return bytesRead;
    }

    @Override
    public long skip(long n) throws IOException {
        if (singleByte.length < BUFFER_SIZE) {
            singleByte = new byte[BUFFER_SIZE];
        }
        int remaining = (int) min(n, Integer.MAX_VALUE);
        long bytesSkipped = 0;
        while (remaining > 0) {
            int read = read(singleByte, 0, min(remaining, singleByte.length));
            if (read < 0) {
                break;
            } else {
                bytesSkipped += read;
                remaining -= read;
            }
        }
        return bytesSkipped;
    }

    @Override
    public int available() throws IOException {
        return finished ? 0 : 1;
    }

    private void fill() throws IOException {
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
