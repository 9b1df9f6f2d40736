package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.LongCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Uint64Codec {

    public static long readValue(InputStream in) throws IOException {
        return LongCodec.readValue(in);
    }

    public static void writeValue(long value, OutputStream out) throws IOException {
        LongCodec.writeValue(value, out);
    }

    private Uint64Codec(){}

}
