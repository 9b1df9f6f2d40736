package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Buffered decoding stream delegates to another stream. This stream keeps an internal buffer for the most recently
 * read record.
 * <p/>
 * Typically, a buffered decoding stream is closed via the source stream. On close, this stream does not close
 * the source.
 */
public class BufferedDecodingStream extends InputStream {

    public BufferedDecodingStream(InputStream source, HeaderList sink) {
        Parameters.assertNotNull(source);
        this.source = source;
        Parameters.assertNotNull(sink);
        this.sink = sink;
        buffer = ByteArrayInputStream.empty();
    }

    private final InputStream source;

    private final HeaderList sink;

    private final ByteArrayInputStream buffer;

    /**
     * Set once the trailing headers of the source stream have been read
     */
    private boolean endOfStream;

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
        if (buffer.available() > 0 || endOfStream) {
            return;
        }
        DataRecord record = RecordIo.read(source);
        if (record != null) {
            buffer.put(record.data, record.offset, record.length);
            return;
        }
        HeaderLine[] lines = HeaderCodec.readHeaders(source);
        for (HeaderLine header : lines) {
            sink.add(header);
        }
        endOfStream = true;
    }

}
