package com.elrorio;

import java.io.IOException;

/**
 * Provides functionality to read data element by element
 */
public interface ChunkReader<T> {

    /**
     * Whether there are more elements to read
     */
    boolean hasNext();

    /**
     * Reads the next element
     */
    T next() throws IOException;
}
