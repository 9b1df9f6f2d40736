package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;

public interface LogSink {
    LogSink NO_OP = new NoOpLogSink();

    void write(String domainName,LogRecord event);

    RecordIterator getRecords(String domainName);

    void delete(String domainName);

    void flush();
}
