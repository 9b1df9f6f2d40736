package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the object to the {@link OutputStream}
 */
public interface StreamWriter<T> {

    /**
     * Writes {@code object} to {@code outputStream}
     */
    void write(T object, OutputStream outputStream) throws IOException;
}
