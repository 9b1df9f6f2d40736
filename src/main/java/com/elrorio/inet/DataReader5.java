package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader5 {
    private static final int[] key = {0x2D, 0x54, 0x6F, 0x2A, 0x41};
    private static final String charset;
    private final DataInputStream input;
    private static final String errorMessage =
            decodeXor(toKeyChars(""));

    static {
        charset = decodeXor(toKeyChars(""));
    }

    public DataReader5(InputStream input) {
        Assert.notNull(input);
        this.input = new DataInputStream(input);
    }

    public byte[] readByteArray() throws IOException {
        try {
            int length = this.input.readInt();
            if (length < 0) {
                throw new IOException(errorMessage);
            }
            return readBytes(length);
        } catch (NegativeArraySizeException e) {
            throw new IOException(errorMessage);
        } catch (OutOfMemoryError e) {
            throw new IOException(errorMessage);
        }
    }

    private byte[] readBytes(int length) throws IOException {
        int chunkSize = Math.min(length, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            this.input.readFully(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    public String readString() throws IOException {
        return new String(readByteArray(), charset);
    }

    public BigInteger readBigInteger() throws IOException {
        return new BigInteger(readByteArray());
    }

    private static char[] toKeyChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 0x41);
        }
        return chars;
    }

    private static String decodeXor(char[] data) {
        for (int i=0, length=data.length; i < length; i++) {
            data[i] = (char) (((int) data[i]) ^
                    (key[i%5]));
        }
        return new String(data).intern();
    }
}
