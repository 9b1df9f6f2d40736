package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.BigIntegerIo;
import com.elrorio.CharsetStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodec {
	public static boolean sharedFlag = false;

    private StringCodec() {
        // utility class
    }

    public static byte[] readValue(InputStream in) throws IOException {
        return BigIntegerIo.readBytes(in);
    }

    public static void writeValue(byte[] value, int valueOffset, int valueLength, OutputStream out) throws IOException {
        BigIntegerIo.writeBytes(value, valueOffset, valueLength, out);
    }

    public static void writeValue(byte[] value, OutputStream out) throws IOException {
        BigIntegerIo.writeBytes(value, out);
    }

    public static String readUsAsciiValue(InputStream in) throws IOException {
        return CharsetStringCodec.readText(StandardCharsets.US_ASCII, in);
    }

    public static void writeUsAsciiValue(String value, OutputStream out) throws IOException {
        CharsetStringCodec.writeText(value, StandardCharsets.US_ASCII, out);
    }

    public static String readUtf8Value(InputStream in) throws IOException {
        return CharsetStringCodec.readText(StandardCharsets.UTF_8, in);
    }

    public static void writeUtf8Value(String value, OutputStream out) throws IOException {
        CharsetStringCodec.writeText(value, StandardCharsets.UTF_8, out);
    }
}
