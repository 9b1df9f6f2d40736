package com.elrorio.util.io;

import java.io.InputStream;
import java.io.OutputStream;

public class InflatingStreamFactory implements StreamWrapper {

    @Override
    public InputStream wrapInput(InputStream inputStream) {
        return new InflatingInputStream(inputStream);
    }

    @Override
    public OutputStream wrapOutput(OutputStream output) {
        return new InflatingOutputStream(output);
    }
}
