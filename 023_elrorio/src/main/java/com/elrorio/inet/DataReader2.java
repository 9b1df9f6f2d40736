package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader2 {

    private final DataInputStream input;

    public DataReader2(final InputStream input) {
        Assert.notNull(input);
        this.input = new DataInputStream(input);
    }

    public int readInt() throws IOException {
        return input.readInt();
    }

    public byte[] readBytes() throws IOException {
        try {
            final byte[] bytes = new byte[readInt()];
            input.readFully(bytes);
            return bytes;
        } catch (NegativeArraySizeException exception) {
            throw new IOException(s);
        } catch (OutOfMemoryError exception) {
            throw new IOException(s);
        }
    }

    public String readString() throws IOException {
        return new String(readBytes(), cs);
    }

    // The length prefix is given in bits.
    public BigInteger readBigInteger() throws IOException {
        final int size = (readInt() + 7) / 8;
        if (size == 0) {
            return new BigInteger(new byte[1]);
        }
        try {
            final byte[] bytes = new byte[size];
            input.readFully(bytes);
            return new BigInteger(withSignByte(bytes));
        } catch (NegativeArraySizeException exception) {
            throw new IOException(s);
        } catch (OutOfMemoryError exception) {
            throw new IOException(s);
        }
    }

    // Prepends a zero byte so that a set high bit is not read as a negative sign.
    private byte[] withSignByte(final byte[] src) {
        if (1 > src.length || 0 <= src[0]) {
            return src;
        }
        final byte[] dst = new byte[src.length + 1];
        System.arraycopy(src, 0, dst, 1, src.length);
        return dst;
    }

    private static final String cs = decode(prepare(""));

    private static final String s = decode(prepare(""));

    // Strings are kept masked and unmasked when the class is loaded.
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
