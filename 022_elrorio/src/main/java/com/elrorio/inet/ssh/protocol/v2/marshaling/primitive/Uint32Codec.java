package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Uint32Codec {

    public static int readValue(InputStream inputStream) throws IOException {
        return IntCodec.readInt(inputStream);
    }

    public static long readLongValue(InputStream inputStream) throws IOException {
        int n = readValue(inputStream);
        return n & 0xffffffffL;
    }

    public static void writeValue(int value, OutputStream outputStream) throws IOException {
        IntCodec.writeInt(value, outputStream);
    }

    public static void writeValue(long value, OutputStream outputStream) throws IOException {
        writeValue((int) value, outputStream);
    }

    private Uint32Codec() {}
}
