package com.elrorio.util.io;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class DelimitedStringCodec implements DataCodec<String> {

    //region Class Constants (Private)
    private static final String errorMessage;

    static {
        // Decodes the masked message text
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (66 ^ mask));
            i++;
        } while (i < chars.length);
        errorMessage = new String(chars).intern();
    }
    //endregion

    //region Static Methods (Public)
    public static void writeWithDelimiter(byte[] bytes, int off, int len, byte[] delimiter, OutputStream output)
        throws IOException {
        output.write(bytes, off, len);
        output.write(delimiter);
    }

    public static void writeWithDelimiter(byte[] bytes, byte[] delimiter, OutputStream output) throws IOException {
        writeWithDelimiter(bytes, 0, bytes.length, delimiter, output);
    }

    public static void writeWithDelimiter(String s, byte[] delimiter, Charset charset, OutputStream output)
        throws IOException {
        byte[] bytes = s.getBytes(charset);
        writeWithDelimiter(bytes, delimiter, output);
    }

    public static int readUntilDelimiter(byte[] bytes, int off, int len, byte[] delimiter, InputStream input)
        throws IOException {
        int read = 0;
        boolean endsWithDelimiter = false;
        boolean eos = false;

        for (int b; !isEndOfStream((b = input.read())); ) {
            eos = true;
            bytes[off++] = (byte) b;
            read++;
            if (endsWithDelimiter(bytes, read, off, delimiter)) {
                endsWithDelimiter = true;
                break;
            }
            if (read >= len) {
                break;
            }
        }

        return endsWithDelimiter ? read - delimiter.length : (eos ? read : -1);
    }

    public static int readUntilDelimiter(byte[] bytes, byte[] delimiter, InputStream input) throws IOException {
        return readUntilDelimiter(bytes, 0, bytes.length, delimiter, input);
    }

    public static String readUntilDelimiter(byte[] delimiter, Charset charset, InputStream input) throws IOException {
        int b;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        do {
            if (isEndOfStream((b = input.read()))) {
                break;
            }
            buffer.write(b);
        } while (!endsWithDelimiter(buffer, delimiter));

        if (!isEndOfStream(b)) {
            buffer.setCount(buffer.size() - delimiter.length);
        }

        return isEndOfStream(b) && buffer.isEmpty() ? null :
            new String(buffer.getBuffer(), 0, buffer.size(), charset);
    }

    public static String readUntilDelimiter(Charset charset, InputStream input) throws IOException {
        if (!input.markSupported()) {
            throw new IOException(errorMessage);
        }

        int b;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        do {
            if (isEndOfStream((b = input.read()))) {
                break;
            }
            buffer.write(b);
        } while (!endsWithNewline(buffer) || !consumeLineFeed(buffer, input));

        if (!isEndOfStream(b)) {
            buffer.setCount(buffer.size() - 1);
        }

        return isEndOfStream(b) && buffer.isEmpty() ? null :
            new String(buffer.getBuffer(), 0, buffer.size(), charset);
    }
    //endregion

    //region Methods (Private Static)
    private static boolean isEndOfStream(int b) {
        return (b == -1);
    }

    private static boolean endsWithDelimiter(byte[] bytes, int read, int off, byte[] delimiter) {
        return (read >= delimiter.length && ArrayUtils.endsWith(bytes, delimiter, off));
    }

    private static boolean endsWithDelimiter(ByteArrayOutputStream buffer, byte[] delimiter) {
        return (buffer.size() >= delimiter.length && ArrayUtils.endsWith(buffer.getBuffer(), delimiter, buffer.size()));
    }

    private static boolean endsWithNewline(ByteArrayOutputStream buffer) {
        byte last = buffer.getBuffer()[buffer.size() - 1];
        return (last == '\r' || last == '\n');
    }

    private static boolean consumeLineFeed(ByteArrayOutputStream buffer, InputStream input) throws IOException {
        byte last = buffer.getBuffer()[buffer.size() - 1];
        if (last == '\r') {
            input.mark(1);
            int b = input.read();
            if (!isEndOfStream(b) && b != '\n') {
                input.reset();
            }
        }
        return true;
    }
    //endregion

    //region Members (Private)
    private final byte[] delimiter;
    private final Charset charset;
    //endregion

    //region Constructors (Public)
    public DelimitedStringCodec(byte[] delimiter, Charset charset) {
        Preconditions.checkNotNull(delimiter);
        this.delimiter = delimiter;
        Preconditions.checkNotNull(charset);
        this.charset = charset;
    }
    //endregion

    //region Methods (Public)
    @Override
    public String read(InputStream input) throws IOException {
        return readUntilDelimiter(delimiter, charset, input);
    }

    @Override
    public void write(String s, OutputStream output) throws IOException {
        writeWithDelimiter(s, delimiter, charset, output);
    }
    //endregion
}
