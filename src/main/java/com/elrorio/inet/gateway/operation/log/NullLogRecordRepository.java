package com.elrorio.inet.gateway.operation.log;

import java.util.Collections;
import java.util.List;

/**
 * A {@link LogRecordRepository} that does not store anything.
 */
final class NullLogRecordRepository implements LogRecordRepository {

    /**
    * {@inheritDoc}
    */
    @Override
    public void install() {
        // do nothing
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void initialize() {
        // do nothing
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public List<LogRecord> readRecords(int lastRecordId) {
        return Collections.emptyList();
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void writeRecord(LogRecord record) {
        // do nothing
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void deleteOlderThan(long creationTimeMillis) {
        // do nothing
    }

    /**
    * {@inheritDoc}
    */
    @Override
    public void close() {
        // do nothing
    }
}
