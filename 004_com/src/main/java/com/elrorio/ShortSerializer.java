package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortSerializer implements ReadWriter<Short> {
    private final ByteCodec codec;

    public static void writeShort(short value, ByteCodec codec, OutputStream stream) throws IOException {
        stream.write(codec.writeShort(value, new byte[2], 0));
    }

    public static void writeShortBigEndian(short value, OutputStream stream) throws IOException {
        stream.write(value >>> 8);
        stream.write(value);
    }

    public static void writeShortLittleEndian(short value, OutputStream stream) throws IOException {
        stream.write(value);
        stream.write(value >>> 8);
    }

    public static short readShort(ByteCodec codec, InputStream stream) throws IOException {
        return codec.readShort(IoUtils.readFully(new byte[2], stream), 0);
    }

    public static short readShortBigEndian(InputStream stream) throws IOException {
        return (short) ((IoUtils.readUnsignedByte(stream) << 8) | IoUtils.readUnsignedByte(stream));
    }

    public static short readShortLittleEndian(InputStream stream) throws IOException {
        return (short) (IoUtils.readUnsignedByte(stream) | (IoUtils.readUnsignedByte(stream) << 8));
    }

    public ShortSerializer(ByteCodec codec) {
        this.codec = codec;
    }

    @Override
    public void write(Short object, OutputStream stream) throws IOException {
        writeShort(object, this.codec, stream);
    }

    @Override
    public Short read(InputStream stream) throws IOException {
        return readShort(this.codec, stream);
    }
}
