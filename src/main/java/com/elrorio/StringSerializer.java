package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StringSerializer implements ReadableCodec<String> {

    private final BinaryCodec order;

    private final Charset charset;

    public StringSerializer(final BinaryCodec order, final Charset charset) {
        this.order = order;
        this.charset = charset;
    }

    @Override
    public void write(final String value, final OutputStream output) throws IOException {
        writeString(value, order, charset, output);
    }

    @Override
    public String read(final InputStream input) throws IOException {
        return readString(order, charset,input);
    }

    public static void writeString(final String value, final BinaryCodec order, final Charset charset, final OutputStream output) throws IOException {
        ByteArraySerializer.writeBytes(value.getBytes(charset), order, output);
    }

    public static void writeBigEndianString(final String value, final Charset charset, final OutputStream output) throws IOException {
        ByteArraySerializer.writeBigEndianBytes(value.getBytes(charset), output);
    }

    public static void writeLittleEndianString(final String value, final Charset charset, final OutputStream output) throws IOException {
        ByteArraySerializer.writeLittleEndianBytes(value.getBytes(charset), output);
    }

    public static String readString(final BinaryCodec order, final Charset charset, final InputStream input) throws IOException {
        return new String(ByteArraySerializer.readBytes(order, input), charset);
    }

    public static String readBigEndianString(final Charset charset, final InputStream input) throws IOException {
        return new String(ByteArraySerializer.readBigEndianBytes(input), charset);
    }

    public static String readLittleEndianString(final Charset charset, final InputStream input) throws IOException {
        return new String(ByteArraySerializer.readLittleEndianBytes(input), charset);
    }

}
