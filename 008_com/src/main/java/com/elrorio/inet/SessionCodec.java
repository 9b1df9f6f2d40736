/*
 * Creates a ByteArrayPair session and transforms byte arrays with it.
 */
package com.elrorio.inet;

public interface SessionCodec {

    ByteArrayPair createSession() throws WrappedIOException2;

    byte[] transform(ByteArrayPair session, byte[] data, int length) throws WrappedIOException2;
}
