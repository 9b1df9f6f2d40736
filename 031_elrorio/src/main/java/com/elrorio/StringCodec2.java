package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StringCodec2 implements Serializer<String> {
    private final ByteConverter cipher;
    private final Charset charset;

    public static void writeSealed(String string, ByteConverter cipher, Charset charset, OutputStream os) throws IOException {
        ByteBlocks.writeSealed(string.getBytes(charset), cipher, os);
    }

    public static void writeText(String string, Charset charset, OutputStream os) throws IOException {
        ByteBlocks.writeText(string.getBytes(charset), os);
    }

    public static void writePlain(String string, Charset charset, OutputStream os) throws IOException {
        ByteBlocks.writePlain(string.getBytes(charset), os);
    }

    public static String readSealed(ByteConverter cipher, Charset charset, InputStream is) throws IOException {
        return new String(ByteBlocks.readSealed(cipher, is), charset);
    }

    public static String readText(Charset charset, InputStream is) throws IOException {
        return new String(ByteBlocks.readText(is), charset);
    }

    public static String readPlain(Charset charset, InputStream is) throws IOException {
        return new String(ByteBlocks.readPlain(is), charset);
    }

    public StringCodec2(ByteConverter cipher, Charset charset) {
        this.cipher = cipher;
        this.charset = charset;
    }

    @Override
    public void write(String string, OutputStream os) throws IOException {
        writeSealed(string, cipher, charset, os);
    }

    @Override
    public String read(InputStream is) throws IOException {
        return readSealed(cipher, charset, is);
    }
}
