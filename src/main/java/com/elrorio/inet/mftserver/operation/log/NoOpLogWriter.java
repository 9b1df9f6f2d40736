package com.elrorio.inet.mftserver.operation.log;

import com.elrorio.inet.mft.LogRecord;

final class NoOpLogWriter implements LogWriter {
    @Override
    public void write(LogRecord record,LogEventSink logEventSink) {}

    @Override
    public void close() {}
}
