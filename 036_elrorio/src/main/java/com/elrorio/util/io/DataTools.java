package com.elrorio.util.io;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;

/** A collection of utilities for data source processing. */
public class DataTools {
    // Constructors

    private DataTools() {
    }

    // Methods

    /**
     * Tries each of the <code>readers</code> in turn on a new input stream of the specified <code>source</code> and
     * returns the first object read successfully. Every stream opened is closed by this method.
     *
     * @param source the data source to process.
     * @param readers the readers to try, in order.
     * @return the object read by the first successful reader.
     * @throws IOException if no reader succeeds.
     */
    public static <T> T readFirstSuccessful(DataSource source, DataReader<T>... readers) throws IOException {
        for (DataReader<T> reader : readers) {
            try {
                return readFrom(source, reader);
            } catch (Exception e) { // NOSONAR
                // fall through
            }
        }
        throw new IOException(message);
    }

    private static <T> T readFrom(DataSource source, DataReader<T> reader) throws Exception {
        InputStream is = source.getInputStream();
        try {
            return reader.read(is);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    /** Reverses the XOR masking applied to the string literals of this class. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ STRING_MASK[i % STRING_MASK.length]);
        }
        return new String(chars).intern();
    }

    // Class data

    private static final int[] STRING_MASK = {101, 82, 39, 59, 125};

    private static final String message = decode("");
}
