package com.elrorio.util.io;

import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;

public class DeflaterInputStream extends InputStream {

    private static final int BUFFER_SIZE = 512;
    private static final int ONE_BYTE = 1;
    private static final int END_OF_STREAM = -1;

    private final InputStream source;
    private final Deflater deflater;

    private final byte[] buffer;
    private byte[] singleByte;

    private boolean finished;

    public DeflaterInputStream(InputStream source, Deflater deflater, int bufferSize) {
        Preconditions.requireNonNull(source);
        this.source = source;
        Preconditions.requireNonNull(deflater);
        this.deflater = deflater;
        buffer = new byte[bufferSize];
        singleByte = new byte[ONE_BYTE];
    }

    public DeflaterInputStream(InputStream source, Deflater deflater) {
        this(source, deflater, BUFFER_SIZE);
    }

    public DeflaterInputStream(InputStream source) {
        this(source, new Deflater());
    }

    @Override
    public void close() throws IOException {
        try {
            deflater.end();
        } finally {
            StreamUtils.closeQuietly(source);
        }
    }

    @Override
    public int read() throws IOException {
        return (read(singleByte, 0, ONE_BYTE) == END_OF_STREAM ? END_OF_STREAM : singleByte[0] & 0xFF);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int result = 0;
        while (len > 0 && !deflater.finished()) {
            if (deflater.needsInput()) {
                fillInput();
            }
            int cnt = deflater.deflate(b, off, len);
            result += cnt;
            off += cnt;
            len -= cnt;
        }
        if (result == 0 && deflater.finished()) {
            finished = true;
            result = END_OF_STREAM;
        }
        return result;
    }

    @Override
    public long skip(long num) throws IOException {
        if (singleByte.length < BUFFER_SIZE) {
            singleByte = new byte[BUFFER_SIZE];
        }
        int len = (int) Math.min(num, Integer.MAX_VALUE);
        long res = 0;
        while (len > 0) {
            int toRead = Math.min(len, singleByte.length);
            int cnt = read(singleByte, 0, toRead);
            if (cnt < 0) {
                break;
            }
            res += cnt;
            len -= cnt;
        }
        return res;
    }

    @Override
    public int available() throws IOException {
        return finished ? 0 : 1;
    }

    private void fillInput() throws IOException {
        if (deflater.needsInput()) {
            int len = source.read(buffer, 0, buffer.length);
            if (len > 0) {
                deflater.setInput(buffer, 0, len);
            } else if (len < 0) {
                deflater.finish();
            }
        }
    }

}
