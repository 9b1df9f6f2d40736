/*
 * Writes a value of type T to an output stream and returns a Writer for further calls.
 */
package com.elrorio.util.serialization;

import java.io.IOException;
import java.io.OutputStream;

public interface Writer<T> {

    Writer<T> write(T data, OutputStream stream) throws IOException;

}
