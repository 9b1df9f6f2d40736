package com.elrorio.inet;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteIo {
    public static byte[] readBytes(int maxSize, InputStream in) throws IOException {
        return StreamUtils.readFully(new byte[maxSize], in);
    }

    public static void writeBytes(byte[] data, int offset, int count, OutputStream out) throws IOException {
        out.write(data, offset, count);
    }

    public static void writeBytes(byte[] data, OutputStream out) throws IOException {
        writeBytes(data, 0, data.length, out);
    }

    private ByteIo() {
    }
}
