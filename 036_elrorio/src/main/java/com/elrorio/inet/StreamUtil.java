package com.elrorio.inet;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtil {

    public static byte[] readBytes(int length, InputStream in) throws IOException {
        byte[] bytes = new byte[length];
        return IoUtils.readFully(bytes, in);
    }

    public static void writeBytes(byte[] bytes, int offset, int length, OutputStream out) throws IOException {
        out.write(bytes, offset, length);
    }

    public static void writeBytes(byte[] bytes, OutputStream out) throws IOException{
        writeBytes(bytes, 0, bytes.length, out);
    }

    private StreamUtil() {}
}
