package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StringCodec2 implements ReadWriter<String> {

    public static void writeString(String value, Charset charset, OutputStream out) throws IOException {
        PrefixedBytesCodec.writeBytes(value.getBytes(charset), out);
    }

    public static String readString(Charset charset, InputStream in) throws IOException {
        byte[] bytes = PrefixedBytesCodec.readBytes(in);
        return new String(bytes, charset);
    }

    private final Charset charset;

    public StringCodec2(Charset charset) {
        Checks.requireNonNull(charset);
        this.charset = charset;
    }

    public String read(InputStream in) throws IOException {
        return readString(charset, in);
    }

    public void write(String value, OutputStream out) throws IOException {
        writeString(value, charset, out);
    }
}
