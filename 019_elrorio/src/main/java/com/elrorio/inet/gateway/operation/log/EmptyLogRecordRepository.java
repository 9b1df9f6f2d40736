package com.elrorio.inet.gateway.operation.log;

import java.util.Collections;
import java.util.List;

final class EmptyLogRecordRepository implements LogRecordRepository {

    @Override
    public void open() {
    }

    @Override
    public void flush() {
    }

    @Override
    public List<LogRecord> readRecords(int size) {
        return Collections.emptyList();
    }

    @Override
    public void writeRecord(LogRecord logRecord) {
    }

    @Override
    public void close() {
    }
}
