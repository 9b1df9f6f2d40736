package com.elrorio.inet.gateway.operation.log;

import java.util.Collections;
import java.util.List;

final class EmptyLogRecordStore implements LogRecordStore {

    @Override
    public void flush() {}

    @Override
    public void clear() {}

    @Override
    public List<LogRecord> readRecords(int maxRecords) {
        return Collections.emptyList();
    }

    @Override
    public void write(LogRecord record) {}

    @Override
    public void close() {}
}
