package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.codec.Uint64Io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Uint64Codec {

    public static long readValue(InputStream in) throws IOException {
        return Uint64Io.readLong(in);
    }

    public static void writeValue(long value, OutputStream out) throws IOException {
        Uint64Io.writeLong(value, out);
    }

    private Uint64Codec() {
    }
}
