package com.elrorio.inet.ssh.protocol.v2.marshaling.primitive;

import com.elrorio.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCodec {

    public static byte[] readValue(int length, InputStream in) throws IOException {
        byte[] data = new byte[length];
        StreamUtils.readFully(data, in);
        return data;
    }

    public static void writeValue(byte[] data, int off, int len, OutputStream out) throws IOException {
        out.write(data, off, len);
    }

    public static void writeValue(byte[] data, OutputStream out) throws IOException {
        out.write(data);
    }

    private ByteArrayCodec(){}

}
