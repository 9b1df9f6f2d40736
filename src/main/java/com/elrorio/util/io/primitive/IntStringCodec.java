package com.elrorio.util.io.primitive;

import com.elrorio.util.ByteCodec2;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class IntStringCodec implements DataCodec<String> {

    public static void writeValue(String value, ByteCodec2 lengthFormat, Charset charset, OutputStream out) throws IOException {
        byte[] bytes = value.getBytes(charset);
        IntByteArrayCodec.writeValue(bytes, lengthFormat, out);
    }

    public static void writeBigEndianValue(String value, Charset charset, OutputStream out) throws IOException {
        byte[] bytes = value.getBytes(charset);
        IntByteArrayCodec.writeBigEndianValue(bytes, out);
    }

    public static void writeLittleEndianValue(String value, Charset charset, OutputStream out) throws IOException {
        byte[] bytes = value.getBytes(charset);
        IntByteArrayCodec.writeLittleEndianValue(bytes, out);
    }

    public static String readValue(ByteCodec2 lengthFormat, Charset charset, InputStream in) throws IOException {
        return new String(IntByteArrayCodec.readValue(lengthFormat, in), charset);
    }

    public static String readBigEndianValue(Charset charset, InputStream in) throws IOException {
        return new String(IntByteArrayCodec.readBigEndianValue(in), charset);
    }

    public static String readLittleEndianValue(Charset charset, InputStream in) throws IOException {
        return new String(IntByteArrayCodec.readLittleEndianValue(in), charset);
    }

    private final ByteCodec2 lengthFormat;
    private final Charset charset;

    public IntStringCodec(ByteCodec2 lengthFormat, Charset charset) {
        this.lengthFormat = lengthFormat;
        this.charset = charset;
    }

    @Override
    public void write(String s, OutputStream os) throws IOException {
        writeValue(s, lengthFormat, charset, os);
    }

    @Override
    public String read(InputStream is) throws IOException {
        return readValue(lengthFormat, charset, is);
    }

}
