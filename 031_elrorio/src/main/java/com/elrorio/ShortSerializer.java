package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortSerializer implements Serializer<Short> {
    public static void writeWith(short value, ByteConverter codec, OutputStream os)
        throws IOException
    {
        os.write(codec.writeShort(value, new byte[2], 0));
    }

    public static void writeBigEndian(short value, OutputStream os)
        throws IOException
    {
        os.write(value >>> 8);
        os.write(value);
    }

    public static void writeLittleEndian(short value, OutputStream os)
        throws IOException
    {
        os.write(value);
        os.write(value >>> 8);
    }

    public static short readWith(ByteConverter codec, InputStream is) throws IOException {
        byte[] temp = StreamUtils.readFully(new byte[2], is);
        return codec.readShort(temp, 0);
    }

    public static short readBigEndian(InputStream is) throws IOException {
        return (short) ((StreamUtils.readUnsignedByte(is) << 8) | StreamUtils.readUnsignedByte(is));
    }

    public static short readLittleEndian(InputStream is) throws IOException {
        return (short) (StreamUtils.readUnsignedByte(is) | (StreamUtils.readUnsignedByte(is) << 8));
    }

    private final ByteConverter codec;

    public ShortSerializer(ByteConverter codec) {
        this.codec = codec;
    }

    @Override
    public void write(Short value, OutputStream os) throws IOException {
        writeWith(value, codec, os);
    }

    @Override
    public Short read(InputStream is) throws IOException {
        return readWith(codec, is);
    }
}
