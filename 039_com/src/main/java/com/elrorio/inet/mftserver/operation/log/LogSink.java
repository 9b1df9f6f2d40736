package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.inet.mft.RecordIterator;

public interface LogSink {

    LogSink DEFAULT = new NullLogSink();

    void write(String origin, LogRecord record);

    RecordIterator read(String origin);

    void purge(String origin);

    void flush();
}
