package com.elrorio;

import java.io.InputStream;
import java.io.OutputStream;

final class NoOpTransformer implements StreamCodec {
    @Override
    public InputStream wrapInput(InputStream in) {
        return in;
    }

    @Override
    public InputStream unwrapInput(InputStream in) {
        return in;
    }

    @Override
    public OutputStream wrapOutput(OutputStream out) {
        return out;
    }

    @Override
    public OutputStream unwrapOutput(OutputStream out) {
        return out;
    }
}
