package com.elrorio.util.io.primitive;

import com.elrorio.util.Parameters;
import com.elrorio.util.HexUtils;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class LineCodec implements DataCodec<String> {

    public static void writeValue(byte[] value, int offset, int length, byte[] delimiter, OutputStream out) throws IOException {
        out.write(value, offset, length);
        out.write(delimiter);
    }

    public static void writeValue(byte[] value, byte[] delimiter, OutputStream out) throws IOException {
        writeValue(value, 0, value.length, delimiter, out);
    }

    public static void writeValue(String value, byte[] delimiter, Charset charset, OutputStream out) throws IOException {
        writeValue(value.getBytes(charset), delimiter, out);
    }

    public static int readValue(byte[] buffer, int offset, int length, byte[] delimiter, InputStream in) throws IOException {
        int count = 0;
        boolean anyRead = false;
        boolean delimiterFound = false;
        int pos = offset;
        int value;
        while (!isEndOfStream(value = in.read())) {
            anyRead = true;
            buffer[pos++] = (byte) value;
            ++count;
            if (matchesDelimiterAt(buffer, count, offset + count, delimiter)) {
                delimiterFound = true;
                break;
            }
            if (count >= length) {
                break;
            }
        }
        if (delimiterFound) {
            count -= delimiter.length;
        }
        return anyRead ? count : -1;
    }

    public static int readValue(byte[] buffer, byte[] delimiter, InputStream in) throws IOException {
        return readValue(buffer, 0, buffer.length, delimiter, in);
    }

    public static String readValue(byte[] delimiter, Charset charset, InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int next;
        while (!isEndOfStream(next = in.read())) {
            out.write(next);
            if (endsWithDelimiter(out, delimiter)) {
                break;
            }
        }
        if (!isEndOfStream(next)) {
            out.position(out.position() - delimiter.length);
        }
        String result = (isEndOfStream(next) && out.isEmpty()) ? null : new String(out.buffer(), 0, out.position(), charset);
        return result;
    }

    public static String readValue(Charset charset, InputStream in) throws IOException {
        if (!in.markSupported()) {
            throw new IOException(markErrorMessage);
        }
        int next;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (!isEndOfStream(next = in.read())) {
            out.write(next);
            if (endsWithLineBreak(out)) {
                skipLfAfterCr(out, in);
                break;
            }
        }
        if (!isEndOfStream(next)) {
            out.position(out.position() - 1);
        }
        String result = (isEndOfStream(next) && out.isEmpty()) ? null : new String(out.buffer(), 0, out.position(), charset);
        return result;
    }

    private static boolean isEndOfStream(int value) {
        return value == -1;
    }

    private static boolean matchesDelimiterAt(byte[] buffer, int count, int offset, byte[] delimiter) {
        return count >= delimiter.length &&
                HexUtils.endsWith(buffer, delimiter, offset);
    }

    private static boolean endsWithDelimiter(ByteArrayOutputStream out, byte[] delimiter) {
        return out.position() >= delimiter.length &&
                HexUtils.endsWith(out.buffer(), delimiter, out.position());
    }

    private static boolean endsWithLineBreak(ByteArrayOutputStream out) {
        byte b = out.buffer()[out.position() - 1];
        return b == '\r' || b == '\n';
    }

    private static void skipLfAfterCr(ByteArrayOutputStream out, InputStream in) throws IOException {
        int b = out.buffer()[out.position() - 1];
        if (b == '\r') {
            in.mark(1);
            int n = in.read();
            if (!isEndOfStream(n) && n != '\n') {
                in.reset();
            }
        }
    }

    private static final String markErrorMessage;

    // Decodes the message used when the stream does not support mark/reset.
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (99 ^ mask));
            i++;
        } while (i < chars.length);
        markErrorMessage = new String(chars).intern();
    }

    private final byte[] key;
    private final Charset charset;

    public LineCodec(byte[] key, Charset charset) {
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertNotNull(charset);
        this.charset = charset;
    }

    @Override
    public String read(InputStream in) throws IOException {
        return readValue(key, charset, in);
    }

    @Override
    public void write(String value, OutputStream out) throws IOException {
        writeValue(value, key, charset, out);
    }

}
