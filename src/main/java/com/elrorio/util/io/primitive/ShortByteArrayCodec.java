package com.elrorio.util.io.primitive;

import com.elrorio.util.ByteCodec2;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stateless codec for reading and writing a byte array to or from an I/O stream, where the size of the array is
 * represented by a <code>short</code> value located before the actual array content.
 *
 * @see ByteCodec2
 */
public class ShortByteArrayCodec implements DataCodec<byte[]> {

    /**
     * Write a byte array to the specified {@link OutputStream}.
     *
     * @param data a byte array containing the data to be written
     * @param offset the position in <code>data</code> to begin reading from
     * @param length the total number of bytes to be read from <code>data</code>
     * @param converter the {@link ByteCodec2} implementation used to encode the length of the array
     * @param out the {@link OutputStream} to write the byte array data to
     * @throws IOException if the write operation failed
     */
    public static void writeValue(byte[] data, int offset, int length, ByteCodec2 converter, OutputStream out) throws IOException {
        Parameters.assertLesserOrEqual(length, 65535L, messages[0]);
        ShortCodec.writeValue((short) length, converter, out);
        out.write(data, offset, length);
    }

    /**
     * Write a byte array to the specified {@link OutputStream}.
     *
     * @param data a byte array containing the data to be written
     * @param converter the {@link ByteCodec2} implementation used to encode the length of the array
     * @param out the {@link OutputStream} to write the byte array data to
     * @throws IOException if the write operation failed
     */
    public static void writeValue(byte[] data, ByteCodec2 converter, OutputStream out) throws IOException {
        writeValue(data, 0, data.length, converter, out);
    }

    /**
     * Write a byte array to the specified {@link OutputStream} encoding the length of the array as a big-endian
     * <code>short</code> value.
     * <p/>
     * <strong>Note:</strong> This is simply a convenience method provided for use with the
     * {@link com.elrorio.util.BigEndianCodec} implementation.
     *
     * @param data a byte array containing the data to be written
     * @param offset the position in <code>data</code> to begin reading from
     * @param length the total number of bytes to be read from <code>data</code>
     * @param out the {@link OutputStream} to write the byte array data to
     * @throws IOException if the write operation failed
     */
    public static void writeBigEndianValue(byte[] data, int offset, int length, OutputStream out) throws IOException {
        Parameters.assertLesserOrEqual(length, 65535L, messages[1]);
        ShortCodec.writeBigEndianValue((short) length, out);
        out.write(data, offset, length);
    }

    /**
     * Write a byte array to the specified {@link OutputStream} encoding the length of the array as a big-endian
     * <code>short</code> value.
     * <p/>
     * <strong>Note:</strong> This is simply a convenience method provided for use with the
     * {@link com.elrorio.util.BigEndianCodec} implementation.
     *
     * @param data a byte array containing the data to be written
     * @param out the {@link OutputStream} to write the byte array data to
     * @throws IOException if the write operation failed
     */
    public static void writeBigEndianValue(byte[] data, OutputStream out) throws IOException {
        writeBigEndianValue(data, 0, data.length, out);
    }

    /**
     * Write a byte array to the specified {@link OutputStream} encoding the length of the array as a little-endian
     * <code>short</code> value.
     * <p/>
     * <strong>Note:</strong> This is simply a convenience method provided for use with
     * {@link com.elrorio.util.LittleEndianOrder} implementation.
     *
     * @param data a byte array containing the data to be written
     * @param offset the position in <code>data</code> to begin reading from
     * @param length the total number of bytes to be read from <code>data</code>
     * @param out the {@link OutputStream} to write the byte array data to
     * @throws IOException if the write operation failed
     */
    public static void writeLittleEndianValue(byte[] data, int offset, int length, OutputStream out) throws IOException {
        Parameters.assertLesserOrEqual(length, 65535L, messages[1]);
        ShortCodec.writeLittleEndianValue((short)length, out);
        out.write(data, offset, length);
    }

    /**
     * Write a byte array to the specified {@link OutputStream} encoding the length of the array as a little-endian
     * <code>short</code> value.
     * <p/>
     * <strong>Note:</strong> This is simply a convenience method provided for use with
     * {@link com.elrorio.util.LittleEndianOrder} implementation.
     *
     * @param data a byte array containing the data to be written
     * @param out the {@link OutputStream} to write the byte array data to
     * @throws IOException if the write operation failed
     */
    public static void writeLittleEndianValue(byte[] data, OutputStream out) throws IOException {
        writeLittleEndianValue(data, 0, data.length, out);
    }

    /**
     * Read a byte array from the specified {@link InputStream} where the length of the array is encoded
     * as a <code>short</code> value.
     *
     * @param converter the {@link ByteCodec2} implementation used to to decode the length of the array
     * @param in the InputStream to read the data from
     * @return the byte array read from the InputStream
     * @throws IOException if the read operation failed
     */
    public static byte[] readValue(ByteCodec2 converter, InputStream in) throws IOException {
        return StreamUtils.readFully(new byte[ShortCodec.readValue(converter, in) & 0xffff], in);
    }

    /**
     * Read a byte array from the specified {@link InputStream} where the length of the array is encoded
     * as a big-endian <code>short</code> value.
     * <p/>
     * <strong>Note:</strong> This is simply a convenience method provided for use with the
     * {@link com.elrorio.util.BigEndianCodec} implementation.
     *
     * @param in the InputStream to read the data from
     * @return the byte array read from the InputStream
     * @throws IOException if the read operation failed
     */
    public static byte[] readBigEndianValue(InputStream in) throws IOException {
        return StreamUtils.readFully(new byte[ShortCodec.readBigEndianValue(in) & 0xffff], in);
    }

    /**
     * Read a byte array from the specified {@link InputStream} where the length of the array is encoded
     * as a little-endian <code>short</code> value.
     * <p/>
     * <strong>Note:</strong> This is simply a convenience method provided for use with the
     * {@link com.elrorio.util.LittleEndianOrder} implementation.
     *
     * @param in the InputStream to read the data from
     * @return the byte array read from the InputStream
     * @throws IOException if the read operation failed
     */
    public static byte[] readLittleEndianValue(InputStream in) throws IOException {
        return StreamUtils.readFully(new byte[ShortCodec.readLittleEndianValue(in) & 0xffff], in);
    }

    private final ByteCodec2 converter;

    /**
     * Create a type codec for reading and writing a <code>byte</code> array using the {@link ByteCodec2}
     * implementation provided to encode and decode the array length during I/O operations.
     *
     * @param converter the {@link ByteCodec2} implementation to use for encoding and decoding array length
     *
     * @see com.elrorio.util.BigEndianCodec
     * @see com.elrorio.util.LittleEndianOrder
     */
    public ShortByteArrayCodec(ByteCodec2 converter) {
        this.converter = converter;
    }

    @Override
    public void write(byte[] data, OutputStream out) throws IOException {
        writeValue(data, converter, out);
    }

    @Override
    public byte[] read(InputStream in) throws IOException {
        return readValue(converter, in);
    }

    private static final String[] messages = new String[]{
			"".intern(), "".intern()
    };

}
