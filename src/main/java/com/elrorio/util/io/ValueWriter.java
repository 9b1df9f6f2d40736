/*
 * Writes values one at a time; isWritable is checked alongside writeValue.
 */
package com.elrorio.util.io;

import java.io.IOException;

public interface ValueWriter<T> {

    boolean isWritable();

    void writeValue(T item) throws IOException;

}
