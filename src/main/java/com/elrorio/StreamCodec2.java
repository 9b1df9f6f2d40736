/*
 * Converts bytes taken from a stream or from an array, with decode choosing the direction.
 */
package com.elrorio;

import java.io.IOException;
import java.io.InputStream;

public interface StreamCodec2 {

    byte[] transform(InputStream is, boolean decode) throws IOException;

    byte[] transform(byte[] input, boolean decode) throws IOException;
}
