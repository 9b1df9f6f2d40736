package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.IntegerCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Uint32Codec {

    public static int readValue(InputStream in) throws IOException {
        return IntegerCodec.readIntBigEndian(in);
    }

    public static long readLongValue(InputStream in) throws IOException {
        int i = readValue(in);
        return ((long) i) & 0xffffffffL;
    }

    public static void writeValue(int value, OutputStream out) throws IOException {
        IntegerCodec.writeIntBigEndian(value, out);
    }

    public static void writeValue(long value, OutputStream out) throws IOException {
        writeValue((int) value, out);
    }

    private Uint32Codec(){}

}
