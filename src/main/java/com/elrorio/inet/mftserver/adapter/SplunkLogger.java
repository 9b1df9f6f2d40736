package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mftserver.operation.log.LogErrorListener;
import com.elrorio.inet.mftserver.operation.log.LogRecordWriter;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogRecord;
import com.elrorio.inet.mftserver.operation.log.management.ManagementLogSink;
import com.elrorio.util.Parameters;
import com.elrorio.util.WrappedException;

public class SplunkLogger implements LogRecordWriter, ManagementLogSink {

    private final SplunkHttpClient client;
    private final String host;
    private final String index;
    private final String sourceType;

    public SplunkLogger(SplunkHttpClient client, String host, String index, String sourceType) {
        Parameters.assertNotNull(client);
        this.client = client;
        this.host = host;
        this.index = index;
        this.sourceType = sourceType;
    }

    @Override
    public void write(LogRecord logRecord, LogErrorListener errorListener) throws WrappedException {
        try {
            Event event = Event.eventFor(host, index, sourceType, logRecord);
            client.send(event);
        }
        catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void write(ManagementLogRecord logRecord) throws Exception {
        try {
            Event event = Event.eventFor(host, index, sourceType, logRecord);
            client.send(event);
        }
        catch (Exception e) {
            throw WrappedException.wrap(e);
        }
    }

    @Override
    public void close() {
        // no-op
    }

}
