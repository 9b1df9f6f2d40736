package com.elrorio.util.io;

import com.elrorio.util.ByteCodec;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The codec for byte arrays
 */
public class ByteArrayCodec implements DataCodec<byte[]> {

    private static final String[] strings;

    /*
     * decodes the strings at class initialization
     */
    static {
        String[] decoded = new String[2];
        int index = 0;
        final String s = "";
        final int l = "".length();
        char d = '\u0010';
        int p = -1;
        while (true) {
            p++;
            final char[] t = s.substring(p, p + d).toCharArray();
            int k = 0;
            do {
                t[k] = (char) (t[k] ^ (40 ^ (k % 7 == 0 ? '\u0048' : k % 7 == 1 ? '\u0003' : k % 7 == 2 ? '\u0070' : k % 7 == 3 ? '\u003c' : k % 7 == 4 ? '\u0071' : k % 7 == 5 ? '\u000b' : '\u0021')));
            } while (++k < t.length);
            decoded[index++] = new String(t).intern();
            if ((p += d) >= l) {
                break;
            }
            d = s.charAt(p);
        }
        strings = decoded;
    }

    /**
     * Writes a byte[] to the stream, inserting its byte count.
     *
     * @param source the byte[] to write (cant be <code>null</code>)
     * @param result the output stream to write to (cant be <code>null</code>)
     * @param order the byte order (cant be <code>null</code>)
     * @throws IOException for i/o errors
     * @throws IllegalArgumentException if the array has more than 65536 bytes                  
     */
    public static void writeArray(byte[] source, ByteCodec order, OutputStream result) throws IOException {
        writeSegment(source, 0, source.length, order, result);
    }

    /**
     * Writes a byte[] segment to the stream, inserting its byte count.
     *
     * @param source the byte[] with the data to write (cant be <code>null</code>)
     * @param offset the first byte position in the source to read
     * @param len the byte count to read
     * @param result the output stream to write to (cant be <code>null</code>)
     * @param order the byte order (cant be <code>null</code>)
     * @throws IOException for i/o errors
     * @throws IllegalArgumentException if the data len has more than 65536 bytes                  
     */
    public static void writeSegment(byte[] source, int offset, int len, ByteCodec order,
                                    OutputStream result) throws IOException {
        Preconditions.checkLessOrEqual(len, 65536L, strings[1]);
        ShortCodec.writeShort((short) len, order, result);
        result.write(source, offset, len);
    }

    /**
     * Writes a byte[] segment to the stream, inserting its byte count.
     *
     * @param source the byte[] with the data to write (cant be <code>null</code>)
     * @param offset the first byte position in the source to read
     * @param len the byte count to read
     * @param result the output stream to write to (cant be <code>null</code>)
     * @throws IOException for i/o errors
     * @throws IllegalArgumentException if the data len has more than 65536 bytes
     */
    public static void writeSegment(byte[] source, int offset, int len, OutputStream result)
            throws IOException {
        Preconditions.checkLessOrEqual(len, 65536L, strings[1]);
        ShortCodec.writeShort((short) len, result);
        result.write(source, offset, len);
    }

    /**
     * Writes a byte[] to the stream, inserting its byte count.
     *
     * @param source the byte[] to write (cant be <code>null</code>)
     * @param result the output stream to write to (cant be <code>null</code>)
     * @throws IOException for i/o errors
     * @throws IllegalArgumentException if the array has more than 65536 bytes
     */
    public static void writeArray(byte[] source, OutputStream result) throws IOException {
        writeSegment(source, 0, source.length, result);
    }

    /**
     * Writes a byte[] segment to the stream, inserting its byte count (little-endian).
     *
     * @param source the byte[] with the data to write (cant be <code>null</code>)
     * @param offset the first byte position in the source to read
     * @param len the byte count to read
     * @param result the output stream to write to (cant be <code>null</code>)
     * @throws IOException for i/o errors
     * @throws IllegalArgumentException if the data len has more than 65536 bytes
     */
    public static void writeSegmentLittleEndian(byte[] source, int offset, int len, OutputStream result)
            throws IOException {
        Preconditions.checkLessOrEqual(len, 65536L, strings[0]);
        ShortCodec.writeShortLittleEndian((short) len, result);
        result.write(source, offset, len);
    }

    /**
     * Writes a byte[] to the stream, inserting its byte count (little-endian).
     *
     * @param source the byte[] to write (cant be <code>null</code>)
     * @param result the output stream to write to (cant be <code>null</code>)
     * @throws IOException for i/o errors
     * @throws IllegalArgumentException if the array has more than 65536 bytes
     */
    public static void writeArrayLittleEndian(byte[] source, OutputStream result) throws IOException {
        writeSegmentLittleEndian(source, 0, source.length, result);
    }

    /**
     * Reads a byte[] from the stream, laking its byte count.
     *
     * @param in the input stream to read (cant be <code>null</code>)
     * @param order the byte order (cant be <code>null</code>)
     * @throws IOException for i/o errors
     * @return the read byte[] (never <code>null</code>)
     */
    public static byte[] readArray(ByteCodec order, InputStream in) throws IOException {
        int len = ShortCodec.readShort(order, in) & 0xFFFF;
        return StreamUtils.readFully(new byte[len], in);
    }

    /**
     * Reads a byte[] from the stream, laking its byte count.
     *
     * @param in the input stream to read (cant be <code>null</code>)
     * @throws IOException for i/o errors
     * @return the read byte[] (never <code>null</code>)
     */
    public static byte[] readArray(InputStream in) throws IOException {
        int len = ShortCodec.readShort(in) & 0xFFFF;
        return StreamUtils.readFully(new byte[len], in);
    }

    /**
     * Reads a byte[] from the stream, laking its byte count (little-endian).
     *
     * @param in the input stream to read (cant be <code>null</code>)
     * @throws IOException for i/o errors
     * @return the read byte[] (never <code>null</code>)
     */
    public static byte[] readArrayLittleEndian(InputStream in) throws IOException {
        int len = ShortCodec.readShortLittleEndian(in) & 0xFFFF;
        return StreamUtils.readFully(new byte[len], in);
    }

    private final ByteCodec order;

    public ByteArrayCodec(ByteCodec order) {
        this.order = order;
    }

    public void write(byte[] source, OutputStream out) throws IOException {
        writeArray(source, order, out);
    }

    public byte[] read(InputStream in) throws IOException {
        return readArray(order, in);
    }
}
