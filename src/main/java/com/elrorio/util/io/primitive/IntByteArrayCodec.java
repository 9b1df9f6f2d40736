package com.elrorio.util.io.primitive;

import com.elrorio.util.ByteCodec2;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class IntByteArrayCodec implements DataCodec<byte[]> {

    public static void writeValue(byte[] value, int offset, int length, ByteCodec2 intFormat, OutputStream out) throws IOException {
        IntCodec.writeValue(length, intFormat, out);
        out.write(value, offset, length);
    }

    public static void writeValue(byte[] value, ByteCodec2 intFormat, OutputStream out) throws IOException {
        writeValue(value, 0, value.length, intFormat, out);
    }

    public static void writeBigEndianValue(byte[] value, int offset, int length, OutputStream out) throws IOException {
        IntCodec.writeBigEndianValue(length, out);
        out.write(value, offset, length);
    }

    public static void writeBigEndianValue(byte[] value, OutputStream out) throws IOException {
        writeBigEndianValue(value, 0, value.length, out);
    }

    public static void writeLittleEndianValue(byte[] value, int offset, int length, OutputStream out) throws IOException {
        IntCodec.writeLittleEndianValue(length, out);
        out.write(value, offset, length);
    }

    public static void writeLittleEndianValue(byte[] value, OutputStream out) throws IOException {
        writeLittleEndianValue(value, 0, value.length, out);
    }

    public static byte[] readValue(ByteCodec2 intFormat, InputStream in) throws IOException {
        return readBytes(IntCodec.readValue(intFormat, in), in);
    }

    public static byte[] readBigEndianValue(InputStream in) throws IOException {
        return readBytes(IntCodec.readBigEndianValue(in), in);
    }

    public static byte[] readLittleEndianValue(InputStream in) throws IOException {
        return readBytes(IntCodec.readLittleEndianValue(in), in);
    }

    private static final int READ_CHUNK_SIZE = 8192;

    private static byte[] readBytes(int length, InputStream in) throws IOException {
        if (length < 0) {
            throw new IOException("Invalid length: " + length);
        }
        byte[] result = new byte[Math.min(length, READ_CHUNK_SIZE)];
        int total = 0;
        while (total < length) {
            if (total == result.length) {
                result = Arrays.copyOf(result, (int) Math.min(length, (long) result.length * 2));
            }
            int n = in.read(result, total, result.length - total);
            if (n < 0) {
                throw new EOFException();
            }
            total += n;
        }
        return result;
    }

    private final ByteCodec2 lengthFormat;

    public IntByteArrayCodec(ByteCodec2 lengthFormat) {
        this.lengthFormat = lengthFormat;
    }

    @Override
    public void write(byte[] bytes, OutputStream os) throws IOException {
        writeValue(bytes, lengthFormat, os);
    }

    @Override
    public byte[] read(InputStream is) throws IOException {
        return readValue(lengthFormat, is);
    }

}
