package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream-backed log record writer.
 *
 */
public class StreamLogRecordWriter implements LogRecordWriter {

    private final OutputStream stream;

    /**
     * Creates a stream-backed log record writer.
     *
     * @param stream stream to write log records to.
     */
    public StreamLogRecordWriter(OutputStream stream) {
        Parameters.assertNotNull(stream);
        this.stream = stream;
    }

    @Override
    public void write(LogRecord record) throws IOException {
        AuditLogCodec.writeRecord(record, stream);
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(stream);
    }

}
