package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongSerializer implements ReadableCodec<Long> {

    private final BinaryCodec order;

    public LongSerializer(final BinaryCodec order) {
        this.order = order;
    }

    @Override
    public void write(final Long value, final OutputStream output) throws IOException {
        writeLong(value.longValue(), order, output);
    }

    @Override
    public Long read(final InputStream input) throws IOException {
        return readLong(order, input);
    }

    public static void writeLong(final long value, final BinaryCodec order, final OutputStream output) throws IOException {
        output.write(order.writeLong(value, new byte[8], 0));
    }

    public static void writeBigEndian(final long value, final OutputStream output) throws IOException {
        writeLong(value, BigEndianCodec.INSTANCE, output);
    }

    public static void writeLittleEndian(final long value, final OutputStream output) throws IOException {
        writeLong(value, LittleEndianCodec.INSTANCE, output);
    }

    public static long readLong(final BinaryCodec order, final InputStream input) throws IOException {
        return order.readLong(StreamUtils.readFully(new byte[8], input), 0);
    }

    public static long readBigEndian(final InputStream input) throws IOException {
        return readLong(BigEndianCodec.INSTANCE, input);
    }

    public static long readLittleEndian(final InputStream input) throws IOException {
        return readLong(LittleEndianCodec.INSTANCE, input);
    }

}
