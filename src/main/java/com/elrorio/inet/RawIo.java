package com.elrorio.inet;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RawIo {
    public static byte[] readFully(int length, InputStream in) throws IOException {
        return StreamUtils.readFully(new byte[length], in);
    }

    public static void writeRange(byte[] data, int offset, int length, OutputStream out) throws IOException {
        out.write(data, offset, length);
    }

    public static void writeAll(byte[] data, OutputStream out) throws IOException {
        writeRange(data, 0, data.length, out);
    }

    private RawIo() {
    }
}
