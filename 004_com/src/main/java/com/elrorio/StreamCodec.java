/*
 * Declares wrap and unwrap operations for both input and output streams; DEFAULT holds a
 * NoOpTransformer instance.
 */
package com.elrorio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamCodec {

    StreamCodec DEFAULT = new NoOpTransformer();

    InputStream wrapInput(InputStream input) throws IOException;

    InputStream unwrapInput(InputStream input) throws IOException;

    OutputStream wrapOutput(OutputStream output) throws IOException;

    OutputStream unwrapOutput(OutputStream output) throws IOException;
}
