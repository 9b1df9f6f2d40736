package com.elrorio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the object to an output stream.
 */
public interface ObjectWriter<T> {

    void write(T obj, OutputStream os) throws IOException;

}
