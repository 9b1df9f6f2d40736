package com.elrorio.util.io;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataTools {

    @SafeVarargs
    public static <T> T readWithFallback(DataSource source, DataReader<T>... readers) throws IOException {
        boolean f = ByteArrayOutputStream.secondaryFlag();
        for (DataReader<T> reader : readers) {
            try {
                return readAndClose(source.getInputStream(), reader);
            } catch (Throwable e) {
                if (f)
                    break;
            }
        }
        throw new IOException(messages[1]);
    }

    @SafeVarargs
    public static <T> void writeWithFallback(T object, DataSource source, DataWriter<T>... writers)
            throws IOException {
        boolean f = ByteArrayOutputStream.primaryFlag();
        for (DataWriter<T> writer : writers) {
            try {
                writeAndClose(object, source.getOutputStream(), writer);
                return;
            } catch (Throwable e) {
                if (!f)
                    break;
            }
        }
        throw new IOException(messages[0]);
    }

    public static <T> T readAndClose(InputStream inputStream, DataReader<T> reader) throws Exception {
        try {
            return reader.read(inputStream);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    public static <T> void writeAndClose(T object, OutputStream outputStream, DataWriter<T> writer) throws IOException {
        try {
            writer.write(object, outputStream);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    private DataTools() {}

    private static final String[] messages;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[2];
        int[] mask = { 94, 75, 99, 48, 76, 28, 61 };
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 24;
        int key = 105;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
