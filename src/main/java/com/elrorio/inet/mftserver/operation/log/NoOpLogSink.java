package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;

final class NoOpLogSink implements LogSink {
    @Override
    public void write(String domainName,LogRecord event) {}

    @Override
    public RecordIterator getRecords(String domainName) {
        return null;
    }

    @Override
    public void delete(String domainName) {}

    @Override
    public void flush() {}
}
