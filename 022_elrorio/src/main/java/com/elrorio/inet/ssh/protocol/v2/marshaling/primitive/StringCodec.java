package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.SizedByteArrayCodec;
import com.elrorio.util.io.SizedStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodec {

    public static byte[] readValue(InputStream inputStream) throws IOException {
        return SizedByteArrayCodec.readBytes(inputStream);
    }

    public static void writeValue(byte[] buffer, int offset, int length, OutputStream outputStream) throws IOException {
        SizedByteArrayCodec.writeBytes(buffer, offset, length, outputStream);
    }

    public static void writeValue(byte[] buffer, OutputStream outputStream) throws IOException {
        SizedByteArrayCodec.writeBytes(buffer, outputStream);
    }

    public static String readUsAsciiValue(InputStream inputStream) throws IOException {
        return SizedStringCodec.readString(StandardCharsets.US_ASCII, inputStream);
    }

    public static void writeUsAsciiValue(String string, OutputStream outputStream) throws IOException {
        SizedStringCodec.writeString(string, StandardCharsets.US_ASCII, outputStream);
    }

    public static String readUtf8Value(InputStream inputStream) throws IOException {
        return SizedStringCodec.readString(StandardCharsets.UTF_8, inputStream);
    }

    public static void writeUtf8Value(String string, OutputStream outputStream) throws IOException {
        SizedStringCodec.writeString(string, StandardCharsets.UTF_8, outputStream);
    }

    private StringCodec() {}

    public static void setReady(boolean isReady) {
        ready = isReady;
    }

    public static boolean getReady() {
        return ready;
    }

    public static boolean isNotReady() {
        return !getReady();
    }

    private static boolean ready = false;

    static {
        if (!isNotReady())
            setReady(true);
    }
}
