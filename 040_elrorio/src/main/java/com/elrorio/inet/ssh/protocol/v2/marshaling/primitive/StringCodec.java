package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.codec.PrefixedBytesIo;
import com.elrorio.util.io.codec.StringIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodec {

    private static String[] strings;

    public static byte[] readValue(InputStream in) throws IOException {
        return PrefixedBytesIo.readBytes(in);
    }

    public static void writeValue(byte[] buffer, int offset, int length, OutputStream out) throws IOException {
        PrefixedBytesIo.writeBytes(buffer, offset, length, out);
    }

    public static void writeValue(byte[] buffer, OutputStream out) throws IOException {
        PrefixedBytesIo.writeBytes(buffer, out);
    }

    public static String readUsAsciiValue(InputStream in) throws IOException {
        return StringIo.readString(StandardCharsets.US_ASCII, in);
    }

    public static void writeUsAsciiValue(String value, OutputStream out) throws IOException {
        StringIo.writeString(value, StandardCharsets.US_ASCII, out);
    }

    public static String readUtf8Value(InputStream in) throws IOException {
        return StringIo.readString(StandardCharsets.UTF_8, in);
    }

    public static void writeUtf8Value(String value, OutputStream out) throws IOException {
        StringIo.writeString(value, StandardCharsets.UTF_8, out);
    }

    private StringCodec() {
    }

    static {
        if (getStrings() != null) setStrings(new String[2]);
    }

    public static void setStrings(String[] strings) {
        StringCodec.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }
}
