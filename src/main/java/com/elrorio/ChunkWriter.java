package com.elrorio;

import java.io.IOException;

/**
 * Provides functionality to write data element by element
 */
public interface ChunkWriter<T> {

    /**
     * Whether more elements can be written
     */
    boolean next();

    /**
     * Writes the given element
     */
    void write(T object) throws IOException;
}
