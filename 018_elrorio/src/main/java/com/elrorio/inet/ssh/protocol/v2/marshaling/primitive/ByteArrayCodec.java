package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCodec {

    public static byte[] readValue(int length, InputStream in) throws IOException {
        byte[] $ = new byte[length];
        StreamUtils.readFully($, in);
        return $;
    }

    public static void writeValue(byte[] value, int offset, int length, OutputStream out) throws IOException {
        out.write(value, offset, length);
    }

    public static void writeValue(byte[] value, OutputStream out) throws IOException {
        out.write(value);
    }

    private ByteArrayCodec() {
    }
}
