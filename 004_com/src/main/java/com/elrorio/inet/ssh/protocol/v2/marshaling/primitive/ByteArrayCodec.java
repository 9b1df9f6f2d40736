package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCodec {

    private ByteArrayCodec() {
        // utility class
    }

    public static byte[] readValue(int length, InputStream in) throws IOException {
        byte[] value = new byte[length];
        StreamUtils.readFully(value, in);
        return value;
    }

    public static void writeValue(byte[] value, int valueOffset, int length, OutputStream out) throws IOException {
        out.write(value, valueOffset, length);
    }

    public static void writeValue(byte[] value, OutputStream out) throws IOException {
        out.write(value);
    }

}
