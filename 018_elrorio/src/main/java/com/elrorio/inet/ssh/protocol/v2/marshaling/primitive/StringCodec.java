package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.SizedByteArrayCodec;
import com.elrorio.SizedStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodec {

    private static String[] cache;

    static {
        if(getCache() == null) {
            setCache(new String[2]);
        }
    }

    public static byte[] readValue(InputStream in) throws IOException {
        return SizedByteArrayCodec.readBytes(in);
    }

    public static void writeValue(byte[] bytes, int offset, int length, OutputStream os) throws IOException {
        SizedByteArrayCodec.writeBytes(bytes, offset, length, os);
    }

    public static void writeValue(byte[] bytes, OutputStream os) throws IOException {
        SizedByteArrayCodec.writeBytes(bytes, os);
    }

    public static String readUsAsciiValue(InputStream in) throws IOException {
        return SizedStringCodec.readString(StandardCharsets.US_ASCII, in);
    }

    public static void writeUsAsciiValue(String string, OutputStream out) throws IOException {
        SizedStringCodec.writeString(string, StandardCharsets.US_ASCII, out);
    }

    public static String readUtf8Value(InputStream in) throws IOException {
        return SizedStringCodec.readString(StandardCharsets.UTF_8, in);
    }

    public static void writeUtf8Value(String string, OutputStream out) throws IOException {
        SizedStringCodec.writeString(string, StandardCharsets.UTF_8, out);
    }

    private StringCodec() {
    }

    public static void setCache(String[] cache) {
        StringCodec.cache = cache;
    }

    public static String[] getCache() {
        return cache;
    }
}
