package com.elrorio.inet;

import com.elrorio.inet.keys.ByteSource;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class UnsignedInt implements Comparable {

    public static final long MIN_VALUE = 0;
    public static final long MAX_VALUE = 4294967295L;
    public static final int BYTE_LENGTH = 4;
    private final long value;
    private static final String rangeMessage = decodeString(decodeChars(""));

    public static long readUInt(InputStream inputstream) throws IOException {
        return (long) ((IOTools.read(inputstream) << 24 | IOTools.read(inputstream) << 16 | IOTools.read(inputstream) << 8 | IOTools.read(inputstream)) & 0xffffffffL);
    }

    public static void writeUInt(long l, OutputStream outputstream) throws IOException {
        int i = (int) (l & 0xffffffff);
        outputstream.write(i >>> 24 & 0xff);
        outputstream.write(i >>> 16 & 0xff);
        outputstream.write(i >>> 8 & 0xff);
        outputstream.write(i & 0xff);
    }

    public static long readUIntStrict(InputStream inputstream)
            throws IOException {
        Assert.notNull(inputstream);
        return (long) (ByteSource.readByte(inputstream) & 0xff) << 24
                |
                (long) (ByteSource.readByte(inputstream) & 0xff) << 16
                | (long) (ByteSource.readByte(inputstream) & 0xff) << 8
                | (long) (ByteSource.readByte(inputstream) & 0xff) << 0;
    }

    public static int readUIntAsInt(InputStream inputstream)
            throws IOException {
        return (int) readUIntStrict(inputstream);
    }

    public static UnsignedInt readValue(InputStream inputstream)
            throws IOException {
        return new UnsignedInt(readUIntStrict(inputstream));
    }

    public static void writeUIntStrict(long l, OutputStream outputstream)
            throws IOException {
        Assert.notNull(outputstream);
        outputstream.write((int) (l >>> 24) & 0xff);
        outputstream.write((int) (l >>> 16) & 0xff);
        outputstream.write((int) (l >>> 8) & 0xff);
        outputstream.write((int) (l >>> 0) & 0xff);
    }

    public static void writeIntValue(int i, OutputStream outputstream)
            throws IOException {
        writeUIntStrict((long) i, outputstream);
    }

    public UnsignedInt(long l) {
        Assert.inRangeInclusive((long) l, 0, 4294967295L, rangeMessage + l);
        value = l;
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnsignedInt)) {
            return false;
        } else {
            UnsignedInt unsignedint = (UnsignedInt) obj;
            return value == unsignedint.value;
        }
    }

    @Override
    public int hashCode() {
        return (int) (value ^ value >>> 32);
    }

    public int compareTo(Object obj) {
        UnsignedInt unsignedint = (UnsignedInt) obj;
        if (value < unsignedint.value) {
            return -1;
        }
        return value <= unsignedint.value ? 0 : 1;
    }

    public void write(OutputStream outputstream) throws IOException {
        writeUIntStrict(value, outputstream);
    }

    public static int readIntAt(byte abyte0[], int i) {
        return (abyte0[i] & 0xff) << 24 | (abyte0[i + 1] & 0xff) << 16
                | (abyte0[i + 2] & 0xff) << 8 | abyte0[i + 3] & 0xff;
    }

    public static void writeIntAt(int i, byte abyte0[], int j) {
        abyte0[j] = (byte) (i >> 24 & 0xff);
        abyte0[j + 1] = (byte) (i >> 16 & 0xff);
        abyte0[j + 2] = (byte) (i >> 8 & 0xff);
        abyte0[j + 3] = (byte) (i & 0xff);
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 'u';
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
                    k = 73;
                    break;

                case 1:
                    k = 84;
                    break;

                case 2:
                    k = 63;
                    break;

                case 3:
                    k = 87;
                    break;

                default:
                    k = 117;
                    break;
            }
            ac[i] = (char) (ac[i] ^ k);
        }

        return (new String(ac)).intern();
    }
}
