package com.elrorio;

import java.io.IOException;

/**
 * A cursor over elements of type {@code T}.
 *
 * @param <T> the type of elements returned by this cursor
 */
public interface IOIterator<T> {

    /**
     * Returns {@code true} if the cursor has more elements.
     *
     * @return {@code true} if the cursor has more elements
     */
    boolean hasNext();

    /**
     * Returns the next element in the cursor.
     *
     * @return the next element in the cursor
     * @throws java.io.IOException if an I/O error occurs while reading content
     */
    T read() throws IOException;

}
