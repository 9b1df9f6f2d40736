package com.elrorio.util.io;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataTools {

    @SafeVarargs
    public static <T> T read(DataSource source, DataReader<T>... readers) throws IOException {
        for (DataReader<T> reader : readers) {
            try {
                return readClosing(source.getInputStream(), reader);
            } catch (Throwable ignore) {}
        }

        throw new IOException(errorMessages[1]);
    }

    @SafeVarargs
    public static <T> void write(T data, DataSource source, DataWriter<T>... writers) throws IOException {
        for (DataWriter<T> writer : writers) {
            try {
                writeClosing(data, source.getOutputStream(), writer);
                return;
            } catch (Throwable ignore) {}
        }
        throw new IOException(errorMessages[0]);
    }

    public static <T> T readClosing(InputStream stream, DataReader<T> reader) throws Exception {
        try {
            return reader.read(stream);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    public static <T> void writeClosing(T data, OutputStream stream, DataWriter<T> writer) throws IOException {
        try {
            writer.write(data, stream);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

    private DataTools() {}

    private static final String[] errorMessages;

    static {
        // Decodes the message strings, each chunk with a rotating XOR key.
        String[] strings = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0018';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 71;
                        break;
                    case 1:
                        key = 91;
                        break;
                    case 2:
                        key = 110;
                        break;
                    case 3:
                        key = 92;
                        break;
                    case 4:
                        key = 37;
                        break;
                    case 5:
                        key = 92;
                        break;
                    default:
                        key = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (65 ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        errorMessages = strings;
    }
}
