package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Encodes/decodes strings directly to/from streams (within given charset)
 */
public class SizedStringCodec implements ReadableCodec<String> {

    private final BinaryCodec byteOrder;
    private final Charset charset;

    /**
     * Write a string to {@code outputStream} with given {@code byteOrder} and {@code charset}
     */
    public static void writeString(String string, BinaryCodec byteOrder, Charset charset, OutputStream outputStream) throws IOException {

        SizedByteArrayCodec.writeBytes(
                string.getBytes(charset),
                byteOrder,
                outputStream);
    }

    /**
     * Write a string to {@code outputStream} with given {@code charset} (byte order is set to BE)
     */
    public static void writeString(String string, Charset charset, OutputStream outputStream) throws IOException {

        SizedByteArrayCodec.writeBytes(
                string.getBytes(charset),
                outputStream);
    }

    /**
     * Write a string to {@code outputStream} with given {@code charset} (byte order is set to LE)
     */
    public static void writeStringLittleEndian(String string, Charset charset, OutputStream outputStream) throws IOException {
        SizedByteArrayCodec.writeBytesLittleEndian(
                string.getBytes(charset),
                outputStream);
    }

    /**
     * Read a string from {@code inputStream} with given {@code byteOrder} and {@code charset}
     */
    public static String readString(BinaryCodec byteOrder, Charset charset, InputStream inputStream) throws IOException {
        return new String(SizedByteArrayCodec.readBytes(byteOrder, inputStream), charset);
    }

    /**
     * Read a string from {@code inputStream} with given {@code charset} (byte order is set to BE)
     */
    public static String readString(Charset charset, InputStream inputStream) throws IOException {
        return new String(SizedByteArrayCodec.readBytes(inputStream), charset);
    }

    /**
     * Read a string from {@code inputStream} with given {@code charset} (byte order is set to LE)
     */
    public static String readStringLittleEndian(Charset charset, InputStream inputStream) throws IOException {
        return new String(SizedByteArrayCodec.readBytesLittleEndian(inputStream), charset);
    }

    /**
     * Constructor
     *
     * @param byteOrder byte order for int len
     * @param charset   encoding for string
     */
    public SizedStringCodec(BinaryCodec byteOrder, Charset charset) {
        this.byteOrder = byteOrder;
        this.charset = charset;
    }

    @Override
    public void write(String string, OutputStream outputStream) throws IOException {
        writeString(string, byteOrder, charset, outputStream);
    }

    @Override
    public String read(InputStream inputStream) throws IOException {
        return readString(byteOrder, charset, inputStream);
    }

}
