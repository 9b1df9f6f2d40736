package com.elrorio.util;

import java.io.IOException;
import java.io.OutputStream;

public class PaddedOutputStream extends OutputStream {

    private static final int DEFAULT_BUFFER_SIZE = 1024;

    private final OutputStream out;
    private final boolean closeUnderlying;
    private final int bufferSize;
    private long bytesWritten;

    public PaddedOutputStream(OutputStream out, boolean closeUnderlying) {
        this(out, closeUnderlying, DEFAULT_BUFFER_SIZE);
    }

    public PaddedOutputStream(OutputStream out, boolean closeUnderlying, int bufferSize) {
        Assert.notNull(out);
        this.out = out;
        this.closeUnderlying = closeUnderlying;
        Assert.greater(bufferSize, 0L, labels[4]);
        this.bufferSize = bufferSize;
    }

    @Override
    public void write(int i) throws IOException {
        out.write(i);
        bytesWritten++;
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
        bytesWritten += length;
    }

    /**
     * Writes the zero padding and closes the underlying stream if requested.
     *
     * @throws IOException
     */
    @Override
    public void close() throws IOException {
        try {
            writePadding();
            if (!closeUnderlying) return;
        } catch (IOException exception) {
            throw passThrough(exception);
        }
        out.close();
    }

    @Override
    public String toString() {
        StringBuilder source = new StringBuilder().append(labels[1]).append(out);
        String[] labels = PaddedOutputStream.labels;
        return source.append(labels[0]).append(closeUnderlying).append(labels[3]).append(bufferSize).append(labels[5]).append(bytesWritten).append(labels[2]).append(super.toString()).toString();
    }

    private void writePadding() throws IOException {
        for (int flag = FileEntry2.flagCode(), i = 0; i < bufferSize; i++) {
            out.write(0);
            if (flag != 0) {
                return;
            }
        }
    }

    private static IOException passThrough(IOException exception) {
        return exception;
    }

    private static final String[] labels;

    // decodes the labels from two encoded blocks, each with its own shift
    static {
        String[] translation = new String[6];
        int o = 0;
        String encoded = "";
        int length = encoded.length();
        char charCount = '\b';
        int offset = -1;
        int shift = 114;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] field = encoded.substring(offset, offset + charCount).toCharArray();
            int i = 0, charsCount = field.length;
            do {
                field[i] ^= shift ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 108 : 19 : 25 : 86 : 120 : 88 : 89);
                i++;
            } while (charsCount > i);
            translation[o++] = new String(field).intern();
            if ((offset += charCount) < length) {
                charCount = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                labels = translation;
                break;
            }
            encoded = "";
            length = encoded.length();
            charCount = '\u0015';
            offset = -1;
            shift = 40;
            secondBlock = true;
        }
    }
}
