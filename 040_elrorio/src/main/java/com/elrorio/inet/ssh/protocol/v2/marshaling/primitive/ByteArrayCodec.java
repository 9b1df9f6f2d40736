package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCodec {

    public static byte[] readValue(int length, InputStream in) throws IOException {
        byte[] buffer = new byte[length];
        StreamUtils.readFully(buffer, in);
        return buffer;
    }

    public static void writeValue(byte[] buffer, int offset, int length, OutputStream out) throws IOException {
        out.write(buffer, offset, length);
    }

    public static void writeValue(byte[] buffer, OutputStream out) throws IOException {
        out.write(buffer);
    }

    private ByteArrayCodec() {
    }
}
