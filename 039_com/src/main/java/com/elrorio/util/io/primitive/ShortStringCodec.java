/*
 * Encodes strings as charset bytes and hands them to ShortByteArrayCodec, which writes or reads
 * the byte array; reading rebuilds the string from the array it returns. Static helpers come in a
 * ByteCodec2-driven form and in fixed big- and little-endian forms. An instance binds one
 * ByteCodec2 and one Charset, so its write and read both go through the ByteCodec2 form. A value
 * only round-trips when both sides use the same byte order and charset.
 */
package com.elrorio.util.io.primitive;

import com.elrorio.util.ByteCodec2;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class ShortStringCodec implements DataCodec<String> {

    public static void writeValue(String s, ByteCodec2 byteCodec2, Charset charset, OutputStream out) throws IOException {
        // getBytes is called on s directly, so a null string throws NullPointerException, while an
        // empty string yields an empty byte array.
        ShortByteArrayCodec.writeValue(s.getBytes(charset), byteCodec2, out);
    }

    public static void writeBigEndianValue(String str, Charset charset, OutputStream out) throws IOException {
        ShortByteArrayCodec.writeBigEndianValue(str.getBytes(charset), out);
    }

    public static void writeLittleEndianValue(String str, Charset charset, OutputStream out) throws IOException {
        ShortByteArrayCodec.writeLittleEndianValue(str.getBytes(charset), out);
    }

    public static String readValue(ByteCodec2 byteCodec2, Charset charset, InputStream in) throws IOException {
        return new String(ShortByteArrayCodec.readValue(byteCodec2, in), charset);
    }

    public static String readBigEndianValue(Charset charset, InputStream stream) throws IOException {
        return new String(ShortByteArrayCodec.readBigEndianValue(stream), charset);
    }

    public static String readLittleEndianValue(Charset charset, InputStream stream) throws IOException {
        return new String(ShortByteArrayCodec.readLittleEndianValue(stream), charset);
    }

    private final ByteCodec2 byteOrder;
    private final Charset charset;

    public ShortStringCodec(ByteCodec2 byteOrder, Charset charset) {
        this.byteOrder = byteOrder;
        this.charset = charset;
    }

    @Override
    public void write(String value, OutputStream out) throws IOException {
        writeValue(value, byteOrder, charset, out);
    }

    @Override
    public String read(InputStream in) throws IOException {
        return readValue(byteOrder, charset, in);
    }

}
