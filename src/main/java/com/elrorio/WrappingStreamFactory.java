/*
 * Wraps each input stream in a DeflatingInputStream and each output stream in an
 * InflatingOutputStream. The class has no fields, so one instance can serve any number of calls.
 */
package com.elrorio;

import java.io.InputStream;
import java.io.OutputStream;

public class WrappingStreamFactory implements StreamFilter {

    @Override
    public InputStream wrapInput(InputStream inputStream) {
        return new DeflatingInputStream(inputStream);
    }

    @Override
    public OutputStream wrapOutput(OutputStream outputStream) {
        return new InflatingOutputStream(outputStream);
    }
}
