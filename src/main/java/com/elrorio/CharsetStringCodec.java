package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Provides functionality to read/write strings of a given charset from/to streams
 */
public class CharsetStringCodec implements ReadableCodec<String> {

    private final Charset charset;

    /**
     * Writes a string to output stream as a byte array of given encoding
     *
     * @param string       value
     * @param charset      encoding for string
     * @param outputStream the output stream
     */
    public static void writeString(String string, Charset charset, OutputStream outputStream) throws IOException {
        ByteArrayCodec2.writeBytes(
                string.getBytes(charset),
                outputStream);
    }

    /**
     * Reads a string from input stream as a byte array of given encoding
     *
     * @param charset     encoding for string
     * @param inputStream the input stream
     */
    public static String readString(Charset charset, InputStream inputStream) throws IOException {
        byte[] data = ByteArrayCodec2.readBytes(inputStream);
        return new String(data, charset);
    }

    /**
     * Constructor
     *
     * @param charset encoding for string
     */
    public CharsetStringCodec(Charset charset) {
        Preconditions.requireNonNull(charset);
        this.charset = charset;
    }

    @Override
    public String read(InputStream inputStream) throws IOException {
        return readString(charset, inputStream);
    }

    @Override
    public void write(final String string, final OutputStream outputStream) throws IOException {
        writeString(string, charset, outputStream);
    }
}
