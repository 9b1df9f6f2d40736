/*
 * Serializes a byte array as a single length byte followed by the bytes, so an array can hold at
 * most 255 bytes. Reading takes the length byte as unsigned and then fills a buffer of exactly
 * that size. The static methods carry the format and the instance methods delegate to them.
 */
package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provide functionalities to read/write byte arrays from/to streams
 */
public class ByteArrayCodec2 implements ReadableCodec<byte[]> {

    private static final String rangeMessage = decode(114, toChars(""));

    @Override
    public void write(byte[] bytes, OutputStream outputStream) throws IOException {
        writeBytes(bytes, outputStream);
    }

    public static void writeBytes(byte[] bytes, int bytesOff, int bytesLen, OutputStream outputStream) throws IOException {
        // The length must fit in one unsigned byte, and 255 is the largest value accepted.
        Preconditions.requireLessOrEqual(bytesLen, 255L, rangeMessage);
        // Casting keeps the low 8 bits, so a length of 200 is written as the byte 0xC8.
        ByteCodec.writeByte((byte) bytesLen, outputStream);
        outputStream.write(bytes, bytesOff, bytesLen);
    }

    public static void writeBytes(byte[] bytes, OutputStream outputStream) throws IOException {
        writeBytes(bytes, 0, bytes.length, outputStream);
    }

    @Override
    public byte[] read(InputStream inputStream) throws IOException {
        return readBytes(inputStream);
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {

        // Masking removes the sign of the byte: 0xC8 reads as -56 and becomes 200, so lengths from
        // 128 to 255 survive the round trip.
        int len = ByteCodec.readByte(inputStream) & 0xFF;

        return StreamUtils.readFully(
                new byte[len],
                inputStream);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    // Decodes an embedded string constant
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
