package com.elrorio.util.io;

import com.elrorio.util.StreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataTools {

    private static final String[] ERROR_MESSAGES;

    // Decodes the packed string table.
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0018';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (63 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        ERROR_MESSAGES = strings;
    }

    private DataTools() {
    }

    @SafeVarargs
    public static <T> T read(DataSource source, DataReader<T>... readers) throws IOException {
        for (DataReader<T> reader : readers) {
            try {
                return read(source.getInputStream(), reader);
            } catch (Throwable e) {
                // ignore, try the next reader
            }
        }
        throw new IOException(ERROR_MESSAGES[0]);
    }

    @SafeVarargs
    public static <T> void write(T data, DataSource source, DataWriter<T>... writers) throws IOException {
        for (DataWriter<T> writer : writers) {
            try {
                write(data, source.getOutputStream(), writer);
                return;
            } catch (Throwable e) {
                // ignore, try next writer
            }
        }
        throw new IOException(ERROR_MESSAGES[1]);
    }

    public static <T> T read(InputStream input, DataReader<T> reader) throws Exception {
        try {
            return reader.read(input);
        } finally {
            StreamTools.close(input);
        }
    }

    public static <T> void write(T data, OutputStream output, DataWriter<T> writer) throws IOException {
        try {
            writer.write(data, output);
        } finally {
            StreamTools.close(output);
        }
    }
}
