package com.elrorio.util.io;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Provides inflate operations through an {@link java.io.OutputStream}
 */
public class InflaterOutputStream extends OutputStream {
    private static final int DEFAULT_BUFFER_SIZE = 512;
    private static final int SINGLE_BYTE = 1;

    private final OutputStream out;
    private final Inflater inflater;
    private final byte[] buffer;
    private final byte[] singleByte;

    private boolean closed;

    /**
     * Creates a new instance of <code>InflaterOutputStream</code>
     *
     * @param out implementer
     * @param inflater decompression
     * @param size decompression buffer
     */
    public InflaterOutputStream(OutputStream out, Inflater inflater, int size) {
        Parameters.assertNotNull(out);
        this.out = out;

        Parameters.assertNotNull(inflater);
        this.inflater = inflater;
        buffer = new byte[size];
        singleByte = new byte[SINGLE_BYTE];
    }

    /**
     * Creates a new instance of <code>InflaterOutputStream</code>
     *
     * @param out destination
     * @param inflater decompression
     */
    public InflaterOutputStream(OutputStream out, Inflater inflater) {
        this(out, inflater, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Creates a new instance of <code>InflaterOutputStream</code>
     *
     * @param out destination
     */
    public InflaterOutputStream(OutputStream out) {
        this(out, new Inflater());
    }

    @Override
    public void close() throws IOException {
        if (closed) {
            return;
        }

        try {
            flush();
            inflater.end();
        } finally {
            StreamUtils.closeQuietly(out);
            closed = true;
        }
    }

    @Override
    public void flush() throws IOException {
        ensureOpen();
        if (!inflater.finished()) {
            try {
                while (!inflater.finished() && !inflater.needsInput()) {
                    int n = inflater.inflate(buffer, 0, buffer.length);
                    if (n < 1) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
            } catch (DataFormatException ex) {
                throw StreamUtils.wrap(ex);
            }
        }

        out.flush();
    }

    @Override
    public void write(int b) throws IOException {
        singleByte[0] = (byte)b;
        write(singleByte, 0, SINGLE_BYTE);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        ensureOpen();
        try {
            while (true) {
                if (inflater.needsInput()) {
                    if (len < 1) {
                        return;
                    }
                    int min = Math.min(len, DEFAULT_BUFFER_SIZE);
                    inflater.setInput(b, off, min);

                    off += min;
                    len -= min;
                }

                int n;
                do {
                    n = inflater.inflate(buffer, 0, buffer.length);
                    if (n > 0) {
                        out.write(buffer, 0, n);
                    }
                } while (n > 0);

                if (inflater.finished()) {
                    return;
                } else if (inflater.needsDictionary()) {
                    throw new IOException(messages[0]);
                }
            }
        } catch (DataFormatException ex) {
            throw StreamUtils.wrap(ex);
        }
    }

    private void ensureOpen() throws IOException {
        if (closed) {
            throw new IOException(messages[1]);
        }
    }

    private static final String[] messages;

    static {
        // decodes the error messages, each prefixed by its length
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0018';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (91 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = strings;
    }
}
