package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class WriterSink implements ByteSink {

    private final Writer writer;

    public WriterSink(Writer writer) {
        Parameters.assertNotNull(writer);
        this.writer = writer;
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        writer.write(new String(bytes, offset, length, StandardCharsets.US_ASCII));
    }

    @Override
    public void close() {
        com.elrorio.util.StreamCloser.closeQuietly(writer);
    }
}
