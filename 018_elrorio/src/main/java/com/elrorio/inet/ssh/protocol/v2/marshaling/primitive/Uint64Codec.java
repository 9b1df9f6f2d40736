package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.LongSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Uint64Codec {

    public static long readValue(InputStream in) throws IOException {
        return LongSerializer.readLong(in);
    }

    public static void writeValue(long value, OutputStream out) throws IOException {
        LongSerializer.writeLong(value, out);
    }

    private Uint64Codec() {
    }
}
