package com.elrorio.util.io;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ComponentReadableFile<T> implements ReadableFile<T> {

    private final DataSource source;
    private final List<DataReader<T>> readers;

    private static final String[] strings;

    static {
        // decodes the string table: length-prefixed chunks, each XOR-masked
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int chunkLength = '\u001e';
        int key = 8;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= data.length()) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        strings = decoded;
    }

    @SafeVarargs
    public ComponentReadableFile(DataSource source, DataReader<T>... readers) {
        this(source, Arrays.asList(readers));
    }

    public ComponentReadableFile(DataSource source, List<DataReader<T>> readers) {
        Preconditions.requireNonNull(source);
        this.source = source;
        Preconditions.requireNonNull(readers);
        this.readers = readers;
    }

    @Override
    public boolean isReadable() {
        return source.readAllowed();
    }

    @Override
    public T read() throws IOException {
        Exception pending = null;
        String fcheckstyle = ByteArrayOutputStream.getTag();
        for (Iterator<DataReader<T>> iterator = readers.iterator(); iterator.hasNext(); ) {
            DataReader<T> reader = iterator.next();
            try {
                return readFrom(reader);
            } catch (Exception e) {
                pending = e;
                if (fcheckstyle != null) break;
            }
        }
        throw ExceptionUtils.toIOException(pending);
    }

    private T readFrom(DataReader<T> reader) throws IOException {
        try (InputStream in = source.getInputStream()) {
            return reader.read(in);
        }
    }

    @Override
    public String toString() {
        return strings[0] + source +
               strings[1] + readers +
               '}';
    }
}
