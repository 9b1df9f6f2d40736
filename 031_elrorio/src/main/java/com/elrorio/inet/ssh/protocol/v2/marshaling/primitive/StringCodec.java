package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.BinaryCodec;
import com.elrorio.TextCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodec {

    public static boolean enabled;

    public static byte[] readValue(InputStream in) throws IOException {
        return BinaryCodec.readBytes(in);
    }

    public static void writeValue(byte[] bytes, int off, int len, OutputStream out) throws IOException {
        BinaryCodec.writeBytes(bytes, off, len, out);
    }

    public static void writeValue(byte[] bytes, OutputStream out) throws IOException {
        BinaryCodec.writeBytes(bytes, out);
    }

    public static String readUsAsciiValue(InputStream in) throws IOException {
        return TextCodec.readString(StandardCharsets.US_ASCII, in);
    }

    public static void writeUsAsciiValue(String str, OutputStream out) throws IOException {
        TextCodec.writeString(str, StandardCharsets.US_ASCII, out);
    }

    public static String readUtf8Value(InputStream in) throws IOException {
        return TextCodec.readString(StandardCharsets.UTF_8, in);
    }

    public static void writeUtf8Value(String str, OutputStream out) throws IOException {
        TextCodec.writeString(str, StandardCharsets.UTF_8, out);
    }

    private StringCodec(){}

}
