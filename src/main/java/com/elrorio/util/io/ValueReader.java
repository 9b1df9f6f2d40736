/*
 * Reads values one at a time; hasMore tells callers whether to continue.
 */
package com.elrorio.util.io;

import java.io.IOException;

public interface ValueReader<T> {

    boolean hasMore();

    T readValue() throws IOException;

}
