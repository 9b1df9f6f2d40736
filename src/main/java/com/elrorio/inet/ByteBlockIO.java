package com.elrorio.inet;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteBlockIO {

    private ByteBlockIO() {
        // take no action
    }

    public static byte[] readBytes(int targetBufferLength, InputStream in)
            throws IOException {
        byte[] buffer = new byte[targetBufferLength];
        StreamUtils.readFully(buffer, in);

        return buffer;
    }

    public static void writeBytes(byte[] buffer, int offset, int size,
                                  OutputStream out) throws IOException {
        out.write(buffer, offset, size);
    }

    public static void writeBytes(byte[] buffer, OutputStream out) throws IOException {
        out.write(buffer);
    }

}
