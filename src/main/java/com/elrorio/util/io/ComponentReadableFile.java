package com.elrorio.util.io;

import com.elrorio.util.ExceptionTools;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * Implements {@link ReadableFile} using delegate readers with fallback support.
 * </p>
 */
public class ComponentReadableFile<T> implements ReadableFile<T> {

    private final DataSource source;

    private final List<DataReader<T>> readers;

    /**
     * Creates instance using provided managed {@code source} and delegate {@code readers}. 
     *
     * @param source  data source
     * @param readers readers
     */
    public ComponentReadableFile(DataSource source, List<DataReader<T>> readers) {
        Parameters.assertNotNull(source);
        this.source = source;

        Parameters.assertNotNull(readers);
        this.readers = readers;
    }

    /**
     * Creates instance using provided managed {@code source} and delegate {@code readers}.
     *
     * @see #ComponentReadableFile(DataSource, java.util.List)
     */
    @SafeVarargs
    public ComponentReadableFile(DataSource source, DataReader<T>... readers) {
        this(source, Arrays.asList(readers));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean readAllowed() {
        return source.readAllowed();
    }

    /**
     * Performs read on a source.
     * A {@link DataSource#getInputStream()} instance is created and read operation delegated to
     * delegate readers. When invoked starts with the first reader, if reader does not
     * complete successfully next reader in sequence is tried, so on until a successful result,
     * or throws an error if no other readers left.
     *
     * {@inheritDoc}
     */
    @Override
    public T read() throws IOException {
        Exception thrown = null;
        for (DataReader<T> reader : readers) {
            try {
                return readFrom(reader);
            } catch (Exception e) {
                thrown = e;
            }
        }
        throw ExceptionTools.toIOException(thrown);
    }

    private T readFrom(DataReader<T> reader) throws IOException {
        try (InputStream stream = source.getInputStream()) {
            return reader.read(stream);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return strings[0] + source + strings[1] + readers + '}';
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 30;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            // each segment is XOR-masked with a fixed key and a seven-step cycle
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 56;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (62 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
            } else {
                break;
            }
        }

        strings = decoded;
    }
}
