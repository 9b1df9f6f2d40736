package com.elrorio.inet.mftserver.operation.log.management;

/** Writer implementation that discards all management log records. */
final class NoOpManagementLogWriter implements ManagementLogWriter {

    /** {@inheritDoc} */
    @Override
    public void write(ManagementLogRecord record) {
    }

    /** {@inheritDoc} */
    @Override
    public void close() {
    }
}
