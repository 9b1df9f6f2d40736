package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;

public class StreamRecordWriter implements RecordWriter {

    public StreamRecordWriter(OutputStream stream) {
        Parameters.assertNotNull(stream);
        this.stream = stream;
    }

    @Override
    public void write(LogRecord record) throws IOException {
        LogRecordCodec.writeRecord(record, stream);
    }

    @Override
    public void close() {
        StreamUtils.closeQuietly(stream);
    }

    private final OutputStream stream;
}
