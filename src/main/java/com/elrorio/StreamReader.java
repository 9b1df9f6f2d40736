package com.elrorio;

import java.io.IOException;
import java.io.InputStream;

/**
 * <code>StreamReader</code> instances read a value from an input stream.
 */
public interface StreamReader<T> {

    /**
     * Reads and returns the next value from the specified <code>InputStream</code>; the exact
     * nature of the value depends on the implementation.
     *
     * @param in the input stream.
     * @return the value read.
     * @throws java.io.IOException if a I/O error occurs reading the input stream.
     */
    T read(InputStream in) throws IOException;
}
