package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;

public class PacketReader {

    private static final String CHARSET = xorDecode(xorChars(""));

    private final DataInputStream input;

    public PacketReader(InputStream input) {
        Assert.notNull(input);
        this.input = new DataInputStream(input);
    }

    public byte[] readBytes() throws IOException {
        final int length = input.readInt();

        if (length < 0) {
            throw new IOException(OVERFLOW_MESSAGE);
        }

        try {
            return readFully(length);
        } catch (OutOfMemoryError e) {
            throw new IOException(OVERFLOW_MESSAGE);
        }
    }

    // Grows the buffer only as data actually arrives.
    private byte[] readFully(int length) throws IOException {
        byte[] buffer = new byte[Math.min(length, 8192)];
        int count = 0;

        while (count < length) {
            if (count == buffer.length) {
                buffer = Arrays.copyOf(buffer, (int) Math.min((long) length, 2L * buffer.length));
            }

            final int n = input.read(buffer, count, buffer.length - count);

            if (n < 0) {
                throw new EOFException();
            }

            count += n;
        }

        return buffer;
    }

    public String readString() throws IOException {
        return new String(readBytes(), CHARSET);
    }

    public BigInteger readBigInteger() throws IOException {
        return new BigInteger(readBytes());
    }

    private static final String OVERFLOW_MESSAGE = xorDecode(xorChars(""));

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= '*';
        }

        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 68 :
                                i % 5 == 1 ? 51 :
                                i % 5 == 2 ? 83 :
                                i % 5 == 3 ? 34 :
                                42);
        }
        return new String(chars).intern();
    }

}
