package com.elrorio.util.io;

import static com.elrorio.util.IoUtils.closeQuietly;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataTools {

    private static final String[] MESSAGES;

    // decodes the encoded message strings
    static {
        String[] messages = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 24;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int[] keys = {113, 35, 2, 22, 38, 30, 52};
            int index = 0;
            do {
                chars[index] ^= 57 ^ keys[index % 7];
                index++;
            } while (index < chars.length);
            messages[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        MESSAGES = messages;
    }

    @SafeVarargs
    public static <T> T readWithFallback(DataSource source, DataReader<T>... readers) throws IOException {
        for (DataReader<T> reader : readers) {
            try {
                InputStream inputStream = source.getInputStream();
                return read(inputStream, reader);
            } catch (Throwable e) {
                // try the next reader
            }
        }

        throw new IOException(MESSAGES[1]);
    }

    @SafeVarargs
    public static <T> void writeWithFallback(T t, DataSource source, DataWriter<T>... writers) throws IOException {
        for (DataWriter<T> writer : writers) {
            try {
                OutputStream outputStream = source.getOutputStream();
                write(t, outputStream, writer);
                return;
            } catch (Throwable e) {
                // try the next writer
            }
        }

        throw new IOException(MESSAGES[0]);
    }

    public static <T> T read(InputStream inputStream, DataReader<T> reader) throws Exception {
        try {
            return reader.read(inputStream);
        } finally {
            closeQuietly(inputStream);
        }
    }

    public static <T> void write(T t, OutputStream outputStream, DataWriter<T> writer) throws IOException {
        try {
            writer.write(t, outputStream);
        } finally {
            closeQuietly(outputStream);
        }
    }

    private DataTools() {

    }
}
