package com.elrorio.util.io;

import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.ByteCodec;
import com.elrorio.util.LittleEndianOrder;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongCodec implements DataCodec<Long> {

    //region Static Methods (Public)
    public static void writeLong(long value, ByteCodec byteOrder, OutputStream output) throws IOException {
        output.write(byteOrder.writeLong(value, new byte[8], 0));
    }

    public static void writeLong(long value, OutputStream output) throws IOException {
        writeLong(value, BigEndianCodec.INSTANCE, output);
    }

    public static void writeLittleEndianLong(long value, OutputStream output) throws IOException {
        writeLong(value, LittleEndianOrder.INSTANCE, output);
    }

    public static long readLong(ByteCodec byteOrder, InputStream input) throws IOException {
        byte[] bytes = new byte[8];
        return byteOrder.readLong(StreamUtils.readFully(bytes, input), 0);
    }

    public static long readLong(InputStream input) throws IOException {
        return readLong(BigEndianCodec.INSTANCE, input);
    }

    public static long readLittleEndianLong(InputStream input) throws IOException {
        return readLong(LittleEndianOrder.INSTANCE, input);
    }
    //endregion

    //region Members (Private)
    private final ByteCodec byteOrder;
    //endregion

    //region Constructors (Public)
    public LongCodec(ByteCodec byteOrder) {
        this.byteOrder = byteOrder;
    }
    //endregion

    //region Methods (Public)
    @Override
    public void write(Long t, OutputStream output) throws IOException {
        writeLong(t, byteOrder, output);
    }

    @Override
    public Long read(InputStream input) throws IOException {
        return readLong(byteOrder, input);
    }
    //endregion
}
