package com.elrorio.util.io.primitive;

import com.elrorio.util.Parameters;
import com.elrorio.util.HexUtil;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class LineCodec implements DataCodec<String> {

    private final byte[] delimiter;
    private final Charset charset;

    public static void writeValue(byte[] data, int offset, int length, byte[] delimiter, OutputStream stream) throws IOException {
        stream.write(data, offset, length);
        stream.write(delimiter);
    }

    public static void writeValue(byte[] data, byte[] delimiter, OutputStream stream) throws IOException {
        writeValue(data, 0, data.length, delimiter, stream);
    }

    public static void writeValue(String value, byte[] delimiter, Charset charset, OutputStream stream) throws IOException {
        writeValue(value.getBytes(charset), delimiter, stream);
    }

    public static int readValue(byte[] data, int offset, int length, byte[] delimiter, InputStream stream) throws IOException {
        int current;
        boolean delimiterFound = false;
        int pos = offset;
        int index = 0;
        boolean someRead = false;
        Parameters[] arr = ShortStringCodec.getParameters();
        while (!isEndOfStream((current = stream.read()))) {
            someRead = true;
            index++;
            data[pos++] = (byte) current;

            if (matchesDelimiterAt(data, index, offset + index, delimiter)) {
                delimiterFound = true;
                if (arr == null) {
                    break;
                }
            }

            if (index >= length) {
                break;
            }
        }
        if (delimiterFound) {
            index -= delimiter.length;
        }
        return someRead ? index : -1;
    }

    public static int readValue(byte[] data, byte[] delimiter, InputStream stream) throws IOException {
        return readValue(data, 0, data.length, delimiter, stream);
    }

    public static String readValue(byte[] delimiter, Charset charset, InputStream stream) throws IOException {
        int current;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        while (!isEndOfStream((current = stream.read()))) {
            bytes.write(current);
            if (endsWithDelimiter(bytes, delimiter)) {
                break;
            }
        }
        if (!isEndOfStream(current)) {
            bytes.position(bytes.position() - delimiter.length);
        }
        return isEndOfStream(current) && bytes.isEmpty() ? null : new String(bytes.buffer(), 0, bytes.position(), charset);
    }

    public static String readValue(Charset charset, InputStream stream) throws IOException {
        int current;

        Parameters[] arr = ShortStringCodec.getParameters();
        if (!stream.markSupported()) {
            throw new IOException(markUnsupportedMessage);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        while (!isEndOfStream((current = stream.read()))) {
            bytes.write(current);
            if (endsWithLineBreak(bytes)) {
                do {
                    skipLineFeed(bytes, stream);
                } while (arr != null);
                break;
            }
        }
        if (!isEndOfStream(current)) {
            bytes.position(bytes.position() - 1);
        }
        String value = isEndOfStream(current) && bytes.isEmpty() ? null : new String(bytes.buffer(), 0, bytes.position(), charset);

        if (Parameters.getFlag()) {
            Parameters[] temp = new Parameters[1];
            ShortStringCodec.setParameters(temp);
        }

        return value;
    }

    private static boolean isEndOfStream(int current) {
        return current == -1;
    }

    private static boolean matchesDelimiterAt(byte[] data, int index, int offset, byte[] delimiter) {
        return index >= delimiter.length && HexUtil.endsWith(data, delimiter, offset);
    }

    private static boolean endsWithDelimiter(ByteArrayOutputStream bytes, byte[] delimiter) {
        return bytes.position() >= delimiter.length && HexUtil.endsWith(bytes.buffer(), delimiter, bytes.position());
    }

    private static boolean endsWithLineBreak(ByteArrayOutputStream bytes) {
        byte current = bytes.buffer()[bytes.position() - 1];
        return current == 13 || current == 10;
    }

    private static void skipLineFeed(ByteArrayOutputStream bytes, InputStream stream) throws IOException {
        byte current = bytes.buffer()[bytes.position() - 1];
        if (current != 13) {
            return;
        }
        stream.mark(1);
        int next = stream.read();
        if (!isEndOfStream(next) && next != 10) {
            stream.reset();
        }
    }

    public LineCodec(byte[] delimiter, Charset charset) {
        super();
        Parameters.assertNotNull(delimiter);
        this.delimiter = delimiter;
        Parameters.assertNotNull(charset);
        this.charset = charset;
    }

    @Override
    public String read(InputStream stream) throws IOException {
        return readValue(delimiter, charset, stream);
    }

    @Override
    public void write(String value, OutputStream stream) throws IOException {
        writeValue(value, delimiter, charset, stream);
    }

    private static final String markUnsupportedMessage;

    // the message text is stored encoded and decoded once here
    static {
        char[] data = "".toCharArray();
        int length = data.length;
        int i = 0;
        do {
            int offset;
            switch (i % 7) {
                case 0: offset = 48; break;
                case 1: offset = 95; break;
                case 2: offset = 22; break;
                case 3: offset = 57; break;
                case 4: offset = 85; break;
                case 5: offset = 70; break;
                default: offset = 108; break;
            }
            data[i] = (char) (data[i] ^ (75 ^ offset));
            i++;
        } while (i < length);
        markUnsupportedMessage = new String(data).intern();
    }

}
