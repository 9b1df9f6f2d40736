package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamSink implements ByteSink {

    private final OutputStream stream;

    public OutputStreamSink(OutputStream stream) {
        Parameters.assertNotNull(stream);
        this.stream = stream;
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        stream.write(bytes, offset, length);
    }

    @Override
    public void close() {
        com.elrorio.util.StreamCloser.closeQuietly(stream);
    }
}
