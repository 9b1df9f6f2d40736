package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;

import java.io.IOException;
import java.io.OutputStream;

public class StreamLogRecordWriter implements LogRecordWriter {

    private final OutputStream stream;

    public StreamLogRecordWriter(OutputStream stream) {
        Preconditions.checkNotNull(stream);
        this.stream = stream;
    }

    @Override
    public void write(LogRecord record) throws IOException {
        LogRecordCodec.writeRecord(record, stream);
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(stream);
    }
}
