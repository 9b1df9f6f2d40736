package com.elrorio.util.io;

import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataTools {

    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 24;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + segmentLength));
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        messages = decoded;
    }

    @SafeVarargs
    public static <T> T readFromSource(DataSource source, DataReader<T>... readers) throws IOException {
        for (DataReader<T> dataReader : readers) {
            try {
                return readFromStream(source.getInputStream(), dataReader);
            } catch (Throwable e) {
                // fall through
            }
        }
        throw new IOException(messages[0]);
    }

    @SafeVarargs
    public static <T> void writeToSource(T object, DataSource source, DataWriter<T>... writers) throws IOException {
        for (DataWriter<T> writer : writers) {
            try {
                writeToStream(object, source.getOutputStream(), writer);
                return;
            } catch (Throwable e) {
                // fall through
            }
        }
        throw new IOException(messages[1]);
    }

    public static <T> T readFromStream(InputStream input, DataReader<T> reader) throws Exception {
        try {
            return reader.read(input);
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    public static <T> void writeToStream(T object, OutputStream output, DataWriter<T> writer) throws IOException {
        try {
            writer.write(object, output);
        } finally {
            StreamUtils.closeQuietly(output);
        }
    }

    // XOR-decodes an obfuscated message
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 8;
                    break;
                case 4:
                    key = 71;
                    break;
                case 5:
                    key = 22;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (29 ^ key));
        }
        return new String(chars).intern();
    }

    private DataTools() {
    }
}
