package com.elrorio.util.io;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Debug;
import com.elrorio.util.StreamUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class LineReader {

    private static final int CR = 13;
    private static final int LF = 10;

    private final InputStream input;
    private final int maxLength;
    private final ByteArrayOutputStream buffer;
    private int lastByte;
    private static final String[] STRINGS;

    // Decodes the XOR-masked string constants
    static {
        String[] encoded = {"", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 3;
                        break;
                    case 3:
                        key = 17;
                        break;
                    default:
                        key = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            STRINGS[n] = new String(chars).intern();
        }
    }

    public static byte[] requireBytes(LineReader reader) throws IOException {
        byte[] bytes = reader.readLineBytes();
        if (bytes == null) {
            throw new EOFException();
        }
        return bytes;
    }

    public static String requireString(LineReader reader, String encoding) throws IOException {
        String string = reader.readLineAs(encoding);
        if (string == null) {
            throw new EOFException();
        }
        return string;
    }

    public LineReader(InputStream input, int maxLength) {
        Debug.checkNotNull(input);
        this.input = input;
        Debug.checkMinimum(maxLength, 0L, STRINGS[4]);
        this.maxLength = maxLength;
        buffer = new ByteArrayOutputStream();
    }

    public LineReader(InputStream input) {
        this(input, Integer.MAX_VALUE);
    }

    public byte[] readLineBytes() throws IOException {
        int b;
        buffer.reset();
        for (;;) {
            b = input.read();
            switch (b) {
                case -1:
                    return buffer.isEmpty() ? null : copyBuffer();
                case CR:
                    lastByte = b;
                    return copyBuffer();
                case LF:
                    if (lastByte == CR) {
                        lastByte = b;
                        if (buffer.size() >= maxLength) {
                            return copyBuffer();
                        }
                        break;
                    }
                default:
                    if (b == LF) {
                        lastByte = b;
                        return copyBuffer();
                    }
                    buffer.write(b);
                    if (buffer.size() >= maxLength) {
                        return copyBuffer();
                    }
            }
        }
    }

    // Returns the number of bytes read, or -1 at end of stream when nothing was read
    public int readLineInto(byte[] buffer) throws IOException {
        int b;
        int offset = 0;
        for (;;) {
            b = input.read();
            switch (b) {
                case -1:
                    return offset != 0 ? offset : -1;
                case CR:
                    lastByte = b;
                    return offset;
                case LF:
                    if (lastByte == CR) {
                        lastByte = b;
                        if (offset >= buffer.length) {
                            return offset;
                        }
                        break;
                    }
                default:
                    if (b == LF) {
                        lastByte = b;
                        return offset;
                    }
                    buffer[offset++] = (byte) b;
                    if (offset >= buffer.length) {
                        return offset;
                    }
            }
        }
    }

    public String readLineAs(String encoding) throws IOException {
        int b;
        buffer.reset();
        for (;;) {
            b = input.read();
            switch (b) {
                case -1:
                    return buffer.isEmpty() ? null : bufferAsString(encoding);
                case CR:
                    lastByte = b;
                    return bufferAsString(encoding);
                case LF:
                    if (lastByte == CR) {
                        lastByte = b;
                        if (buffer.size() >= maxLength) {
                            return bufferAsString(encoding);
                        }
                        break;
                    }
                default:
                    if (b == LF) {
                        lastByte = b;
                        return bufferAsString(encoding);
                    }
                    buffer.write(b);
                    if (buffer.size() >= maxLength) {
                        return bufferAsString(encoding);
                    }
            }
        }
    }

    public void close() {
        StreamUtils.closeQuietly(input);
        buffer.reset();
    }

    public void skipLf() throws IOException {
        if (lastByte != CR) {
            return;
        }
        if (input.read() == LF) {
            lastByte = LF;
        }
    }

    @Override
    public String toString() {
        return STRINGS[0] + input + STRINGS[2] + maxLength + STRINGS[1] + buffer + STRINGS[3] + lastByte + '}';
    }

    private byte[] copyBuffer() {
        return ArrayUtils.copyOfRange(buffer.getBuffer(), 0, buffer.size());
    }

    private String bufferAsString(String encoding) throws IOException {
        return new String(buffer.getBuffer(), 0, buffer.size(), encoding);
    }
}
