package com.elrorio.util.io.primitive;

import com.elrorio.util.ByteConverter;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortCodec implements DataCodec<Short> {

    private final ByteConverter byteOrder;

    public static void writeValue(short value, ByteConverter byteConverter, OutputStream stream) throws IOException {
        stream.write(byteConverter.writeShort(value, new byte[Short.SIZE / 8], 0));
    }

    public static void writeBigEndianValue(short value, OutputStream stream) throws IOException {
        stream.write(value >>> 8);
        stream.write(value);
    }

    public static void writeLittleEndianValue(short value, OutputStream stream) throws IOException {
        stream.write(value);
        stream.write(value >>> 8);
    }

    public static short readValue(ByteConverter byteConverter, InputStream stream) throws IOException {
        return byteConverter.readShort(IoUtils.readFully(new byte[Short.SIZE / 8], stream), 0);
    }

    public static short readBigEndianValue(InputStream stream) throws IOException {
        return (short) (IoUtils.readByte(stream) << 8 | IoUtils.readByte(stream));
    }

    public static short readLittleEndianValue(InputStream stream) throws IOException {
        return (short) (IoUtils.readByte(stream) | IoUtils.readByte(stream) << 8);
    }

    public ShortCodec(ByteConverter byteOrder) {
        this.byteOrder = byteOrder;
    }

    @Override
    public void write(Short value, OutputStream stream) throws IOException {
        writeValue(value, byteOrder, stream);
    }

    @Override
    public Short read(InputStream stream) throws IOException {
        return readValue(byteOrder, stream);
    }
}
