package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * <code>ComponentSource</code> is a data source built from two streams, one for reading and
 * one for writing data. Either of them may be absent, in which case the respective operation is not allowed.
 * </p>
 */
public class ComponentSource implements DataSource {

    /** output stream */
    private final OutputStream output;
    
    /** input stream */
    private final InputStream input;

    /**
     * Creates instance using given {@link InputStream}
     * and {@link OutputStream}
     *
     * @param input  input stream
     * @param output output stream
     */
    public ComponentSource(InputStream input, OutputStream output) {
        this.input = input;
        this.output = output;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean writeAllowed() {
        return output != null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean readAllowed() {
        return input != null;
    }

    /**
     * {@inheritDoc}
     *
     * @throws java.io.IOException if no {@link InputStream} was given
     */
    @Override
    public InputStream getInputStream() throws IOException {
        if (input == null) {
            throw new IOException(strings[0]);
        } else return input;
    }

    /**
     * {@inheritDoc}
     *
     * @throws java.io.IOException if no {@link OutputStream} was given
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        if (output == null) {
            throw new IOException(strings[1]);
        } else return output;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return strings[3] + input + strings[2] + output + '}';
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 22;
        int key = 78;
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
                        mask = 114;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 61;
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
                segmentLength = 6;
                key = 25;
                position = -1;
                lastPart = true;
            } else {
                break;
            }
        }

        strings = decoded;
    }
}
