package com.elrorio.util.io;

import com.elrorio.util.ByteConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class LengthPrefixedStringCodec implements DataCodec<String> {

    private final ByteConverter lengthFormat;
    private final Charset charset;

    public static void writeString(String value, ByteConverter lengthFormat, Charset charset, OutputStream stream) throws IOException {
        LengthPrefixedByteArrayCodec.writeBytes(value.getBytes(charset), lengthFormat, stream);
    }

    /**
     * Writes a big-endian, <tt>int-prefixed String value</tt> to the given {@link OutputStream} in the given
     * {@link Charset}
     * <p>
     *
     * <pre>
     * Data
     *    Int
     *    Bytes
     * </pre>
     *
     * @throws java.io.IOException IO occurs
     */
    public static void writeString(String value, Charset charset, OutputStream stream) throws IOException {
        LengthPrefixedByteArrayCodec.writeBytes(value.getBytes(charset), stream);
    }

    /**
     * Writes a little-endian <tt>int-prefixed String value</tt> to the given {@link OutputStream} in the given
     * {@link Charset}
     * <p>
     *
     * @throws java.io.IOException IO occurs
     */
    public static void writeStringLittleEndian(String value, Charset charset, OutputStream stream) throws IOException {
        LengthPrefixedByteArrayCodec.writeBytesLittleEndian(value.getBytes(charset), stream);
    }

    /**
     * Reads an <tt>int-prefixed String value</tt> from the given {@link InputStream} in the given {@link Charset}
     * <p>
     *
     * @throws java.io.IOException IO occurs
     */
    public static String readString(ByteConverter lengthFormat, Charset charset, InputStream stream) throws IOException {
        return new String(LengthPrefixedByteArrayCodec.readBytes(lengthFormat, stream), charset);
    }

    /**
     * Reads a big-endian  <tt>int-prefixed String value</tt> from the given {@link InputStream} in the given
     * {@link Charset}
     * <p>
     *
     * @throws java.io.IOException IO occurs
     */
    public static String readString(Charset charset, InputStream stream) throws IOException {
        return new String(LengthPrefixedByteArrayCodec.readBytes(stream), charset);
    }

    /**
     * Reads a little-endian <tt>int-prefixed String value</tt> from the given {@link InputStream} in the given
     * {@link Charset}
     * <p>
     *
     * @throws java.io.IOException IO occurs
     */
    public static String readStringLittleEndian(Charset charset, InputStream stream) throws IOException {
        return new String(LengthPrefixedByteArrayCodec.readBytesLittleEndian(stream), charset);
    }

    public LengthPrefixedStringCodec(ByteConverter lengthFormat, Charset charset) {
        this.lengthFormat = lengthFormat;
        this.charset = charset;
    }

    @Override
    public void write(String value, OutputStream stream) throws IOException {
        writeString(value, lengthFormat, charset, stream);
    }

    @Override
    public String read(InputStream stream) throws IOException {
        return readString(lengthFormat, charset, stream);
    }
}
