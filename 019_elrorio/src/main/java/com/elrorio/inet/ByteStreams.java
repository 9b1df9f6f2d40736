package com.elrorio.inet;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteStreams {

    public static byte[] readBytes(int length, InputStream stream) throws IOException {
        byte[] bytes = new byte[length];
        IoUtils.readFully(bytes, stream);
        return bytes;
    }

    public static void writeBytes(byte[] bytes, int off, int len, OutputStream stream) throws IOException {
        stream.write(bytes, off, len);
    }

    public static void writeBytes(byte[] bytes, OutputStream stream) throws IOException {
        stream.write(bytes);
    }

    private ByteStreams() {
    }
}
