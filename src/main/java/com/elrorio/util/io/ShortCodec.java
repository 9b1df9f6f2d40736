package com.elrorio.util.io;

import com.elrorio.util.ByteCodec;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The codec for short values
 */
public class ShortCodec implements DataCodec<Short> {

    /**
     * Write an short value to the stream using specified byte order.
     *
     * @param value  the short value to write
     * @param order  the byte order to use (cant be <code>null</code>)
     * @param result the output stream to write to (cant be <code>null</code>)
     * @throws IOException for i/o errors
     */
    public static void writeShort(short value, ByteCodec order, OutputStream result)
            throws IOException {
        result.write(order.writeShort(value, new byte[2], 0));
    }

    /**
     * Writes an short value to the stream in MSB order.
     *
     * @param value  the short value to write
     * @param result the output stream to write to (cant be <code>null</code>)
     * @throws IOException for i/o errors
     */
    public static void writeShort(short value, OutputStream result) throws IOException {
        result.write(value >>> 8);
        result.write(value);
    }

    /**
     * Writes an short value to the stream in LSB order.
     *
     * @param value  the short value to write
     * @param result the output stream to write to (cant be <code>null</code>)
     * @throws IOException for i/o errors
     */
    public static void writeShortLittleEndian(short value, OutputStream result) throws IOException {
        result.write(value);
        result.write(value >>> 8);
    }

    /**
     * Reads an short value from the stream using specified byte order.
     *
     * @param order the required byte order (cant be <code>null</code>)
     * @param in    the input stream to read (cant be <code>null</code>)
     * @return the read short value
     * @throws IOException for i/o errors
     */
    public static short readShort(ByteCodec order, InputStream in) throws IOException {
        byte[] arr = StreamUtils.readFully(new byte[2], in);
        return order.readShort(arr, 0);
    }

    /**
     * Reads an short value from the stream in MSB order.
     *
     * @param in the input stream to read (cant be <code>null</code>)
     * @return the read short value
     * @throws IOException for i/o errors
     */
    public static short readShort(InputStream in) throws IOException {
        return (short) (StreamUtils.readUnsignedByte(in) << 8 | StreamUtils.readUnsignedByte(in));
    }

    /**
     * Reads an short value from the stream in LSB order.
     *
     * @param in the input stream to read (cant be <code>null</code>)
     * @return the read short value
     * @throws IOException for i/o errors
     */
    public static short readShortLittleEndian(InputStream in) throws IOException {
        return (short) (StreamUtils.readUnsignedByte(in) | StreamUtils.readUnsignedByte(in) << 8);
    }

    private final ByteCodec order;

    public ShortCodec(ByteCodec order) {
        this.order = order;
    }

    public void write(Short value, OutputStream out) throws IOException {
        writeShort(value.shortValue(), order, out);
    }

    public Short read(InputStream in) throws IOException {
        return readShort(order, in);
    }
}
