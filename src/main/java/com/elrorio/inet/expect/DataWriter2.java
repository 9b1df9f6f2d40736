package com.elrorio.inet.expect;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * Simple class for writing big-endian values, length-prefixed byte
 * arrays and strings to an OutputStream
 */
public class DataWriter2 {

    private final OutputStream out;

    private final boolean closeOnFinish;

    public static boolean debugFlag;

    private static final String strings = decrypt(decryptChars(""));

    /**
     * Initialises a new DataWriter2 with the provided OutputStream
     */
    public DataWriter2(OutputStream out, boolean closeOnFinish) {
        Assert.notNull(out);
        this.out = out;
        this.closeOnFinish = closeOnFinish;
    }

    /**
     * Closes the underlying OutputStream if closeOnFinish is true.
     */
    public void close() {
        if (closeOnFinish) {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Writes a boolean (as a byte, 1 for true, 0 for false)
     */
    public void writeBoolean(boolean b) throws IOException {
        writeByte(b ? 1 : 0);
    }

    /**
     * Writes a single byte
     */
    public void writeByte(int intValue) throws IOException {
        out.write(intValue);
    }

    public void writeUnsignedInt(long longValue) throws IOException {
        writeInt((int) (longValue & 0xFFFFFFFFL));
    }

    public void writeInt(int intValue) throws IOException {
        writeByte((intValue >> 24) & 0xFF);
        writeByte((intValue >> 16) & 0xFF);
        writeByte((intValue >> 8) & 0xFF);
        writeByte((intValue >> 0) & 0xFF);
    }

    public void writeBigIntegerAsLong(BigInteger bigInteger) throws IOException {
        writeLong(bigInteger.longValue());
    }

    public void writeLong(long longValue) throws IOException {
        writeByte((int) ((longValue >> 56) & 0xFF));
        writeByte((int) ((longValue >> 48) & 0xFF));
        writeByte((int) ((longValue >> 40) & 0xFF));
        writeByte((int) ((longValue >> 32) & 0xFF));
        writeByte((int) ((longValue >> 24) & 0xFF));
        writeByte((int) ((longValue >> 16) & 0xFF));
        writeByte((int) ((longValue >> 8) & 0xFF));
        writeByte((int) ((longValue >> 0) & 0xFF));
    }

    public void writeString(String strValue) throws IOException {
        writeBytes(strValue.getBytes());
    }

    public void writeBytes(byte[] bytes) throws IOException {
        writeBytesRange(bytes, 0, bytes.length);
    }

    public void writeBytesRange(byte[] bytes, int offset, int length) throws IOException {
        writeUnsignedInt(length);
        out.write(bytes, offset, length);
    }

    public void writeBigInteger(BigInteger bigInteger) throws IOException {
        writeRawBytes(bigInteger.toByteArray());
    }

    public void writeStringList(String[] strings) throws IOException {

        boolean debugFlag = DataWriter2.debugFlag;
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < strings.length; i++) {
            buffer.append(strings[i]);
            if (i < strings.length - 1) {
                buffer.append(',');
            }
            if (debugFlag) {
                break;
            }
        }
        writeString(buffer.toString());
    }

    public void writeLine(String str) throws IOException {

        String suffix = strings;
        writeRawBytes(str.getBytes());
        writeRawBytes(suffix.getBytes());
    }

    public void writeRawBytes(byte[] bytes) throws IOException {
        writeRawBytesRange(bytes, 0, bytes.length);
    }

    public void writeRawBytesRange(byte[] bytes, int offset, int length) throws IOException {
        out.write(bytes, offset, length);
    }

    private static String decrypt(char[] cipher) {
        final char[] _cipher = cipher;
        final char[] _txt = new char[_cipher.length];
        char _key;
        for (int _pos = 0, _len = _cipher.length; _len > _pos; _pos++) {
            switch (_pos % 5) {
                case 0:
                    _key = 0x30;
                    break;
                case 1:
                    _key = 0x11;
                    break;
                case 2:
                    _key = 0x1b;
                    break;
                case 3:
                    _key = 0x76;
                    break;
                default:
                    _key = 0x6e;
                    break;
            }
            _txt[_pos] = (char) (_cipher[_pos] ^ _key);
        }

        return new String(_txt).intern();
    }

    private static char[] decryptChars(String str) {
        char[] _arr = str.toCharArray();

        if (_arr.length < 2) {
            _arr[0] ^= 110;
        }

        return _arr;
    }

}
