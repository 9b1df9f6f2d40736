package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p><code>ComponentCodec</code> delegates to separate instances of {@link DataReader} and {@link DataWriter}
 * to read from and write to given {@link InputStream} and {@link OutputStream} respectively.</p>
 */
public class ComponentCodec<T> implements DataCodec<T> {

    private final DataReader<T> reader;

    private final DataWriter<T> writer;

    /**
     * @param reader reader
     * @param writer writer
     */
    public ComponentCodec(DataReader<T> reader, DataWriter<T> writer) {
        this.reader = reader;
        this.writer = writer;
    }

    /** {@inheritDoc} */
    @Override
    public void write(T value, OutputStream out) throws IOException {
        if (writer == null) {
            throw new IOException(strings[0]);
        }
        writer.write(value, out);
    }

    /** {@inheritDoc} */
    @Override
    public T read(InputStream in) throws IOException {
        if (reader == null) {
            throw new IOException(strings[3]);
        }
        return reader.read(in);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return strings[1] + reader + strings[2] + writer + '}';
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 22;
        int key = 93;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            // each segment is XOR-masked with the part key and a seven-step cycle
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 14;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
            } else if (!lastPart) {
                packed = "";
                packedLength = packed.length();
                segmentLength = 9;
                key = 78;
                position = -1;
                lastPart = true;
            } else {
                break;
            }
        }

        strings = decoded;
    }
}
