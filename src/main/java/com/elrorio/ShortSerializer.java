package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortSerializer implements ReadableCodec<Short> {

    private final BinaryCodec order;

    public ShortSerializer(final BinaryCodec order) {
        this.order = order;
    }

    @Override
    public void write(final Short value, final OutputStream output) throws IOException {
        writeShort(value.shortValue(), order, output);
    }

    @Override
    public Short read(final InputStream input) throws IOException {
        return readShort(order, input);
    }

    public static void writeShort(final short value, final BinaryCodec order, final OutputStream output) throws IOException {
        output.write(order.writeShort(value, new byte[2], 0));
    }

    public static void writeBigEndianShort(final short value, final OutputStream output) throws IOException {
        output.write(value >>> 8);
        output.write(value);
    }

    public static void writeLittleEndianShort(final short value, final OutputStream output) throws IOException {
        output.write(value);
        output.write(value >>> 8);
    }

    public static short readShort(final BinaryCodec order, final InputStream input) throws IOException {
        return order.readShort(StreamUtils.readFully(new byte[2], input), 0);
    }

    public static short readBigEndianShort(final InputStream input) throws IOException {
        return (short) (StreamUtils.readUnsignedByte(input) << 8 | StreamUtils.readUnsignedByte(input));
    }

    public static short readLittleEndianShort(final InputStream input) throws IOException {
        return (short) (StreamUtils.readUnsignedByte(input) | StreamUtils.readUnsignedByte(input) << 8);
    }

}
