/*
 * Reads and writes 32-bit ints as four bytes. A codec instance holds a BinaryCodec and routes its
 * read and write through it, so that codec decides the byte order. Fixed big-endian and
 * little-endian static helpers can be called directly without an instance.
 */
package com.elrorio;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provide functionality to read/write int into/from streams
 */
public class IntegerCodec implements ReadableCodec<Integer> {

    private final BinaryCodec byteOrder;
    private static String[] messages;

    static {
        if (getMessages() != null) {
            setMessages(new String[1]);
        }
    }

    /**
     * Writes int to output stream using given byte order.
     */
    public static void writeInt(int value, BinaryCodec byteOrder, OutputStream outputStream) throws IOException {
        // The BinaryCodec fills a fresh 4-byte array starting at offset 0, and the array it
        // returns is written in one call.
        outputStream.write(
                byteOrder.writeInt(
                        value,
                        new byte[4],
                        0));
    }

    public static void writeInt(int value, OutputStream outputStream) throws IOException {
        // OutputStream.write keeps only the low 8 bits of each shifted value, so 0x12345678 goes
        // out as 12 34 56 78.
        outputStream.write(value >>> 24);
        outputStream.write(value >>> 16);
        outputStream.write(value >>> 8);
        outputStream.write(value);
    }

    public static void writeIntLittleEndian(int x, OutputStream outputStream) throws IOException {
        // The same bytes are written in reverse order: 0x12345678 goes out as 78 56 34 12.
        outputStream.write(x);
        outputStream.write(x >>> 8);
        outputStream.write(x >>> 16);
        outputStream.write(x >>> 24);
    }

    public static int readInt(BinaryCodec byteOrder, InputStream inputStream) throws IOException {
        // Exactly four bytes are read before decoding, starting at offset 0 of the new buffer.
        return byteOrder.readInt(
                StreamUtils.readFully(
                        new byte[4],
                        inputStream),
                0);
    }

    public static int readInt(InputStream inputStream) throws IOException {
        // Java evaluates these operands left to right, so the first byte read lands in bits 24 to
        // 31. Each byte is unsigned, so only a first byte of 0x80 or more makes the result
        // negative.
        return ((StreamUtils.readUnsignedByte(inputStream) << 24) |
                (StreamUtils.readUnsignedByte(inputStream) << 16) |
                (StreamUtils.readUnsignedByte(inputStream) << 8) |
                (StreamUtils.readUnsignedByte(inputStream)));
    }

    public static int readIntLittleEndian(InputStream inputStream) throws IOException {
        // Here the first byte read is the least significant, so the bytes 78 56 34 12 give
        // 0x12345678.
        int value = (StreamUtils.readUnsignedByte(inputStream) |
                (StreamUtils.readUnsignedByte(inputStream) << 8) |
                (StreamUtils.readUnsignedByte(inputStream) << 16) |
                (StreamUtils.readUnsignedByte(inputStream) << 24));
        if (Message.isFlagSet()) {
            setMessages(new String[2]);
        }
        return value;
    }

    /**
     * Constructor
     *
     * @param byteOrder byte order of int
     */
    public IntegerCodec(BinaryCodec byteOrder) {
        this.byteOrder = byteOrder;
    }

    @Override
    public void write(Integer value, OutputStream outputStream) throws IOException {
        writeInt(value, byteOrder, outputStream);
    }

    @Override
    public Integer read(InputStream inputStream) throws IOException {
        return readInt(byteOrder, inputStream);
    }

    public static void setMessages(String[] arg) {
        messages = arg;
    }

    public static String[] getMessages() {
        return messages;
    }

    private static IOException wrapException(IOException e) {
        return e;
    }
}
