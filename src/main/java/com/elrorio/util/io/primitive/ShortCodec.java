package com.elrorio.util.io.primitive;

import com.elrorio.util.ByteCodec2;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stateless codec for reading and writing a {@link Short} instance to or from an I/O stream.
 *
 * @see Short
 * @see ByteCodec2
 */
public class ShortCodec implements DataCodec<Short> {

    /**
     * Write a <code>short</code> value to the specified {@link OutputStream}.
     *
     * @param value the value to write
     * @param converter the {@link ByteCodec2} implementation used to encode the value
     * @param out the {@link OutputStream} to write the value to
     * @throws IOException if a communications error occurs
     */
    public static void writeValue(short value, ByteCodec2 converter, OutputStream out) throws IOException {
        out.write(converter.writeShort(value, new byte[2], 0));
    }

    /**
     * Write a big-endian <code>short</code> value to the specified {@link OutputStream}.
     * <p/>
     * <strong>Note:</strong> This is simply a convenience method provided for use with the
     * {@link com.elrorio.util.BigEndianCodec} implementation.
     *
     * @param value the value to write
     * @param out the {@link OutputStream} to write the value to
     * @throws IOException if a communications error occurs
     */
    public static void writeBigEndianValue(short value, OutputStream out) throws IOException {
        out.write(value >>> 8);
        out.write(value);
    }

    /**
     * Write a little-endian <code>short</code> value to the specified {@link OutputStream}.
     * <p/>
     * <strong>Note:</strong> This is simply a convenience method provided for use with the
     * {@link com.elrorio.util.LittleEndianOrder} implementation.
     *
     * @param value the value to write
     * @param out the {@link OutputStream} to write the value to
     * @throws IOException if a communications error occurs
     */
    public static void writeLittleEndianValue(short value, OutputStream out) throws IOException {
        out.write(value);
        out.write(value >>> 8);
    }

    /**
     * Read a <code>short</code> value from the specified {@link InputStream}.
     *
     * @param converter the {@link ByteCodec2} implementation used to decode the value
     * @param in the {@link InputStream} to read the value from
     * @return a <code>short</code> value read from the specified {@link InputStream}
     * @throws IOException if a communications error occurs
     */
    public static short readValue(ByteCodec2 converter, InputStream in) throws IOException {
        return converter.readShort(StreamUtils.readFully(new byte[2], in), 0);
    }

    /**
     * Read a big-endian <code>short</code> value from the specified {@link InputStream}.
     * <p/>
     * <strong>Note:</strong> This is simply a convenience method provided for use with the
     * {@link com.elrorio.util.BigEndianCodec} implementation.
     *
     * @param in the {@link InputStream} to read the value from
     * @return a <code>short</code> value read from the specified {@link InputStream}
     * @throws IOException if a communications error occurs
     */
    public static short readBigEndianValue(InputStream in) throws IOException {
        return (short) ((StreamUtils.readUnsignedByte(in) << 8) |
                        (StreamUtils.readUnsignedByte(in)));
    }

    /**
     * Read a little-endian <code>short</code> value from the specified {@link InputStream}.
     * <p/>
     * <strong>Note:</strong> This is simply a convenience method provided for use with the
     * {@link com.elrorio.util.LittleEndianOrder} implementation.
     *
     * @param in the {@link InputStream} to read the value from
     * @return a <code>short</code> value read from the specified {@link InputStream}
     * @throws IOException if a communications error occurs
     */
    public static short readLittleEndianValue(InputStream in) throws IOException {
        return (short) (StreamUtils.readUnsignedByte(in) |
                       (StreamUtils.readUnsignedByte(in) << 8));
    }

    private final ByteCodec2 converter;

    /**
     * Create a {@link Short} codec using the {@link ByteCodec2} implementation provided to encode and decode the value
     * during I/O operations.
     *
     * @param converter the {@link ByteCodec2} implementation to use for encoding and decoding the value
     *
     * @see com.elrorio.util.BigEndianCodec
     * @see com.elrorio.util.LittleEndianOrder
     */
    public ShortCodec(ByteCodec2 converter) {
        this.converter = converter;
    }

    @Override
    public void write(Short value, OutputStream os) throws IOException {
        writeValue(value, converter, os);
    }

    @Override
    public Short read(InputStream is) throws IOException {
        return readValue(converter, is);
    }

}
