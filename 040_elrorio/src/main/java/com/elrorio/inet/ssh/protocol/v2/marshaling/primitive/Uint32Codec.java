package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.codec.Uint32Io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Uint32Codec {

    private static String text;

    public static int readValue(InputStream in) throws IOException {
        return Uint32Io.readInt(in);
    }

    public static long readLongValue(InputStream in) throws IOException {
        return readValue(in) & 0xffffffffL;
    }

    public static void writeValue(int value, OutputStream out) throws IOException {
        Uint32Io.writeInt(value, out);
    }

    public static void writeValue(long value, OutputStream out) throws IOException {
        writeValue((int) value, out);
    }

    private Uint32Codec() {
    }

    static {
        if (getText() == null) setText("");
    }

    public static void setText(String text) {
        Uint32Codec.text = text;
    }

    public static String getText() {
        return text;
    }
}
