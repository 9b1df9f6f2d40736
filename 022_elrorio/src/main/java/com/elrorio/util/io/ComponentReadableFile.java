package com.elrorio.util.io;

import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class ComponentReadableFile<T> implements ReadableFile<T> {

    private final DataSource source;
    private final List<DataReader<T>> readers;
    private static final String[] STRINGS;

    // Decodes the XOR-masked string constants, stored as length-prefixed chunks.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u001e';
        int index = -1;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 16;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 57;
                        break;
                    case 3:
                        key = 25;
                        break;
                    case 4:
                        key = 73;
                        break;
                    case 5:
                        key = 93;
                        break;
                    default:
                        key = 64;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (117 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    public ComponentReadableFile(DataSource source, List<DataReader<T>> readers) {
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertNotNull(readers);
        this.readers = readers;
    }

    @SafeVarargs
    public ComponentReadableFile(DataSource source, DataReader<T>... readers) {
        this(source, Arrays.asList(readers));
    }

    @Override
    public boolean isReadAllowed() {
        return source.readAllowed();
    }

    @Override
    public T read() throws IOException {
        Exception lastException = null;
        for (DataReader<T> reader : readers) {
            try {
                return readWith(reader);
            } catch (Exception e) {
                lastException = e;
            }
        }
        throw Exceptions.toIOException(lastException);
    }

    private T readWith(DataReader<T> reader) throws IOException {
        try (InputStream in = source.getInputStream()) {
            return reader.read(in);
        }
    }

    @Override
    public String toString() {
        return STRINGS[0] + source +
                STRINGS[1] + readers +
                '}';
    }
}
