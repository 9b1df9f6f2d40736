package com.elrorio.inet;

import com.elrorio.util.io.LengthPrefixedByteArrayCodec;
import com.elrorio.util.io.LengthPrefixedStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringStreams {

    private static int[] flags;

    static {
        if (StringStreams.getFlags() != null) {
            int[] initial = new int[2];
            StringStreams.setFlags(initial);
        }
    }

    public static byte[] readBytes(InputStream stream) throws IOException {
        return LengthPrefixedByteArrayCodec.readBytes(stream);
    }

    public static void writeBytes(byte[] bytes, int off, int len, OutputStream stream) throws IOException {
        LengthPrefixedByteArrayCodec.writeBytes(bytes, off, len, stream);
    }

    public static void writeBytes(byte[] bytes, OutputStream stream) throws IOException {
        LengthPrefixedByteArrayCodec.writeBytes(bytes, stream);
    }

    public static String readAscii(InputStream stream) throws IOException {
        return LengthPrefixedStringCodec.readString(StandardCharsets.US_ASCII, stream);
    }

    public static void writeAscii(String s, OutputStream stream) throws IOException {
        LengthPrefixedStringCodec.writeString(s, StandardCharsets.US_ASCII, stream);
    }

    public static String readUtf8(InputStream stream) throws IOException {
        return LengthPrefixedStringCodec.readString(StandardCharsets.UTF_8, stream);
    }

    public static void writeUtf8(String s, OutputStream stream) throws IOException {
        LengthPrefixedStringCodec.writeString(s, StandardCharsets.UTF_8, stream);
    }

    private StringStreams() {
    }

    public static void setFlags(int[] flags) {
        StringStreams.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
