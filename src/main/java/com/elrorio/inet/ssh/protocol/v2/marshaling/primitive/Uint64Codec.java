package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.io.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Uint64Codec {

    public static long readValue(InputStream inputStream) throws IOException {
        return LongCodec.readLong(inputStream);
    }

    public static void writeValue(long value, OutputStream outputStream) throws IOException {
        LongCodec.writeLong(value, outputStream);
    }

    private Uint64Codec() {
    }
}
