package com.elrorio.util.io.primitive;

import com.elrorio.util.ByteCodec2;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntCodec implements DataCodec<Integer> {

    public static void writeValue(int value, ByteCodec2 intFormat, OutputStream out) throws IOException {
        out.write(intFormat.writeInt(value, new byte[4], 0));
    }

    public static void writeBigEndianValue(int value, OutputStream out) throws IOException {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    public static void writeLittleEndianValue(int value, OutputStream out) throws IOException {
        out.write(value);
        out.write(value >>> 8);
        out.write(value >>> 16);
        out.write(value >>> 24);
    }

    public static int readValue(ByteCodec2 intFormat, InputStream in) throws IOException {
        return intFormat.readInt(StreamUtils.readFully(new byte[4], in), 0);
    }

    public static int readBigEndianValue(InputStream in) throws IOException {
        int ch1 = StreamUtils.readUnsignedByte(in);
        int ch2 = StreamUtils.readUnsignedByte(in);
        int ch3 = StreamUtils.readUnsignedByte(in);
        int ch4 = StreamUtils.readUnsignedByte(in);
        return (ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ch4;
    }

    public static int readLittleEndianValue(InputStream in) throws IOException {
        int ch1 = StreamUtils.readUnsignedByte(in);
        int ch2 = StreamUtils.readUnsignedByte(in);
        int ch3 = StreamUtils.readUnsignedByte(in);
        int ch4 = StreamUtils.readUnsignedByte(in);
        return ch1 | (ch2 << 8) | (ch3 << 16) | (ch4 << 24);
    }

    private final ByteCodec2 intFormat;

    public IntCodec(ByteCodec2 intFormat) {
        this.intFormat = intFormat;
    }

    @Override
    public void write(Integer anInt, OutputStream os) throws IOException {
        writeValue(anInt, intFormat, os);
    }

    @Override
    public Integer read(InputStream is) throws IOException {
        return readValue(intFormat, is);
    }

}
