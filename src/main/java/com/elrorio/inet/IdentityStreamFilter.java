package com.elrorio.inet;

import java.io.InputStream;
import java.io.OutputStream;

public class IdentityStreamFilter implements StreamFilter {

    public InputStream unwrapInput(InputStream encoded) {
        return encoded;
    }

    public InputStream wrapInput(InputStream decoded) {
        return decoded;
    }

    public OutputStream unwrapOutput(OutputStream encoded) {
        return encoded;
    }

    public OutputStream wrapOutput(OutputStream decoded) {
        return decoded;
    }
}
