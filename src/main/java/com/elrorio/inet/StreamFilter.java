package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamFilter
{
    InputStream unwrapInput(InputStream stream)
        throws IOException;

    InputStream wrapInput(InputStream stream)
        throws IOException;

    OutputStream unwrapOutput(OutputStream stream)
        throws IOException;

    OutputStream wrapOutput(OutputStream stream)
        throws IOException;
}
