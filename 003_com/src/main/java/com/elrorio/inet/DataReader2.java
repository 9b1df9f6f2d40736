package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader2 {
    private static final String charset = decode(toKeyChars(""));
    private final DataInputStream input;
    private static final String label = decode(toKeyChars(""));

    public DataReader2(InputStream input) {
        Assert.notNull(input);
        this.input = new DataInputStream(input);
    }

    public int readInt() throws IOException {
        return input.readInt();
    }

    public byte[] readByteArray() throws IOException {
        try {
            byte[] buffer = new byte[input.readInt()];
            input.readFully(buffer);
            return buffer;
        } catch (NegativeArraySizeException e) {
            throw new IOException(label);
        } catch (OutOfMemoryError e) {
            throw new IOException(label);
        }
    }

    public String readString() throws IOException {
        return new String(readByteArray(), charset);
    }

    public BigInteger readBigInteger() throws IOException {
        int bytes = (readInt() + 7) / 8;
        if (bytes == 0) {
            byte[] buffer = new byte[1];
            return new BigInteger(buffer);
        } else {
            try {
                byte[] buffer = new byte[bytes];
                input.readFully(buffer);
                return new BigInteger(padPositive(buffer));
            } catch (NegativeArraySizeException e) {
                throw new IOException(label);
            } catch (OutOfMemoryError e) {
                throw new IOException(label);
            }
        }
    }

    // prepends a zero byte so that a set top bit is not read as a sign
    private byte[] padPositive(byte[] numberBuffer) {
        if (numberBuffer.length < 1 || numberBuffer[0] >= 0) return numberBuffer;

        byte[] result = new byte[numberBuffer.length + 1];
        System.arraycopy(numberBuffer, 0, result, 1, numberBuffer.length);
        return result;
    }

    private static char[] toKeyChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] ^= '(';
        return chars;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] input) {
        char[] chars = input;
        for (int i = 0, size = chars.length; i < size; ++i) {
            chars[i] ^= switch (i % 5) {
                case 0 -> '<';
                case 1 -> '*';
                case 2 -> 'r';
                case 3 -> '\u001d';
                default -> '(';
            };
        }
        return new String(chars).intern();
    }
}
