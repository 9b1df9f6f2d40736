package com.elrorio.util.io.primitive;

import com.elrorio.util.BigEndianBits;
import com.elrorio.util.EndianBits;
import com.elrorio.util.IOTools;
import com.elrorio.util.LittleEndianBits;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes a byte[] value according to the following format:<br><pre>
 * +--------+--------+   +--------+--------+---+--------+
 * |     size (int)  |   |     byte[size]              |
 * +--------+--------+   +--------+--------+---+--------+</pre>
 */
public class IntByteArrayCodec implements DataCodec<byte[]> {

    public static void writeValue(byte[] value, int offset, int length, EndianBits endianBits, OutputStream out) throws IOException {
        IntCodec.writeValue(length, endianBits, out);
        out.write(value, offset, length);
    }

    public static void writeValue(byte[] value, EndianBits endianBits, OutputStream out) throws IOException {
        writeValue(value, 0, value.length, endianBits, out);
    }

    public static void writeBigEndianValue(byte[] value, int offset, int length, OutputStream out) throws IOException {
        writeValue(value, offset, length, BigEndianBits.INSTANCE, out);
    }

    public static void writeBigEndianValue(byte[] value, OutputStream out) throws IOException {
        writeBigEndianValue(value, 0, value.length, out);
    }

    public static void writeLittleEndianValue(byte[] value, int offset, int length, OutputStream out) throws IOException {
        writeValue(value, offset, length, LittleEndianBits.INSTANCE, out);
    }

    public static void writeLittleEndianValue(byte[] value, OutputStream out) throws IOException {
        writeLittleEndianValue(value, 0, value.length, out);
    }

    public static byte[] readValue(EndianBits endianBits, InputStream in) throws IOException {
        int size = IntCodec.readValue(endianBits, in);
        return readBytes(size, in);
    }

    private static byte[] readBytes(int size, InputStream in) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid array size: " + size);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(size, 8192));
        int remaining = size;
        while (remaining > 0) {
            byte[] chunk = new byte[Math.min(remaining, 8192)];
            IOTools.read(chunk, in);
            buffer.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        }
        return buffer.toByteArray();
    }

    public static byte[] readBigEndianValue(InputStream in) throws IOException {
        return readValue(BigEndianBits.INSTANCE, in);
    }

    public static byte[] readLittleEndianValue(InputStream in) throws IOException {
        return readValue(LittleEndianBits.INSTANCE, in);
    }

    private final EndianBits endianBits;

    public IntByteArrayCodec(EndianBits endianBits) {
        this.endianBits = endianBits;
    }

    /**
     * {@inheritDoc}
     *
     * @param value value
     * @param out   output stream
     * @throws IOException IO error
     */
    public void write(byte[] value, OutputStream out) throws IOException {
        writeValue(value, this.endianBits, out);
    }

    /**
     * {@inheritDoc}
     *
     * @param in input stream
     * @return value read from input stream
     * @throws IOException IO error
     */
    public byte[] read(InputStream in) throws IOException {
        return readValue(this.endianBits, in);
    }

}
