/*
 * Reads and writes a single raw byte, with the instance methods delegating to the static ones.
 */
package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides functionality to read/write byte from/to streams
 */
public class ByteCodec implements ReadableCodec<Byte> {

    @Override
    public void write(Byte value, OutputStream outputStream) throws IOException {
        writeByte(value, outputStream);
    }

    public static byte readByte(InputStream inputStream) throws IOException {
        // The unsigned value from 0 to 255 is narrowed to a signed byte, so 255 comes back as -1.
        return (byte) StreamUtils.readUnsignedByte(inputStream);
    }

    public static void writeByte(byte value, OutputStream outputStream) throws IOException {
        // The byte widens to an int and OutputStream keeps its low 8 bits, so -1 is written as
        // 0xFF.
        outputStream.write(value);
    }

    @Override
    public Byte read(InputStream inputStream) throws IOException {
        return readByte(inputStream);
    }

}
