/*
 * Serializes byte arrays as a 4-byte length followed by the bytes. The length is written
 * big-endian, little-endian or through a BinaryCodec, and each write variant has a matching read.
 * All reads go through readSized, which rejects negative lengths and reads long payloads in
 * bounded chunks. The instance methods use the BinaryCodec given at construction.
 */
package com.elrorio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes/decodes length-prefixed byte arrays directly to/from streams
 */
public class SizedByteArrayCodec implements ReadableCodec<byte[]> {

    /**
     * Payloads up to this size are read into one buffer. Longer ones are read in pieces of this
     * size, which is also the collector's initial capacity.
     */
    private static final int CHUNK_SIZE = 8192;

    private final BinaryCodec byteOrder;

    public static void writeBytes(byte[] bytes, int bytesOff, int bytesLen, BinaryCodec byteOrder, OutputStream outputStream) throws IOException {
        // The length prefix counts only the bytesLen bytes written, not the whole array.
        IntegerCodec.writeInt(bytesLen, byteOrder, outputStream);
        outputStream.write(bytes, bytesOff, bytesLen);
    }

    public static void writeBytes(byte[] bytes, BinaryCodec byteOrder, OutputStream outputStream) throws IOException {
        writeBytes(bytes, 0, bytes.length, byteOrder, outputStream);
    }

    public static void writeBytes(byte[] bytes, int bytesOff, int bytesLen, OutputStream outputStream) throws IOException {
        IntegerCodec.writeInt(bytesLen, outputStream);
        outputStream.write(bytes, bytesOff, bytesLen);
    }

    public static void writeBytes(byte[] bytes, OutputStream outputStream) throws IOException {
        writeBytes(
                bytes,
                0,
                bytes.length,
                outputStream);
    }

    public static void writeBytesLittleEndian(byte[] bytes, int bytesOff, int bytesLen, OutputStream outputStream) throws IOException {
        IntegerCodec.writeIntLittleEndian(bytesLen, outputStream);
        outputStream.write(bytes, bytesOff, bytesLen);
    }

    public static void writeBytesLittleEndian(byte[] bytes, OutputStream outputStream) throws IOException {
        writeBytesLittleEndian(
                bytes,
                0,
                bytes.length,
                outputStream);
    }

    public static byte[] readBytes(BinaryCodec byteOrder, InputStream inputStream) throws IOException {
        int len = IntegerCodec.readInt(byteOrder, inputStream);
        return readSized(len, inputStream);
    }

    /**
     * Reads a byte array prefixed with its big-endian length
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        int len = IntegerCodec.readInt(inputStream);
        return readSized(len, inputStream);
    }

    /**
     * Reads a byte array prefixed with its little-endian length
     */
    public static byte[] readBytesLittleEndian(InputStream inputStream) throws IOException {
        int len = IntegerCodec.readIntLittleEndian(inputStream);
        return readSized(len, inputStream);
    }

    private static byte[] readSized(int len, InputStream inputStream) throws IOException {
        // A prefix with its top bit set decodes as a negative int, such as 0xFFFFFFFF as -1. It is
        // refused here rather than being allowed to fail when the array is allocated.
        if (len < 0) {
            throw new IOException("Negative length: " + len);
        }
        if (len <= CHUNK_SIZE) {
            return StreamUtils.readFully(new byte[len], inputStream);
        }
        // Collecting chunk by chunk means memory grows only as bytes arrive, so a large bogus
        // prefix does not allocate its full size up front. For a length of 20000, the chunks are
        // 8192, 8192 and 3616.
        ByteArrayOutputStream out = new ByteArrayOutputStream(CHUNK_SIZE);
        int remaining = len;
        while (remaining > 0) {
            int n = Math.min(remaining, CHUNK_SIZE);
            out.write(StreamUtils.readFully(new byte[n], inputStream), 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Constructor
     *
     * @param byteOrder byte order for int len
     */
    public SizedByteArrayCodec(BinaryCodec byteOrder) {
        this.byteOrder = byteOrder;
    }

    @Override
    public void write(byte[] bytes, OutputStream outputStream) throws IOException {
        writeBytes(bytes, byteOrder, outputStream);
    }

    @Override
    public byte[] read(InputStream inputStream) throws IOException {
        return readBytes(byteOrder, inputStream);
    }

}
