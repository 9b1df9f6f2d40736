package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringIo {
    private static final int CHUNK_SIZE = 8192;

    public static String readString(int lengthFieldSize, InputStream in) throws IOException {
        int size = TextIntIo.readIntText(lengthFieldSize, in);
        if (size == 0) {
            return "";
        }
        if (size < 0) {
            throw new IOException("Invalid string length: " + size);
        }
        byte[] b = readBytes(size, in);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(int size, InputStream in) throws IOException {
        int chunkSize = Math.min(size, CHUNK_SIZE);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = size;
        while (remaining > 0) {
            int read = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (read < 0) {
                throw new EOFException();
            }
            buffer.write(chunk, 0, read);
            remaining -= read;
        }
        return buffer.toByteArray();
    }

    public static void writeString(String data, int lengthFieldSize, OutputStream out) throws IOException {
        byte[] b = data.getBytes(StandardCharsets.UTF_8);
        TextIntIo.writeIntText(b.length, lengthFieldSize, out);
        if (b.length > 0) {
            ByteIo.writeBytes(b, out);
        }
    }

    private StringIo() {
    }
}
