package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCodec {

    public static byte[] readValue(int length, InputStream in) throws IOException {
        byte[] b = new byte[length];
        StreamUtils.readFully(b, in);
        return b;
    }

    public static void writeValue(byte[] b, int off, int len, OutputStream out) throws IOException {
        out.write(b, off, len);
    }

    public static void writeValue(byte[] b, OutputStream out) throws IOException {
        out.write(b);
    }

    private ByteArrayCodec() {}
}
