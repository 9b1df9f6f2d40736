package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;

public class DataReader2 {

    private static final String CHARSET = decodeString(decodeChars(""));
    private static final int INITIAL_BUFFER_SIZE = 8192;
    private final DataInputStream din;
    private static final String errorMessage = decodeString(decodeChars(""));

    public DataReader2(InputStream in) {
        Assert.notNull(in);
        din = new DataInputStream(in);
    }

    public int readLength() throws IOException {
        return din.readInt();
    }

    public byte[] readBytes() throws IOException {
        byte[] b;
        try {
            int length = readLength();
            // the buffer grows only as data actually arrives
            b = new byte[Math.min(length, INITIAL_BUFFER_SIZE)];
            int count = 0;
            while (count < length) {
                if (count == b.length) {
                    b = Arrays.copyOf(b, (int) Math.min((long) length, (long) b.length * 2));
                }
                din.readFully(b, count, b.length - count);
                count = b.length;
            }
        } catch (NegativeArraySizeException e) {
            throw new IOException(errorMessage);
        } catch (OutOfMemoryError e) {
            throw new IOException(errorMessage);
        }
        return b;
    }

    public String readString() throws IOException {
        return new String(readBytes(), CHARSET);
    }

    public BigInteger readBigInteger() throws IOException {
        byte[] b = readBytes();
        return new BigInteger(toPositive(b));
    }

    // prepends a zero byte so that a set high bit is not read as a sign
    private byte[] toPositive(byte[] b) {
        if (b[0] >= 0) {
            return b;
        }

        byte[] out = new byte[b.length + 1];
        System.arraycopy(b, 0, out, 1, b.length);
        return out;
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= '@';
        }
        return ac;
    }

    // XOR key cycles through five values
    private static String decodeString(char ac[]) {
        int j = ac.length;
        for (int i = 0; j > i; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    // fall through
                default:
                    k = 64;
                    break;

                case 1:
                    k = 43;
                    break;

                case 2:
                    k = 39;
                    break;

                case 3:
                    k = 15;
                    break;

                case 4:
                    k = 64;
                    break;
            }
            ac[i] = (char) (ac[i] ^ k);
        }

        return (new String(ac)).intern();
    }
}
