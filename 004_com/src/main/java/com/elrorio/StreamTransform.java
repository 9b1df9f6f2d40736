/*
 * Declares wrapping of input and output streams that fails with WrappedIOException; DEFAULT holds
 * a NoOpCodec instance.
 */
package com.elrorio;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamTransform {

    StreamTransform DEFAULT = new NoOpCodec();

    InputStream wrapInput(InputStream input) throws WrappedIOException;

    OutputStream wrapOutput(OutputStream output) throws WrappedIOException;
}
