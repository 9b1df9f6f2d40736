package com.elrorio.util.io;

import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SizedByteArrayCodec implements DataCodec<byte[]> {

    //region Class Constants (Private)
    private static final String rangeMessage;

    static {
        // Decodes the masked message text
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (25 ^ mask));
            i++;
        } while (i < chars.length);
        rangeMessage = new String(chars).intern();
    }
    //endregion

    //region Static Methods (Public)
    public static void writeBytes(byte[] bytes, int off, int len, OutputStream output) throws IOException {
        Preconditions.checkLessOrEqual(len, 255L, rangeMessage);
        ByteCodec.writeByte((byte) len, output);
        output.write(bytes, off, len);
    }

    public static void writeBytes(byte[] bytes, OutputStream output) throws IOException {
        writeBytes(bytes, 0, bytes.length, output);
    }

    public static byte[] readBytes(InputStream input) throws IOException {
        int len = ByteCodec.readByte(input) & 0xFF;
        byte[] bytes = new byte[len];
        return StreamUtils.readFully(bytes, input);
    }
    //endregion

    @Override
    public byte[] read(InputStream input) throws IOException {
        return readBytes(input);
    }

    @Override
    public void write(byte[] bytes, OutputStream output) throws IOException {
        writeBytes(bytes, output);
    }
}
