package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * <code>DataReader</code> reads integers, byte arrays, strings and big
 * integers from an <code>InputStream</code>.
 */
public class DataReader {
    private final DataInputStream input;

    private static final String strings = decodeString(toXorChars(""));
    private static final String charset = decodeString(toXorChars(""));

    /**
     * Creates data reader connected to specified input stream.
     *
     * @param input Stream connected to input device, socket, file, etc.
     */
    public DataReader(InputStream input) {
        Assert.notNull(input);
        this.input = new DataInputStream(input);
    }

    /**
     * @return a four-byte integer.
     * @throws IOException if a read problem occurs.
     */
    public int readInt() throws IOException {
        return input.readInt();
    }

    /**
     * @return the byte array read after its four-byte length.
     * @throws IOException if a read problem occurs.
     */
    public byte[] readByteArray() throws IOException {
        try {
            return readBytes(input.readInt());
        } catch (NegativeArraySizeException e) {
            throw new IOException(strings);
        } catch (OutOfMemoryError e) {
            throw new IOException(strings);
        }
    }

    /**
     * @return string read from stream as a byte array.
     * @throws IOException if a read problem occurs.
     */
    public String readString()
            throws IOException {
        return new String(readByteArray(), charset);
    }

    /**
     * @return a non-negative big integer read after its length in bits.
     * @throws IOException if a read problem occurs.
     */
    public BigInteger readBigInteger() throws IOException {
        int bits = readInt();
        int byteCount = (bits + 7) / 8;
        if (byteCount == 0)
            return new BigInteger(new byte[1]);
        try {
            byte[] bytes = readBytes(byteCount);
            return new BigInteger(toUnsignedBytes(bytes));
        } catch (NegativeArraySizeException e) {
            throw new IOException(strings);
        } catch (OutOfMemoryError e) {
            throw new IOException(strings);
        }
    }

    private byte[] readBytes(int length) throws IOException {
        if (length < 0)
            throw new IOException(strings);
        byte[] data = new byte[Math.min(length, 8192)];
        int count = 0;
        while (count < length) {
            if (count == data.length) {
                byte[] grown = new byte[(int) Math.min((long) data.length * 2, (long) length)];
                System.arraycopy(data, 0, grown, 0, count);
                data = grown;
            }
            input.readFully(data, count, data.length - count);
            count = data.length;
        }
        return data;
    }

    private byte[] toUnsignedBytes(byte[] bytes) {
        if (bytes.length < 1 || bytes[0] >= 0)
            return bytes;
        byte[] newBytes = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, newBytes, 1, bytes.length);
        return newBytes;
    }

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'z';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, j = chars.length; i < j; i++) {
            chars[i] ^= (i % 5 == 0) ? '0'
                    : (i % 5 == 1) ? '$'
                    : (i % 5 == 2) ? 'y'
                    : (i % 5 == 3) ? ';'
                    : 122;
        }
        return new String(chars).intern();
    }
}
