package com.elrorio.util.io.primitive;

import com.elrorio.util.BigEndian;
import com.elrorio.util.LittleEndian;
import com.elrorio.util.ByteConverter;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongCodec implements DataCodec<Long> {

    private final ByteConverter byteOrder;

    public static void writeValue(long value, ByteConverter byteConverter, OutputStream stream) throws IOException {
        stream.write(byteConverter.writeLong(value, new byte[Long.SIZE / 8], 0));
    }

    public static void writeBigEndianValue(long value, OutputStream stream) throws IOException {
        writeValue(value, BigEndian.converter, stream);
    }

    public static void writeLittleEndianValue(long value, OutputStream stream) throws IOException {
        writeValue(value, LittleEndian.converter, stream);
    }

    public static long readValue(ByteConverter byteConverter, InputStream stream) throws IOException {
        return byteConverter.readLong(IoUtils.readFully(new byte[Long.SIZE / 8], stream), 0);
    }

    public static long readBigEndianValue(InputStream stream) throws IOException {
        return readValue(BigEndian.converter, stream);
    }

    public static long readLittleEndianValue(InputStream stream) throws IOException {
        return readValue(LittleEndian.converter, stream);
    }

    public LongCodec(ByteConverter byteOrder) {
        this.byteOrder = byteOrder;
    }

    @Override
    public void write(Long value, OutputStream stream) throws IOException {
        writeValue(value, byteOrder, stream);
    }

    @Override
    public Long read(InputStream stream) throws IOException {
        return readValue(byteOrder, stream);
    }
}
