/*
 * Produces chunked transfer encoding as a readable stream. Each refill reads up to bufferSize raw
 * bytes from the source, encodes them as one chunk through ChunkCodec into a reused output buffer,
 * and appends the result to a byte queue that both read methods drain. When the source reports end
 * of stream, a zero-length chunk and the trailer headers are appended. The finished flag then
 * stops any further reads from the source.
 */
package com.elrorio.inet.http.protocol.marshaling;

import com.elrorio.inet.http.protocol.messages.Headers;
import com.elrorio.util.Checks;
import com.elrorio.util.io.ByteQueueInputStream;
import com.elrorio.util.io.DirectByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;

public class ChunkEncodingInputStream extends InputStream {

    private static final String bufferSizeMessage;
    private final InputStream source;
    /**
     * Holds one raw read from the source; its length caps the data size of each emitted chunk.
     */
    private final byte[] chunkBuffer;
    private final DirectByteArrayOutputStream chunkOut;
    private final ByteQueueInputStream buffer;
    private final Headers trailers;
    private boolean finished;

    public ChunkEncodingInputStream(InputStream source, int bufferSize, Headers trailers) {
        Checks.requireNonNull(source);
        this.source = source;
        Checks.requireAtLeast(bufferSize, 0L, bufferSizeMessage);
        chunkBuffer = new byte[bufferSize];
        Checks.requireNonNull(trailers);
        this.trailers = trailers;
        chunkOut = new DirectByteArrayOutputStream();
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

    private void fill() throws IOException {
        if (buffer.available() > 0 || finished) {
            return;
        }

        // Cleared first so this refill appends only what it encodes now, not the previous chunk
        // again.
        chunkOut.clear();
        int read = source.read(chunkBuffer);
        if (read != -1) {
            ChunkCodec.writeValue(new Chunk(chunkBuffer, 0, read), chunkOut);
            buffer.append(chunkOut.getBuffer(), 0, chunkOut.getCount());
            return;
        }

        ChunkCodec.writeValue(Chunk.empty(), chunkOut);
        buffer.append(chunkOut.getBuffer(), 0, chunkOut.getCount());

        HeadersCodec.writeValue(trailers.toArray(), chunkOut);
        buffer.append(chunkOut.getBuffer(), 0, chunkOut.getCount());

        // From here on fill returns at once and reads return only what is still queued.
        finished = true;
    }

    static {
        bufferSizeMessage = "".intern();
    }
}
