package com.elrorio.util.io;

import com.elrorio.util.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * The codec for strings
 */
public class StringCodec2 implements DataCodec<String> {

    // shared array checked by other codecs of this package
    private static String[] strings;

    /**
     * Writes a String to the stream, inserting its byte count.
     *
     * @param source  the String to write (cant be <code>null</code>)
     * @param order   the byte order (cant be <code>null</code>)
     * @param charset the charset to encode with (cant be  <code>null</code>)
     * @param result  the output stream to write to (cant be <code>null</code>)
     * @throws IOException for i/o errors
     * @throws IllegalArgumentException if the source has more than 65536 bytes
     */
    public static void writeString(String source, ByteCodec order, Charset charset, OutputStream result)
            throws IOException {
        ByteArrayCodec.writeArray(source.getBytes(charset), order, result);
    }

    /**
     * Writes a String to the stream, inserting its byte count.
     *
     * @param source  the String to write (cant be <code>null</code>)
     * @param charset the charset to encode with (cant be  <code>null</code>)
     * @param result  the output stream to write to (cant be <code>null</code>)
     * @throws IOException for i/o errors
     * @throws IllegalArgumentException if the source has more than 65536 bytes                   
     */
    public static void writeString(String source, Charset charset, OutputStream result)
            throws IOException {
        ByteArrayCodec.writeArray(source.getBytes(charset), result);
    }

    /**
     * Writes a String to the stream, inserting its byte count (little-endian).
     *
     * @param source  the String to write (cant be <code>null</code>)
     * @param charset the charset to encode with (cant be  <code>null</code>)
     * @param result  the output stream to write to (cant be <code>null</code>)
     * @throws IOException for i/o errors
     * @throws IllegalArgumentException if the source has more than 65536 bytes
     */
    public static void writeStringLittleEndian(String source, Charset charset, OutputStream result)
            throws IOException {
        ByteArrayCodec.writeArrayLittleEndian(source.getBytes(charset), result);
    }

    /**
     * Reads a String from the stream, lacking its byte count.
     *
     * @param order   the required byte order (cant be <code>null</code>)
     * @param charset the charset to decode with (cant be  <code>null</code>)
     * @param in      the input stream to read (cant be <code>null</code>)
     * @return the read String
     * @throws IOException for i/o errors
     */
    public static String readString(ByteCodec order, Charset charset, InputStream in)
            throws IOException {
        return new String(ByteArrayCodec.readArray(order, in), charset);
    }

    /**
     * Reads a String from the stream, lacking its byte count.
     *
     * @param charset the charset to decode with (cant be  <code>null</code>)
     * @param in      the input stream to read (cant be <code>null</code>)
     * @return the read String
     * @throws IOException for i/o errors
     */
    public static String readString(Charset charset, InputStream in) throws IOException {
        return new String(ByteArrayCodec.readArray(in), charset);
    }

    /**
     * Reads a String from the stream, lacking its byte count (little-endian).
     *
     * @param charset the charset to decode with (cant be  <code>null</code>)
     * @param in      the input stream to read (cant be <code>null</code>)
     * @return the read String
     * @throws IOException for i/o errors
     */
    public static String readStringLittleEndian(Charset charset, InputStream in)
            throws IOException {
        return new String(ByteArrayCodec.readArrayLittleEndian(in), charset);
    }

    private final ByteCodec order;
    private final Charset charset;

    public StringCodec2(ByteCodec order, Charset charset) {
        this.order = order;
        this.charset = charset;
    }

    public void write(String dataObject, OutputStream out) throws IOException {
        writeString(dataObject, order, charset, out);
    }

    public String read(InputStream in) throws IOException {
        return readString(order, charset, in);
    }

    public static void setStrings(String[] strings2) {
        strings = strings2;
    }

    public static String[] getStrings() {
        return strings;
    }

    static {

        // preparating strifngs
        if (getStrings() == null) setStrings(new String[4]);
    }
}
