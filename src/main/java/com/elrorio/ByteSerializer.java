package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes a single byte.
 */
public class ByteSerializer implements ReadWriter<Byte> {
    public static void writeByte(byte value, final OutputStream stream) throws IOException {
        stream.write(value);
    }

    public static byte readByte(final InputStream stream) throws IOException {
        return (byte) StreamUtils.readUnsignedByte(stream);
    }

    @Override
    public void write(Byte packet, OutputStream stream) throws IOException {
        writeByte(packet, stream);
    }

    @Override
    public Byte read(InputStream stream) throws IOException {
        return readByte(stream);
    }
}
