/*
 * Turns a chunked transfer-encoded stream back into plain body bytes. Each read first refills a
 * byte queue with one chunk decoded from the source through ChunkCodec, then drains that queue.
 * Once the codec returns no chunk, the trailer headers are read from the same source and added to
 * the caller's Headers, so they show up there only after the body has been read through.
 */
package com.elrorio.inet.http.protocol.marshaling;

import com.elrorio.inet.http.protocol.messages.Header;
import com.elrorio.inet.http.protocol.messages.Headers;
import com.elrorio.util.Checks;
import com.elrorio.util.io.ByteQueueInputStream;

import java.io.IOException;
import java.io.InputStream;

public class ChunkDecodingInputStream extends InputStream {

    private final InputStream source;
    /**
     * Caller-owned header set; trailers are added to it, not put in its place.
     */
    private final Headers headers;
    private final ByteQueueInputStream buffer;
    /**
     * Set once trailers are consumed; from then on fill never touches the source again.
     */
    private boolean endReached;

    public ChunkDecodingInputStream(InputStream source, Headers headers) {
        Checks.requireNonNull(source);
        this.source = source;
        Checks.requireNonNull(headers);
        this.headers = headers;
        buffer = ByteQueueInputStream.create();
    }

    @Override
    public int read() throws IOException {
        fill();
        return buffer.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        fill();
        return this.buffer.read(buffer, offset, length);
    }

    /**
     * Decodes at most one chunk per call, and only when the queue is empty, so one read call never
     * waits on more than one chunk.
     */
    private void fill() throws IOException {
        if (buffer.available() > 0 || endReached) {
            return;
        }

        Chunk chunk = ChunkCodec.readValue(source);
        if (chunk != null) {
            buffer.append(chunk.data, chunk.offset, chunk.length);
            return;
        }

        Header[] trailers = HeadersCodec.readValue(source);
        for (Header trailer : trailers) {
            headers.add(trailer);
        }
        endReached = true;
    }

}
