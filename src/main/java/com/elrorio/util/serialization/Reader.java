/*
 * Turns the bytes of an input stream into a value of type T.
 */
package com.elrorio.util.serialization;

import java.io.IOException;
import java.io.InputStream;

public interface Reader<T> {

    T read(InputStream stream) throws IOException;

}
