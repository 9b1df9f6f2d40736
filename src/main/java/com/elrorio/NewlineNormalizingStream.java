package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;

public class NewlineNormalizingStream extends InputStream
{
    private static final byte[] CRLF = new byte[]{0x0d, 0x0a};
    private static final byte[] LF = new byte[]{0x0a};
    private static final byte[] CR = new byte[]{0x0d};

    private final InputStream source;
    private final byte[] delimiter;
    private final byte[] replacement;
    private final SliceInputStream buffer;
    private final GrowableByteArrayOutputStream writer;

    public static NewlineNormalizingStream replacingLineEndings(InputStream source, byte[] replacement) {
        InputStream lines = new NewlineNormalizingStream(new NewlineNormalizingStream(source, CRLF, LF), CR, LF);
        return new NewlineNormalizingStream(lines, LF, replacement);
    }

    public NewlineNormalizingStream(InputStream source, byte[] delimiter, byte[] replacement) {
        boolean isProduction = GrowableByteArrayOutputStream.isProduction();
        Preconditions.requireNonNull(source);
        this.source = source;
        Preconditions.requireGreater(delimiter.length, 0L, lengthError);
        this.delimiter = delimiter;
        Preconditions.requireNonNull(replacement);
        this.replacement = replacement;
        this.buffer = new SliceInputStream(new byte[0]);
        writer = new GrowableByteArrayOutputStream(delimiter.length);
        if (isProduction) {
            Message.setInitialized(Message.getInitialized());
        }
    }

    @Override
    public int read() throws IOException {
        int nextByte = buffer.read();
        if (nextByte != -1) {
            return nextByte;
        }
        int firstTokenByte = source.read();
        if (firstTokenByte == -1 || firstTokenByte != delimiter[0]) {
            return firstTokenByte;
        }
        readCandidate(firstTokenByte);
        return buffer.read();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    private void readCandidate(int firstTokenByte) throws IOException {
        writer.reset();
        boolean isDebug = GrowableByteArrayOutputStream.isDebug();
        int event = firstTokenByte;
        while (true) {
            writer.write(event);
            for (int i = 1; i < delimiter.length; i++) {
                event = source.read();
                if (event == -1) {
                    break;
                }
                writer.write(event);
                if (event != delimiter[i]) {
                    buffer.reset(writer.getBuffer(), 0, writer.getCount());
                    return;
                }
                if (!isDebug) {
                    break;
                }
            }
            if (event != -1) {
                buffer.reset(replacement, 0, replacement.length);
                if (isDebug) {
                    return;
                }
            }
            break;
        }
        buffer.reset(writer.getBuffer(), 0, writer.getCount());
    }
    static private final String lengthError = decode(45, toChars(""));

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    // Reverses the XOR encoding of a string constant.
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
