package com.elrorio.inet;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;

import java.io.IOException;
import java.io.InputStream;

public class ChunkedInputStream extends InputStream {

    private final InputStream source;
    private final ChunkSink sink;
    private final ByteArrayInputStream buffer;
    private boolean exhausted;

    public ChunkedInputStream(InputStream source, ChunkSink sink) {
        Preconditions.requireNonNull(source);
        this.source = source;
        Preconditions.requireNonNull(sink);
        this.sink = sink;
        buffer = ByteArrayInputStream.empty();
    }

    @Override
    public int read() throws IOException {
        fillBuffer();
        return buffer.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        fillBuffer();
        return buffer.read(b, off, len);
    }

    private void fillBuffer() throws IOException {
        if (buffer.available() > 0) {
            return;
        }
        if (exhausted) {
            return;
        }
        Message message = MessageStreams.readMessage(source);
        if (message != null) {
            buffer.reset(message.data, message.offset, message.length);
            return;
        }
        // no further message: hand the trailing headers to the sink
        for (Chunk header : HeaderIo.readHeaders(source)) {
            sink.accept(header);
        }
        exhausted = true;
    }

}
