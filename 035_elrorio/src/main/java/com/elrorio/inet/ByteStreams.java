package com.elrorio.inet;

import com.elrorio.util.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteStreams {
    private ByteStreams() {
    }

    public static byte[] readBytes(int length, InputStream in) throws IOException {
        byte[] array = new byte[length];
        Streams.readFully(array, in);
        return array;
    }

    public static void writeBytes(byte[] array, int offset, int length, OutputStream out) throws IOException {
        out.write(array, offset, length);
    }

    public static void writeBytes(byte[] array, OutputStream out) throws IOException {
        out.write(array);
    }
}
