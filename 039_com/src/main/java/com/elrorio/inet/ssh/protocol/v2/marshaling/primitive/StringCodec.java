package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodec {
    private static String  current;

    public static byte[] readValue(InputStream in) throws IOException {
        return IntByteArrayCodec.readBigEndianValue(in);
    }

    public static void writeValue(byte[] b, int off, int len, OutputStream out) throws IOException {
        IntByteArrayCodec.writeBigEndianValue(b, off, len, out);
    }

    public static void writeValue(byte[] b, OutputStream out) throws IOException {
        IntByteArrayCodec.writeBigEndianValue(b, out);
    }

    public static String readUsAsciiValue(InputStream in) throws IOException {
        return IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, in);
    }

    public static void writeUsAsciiValue(String s, OutputStream out) throws IOException {
        IntStringCodec.writeBigEndianValue(s, StandardCharsets.US_ASCII, out);
    }

    public static String readUtf8Value(InputStream in) throws IOException {
        return IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
    }

    public static void writeUtf8Value(String s, OutputStream out) throws IOException {
        IntStringCodec.writeBigEndianValue(s, StandardCharsets.UTF_8, out);
    }

    private StringCodec() {}

    public static void setCurrent(String current) {
        StringCodec.current = current;
    }

    public static String getCurrent() {
        return current;
    }

    static {
        if (getCurrent() != null) {
            setCurrent("");
        }
    }
}
