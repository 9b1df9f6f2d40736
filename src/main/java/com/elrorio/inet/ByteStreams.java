package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteStreams {
    public static byte[] readBytes(int length, InputStream in) throws IOException {
        byte[] bytes = new byte[length];
        StreamUtils.readFully(bytes, in);
        return bytes;
    }

    public static void writeBytesRange(byte[] bytes, int offset, int length, OutputStream out) throws IOException {
        out.write(bytes, offset, length);
    }

    public static void writeBytes(byte[] bytes, OutputStream out) throws IOException {
        out.write(bytes);
    }

    private ByteStreams() {
    }
}
