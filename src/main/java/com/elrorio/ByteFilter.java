/*
 * Produces a byte array from either a stream or a byte array, with an isServer flag on each call.
 */
package com.elrorio;

import java.io.IOException;
import java.io.InputStream;

public interface ByteFilter {

    byte[] process(InputStream stream, boolean isServer) throws IOException;

    byte[] processBytes(byte[] bytes, boolean isServer) throws IOException;

}
