package com.elrorio.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>
 * The PaddingOutputStream is a type of OutputStream that can be used to wrap a target OutputStream
 * and add a pad to a stream. It counts the bytes written and, when closed, appends <code>padSize</code>
 * zero bytes to the target stream.
 * </p>
 */
public class PaddingOutputStream extends OutputStream {

    private static final int DEFAULT_BUFFER_SIZE = 1024;

    private final OutputStream out;
    private final boolean closeWrapped;
    private final int padSize;
    private long bytesWritten;

    public PaddingOutputStream(OutputStream out, boolean closeWrapped, int blockSize) {
        Assert.notNull(out);
        this.out = out;
        this.closeWrapped = closeWrapped;
        Assert.greater(blockSize, 0L, strings[2]);
        this.padSize = blockSize;
    }

    /**
     * <p>Padding is done with a <code>DEFAULT_BUFFER_SIZE</code> block</p>
     * @param out           target
     * @param closeWrapped  whether closing this stream also closes the target
     */
    public PaddingOutputStream(OutputStream out, boolean closeWrapped) {
        this(out, closeWrapped, DEFAULT_BUFFER_SIZE);
    }

    @Override
    public void write(int i) throws IOException {
        out.write(i);
        ++bytesWritten;

    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        bytesWritten += len;
    }

    @Override
    public void close() throws IOException {
        writePadding();
        if (closeWrapped)
            out.close();

    }

    @Override
    public String toString() {
        return strings[4] + out + strings[1] + closeWrapped + strings[5] + padSize + strings[3] + bytesWritten + strings[0] + super.toString();
    }

    private void writePadding() throws IOException {
        Parameters[] parameters = ParametersRegistry.getParameters();
        for (int i = 0; i < padSize; ++i) {
            out.write(0);
            if (parameters != null)
                break;
        }

    }

    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 86;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 90;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart)
                break;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0016';
            position = -1;
            key = 115;
            lastPart = true;
        }
        strings = decoded;
    }
}
