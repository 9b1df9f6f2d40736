package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.IntegerCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Uint32Codec {

    public static int readValue(InputStream in) throws IOException {
        return IntegerCodec.readInt(in);
    }

    public static long readLongValue(InputStream in) throws IOException {
        return 0xFFFFFFFFL & readValue(in);
    }

    public static void writeValue(int value, OutputStream out) throws IOException {
        IntegerCodec.writeInt(value, out);
    }

    public static void writeValue(long value, OutputStream out) throws IOException {
        writeValue((int) value, out);
    }

    private Uint32Codec() {
    }
}
